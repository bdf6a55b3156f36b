/*
 * Builds an expandable list of parts and their sub-parts from JSON documents, and keeps a copy of
 * each document in the app's private files. onCreate checks the network, records the result in
 * connecte, and starts a GetPartie task. In the background, the task loads the top-level document
 * from its file or by download, then loads each part's own document the same way. Each part, and
 * each of its sub-parts, becomes one row k. A row spans the SparseArrays groups, types, liens and
 * descs and the arrays idGroup, sousGroup and isheadGroup, which grow to fit. On the UI thread,
 * the task hands all of these to MyExpandableListAdapter and, when offline, shows a notice.
 */
package com.altanix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityEpreuve extends CustomWindow implements
		View.OnClickListener {

	/**
	 * Set once in onCreate from isOnline and read only in onPostExecute, where false triggers the
	 * offline notice after the list is built.
	 */
	public boolean connecte=true;
	public Context contextMain = null;
	
	// URLs of the JSON data
	private static String url1 = "http://www.data-host.example/fr/json/partie2/";
	/**
	 * The top-level document comes from url and is cached under fileUrl. Each part's document
	 * comes from url1 plus its id plus ".json" and is cached under that same id plus ".json".
	 */
	private static String url = "http://www.data-host.example/fr/json/partie1/1405.json";
	private static String fileUrl = "1405.json";

    // JSON Node names
    private static final String TAG_PARTIE = "partie";
    private static final String TAG_ID = "id";
    private static final String TAG_NOM = "nom";
    private static final String TAG_LAST_NAME = "prenom";
    private static final String TAG_EMAIL = "mail";
    /**
     * The P_ keys are read from each part's own document, while TAG_ID, TAG_NOM and P_NBR are read
     * from the top-level document.
     */
    private static final String P_ID = "id";
    private static final String P_NBR = "nbr";
    private static final String P_NOM = "nom";
    private static final String P_PARTIE = "partie";
    private static final String TAG_ADDRESS = "adresse";
    private static final String TAG_NBR = "nbr";
    private static final String TAG_PHONE = "telephone";
    private static final String TAG_EMPLOYES = "employes";
    private static final String TAG_PERSONAL_PHONE = "professionnel";
    private static final String TAG_PROFESSIONAL_PHONE = "personnel";
    
    private ProgressDialog pDialog;
    
    // parts JSONArray
    JSONArray parties = null;
    
    /**
     * Starting length of the three row arrays; grow enlarges them once k reaches their length.
     */
    int maxGroup=100;
    ArrayList<HashMap<String, String>> partieList;
    /**
     * Row k holds the title in groups, and holds a Group named after k itself in types, liens and
     * descs; sub-part rows also get nbr empty children in each of the four.
     */
    SparseArray<Group> groups = new SparseArray<Group>();
    SparseArray<Group> types= new SparseArray<Group>();
    SparseArray<Group> liens= new SparseArray<Group>();
    SparseArray<Group> descs= new SparseArray<Group>();
    SparseArray<Group> nivs= new SparseArray<Group>();
    /**
     * These three arrays are indexed by the same k as groups, types, liens and descs. They start
     * with maxGroup rows and grow when the parts and sub-parts need more.
     */
    int[] idGroup=new int[maxGroup];
    /**
     * sousGroup[k] holds the index i of the part that row k belongs to, for the part's own row and
     * for each of its sub-parts. isheadGroup[k] is true only for the part's own row.
     */
    int[] sousGroup=new int[maxGroup];
    boolean[] isheadGroup=new boolean[maxGroup];
    
    JSONArray employes = null;

    ArrayList<HashMap<String, String>> employesList = new ArrayList<HashMap<String, String>>();
    
    
    // Creating JSON Parser instance
    JsonParser jParser = new JsonParser();
    
    // getting JSON string from URL, in GetPartie's background work
    JSONObject json;

    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);{
			setContentView(R.layout.activity_main_epreuve);
			contextMain = this;
			
			//Title
			title = ((TextView) findViewById(R.id.title));
			title.setText("Epreuves du Bac S");
			
			// Both branches start the same task, so cached files can still fill the list offline;
			// connecte only decides the notice shown afterwards.
			if (isOnline()) {
				connecte=true;
				
				new GetPartie().execute();
			}
			else{
				connecte=false;
				
				new GetPartie().execute();
			}
		}	
	}
    
    	
	@Override
	public String ReadSettings(Context context, String key)
	{
		// Reads the whole file in chunks of up to 255 chars. A file that cannot be opened or read
		// makes it return null, because the exception is swallowed; an existing empty file gives
		// "".
		char[] inputBuffer = new char[255];
		StringBuilder read = new StringBuilder();
		int count;
		String data = null;
		FileInputStream fIn = null;
		InputStreamReader isr = null;

		try {
			fIn = context.openFileInput(key);
			isr = new InputStreamReader(fIn);
			while ((count = isr.read(inputBuffer)) != -1) {
				read.append(inputBuffer, 0, count);
			}
			isr.close();
			data = read.toString();
			
		}
		catch (Exception e)
		{

		}
		return data;
	} 
	
	public void WriteSettings(String data, String key)
	{
		FileOutputStream fOut = null;
		OutputStreamWriter osw = null;
		// A download that gave nothing leaves the stored copy as it is.
		if (data == null) return;
		try
		{
			// MODE_PRIVATE replaces any earlier contents of the file with data. Errors while
			// opening or writing are ignored, so the file may be left partly written.
			fOut = openFileOutput (key,	MODE_PRIVATE);     
			osw = new	OutputStreamWriter(fOut);
			osw.write(data);
			osw.flush();
		}
		catch(Exception e)
		{

		}
		finally
		{
			// The writer is closed before the stream it wraps; a failure while closing is ignored.
			try
			{
				if (osw != null) osw.close();
				if (fOut != null) fOut.close();
			}
			catch	(IOException	ie)
			{
			}
		}
	}
	
	private class GetPartie extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(MainActivityEpreuve.this);
            pDialog.setMessage("Chargement...");
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
        
            // The result is kept in the json field; the rows below are built from jsonStr, not
            // from this object.
            json = jParser.getJSONFromUrl(url);
            ServiceHandler sh = new ServiceHandler();
            
            // A stored copy with content wins over the network. Only a missing or empty file
            // triggers a download. So on a first run the file is fetched and written, and on later
            // runs it is read back with no network call.
            File f = new File(getFilesDir(), fileUrl);
            String jsonStr;
            if(f.exists()){
            	jsonStr=ReadSettings(contextMain, fileUrl);
                if (jsonStr.equalsIgnoreCase("")) {
                	// Making a request to url and getting response
                    jsonStr = sh.makeServiceCall(url, 1);
                	WriteSettings(jsonStr, fileUrl);
                }
                
            }
            else {
            	// Making a request to url and getting response
                jsonStr = sh.makeServiceCall(url, 1);
            	WriteSettings(jsonStr, fileUrl);
            }

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    parties = jsonObj.getJSONArray(TAG_PARTIE);

                    // k counts rows across all parts. Example: part 0 with two sub-parts fills
                    // rows 0, 1 and 2, and part 1 then starts at row 3.
                    int k=0;
                    // looping through all parts
                    for (int i = 0; i < parties.length(); i++) {
                    	JSONObject c = parties.getJSONObject(i);
                        
                        String id = c.getString(TAG_ID);
                        String nom = c.getString(TAG_NOM);
                        // Each U+0092 character in the name becomes an apostrophe; the same is
                        // done for sub-part names.
                        nom=nom.replace("\u0092", "'");
                        c.getString(P_NBR);

                        Group gname=new Group(nom);
                        // A part's own row gets no children in any of its four Groups.
                        Group type=new Group(k+"");
                        Group lien=new Group(k+"");
                        Group desc=new Group(k+"");
                        
                        groups.append(k, gname);
                        types.append(k, type);
                        liens.append(k, lien);
                        descs.append(k, desc);
                        
                        // Must run before the three writes below. For example, with 100 slots, k =
                        // 100 first doubles them to 200.
                        grow(k);
                        idGroup[k]=Integer.parseInt(id);
                        sousGroup[k]=i;
                        isheadGroup[k]=true;
                        
                        k++;
                        
                        
                        String jsonStr1;
                        // f is reused to test for this part's cached document, named by the part
                        // id.
                        f = new File(getFilesDir(), id+".json");
                        if(f.exists()){
                        	jsonStr1=ReadSettings(contextMain, id+".json");
                            if (jsonStr1.equalsIgnoreCase("")) {
                            	// Making a request to url and getting response
                                jsonStr1 = sh.makeServiceCall(url1+id+".json", 1);
                            	WriteSettings(jsonStr1, id+".json");
                            }
                            
                        }
                        else {
                        	// Making a request to url and getting response
                            jsonStr1 = sh.makeServiceCall(url1+id+".json", 1);
                        	WriteSettings(jsonStr1, id+".json");
                        }
                        
                        // A missing or unparsable sub-document skips only the rest of this part's
                        // sub-parts. Rows already added stay, and k goes on from where it stopped.
                        if (jsonStr1 != null) {
                            try {
                                JSONObject jsonObj1 = new JSONObject(jsonStr1);

                                // Getting JSON Array node
                                JSONArray parties1 = jsonObj1.getJSONArray(P_PARTIE);

                                // looping through all sub-parts
                                for (int j = 0; j < parties1.length(); j++) {
                                	JSONObject p = parties1.getJSONObject(j);
                                    
                                    String id1 = p.getString(P_ID);
                                    String nom1 = p.getString(P_NOM);
                                    nom1=nom1.replace("\u0092", "'");
                                    String nbr1= p.getString(P_NBR);
                                    
                                    Group gname1=new Group(nom1);
                                    Group type1=new Group(k+"");
                                    Group lien1=new Group(k+"");
                                    Group desc1=new Group(k+"");
                                    // nbr1 sets how many empty children each of the four Groups
                                    // gets; for example, "3" adds three "" entries to each.
                                    for(int n=0; n<Integer.parseInt(nbr1); n++){
                                    	gname1.children.add("");
                                    	type1.children.add("");
                                    	lien1.children.add("");
                                    	desc1.children.add("");
                                    }
                                    
                                    groups.append(k, gname1);
                                    types.append(k, type1);
                                    liens.append(k, lien1);
                                    descs.append(k, desc1);
                                    
                                    grow(k);
                                    // A sub-part row stores its own id, the same part index i as
                                    // its parent's row, and false for isheadGroup.
                                    idGroup[k]=Integer.parseInt(id1);
                                    sousGroup[k]=i;
                                    isheadGroup[k]=false;
                                    
                                    k++;
                                 }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                        

                    }
                    
                } catch (JSONException e) {
                    // A malformed top-level document stops the loop; rows added before the failure
                    // remain and are still handed to the adapter.
                    e.printStackTrace();
                }
        
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            /**
             * Updating parsed JSON data into ListView
             * */
        	ExpandableListView listView = (ExpandableListView) findViewById(R.id.listView);
            // The adapter gets the same SparseArrays and arrays the background step filled. They
            // are read here only after doInBackground has returned.
            final MyExpandableListAdapter adapter = new MyExpandableListAdapter(MainActivityEpreuve.this, groups, types, liens, descs, nivs, idGroup, sousGroup, isheadGroup);
            listView.setAdapter(adapter);
            
            
            // The notice comes after the list is set, so cached data shows behind it.
            if (connecte==false) {
            	afficheMessage("Vous devez etre connecte à internet pour avoir les informations plus recentes");
            	}
        }

    }
	
	// Doubles the three row arrays when row k does not fit.
	private void grow(int k) {
		// The new length is 2*k, which is always greater than k. Since k is at least 100 when this
		// first happens, 100 becomes 200 and then 200 becomes 400.
		if (k >= idGroup.length) {
			idGroup = Arrays.copyOf(idGroup, 2*k);
			sousGroup = Arrays.copyOf(sousGroup, 2*k);
			isheadGroup = Arrays.copyOf(isheadGroup, 2*k);
		}
	}
	
	public boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // A connection still being set up counts as online.
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}
	
	public void afficheMessage (String mess)
	{

		EditText txtsaisie = new EditText(this);

		AlertDialog.Builder boite3 = new AlertDialog.Builder(this);
		boite3.setTitle("CamerUpdate");
		boite3.setIcon(R.drawable.ic_launcher);

		boite3.setMessage(mess);

		// The button has no action of its own; pressing it just closes the dialog.
		boite3.setNegativeButton("OK",new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{


			}
		});

		boite3.show();
	}
	

	// Création de données bidons (exemple)
	public void createData() {
		// Fills rows 0 to 4 of groups, types, liens, descs and nivs, and gives each of the first
		// four arrays five children.
		for (int j = 0; j < 5; j++) {
			Group group = new Group("Testerr sdsv wefwe wewewe d dsj diks ksdj sdjdf dd sdsdd sdfd dkf sdfksdjfd kdsjd dskdjsd" + j);
			Group type = new Group("web" + j);
			Group lien = new Group("lien" + j);
			Group desc = new Group("desc" + j);
			Group niv = new Group("niv" + j);
			
			for (int i = 0; i < 5; i++) {
				group.children.add("SubItemiciwefwfwewefwefwefwwfewfwefewfwewwewew" + i);
				type.children.add("web" + i);
				lien.children.add("lien" + i);
				desc.children.add("desc" + i);
			}
			groups.append(j, group);
			types.append(j, type);
			liens.append(j, lien);
			descs.append(j, desc);
			nivs.append(j, niv);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	// Pour le choix du menu
        // No item is handled here; every selection goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

	@Override
	public void onClick(View arg0) {
		
	}

	

}
