/*
 * Caches news rows together with their type, so a screen can rebuild one list per type.
 * getNewsTypes lists the distinct types, and getRecordsByType reads one type's items, both in
 * insertion order. insert writes one row per entry without checking news_id, so the same news id
 * can be stored under several types, one row each.
 */
package org.obratix.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.obratix.dto.NewsData;

/**
 * Offline cache of the news items: one row per item and type (category name), in the server's order.
 */
public class NewsDAO {

    private static final String TABLE = "news";
    private static final String[] COLUMNS = {"news_id", "news_type", "title", "description", "pub_name", "date",
            "source_link", "author", "thumbnail", "is_draw"};

    public void insert(ArrayList<NewsData> list, SQLiteDatabase db) {
        for (NewsData news : list) {
            ContentValues values = new ContentValues();
            values.put("news_id", news.getNewsId());
            values.put("news_type", news.getNewsType());
            values.put("title", news.getNewsTitle());
            values.put("description", news.getNewsDescription());
            values.put("pub_name", news.getPubName());
            values.put("date", news.getDate());
            values.put("source_link", news.getSourceLink());
            values.put("author", news.getAuthor());
            values.put("thumbnail", news.getThumbnail());
            // The is_draw value goes into an INTEGER column and is read back with getInt at index
            // 9.
            values.put("is_draw", news.isNewsisdraw());
            db.insert(TABLE, null, values);
        }
    }

    /**
     * Clears every type at once; this class has no delete for a single type.
     */
    public void deleteRecords(SQLiteDatabase db) {
        db.delete(TABLE, null, null);
    }

    /** The stored types, each once, in the order they were first stored. */
    public ArrayList<String> getNewsTypes(SQLiteDatabase db) {
        ArrayList<String> types = new ArrayList<>();
        // GROUP BY yields each type once, and ordering by the smallest rowid in each group puts
        // the types in the order their first row was inserted. For example, rows inserted as
        // Local, State, Local give Local then State.
        Cursor cursor = db.rawQuery("SELECT news_type FROM news GROUP BY news_type ORDER BY MIN(rowid)", null);
        while (cursor.moveToNext()) {
            types.add(cursor.getString(0));
        }
        cursor.close();
        return types;
    }

    public ArrayList<NewsData> getRecordsByType(SQLiteDatabase db, String type) {
        ArrayList<NewsData> list = new ArrayList<>();
        // The type is bound as an argument, and a type with no stored rows gives an empty list.
        Cursor cursor = db.query(TABLE, COLUMNS, "news_type = ?", new String[]{type}, null, null, "rowid");
        while (cursor.moveToNext()) {
            NewsData news = new NewsData();
            news.setNewsId(cursor.getString(0));
            news.setNewsType(cursor.getString(1));
            news.setNewsTitle(cursor.getString(2));
            news.setNewsDescription(cursor.getString(3));
            news.setPubName(cursor.getString(4));
            news.setDate(cursor.getString(5));
            news.setSourceLink(cursor.getString(6));
            news.setAuthor(cursor.getString(7));
            news.setThumbnail(cursor.getString(8));
            news.setNewsisdraw(cursor.getInt(9));
            list.add(news);
        }
        cursor.close();
        return list;
    }
}
