/*
 * Shows one page of a paginated listing fetched as JSON and lets the user page through it or open
 * an entry. onCreate takes the sheet number from the intent and, when a connection is reported,
 * starts ChargementPage. That task downloads the JSON on a worker thread into jsonStr, then builds
 * the screen on the UI thread. The "info" block sets page, total, prec and suiv, which the
 * previous and next buttons use to relaunch this activity on another sheet. Tapping an item opens
 * DevoirsOnlineI for that item's num, and when offline a retry button relaunches with the same
 * sheet.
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevoirsOnline extends CustomWindow implements View.OnClickListener  {
	private ListView maListViewPerso;
	TextView entete_e;
	TextView pagei_e;
	Button Button1;
    Button Button2;
	
	String jsonStr;
    JSONArray info = null;
    JSONArray classes = null;
    ServiceHandler sh = new ServiceHandler();
    /**
     * Used when the intent carries no extras, so a plain launch loads the "index" sheet.
     */
    String numFeuille = "index";
    String entete = "ClassTchats actuellement disponibles! ";
    String type = "";
    /**
     * prec and suiv are derived from page once a page has loaded (page 3 gives prec 2 and suiv 4)
     * and stay 0 until then.
     */
    int prec = 0;
    int suiv = 0;
    int page = 0;
    int total = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chargement);
               
        title = (TextView)findViewById(R.id.title);
		title.setText("ClassTchats disponibles");
        
        Bundle extras = getIntent().getExtras();
    	if (extras != null) {
    		numFeuille = extras.getString("numFeuille");
    	}
        // When offline, the info_connexion layout replaces the loading screen, and its button
        // starts a fresh instance that keeps the same numFeuille.
        if (isOnlinee(this)) {
        	new ChargementPage().execute();
        }
        else {
        	setContentView(R.layout.info_connexion);
        	
        	Button Button1 = (Button) findViewById(R.id.actualiser);
    		Button1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(DevoirsOnline.this, DevoirsOnline.class);
					intent.putExtra("numFeuille", numFeuille);
					startActivity(intent);
				}
			});
        }
    }

	/**
	 * Button1 and Button2 are assigned only in onPostExecute, so these comparisons can match only
	 * after a page has loaded. Each press starts a new instance, and the current one stays on the
	 * back stack.
	 */
	public void onClick(View v) {
		if (v == Button1) {
			Intent intent = new Intent(this, DevoirsOnline.class);
			intent.putExtra("numFeuille", String.valueOf(prec));
			startActivity(intent);
		}
		else if (v == Button2) {
			Intent intent = new Intent(this, DevoirsOnline.class);
			intent.putExtra("numFeuille", String.valueOf(suiv));
			startActivity(intent);
		}
	}
	
	/**
	 * doInBackground runs on a worker thread and only stores the response in jsonStr.
	 * onPostExecute then runs on the UI thread, where all parsing and view work happens, so the
	 * shared field is read only after the download has finished.
	 */
	private class ChargementPage extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
					
			 // Making a request to url and getting response
            jsonStr = sh.makeServiceCall(racine+"classtchat/fr/soft/json/"+numFeuille+"_"+hclasse+".json", 1);
            return null;
		}

		
		@Override
		protected void onPostExecute(Object result) {
			
			try {
	            // The same string is parsed twice, once for "info" and once for "classes". A
	            // failure in either block only prints the stack trace and leaves the defaults in
	            // place: page 0 or an empty list.
	            JSONObject jsonObj = new JSONObject(jsonStr);
	            info = jsonObj.getJSONArray("info");
	            // If "info" holds several entries, each one overwrites the fields, so the last
	            // entry wins.
	            for (int i = 0; i < info.length(); i++) {
	                JSONObject c = info.getJSONObject(i);
	
	                type = c.getString("type");
	                page = Integer.parseInt(c.getString("page"));
	                total = Integer.parseInt(c.getString("total"));
	                prec = page - 1;
	                suiv = page + 1;
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        
			setContentView(R.layout.mes_devoirs_online_0i);
			
			maListViewPerso = (ListView) findViewById(R.id.listviewperso);
	
			entete_e = (TextView) findViewById(R.id.entete);
			entete_e.setText(entete);
			
			pagei_e = (TextView) findViewById(R.id.pagei);
			Button1 = (Button) findViewById(R.id.bprec);
			Button1.setOnClickListener(DevoirsOnline.this);
			Button2 = (Button) findViewById(R.id.bsuiv);
			Button2.setOnClickListener(DevoirsOnline.this);
			// A single page hides the indicator; otherwise page 2 of 5 shows " [ page 2/5 ]".
			if (page == 1 && total == 1) {
				pagei_e.setText("");
			}
			else {
				pagei_e.setText(" [ page "+page+"/"+total+" ]");
			}
                
			//Création de la ArrayList qui nous permettra de remplir la listView
			ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
	
	        //On déclare la HashMap qui contiendra les informations pour un item
	        HashMap<String, String> map;
	
	        
	        try {
	            JSONObject jsonObj = new JSONObject(jsonStr);
	            classes = jsonObj.getJSONArray("classes");
	            for (int i = 0; i < classes.length(); i++) {
	                JSONObject c = classes.getJSONObject(i);
	
	                //Création d'une HashMap pour insérer les informations d'un item de notre listView
	                map = new HashMap<String, String>();
	                map.put("num", c.getString("num"));
	                map.put("titre", decode(c.getString("titre")));
	                map.put("niveau", c.getString("niveau"));
	                map.put("desc", decode(c.getString("desc")));           
	                map.put("numlast", c.getString("numlast"));           
	                //on insère la référence à l'image (convertie en String car normalement c'est un int) que l'on récupérera dans l'imageView de l'item
	                String img = c.getString("img");
	                // Only "svt" gets its own drawable. Every other code, "info" included, falls
	                // back to the info drawable, and the id is stored as a String because
	                // SimpleAdapter binds it by name.
	                if (img.equalsIgnoreCase("svt")) {
	                    map.put("img", String.valueOf(R.drawable.svt));
	                }
	                else if (img.equalsIgnoreCase("info")) {
	                    map.put("img", String.valueOf(R.drawable.info));
	                }
	                else {
	                	map.put("img", String.valueOf(R.drawable.info));
	                }
	                //enfin on ajoute cette hashMap dans la arrayList
	                listItem.add(map);
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        	        
	        //Création d'un SimpleAdapter qui se chargera de mettre les items présents dans notre list (listItem) dans la vue affichageitem_online_0
	        SimpleAdapter mSchedule = new SimpleAdapter (DevoirsOnline.this, listItem, R.layout.affichageitem_online_0,
	               new String[] {"img", "titre", "niveau", "desc"}, new int[] {R.id.img, R.id.titre, R.id.niveau, R.id.desc});
	
	        //On attribue à notre listView l'adapter que l'on vient de créer
	        maListViewPerso.setAdapter(mSchedule);
	        
	        //Enfin on met un écouteur d'évènement sur notre listView
	        maListViewPerso.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
	                //on récupère la HashMap contenant les infos de notre item (titre, description, img)
	                HashMap<String, String> map = (HashMap<String, String>) maListViewPerso.getItemAtPosition(position);
	                
	                Intent intent = new Intent(DevoirsOnline.this, DevoirsOnlineI.class);
	                intent.putExtra("numFeuille", map.get("num"));
	                // A titre of "Maths" with niveau "3e" gives the header "Maths -> 3e", which
	                // DevoirsOnlineI shows above its list.
	                intent.putExtra("entete", map.get("titre")+" -> "+(map.get("niveau")));
	    		   	startActivity(intent);
	            }
	        });
           
		}
	}

	/**
	 * Reports true when an active network exists and is connected or still connecting; no active
	 * network gives false.
	 */
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	
	
	
	/**
	 * Builds the options menu from R.layout.menu; returning true makes it shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.layout.menu, menu);
		return true;
	}
	

	/**
	 * Only the quitter item is handled, by finishing this activity. Any other id returns false, so
	 * it is not consumed here.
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
