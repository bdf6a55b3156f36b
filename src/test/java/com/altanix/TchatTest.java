/*
 * Checks the Tchat screen, where a ClassTchat runs as a list of chat rows. Questions appear one at
 * a time on delayed steps, each answer is checked and given points, and a closing row offers
 * restart and delete. Progress also survives reopening. take() goes through class sheet 1 as a
 * user would, so each test starts from a Devoir and question file stored by the app. press, type
 * and tick answer the newest question.
 */
package com.altanix;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.Test;

import java.io.File;
import java.util.List;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TchatTest extends AppCase {
    /**
     * Replaced by each reopen(), so rows must be read after the latest one.
     */
    private Tchat tchat;
    private ListView list;

    /** Takes a ClassTchat of class sheet 1 as the catalogue does, and waits for its first question. */
    private void take(int position, long wait) {
        DevoirsOnlineI sheet = open(DevoirsOnlineI.class, "numFeuille", "1", "entete", "");
        ((ListView) sheet.findViewById(R.id.listviewperso)).performItemClick(null, position, 0);
        idle();
        reopen(next());
        // The wait covers the delayed opening rows, 1.5 s apart: 4500 ms is three steps for the
        // first class of the sheet and 3000 ms two for the second.
        waitMs(wait);
    }

    private void reopen(Intent intent) {
        tchat = open(Tchat.class, intent);
        list = (ListView) tchat.findViewById(R.id.listviewperso);
    }

    private View last(int back) {
        // back counts from the newest row: last(0) is the question on screen, last(1) the row
        // before it.
        return row(list, list.getAdapter().getCount() - 1 - back);
    }

    /** Answers the question on screen and waits for the check and the next question. */
    private void press(View question, int button) {
        question.findViewById(button).performClick();
        waitMs(3000);
    }

    private void type(int field, String text, int button) {
        View question = last(0);
        ((EditText) question.findViewById(field)).setText(text);
        press(question, button);
    }

    private void tick(int... choices) {
        View question = last(0);
        // The choices sit in a list inside the question row; each index is clicked once, so
        // tick(0, 2) ticks the first and third.
        ListView box = (ListView) question.findViewById(R.id.listView41);
        for (int choice : choices) {
            ((CheckBox) row(box, choice).findViewById(R.id.checkBox41)).performClick();
        }
        press(question, R.id.button41);
    }

    private String title() {
        return text(tchat, R.id.titleTchat);
    }

    private Devoir devoir(String file) {
        return new DevoirsBD(app).showOneWithFile(file);
    }

    @Test
    public void rightAnswersOfEveryTypeScoreTheirPoints() {
        take(0, 4500);
        // Row 0 is the ClassTchat title and row 1 the opening message; the first question follows.
        assertEquals("Reproduction sexuée : la méiose", text(row(list, 0), R.id.enonce));
        assertEquals("Bonjour , voici quelques questions sur la méiose.", text(row(list, 1), R.id.enonce));
        assertEquals("Question 1", text(last(0), R.id.numq));
        press(last(0), R.id.button21);
        assertEquals("+ 2 pt", text(last(1), R.id.pt_rep));
        press(last(0), R.id.button32);
        tick(0, 2);
        // The ticked choices 0 and 2 are shown back, one per line.
        assertEquals("\n- ADN\n- ARN", text(last(2), R.id.reponse));
        assertEquals("+ 3 pt", text(last(1), R.id.pt_rep));
        // Surrounding spaces do not count: " 46 " is accepted, and so is "La Meiose" below, though
        // the correction reads "méiose ou la méiose".
        type(R.id.editText51, " 46 ", R.id.button52);
        press(last(0), R.id.button31);
        assertEquals("+ 1 pt", text(last(1), R.id.pt_rep));
        type(R.id.editText61, "La Meiose", R.id.button62);
        assertEquals("+ 2 pt", text(last(1), R.id.pt_rep));
        // The title shows points earned over points asked so far; six right answers give 10 / 10,
        // the same score as the closing row.
        assertEquals("10 / 10", title());
        assertEquals("10 / 10", text(last(0), R.id.noteTchat));
        assertEquals(1, devoir("101").getEtat());
        assertEquals(10, devoir("101").getScoreEleve());

        // buttont1 restarts after confirmation: the messages are deleted and Tchat is started
        // again for 101.
        last(0).findViewById(R.id.buttont1).performClick();
        confirm();
        assertEquals("101", next().getStringExtra("iddev"));
        assertNull(new MessagesBD(app).getDevoirMessage("101"));
    }

    @Test
    public void wrongAnswersShowTheCorrection() {
        take(0, 4500);
        press(last(0), R.id.button22);
        // After a wrong answer, the row before the next question gives the right one.
        assertEquals("VRAI", text(last(1), R.id.enonce));
        press(last(0), R.id.button31);
        assertEquals("NON", text(last(1), R.id.enonce));
        tick(1);
        assertEquals("\n- ADN\n- ARN", text(last(1), R.id.enonce));
        type(R.id.editText51, "45", R.id.button52);
        assertEquals("46", text(last(1), R.id.enonce));
        press(last(0), R.id.button32);
        assertEquals("Un échange de segments entre chromosomes homologues.", text(last(1), R.id.enonce));
        type(R.id.editText61, "mitose", R.id.button62);
        assertEquals("méiose ou la méiose", text(last(1), R.id.enonce));
        // With every answer wrong the score is 0 / 10, yet the devoir is still marked finished.
        assertEquals("0 / 10", title());
        assertEquals(1, devoir("101").getEtat());

        // buttont2 deletes the devoir and its messages and returns to MesDevoirs.
        last(0).findViewById(R.id.buttont2).performClick();
        confirm();
        assertOpens(MesDevoirs.class, next());
        assertNull(devoir("101"));
        assertNull(new MessagesBD(app).getDevoirMessage("101"));
    }

    @Test
    public void everyStoredFormOfAChoiceAnswerIsAccepted() {
        take(1, 3000);
        tick(1);
        assertEquals("+ 1 pt", text(last(1), R.id.pt_rep));
        tick(0, 1);
        assertEquals("+ 2 pt", text(last(1), R.id.pt_rep));
        type(R.id.editText61, "Deux", R.id.button62);
        // The answers earn 1, 2 and 1 points, so the title reads 4 / 4.
        assertEquals("4 / 4", title());

        last(0).findViewById(R.id.buttont1).performClick();
        confirm();
        reopen(next());
        waitMs(3000);
        // After the restart, a wrong tick shows the right choice and the next question is numbered
        // 2.
        tick(0);
        assertEquals("\n- n chromosomes", text(last(1), R.id.enonce));
        assertEquals("Question 2", text(last(0), R.id.numq));
    }

    @Test
    public void reopeningResumesAtTheLastQuestion() {
        take(0, 4500);
        press(last(0), R.id.button21);
        int rows = list.getAdapter().getCount();
        // A plain iddev extra is enough to resume: the stored messages are shown again, so the row
        // count is unchanged.
        reopen(new Intent(app, Tchat.class).putExtra("iddev", "101"));
        assertEquals(rows, list.getAdapter().getCount());
        // After question 1 the title reads 2 earned over 2 asked; question 2 adds 1 point, giving
        // 3 / 3.
        assertEquals("2 / 2", title());
        assertEquals("Question 2", text(last(0), R.id.numq));
        press(last(0), R.id.button32);
        assertEquals("+ 1 pt", text(last(1), R.id.pt_rep));
        assertEquals("Question 3", text(last(0), R.id.numq));
        assertEquals("3 / 3", title());
        assertEquals(5, devoir("101").getLastQuestion());
    }

    @Test
    public void anImageQuestionShowsItsPictureAndKeepsIt() throws Exception {
        take(0, 4500);
        List<Message> messages = new MessagesBD(app).getDevoirMessage("101");
        // Pictures are saved under the ClassTchat folder of external storage, named after the
        // devoir file and the message id; row 2 is the image question.
        File picture = new File(Environment.getExternalStorageDirectory(), "ClassTchat/101_" + messages.get(2).getId() + ".jpg");
        View image = row(list, 2);
        idle();
        assertNotNull(((ImageView) image.findViewById(R.id.img)).getDrawable());
        assertTrue(picture.exists());
        View again = row(list, 2);
        assertNotNull(((ImageView) again.findViewById(R.id.img)).getDrawable());
        // A second render takes the saved picture, so the progress bar is gone.
        assertEquals(View.GONE, ((ProgressBar) again.findViewById(R.id.progressBar)).getVisibility());

        picture.delete();
        // With the file gone and every connection failing, rendering the row writes no picture.
        System.setProperty("http.proxyPort", "1");
        try {
            row(list, 2);
            idle();
            assertFalse(picture.exists());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void aClassTchatWithNothingToAnswerEndsOnTheClosingRow() throws Exception {
        // A devoir with one typeQst 0 question worth 0 points, stored directly with its question
        // file.
        new DevoirsBD(app).insertDevoir(new Devoir("900", "Lecture", "", "svt", "", "", "00:15:00", 0, 0, 0, 0, 0));
        write("900.json", "{\"questions\": [{\"numQst\": \"1\", \"enonce\": \"A lire\", \"solution\": \"\", \"typeQst\": \"0\", \"pt\": \"0\"}]}");
        reopen(new Intent(app, Tchat.class).putExtra("iddev", "900"));
        waitMs(3000);
        // The question's number and text share one row and nothing is asked, so the closing row
        // shows 0 / 0.
        assertEquals("Question 1\nA lire", text(last(1), R.id.enonce));
        assertEquals("0 / 0", text(last(0), R.id.noteTchat));
    }

    @Test
    public void menuRestartsDeletesAndOpensTheOtherScreens() {
        take(0, 4500);
        // menu_tchat1 restarts after confirmation, as the closing row's restart button does.
        shadowOf(tchat).clickMenuItem(R.id.menu_tchat1);
        confirm();
        assertNull(new MessagesBD(app).getDevoirMessage("101"));
        assertEquals("101", next().getStringExtra("iddev"));
        shadowOf(tchat).clickMenuItem(R.id.menu_tchat3);
        assertOpens(MesDevoirs.class, next());
        shadowOf(tchat).clickMenuItem(R.id.menu_tchat4);
        assertOpens(DevoirsOnline.class, next());
        shadowOf(tchat).clickMenuItem(R.id.menu_tchat5);
        assertOpens(Infos.class, next());
        shadowOf(tchat).clickMenuItem(R.id.quitter);
        assertTrue(tchat.isFinishing());
        shadowOf(tchat).clickMenuItem(R.id.menu_tchat2);
        confirm();
        assertOpens(MesDevoirs.class, next());
        assertNull(devoir("101"));
    }
}
