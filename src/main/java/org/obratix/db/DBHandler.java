/*
 * Opens cache.db through one process-wide helper built on the application context. When the
 * database is first created, it builds five item tables and five media tables, all with TEXT
 * columns except is_draw, and no table declares a key. onUpgrade does nothing, so a schema change
 * here only takes effect where the database is created fresh.
 */
package org.obratix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite helper, created once: it holds the schema of the offline cache, one table per
 * DAO. Rows carry no key of their own; rowid keeps the server's order.
 */
public class DBHandler extends SQLiteOpenHelper {

    private static DBHandler instance;

    private DBHandler(Context context) {
        super(context, "cache.db", null, 1);
    }

    /**
     * The method is synchronized, so two threads calling it first cannot build two helpers.
     */
    public static synchronized DBHandler getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so the singleton does not
            // hold on to an activity.
            instance = new DBHandler(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE news (news_id TEXT, news_type TEXT, title TEXT, description TEXT,"
                + " pub_name TEXT, date TEXT, source_link TEXT, author TEXT, thumbnail TEXT, is_draw INTEGER)");
        db.execSQL("CREATE TABLE events (event_id TEXT, title TEXT, description TEXT, start_date TEXT,"
                + " start_time TEXT, end_date TEXT, end_time TEXT, location TEXT, notes TEXT, is_paid TEXT,"
                + " price TEXT, thumbnail TEXT)");
        db.execSQL("CREATE TABLE conventions (convention_id TEXT, title TEXT, description TEXT, start_date TEXT,"
                + " start_time TEXT, end_date TEXT, end_time TEXT, location TEXT, notes TEXT, is_paid TEXT,"
                + " price TEXT, ballot_name TEXT, ballots TEXT, thumbnail TEXT)");
        db.execSQL("CREATE TABLE blogs (blog_id TEXT, title TEXT, description TEXT, author TEXT,"
                + " posted_date TEXT, link TEXT, thumbnail TEXT)");
        db.execSQL("CREATE TABLE custom (id TEXT, category_id TEXT, title TEXT, description TEXT, thumbnail TEXT)");
        // Every media table has the same layout, which lets MediaDAO serve all five by table name
        // alone.
        for (String table : new String[]{"news_media", "events_media", "conventions_media", "blogs_media", "custom_media"}) {
            db.execSQL("CREATE TABLE " + table + " (parent_id TEXT, category_id TEXT, image TEXT, video TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
