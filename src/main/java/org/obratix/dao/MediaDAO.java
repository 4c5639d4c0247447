package org.obratix.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.obratix.dto.MediaDTO;

/**
 * Common part of the media DAOs: a media table holds the image and video rows of each cached item,
 * keyed by the item id (MediaDTO id) and kept in the order given.
 */
public abstract class MediaDAO {

    protected final String table;

    protected MediaDAO(String table) {
        this.table = table;
    }

    /**
     * Stores one item's media list. Rows already stored for that item are replaced, so an item
     * listed twice (e.g. a news item in two categories) reads back its list once.
     */
    protected void insert(ArrayList<MediaDTO> list, SQLiteDatabase db, String categoryId) {
        if (!list.isEmpty()) {
            db.delete(table, "parent_id = ?", new String[]{list.get(0).getId()});
        }
        for (MediaDTO media : list) {
            ContentValues values = new ContentValues();
            values.put("parent_id", media.getId());
            values.put("category_id", categoryId);
            values.put("image", media.getImage());
            values.put("video", media.getVideo());
            db.insert(table, null, values);
        }
    }

    public ArrayList<MediaDTO> getRecordsByID(SQLiteDatabase db, String id) {
        ArrayList<MediaDTO> list = new ArrayList<>();
        Cursor cursor = db.query(table, new String[]{"parent_id", "image", "video"}, "parent_id = ?",
                new String[]{String.valueOf(id)}, null, null, "rowid");
        while (cursor.moveToNext()) {
            MediaDTO media = new MediaDTO();
            media.setId(cursor.getString(0));
            media.setImage(cursor.getString(1));
            media.setVideo(cursor.getString(2));
            list.add(media);
        }
        cursor.close();
        return list;
    }
}
