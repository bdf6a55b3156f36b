/*
 * Stores Devoir records in the SQLite file tachtquestion1.db through SQLiteOpenHelper. It creates
 * table_devoirs on first use and drops and recreates it on any version change. Each public method
 * fetches the helper's database itself, so no separate open step is needed. Reads go through
 * cursorToDevoir or cursorToListDevoir, which map columns by position using the NUM_COL constants,
 * so the CREATE TABLE column order, COLONNES and those constants must stay aligned. Lookups return
 * null rather than an empty result when nothing matches.
 */
package com.altanix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DevoirsBD extends SQLiteOpenHelper {
    private static final String COL_DESCRIPTION = "description";
    private static final String COL_DISCIPLINE = "discipline";
    private static final String COL_DUREE = "duree";
    private static final String COL_ETAT = "etat";
    private static final String COL_FILE = "file";
    private static final String COL_ID = "id";
    private static final String COL_LASTQUESTION = "lastquestion";
    private static final String COL_NBRQUESTION = "nbrquestion";
    private static final String COL_NIVEAU = "niveau";
    private static final String COL_SCOREELEVE = "scoreeleve";
    private static final String COL_SCORETOTAL = "scoretotal";
    private static final String COL_SPECIALITE = "specialite";
    private static final String COL_TITRE = "titre";
    private static final String NOM_BDD = "tachtquestion1.db";
    /**
     * These are zero-based positions in COLONNES and in the CREATE TABLE order; titre is third in
     * both, hence 2. Changing one list without the others makes reads fill the wrong Devoir
     * fields.
     */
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
    /**
     * Raising this value makes the helper call onUpgrade, which discards all stored rows.
     */
    private static final int VERSION_BDD = 1;
    private static final String[] COLONNES = {COL_ID, COL_FILE, COL_TITRE, COL_DESCRIPTION, COL_DISCIPLINE, COL_NIVEAU, COL_SPECIALITE, COL_DUREE, COL_NBRQUESTION, COL_LASTQUESTION, COL_SCORETOTAL, COL_SCOREELEVE, COL_ETAT};

    public DevoirsBD(Context context) {
        super(context, NOM_BDD, null, VERSION_BDD);
        Log.i("SQLite DB Devoir: Constructeur ", "Constructeur");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is assigned by AUTOINCREMENT, so a Devoir's own id is never written on insert. The
        // seven text columns are NOT NULL, so a null from any of those getters makes the insert
        // fail.
        db.execSQL("CREATE TABLE table_devoirs (id INTEGER PRIMARY KEY AUTOINCREMENT, file TEXT NOT NULL, titre TEXT NOT NULL, description TEXT NOT NULL, discipline TEXT NOT NULL, niveau TEXT NOT NULL, specialite TEXT NOT NULL, duree TEXT NOT NULL, nbrquestion INTEGER, lastquestion INTEGER, scoretotal INTEGER, scoreeleve INTEGER, etat INTEGER);");
        Log.i("SQLite DB Devoir", "Creation");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored row is dropped rather than migrated, and callers see an empty table
        // afterwards.
        db.execSQL("DROP TABLE IF EXISTS table_devoirs");
        onCreate(db);
        Log.i("SQLite DB", "Upgrade");
    }

    /**
     * Performs the same wipe as the callback but can be called on demand; it opens the writable
     * database first.
     */
    public void onUpgrade() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS table_devoirs");
        onCreate(db);
        Log.i("SQLite DB", "Upgrade");
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails, for example on a NOT NULL
     * violation.
     */
    public long insertDevoir(Devoir devoir) {
        SQLiteDatabase db = getWritableDatabase();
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
        return db.insert(TABLE_DEVOIRS, null, values);
    }

    public int updateDevoir(int id, Devoir devoir) {
        SQLiteDatabase db = getWritableDatabase();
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
        // Every column is overwritten, not only the changed ones. Returns the number of rows
        // changed, which is 0 when no row has that id.
        return db.update(TABLE_DEVOIRS, values, "id = " + id, null);
    }

    public int removeDevoirWithID(int id) {
        return getWritableDatabase().delete(TABLE_DEVOIRS, "id = " + id, null);
    }

    /**
     * Deletes rows whose file column compares equal to the given number and returns how many were
     * removed.
     */
    public int removeDevoirWithFile(int id) {
        return getWritableDatabase().delete(TABLE_DEVOIRS, "file = " + id, null);
    }

    public List<Devoir> getAllDevoir() {
        SQLiteDatabase db = getReadableDatabase();
        // There is no ORDER BY, so rows come back in SQLite's own order. SELECT * relies on the
        // table's column order matching the NUM_COL positions.
        Cursor c = db.rawQuery("SELECT  * FROM table_devoirs", null);
        return cursorToListDevoir(c);
    }

    public List<Devoir> getAllDevoir2() {
        SQLiteDatabase db = getReadableDatabase();
        // Uses the same mapping as getAllDevoir, but with the explicit COLONNES projection and the
        // newest id first.
        Cursor c = db.query(TABLE_DEVOIRS, COLONNES, null, null, null, null, "id DESC");
        return cursorToListDevoir(c);
    }

    public Devoir showOne(int id) {
        SQLiteDatabase db = getReadableDatabase();
        // The id is bound as a string parameter. Only the first matching row is mapped, and null
        // comes back when none matches.
        Cursor cursor = db.query(TABLE_DEVOIRS, COLONNES, " id = ?", new String[]{String.valueOf(id)}, null, null, null, null);
        return cursorToDevoir(cursor);
    }

    public Devoir showOneWithFile(String file) {
        SQLiteDatabase db = getReadableDatabase();
        // Several rows can share a file value, but only the first row returned is mapped.
        Cursor cursor = db.query(TABLE_DEVOIRS, COLONNES, " file = ?", new String[]{file}, null, null, null, null);
        return cursorToDevoir(cursor);
    }

    /**
     * Closes the cursor on both paths, so no cursor stays open after the call.
     */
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
     * Returns null, not an empty list, for zero rows, so callers must check for null. The do/while
     * reads a row before calling moveToNext, which works because the count check guarantees a
     * first row exists.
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
        // The whole list is logged through its toString on every read.
        Log.i("SQLite DB : Show All  : ", liste.toString());
        return liste;
    }
}
