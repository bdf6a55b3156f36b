/*
 * Checks the Infos profile screen. Saving writes pseudo, class, email, name and country to
 * info.txt as semicolon-ended fields, and opening the screen again shows them. An empty pseudo is
 * refused, and the title bar buttons open other screens.
 */
package com.altanix;

import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class InfosTest extends AppCase {

    private static void type(Infos screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void savesTheProfileAndShowsItAgain() throws Exception {
        Infos profile = open(Infos.class);
        // The class comes from the info.txt written at first start.
        assertEquals("Elève de Terminale", ((Spinner) profile.findViewById(R.id.spinner1)).getSelectedItem());
        type(profile, R.id.pseudo, "Ali");
        type(profile, R.id.email, "ali@mail.example");
        type(profile, R.id.nom, "Diallo");
        type(profile, R.id.pays, "Sénégal");
        ((Spinner) profile.findViewById(R.id.spinner1)).setSelection(5);
        profile.findViewById(R.id.active_n).performClick();
        // The fields are, in order, pseudo, class, email, name and country, each followed by a
        // semicolon.
        assertEquals("Ali;Premiere;ali@mail.example;Diallo;Sénégal;", read("info.txt"));
        assertEquals("Enregistrement ...", ShadowToast.getTextOfLatestToast());

        Infos again = open(Infos.class);
        assertEquals("Ali", text(again, R.id.pseudo));
        assertEquals("ali@mail.example", text(again, R.id.email));
        assertEquals("Diallo", text(again, R.id.nom));
        assertEquals("Sénégal", text(again, R.id.pays));
        assertEquals("Elève de Première", ((Spinner) again.findViewById(R.id.spinner1)).getSelectedItem());
    }

    @Test
    public void refusesAnEmptyPseudo() throws Exception {
        Infos profile = open(Infos.class);
        type(profile, R.id.email, "ali@mail.example");
        profile.findViewById(R.id.active_n).performClick();
        assertEquals("Entrez votre Pseudo avant d'enregistrer", ShadowToast.getTextOfLatestToast());
        // A refused save writes nothing, so the typed email is not kept and the first-start line
        // stays.
        assertEquals(";Terminale;;;;", read("info.txt"));
    }

    @Test
    public void titleBarButtonsOpenTheirScreens() {
        Infos screen = open(Infos.class);
        // Each title bar button opens a screen of the app.
        screen.findViewById(R.id.facebookBtn).performClick();
        assertOpens(MainActivityEpreuve.class, next());
        screen.findViewById(R.id.linkedinBtn).performClick();
        assertOpens(MesDevoirs.class, next());
        screen.findViewById(R.id.twitterBtn).performClick();
        assertOpens(DevoirsOnline.class, next());
    }
}
