/*
 * Base activity that puts in a custom title bar, hooks three image buttons to open other
 * activities, and loads the saved user profile into the h-prefixed fields during onCreate.
 * Subclasses can use those fields, the two level arrays, the connectivity checks and decode once
 * onCreate has run. ReadSettings supplies the raw profile text, which onCreate splits on
 * semicolons. A missing or unreadable file leaves every profile field as the empty string.
 */
package com.altanix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.InputStreamReader;

public class CustomWindow extends Activity {
    protected ImageView icon;
    protected TextView title;
    String racine = "http://quiz-server.example/";
    /**
     * Profile fields start empty, so a missing or short profile record still leaves non-null
     * strings.
     */
    String hpseudo = "";
    String hemail = "";
    String hnom = "";
    String hpays = "";
    String hclasse = "";
    /**
     * Display labels, with niveauSpinnerRef holding the matching key at the same index. Both
     * arrays must keep the same 11 entries in the same order: index 4 is shown as "Elève de
     * Terminale" and keyed as "Terminale".
     */
    protected String[] niveauSpinner = {"Autre", "Je suis Enseignant", "Je prépare une certification", "Je prépare un concours", "Elève de Terminale", "Elève de Première", "Elève de 2nde", "Elève de 3ème", "Elève de 4ème", "Elève de 5ème", "Elève de 6ème"};
    protected String[] niveauSpinnerRef = {"Autre", "Enseignant", "Certification", "Concours", "Terminale", "Premiere", "2nde", "3eme", "4eme", "5eme", "6eme"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title must be requested before setContentView or the platform throws.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_main);
        // This comes after setContentView so that both layouts are inflated before the
        // findViewById lookups below.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.mytitle);
        this.title = (TextView) findViewById(R.id.title);
        ((ImageView) findViewById(R.id.facebookBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomWindow.this.startActivity(new Intent(CustomWindow.this, MainActivityEpreuve.class));
            }
        });
        ((ImageView) findViewById(R.id.linkedinBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomWindow.this.startActivity(new Intent(CustomWindow.this, MesDevoirs.class));
            }
        });
        ((ImageView) findViewById(R.id.twitterBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomWindow.this.startActivity(new Intent(CustomWindow.this, DevoirsOnline.class));
            }
        });
        // info.txt holds "pseudo;classe;email;nom;pays"
        String hinfo = ReadSettings(this, "info.txt");
        // An empty result means the file was missing, empty or unreadable, and the fields then
        // keep their empty defaults.
        if (!hinfo.equalsIgnoreCase("")) {
            // split drops trailing empty strings, so "bob;3eme;;;" gives 2 entries: hpseudo
            // becomes "bob", hclasse becomes "3eme", and the rest stay "". A record of only
            // semicolons gives 0 entries, and no field is set. The length checks prevent an index
            // error on short records.
            String[] hreponses = hinfo.split(";");
            if (hreponses.length >= 1) {
                this.hpseudo = hreponses[0];
            }
            if (hreponses.length >= 2) {
                this.hclasse = hreponses[1];
            }
            if (hreponses.length >= 3) {
                this.hemail = hreponses[2];
            }
            if (hreponses.length >= 4) {
                this.hnom = hreponses[3];
            }
            if (hreponses.length >= 5) {
                this.hpays = hreponses[4];
            }
        }
    }

    /**
     * Returns the file's text from the app's private storage, or "" when the file is absent, empty
     * or any exception occurs. Only one read into a 255-char buffer is made, so at most 255
     * characters come back and longer content is cut off.
     */
    public String ReadSettings(Context context, String file) {
        FileInputStream fIn;
        char[] inputBuffer = new char[255];
        String data = "";
        try {
            fIn = context.openFileInput(file);
            InputStreamReader isr = new InputStreamReader(fIn);
            int count = isr.read(inputBuffer);
            isr.close();
            // read returns -1 at end of stream, so an empty file also yields "".
            if (count > 0) {
                data = new String(inputBuffer, 0, count);
            }
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * A network that is still connecting counts as online here, unlike in isOnlinee.
     */
    public boolean isOnlineee() {
        NetworkInfo netInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public static boolean isOnlinee(Activity mActivity) {
        // Scans every network the manager reports and returns true as soon as one is in the
        // CONNECTED state. A null service or a null network list gives false.
        ConnectivityManager connectivity = (ConnectivityManager) mActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void facebookBtnClicked(View v) {
    }

    public void twitterBtnClicked(View v) {
    }

    public void linkedinBtnClicked(View v) {
    }

    // Turns the server's numeric codes back into accented characters
    public String decode(String s) {
        // replaceAll treats each pattern as a regex, but none contains special characters, so each
        // matches literally. Every occurrence is replaced, including digit runs inside other
        // numbers: "123015" becomes "é5". Any "<br />" is removed entirely.
        return s.replaceAll("u0092", "'").replaceAll("<br />", "").replaceAll("12301", "é").replaceAll("12302", "è").replaceAll("12303", "à").replaceAll("12304", "ê").replaceAll("12305", "ù").replaceAll("12306", "î").replaceAll("12307", "ï").replaceAll("12308", "ö").replaceAll("12309", "ô").replaceAll("12310", "ç");
    }
}
