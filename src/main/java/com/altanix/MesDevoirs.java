/*
 * Lists the devoirs stored in DevoirsBD and opens a Tchat screen for the one tapped. onCreate
 * turns each Devoir into a map whose keys match the SimpleAdapter columns, picking an icon from
 * its discipline. When the store returns null, it shows a toast and starts MainActivityEpreuve
 * instead. The menu can wipe both DevoirsBD and MessagesBD and restart this screen, open
 * DevoirsOnline or Infos, or close it.
 */
package com.altanix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MesDevoirs extends CustomWindow {// Classe pour la classe tchat	

	
	/**
	 * Both stores are opened in onCreate and used again by the delete-all menu entry.
	 */
	DevoirsBD db;
	MessagesBD dbm;
	private ListView maListViewPerso;


	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mes_devoirs);

		maListViewPerso = (ListView)findViewById(R.id.listviewperso);		//On déclare la ListView

		//Title
		title = ((TextView) findViewById(R.id.title));
		title.setText("Mes ClassTchats");

		//Create a List<HashMap<String,String>> in your project. 
		//It will contain the part of the text/string or image as text to be shown in element and as id for that element, link for this element. 
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();

		dbm = new MessagesBD(this);
		db = new DevoirsBD(this);
		// A null result takes the else branch below; a non-null list, even an empty one, is shown
		// as it is.
		List<Devoir> listed = db.getAllDevoir2();
		if(listed!=null)
		{
			for (Devoir devoir : listed) {
				if (devoir!=null) {
					HashMap<String, String> map = new HashMap<String, String>();

					// "iddevoir" is not bound to any view; it is carried only so the click handler
					// can pass it on.
					map.put("iddevoir", devoir.getFile());
					map.put("titre", devoir.getTitre());
					map.put("niveau",devoir.getNiveau());
					// Shown as the student's score over the total, for example "7 / 10".
					map.put("score",devoir.getScoreEleve()+" / "+devoir.getScoreTotal());
					// Only etat 1 counts as finished; any other value is shown as not finished.
					if (devoir.getEtat()==1) {
						map.put("etat","Etat: termine");
					}
					else {
						map.put("etat","Etat: Non termine");
					}
					
					// Disciplines are compared ignoring case, so "SVT" and "svt" get the same
					// icon, and any unlisted code falls back to autre. The drawable id is stored
					// as a string, which SimpleAdapter turns back into an image resource.
					if (devoir.getDiscipline().equalsIgnoreCase("svt")) {
						map.put("img",String.valueOf(R.drawable.svt));
					}
					else if (devoir.getDiscipline().equalsIgnoreCase("chim")) {
						map.put("img",String.valueOf(R.drawable.chim));
					}
					else if (devoir.getDiscipline().equalsIgnoreCase("geo")) {
						map.put("img",String.valueOf(R.drawable.geo));
					}
					else if (devoir.getDiscipline().equalsIgnoreCase("his")) {
						map.put("img",String.valueOf(R.drawable.his));
					}
					else if (devoir.getDiscipline().equalsIgnoreCase("lang")) {
						map.put("img",String.valueOf(R.drawable.lang));
					}
					else if (devoir.getDiscipline().equalsIgnoreCase("math")) {
						map.put("img",String.valueOf(R.drawable.math));
					}
					else if (devoir.getDiscipline().equalsIgnoreCase("phys")) {
						map.put("img",String.valueOf(R.drawable.phys));
					}
					else if (devoir.getDiscipline().equalsIgnoreCase("info")) {
						map.put("img",String.valueOf(R.drawable.info));
					}
					else {
						map.put("img",String.valueOf(R.drawable.autre));
					}

					listItem.add(map);
				}
			}
		}
		else
		{
			Toast.makeText(this, "Votre répertoire ClassTchat est vide.",Toast.LENGTH_LONG).show();
			// This activity is not finished here, so it stays under MainActivityEpreuve with an
			// empty list.
			Intent intent = new Intent(this, MainActivityEpreuve.class);
			startActivity(intent);
		}


		//Create an simple adapter (SimpleAdapter) for adding and showing itens in your ListView 
		SimpleAdapter mSchedule = new SimpleAdapter (this.getBaseContext(),
				listItem, R.layout.affichageitem,
				new String[] {"img", "titre","niveau", "score", "etat"}, new int[] {R.id.img, R.id.titre,R.id.niveau, R.id.score, R.id.etat});

		maListViewPerso.setAdapter(mSchedule);

		maListViewPerso.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// The item returned is the same HashMap that was added to listItem.
				HashMap<String, String> map = (HashMap<String, String>) maListViewPerso.getItemAtPosition(position);


				Intent intent = new Intent(MesDevoirs.this, Tchat.class);
				// Tchat receives the devoir's file value under the key "iddev".
				intent.putExtra("iddev", map.get("iddevoir"));
				startActivity(intent);

			}  
		});                              


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.menu_mesdevoirs, menu);
		// This relies on the first item of the inflated menu having a submenu.
		menu.getItem(0).getSubMenu().setHeaderIcon(R.drawable.option_white);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {					//Pour le menu

		switch (item.getItemId()) {

		case (R.id.option):
		{	
			// The option item only opens its submenu, so there is nothing more to do.
			return true;
		}

		case (R.id.menu_tchat2):
		{	
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			/********** On ajuste l'icone ***********/
			builder.setIcon(R.drawable.ic_launcher);
			/********** On ajuste le message ***********/
			builder.setMessage("Voulez vous vraiment tout supprimer ?");
			builder.setPositiveButton("OUI", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					// Both stores are reset, then MesDevoirs is started again so the list reloads,
					// in place of this instance.
					dbm.onUpgrade();
					db.onUpgrade();
					Intent intent2 = new Intent(MesDevoirs.this, MesDevoirs.class);
					startActivity(intent2);
					finish();
				}
			});
			builder.setNegativeButton("NON", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			builder.show();
			// Returns right after showing the dialog; the deletion itself happens only in the OUI
			// callback.
			return false;
		}

		case (R.id.menu_tchat4):
		{	
			Intent intent4 = new Intent(MesDevoirs.this, DevoirsOnline.class);
			startActivity(intent4); 

			return true;
		}

		case (R.id.menu_tchat5):
		{	
			Intent intent5 = new Intent(MesDevoirs.this, Infos.class);
			startActivity(intent5); 

			return true;
		}

		case (R.id.quitter):
		{	

			finish();
			return true;

		}
		}
		// Any item not matched above is reported as unhandled.
		return false;
	}

}
