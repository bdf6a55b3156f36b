/*
 * Checks MainActivityEpreuve, an expandable list of exam parts loaded from StubServer. It covers
 * the part names and their sub-part counts, the notice shown offline, the empty list when no
 * server answers, a stored part file, and the links fetched when a part is expanded.
 */
package com.altanix;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EpreuveTest extends AppCase {

    private ExpandableListView parts() {
        // Each call opens a new screen, so the part list is loaded again.
        return (ExpandableListView) open(MainActivityEpreuve.class).findViewById(R.id.listView);
    }

    private static String part(ExpandableListView parts, int group) {
        return ((TextView) parts.getExpandableListAdapter().getGroupView(group, false, null, parts)).getText().toString();
    }

    @Test
    public void listsThePartsAndTheirSubParts() {
        ExpandableListView parts = parts();
        String[] names = {"Sciences de la vie et de la Terre", "Génétique et évolution", "L'immunologie", "Physique-chimie", "Mécanique"};
        // Child counts before any part is expanded.
        int[] rows = {0, 2, 1, 0, 2};
        assertEquals(names.length, parts.getExpandableListAdapter().getGroupCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], part(parts, i));
            assertEquals(rows[i], parts.getExpandableListAdapter().getChildrenCount(i));
        }
        // The loading dialog has been dismissed once the list is built.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineShowsTheNoticeAfterLoading() {
        offline();
        ExpandableListView parts = parts();
        // offline() only changes what the connectivity service reports, so the parts still load
        // and the notice comes after them.
        assertEquals(5, parts.getExpandableListAdapter().getGroupCount());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Vous devez etre connecte à internet pour avoir les informations plus recentes",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void anUnreachableServerLeavesTheListEmpty() throws Exception {
        // Port 1 is taken as the proxy for every request, so each connection fails and the service
        // call gives null; the finally block then runs StubServer.start() again, as the setup
        // does.
        System.setProperty("http.proxyPort", "1");
        try {
            assertEquals(0, parts().getExpandableListAdapter().getGroupCount());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void storedPartsAreReadWholeAndShownWhenTheServerCannotBeReached() throws Exception {
        StringBuilder subParts = new StringBuilder("{\"partie\": [");
        for (int i = 1; i <= 101; i++) {
            subParts.append(i > 1 ? ", " : "").append("{\"id\": \"").append(100 + i).append("\", \"nom\": \"Chapitre ").append(i).append("\", \"nbr\": \"0\"}");
        }
        write("10.json", subParts.append("]}").toString());
        // The stored chapters take the place of the two sub-parts of the first part: 1 + 101 + 2 =
        // 104 groups, with Chapitre 101 at index 101 and Mécanique last at 103. The count already
        // holds while the server is reachable.
        assertEquals(104, parts().getExpandableListAdapter().getGroupCount());
        System.setProperty("http.proxyPort", "1");
        try {
            ExpandableListView parts = parts();
            assertEquals(104, parts.getExpandableListAdapter().getGroupCount());
            assertEquals("Chapitre 101", part(parts, 101));
            assertEquals("Mécanique", part(parts, 103));
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void expandingAPartFetchesItsLinksAndARowOpensOne() {
        ExpandableListView parts = parts();
        // Expanding fetches that part's links; idle() shows the fetched rows.
        parts.expandGroup(1);
        idle();
        assertEquals("Cours : le brassage génétique", parts.getExpandableListAdapter().getChild(1, 0));
        assertEquals("Sujet 2014 : l'évolution", parts.getExpandableListAdapter().getChild(1, 1));
        parts.getExpandableListAdapter().getChildView(1, 1, true, null, parts).performClick();
        Intent link = next();
        // A link row opens its url in another app through ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.liens-devoirs.example/cours/sujet2014.html", link.getDataString());

        // The first part has no links, so expanding it adds no rows.
        parts.expandGroup(0);
        idle();
        assertEquals(0, parts.getExpandableListAdapter().getChildrenCount(0));
    }
}
