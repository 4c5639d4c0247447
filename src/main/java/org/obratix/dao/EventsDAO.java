/*
 * Maps event DTOs to and from rows of the events table. insert appends one row per event in list
 * order with no duplicate check, deleteRecords clears the whole table, and getRecords reads every
 * row back as DTOs in insertion order. A refresh therefore needs deleteRecords before insert, or
 * each event is listed twice.
 */
package org.obratix.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.obratix.dto.EventsDTO;

/**
 * Offline cache of the events list, in the server's order; the header title is not stored.
 */
public class EventsDAO {

    private static final String TABLE = "events";
    /**
     * Each name's position is the cursor index used in getRecords. For example, index 3 is
     * start_date, 9 is is_paid and 11 is thumbnail, so adding or moving a column means changing
     * both lists.
     */
    private static final String[] COLUMNS = {"event_id", "title", "description", "start_date", "start_time",
            "end_date", "end_time", "location", "notes", "is_paid", "price", "thumbnail"};

    public void insert(ArrayList<EventsDTO> list, SQLiteDatabase db) {
        for (EventsDTO event : list) {
            ContentValues values = new ContentValues();
            values.put("event_id", event.getEventId());
            values.put("title", event.getEventsTitle());
            values.put("description", event.getEventsDescription());
            values.put("start_date", event.getStartDate());
            values.put("start_time", event.getStartTime());
            values.put("end_date", event.getEndDate());
            values.put("end_time", event.getEndTime());
            values.put("location", event.getLocation());
            values.put("notes", event.getNotes());
            values.put("is_paid", event.getIsPaid());
            values.put("price", event.getPrice());
            values.put("thumbnail", event.getThumbnail());
            db.insert(TABLE, null, values);
        }
    }

    public void deleteRecords(SQLiteDatabase db) {
        db.delete(TABLE, null, null);
    }

    /**
     * When the table is empty, the loop body never runs and an empty list is returned, never null.
     */
    public ArrayList<EventsDTO> getRecords(SQLiteDatabase db) {
        ArrayList<EventsDTO> list = new ArrayList<>();
        // A null selection takes every row, and ordering by rowid gives back the order insert
        // wrote them in.
        Cursor cursor = db.query(TABLE, COLUMNS, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            EventsDTO event = new EventsDTO();
            event.setEventId(cursor.getString(0));
            event.setEventsTitle(cursor.getString(1));
            event.setEventsDescription(cursor.getString(2));
            event.setStartDate(cursor.getString(3));
            event.setStartTime(cursor.getString(4));
            event.setEndDate(cursor.getString(5));
            event.setEndTime(cursor.getString(6));
            event.setLocation(cursor.getString(7));
            event.setNotes(cursor.getString(8));
            event.setIsPaid(cursor.getString(9));
            event.setPrice(cursor.getString(10));
            event.setThumbnail(cursor.getString(11));
            list.add(event);
        }
        cursor.close();
        return list;
    }
}
