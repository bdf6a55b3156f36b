package com.altanix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MessagesBDD 
{
	private static final int VERSION_BDD = 1;
	private static final String NOM_BDD = "tachtquestion0.db";

	private static final String TABLE_MESSAGES = "table_messages";
	private static final String COL_ID = "ID";
	/**
	 * Each NUM_COL_ value is a position in the projection array built in getMessageWithEnonce, not
	 * in the table. Reordering either that array or these constants shifts every read in
	 * cursorToMessage.
	 */
	private static final int NUM_COL_ID = 0;
	private static final String COL_NUMQST = "Numqst";
	private static final int NUM_COL_NUMQST= 1;
	private static final String COL_ENONCE = "Enonce";
	private static final int NUM_COL_ENONCE= 2;
	private static final String COL_SOLUTION = "Solution";
	private static final int NUM_COL_SOLUTION = 3;
	private static final String COL_TYPEQST = "Typeqst";
	private static final int NUM_COL_TYPEQST= 4;
	private static final String COL_REPONSE = "Reponse";
	private static final int NUM_COL_REPONSE= 5;
	private static final String COL_ETATRESP = "Etatrep";
	private static final int NUM_COL_ETATRESP= 6;
	private static final String COL_RESULTREP = "Resultrep";
	private static final int NUM_COL_RESULTREP = 7;
	private static final String COL_RESULTALL = "Resultall";
	private static final int NUM_COL_RESULTALL= 8;
	private static final String COL_IDDEVOIR = "Iddevoir";
	private static final int NUM_COL_IDDEVOIR = 9;
	private static final String COL_DATE = "Date";
	private static final int NUM_COL_DATE = 10;
	private static final String COL_TYPE = "Type";
	private static final int NUM_COL_TYPE= 11;
	private static final String COL_ETAT = "Etat";
	private static final int NUM_COL_ETAT = 12;


	private SQLiteDatabase bdd;

	private MaBaseSQLite maBaseSQLite; // Notre gestionnaire du fichier SQLite

	public MessagesBDD(Context context)
	{
		//On crée la BDD et sa table
		maBaseSQLite = new MaBaseSQLite(context, NOM_BDD, null, VERSION_BDD);
	}

	/**
	 * Must run before any insert, update, delete or query, since bdd stays null until then.
	 * close() also needs a prior open().
	 */
	public void open()
	{
		//on ouvre la BDD en écriture
		bdd = maBaseSQLite.getWritableDatabase();
	}

	public void close()
	{
		//on ferme l'accès à la BDD
		bdd.close();
	}
	public SQLiteDatabase getBDD()
	{
		return bdd;
	}
	/**
	 * The message's own id is not written, so the row key comes from the table definition. Returns
	 * the new row ID, or -1 if the insert fails.
	 */
	public long insertMessage(Message message) 
	{
		//Création d'un ContentValues (liaison+ correspondance entre colonne et valeurs donnée au tableau) (fonctionne comme une map)
		ContentValues values = new ContentValues();
		//on lui ajoute une valeur associée à une clé (qui est le nom de la colonne dans laquelle se rmettra la valeur)
		values.put(COL_NUMQST, message.getNumQst());
		values.put(COL_ENONCE, message.getEnonce());
		values.put(COL_SOLUTION, message.getSolution());
		values.put(COL_TYPEQST, message.getTypeQst());
		values.put(COL_REPONSE, message.getReponse());
		values.put(COL_ETATRESP, message.getEtatRep());
		values.put(COL_RESULTREP, message.getResultRep());
		values.put(COL_RESULTALL, message.getResultAll());
		values.put(COL_IDDEVOIR, message.getIdDevoir());
		values.put(COL_DATE, message.getDate());
		values.put(COL_TYPE, message.getType());
		values.put(COL_ETAT, message.getEtat());
		return bdd.insert(TABLE_MESSAGES, null, values);
	}
	/**
	 * Every column except ID is overwritten. Returns the number of rows changed, so 0 means no row
	 * had that ID.
	 */
	public int updateMessage(int id, Message message)
	{
		//met à jour le message qui correspond au numéro id
		ContentValues values = new ContentValues();
		values.put(COL_NUMQST, message.getNumQst());
		values.put(COL_ENONCE, message.getEnonce());
		values.put(COL_SOLUTION, message.getSolution());
		values.put(COL_TYPEQST, message.getTypeQst());
		values.put(COL_REPONSE, message.getReponse());
		values.put(COL_ETATRESP, message.getEtatRep());
		values.put(COL_RESULTREP, message.getResultRep());
		values.put(COL_RESULTALL, message.getResultAll());
		values.put(COL_IDDEVOIR, message.getIdDevoir());
		values.put(COL_DATE, message.getDate());
		values.put(COL_TYPE, message.getType());
		values.put(COL_ETAT, message.getEtat());
		return bdd.update(TABLE_MESSAGES, values, COL_ID + " = " +id, null);
	}
	/**
	 * Returns the number of rows removed; 0 when no row has that ID.
	 */
	public int removeMessageWithID(int id)
	{
		//Suppression d'un message de la BDD grâce à l'ID
		return bdd.delete(TABLE_MESSAGES, COL_ID + " = " +id, null);
	}
	/**
	 * LIKE treats % and _ in enonce as wildcards, and SQLite's LIKE ignores ASCII case, so a
	 * different statement can match. When several rows match, only the first is returned; when
	 * none match, null is returned.
	 */
	public Message getMessageWithEnonce(String enonce)
	{
		//Récupère dans un Cursor les valeurs correspondant à un message contenu dans la BDD (ici on sélectionne le message grâce à son énoncé)
		Cursor c = bdd.query(TABLE_MESSAGES, new String[] {COL_ID, COL_NUMQST, COL_ENONCE, COL_SOLUTION, COL_TYPEQST, COL_REPONSE, COL_ETATRESP, COL_RESULTREP, COL_RESULTALL, COL_IDDEVOIR, COL_DATE, COL_TYPE, COL_ETAT	}, COL_ENONCE + " LIKE ?", new String[] {enonce}, null, null, null);
		return cursorToMessage(c);
	}

	//Cette méthode permet de convertir un cursor en un message
	private Message cursorToMessage(Cursor c)
	{
		//si aucun élément n'a été retourné dans la requête, on renvoie null
		if (c.getCount() == 0) {
			c.close();
			return null;
		}

		//Sinon on se place sur le premier élément
		c.moveToFirst();
		//On crée un message
		Message message = new Message();
		//on lui affecte toutes les infos grâce aux infos contenues dans le Cursor
		message.setId(c.getInt(NUM_COL_ID));
		message.setNumQst(c.getString(NUM_COL_NUMQST));
		message.setEnonce(c.getString(NUM_COL_ENONCE));
		message.setSolution(c.getString(NUM_COL_SOLUTION));
		message.setTypeQst(c.getInt(NUM_COL_TYPEQST));
		message.setReponse(c.getString(NUM_COL_REPONSE));
		message.setEtatRep(c.getInt(NUM_COL_ETATRESP));
		message.setResultRep(c.getInt(NUM_COL_RESULTREP));
		message.setResultAll(c.getInt(NUM_COL_RESULTALL));
		message.setIdDevoir(c.getInt(NUM_COL_IDDEVOIR));
		message.setDate(c.getString(NUM_COL_DATE));
		message.setType(c.getInt(NUM_COL_TYPE));
		message.setEtat(c.getInt(NUM_COL_ETAT));
		//On ferme le cursor
		c.close();
		//On retourne le message
		return message;
	}
}
