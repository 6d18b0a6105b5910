/*
 * Keeps a single SQLiteDatabase open while callers hold it, counted in openCount. Each acquire
 * call increments the count, and the call that takes it from 0 to 1 opens the database through the
 * static helper. Each release decrements the count, and the call that brings it to 0 closes the
 * database, so every acquire must be matched by exactly one release.
 */
package com.dorrevio.zhongyuzhongyi.downloader.service;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shares one SQLiteDatabase between callers and closes it when the last one releases it.
 * Should use the class as a singleton.
 */
public class DbConnectionManager {
    private static SQLiteOpenHelper helper;
    private static DbConnectionManager instance;

    private AtomicInteger openCount = new AtomicInteger();
    private SQLiteDatabase database;

    public synchronized static DbConnectionManager getInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            init(helper);
        }
        return instance;
    }

    /**
     * Only the first helper is kept; helpers passed once an instance exists are ignored.
     */
    public synchronized static void init(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DbConnectionManager();
            DbConnectionManager.helper = helper;
        }
    }

    public synchronized void release() {
        // After the count returns to zero, the next acquire reopens the database from the helper.
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    public synchronized SQLiteDatabase acquireReadableDatabase() {
        // A database is fetched only on the 0-to-1 transition; later callers get whatever is
        // already open, regardless of which acquire method opened it.
        if (openCount.incrementAndGet() == 1) {
            database = helper.getReadableDatabase();
        }
        return database;
    }

    public synchronized SQLiteDatabase acquireWritableDatabase() {
        // If a readable acquire opened the database first, this returns that same object without
        // calling getWritableDatabase.
        if (openCount.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }
}
