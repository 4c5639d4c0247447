package org.obratix.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.obratix.dto.MediaDTO;

/**
 * Offline cache of the custom module media rows: read by item id, written and cleared per category.
 */
public class CustomMediaDAO extends MediaDAO {

    public CustomMediaDAO() {
        super("custom_media");
    }

    public void insertByID(ArrayList<MediaDTO> list, SQLiteDatabase db, String categoryId) {
        insert(list, db, categoryId);
    }

    public void deleteRecordsByID(SQLiteDatabase db, String categoryId) {
        db.delete(table, "category_id = ?", new String[]{categoryId});
    }
}
