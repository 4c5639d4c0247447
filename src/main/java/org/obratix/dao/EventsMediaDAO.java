package org.obratix.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.obratix.dto.MediaDTO;

/**
 * Offline cache of the events media rows, keyed by events id; replaced whole on each good reply.
 */
public class EventsMediaDAO extends MediaDAO {

    public EventsMediaDAO() {
        super("events_media");
    }

    public void insert(ArrayList<MediaDTO> list, SQLiteDatabase db) {
        insert(list, db, null);
    }

    public void deleteRecords(SQLiteDatabase db) {
        db.delete(table, null, null);
    }
}
