/*
 * Stores Message objects as rows of a single SQLite table and reads them back one devoir at a
 * time. toValues maps every Message field except id to a column and feeds both insertMessage and
 * updateMessage. getDevoirMessage rebuilds each Message from cursor positions, so the column order
 * in onCreate and the Message constructor's argument order must stay in step. The no-argument
 * onUpgrade empties the table on demand.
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

/**
 * Helper for tachtmessage1.db, the messages (questions, answers and results) of every devoir,
 * linked to their devoir by iddevoir. It is made like DevoirsBD, on a file of its own.
 */
public class MessagesBD extends SQLiteOpenHelper {
    private static final String COL_DATE = "date";
    private static final String COL_ENONCE = "enonce";
    private static final String COL_ETAT = "etat";
    private static final String COL_ETATREP = "etatrep";
    private static final String COL_IDDEVOIR = "iddevoir";
    private static final String COL_NUMQST = "numqst";
    private static final String COL_REPONSE = "reponse";
    private static final String COL_RESULTALL = "resultall";
    private static final String COL_RESULTREP = "resultrep";
    private static final String COL_SOLUTION = "solution";
    private static final String COL_TYPE = "type";
    private static final String COL_TYPEQST = "typeqst";
    private static final String TABLE_MESSAGES = "table_messages";

    public MessagesBD(Context context) {
        // Schema version 1; raising it makes SQLiteOpenHelper call onUpgrade on the next open,
        // which wipes all stored messages.
        super(context, "tachtmessage1.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the cursor indexes in getDevoirMessage: 0 is id, 1 numqst and so
        // on up to 12 etat. A Message with a null numqst, enonce, solution, reponse or date breaks
        // a NOT NULL rule, so its insert fails.
        db.execSQL("CREATE TABLE table_messages (id INTEGER PRIMARY KEY AUTOINCREMENT, numqst TEXT NOT NULL, enonce TEXT NOT NULL, solution TEXT NOT NULL, typeqst INTEGER, reponse TEXT NOT NULL, etatrep INTEGER, resultrep INTEGER, resultall INTEGER, iddevoir INTEGER, date TEXT NOT NULL, type INTEGER, etat INTEGER);");
        Log.i("SQLite DB Message", "Creation");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops every stored message; nothing is migrated.
        db.execSQL("DROP TABLE IF EXISTS table_messages");
        onCreate(db);
    }

    public void onUpgrade() {
        // The version numbers are ignored by onUpgrade, so this call simply drops and recreates
        // the table.
        onUpgrade(getWritableDatabase(), 1, 1);
    }

    /**
     * id is left out, so AUTOINCREMENT assigns it on insert and an update never changes it.
     */
    private ContentValues toValues(Message message) {
        ContentValues values = new ContentValues();
        values.put(COL_NUMQST, message.getNumQst());
        values.put(COL_ENONCE, message.getEnonce());
        values.put(COL_SOLUTION, message.getSolution());
        values.put(COL_TYPEQST, message.getTypeQst());
        values.put(COL_REPONSE, message.getReponse());
        values.put(COL_ETATREP, message.getEtatRep());
        values.put(COL_RESULTREP, message.getResultRep());
        values.put(COL_RESULTALL, message.getResultAll());
        values.put(COL_IDDEVOIR, message.getIdDevoir());
        values.put(COL_DATE, message.getDate());
        values.put(COL_TYPE, message.getType());
        values.put(COL_ETAT, message.getEtat());
        return values;
    }

    public long insertMessage(Message message) {
        // Returns the new row id, or -1 when the insert fails.
        return getWritableDatabase().insert(TABLE_MESSAGES, null, toValues(message));
    }

    /**
     * Every column except id is overwritten. Returns the number of rows changed.
     */
    public int updateMessage(int id, Message message) {
        return getWritableDatabase().update(TABLE_MESSAGES, toValues(message), "id = ?", new String[]{String.valueOf(id)});
    }

    public int removeMessageWithIdDevoir(int iddevoir) {
        // Returns the count of deleted rows, which is 0 when the devoir has no messages.
        return getWritableDatabase().delete(TABLE_MESSAGES, "iddevoir = ?", new String[]{String.valueOf(iddevoir)});
    }

    /**
     * The devoir's messages in the order they were stored, or null when it has none.
     */
    public List<Message> getDevoirMessage(String iddevoir) {
        // Null columns selects them all in table order, and ordering by id keeps the order in
        // which rows were stored.
        Cursor c = getReadableDatabase().query(TABLE_MESSAGES, null, "iddevoir = ?", new String[]{iddevoir}, null, null, "id");
        if (c.getCount() == 0) {
            c.close();
            return null;
        }
        List<Message> liste = new ArrayList<>();
        while (c.moveToNext()) {
            // The indexes follow the onCreate order, so c.getInt(4) is typeqst and c.getString(10)
            // is date.
            Message m = new Message(c.getString(1), c.getString(2), c.getString(3), c.getInt(4),
                    c.getString(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9),
                    c.getString(10), c.getInt(11), c.getInt(12));
            m.setId(c.getInt(0));
            liste.add(m);
        }
        c.close();
        return liste;
    }
}
