/*
 * Checks MesDevoirs, the list of stored ClassTchats: row contents and order, and the redirect to
 * MainActivityEpreuve when the store is empty. It also checks the options menu, whose delete-all
 * entry clears both the devoirs and their messages after a confirmation.
 */
package com.altanix;

import android.widget.ImageView;
import android.widget.ListView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MesDevoirsTest extends AppCase {

    private void store(String file, String titre, String discipline, int scoreEleve, int etat) {
        // Every stored row gets niveau Terminale and a scoreTotal of 10, so a score shows as
        // scoreEleve / 10.
        new DevoirsBD(app).insertDevoir(new Devoir(file, titre, "", discipline, "Terminale", "", "00:15:00", 0, 0, 10, scoreEleve, etat));
    }

    @Test
    public void listsStoredClassTchatsNewestFirstAndOpensOne() {
        store("101", "La méiose", "svt", 4, 1);
        // 104 is stored last yet listed first, so the newest row comes at the top.
        store("104", "Les dérivées", "algebre", 0, 0);
        ListView list = (ListView) open(MesDevoirs.class).findViewById(R.id.listviewperso);
        assertEquals(2, list.getCount());
        assertEquals("Les dérivées", text(row(list, 0), R.id.titre));
        assertEquals("0 / 10", text(row(list, 0), R.id.score));
        assertEquals("Etat: Non termine", text(row(list, 0), R.id.etat));
        // The icon follows the discipline: svt gets its own picture and algebre gets autre.
        assertEquals(R.drawable.autre, shadowOf(((ImageView) row(list, 0).findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
        assertEquals("La méiose", text(row(list, 1), R.id.titre));
        assertEquals("Terminale", text(row(list, 1), R.id.niveau));
        assertEquals("4 / 10", text(row(list, 1), R.id.score));
        assertEquals("Etat: termine", text(row(list, 1), R.id.etat));
        assertEquals(R.drawable.svt, shadowOf(((ImageView) row(list, 1).findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
        list.performItemClick(null, 1, 0);
        // The clicked row's file goes to Tchat as the iddev extra.
        assertEquals("101", next().getStringExtra("iddev"));
    }

    @Test
    public void anEmptyStoreSendsToTheBacSPapers() {
        open(MesDevoirs.class);
        assertEquals("Votre répertoire ClassTchat est vide.", ShadowToast.getTextOfLatestToast());
        assertOpens(MainActivityEpreuve.class, next());
    }

    @Test
    public void menuDeletesAllAndOpensTheOtherScreens() {
        store("101", "La méiose", "svt", 0, 0);
        // A message tied to devoir 101 by iddevoir, so the delete-all check covers the message
        // store too.
        new MessagesBD(app).insertMessage(new Message("", "La méiose", "", 0, "", 0, 0, 2, 101, "00:15:00", -1, 0));
        MesDevoirs screen = open(MesDevoirs.class);
        // The menu is built by hand from the screen's onCreateOptionsMenu to check it: one option
        // item holding a three-entry submenu.
        MenuBuilder menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        assertEquals(R.id.option, menu.getItem(0).getItemId());
        assertEquals(3, menu.getItem(0).getSubMenu().size());
        shadowOf(screen).clickMenuItem(R.id.menu_tchat4);
        assertOpens(DevoirsOnline.class, next());
        shadowOf(screen).clickMenuItem(R.id.menu_tchat5);
        assertOpens(Infos.class, next());
        shadowOf(screen).clickMenuItem(R.id.quitter);
        assertTrue(screen.isFinishing());
        shadowOf(screen).clickMenuItem(R.id.menu_tchat2);
        // Deleting asks first; after confirm() presses OUI, both stores are empty and MesDevoirs
        // is opened again.
        confirm();
        assertNull(new DevoirsBD(app).getAllDevoir2());
        assertNull(new MessagesBD(app).getDevoirMessage("101"));
        assertOpens(MesDevoirs.class, next());
    }
}
