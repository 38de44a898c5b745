/*
 * Keeps favourite wallpaper entries in a one-table SQLite database and maps each row to a
 * FavoriteEntry holding an id and an image string. A nested holder enum keeps one shared open
 * connection, while each helper method gets its own writable database. The readers copy cursor
 * columns 1 and 2 into each entry. addWall inserts those two fields, and removal and lookup match
 * the fid text. Since the integer key is assigned by SQLite and fid is not checked on insert, an
 * entry can be stored more than once.
 */
package com.renreno;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class FavWallDbHelper extends SQLiteOpenHelper {
    /**
     * Single shared instance; closed starting true makes the first init open the database.
     */
    public enum WallDbHolder {  INSTANCE;     
         private boolean closed = true;       
         private SQLiteDatabase database;
         FavWallDbHelper helper;   
        /**
         * A new helper is built on each call, but the database is opened only while closed is
         * true, so later calls without close keep the earlier connection.
         */
        public void init(Context context)
        {
            helper = new FavWallDbHelper(context);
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
            // Acts only when a database was opened and not yet closed; it sets closed first, then
            // closes the connection and helper.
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
    private static final String DATABASE_NAME = "AddtoFavwall";

    private static final String TABLE_NAME = "Favoritewall";

    private static final String KEY_ID = "id";

    private static final String Wall_ID = "fid";
    private static final String Wall_IMG = "fimg";

    public FavWallDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Returns all saved walls
    public List<FavoriteEntry> getWalls() {
        List<FavoriteEntry> wallList = new ArrayList<FavoriteEntry>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " +TABLE_NAME;

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                FavoriteEntry wall = new FavoriteEntry();

                // Index 0 is the integer id, so fid is index 1 and fimg index 2 under onCreate's
                // column order.
                wall.setId(cursor.getString(1));
                wall.setImage(cursor.getString(2));

                // Adding wall to list
                wallList.add(wall);
            } while (cursor.moveToNext());
        }
        cursor.close();


        // return wall list
        return wallList;
    }
    // Returns the saved walls with the given fid
    public List<FavoriteEntry> getWallsByFid(String id) {
        List<FavoriteEntry> wallList = new ArrayList<FavoriteEntry>();
        // Select rows matching the given fid
        String selectQuery = "SELECT  * FROM " +TABLE_NAME+" WHERE " +
                Wall_ID+"=?";

        SQLiteDatabase db = getWritableDatabase();
        // The id is bound as an argument; a null id becomes the text "null" through
        // String.valueOf.
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                FavoriteEntry wall = new FavoriteEntry();

                wall.setId(cursor.getString(1));
                wall.setImage(cursor.getString(2));
                // Adding wall to list
                wallList.add(wall);
            } while (cursor.moveToNext());
        }
        cursor.close();


        // return wall list
        return wallList;
    }

    // Adding a new wall
    public void addWall(FavoriteEntry wall) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The id column is omitted so SQLite numbers the row; adding an entry whose fid is already
        // stored creates a second row.
        values.put(Wall_ID, wall.getId());
        values.put(Wall_IMG, wall.getImage());

        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection
    }



    // Deleting single wall
    public void removeWall(FavoriteEntry wall) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes all rows with the entry's fid, duplicates included.
        db.delete(TABLE_NAME, Wall_ID + " = ?",
                new String[] { String.valueOf(wall.getId()) });
        db.close();
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order sets the cursor indexes used by both readers; onUpgrade drops this
        // table and calls this again, so a version bump erases every saved wallpaper.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + Wall_ID + " TEXT,"
                + Wall_IMG + " TEXT" +")";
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
