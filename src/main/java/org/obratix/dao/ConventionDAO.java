/*
 * Maps convention DTOs to and from rows of the conventions table, one row per convention. insert
 * appends rows in list order without checking convention_id, so a refresh has to call
 * deleteRecords first or each convention is stored again. getRecords reads the whole table back in
 * insertion order and rebuilds one DTO per row, field for field.
 */
package org.obratix.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.obratix.dto.ConventionDTO;

/**
 * Offline cache of the conventions list, in the server's order; the header title is not stored.
 */
public class ConventionDAO {

    private static final String TABLE = "conventions";
    /**
     * The position of each name here is the cursor index read in getRecords. For example, index 9
     * is is_paid, 10 is price and 13 is thumbnail. Adding or reordering a column means changing
     * both lists.
     */
    private static final String[] COLUMNS = {"convention_id", "title", "description", "start_date", "start_time",
            "end_date", "end_time", "location", "notes", "is_paid", "price", "ballot_name", "ballots", "thumbnail"};

    public void insert(ArrayList<ConventionDTO> list, SQLiteDatabase db) {
        for (ConventionDTO convention : list) {
            ContentValues values = new ContentValues();
            values.put("convention_id", convention.getConventionId());
            values.put("title", convention.getConventionTitle());
            values.put("description", convention.getConventionDescription());
            values.put("start_date", convention.getConventionStartDate());
            values.put("start_time", convention.getConventionStartTime());
            values.put("end_date", convention.getConventionEndDate());
            values.put("end_time", convention.getConventionEndTime());
            values.put("location", convention.getConventionLocation());
            values.put("notes", convention.getNotes());
            // is_paid and price go into TEXT columns and come back through getString, so they
            // return as strings whatever form the DTO held them in.
            values.put("is_paid", convention.getIsPaid());
            values.put("price", convention.getConventionPrice());
            values.put("ballot_name", convention.getConventionBallotName());
            values.put("ballots", convention.getConventionBallots());
            values.put("thumbnail", convention.getThumbnail());
            db.insert(TABLE, null, values);
        }
    }

    public void deleteRecords(SQLiteDatabase db) {
        db.delete(TABLE, null, null);
    }

    /**
     * On an empty table the loop never runs and an empty list comes back, never null.
     */
    public ArrayList<ConventionDTO> getRecords(SQLiteDatabase db) {
        ArrayList<ConventionDTO> list = new ArrayList<>();
        // Ordering by rowid returns rows in the order they were inserted, which is the order of
        // the list last passed to insert.
        Cursor cursor = db.query(TABLE, COLUMNS, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            ConventionDTO convention = new ConventionDTO();
            convention.setConventionId(cursor.getString(0));
            convention.setConventionTitle(cursor.getString(1));
            convention.setConventionDescription(cursor.getString(2));
            convention.setConventionStartDate(cursor.getString(3));
            convention.setConventionStartTime(cursor.getString(4));
            convention.setConventionEndDate(cursor.getString(5));
            convention.setConventionEndTime(cursor.getString(6));
            convention.setConventionLocation(cursor.getString(7));
            convention.setNotes(cursor.getString(8));
            convention.setIsPaid(cursor.getString(9));
            convention.setConventionPrice(cursor.getString(10));
            convention.setConventionBallotName(cursor.getString(11));
            convention.setConventionBallots(cursor.getString(12));
            convention.setThumbnail(cursor.getString(13));
            list.add(convention);
        }
        cursor.close();
        return list;
    }
}
