/*
 * Keeps favourite jokes in a one-table SQLite database and turns its rows into Joke objects. The
 * nested holder enum keeps one shared open connection, while each helper method gets its own
 * writable database. The readers walk a cursor from the first row and copy columns 1 and 2 into a
 * Joke. The writers either build ContentValues or bind the joke's id into a fid where-clause. Rows
 * are keyed by an integer id that SQLite assigns, but lookup and removal match the fid text, so
 * one fid can appear on several rows.
 */
package com.renreno;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torvivan.vichekesho.model.Joke;

import java.util.ArrayList;
import java.util.List;

public class FavJokeDbHelper extends SQLiteOpenHelper {
    /**
     * Single shared instance that opens the database in init and tracks whether it has been closed
     * since then.
     */
    public enum JokeDbHolder {      INSTANCE;     
        private boolean closed = true;       private SQLiteDatabase database;
         FavJokeDbHelper helper;   
        /**
         * Each call builds a new helper, but the database is opened only while closed is true, so
         * calling it again without close keeps the first connection and only replaces the helper.
         */
        public void init(Context context)
        {
            helper = new FavJokeDbHelper(context);
            if (closed)
            {
                closed = false;
                database = helper.getWritableDatabase();
            }
        }
        public boolean isClosed()
        {
            return closed;
        }
        public void close()
        {
            // Does nothing if already closed or if init never opened a database; otherwise it sets
            // closed first, then closes the connection and the helper.
            if (!closed && database != null)
            {
                closed = true;
                database.close();
                helper.close();
            }
        }
    }

    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "AddtoFavjoke";

    private static final String TABLE_NAME = "Favoritejoke";

    private static final String KEY_ID = "id";

    private static final String Joke_ID = "fid";
    private static final String Joke_desc = "fdesc";



    public FavJokeDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Returns all saved jokes
    public List<Joke> getJokes() {
        List<Joke> jokeList = new ArrayList<Joke>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Joke joke = new Joke();

                // Index 0 is the integer id, so with onCreate's column order fid is index 1 and
                // fdesc is index 2; reordering the columns in onCreate shifts these indexes.
                joke.setId(cursor.getString(1));
                joke.setJoke(cursor.getString(2));

                // Adding joke to list
                jokeList.add(joke);
            } while (cursor.moveToNext());
        }
        cursor.close();


        // return joke list
        return jokeList;
    }
    // Returns the saved jokes with the given fid
    public List<Joke> getJokesByFid(String id) {
        List<Joke> jokeList = new ArrayList<Joke>();
        // Select rows matching the given fid
        String selectQuery = "SELECT  * FROM " + TABLE_NAME+" WHERE " +
                Joke_ID+"=?";

        SQLiteDatabase db = getWritableDatabase();
        // The id is bound as a query argument; a null id turns into the text "null" through
        // String.valueOf.
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Joke joke = new Joke();

                joke.setId(cursor.getString(1));
                joke.setJoke(cursor.getString(2));
                // Adding joke to list
                jokeList.add(joke);
            } while (cursor.moveToNext());
        }
        cursor.close();


        // return joke list
        return jokeList;
    }

    // Adding a new joke
    public void addJoke(Joke joke) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The id column is left out, so SQLite assigns it; no check is made for an existing fid,
        // so adding the same joke twice stores two rows.
        values.put(Joke_ID, joke.getId());
        values.put(Joke_desc, joke.getJoke());


        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection
    }



    // Deleting single joke
    public void removeJoke(Joke joke) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row whose fid equals the joke's id, duplicates included.
        db.delete(TABLE_NAME, Joke_ID + " = ?",
                new String[] { String.valueOf(joke.getId()) });
        db.close();
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the cursor indexes used by both readers; onUpgrade drops and
        // recreates this table, so raising DATABASE_VERSION discards every saved joke.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + Joke_ID + " TEXT,"
                + Joke_desc + " TEXT" + ")";
        db.execSQL(CREATE_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // Create tables again
        onCreate(db);
    }



}
