/*
 * Stores custom-module items tagged with their category id, so each category's list can be
 * cleared, refilled and read on its own. Deletes and reads bind the category id as an argument,
 * and rows come back in insertion order.
 */
package org.obratix.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.obratix.dto.GeneralDTO;

/**
 * Offline cache of the custom module items, per category, in the server's order; the header title
 * is not stored.
 */
public class CustomDAO {

    private static final String TABLE = "custom";

    public void insert(ArrayList<GeneralDTO> list, SQLiteDatabase db) {
        for (GeneralDTO item : list) {
            ContentValues values = new ContentValues();
            values.put("id", item.getId());
            values.put("category_id", item.getCategoryId());
            values.put("title", item.getTitle());
            values.put("description", item.getDescription());
            values.put("thumbnail", item.getThumbnail());
            db.insert(TABLE, null, values);
        }
    }

    public void deleteRecordsByID(SQLiteDatabase db, String categoryId) {
        // Only this category's rows are removed, and other categories' cached items stay.
        db.delete(TABLE, "category_id = ?", new String[]{categoryId});
    }

    public ArrayList<GeneralDTO> getRecordsByID(SQLiteDatabase db, String categoryId) {
        ArrayList<GeneralDTO> list = new ArrayList<>();
        // category_id is filtered on but not selected, so the returned items have no category id
        // set. The caller already holds it as the argument.
        Cursor cursor = db.query(TABLE, new String[]{"id", "title", "description", "thumbnail"},
                "category_id = ?", new String[]{categoryId}, null, null, "rowid");
        while (cursor.moveToNext()) {
            GeneralDTO item = new GeneralDTO();
            item.setId(cursor.getString(0));
            item.setTitle(cursor.getString(1));
            item.setDescription(cursor.getString(2));
            item.setThumbnail(cursor.getString(3));
            list.add(item);
        }
        cursor.close();
        return list;
    }
}
