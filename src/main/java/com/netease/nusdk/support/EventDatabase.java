/*
 * Keeps tracked events in one SQLite table so a reporter can read a batch, flag it while sending,
 * flag it as sent, or delete it. Each write method takes a set of row ids, the same ids that
 * queryEvents passes into each EventRecord, and applies the change to all of them inside one
 * transaction. queryEvents rebuilds each row's stored JSON text with its timestamp and state
 * added, so callers see a row's state without a separate lookup. Any schema version change drops
 * the table and recreates it, so stored events do not survive it.
 */
package com.netease.nusdk.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.netease.nusdk.datatracking.EventRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SQLite store for tracked events in table "event"; state is 0 when inserted, 2 after
 * markEventsUploading and 1 after markEventsUploaded.
 */
public final class EventDatabase extends SQLiteOpenHelper
{
    public EventDatabase(final Context context, final String name, final SQLiteDatabase.CursorFactory cursorFactory, final int version) {
        super(context, name, cursorFactory, version);
    }
    
    @Override
    public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
        // IF NOT EXISTS lets onUpgrade and onDowngrade call this right after dropping the table;
        // text holds the event's JSON object.
        sqLiteDatabase.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s(%s INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER,%s INTEGER,%s TEXT,%s INTEGER)", "event", "id", "type", "timestamp", "text", "state"));
    }
    
    @Override
    public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
        // Any version change, up or down, discards every stored row, including rows still in state
        // 0 or 2, instead of migrating them.
        sqLiteDatabase.execSQL(String.format("DROP TABLE IF EXISTS %s", "event"));
        this.onCreate(sqLiteDatabase);
    }
    
    @Override
    public final void onDowngrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
        sqLiteDatabase.execSQL(String.format("DROP TABLE IF EXISTS %s", "event"));
        this.onCreate(sqLiteDatabase);
    }
    
    /**
     * Returns false without opening the database for null or empty text; otherwise inserts a row
     * in state 0 and returns whether SQLite gave back a row id, since insert returns -1 on
     * failure.
     */
    public final boolean insertEvent(final int type, final long timestamp, final String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        final SQLiteDatabase writableDatabase = this.getWritableDatabase();
        final ContentValues contentValues = new ContentValues();
        contentValues.put("type", type);
        contentValues.put("timestamp", timestamp);
        contentValues.put("text", text);
        contentValues.put("state", 0);
        return writableDatabase.insert("event", null, contentValues) != -1L;
    }
    
    /**
     * Counts rows of one type in every state; gives 0 if the cursor yields no row.
     */
    public final long countEvents(final int type) {
        final Cursor rawQuery = this.getReadableDatabase().rawQuery(String.format("SELECT COUNT(*) FROM %s WHERE %s = ?", "event", "type"), new String[] { String.valueOf(type) });
        long count;
        if (rawQuery.moveToNext()) {
            count = rawQuery.getLong(0);
        }
        else {
            count = 0L;
        }
        rawQuery.close();
        return count;
    }
    
    /**
     * A limit of 0 or less returns an empty list without querying. Rows whose text is not a valid
     * JSON object are logged and skipped, so the list can be shorter than the number of matching
     * rows. Any other exception ends the loop and returns the records collected so far.
     */
    public final List queryEvents(final int type, final int limit) {
        final ArrayList list = new ArrayList();
        if (limit <= 0) {
            return list;
        }
        final SQLiteDatabase readableDatabase = this.getReadableDatabase();
        Cursor rawQuery = null;
        try {
            try {
                // Newest first, at most limit rows; limit is formatted into the SQL text because
                // only the type is a bound argument.
                rawQuery = readableDatabase.rawQuery(String.format("SELECT %s,%s,%s,%s FROM %s WHERE %s = ? ORDER BY %s %s LIMIT %s", "id", "timestamp", "text", "state", "event", "type", "timestamp", "DESC", limit), new String[] { String.valueOf(type) });
                while (rawQuery.moveToNext()) {
                    final long id = rawQuery.getLong(0);
                    final long timestamp = rawQuery.getLong(1);
                    final String text = rawQuery.getString(2);
                    final int state = rawQuery.getInt(3);
                    try {
                        final JSONObject jsonObject = new JSONObject(text);
                        // These puts overwrite stored keys of the same names; e.g. text {"a":1},
                        // timestamp 1700 and state 0 give an object holding a:1, time "1700" and
                        // status 0.
                        jsonObject.put("time", String.valueOf(timestamp));
                        jsonObject.put("status", state);
                        list.add(new EventRecord(id, type, timestamp, jsonObject.toString()));
                    }
                    catch (JSONException ex) {
                        DataTrackingLog.warning("DBHelper", ex.toString());
                    }
                }
            }
            catch (Exception ex) {
                DataTrackingLog.error("DBHelper", ex.toString());
            }
        }
        finally {
            // Closes the cursor whether the query, a row read or a later step failed.
            if (rawQuery != null) {
                rawQuery.close();
            }
        }
        return list;
    }
    
    /**
     * Returns false for a null or empty set without opening the database. Each id is unboxed as a
     * Long inside the try, so any exception, including a cast failure, is logged and returns
     * false.
     */
    public final boolean deleteEvents(final Set set) {
        if (set == null || set.isEmpty()) {
            return false;
        }
        final SQLiteDatabase readableDatabase = this.getReadableDatabase();
        readableDatabase.beginTransaction();
        try {
            for (final long id : (Set<Long>) set) {
                readableDatabase.delete("event", String.format("%s = ?", "id"), new String[] { String.valueOf(id) });
            }
            readableDatabase.setTransactionSuccessful();
            return true;
        }
        catch (Exception ex) {
            DataTrackingLog.warning("DBHelper", ex.toString());
            return false;
        }
        finally {
            // endTransaction commits only if setTransactionSuccessful ran, so an exception partway
            // through leaves every row undeleted.
            readableDatabase.endTransaction();
        }
    }
    
    /**
     * Returns true only if every update ran without an exception; ids with no matching row update
     * nothing and still count as success.
     */
    public final boolean markEventsUploading(final Set set) {
        if (set == null || set.isEmpty()) {
            return false;
        }
        final SQLiteDatabase writableDatabase = this.getWritableDatabase();
        final ContentValues contentValues = new ContentValues();
        // State 2 marks rows that a report is sending; like markEventsUploaded, all ids change in
        // one transaction or none do.
        contentValues.put("state", 2);
        writableDatabase.beginTransaction();
        try {
            for (final long id : (Set<Long>) set) {
                writableDatabase.update("event", contentValues, String.format("%s = ?", "id"), new String[] { String.valueOf(id) });
            }
            writableDatabase.setTransactionSuccessful();
            return true;
        }
        catch (Exception ex) {
            DataTrackingLog.warning("DBHelper", ex.toString());
            return false;
        }
        finally {
            writableDatabase.endTransaction();
        }
    }
    
    /**
     * Works like markEventsUploading but sets state 1; the null and empty checks both return false
     * before the database is opened.
     */
    public final boolean markEventsUploaded(final Set set) {
        if (set == null) {
            return false;
        }
        if (set.isEmpty()) {
            return false;
        }
        final SQLiteDatabase writableDatabase = this.getWritableDatabase();
        final ContentValues contentValues = new ContentValues();
        contentValues.put("state", 1);
        writableDatabase.beginTransaction();
        try {
            for (final long id : (Set<Long>) set) {
                writableDatabase.update("event", contentValues, String.format("%s = ?", "id"), new String[] { String.valueOf(id) });
            }
            writableDatabase.setTransactionSuccessful();
            return true;
        }
        catch (Exception ex) {
            DataTrackingLog.warning("DBHelper", ex.toString());
            return false;
        }
        finally {
            writableDatabase.endTransaction();
        }
    }
}
