/*
 * Stores one integer position for each (fid, aid) pair in the history table and reads it back.
 * saveHistory first calls queryId to find an existing row, then either updates that row's position
 * or inserts a new row. All methods share one SQLiteDatabase field through the reference-counted
 * open methods. Only the first open asks the helper for a connection, and release closes it once
 * every open has been matched.
 */
package com.dorrevio.zhongyuzhongyi.db.history;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class HistoryDatabaseManager {

    private static final String TAG = "HistorySQLManager";

    /**
     * Counts outstanding opens. The shared database handle is fetched only when this goes from 0
     * to 1 and closed when it returns to 0.
     */
    private AtomicInteger refCount = new AtomicInteger();
    private HistoryOpenHelper helper;
    private SQLiteDatabase database;
    private static HistoryDatabaseManager instance = null;

    /**
     * Later callers get whatever handle is cached, even one opened as writable.
     */
    private synchronized SQLiteDatabase openReadableDatabase() {
        if (refCount.incrementAndGet() == 1) {
            database = helper.getReadableDatabase();
        }
        return database;
    }

    /**
     * If a readable handle was opened first and is still counted, this returns that same handle
     * rather than a new writable one.
     */
    private synchronized SQLiteDatabase openWritableDatabase() {
        if (refCount.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    /**
     * Each open call must be paired with one release, or the count never reaches zero and the
     * handle stays open.
     */
    private synchronized void release() {
        if (refCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    public static synchronized HistoryDatabaseManager getInstance() {
        if (instance == null) {
            instance = new HistoryDatabaseManager();
        }
        return instance;
    }

    public HistoryDatabaseManager() {
        helper = HistoryOpenHelper.getInstance();
    }

    public int insertHistory(String fid, String aid, int currentPosition) {
        SQLiteDatabase database = openWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(HistoryOpenHelper.COLUMN_FID, fid);
        values.put(HistoryOpenHelper.COLUMN_AID, aid);
        values.put(HistoryOpenHelper.COLUMN_CURRENT_POSITION, currentPosition);
        // SQLiteDatabase.insert returns the new row id, or -1 on error, narrowed to int here.
        return (int) database.insert(HistoryOpenHelper.TABLE_NAME, null, values);
    }

    public int updateCurrentPosition(int id, int currentPosition) {
        SQLiteDatabase database = openWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(HistoryOpenHelper.COLUMN_CURRENT_POSITION, currentPosition);
        // Matches on _id and returns the number of rows changed, normally 0 or 1.
        return database.update(HistoryOpenHelper.TABLE_NAME, values, HistoryOpenHelper.COLUMN_ID + "=?", new String[]{String.valueOf(id)});
    }

    /**
     * The return value means different things on the two paths. An existing row with id 5 gives
     * the update count, 1, while a new pair gives the new row id, such as 7.
     */
    public int saveHistory(String fid, String aid, int currentPosition) {
        int id = queryId(fid, aid);
        // Autoincrement ids start at 1, so any value above 0 means a row was found, and -1 means
        // none.
        if (id > 0) {
            return updateCurrentPosition(id, currentPosition);
        } else {
            return insertHistory(fid, aid, currentPosition);
        }
    }

    public int queryCurrentPosition(String fid, String aid) {
        // Stays -1 when no row matches the pair.
        int position = -1;
        SQLiteDatabase db = openWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + HistoryOpenHelper.TABLE_NAME +
                " where " + HistoryOpenHelper.COLUMN_FID + "=? and " +
                HistoryOpenHelper.COLUMN_AID + "=?;", new String[]{fid, aid});

        if (cursor != null) {
            // Duplicate rows for one pair are all visited, so the last row read wins.
            while (cursor.moveToNext()) {
                position = cursor.getInt(cursor.getColumnIndex(HistoryOpenHelper.COLUMN_CURRENT_POSITION));
            }
            cursor.close();
        }
        return position;
    }

    public int queryId(String fid, String aid) {
        int id = -1;
        SQLiteDatabase db = openWritableDatabase();
        Cursor cursor = db.rawQuery("select " + HistoryOpenHelper.COLUMN_ID + " from " + HistoryOpenHelper.TABLE_NAME +
                " where " + HistoryOpenHelper.COLUMN_FID + "=? and " +
                HistoryOpenHelper.COLUMN_AID + "=?;", new String[]{fid, aid});

        if (cursor != null) {
            // Like queryCurrentPosition, this keeps the id of the last matching row.
            while (cursor.moveToNext()) {
                id = cursor.getInt(cursor.getColumnIndex(HistoryOpenHelper.COLUMN_ID));
            }
            cursor.close();
        }
        return id;
    }
}
