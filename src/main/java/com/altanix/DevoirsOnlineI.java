/*
 * Lists the entries of one class sheet that are not yet stored in the local DevoirsBD database and
 * lets the user download one. ChargementPage fetches the sheet JSON on a worker thread, then on
 * the UI thread drops the entries that showOneWithFile finds. If nothing remains, it moves on to
 * the next sheet or to MesDevoirs. Tapping an entry builds a Devoir, and ChargementClass inserts
 * it into the database and saves its exercise JSON to a private file before opening Tchat.
 * numFeuille and entete arrive as extras and are passed on whenever this activity relaunches
 * itself.
 */
package com.altanix;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevoirsOnlineI extends CustomWindow implements View.OnClickListener {
	private ListView maListViewPerso;
	TextView entete_e;
	TextView pagei_e;
	Button Button1;
    Button Button2;
	
	String jsonStr;
    JSONArray info = null;
    JSONArray classes = null;
    ServiceHandler sh = new ServiceHandler();
    String numFeuille = "";
    String entete = "";
    String type = "";
    int prec = 0;
    int suiv = 0;
    int page = 0;
    int total = 0;
    /**
     * Created in onCreate before the download starts, because onPostExecute needs it to filter out
     * entries that are already stored.
     */
    DevoirsBD dbd;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.chargement);
               
        title = (TextView)findViewById(R.id.title);
		title.setText("ClassTchats disponibles");
        
        Bundle extras = getIntent().getExtras();
    	if (extras != null) {
    		numFeuille = extras.getString("numFeuille");
    		entete = extras.getString("entete");
    	}
    	
    	// Opened before the connectivity check so that it exists on both the online and offline
    	// paths.
    	dbd = new DevoirsBD(this);
    	
        if (isOnlinee(this)) {
        	new ChargementPage().execute();
        }
        else {
        	setContentView(R.layout.info_connexion);
        	
        	Button Button1 = (Button) findViewById(R.id.actualiser);
    		Button1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(DevoirsOnlineI.this, DevoirsOnlineI.class);
					intent.putExtra("numFeuille", numFeuille);
					intent.putExtra("entete", entete);
					startActivity(intent);
				}
			});
        }
    }

	/**
	 * Button1 goes back to DevoirsOnline with no extras, which makes that screen load its "index"
	 * sheet. Button2 opens the next class sheet and keeps the current header.
	 */
	public void onClick(View v) {
		if (v == Button1) {
			Intent intent = new Intent(this, DevoirsOnline.class);
			startActivity(intent);
		}
		else if (v == Button2) {
			Intent intent = new Intent(this, DevoirsOnlineI.class);
			intent.putExtra("numFeuille", String.valueOf(suiv));
			intent.putExtra("entete", entete);
			startActivity(intent);
		}
	}
	
	private class ChargementPage extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
					
			 // Making a request to url and getting response
           jsonStr = sh.makeServiceCall(racine+"classtchat/fr/soft/json/class/"+numFeuille+".json", 1);
           return null;
		}

		
		@Override
		protected void onPostExecute(Object result) {
			
			try {
	            JSONObject jsonObj = new JSONObject(jsonStr);
	            info = jsonObj.getJSONArray("info");
	            for (int i = 0; i < info.length(); i++) {
	                JSONObject c = info.getJSONObject(i);
	
	                type = c.getString("type");
	                // As in the listing screen, the last "info" entry wins, and suiv becomes page
	                // + 1.
	                page = Integer.parseInt(c.getString("page"));
	                total = Integer.parseInt(c.getString("total"));
	                prec = page - 1;
	                suiv = page + 1;
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        
			setContentView(R.layout.mes_devoirs_online_1p);
			
			maListViewPerso = (ListView) findViewById(R.id.listviewperso);
	
			entete_e = (TextView) findViewById(R.id.entete);
			entete_e.setText(entete);
			
			pagei_e = (TextView) findViewById(R.id.pagei);
			if (page == 1 && total == 1) {
				pagei_e.setText(" ");
			}
			else {
				pagei_e.setText(" ");
			}
			
			Button1 = (Button)findViewById(R.id.bprec);
   		 	Button1.setOnClickListener(DevoirsOnlineI.this);
			Button2 = (Button)findViewById(R.id.bsuiv);
			Button2.setOnClickListener(DevoirsOnlineI.this);
                
			ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
	        HashMap<String, String> map;
	
	        
	        try {
	            JSONObject jsonObj = new JSONObject(jsonStr);
	            classes = jsonObj.getJSONArray("classes");
	            for (int i = 0; i < classes.length(); i++) {
	                JSONObject c = classes.getJSONObject(i);
	                // Only classes not yet stored locally are listed
	                Devoir prof = dbd.showOneWithFile(c.getString("num"));
	                if (prof == null) {
		                map = new HashMap<String, String>();
		                map.put("num", c.getString("num"));
		                map.put("titre", decode(c.getString("titre")));
		                map.put("niveau", c.getString("niveau"));
		                map.put("desc", decode(c.getString("desc")));
		                map.put("prof", c.getString("prof"));           
		                // The raw image code is kept as img_name because the Devoir built on click
		                // needs it, while img holds the drawable id for the adapter.
		                map.put("img_name", c.getString("img"));           
		                String img = c.getString("img");
		                // The match ignores case, so "Math" and "MATH" both select the math
		                // drawable. Any code not listed gets the autre drawable.
		                if (img.equalsIgnoreCase("svt")) {
		                    map.put("img", String.valueOf(R.drawable.svt));
		                }
		                else if (img.equalsIgnoreCase("chim")) {
		                    map.put("img", String.valueOf(R.drawable.chim));
		                }
		                else if (img.equalsIgnoreCase("geo")) {
		                    map.put("img", String.valueOf(R.drawable.geo));
		                }
		                else if (img.equalsIgnoreCase("his")) {
		                    map.put("img", String.valueOf(R.drawable.his));
		                }
		                else if (img.equalsIgnoreCase("lang")) {
		                    map.put("img", String.valueOf(R.drawable.lang));
		                }
		                else if (img.equalsIgnoreCase("math")) {
		                    map.put("img", String.valueOf(R.drawable.math));
		                }
		                else if (img.equalsIgnoreCase("phys")) {
		                    map.put("img", String.valueOf(R.drawable.phys));
		                }
		                else if (img.equalsIgnoreCase("info")) {
		                    map.put("img", String.valueOf(R.drawable.info));
		                }
		                else {
		                    map.put("img", String.valueOf(R.drawable.autre));
		                }
		                listItem.add(map);
	                }
	            }
	            // Runs when the array is empty or every entry is already stored locally. suiv
	            // stays at its initial 0 only if "info" set nothing (or page was -1), and then
	            // MesDevoirs opens instead of the next sheet. This activity is not finished either
	            // way, and a JSONException above skips this step entirely.
	            if (listItem.size() < 1) {
	            	if (suiv != 0) {
						Intent intent = new Intent(DevoirsOnlineI.this, DevoirsOnlineI.class);
				    	intent.putExtra("numFeuille", String.valueOf(suiv));
				    	intent.putExtra("entete", entete);
						startActivity(intent);
	            	}
	            	else {
						Intent intent = new Intent(DevoirsOnlineI.this, MesDevoirs.class);
						startActivity(intent);
	            	}
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        	        
	        // Keys and view ids pair by position, so the prof value is shown in the R.id.titre
	        // view rather than titre.
	        SimpleAdapter mSchedule = new SimpleAdapter (DevoirsOnlineI.this, listItem, R.layout.affichageitem_online_1,
	                new String[] {"img", "prof", "niveau", "desc"}, new int[] {R.id.img, R.id.titre, R.id.niveau, R.id.desc});
	
	        maListViewPerso.setAdapter(mSchedule);
	        
	        //Enfin on met un écouteur d'évènement sur notre listView
	        maListViewPerso.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
	                //on récupère la HashMap contenant les infos de notre item (titre, description, img)
	                HashMap<String, String> map = (HashMap<String, String>) maListViewPerso.getItemAtPosition(position);
	                
	                // Swaps in the loading layout while ChargementClass runs, so the list cannot
	                // be tapped again.
	                setContentView(R.layout.chargement);
	                
	                // Uses the map's num, desc, img_name and prof. The remaining arguments are
	                // fixed empty strings, "00:15:00" and zeros.
	                Devoir devoir = new Devoir(map.get("num"), map.get("desc"), "", map.get("img_name"), "", map.get("prof"), "00:15:00", 0, 0, 0, 0, 0);
	                ChargementClass cc = new ChargementClass(devoir);
	                cc.execute();
	            }
	        });
           
		}
	}

	/**
	 * doInBackground inserts the record and downloads its exercise file off the UI thread.
	 * onPostExecute then opens Tchat with the file id.
	 */
	private class ChargementClass extends AsyncTask {

		private Devoir devoir;
		
		public ChargementClass(Devoir d) {
			devoir = d;
		}
		
		@Override
		protected Object doInBackground(Object... arg0) {
			
			// A separate DevoirsBD instance, not the dbd field, is opened for the insert.
			DevoirsBD db = new DevoirsBD(DevoirsOnlineI.this);
			db.insertDevoir(devoir);
			
			// saveJson calls sh.makeServiceCall, the same request call the page load makes in its
			// background step, so it runs inside doInBackground.
			saveJson(devoir.getFile());
			
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

				Intent intent = new Intent(DevoirsOnlineI.this, Tchat.class);
    			intent.putExtra("iddev", devoir.getFile());
    			DevoirsOnlineI.this.startActivity(intent);
    			// Finishing removes this listing from the back stack, so going back from Tchat
    			// skips it.
    			finish();
		    	
		}
	}
	
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	    
	/**
	 * For file "42" this fetches .../json/exos/42.json and stores the response as the private file
	 * "42.json" through WriteSettings.
	 */
	public void saveJson(String file) {
		
		String ElementSet = sh.makeServiceCall(racine+"classtchat/fr/soft/json/exos/"+file+".json", 1);
		
		this.WriteSettings(this, ElementSet, file+".json");
	}
	
	/**
	 * Reads a whole private file into a String in 255-char chunks. Any exception, such as a
	 * missing file, is swallowed and yields "".
	 */
	@Override
	public String ReadSettings(Context context, String file){
        FileInputStream fIn = null;
        InputStreamReader isr = null;

        char[] inputBuffer = new char[255];
        StringBuilder read = new StringBuilder();
        int count;
        String data = "";
		try {
			fIn = context.openFileInput(file);
			isr = new InputStreamReader(fIn);
			while ((count = isr.read(inputBuffer)) != -1) {
				// Only count characters are appended, because the final read usually fills less
				// than the full buffer.
				read.append(inputBuffer, 0, count);
			}
			isr.close();
			data = read.toString();
		}
		catch (Exception e) {
			
		}
		return data;
    }
	
	/**
	 * MODE_PRIVATE replaces any existing content of the file. Exceptions are swallowed, so the
	 * caller cannot tell whether the write succeeded.
	 */
	public void WriteSettings(Context context, String data, String file) {
		FileOutputStream fOut = null;
        OutputStreamWriter osw = null;

        try{
	        fOut = context.openFileOutput(file, MODE_PRIVATE);
	        osw = new OutputStreamWriter(fOut); 
	        osw.write(data);
            osw.flush();

        } catch (Exception e) {
        	
        } finally {
        	// The finally block closes the writer and then the stream, each only if it was opened.
        	// This also covers a failure between opening the file and creating the writer.
        	try {
        		if (osw != null) osw.close();
				if (fOut != null) fOut.close();
	        } catch (IOException e) {}
        }
    }
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.layout.menu, menu);
		return true;
	}
	

	/**
	 * Only the quitter item is handled, by finishing this activity. Other ids return false and are
	 * not consumed here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retour = false;
		switch(item.getItemId()) {
		case R.id.quitter:
			finish();
			retour = true;
			break;
		}
		
		return retour;
	}

	
	
}
