/*
 * Entry screen that checks the saved profile in info.txt and then moves on to MesDevoirs. On first
 * launch, with no readable file, it writes a default record; otherwise it splits the stored
 * record. Both paths start MesDevoirs and call finish(). The button and level spinner are still
 * set up afterwards, and onClick saves a short pseudo;code;;;; record before opening
 * DevoirsOnline. saveJson downloads a named JSON document into a same-named private file. The
 * tester methods drive the database helper classes with sample Devoir and Message rows.
 */
package com.altanix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class MainActivity extends CustomWindow implements View.OnClickListener  {

	private EditText e_pseudo ;
	Button Button1, Button2 ;
	Spinner spinner ;
	String info = ";;;;;" ;
	String pseudo = "" ;
	String classe = "" ;
	String email = "" ;
	String nom = "" ;
	String pays = "" ;
	/**
	 * One ServiceHandler is created with the activity and shared by every saveJson call.
	 */
	ServiceHandler sh = new ServiceHandler();
	/**
	 * Assigned only in testerDevoir2 and testerMessage2, and null until one of them runs.
	 */
	DevoirsBD db ;
	MessagesBD dbm ;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		title = (TextView)findViewById(R.id.title);
		title.setText("ClassTchat");

		e_pseudo = (EditText)findViewById(R.id.pseudo);

		Button1 = (Button)findViewById(R.id.active_n);
		//add button listener
		Button1.setOnClickListener(this);

		//DEBUT DE LECTURE DU FICHIER
    	info = ReadSettings(this, "info.txt");
    	// ReadSettings returns "" only when opening or reading info.txt threw, which is how a
    	// first launch is detected here.
    	if(info.equalsIgnoreCase(""))
    	{
    		// Default record: empty pseudo, "Terminale" in the second field and the rest empty.
    		// The next launch reads it as non-empty and takes the else branch.
    		info = ";Terminale;;;;" ;
    		WriteSettings(this, info, "info.txt");
    		Intent i = new Intent(this,MesDevoirs.class); 
    		startActivity(i); 
    		finish(); 
    	}
    	else
    	{
    		// The count guards keep a record with fewer pieces from throwing; absent fields stay
    		// "".
    		String[] infos = info.split(";") ;
            int count = infos.length;
            if(count>=1) pseudo = infos[0];
            if(count>=2) email = infos[1];
            if(count>=3) nom = infos[2];
            if(count>=4) pays = infos[3];
            if(count>=5) classe = infos[4];

    		// Like the first-launch branch, this one starts MesDevoirs and finishes, whatever the
    		// record holds.
    		Intent i = new Intent(this,MesDevoirs.class); 
    		startActivity(i); 
    		finish(); 
    	}

    		// finish() only marks the activity to close, so onCreate carries on and the spinner is
    		// built anyway.
    		spinner = (Spinner)findViewById(R.id.spinner1);

            // Spinner Drop down elements
            List<String> list = new ArrayList<String>();
    		// This is the fallback selection. It is "Elève de Terminale", or 0 if no label
    		// matches.
    		int positionDefaut = 0;
            // If several labels match "Elève de Terminale", the last one wins.
            for (int i=0;i<niveauSpinner.length;i++){
        		list.add(niveauSpinner[i]);
        		if(niveauSpinner[i].equalsIgnoreCase("Elève de Terminale"))
        			positionDefaut = i;
        	}
    		// Creating adapter for spinner
    		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
    		// Drop down layout style - list view with radio button
    		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		// attaching data adapter to spinner
    		spinner.setAdapter(dataAdapter);

    		// Set the default value on the Spinner view
    		spinner.setSelection(positionDefaut);


	}




	@Override
	public void onClick(View src) {
		if (src == Button1) {
			// Only the pseudo is read from the form; email, name and country are saved as empty
			// fields.
			pseudo = ""+e_pseudo.getText() ;
			if(!pseudo.equalsIgnoreCase("")){
				String classe = String.valueOf(spinner.getSelectedItem());
				String classeRef = "" ;
        		// Maps the displayed label back to its code by position; with no match, classeRef
        		// stays "".
        		for (int i=0;i<niveauSpinner.length;i++){
        			if(niveauSpinner[i].equalsIgnoreCase(classe))
        				classeRef = niveauSpinnerRef[i]; 
        		}

		    	// Example: pseudo "toto" with code C gives "toto;C;;;;", the field order Infos
		    	// reads. Because the write replaces the file, any earlier email, name or country
		    	// is dropped.
		    	info = pseudo+";"+classeRef+";;;;" ;
		    	WriteSettings(this, info, "info.txt");

		    	// The record is written before DevoirsOnline starts, so it is already in info.txt
		    	// when that screen opens.
		    	Intent i = new Intent(this,DevoirsOnline.class); 
		        		startActivity(i); 
		        		finish(); 

			}
			else
				Toast.makeText(this, "Entrez votre Pseudo avant de continuer",
						Toast.LENGTH_SHORT).show();

		}

	}

   public void saveJson(String file) 
    {
    	// Example: file "devoirs" fetches racine + "classtchat/fr/soft/json/devoirs.json" and
    	// stores the response in the private file devoirs.json, replacing any earlier copy.
    	String jsonStr = sh.makeServiceCall(racine+"classtchat/fr/soft/json/"+file+".json", 1);
    	WriteSettings(this, jsonStr, file+".json");
    }

    @Override
    public String ReadSettings(Context context, String file)
    {
    	FileInputStream fIn = null;
    	// Only one read into this 255-char buffer is made, so a longer file such as a saved JSON
    	// document comes back cut to its first 255 chars.
    	char[] inputBuffer = new char[255];
    	String data = "";

    	try
    	{
    		fIn = context.openFileInput(file);
    		InputStreamReader isr = new InputStreamReader(fIn);
    		isr.read(inputBuffer);
    		isr.close();

    		data = new String(inputBuffer);
    	}
    	catch (Exception e)
    	{
    	}

    	return data;

    }

    public void WriteSettings(Context context, String data, String file)
    {
    	FileOutputStream fOut = null;
    	OutputStreamWriter osw = null;

    	try
    	{
    		// MODE_PRIVATE overwrites the file; every exception is swallowed, so callers get no
    		// sign of a failed write.
    		fOut = context.openFileOutput(file, MODE_PRIVATE);
    		osw = new OutputStreamWriter(fOut);
    		osw.write(data);
    		osw.flush();
    	}
    	catch (Exception e)
    	{
    	}

    	finally
    	{
    	   try
	       {
    		   if (osw != null) osw.close();
    	       if (fOut != null) fOut.close();
    	   } catch (IOException e)
	       {
    	   }
    	}
    }

    /**
     * Runs one round trip through DevoirsBDD on a sample row. It inserts the row, looks it up by
     * its own title, renames it to "reproduction" and updates it by id. It then finds it by that
     * name, deletes it by id, and shows a toast saying whether a lookup by "reproduction" still
     * finds a row.
     */
    public void testerDevoir(){
    	
    	// ajout
        DevoirsBDD devoirsBdd = new DevoirsBDD(this);
                
        Devoir devoir = new Devoir("1001", "reproduction","Reproduction sexuée et type de reproduction","Sciences de la vie et de la terre","Terminale", "sciences","00:15:00", 20, 15, 20, 12, 0);
        // open() comes before the first insert and close() after the last query; all helper calls
        // sit between the two.
        devoirsBdd.open();
        devoirsBdd.insertDevoir(devoir);
        
        //lecture
        Devoir devoirFromBdd = devoirsBdd.getDevoirWithTitre(devoir.getTitre());
        if(devoirFromBdd != null){
        	Toast.makeText(this, devoirFromBdd.toString(), Toast.LENGTH_LONG).show();
        	// Modif
            devoirFromBdd.setTitre("reproduction");
            // After this rename, the lookup below by "reproduction" targets this same row.
            devoirsBdd.updateDevoir(devoirFromBdd.getId(), devoirFromBdd);
        }

        //lecture
        devoirFromBdd = devoirsBdd.getDevoirWithTitre("reproduction");
        if(devoirFromBdd != null){
        	Toast.makeText(this, devoirFromBdd.toString(), Toast.LENGTH_LONG).show();
        	// suppression
        	devoirsBdd.removeDevoirWithID(devoirFromBdd.getId());
        }

        
        //Pour vérifier que l'on a bien supprimé le devoir de la BDD :
        if(devoirsBdd.getDevoirWithTitre("reproduction") == null)
            Toast.makeText(this, "Ce devoir n'existe pas dans la BDD", Toast.LENGTH_LONG).show();
        else
        	Toast.makeText(this, "Ce devoir existe dans la BDD", Toast.LENGTH_LONG).show();
        
        devoirsBdd.close();
    	
    }
    
    
        /**
         * Puts a new DevoirsBD in the db field and calls its onUpgrade() before inserting two
         * sample Devoir rows, so they go into whatever state onUpgrade leaves.
         */
        public void testerDevoir2(){
        	
	         db = new DevoirsBD(this);
	         db.onUpgrade() ;
	         Devoir devoir = new Devoir("1002","ici c est un texte de description qui ne demande pas de reponse","Reproduction sexuée et type de reproduction2","Sciences de la vie et de la terre","Terminale", "sciences","00:15:00", 20, 15, 20, 4, 0);
	         Devoir devoir2 = new Devoir("1003","ici c est un texte de description qui ne demande pas de reponse et qui provient du prof","","Sciences de la vie et de la terre","Terminale", "sciences","00:15:00", 20, 15, 20, 4, 0);
	         db.insertDevoir(devoir);
	         db.insertDevoir(devoir2);

         }
        
        
        /**
         * Same pattern for messages: a new MessagesBD in dbm and onUpgrade() first, then
         * message01, message21, message31 and message41 are inserted in that order.
         */
        public void testerMessage2(){
        	
        	dbm = new MessagesBD(this);
        	dbm.onUpgrade() ;
        	
     		Message message01 = new Message("a1", "ici c est un texte de description qui ne demande pas de reponse", "", 0, "", 0, 0, 2, 2, "00:15:00",0,0);
     		Message message02 = new Message("a2", "ici c est un texte de description qui ne demande pas de reponse et qui provient du prof", "", 0, "", 0, 0, 2, 2, "00:15:00",0,0);

     		Message message11 = new Message("a2", "image.png", "", 1, "", 0, 0, 2, 2, "00:15:00",0,0);

     		Message message21 = new Message("a1", "Vrai Faux ici c est un texte de description qui ne demande pas de reponse", "0", 2, "", 0, 0, 2, 2, "00:15:00",0,0);
     		Message message22 = new Message("a2", "Vrai Faux ici c est un texte de description qui ne demande pas de reponse et qui provient du prof", "1", 2, "", 0, 0, 2, 2, "00:15:00",0,0);
     		Message message31 = new Message("a1", "Oui Non ici c est un texte de description qui ne demande pas de reponse", "0", 3, "", 0, 0, 2, 2, "00:15:00",0,0);
     		Message message32 = new Message("a2", "Oui Non ici c est un texte de description qui ne demande pas de reponse et qui provient du prof", "1", 3, "", 0, 0, 2, 2, "00:15:00",0,0);
     		// This sample packs several items into a single string, separated by "@-@", in both
     		// its second and third arguments.
     		Message message41 = new Message("", "List ici c est un texte de description qui ne demande pas de reponse@-@chien@-@chat@-@souris", "1@-@2", 4, "", 0, 0, 2, 2, "00:15:00",0,0);
     		Message message51 = new Message("a1", "Reponse Number ici c est un texte de description qui ne demande pas de reponse", "0", 5, "", 0, 0, 2, 2, "00:15:00",0,0);
     		Message message61 = new Message("a2", "reeponse texte ici c est un texte de description qui ne demande pas de reponse et qui provient du prof", "1", 6, "", 0, 0, 2, 2, "00:15:00",0,0);
        	dbm.insertMessage(message01);
        	dbm.insertMessage(message21);
        	dbm.insertMessage(message31);
        	dbm.insertMessage(message41);
         }
    
    /**
     * Same round trip as testerDevoir for MessagesBDD, keyed on the statement text. It inserts,
     * finds the message by getEnonce(), sets the statement to "En quoi consiste" and updates it by
     * id. It then finds it by that text, deletes it by id, and shows a toast saying whether it is
     * gone.
     */
    public void testerMessage(){
    	
    	// ajout
        MessagesBDD messagesBdd = new MessagesBDD(this);
        
        Message message = new Message("a", "En quoi consiste", "La reproduction sexuée est celle qui ", 6, "je ne sais pas", 0, 0, 2, 1, "00:15:00",1,0);
        messagesBdd.open();
        messagesBdd.insertMessage(message);
        
        //lecture
        Message messageFromBdd = messagesBdd.getMessageWithEnonce(message.getEnonce());
        if(messageFromBdd != null){
        	Toast.makeText(this, messageFromBdd.toString(), Toast.LENGTH_LONG).show();
        	// Modif
            messageFromBdd.setEnonce("En quoi consiste");
            messagesBdd.updateMessage(messageFromBdd.getId(), messageFromBdd);
        }

        //lecture
        messageFromBdd = messagesBdd.getMessageWithEnonce("En quoi consiste");
        if(messageFromBdd != null){
        	Toast.makeText(this, messageFromBdd.toString(), Toast.LENGTH_LONG).show();
        	// suppression
        	messagesBdd.removeMessageWithID(messageFromBdd.getId());
        }

        
        //Pour vérifier que l'on a bien supprimé le message de la BDD :
        if(messagesBdd.getMessageWithEnonce("En quoi consiste") == null)
            Toast.makeText(this, "Ce message n'existe pas dans la BDD", Toast.LENGTH_LONG).show();
        else 
        	Toast.makeText(this, "Ce message existe dans la BDD", Toast.LENGTH_LONG).show();
        
        // Closing here ends the helper's use; a further query would need another open().
        messagesBdd.close();
    	
    }
    



}
