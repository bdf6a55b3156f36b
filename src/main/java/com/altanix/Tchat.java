/*
 * Runs a quiz as a chat: questions read from a JSON file named after the devoir id are posted one
 * at a time into a list. Each question is followed by the learner's answer and a verdict row, and
 * the score in the title is recomputed from all stored rows. Every display change follows the same
 * path: a row is inserted or updated through MessagesBD, the whole conversation is reread with
 * getDevoirMessage, and a new MessageAdapter is set on the list. Progress lives in the shared
 * index iq, which is saved as the devoir's last question so a reopened screen resumes after it.
 * Delayed Handler posts of pause milliseconds pace each step, and question rows that need no
 * answer are chained without waiting for input.
 */
package com.altanix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen holding the conversation. Its fields are shared by the activity, its inner adapter and
 * the delayed runnables, and all of these run on the main thread.
 */
public class Tchat extends CustomWindow {

	/**
	 * Its adapter is replaced after every change rather than notified, so each reload redraws
	 * every row from the store.
	 */
	private ListView maListViewPerso;
	/**
	 * The conversation as last read from MessagesBD. A null result from getDevoirMessage is taken
	 * to mean that no row has been stored yet for this devoir.
	 */
	List<Message> listem;
	
	/**
	 * Stays "0" when the screen is opened without extras. It is used both as the JSON file name
	 * and, through Integer.parseInt, as the devoir id stored in every row.
	 */
	String iddevoir ="0";
	String jsonStr = "";
	
	JSONArray questions = null;
	
	/**
	 * Number of questions in the JSON. It stays 0 when the file can't be read or parsed, and then
	 * the quiz goes straight to its closing row.
	 */
	int T =0;

	/**
	 * Parallel arrays of length T, where index i is question i of the JSON array. Points are kept
	 * as strings and parsed when a row is built; a self-assessed (type 6) question has its entry
	 * overwritten with "1".
	 */
	String[] numQst; 
	String[] enonce;
	String[] solution;
	String[] typeQst;
	String[] pt;
	int[] afficheImage;
	
	Message newMessage = new Message("","","",0,"",0,0,2,0,"00:00:00",0,0);
	/**
	 * The latest question row. afficheReponse and the type 6 buttons change it and write it back
	 * under idQstEnCour, so it must be the row that was just posted.
	 */
	Message QstEnCour;
	Message RepEnCour;
	long idQstEnCour =0;
	long idRepEnCour =0;
	
	DevoirsBD dbd;
	MessagesBD dbm;
	Devoir devoir;
	
	int ijson=0;
	int ibd=0;
	int iqmax=0;
	/**
	 * Index of the next question to post. It is advanced as soon as a question is shown, so the
	 * answer handlers read solution[iq-1] and pt[iq-1] for the question being answered.
	 */
	int iq=0;
	
	/**
	 * Delay in milliseconds before each posted step: showing a question, or giving the verdict
	 * after an answer.
	 */
	int pause = 1500;
	boolean begin=true;
	boolean begin_continu=true;
	boolean beginAffiche =true;
	boolean premierAffichage=true;
	boolean afficherAuMoinsUneFois=false;
	
	/**
	 * Both are rebuilt from scratch by afficheScore on each call, never adjusted incrementally.
	 */
	int total =0;
	int score =0;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tchat);
        maListViewPerso = (ListView) findViewById(R.id.listviewperso);
        
        dbd = new DevoirsBD(this);
        // Without the iddev extra, iddevoir keeps "0" and devoir stays null.
        Bundle extras  = getIntent().getExtras();
        if (extras !=null)
        {
        	iddevoir = extras.getString("iddev");
        	devoir = dbd.showOneWithFile(iddevoir);
        	
        }
        
        title = (TextView) findViewById(R.id.titleTchat);
        // The title is given a fixed width of 70 pixels; it shows "score / total".
        title.getLayoutParams().width = 70;
        
        try {
        	// ReadSettings returns null when the file can't be opened, and the JSONObject
        	// constructor then throws, which the catch below absorbs.
        	jsonStr = ReadSettings(this,iddevoir+".json" );
        	JSONObject jsonObj = new JSONObject(jsonStr);
             // Getting JSON Array node
             questions = jsonObj.getJSONArray("questions");
             
             // T is set before the arrays are created, so all six arrays and the loop share the
             // same length.
             T = questions.length(); 
             numQst = new String[T];
             enonce = new String[T];
             solution = new String[T];
             typeQst = new String[T];
             pt = new String[T];
             afficheImage= new int[T];
         
              // looping through all questions
              for(int i = 0; i < questions.length(); i++){
                  JSONObject c = questions.getJSONObject(i);
                  numQst[i] = c.getString("numQst");
                  // Statements and solutions are decoded first, then the @name@ marker is replaced
                  // by hpseudo, so both the question text and the expected answer can carry the
                  // learner's pseudo.
                  enonce[i] = decode(c.getString("enonce"));
                  enonce[i] = enonce[i].replace("@name@", hpseudo);
                  solution[i] = decode(c.getString("solution"));
                  solution[i] = solution[i].replace("@name@", hpseudo);
                  typeQst[i] = c.getString("typeQst");
                  pt[i] = c.getString("pt");
                  afficheImage[i]=0;
                }
          
          Log.d("Dupont ", "> "+enonce[2]);
          Log.d("Dupont Lucas ", "> et oui sa donne tres tres bien cool "+Integer.toString(T) );
        } catch (Exception e) {
        	Log.d("Dupont Lucas2 ", "> et oui sa donne tres tres bien cool" );
            e.printStackTrace();
        }
        
        
        
        //Creation d une nouvelle instance de MessageBd
        dbm = new MessagesBD(this);
        
        if(!newMessage.getEnonce().equalsIgnoreCase(""))
        {
        	idQstEnCour = dbm.insertMessage(newMessage);
        	
        }
        
        
        
        // The conversation is reread by devoir id; its result decides between starting a new run
        // and resuming an old one.
        listem = dbm.getDevoirMessage(iddevoir); 
        // No stored row: a new run begins with the devoir title as a type -1 row, then posts
        // questions from index 0. Here iq stays 0, whatever last question the devoir record holds.
        if(listem==null)
        {
        	Log.d("Dupont Lucas3 ", "> et oui sa donne tres tres bien cool" );
        	// The title row is built from devoir, so this path needs the record found from the
        	// iddev extra.
        	QstEnCour = new Message("",devoir.getTitre(),"",0,"",0,0,2,Integer.parseInt(iddevoir),"00:15:00",-1,0);
        	idQstEnCour = dbm.insertMessage(QstEnCour);
        	listem = dbm.getDevoirMessage(iddevoir);
    		MessageAdapter adapter = new MessageAdapter(this,iddevoir,listem);
            maListViewPerso.setAdapter(adapter);
            
            // Starts the timed posting of questions. The adapter is set just above because
            // afficheNewQuestion0 may cast it when T is 0.
            afficheNewQuestion0();
        	
        }
        else
        {
        	
        	// Resume path: the saved rows are shown as they stand and no question is posted now.
        	// The last row shown keeps its buttons if it was a question still awaiting an answer.
        	begin=false;
        	beginAffiche=false;
        	// The last stored row becomes QstEnCour, whatever its type, so a later afficheReponse
        	// updates that row.
        	QstEnCour = listem.get(listem.size()-1);
        	idQstEnCour = QstEnCour.getId();
        	
        	// iq comes back from the devoir record, so the next afficheNewQuestion continues after
        	// the last question shown, and answer handlers read index iq-1.
        	iq=devoir.getLastQuestion();
        	MessageAdapter adapter = new MessageAdapter(this,iddevoir,listem);
            maListViewPerso.setAdapter(adapter);
            maListViewPerso.setSelection(listem.size()-1);
        	
        	beginAffiche=true;
        	// The title shows the score saved by the last afficheScore call, not one recomputed
        	// from the rows.
        	title.setText(Integer.toString(devoir.getScoreEleve())+" / "+Integer.toString(devoir.getScoreTotal()));
        }
        
    }
    
    public void afficheNewQuestion0(){
    	
    	// With no question left (an empty ClassTchat, or one that ends on questions of type 0 or
    	// 1), the closing row follows as in afficheNewQuestion.
    	if(iq>=T){
    		((MessageAdapter) maListViewPerso.getAdapter()).afficheNewQuestion();
    		return;
    	}
    	// The Handler is bound to the main thread's looper, because this method runs from onCreate
    	// or from a runnable already on that thread.
    	Handler myHandler = new Handler();
    	myHandler.postDelayed(new Runnable() { 
    	public void run() { 
    		
    		// Builds a question row with type 0, holding the question number, statement, question
    		// type, points and devoir id. The answer rows later look up the same index through
    		// iq-1.
    		QstEnCour = new Message(""+numQst[iq], enonce[iq],"",Integer.parseInt(typeQst[iq]),"",0,Integer.parseInt(pt[iq]),2,Integer.parseInt(iddevoir),"00:15:00",0,0);
        	// The row id returned by the insert is kept so the question can be updated once it is
        	// answered.
        	idQstEnCour = dbm.insertMessage(QstEnCour);
        	
        	List<Message> listem0 = dbm.getDevoirMessage(iddevoir); 
    		MessageAdapter adapter = new MessageAdapter(Tchat.this,iddevoir,listem0);
            maListViewPerso.setAdapter(adapter);
            
           
        	// iq is saved to the devoir right after the row is stored, so reopening the screen
        	// resumes after this question.
        	iq++;
            devoir.setLastQuestion(iq);
            dbd.updateDevoir(devoir.getId(), devoir);
        
    		// questions without an answer to give are chained directly
    		if(QstEnCour.getTypeQst()==1 || QstEnCour.getTypeQst()==0){
    			// Each chained call waits another pause. When iq reaches T, the check at the top
    			// of this method hands over to the closing row. For example, with question types
    			// [0, 1, 5] the rows appear at 1.5 s, 3 s and 4.5 s, and the third waits for
    			// input.
    			afficheNewQuestion0();
    		}
    	} 
    	}, pause);
    	
    }
    @Override
    public String ReadSettings(Context context,String file)
    {
    	char[] inputBuffer = new char[100000];
    	String data = null;
    	try { 
    		FileInputStream fIn = context.openFileInput(file);
    		InputStreamReader isr = new InputStreamReader ( fIn );
    		isr.read(inputBuffer);			        
    		isr.close();
    		data = new String(inputBuffer);
    		} 
    	catch (Exception e) { 
    		} 
    	 
    	return data;
    }
    
    /**
     * Sums the points of the stored rows: question rows (type 0) add to the total, and verdict
     * rows add to the score. Example: questions worth 2 and 3, the first right (a type 2 row
     * carrying 2) and the second wrong (a type 3 row carrying 0), give "2 / 5".
     */
    public void afficheScore(List<Message> listem){
    	
    	score=0;
    	total=0;
    	for(int i=0; i<listem.size();i++){
    		
    		Message m = listem.get(i);
    		if(m.getType()==0){
    			total=total+m.getResultRep();
    		}
    		else if(m.getType()==2 || m.getType()==22 || m.getType()==3){
    			score=score+m.getResultRep();
    		}
    		
    	}
    	title.setText(Integer.toString(score)+" / "+Integer.toString(total));
    	// iq equals T once the last question has been posted, so scoring its answer marks the
    	// devoir with state 1.
    	if(iq==T){
			devoir.setEtat(1);
		}
    	// The date and time of this scoring are stored in the devoir's niveau field as
    	// "(dd-MM-yyyy à HH:mm:ss)".
    	String day = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
        devoir.setNiveau("("+day+" à "+time+")");
		devoir.setScoreEleve(score);
		devoir.setScoreTotal(total);
		// The score is saved to the devoir, and both the resume path and the closing row read it
		// from there.
		dbd.updateDevoir(devoir.getId(), devoir);
    	
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)  {
        // The menu resource is inflated from R.layout. Item 0 must carry a submenu, otherwise
        // getSubMenu returns null before the icon is set.
        getMenuInflater().inflate(R.layout.menu_tchat, menu);
        menu.getItem(0).getSubMenu().setHeaderIcon(R.drawable.option_white);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Starts as true, so quitting, the option item and the three navigation items report the
    	// selection as handled.
    	boolean handled = true;
    	switch (item.getItemId()) {
    	case R.id.quitter:
    		finish();
    		break;
    	case R.id.option:
    		break;
    	case R.id.menu_tchat2:
    	{
    		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
    		builder.setIcon(R.drawable.ic_launcher);
    		builder.setMessage("Voulez vous vraiment Supprimer ce ClassTchat?");
    		builder.setPositiveButton("OUI", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int id) {
    				// Deletes the devoir's messages first, then the devoir and its file, then
    				// opens the devoir list and closes this screen.
    				dbm.removeMessageWithIdDevoir(Integer.parseInt(iddevoir));
    				dbd.removeDevoirWithFile(Integer.parseInt(iddevoir));
    				Intent intent = new Intent(Tchat.this,MesDevoirs.class);
    				startActivity(intent);
    				finish();
    			}
    		});
    		builder.setNegativeButton("NON", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int id) {
    				dialog.cancel();
    			}
    		});
    		builder.show();
    		handled = false;
    		break;
    	}
    	case R.id.menu_tchat4:
    	{
    		Intent intent4 = new Intent(this,DevoirsOnline.class);
    		startActivity(intent4);
    		break;
    	}
    	case R.id.menu_tchat5:
    	{
    		Intent intent5 = new Intent(this,Infos.class);
    		startActivity(intent5);
    		break;
    	}
    	case R.id.menu_tchat1:
    	{
    		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
    		builder.setIcon(R.drawable.ic_launcher);
    		builder.setMessage("Voulez vous vraiment Recommencer ce ClassTchat?");
    		builder.setPositiveButton("OUI", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int id) {
    				// Restart removes only the messages. The new Tchat finds no rows and so starts
    				// over from the title and question 0, while this screen is not finished.
    				dbm.removeMessageWithIdDevoir(Integer.parseInt(iddevoir));
    				Intent intent = new Intent(Tchat.this,Tchat.class);
    				intent.putExtra("iddev", iddevoir);
    				startActivity(intent);
    			}
    		});
    		builder.setNegativeButton("NON", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int id) {
    				dialog.cancel();
    			}
    		});
    		builder.show();
    		handled = false;
    		break;
    	}
    	case R.id.menu_tchat3:
    	{
    		Intent intent3 = new Intent(this,MesDevoirs.class);
    		startActivity(intent3);
    		break;
    	}
    	default:
    		handled = false;
    		break;
    	}
    	return handled;
    }
    
    
    /**
     * A non-static inner adapter, so it reads and writes the activity's fields directly. A new
     * instance is created on every reload of the conversation.
     */
    public class MessageAdapter extends BaseAdapter {
    	
    	/**
    	 * These hold the views of the most recent image row bound by this adapter.
    	 * DownloadImageTask.onPostExecute resizes them through these fields, not through its own
    	 * bmImage.
    	 */
    	ProgressBar progressBar;
    	ImageView mv ;
    	private String iddevoir="";
    	/**
    	 * Replaced each time a multiple-choice row is bound. That row's CustomAdapterListCheck and
    	 * its validate button share the same array, so ticks made in the list are read at
    	 * validation.
    	 */
    	Model[] modelItems = new Model[5];
    	/**
    	 * Height in pixels given to each option of a multiple-choice list.
    	 */
    	int heightCheck = 83;

    	private Context mContext;
        private List<Message> mListP;
        private LayoutInflater mInflater;
        // le constructeur
        public MessageAdapter(Context context,String iddevoir,List<Message> aListP) {
            mContext = context;
            mListP = aListP;
            mInflater = LayoutInflater.from(mContext);
            this.iddevoir=iddevoir;
        }
       
        public int getCount() {
        	
            return mListP.size();
        }
       
        public Object getItem(int position) {
            return mListP.get(position);
        }
        
        /**
         * The position doubles as the row id; database ids are not used by the list.
         */
        public long getItemId(int position) {
            return position;
        }

        
        // the message type selects the layout: -1 title, 0 question, 1 answer, 2/22 points, 3 wrong, 33 solution shown, other end of the test
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout layout;
            
            if (convertView == null) {
                layout = (LinearLayout) mInflater.inflate(R.layout.affichageitem_tchat0, parent, false);
            } else {
                layout = (LinearLayout) convertView;
            }
            
            LinearLayout layoutItem =null;
           
            // The title row of a run shows only its statement text.
            if(mListP.get(position).getType()==-1){
            	layoutItem = (LinearLayout) mInflater.inflate(R.layout.enonce_titre,parent,false);
            	TextView tv_Enonce = (TextView) layoutItem.findViewById(R.id.enonce);
                tv_Enonce.setText(mListP.get(position).getEnonce());
            	
            }
            
            else if(mListP.get(position).getType()==0)
            {
            	if(mListP.get(position).getTypeQst()==0){
            		layoutItem = (LinearLayout) mInflater.inflate(R.layout.enonce_0,parent,false);
            		TextView tv_Enonce = (TextView) layoutItem.findViewById(R.id.enonce);
            		String all = mListP.get(position).getEnonce();
            		// split never returns null, so choix[0] is the text before the first "@-@".
            		// For example, "Choose?@-@red@-@blue" shows "Choose?", which hides the option
            		// list of an answered multiple-choice question.
            		String[] choix = all.split("@-@");
            		String enonce=all;
                    if(choix!=null)
            		{
            			enonce=choix[0];
            			
            		}
                    String numQuestion = mListP.get(position).getNumQst();
            		// Rows with an empty question number get no "Question n" header.
            		if(numQuestion.equalsIgnoreCase("")){
            			tv_Enonce.setText(enonce);
            		}
            		else{
            			tv_Enonce.setText("Question "+numQuestion+"\n"+enonce);
            		}
                    
            	}
            	else if(mListP.get(position).getTypeQst()==1){
            		String root2 = Environment.getExternalStorageDirectory().getAbsolutePath();
            		// The image file name joins the devoir id and the row id; devoir "12" with row
            		// 40 gives ClassTchat/12_40.jpg under external storage.
            		String idim= iddevoir+"_"+Integer.toString(mListP.get(position).getId());
            		
            		layoutItem = (LinearLayout) mInflater.inflate(R.layout.enonce_1,parent,false);
            		mv = (ImageView) layoutItem.findViewById(R.id.img);
            		progressBar = (ProgressBar) layoutItem.findViewById(R.id.progressBar);
            		// A picture already stored is shown from there; otherwise it is downloaded
            		// from the exos folder and stored under the same name.
            		File image = new File(root2 + "/ClassTchat/" + idim + ".jpg");
            		if (image.exists()) {
            			mv.setImageBitmap(BitmapFactory.decodeFile(image.getAbsolutePath()));
            			progressBar.setVisibility(View.GONE);
            		}
            		else {
            			DownloadImageTask task = new DownloadImageTask(mv);
            			task.setIdIm(idim);
            			// For image questions the statement holds the image path, which is
            			// appended to racine and the exos folder.
            			task.execute(racine+"classtchat/fr/soft/json/exos/"+mListP.get(position).getEnonce());
            		}
            	}
            	else if(mListP.get(position).getTypeQst()==2)
            	{
            		layoutItem = (LinearLayout) mInflater.inflate(R.layout.enonce_2,parent,false);
            		
            		TextView tv_num = (TextView) layoutItem.findViewById(R.id.numq);
                	tv_num.setText("Question "+mListP.get(position).getNumQst());
                	
                    TextView tv_Enonce = (TextView) layoutItem.findViewById(R.id.enonce);
                    tv_Enonce.setText(mListP.get(position).getEnonce());
                    
                    
                    final Button Button21 = (Button) layoutItem.findViewById( R.id.button21);
                    Button21.setOnClickListener ( new View.OnClickListener () {
                		@Override
                		public void onClick( View v) {
                			
                			// The answer row is stored and shown at once; the verdict only follows
                			// after pause.
                			afficheReponse("Vrai");
                			
                        	Handler myHandler = new Handler();
                        	myHandler.postDelayed(new Runnable() { 
                        	public void run() { 
                        		// A solution of "1" means true. The right answer earns the
                        		// question's points in a type 2 row.
                        		if(solution[iq-1].equalsIgnoreCase("1")){
                        			dbm.insertMessage(new Message("","","",0,"",0,Integer.parseInt(pt[iq-1]),2,Integer.parseInt(iddevoir),"00:15:00",2,0));
                        		}
                        		else{
                        			// A wrong answer stores a type 3 row with 0 points, whose text
                        			// is the correct answer.
                        			dbm.insertMessage(new Message("","FAUX","",0,"",0,0,2,Integer.parseInt(iddevoir),"00:15:00",3,0));
                        		}
                        		
                        		
                        		List<Message> listem0 = dbm.getDevoirMessage(iddevoir); 
                        		// The score is recomputed from the reread rows before the list is
                        		// replaced, so the title and the database match the rows shown.
                        		afficheScore(listem0);
    		
                        		MessageAdapter adapter = new MessageAdapter(Tchat.this,iddevoir,listem0);
    		
                        		premierAffichage=false;
                        		maListViewPerso.setAdapter(adapter);
                        		maListViewPerso.setSelection(listem0.size()-1);
    		
                        		// The next question is posted only after the verdict, keeping the
                        		// order question, answer, verdict.
                        		afficheNewQuestion();
                        		} 
                           }, pause);
                		}
                    });
                    
                    
                    final Button Button22 = (Button) layoutItem.findViewById( R.id.button22);
                    Button22.setOnClickListener ( new View.OnClickListener () {
                		@Override
                		public void onClick( View v) {
                			
                			afficheReponse("Faux");
                			
                        	Handler myHandler = new Handler();
                        	myHandler.postDelayed(new Runnable() { 
                        	public void run() { 
                        		// The false button mirrors the true button: it is right when the
                        		// solution is "0", and otherwise shows VRAI.
                        		if(solution[iq-1].equalsIgnoreCase("0")){
                        			dbm.insertMessage(new Message("","","",0,"",0,Integer.parseInt(pt[iq-1]),2,Integer.parseInt(iddevoir),"00:15:00",2,0));
                        		}
                        		else{
                        			dbm.insertMessage(new Message("","VRAI","",0,"",0,0,2,Integer.parseInt(iddevoir),"00:15:00",3,0));
                        		}
                        		
                        		
                        		List<Message> listem0 = dbm.getDevoirMessage(iddevoir); 
                        		MessageAdapter adapter = new MessageAdapter(Tchat.this,iddevoir,listem0);
                        		afficheScore(listem0);
                        		
		                        premierAffichage=false;
		                        maListViewPerso.setAdapter(adapter);
		                        maListViewPerso.setSelection(listem0.size()-1);
		    		            afficheNewQuestion();
                        	} 
                           }, pause);
                		}
                    });
                    
            		
            	}
            	else if(mListP.get(position).getTypeQst()==3)
            	{
            		layoutItem = (LinearLayout) mInflater.inflate(R.layout.enonce_3,parent,false);
            		
            		TextView tv_num = (TextView) layoutItem.findViewById(R.id.numq);
                	tv_num.setText("Question "+mListP.get(position).getNumQst());
                	
                    TextView tv_Enonce = (TextView) layoutItem.findViewById(R.id.enonce);
                    tv_Enonce.setText(mListP.get(position).getEnonce());
                    
                    
                    final Button Button31 = (Button) layoutItem.findViewById( R.id.button31);
                    Button31.setOnClickListener ( new View.OnClickListener () {
                		@Override
                		public void onClick( View v) {
                			Toast.makeText(mContext, "bouton Oui", Toast.LENGTH_LONG).show();
                			afficheReponse("Oui");
                			
                        	Handler myHandler = new Handler();
                        	myHandler.postDelayed(new Runnable() { 
                        	public void run() { 
                        		// The yes/no question uses the same encoding as true/false: "1"
                        		// for yes and "0" for no.
                        		if(solution[iq-1].equalsIgnoreCase("1")){
                        			dbm.insertMessage(new Message("","","",0,"",0,Integer.parseInt(pt[iq-1]),2,Integer.parseInt(iddevoir),"00:15:00",2,0));
                        		}
                        		else{
                        			dbm.insertMessage(new Message("","NON","",0,"",0,0,2,Integer.parseInt(iddevoir),"00:15:00",3,0));
                        		}
                        		
                        		
                        		List<Message> listem0 = dbm.getDevoirMessage(iddevoir); 
                        		MessageAdapter adapter = new MessageAdapter(Tchat.this,iddevoir,listem0);
		                        afficheScore(listem0);
		                        premierAffichage=false;
		                        maListViewPerso.setAdapter(adapter);
		                        maListViewPerso.setSelection(listem0.size()-1);
		    		            afficheNewQuestion();
                        	} 
                           }, pause);
                		}
                    });
                    
                    
                    final Button Button32 = (Button) layoutItem.findViewById( R.id.button32);
                    Button32.setOnClickListener ( new View.OnClickListener () {
                		@Override
                		public void onClick( View v) {
                			Toast.makeText(mContext, "bouton Non", Toast.LENGTH_LONG).show();
                			afficheReponse("Non");
                			
                        	Handler myHandler = new Handler();
                        	myHandler.postDelayed(new Runnable() { 
                        	public void run() { 
                        		if(solution[iq-1].equalsIgnoreCase("0")){
                        			dbm.insertMessage(new Message("","","",0,"",0,Integer.parseInt(pt[iq-1]),2,Integer.parseInt(iddevoir),"00:15:00",2,0));
                        		}
                        		else{
                        			dbm.insertMessage(new Message("","OUI","",0,"",0,0,2,Integer.parseInt(iddevoir),"00:15:00",3,0));
                        		}
                        		
                        		
                        		List<Message> listem0 = dbm.getDevoirMessage(iddevoir); 
                        		MessageAdapter adapter = new MessageAdapter(Tchat.this,iddevoir,listem0);
                        		afficheScore(listem0);
                        		premierAffichage=false;
                        		maListViewPerso.setAdapter(adapter);
                        		maListViewPerso.setSelection(listem0.size()-1);
                        		afficheNewQuestion();
                        	} 
                           }, pause);
                		}
                    });
            		
            	}
            	else if(mListP.get(position).getTypeQst()==4)
            	{
            		layoutItem = (LinearLayout) mInflater.inflate(R.layout.enonce_4,parent,false);
            		
            		TextView tv_num = (TextView) layoutItem.findViewById(R.id.numq);
                	tv_num.setText("Question "+mListP.get(position).getNumQst());
                	
                    TextView tv_Enonce = (TextView) layoutItem.findViewById(R.id.enonce);
                    // The statement is laid out as "text@-@option1@-@option2...". Example:
                    // "Pick?@-@a@-@b@-@c" gives the text "Pick?" and three unticked options.
                    String all = mListP.get(position).getEnonce();
            		String[] choix = all.split("@-@");
            		String enonce="";
                    if(choix!=null)
            		{
            			enonce=choix[0];
            			modelItems = new Model[choix.length-1];
            			for(int i=1;i<choix.length;i++)
            			{
            				modelItems[i-1] = new Model(choix[i], 0);
            			}
            		}
                    
                    
                    tv_Enonce.setText(enonce);
                    
                    
                    ListView lv =  (ListView)layoutItem.findViewById(R.id.listView41);
                    CustomAdapterListCheck adapter = new CustomAdapterListCheck(mContext, modelItems);
                    adapter.areAllItemsEnabled();
                    // The list is sized to show every option without scrolling; 3 options give
                    // 83*3+40 = 289 pixels.
                    lv.getLayoutParams().height = heightCheck*modelItems.length+40;
                    
                    lv.setAdapter(adapter);
                    
                    
                    final Button Button41 = (Button) layoutItem.findViewById( R.id.button41);
                    Button41.setOnClickListener ( new View.OnClickListener () {
                		@Override
                		public void onClick( View v) {
                			// The displayed answer lists the names of the ticked options, one per
                			// "\n- " line.
                			String rep="";
                			for(int i=0; i<modelItems.length;i++){
                				if(modelItems[i].value==1){
                					rep=rep+"\n- "+modelItems[i].getName();
                				}
                			}
                			afficheReponse(rep);
                			
                			
                        	Handler myHandler = new Handler();
                        	myHandler.postDelayed(new Runnable() { 
                        		public void run() { 
                        			// Encodes the zero-based indices of the ticked options in
                        			// ascending order, so ticking a and c gives "@-@0@-@2".
                        			String rep=""; String sol="";
                        			for(int i=0; i<modelItems.length;i++){
		                				if(modelItems[i].value==1){
		                					rep=rep+"@-@"+i;
		                				}
		                			}
                        			String solutioarobasegache = "@-@"+solution[iq-1];
                        			// Three solution forms are accepted for that example:
                        			// "@-@0@-@2", "0@-@2" and "0@-@2@-@". Indices must be listed
                        			// in ascending order. An empty selection gives "", which
                        			// matches only an empty solution.
                        			if(solution[iq-1].equalsIgnoreCase(rep)||rep.equalsIgnoreCase(solutioarobasegache)||solutioarobasegache.equalsIgnoreCase(rep+"@-@")){
                        				dbm.insertMessage(new Message("","","",0,"",0,Integer.parseInt(pt[iq-1]),2,Integer.parseInt(iddevoir),"00:15:00",2,0));
                        			}
                        			else{
                        				// On a wrong answer, the leading "@-@" is removed and each
                        				// solution index is turned into its option's name to build
                        				// the text of the correction row.
                        				String[] choixs = solution[iq-1].replaceFirst("^@-@", "").split("@-@");
                                        if(choixs!=null)
                                		{
                        				for(int i=0; i<choixs.length;i++){
                        					sol=sol+"\n- "+modelItems[Integer.parseInt(choixs[i])].getName();
                        				}
                                		}
                        				
                        				dbm.insertMessage(new Message("",sol,"",0,"",0,0,2,Integer.parseInt(iddevoir),"00:15:00",3,0));
                        				
                        			}
                        		
                        			List<Message> listem0 = dbm.getDevoirMessage(iddevoir); 
                        			MessageAdapter adapter = new MessageAdapter(Tchat.this,iddevoir,listem0);
                        			afficheScore(listem0);
                        			premierAffichage=false;
                        			maListViewPerso.setAdapter(adapter);
                        			maListViewPerso.setSelection(listem0.size()-1);
		                        	afficheNewQuestion();
                        		} 
                           }, pause);
                		}
                    });
                    
            		
            	}
            	else if(mListP.get(position).getTypeQst()==5)
            	{
            		layoutItem = (LinearLayout) mInflater.inflate(R.layout.enonce_5,parent,false);
            		
            		TextView tv_num = (TextView) layoutItem.findViewById(R.id.numq);
                	tv_num.setText("Question "+mListP.get(position).getNumQst());
                	
                    TextView tv_Enonce = (TextView) layoutItem.findViewById(R.id.enonce);
                    tv_Enonce.setText(mListP.get(position).getEnonce());
                    
                    final EditText text51 = (EditText) layoutItem.findViewById(R.id.editText51);
                    
                    final Button Button52 = (Button) layoutItem.findViewById( R.id.button52);
                    Button52.setOnClickListener ( new View.OnClickListener () {
                		@Override
                		public void onClick( View v) {
                			
                			afficheReponse(text51.getText().toString());
                			
                			Handler myHandler = new Handler();
                        	myHandler.postDelayed(new Runnable() { 
                        	public void run() { 
                        		// The text is read again when the verdict runs. Both sides pass
                        		// through cleanChaine and then equalsIgnoreCase, so "3 000"
                        		// matches "3000".
                        		String nbr = text51.getText().toString();
                        		String sol = solution[iq-1];
                        		nbr = cleanChaine(nbr);
                        		sol = cleanChaine(sol);
                        		if(sol.equalsIgnoreCase(nbr)){
                        			dbm.insertMessage(new Message("","","",0,"",0,Integer.parseInt(pt[iq-1]),2,Integer.parseInt(iddevoir),"00:15:00",2,0));
                        		}
                        		else{
                        			// A wrong answer shows the solution as written in the JSON,
                        			// not its cleaned form.
                        			dbm.insertMessage(new Message("",solution[iq-1],"",0,"",0,0,2,Integer.parseInt(iddevoir),"00:15:00",3,0));
                        			
                        		}
                        		
                        		
                        		List<Message> listem0 = dbm.getDevoirMessage(iddevoir); 
                        		MessageAdapter adapter = new MessageAdapter(Tchat.this,iddevoir,listem0);
                        		afficheScore(listem0);
                        		premierAffichage=false;
                        		maListViewPerso.setAdapter(adapter);
                        		maListViewPerso.setSelection(listem0.size()-1);
		                       afficheNewQuestion();
                        	} 
                           }, pause);
                			
                			// The keyboard is hidden right after the verdict is scheduled, before
                			// it runs.
                			hideKeyboard();
                		}
                    });
            		
            	}
            	
            	else if(mListP.get(position).getTypeQst()==6)
            	{
            		layoutItem = (LinearLayout) mInflater.inflate(R.layout.enonce_7,parent,false);
            		
            		TextView tv_num = (TextView) layoutItem.findViewById(R.id.numq);
                	tv_num.setText("Question "+mListP.get(position).getNumQst());
                	
                    TextView tv_Enonce = (TextView) layoutItem.findViewById(R.id.enonce);
                    tv_Enonce.setText(mListP.get(position).getEnonce());
                    
                    
                    
                    final Button Button31 = (Button) layoutItem.findViewById( R.id.button31);
                    Button31.setOnClickListener ( new View.OnClickListener () {
                		@Override
                		public void onClick( View v) {
                			
                			// Self-assessed question: neither button checks the answer; the
                			// learner's choice decides the row that follows.
                			afficheReponse("Je connais la réponse");
                			
                        	Handler myHandler = new Handler();
                        	myHandler.postDelayed(new Runnable() { 
                        	public void run() { 
                        		
                        		// QstEnCour already has typeQst 0 from afficheReponse; the same
                        		// object now also takes resultRep 1 and is written back. The
                        		// question then counts for 1 in the total, whatever its points
                        		// were.
                        		QstEnCour.setResultRep(1);
                        		dbm.updateMessage((int)idQstEnCour, QstEnCour);
                        		pt[iq-1]="1";
                        		dbm.insertMessage(new Message("","","",0,"",0,1,2,Integer.parseInt(iddevoir),"00:15:00",22,0));
                        		
                        		
                        		List<Message> listem0 = dbm.getDevoirMessage(iddevoir); 
                        		MessageAdapter adapter = new MessageAdapter(Tchat.this,iddevoir,listem0);
                        		
                        		afficheScore(listem0);
		    		
                        		premierAffichage=false;
                        		maListViewPerso.setAdapter(adapter);
                        		maListViewPerso.setSelection(listem0.size()-1);
			    		
                        		afficheNewQuestion();
                        	} 
                           }, pause);
                		}
                    });
                    
                    
                    final Button Button32 = (Button) layoutItem.findViewById( R.id.button32);
                    Button32.setOnClickListener ( new View.OnClickListener () {
                		@Override
                		public void onClick( View v) {
                			
                			afficheReponse("Je veux voir la Réponse");
                			
                        	Handler myHandler = new Handler();
                        	myHandler.postDelayed(new Runnable() { 
                        	public void run() { 
                        		
                        		QstEnCour.setResultRep(1);
                        		dbm.updateMessage((int)idQstEnCour, QstEnCour);
                        		pt[iq-1]="1";
                        		// A type 33 row shows the solution with 0 points, so asking to see
                        		// the answer scores 0 out of 1.
                        		dbm.insertMessage(new Message("",solution[iq-1],"",0,"",0,0,2,Integer.parseInt(iddevoir),"00:15:00",33,0));
                        		
                        		
                        		List<Message> listem0 = dbm.getDevoirMessage(iddevoir); 
                        		MessageAdapter adapter = new MessageAdapter(Tchat.this,iddevoir,listem0);
                        		afficheScore(listem0);
		    		
                        		premierAffichage=false;
                        		maListViewPerso.setAdapter(adapter);
                        		maListViewPerso.setSelection(listem0.size()-1);
                        		
                        		afficheNewQuestion();
                        	} 
                           }, pause);
                		}
                    });
                    
            		
            	}
            	
            	else if(mListP.get(position).getTypeQst()==7)
            	{
            		layoutItem = (LinearLayout) mInflater.inflate(R.layout.enonce_6,parent,false);
            		
            		TextView tv_num = (TextView) layoutItem.findViewById(R.id.numq);
                	tv_num.setText("Question "+mListP.get(position).getNumQst());
                	
                    TextView tv_Enonce = (TextView) layoutItem.findViewById(R.id.enonce);
                    tv_Enonce.setText(mListP.get(position).getEnonce());
                    
                    final EditText text61 = (EditText) layoutItem.findViewById(R.id.editText61);
                    text61.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    final Button Button62 = (Button) layoutItem.findViewById( R.id.button62);
                    Button62.setOnClickListener ( new View.OnClickListener () {
                		@Override
                		public void onClick( View v) {
                			
                			afficheReponse(text61.getText().toString());
                			
                			Handler myHandler = new Handler();
                        	myHandler.postDelayed(new Runnable() { 
                        	public void run() { 
                        		boolean trouver =false;
                        		// Both the answer and each accepted form pass through cleanChaine
                        		// before an equalsIgnoreCase test.
                        		String rep = text61.getText().toString();
                        		rep = cleanChaine(rep);
                        		String allSol = solution[iq-1];
                        		// accepted answers are separated by ';'
                        		String[] sol = allSol.split(";");
                        		if(sol!=null)
                        		{
	                        		for(int i=0; i<sol.length;i++){
	                        			sol[i] = cleanChaine(sol[i]);
	                        			if(sol[i].equalsIgnoreCase(rep)){
	                        				trouver=true;
	                        				break;
	                        			}
	                        		}
                        		}
                        		
                        		String solAffiche=allSol;
                        		// Display form of the alternatives; "Paris;Lutece" becomes "Paris
                        		// ou Lutece".
                        		solAffiche =solAffiche.replaceAll(";", " ou ");
                        		
                        		// The whole solution string is also compared in cleaned form, so
                        		// an answer typed with the ';' separator still matches.
                        		allSol = cleanChaine(allSol);
                        		if(allSol.equalsIgnoreCase(rep)){
                    				trouver=true;
	                        		}
                        		
                        		if(trouver==true){
                        			dbm.insertMessage(new Message("","","",0,"",0,Integer.parseInt(pt[iq-1]),2,Integer.parseInt(iddevoir),"00:15:00",2,0));
                        		}
                        		else{
                        			dbm.insertMessage(new Message("",solAffiche,"",0,"",0,0,2,Integer.parseInt(iddevoir),"00:15:00",3,0));
                        			
                        		}
                        		
                        		
                        		List<Message> listem0 = dbm.getDevoirMessage(iddevoir); 
                        		MessageAdapter adapter = new MessageAdapter(Tchat.this,iddevoir,listem0);
                        		afficheScore(listem0);
                        		premierAffichage=false;
                        		maListViewPerso.setAdapter(adapter);
                        		maListViewPerso.setSelection(listem0.size()-1);
		                       afficheNewQuestion();
                        	} 
                           }, pause);
                			
                			hideKeyboard();
                		}
                    });
            		
            	}
            	
            	
            	else{
            		// Any other question type is shown as plain text: statement, solution,
            		// question type and row type.
            		layoutItem = (LinearLayout) mInflater.inflate(R.layout.affichageitem_tchat2, parent, false);
                    
            		TextView tv_Enonce = (TextView) layoutItem.findViewById(R.id.titre);
            		TextView tv_Solution = (TextView) layoutItem.findViewById(R.id.desc);
            		TextView tv_TypeQst = (TextView) layoutItem.findViewById(R.id.niveau);
            		TextView tv_Type = (TextView) layoutItem.findViewById(R.id.qst);
            		tv_Enonce.setText(mListP.get(position).getEnonce());
            		tv_Solution.setText(mListP.get(position).getSolution());
            		tv_TypeQst.setText(String.valueOf(mListP.get(position).getTypeQst()));
            		tv_Type.setText(String.valueOf(mListP.get(position).getType()));
            	}
            	
            }
            
            
            
            else if(mListP.get(position).getType()==1)
            {
            	// Learner's answer row, showing the reply text stored by afficheReponse.
            	layoutItem = (LinearLayout) mInflater.inflate(R.layout.reponse,parent,false);
            	
            	TextView tv_Reponse = (TextView) layoutItem.findViewById(R.id.reponse);
            	tv_Reponse.setText(mListP.get(position).getReponse());
            	
            }
            
            else if(mListP.get(position).getType()==2)
            {
            	layoutItem = (LinearLayout) mInflater.inflate(R.layout.rep_bonne, parent, false);
            	TextView tv_pt = (TextView) layoutItem.findViewById(R.id.pt_rep);
            	// Correct-answer row showing the points won, e.g. "+ 3 pt".
            	tv_pt.setText("+ "+mListP.get(position).getResultRep()+" pt");
            }
            else if(mListP.get(position).getType()==3)
            {
            	layoutItem = (LinearLayout) mInflater.inflate(R.layout.rep_fausse, parent, false);
            	TextView tv_Enonce = (TextView) layoutItem.findViewById(R.id.enonce);
            	// Wrong-answer row showing the correct answer kept in its statement.
            	tv_Enonce.setText(mListP.get(position).getEnonce());
            }
            else if(mListP.get(position).getType()==22)
            {
            	layoutItem = (LinearLayout) mInflater.inflate(R.layout.rep_bonnes, parent, false);
            	TextView tv_pt = (TextView) layoutItem.findViewById(R.id.pt_rep);
            	tv_pt.setText("+ "+mListP.get(position).getResultRep()+" pt");
            }
            else if(mListP.get(position).getType()==33)
            {
            	layoutItem = (LinearLayout) mInflater.inflate(R.layout.rep_demande, parent, false);
            	TextView tv_Enonce = (TextView) layoutItem.findViewById(R.id.enonce);
            	tv_Enonce.setText(mListP.get(position).getEnonce());
            }
            else
            {
            	// Every other row type lands here, including the type 4 closing row from
            	// afficheNewQuestion. It shows the score saved in the devoir record and offers
            	// restart and delete.
            	layoutItem = (LinearLayout) mInflater.inflate(R.layout.enonce_termine,parent, false);
            	
            	TextView enonce_tchat = (TextView) layoutItem.findViewById(R.id.enonce);
            	
            	TextView tv_note = (TextView) layoutItem.findViewById(R.id.noteTchat);
            	tv_note.setText(Integer.toString(devoir.getScoreEleve())+" / "+Integer.toString(devoir.getScoreTotal()));
            	
            	final Button Buttont1 = (Button) layoutItem.findViewById( R.id.buttont1);
            	Buttont1.setOnClickListener ( new View.OnClickListener () {
            		@Override
            		public void onClick( View v) {
            			
            			
            			AlertDialog.Builder builder = new AlertDialog.Builder(Tchat.this);
            			builder.setIcon(R.drawable.ic_launcher);
            			builder.setMessage("Voulez vous vraiment Recommencer ce ClassTchat?");
            			builder.setPositiveButton("OUI", new DialogInterface.OnClickListener() {
            				public void onClick(DialogInterface dialog, int id) {
            					// Same restart as in the menu: only the messages are removed, then
            					// a new Tchat is opened for the same devoir.
            					dbm.removeMessageWithIdDevoir(Integer.parseInt(iddevoir));
            					Intent intent = new Intent(Tchat.this,Tchat.class);
				    			intent.putExtra("iddev", iddevoir);
				    			startActivity(intent);
            				}
            			});
            			builder.setNegativeButton("NON", new DialogInterface.OnClickListener() {
            				public void onClick(DialogInterface dialog, int id) {
            					dialog.cancel();
            					 
            				}
            			});
            			builder.show();
            			
            		}
            	});
            	
            	final Button Buttont2 = (Button) layoutItem.findViewById( R.id.buttont2);
            	Buttont2.setOnClickListener ( new View.OnClickListener () {
            		@Override
            		public void onClick( View v) {
            			
            			
            			AlertDialog.Builder builder = new AlertDialog.Builder(Tchat.this);
            			builder.setIcon(R.drawable.ic_launcher);
            			builder.setMessage("Voulez vous vraiment Supprimer ce ClassTchat?");
            			builder.setPositiveButton("OUI", new DialogInterface.OnClickListener() {
            				public void onClick(DialogInterface dialog, int id) {
            					dbm.removeMessageWithIdDevoir(Integer.parseInt(iddevoir));
            					dbd.removeDevoirWithFile(Integer.parseInt(iddevoir));
            					Intent intent = new Intent(Tchat.this,MesDevoirs.class);
				    			startActivity(intent);
				    			finish();
            				}
            			});
            			builder.setNegativeButton("NON", new DialogInterface.OnClickListener() {
            				public void onClick(DialogInterface dialog, int id) {
            					dialog.cancel();
            				}
            			});
            			builder.show();
            			
            		}
            	});
            	
            
            }
            
          return layoutItem;
        }
        
        
        private void hideKeyboard() {
            // Check if no view has focus:
            View view = getCurrentFocus();
            // With no focused view there is no window token to use, so nothing is hidden.
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        public void afficheReponse(String rep){
        	
        	// Stores the learner's reply as a type 1 row, and keeps its id in idRepEnCour.
        	RepEnCour = new Message("","","",0,rep,0,0,2,Integer.parseInt(iddevoir),"00:15:00",1,0);
        	idRepEnCour = dbm.insertMessage(RepEnCour);
        	// Image questions keep type 1 so their picture stays visible. Other questions become
        	// plain statements so their buttons or fields disappear on redraw.
        	if(QstEnCour.getTypeQst()!=1)
            {
        		QstEnCour.setTypeQst(0);
            	dbm.updateMessage((int)idQstEnCour, QstEnCour);
            }
        	// The activity's listem is refreshed here too, and the list is scrolled to the new
        	// reply.
        	listem = dbm.getDevoirMessage(iddevoir);  
            MessageAdapter adapter = new MessageAdapter(mContext,iddevoir,listem);
            premierAffichage=false;
            maListViewPerso.setAdapter(adapter);
            maListViewPerso.setSelection(listem.size()-1);
        	
        }
        /**
         * Works like afficheNewQuestion0 but also scrolls to the newest row. Once every question
         * has been posted, it adds the closing row at once, without a delay.
         */
        public void afficheNewQuestion()
        {
        	
        	if(iq<T){
        	Handler myHandler = new Handler();
        	myHandler.postDelayed(new Runnable() { 
	        	public void run() { 
                	QstEnCour = new Message(""+numQst[iq], enonce[iq],"",Integer.parseInt(typeQst[iq]),"",0,Integer.parseInt(pt[iq]),2,Integer.parseInt(iddevoir),"00:15:00",0,0);
                	idQstEnCour = dbm.insertMessage(QstEnCour);
                	
                	List<Message> listem0 = dbm.getDevoirMessage(iddevoir); 
            		MessageAdapter adapter = new MessageAdapter(Tchat.this,iddevoir,listem0);
            		premierAffichage=false;
            		maListViewPerso.setAdapter(adapter);
            		maListViewPerso.setSelection(listem0.size()-1);
                	
                	
                	iq++;
                    devoir.setLastQuestion(iq);
                    dbd.updateDevoir(devoir.getId(), devoir);
                	
                    // questions without an answer to give are chained directly
                    if(QstEnCour.getTypeQst()==1 || QstEnCour.getTypeQst()==0){
                    	afficheNewQuestion();
                    }
	        	} 
        	}, pause);}
        	else{
        		// The closing row has type 4, which getView draws with the end-of-test layout and
        		// its restart and delete buttons.
        		dbm.insertMessage(new Message("","","",0,"",0,0,2,Integer.parseInt(iddevoir),"00:15:00",4,0));
        		List<Message> listem0 = dbm.getDevoirMessage(iddevoir); 
        		MessageAdapter adapter = new MessageAdapter(Tchat.this,iddevoir,listem0);
        		premierAffichage=false;
        		maListViewPerso.setAdapter(adapter);
        		maListViewPerso.setSelection(listem0.size()-1);
        	}
        }
        
    	/**
    	 * Checkbox list for a multiple-choice question. It writes ticks straight into the Model
    	 * array it was given.
    	 */
    	public class CustomAdapterListCheck extends ArrayAdapter<Model> {
    		Context context;
    		Model[] modelItems = null;
    	 
    	    public CustomAdapterListCheck(Context context, Model[] resource) {
    	    		super(context, R.layout.row, resource);
    	    		this.context = context;
    	    		this.modelItems = resource;
    	    }
    	 
    	    
    	    public View getView(final int position, View convertView, ViewGroup parent) {
    	    	
    	    	 // The context must be an Activity for this cast; a new row view is inflated on
    	    	 // every call.
    	    	 View view = ((Activity) context).getLayoutInflater().inflate(R.layout.row, parent, false);
    	    	 TextView name = (TextView) view.findViewById(R.id.textView41);
 	        	CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox41);
    	        
    	            name.setText(modelItems[position].getName());
    	            // The checkbox is set from the stored value, so redrawn rows keep their ticks.
    	            if(modelItems[position].getValue()==1){
    	            	cb.setChecked(true);
    	            }
    	            else{
    	            	cb.setChecked(false);

    	            }
    	    
    	        cb.setOnClickListener( new View.OnClickListener() {
    	                @Override
    	                public void onClick(View v) {
    	                    CheckBox cb = (CheckBox) v ;
    	                    if(cb.isChecked()){
    	                    	// Writes the tick into the shared array that the validate button
    	                    	// reads.
    	                    	modelItems[position].value=1;
    	                    }
    	                    else{
    	                    	modelItems[position].value=0;
    	                    }
    	                }
    	            });
    	 
    	        return view;
    	    }
    	    
        };
        
        
        public String cleanChaine(String s){
        	
        	// Removes spaces and line breaks and maps lowercase accented letters to plain ones, so
        	// "Le café" becomes "Lecafe". Uppercase accented letters are left unchanged, and the
        	// callers compare with equalsIgnoreCase.
        	return s.replaceAll(" ", "").replaceAll("\n", "").replaceAll("é", "e").replaceAll("è", "e").replaceAll("ê", "e").replaceAll("ë", "e").replaceAll("à", "a").
        			replaceAll("û", "u").replaceAll("ü", "u").replaceAll("î", "i").replaceAll("ï", "i").replaceAll("ô", "o").replaceAll("ö", "o").replaceAll("ç", "c");
        	
        }
        
        
    	public boolean StoreByteImage(Bitmap myImage,int quality,String idim) {
		    
		    File sdCard = Environment.getExternalStorageDirectory();
		    String folder_main = "ClassTchat";
		    File f = new File(sdCard + "/" + folder_main);
		    
		    if(!f.exists()) {
		    	// Creates the single ClassTchat folder under external storage when it is missing;
		    	// getView looks for images in the same place.
		    	f.mkdir();
			}
		    File file = new File(sdCard, folder_main+"/"+idim+".jpg");
		    try {
		        FileOutputStream fileOutputStream = new FileOutputStream(file);
		        BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
		        // The file takes the name idim.jpg, which getView checks first before downloading.
		        myImage.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		        bos.flush();
		        bos.close();
		    } catch (FileNotFoundException e) {
		        Log.i("EXCP FNF", e.getMessage());
		    } catch (IOException e) {
		        Log.i("EXCP IO", e.getMessage());
		    }
		    // Returns true whether or not the write succeeded; failures only appear in the log.
		    return true;
		}
    	
    	
    	/**
    	 * Raw AsyncTask: doInBackground runs off the main thread and touches only the download and
    	 * h, while onPostExecute runs on the main thread.
    	 */
    	private class DownloadImageTask extends AsyncTask {
    	    ImageView bmImage;
    	    int w=0,h=0;
    	    String idim="0_0";

    	    public DownloadImageTask(ImageView bmImage) {
    	        this.bmImage = bmImage;
    	    }
    	    
    	    public void setIdIm(String s){
    	    	idim=s;
    	    	
    	    }
    	    @Override
    	    protected void onPostExecute(Object result) {
    	        // A null result leaves the image view without a picture.
    	        bmImage.setImageBitmap((Bitmap)result);
    	    	// Only a decoded image is stored. The next redraw of the row then loads it from
    	    	// disk instead of downloading it again.
    	    	if (result != null) StoreByteImage((Bitmap)result,100,idim);
    	    	progressBar.setVisibility(View.INVISIBLE);
    	    	progressBar.getLayoutParams().height = 0;
		    	// The progress bar is collapsed and the image given 140 pixels through the adapter
		    	// fields, then the list is scrolled back to its last row because the row changed
		    	// height.
		    	mv.getLayoutParams().height = 140;
                List<Message> listem0 = dbm.getDevoirMessage(iddevoir); 
    	    	maListViewPerso.setSelection(listem0.size()-1);
    	    }

    	    @Override
    	    protected Object doInBackground(Object... params) {
    	        // The URL is the single parameter passed to execute in getView.
    	        String urldisplay = (String) params[0];
    	        Bitmap mIcon11 = null;
    	        try {
    	            InputStream in = new URL(urldisplay).openStream();
    	            mIcon11 = BitmapFactory.decodeStream(in);
    	        } catch (Exception e) {
    	            Log.e("Error", e.getMessage());
    	            e.printStackTrace();
    	        }
    	        // A failed download gives no picture, and nothing to store.
    	        if (mIcon11 != null) h = mIcon11.getHeight();
    	        return mIcon11;
    	    }
    	    
    	    
    	    
    	    /**
    	     * Height of the last decoded image, or 0 if none was decoded.
    	     */
    	    public int getH() {
    	    	return h;
    	    }
    	}
        
	}
}
