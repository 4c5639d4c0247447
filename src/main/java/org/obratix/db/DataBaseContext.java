package org.obratix.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Hands out the cache database of {@link DBHandler}: 0 readable (for reads), 1 writable (for writes).
 */
public class DataBaseContext {

    public static SQLiteDatabase getDBObject(int type) {
        DBHandler handler = DBHandler.getInstance(null);
        return type == 1 ? handler.getWritableDatabase() : handler.getReadableDatabase();
    }
}
