/*
 * Checks the DevoirsOnline catalogue and the DevoirsOnlineI class sheets against the data
 * StubServer sends. It covers paging through the numFeuille extra, sheets the server lacks,
 * retrying when offline, taking a ClassTchat and skipping classes already stored. Taking one is
 * checked end to end: a Devoir row in DevoirsBD, its question file saved under the file number
 * with .json, a Tchat started for it and the sheet finished.
 */
package com.altanix;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CatalogueTest extends AppCase {

    /**
     * Both catalogue screens are passed here, so the same list id serves both.
     */
    private static ListView list(CustomWindow screen) {
        return (ListView) screen.findViewById(R.id.listviewperso);
    }

    private void store(String file) {
        // Only file, discipline and duree are filled; having the file stored is what makes a sheet
        // leave that class out.
        new DevoirsBD(app).insertDevoir(new Devoir(file, "", "", "svt", "", "", "00:15:00", 0, 0, 0, 0, 0));
    }

    @Test
    public void catalogueListsTheSheetAndOpensAClass() {
        // Without an extra, the catalogue shows sheet 1 of 2.
        DevoirsOnline catalogue = open(DevoirsOnline.class);
        assertEquals(" [ page 1/2 ]", text(catalogue, R.id.pagei));
        assertEquals(2, list(catalogue).getCount());
        assertEquals("La reproduction sexuée", text(row(list(catalogue), 0), R.id.titre));
        assertEquals("Terminale", text(row(list(catalogue), 0), R.id.niveau));
        assertEquals("Méiose et fécondation, en deux feuilles", text(row(list(catalogue), 0), R.id.desc));
        list(catalogue).performItemClick(null, 0, 0);
        Intent sheet = next();
        assertOpens(DevoirsOnlineI.class, sheet);
        assertEquals("1", sheet.getStringExtra("numFeuille"));
        assertEquals("La reproduction sexuée -> Terminale", sheet.getStringExtra("entete"));
        // Paging is not bounded here: from sheet 1 the next button asks for 2 and the previous one
        // for 0.
        catalogue.findViewById(R.id.bsuiv).performClick();
        assertEquals("2", next().getStringExtra("numFeuille"));
        catalogue.findViewById(R.id.bprec).performClick();
        assertEquals("0", next().getStringExtra("numFeuille"));

        DevoirsOnline second = open(DevoirsOnline.class, "numFeuille", "2");
        assertEquals(" [ page 2/2 ]", text(second, R.id.pagei));
        assertEquals("L'électricité", text(row(list(second), 0), R.id.titre));
    }

    @Test
    public void aSheetTheServerLacksListsNothing() {
        DevoirsOnline catalogue = open(DevoirsOnline.class, "numFeuille", "0");
        assertEquals(0, list(catalogue).getCount());
        // A sheet with no data reports both page numbers as 0.
        assertEquals(" [ page 0/0 ]", text(catalogue, R.id.pagei));
        DevoirsOnlineI sheet = open(DevoirsOnlineI.class, "numFeuille", "9", "entete", "");
        assertEquals(0, list(sheet).getCount());
        assertNull(next());
    }

    @Test
    public void offlineScreensRetryTheSameSheet() {
        offline();
        // Offline, the refresh button reopens the same screen with the same extras, so the sheet
        // number and heading survive the retry.
        open(DevoirsOnline.class, "numFeuille", "2").findViewById(R.id.actualiser).performClick();
        Intent retry = next();
        assertOpens(DevoirsOnline.class, retry);
        assertEquals("2", retry.getStringExtra("numFeuille"));
        open(DevoirsOnlineI.class, "numFeuille", "3", "entete", "Les fonctions").findViewById(R.id.actualiser).performClick();
        retry = next();
        assertOpens(DevoirsOnlineI.class, retry);
        assertEquals("3", retry.getStringExtra("numFeuille"));
        assertEquals("Les fonctions", retry.getStringExtra("entete"));
    }

    @Test
    public void classSheetListsNewClassesAndTakesOne() throws Exception {
        DevoirsOnlineI sheet = open(DevoirsOnlineI.class, "numFeuille", "1", "entete", "La reproduction sexuée -> Terminale");
        assertEquals("La reproduction sexuée -> Terminale", text(sheet, R.id.entete));
        assertEquals(2, list(sheet).getCount());
        assertEquals("M. Martin", text(row(list(sheet), 0), R.id.titre));
        sheet.findViewById(R.id.bprec).performClick();
        assertOpens(DevoirsOnline.class, next());
        sheet.findViewById(R.id.bsuiv).performClick();
        assertEquals("2", next().getStringExtra("numFeuille"));

        // idle() lets the download and the store finish before the started intent is read.
        list(sheet).performItemClick(null, 0, 0);
        idle();
        Intent tchat = next();
        assertOpens(Tchat.class, tchat);
        assertEquals("101", tchat.getStringExtra("iddev"));
        assertTrue(sheet.isFinishing());
        Devoir devoir = new DevoirsBD(app).showOneWithFile("101");
        assertEquals("Reproduction sexuée : la méiose", devoir.getTitre());
        assertEquals("svt", devoir.getDiscipline());
        assertEquals("M. Martin", devoir.getSpecialite());
        // The saved question file starts as a JSON object keyed questions, and ReadSettings gives
        // back exactly what was written.
        assertTrue(read("101.json").startsWith("{\"questions\""));
        assertEquals(read("101.json"), sheet.ReadSettings(sheet, "101.json"));

        // Class 101 is stored now, so sheet 1 lists only the other class.
        DevoirsOnlineI again = open(DevoirsOnlineI.class, "numFeuille", "1", "entete", "");
        assertEquals(1, list(again).getCount());
        assertEquals("Mme Durand", text(row(list(again), 0), R.id.titre));
    }

    @Test
    public void aSheetWithNothingLeftMovesOn() {
        // With 103 stored, sheet 2 has nothing left and starts sheet 3 at once. With 104 stored
        // too, sheet 3 has nothing left and the app goes to MesDevoirs.
        store("103");
        open(DevoirsOnlineI.class, "numFeuille", "2", "entete", "");
        Intent following = next();
        assertOpens(DevoirsOnlineI.class, following);
        assertEquals("3", following.getStringExtra("numFeuille"));
        store("104");
        open(DevoirsOnlineI.class, "numFeuille", "3", "entete", "");
        assertOpens(MesDevoirs.class, next());
    }
}
