package com.altanix;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Navigateur extends Activity{


	//ATTRIBUTS
	private EditText editText;
	private Button button;
	private WebView webView;
	
	private final String mimeType = "text/html";
	private final String encoding = "utf-8";
	private String url, pageWeb;
	private static final String LOG_TAG = "Log : ";

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		//Appel de la méthode de la classe mère
		super.onCreate(savedInstanceState);

		//Affichage de l'Activity
		setContentView(R.layout.navigateur);

		//Assignation du champ de clique et de la barreau de saisi
		this.editText = (EditText) findViewById(R.id.EditText);
		this.webView = (WebView) findViewById(R.id.WebView);
		this.button = (Button) findViewById(R.id.Button);

		//Action du bouton : chargement de la page saisie
		this.button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				//Récupération du texte 
				url = Navigateur.this.editText.getText().toString();

				// The page is fetched off the UI thread, which may not touch the network.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							pageWeb = Navigateur.getPage(url);

						} catch (ClientProtocolException e) {
							e.printStackTrace();

						} catch (IOException e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// The page is shown from the string with no base URL, so links relative to
						// the typed address are not resolved against it. Unlike loadData, this
						// takes '#' and '%' in the page as text.
						Navigateur.this.webView.loadDataWithBaseURL(null, pageWeb, mimeType, encoding, null);
					}
				}.execute();
			}
		});


	}
	//Methode de demande de connection à la page web
	public static String getPage(String  url)throws ClientProtocolException,IOException{


		//Déclaration du tampon
		StringBuffer stringBuffer = new StringBuffer("");

		//Déclaration du bufferedReader
		BufferedReader bufferedReader = null;


		// Every failure, including an invalid URI, is caught and logged here, so callers get an
		// empty or partial string rather than an exception.
		try 
		{
			//Connexion HTTP
			HttpClient httpClient = new DefaultHttpClient();

			//Creation de la requete HTTP
			HttpGet httpGet = new HttpGet();

			//Creation de l'adresse URI
			URI uri = new URI(url);
			httpGet.setURI(uri);

			//Envoie de la demande 
			HttpResponse httpResponse = httpClient.execute(httpGet);

			//récupération de du code HTML de la page donnée
			InputStream inputStream = httpResponse.getEntity().getContent();

			// No charset is given, so the body is decoded with the platform default whatever the
			// server declares.
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			//Déclaration ligne code HTML
			String ligneCodeHTML;
			//Boucle de lecture de l'ensemble du code HTML
			while((ligneCodeHTML = bufferedReader.readLine())!= null)
			{
				//Remplissage du tampon avec le code HTML de la ligne
				stringBuffer.append(ligneCodeHTML);
				//Retour à la ligne
				stringBuffer.append("\n");	

			}

		} 
		//Retour de l'erreur si échec
		catch (Exception e) 
		{
			//Retour de l'erreur
			Log.e(LOG_TAG, String.valueOf(e));
		}
		finally { 
			//Fermeture du bufferedReader
			if (bufferedReader != null){
				// The reader is closed in finally so the stream is released on both paths; the
				// null check covers a failure before the reader exists.
				try { bufferedReader.close(); } 
				catch (IOException e)
				{ 
					Log.e(LOG_TAG, String.valueOf(e)); 
				} 
			} 
		}

		// readLine drops line terminators and "\n" is appended after each line, so the result ends
		// with \n and CRLF pages come back with LF only.
		return stringBuffer.toString();
	}


}
