/*
 * Lets the user view and edit a profile kept as one semicolon-separated record in the app-private
 * file info.txt. onCreate fills the level spinner from the inherited niveauSpinner labels. If
 * ReadSettings returned text, it splits the record, fills the text fields and selects the spinner
 * entry whose niveauSpinnerRef code matches the stored class. onClick maps the chosen label back
 * to its code, rebuilds the record in the same field order and rewrites the file, but refuses
 * while the pseudo is empty.
 */
package com.altanix;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

public class Infos extends CustomWindow implements View.OnClickListener  {

	private EditText e_pseudo,e_email,e_nom,e_pays,e_classe ;
	Button Button1, Button2 ;	
	Spinner spinner ;
	/**
	 * Placeholder with five empty fields; onCreate always overwrites it with whatever ReadSettings
	 * returns.
	 */
	String info = ";;;;;" ;
	String pseudo = "" ;
	String email = "" ;
	String nom = "" ;
	String pays = "" ;
	String classe = "" ;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infos);	
		title = (TextView)findViewById(R.id.title);
		title.setText("ClassTchat - mon Profil");
		
		e_pseudo = (EditText)findViewById(R.id.pseudo);
		e_email = (EditText)findViewById(R.id.email);
		e_nom = (EditText)findViewById(R.id.nom);
		e_pays = (EditText)findViewById(R.id.pays);

		spinner = (Spinner)findViewById(R.id.spinner1);

        // Spinner Drop down elements
        List<String> list = new ArrayList<String>();
		// This is the fallback selection. It is the "Elève de Terminale" entry, or 0 if no label
		// matches.
		int positionDefaut = 0;
        // Each label is added to the adapter list and checked in the same pass; if several labels
        // match, the last one wins.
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

		Button1 = (Button)findViewById(R.id.active_n);
		//add button listener
		Button1.setOnClickListener(this);

		//DEBUT DE LECTURE DU FICHIER
    	info = ReadSettings(this, "info.txt");
    	// ReadSettings returns "" only when opening or reading info.txt threw, as on first launch;
    	// then the fields keep their layout defaults and the spinner stays on the fallback.
    	if(!info.equalsIgnoreCase("")){
        	String[] infos = info.split(";") ;
        	int count = infos.length;
            // The count guards keep a record with fewer pieces from throwing; missing fields stay
            // "".
            if(count>=1) pseudo = infos[0];
            if(count>=2) classe = infos[1];
            if(count>=3) email = infos[2];
            if(count>=4) nom = infos[3];
            if(count>=5) pays = infos[4];
            
        	if(!pseudo.equalsIgnoreCase(""))
        	e_pseudo.setText(pseudo);
        	if(!email.equalsIgnoreCase(""))
        	e_email.setText(email);
        	if(!nom.equalsIgnoreCase(""))
        	e_nom.setText(nom);
        	if(!pays.equalsIgnoreCase(""))
        	e_pays.setText(pays);

    		// Select the saved class in the spinner
    		for (int i=0;i<niveauSpinner.length;i++){
    			// Loops over niveauSpinner's length but reads niveauSpinnerRef, so both arrays
    			// must be the same length and index-aligned; with no match, positionDefaut keeps
    			// the fallback.
    			if(niveauSpinnerRef[i].equalsIgnoreCase(classe))
    				positionDefaut = i; 
    		}
    		spinner.setSelection(positionDefaut);
    	}

	}

	@Override
	public void onClick(View src) {
		if (src == Button1) {
			pseudo = ""+e_pseudo.getText();
			email = ""+e_email.getText() ;
			nom = ""+e_nom.getText() ;
			pays = ""+e_pays.getText() ;
			String classe = String.valueOf(spinner.getSelectedItem());
			String classeRef = "" ;
    		// Maps the selected label back to its code by position; if no label matches, classeRef
    		// stays "" and an empty class is saved.
    		for (int i=0;i<niveauSpinner.length;i++){
    			if(niveauSpinner[i].equalsIgnoreCase(classe))
    				classeRef = niveauSpinnerRef[i]; 
    		}
			if(!pseudo.equalsIgnoreCase("")){
				// Example: pseudo "toto", code C and the other fields empty give "toto;C;;;;".
				info = pseudo+";"+classeRef+";"+email+";"+nom+";"+pays+";" ;

		    	WriteSettings(this, info, "info.txt");

				Toast.makeText(this, "Enregistrement ...",
						Toast.LENGTH_SHORT).show();
			}
			else
				Toast.makeText(this, "Entrez votre Pseudo avant d'enregistrer",
						Toast.LENGTH_SHORT).show();

		}

	}

    @Override
    public String ReadSettings(Context context, String file)
    {
    	FileInputStream fIn = null;
    	// Only one read into this buffer is made, so at most 255 chars of the file come back.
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
    		// MODE_PRIVATE replaces the old contents; exceptions are swallowed, so the caller's
    		// saving toast appears even when nothing was written.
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
    		   // The null checks cover a failed openFileOutput, where neither object was created.
    		   if (osw != null) osw.close();
    	       if (fOut != null) fOut.close();
    	   } catch (IOException e)
	       {
    	   }
    	}
    }

   // ---creates the menu items---
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.layout.menu, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	// ---method for the menu choice made---
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.quitter:
			finish();
			return true;
		}
		// false lets the framework handle any other item.
		return false;
	}


}
