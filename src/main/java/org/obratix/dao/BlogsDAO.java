/*
 * Maps blog DTOs to and from rows of the blogs table. insert writes one row per item in list
 * order, deleteRecords empties the table, and getRecords reads every row back ordered by rowid, so
 * the list comes out in the order it went in. insert appends and never checks blog_id, so
 * inserting a list twice without deleteRecords in between stores each blog twice.
 */
package org.obratix.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.obratix.dto.BlogsDTO;

/**
 * Offline cache of the blogs list, in the server's order; the header title is not stored.
 */
public class BlogsDAO {

    private static final String TABLE = "blogs";
    /**
     * This order fixes the cursor indexes used in getRecords, from index 0 for blog_id to index 6
     * for thumbnail. Adding or moving a column means changing both places.
     */
    private static final String[] COLUMNS = {"blog_id", "title", "description", "author", "posted_date", "link",
            "thumbnail"};

    public void insert(ArrayList<BlogsDTO> list, SQLiteDatabase db) {
        for (BlogsDTO blog : list) {
            ContentValues values = new ContentValues();
            values.put("blog_id", blog.getBlogId());
            values.put("title", blog.getBlogTitle());
            values.put("description", blog.getBlogDescription());
            values.put("author", blog.getBlogAuthor());
            values.put("posted_date", blog.getBlogPostedDate());
            values.put("link", blog.getBlogLink());
            values.put("thumbnail", blog.getThumbnail());
            db.insert(TABLE, null, values);
        }
    }

    public void deleteRecords(SQLiteDatabase db) {
        db.delete(TABLE, null, null);
    }

    public ArrayList<BlogsDTO> getRecords(SQLiteDatabase db) {
        ArrayList<BlogsDTO> list = new ArrayList<>();
        // A null selection returns every row, and "rowid" ordering restores insertion order. An
        // empty table yields an empty list, never null.
        Cursor cursor = db.query(TABLE, COLUMNS, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            BlogsDTO blog = new BlogsDTO();
            blog.setBlogId(cursor.getString(0));
            blog.setBlogTitle(cursor.getString(1));
            blog.setBlogDescription(cursor.getString(2));
            blog.setBlogAuthor(cursor.getString(3));
            blog.setBlogPostedDate(cursor.getString(4));
            blog.setBlogLink(cursor.getString(5));
            blog.setThumbnail(cursor.getString(6));
            list.add(blog);
        }
        cursor.close();
        return list;
    }
}
