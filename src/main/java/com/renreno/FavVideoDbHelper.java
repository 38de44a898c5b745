/*
 * Keeps favourite videos in a one-table SQLite database and turns its rows into Video objects. A
 * nested holder enum keeps one shared open connection, opened by init and released by close. Each
 * helper method also gets its own writable database. The readers copy columns 1 to 6 of each
 * cursor row into a Video's setters. addVideo writes the same six fields, and lookup and removal
 * match only the fvid column. Rows get an auto-assigned integer key, so the same video can be
 * stored more than once.
 */
package com.renreno;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torvivan.vichekesho.model.Video;

import java.util.ArrayList;
import java.util.List;

public class FavVideoDbHelper extends SQLiteOpenHelper {
    /**
     * Single shared instance; closed starts true so the first init opens the database.
     */
    public enum VideoDbHolder {     INSTANCE;    
        private boolean closed = true;        
        private SQLiteDatabase database;      
         FavVideoDbHelper helper;    
        /**
         * A new helper is built on every call, but the connection is opened only while closed is
         * true, so repeated calls keep the first database and only swap the helper.
         */
        public void init(Context context)
        {
            helper = new FavVideoDbHelper(context);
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
            // Acts only when init has opened a database that has not been closed yet; it marks
            // closed before closing the connection and the helper.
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
    private static final String DATABASE_NAME = "AddtoFavvideo";

    private static final String TABLE_NAME = "Favoritevideo";

    private static final String KEY_ID = "id";

    private static final String video_ID = "fvid";
    private static final String video_IMG = "fvimg";
    private static final String video_NAME = "fvname";
    private static final String video_LINK = "fvlink";
    private static final String video_PID = "fvpid";
    private static final String video_TYPE = "fvtype";


    public FavVideoDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Returns all saved videos
    public List<Video> getVideos() {
        List<Video> videoList = new ArrayList<Video>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " +TABLE_NAME;

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Video video = new Video();

                // The indexes follow onCreate's column order after the integer id at index 0: 1
                // fvid goes to id, 2 fvimg to image, 3 fvname to name, 4 fvlink to link, 5 fvpid
                // to videoId and 6 fvtype to type. Lookup and removal match the stored fvid, not
                // fvpid.
                video.setId(cursor.getString(1));
                video.setImage(cursor.getString(2));
                video.setName(cursor.getString(3));
                video.setLink(cursor.getString(4));
                video.setVideoId(cursor.getString(5));
                video.setType(cursor.getString(6));

                // Adding video to list
                videoList.add(video);
            } while (cursor.moveToNext());
        }
        cursor.close();


        // return video list
        return videoList;
    }
    // Returns the saved videos with the given fvid
    public List<Video> getVideosByFid(String id) {
        List<Video> videoList = new ArrayList<Video>();
        // Select rows matching the given fvid
        String selectQuery = "SELECT  * FROM " +TABLE_NAME+" WHERE " +
                video_ID+"=?";

        SQLiteDatabase db = getWritableDatabase();
        // The id is bound as an argument, and a null id becomes the text "null" through
        // String.valueOf.
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Video video = new Video();

                video.setId(cursor.getString(1));
                video.setImage(cursor.getString(2));
                video.setName(cursor.getString(3));
                video.setLink(cursor.getString(4));
                video.setVideoId(cursor.getString(5));
                video.setType(cursor.getString(6));

                // Adding video to list
                videoList.add(video);
            } while (cursor.moveToNext());
        }
        cursor.close();


        // return video list
        return videoList;
    }

    // Adding a new video
    public void addVideo(Video video) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Each Video field maps to the column read back at the matching cursor index. The id
        // column is left out so SQLite numbers the row, and an existing fvid is not checked, so a
        // second add stores a second row.
        values.put(video_ID, video.getId());
        values.put(video_IMG, video.getImage());
        values.put(video_NAME, video.getName());
        values.put(video_LINK, video.getLink());
        values.put(video_PID, video.getVideoId());
        values.put(video_TYPE, video.getType());

        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection
    }



    // Deleting single video
    public void removeVideo(Video video) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row with this fvid, including duplicates.
        db.delete(TABLE_NAME, video_ID + " = ?",
                new String[] { String.valueOf(video.getId()) });
        db.close();
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order sets the cursor indexes in both readers; onUpgrade drops this table and
        // calls this again, so any version bump erases all saved videos.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + video_ID + " TEXT,"
                + video_IMG + " TEXT,"
                + video_NAME + " TEXT,"
                + video_LINK + " TEXT,"
                + video_PID + " TEXT,"
                + video_TYPE + " TEXT" + ")";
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
