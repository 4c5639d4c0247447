package org.obratix.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.obratix.dto.MediaDTO;

/**
 * Offline cache of the blog media rows, keyed by blog id; replaced whole on each good reply.
 */
public class BlogsMediaDAO extends MediaDAO {

    public BlogsMediaDAO() {
        super("blogs_media");
    }

    public void insert(ArrayList<MediaDTO> list, SQLiteDatabase db) {
        insert(list, db, null);
    }

    public void deleteRecords(SQLiteDatabase db) {
        db.delete(table, null, null);
    }
}
