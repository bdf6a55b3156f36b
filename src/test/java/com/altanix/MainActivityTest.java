/*
 * Checks MainActivity. The first start writes a default profile and opens MesDevoirs, and later
 * starts keep that profile. Its entry form saves a pseudo and class before opening the catalogue.
 * Its test methods fill and read back the two SQLite stores.
 */
package com.altanix;

import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MainActivityTest extends AppCase {

    @Test
    public void firstStartWritesDefaultsAndLaterStartsKeepThem() throws Exception {
        // Empty pseudo, class Terminale, then three empty fields, each ending with a semicolon.
        assertEquals(";Terminale;;;;", read("info.txt"));
        assertOpens(MesDevoirs.class, first);
        // With info.txt present, the launcher goes straight to MesDevoirs and finishes itself.
        MainActivity again = open(MainActivity.class, launcher());
        assertEquals(";Terminale;;;;", read("info.txt"));
        assertOpens(MesDevoirs.class, next());
        assertEquals(true, again.isFinishing());
    }

    @Test
    public void entryFormSavesPseudoAndClassThenOpensCatalogue() throws Exception {
        MainActivity form = open(MainActivity.class, launcher());
        // Drops the MesDevoirs start so that the next check sees only what the form starts.
        next();
        Spinner classes = (Spinner) form.findViewById(R.id.spinner1);
        assertEquals("Elève de Terminale", classes.getSelectedItem());
        ((EditText) form.findViewById(R.id.pseudo)).setText("Ali");
        classes.setSelection(5);
        form.findViewById(R.id.active_n).performClick();
        // This form fills only pseudo and class; position 5 is stored as Premiere.
        assertEquals("Ali;Premiere;;;;", read("info.txt"));
        assertOpens(DevoirsOnline.class, next());
    }

    @Test
    public void entryFormRefusesAnEmptyPseudo() throws Exception {
        MainActivity form = open(MainActivity.class, launcher());
        next();
        form.findViewById(R.id.active_n).performClick();
        assertEquals("Entrez votre Pseudo avant de continuer", ShadowToast.getTextOfLatestToast());
        // A refused form starts nothing and leaves info.txt as it was.
        assertNull(next());
        assertEquals(";Terminale;;;;", read("info.txt"));
    }

    @Test
    public void localStoresRunTheirRoundTrips() {
        MainActivity main = open(MainActivity.class, launcher());
        main.testerDevoir();
        assertEquals("Ce devoir n'existe pas dans la BDD", ShadowToast.getTextOfLatestToast());
        main.testerMessage();
        assertEquals("Ce message n'existe pas dans la BDD", ShadowToast.getTextOfLatestToast());
        main.testerDevoir2();
        main.testerDevoir2();
        List<Devoir> devoirs = new DevoirsBD(app).getAllDevoir2();
        assertEquals(2, devoirs.size());
        assertEquals("1003", devoirs.get(0).getFile());
        main.testerMessage2();
        List<Message> messages = new MessagesBD(app).getDevoirMessage("2");
        // The fourth message of devoir 2 is of the multiple-choice kind, and its solution is two
        // numbers joined by @-@.
        assertEquals(4, messages.size());
        assertEquals(4, messages.get(3).getTypeQst());
        assertEquals("1@-@2", messages.get(3).getSolution());
    }
}
