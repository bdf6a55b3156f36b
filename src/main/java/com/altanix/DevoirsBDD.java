/*
 * Maps the same Devoir table as DevoirsBD, but against tachtquestion0.db through a MaBaseSQLite
 * helper, with capitalised column names and a manual lifecycle. open() must run before any query
 * or write, because bdd stays null until then, and close() ends use until open() is called again.
 * Every data method goes through the one shared bdd field, so all calls between open and close use
 * the same connection. As in DevoirsBD, rows map to Devoir fields by position, and empty results
 * come back as null.
 */
package com.altanix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DevoirsBDD {
    private static final String COL_DESCRIPTION = "Description";
    private static final String COL_DISCIPLINE = "Discipline";
    private static final String COL_DUREE = "Duree";
    private static final String COL_ETAT = "Etat";
    private static final String COL_FILE = "File";
    private static final String COL_ID = "ID";
    private static final String COL_LASTQUESTION = "Lastquestion";
    private static final String COL_NBRQUESTION = "Nbrquestion";
    private static final String COL_NIVEAU = "Niveau";
    private static final String COL_SCOREELEVE = "Scoreeleve";
    private static final String COL_SCORETOTAL = "Scoretotal";
    private static final String COL_SPECIALITE = "Specialite";
    private static final String COL_TITRE = "Titre";
    private static final String NOM_BDD = "tachtquestion0.db";
    private static final int NUM_COL_DESCRIPTION = 3;
    private static final int NUM_COL_DISCIPLINE = 4;
    private static final int NUM_COL_DUREE = 7;
    private static final int NUM_COL_ETAT = 12;
    private static final int NUM_COL_FILE = 1;
    private static final int NUM_COL_ID = 0;
    private static final int NUM_COL_LASTQUESTION = 9;
    private static final int NUM_COL_NBRQUESTION = 8;
    private static final int NUM_COL_NIVEAU = 5;
    private static final int NUM_COL_SCOREELEVE = 11;
    private static final int NUM_COL_SCORETOTAL = 10;
    private static final int NUM_COL_SPECIALITE = 6;
    private static final int NUM_COL_TITRE = 2;
    private static final String TABLE_DEVOIRS = "table_devoirs";
    private static final int VERSION_BDD = 1;
    /**
     * Null from construction until open(), and every data method dereferences it without a check.
     */
    private SQLiteDatabase bdd;
    private MaBaseSQLite maBaseSQLite;

    /**
     * Only creates the helper; no database is opened until open() is called.
     */
    public DevoirsBDD(Context context) {
        this.maBaseSQLite = new MaBaseSQLite(context, NOM_BDD, null, VERSION_BDD);
    }

    public void open() {
        this.bdd = this.maBaseSQLite.getWritableDatabase();
    }

    public void close() {
        // Throws NullPointerException if open() was never called.
        this.bdd.close();
    }

    /**
     * Exposes the shared connection, so a caller that closes it also ends this object's use of it.
     */
    public SQLiteDatabase getBDD() {
        return this.bdd;
    }

    public long insertDevoir(Devoir devoir) {
        ContentValues values = new ContentValues();
        values.put(COL_FILE, devoir.getFile());
        values.put(COL_TITRE, devoir.getTitre());
        values.put(COL_DESCRIPTION, devoir.getDescription());
        values.put(COL_DISCIPLINE, devoir.getDiscipline());
        values.put(COL_NIVEAU, devoir.getNiveau());
        values.put(COL_SPECIALITE, devoir.getSpecialite());
        values.put(COL_DUREE, devoir.getDuree());
        values.put(COL_NBRQUESTION, devoir.getNbrQuestion());
        values.put(COL_LASTQUESTION, devoir.getLastQuestion());
        values.put(COL_SCORETOTAL, devoir.getScoreTotal());
        values.put(COL_SCOREELEVE, devoir.getScoreEleve());
        values.put(COL_ETAT, devoir.getEtat());
        // Returns the new row id, or -1 if the insert fails.
        return this.bdd.insert(TABLE_DEVOIRS, null, values);
    }

    public int updateDevoir(int id, Devoir devoir) {
        ContentValues values = new ContentValues();
        values.put(COL_FILE, devoir.getFile());
        values.put(COL_TITRE, devoir.getTitre());
        values.put(COL_DESCRIPTION, devoir.getDescription());
        values.put(COL_DISCIPLINE, devoir.getDiscipline());
        values.put(COL_NIVEAU, devoir.getNiveau());
        values.put(COL_SPECIALITE, devoir.getSpecialite());
        values.put(COL_DUREE, devoir.getDuree());
        values.put(COL_NBRQUESTION, devoir.getNbrQuestion());
        values.put(COL_LASTQUESTION, devoir.getLastQuestion());
        values.put(COL_SCORETOTAL, devoir.getScoreTotal());
        values.put(COL_SCOREELEVE, devoir.getScoreEleve());
        values.put(COL_ETAT, devoir.getEtat());
        // Matches on the ID column and returns the number of rows changed, which is 0 when the id
        // is absent.
        return this.bdd.update(TABLE_DEVOIRS, values, "ID = " + id, null);
    }

    public int removeDevoirWithID(int id) {
        return this.bdd.delete(TABLE_DEVOIRS, "ID = " + id, null);
    }

    public List<Devoir> getAllDevoir() {
        // SELECT * maps columns by position, so the table's column order must match the NUM_COL
        // constants.
        Cursor c = this.bdd.rawQuery("SELECT  * FROM table_devoirs", null);
        return cursorToListDevoir(c);
    }

    public Devoir getDevoirWithTitre(String titre) {
        // The title is used as a LIKE pattern, so % and _ inside it act as wildcards and ASCII
        // case is ignored; only the first match is kept. The explicit column list keeps positions
        // aligned with NUM_COL whatever the table's own column order.
        Cursor c = this.bdd.query(TABLE_DEVOIRS, new String[]{COL_ID, COL_FILE, COL_TITRE, COL_DESCRIPTION, COL_DISCIPLINE, COL_NIVEAU, COL_SPECIALITE, COL_DUREE, COL_NBRQUESTION, COL_LASTQUESTION, COL_SCORETOTAL, COL_SCOREELEVE, COL_ETAT}, "Titre LIKE ?", new String[]{titre}, null, null, null);
        return cursorToDevoir(c);
    }

    private Devoir cursorToDevoir(Cursor c) {
        if (c.getCount() == 0) {
            c.close();
            return null;
        }
        c.moveToFirst();
        Devoir d = new Devoir();
        d.setId(c.getInt(NUM_COL_ID));
        d.setFile(c.getString(NUM_COL_FILE));
        d.setTitre(c.getString(NUM_COL_TITRE));
        d.setDescription(c.getString(NUM_COL_DESCRIPTION));
        d.setDiscipline(c.getString(NUM_COL_DISCIPLINE));
        d.setNiveau(c.getString(NUM_COL_NIVEAU));
        d.setSpecialite(c.getString(NUM_COL_SPECIALITE));
        d.setDuree(c.getString(NUM_COL_DUREE));
        d.setNbrQuestion(c.getInt(NUM_COL_NBRQUESTION));
        d.setLastQuestion(c.getInt(NUM_COL_LASTQUESTION));
        d.setScoreTotal(c.getInt(NUM_COL_SCORETOTAL));
        d.setScoreEleve(c.getInt(NUM_COL_SCOREELEVE));
        d.setEtat(c.getInt(NUM_COL_ETAT));
        c.close();
        return d;
    }

    /**
     * Returns null, not an empty list, when the cursor has no rows.
     */
    private List<Devoir> cursorToListDevoir(Cursor c) {
        if (c.getCount() == 0) {
            c.close();
            return null;
        }
        List<Devoir> liste = new ArrayList<>();
        c.moveToFirst();
        do {
            Devoir d = new Devoir();
            d.setId(c.getInt(NUM_COL_ID));
            d.setFile(c.getString(NUM_COL_FILE));
            d.setTitre(c.getString(NUM_COL_TITRE));
            d.setDescription(c.getString(NUM_COL_DESCRIPTION));
            d.setDiscipline(c.getString(NUM_COL_DISCIPLINE));
            d.setNiveau(c.getString(NUM_COL_NIVEAU));
            d.setSpecialite(c.getString(NUM_COL_SPECIALITE));
            d.setDuree(c.getString(NUM_COL_DUREE));
            d.setNbrQuestion(c.getInt(NUM_COL_NBRQUESTION));
            d.setLastQuestion(c.getInt(NUM_COL_LASTQUESTION));
            d.setScoreTotal(c.getInt(NUM_COL_SCORETOTAL));
            d.setScoreEleve(c.getInt(NUM_COL_SCOREELEVE));
            d.setEtat(c.getInt(NUM_COL_ETAT));
            liste.add(d);
        } while (c.moveToNext());
        c.close();
        Log.i("SQLite DB : Show All  : ", liste.toString());
        return liste;
    }
}
