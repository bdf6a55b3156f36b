/*
 * Defines the SQLite schema for two tables, table_devoirs and table_messages, and creates them
 * through SQLiteOpenHelper. onCreate builds both tables in one call. onUpgrade and dropTable both
 * drop the pair and rebuild it empty, so a version change or a dropTable call discards every
 * stored row.
 */
package com.altanix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MaBaseSQLite extends SQLiteOpenHelper {
	
	private static final String TABLE_DEVOIRS = "table_devoirs";
	private static final String COL_ID = "ID";
	private static final String COL_FILE = "File";
	private static final String COL_TITRE = "Titre";
	private static final String COL_DESCRIPTION = "Description";
	private static final String COL_DISCIPLINE = "Discipline"; 
	private static final String COL_NIVEAU = "Niveau";
	private static final String COL_SPECIALITE = "Specialite";
	private static final String COL_DUREE = "Duree";
	private static final String COL_NBRQUESTION = "Nbrquestion";
	private static final String COL_LASTQUESTION = "Lastquestion";
	private static final String COL_SCORETOTAL = "Scoretotal";
	private static final String COL_SCOREELEVE = "Scoreeleve";
	private static final String COL_ETAT = "Etat";
	
	/**
	 * The key and state columns share the names ID and Etat with table_devoirs but belong to
	 * table_messages.
	 */
	private static final String TABLE_MESSAGES = "table_messages";
	private static final String COL_ID_MES = "ID";
	private static final String COL_NUMQST = "Numqst";
	private static final String COL_ENONCE = "Enonce";
	private static final String COL_SOLUTION = "Solution";
	private static final String COL_TYPEQST = "Typeqst";
	private static final String COL_REPONSE = "Reponse";
	private static final String COL_ETATRESP = "Etatrep";
	private static final String COL_RESULTREP = "Resultrep";
	private static final String COL_RESULTALL = "Resultall";
	private static final String COL_IDDEVOIR = "Iddevoir";
	private static final String COL_DATE = "Date";
	private static final String COL_TYPE = "Type";
	private static final String COL_ETAT_MES = "Etat";
		
	/**
	 * Every TEXT column is NOT NULL, so an insert that leaves one null fails, while the INTEGER
	 * columns accept null; AUTOINCREMENT means SQLite never reuses an ID after a row is deleted.
	 */
	private static final String CREATE_BDD = "CREATE TABLE " + TABLE_DEVOIRS + " ("
	        + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_FILE +" TEXT NOT NULL, "
	        + COL_TITRE + " TEXT NOT NULL, "+ COL_DESCRIPTION +" TEXT NOT NULL, "
	        + COL_DISCIPLINE + " TEXT NOT NULL, "+ COL_NIVEAU +" TEXT NOT NULL, "
	        + COL_SPECIALITE + " TEXT NOT NULL, "+ COL_DUREE +" TEXT NOT NULL, "
	        + COL_NBRQUESTION + " INTEGER, "+ COL_LASTQUESTION +" INTEGER, "
	        + COL_SCORETOTAL + " INTEGER, "+ COL_SCOREELEVE +" INTEGER, "
	        + COL_ETAT + " INTEGER);";
	
	/**
	 * Messages link to a devoir only through the plain INTEGER column Iddevoir; no foreign key is
	 * declared, so deleting a devoir leaves its messages in place. Numqst, Enonce, Solution,
	 * Reponse and Date are NOT NULL.
	 */
	private static final String CREATE_BDD_MES = "CREATE TABLE " + TABLE_MESSAGES + " ("
	        + COL_ID_MES + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_NUMQST +" TEXT NOT NULL, "
	        + COL_ENONCE + " TEXT NOT NULL, "+ COL_SOLUTION +" TEXT NOT NULL, "
	        + COL_TYPEQST + " INTEGER, "+ COL_REPONSE +" TEXT NOT NULL, "
	        + COL_ETATRESP + " INTEGER, "+ COL_RESULTREP +" INTEGER, "
	        + COL_RESULTALL + " INTEGER, "+ COL_IDDEVOIR +" INTEGER, "
	        + COL_DATE + " TEXT NOT NULL, "+ COL_TYPE +" INTEGER, "
	        + COL_ETAT_MES + " INTEGER);";
	
	/**
	 * SQLiteOpenHelper opens the file lazily and calls onCreate when it has no schema yet, or
	 * onUpgrade when the stored version is lower than version.
	 */
	public MaBaseSQLite(Context context, String name,SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

    @Override
    public void onCreate(SQLiteDatabase db) {
        // on crée les tables à partir des requêtes écrites dans CREATE_BDD et CREATE_BDD_MES
        db.execSQL(CREATE_BDD);
        // SQLiteOpenHelper runs onCreate inside a transaction, so if this second statement fails,
        // neither table is kept.
        db.execSQL(CREATE_BDD_MES);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //on supprime les tables precedentes et on les recree
        db.execSQL("DROP TABLE " + TABLE_DEVOIRS + ";");
        db.execSQL("DROP TABLE " + TABLE_MESSAGES + ";");
        // oldVersion and newVersion are not consulted; every upgrade ends with two empty tables.
        onCreate(db);
    }

    /**
     * Same drop-and-recreate as onUpgrade, callable directly with a writable database to empty
     * both tables.
     */
    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE " + TABLE_DEVOIRS + ";");
        db.execSQL("DROP TABLE " + TABLE_MESSAGES + ";");
        onCreate(db);
    }
}
