/*
 * Creates the history.db SQLite file with one table: an autoincrement _id plus fid, aid and
 * currentPosition columns. getInstance lazily builds a single shared helper using the Context
 * returned by Zhongyi.getInstance(). onCreate runs the create statement only when the file is
 * first made. onUpgrade is empty, so raising DATABASE_VERSION leaves existing tables as they are.
 */
package com.dorrevio.zhongyuzhongyi.db.history;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrevio.zhongyuzhongyi.Zhongyi;

public class HistoryOpenHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper, which calls onUpgrade when the stored version is lower than
     * this.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "history";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_FID = "fid";
    public static final String COLUMN_AID = "aid";
    public static final String COLUMN_CURRENT_POSITION = "currentPosition";

    private static HistoryOpenHelper instance = null;

    public static synchronized HistoryOpenHelper getInstance() {
        if (instance == null) {
            instance = new HistoryOpenHelper(Zhongyi.getInstance());
        }
        return instance;
    }

    /**
     * Fixes the file name, so every helper built this way opens the same database file.
     */
    public HistoryOpenHelper(Context context) {
        super(context, "history.db", null, DATABASE_VERSION);
    }

    public HistoryOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public HistoryOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql());
    }

    private String createTableSql() {
        // No unique constraint ties fid to aid, so the table itself allows several rows for one
        // pair. Only the lookup done by saveHistory keeps them single.
        return "create table " + TABLE_NAME + "(" + COLUMN_ID + " integer primary key autoincrement," +
                COLUMN_FID + " varchar," +
                COLUMN_AID + " varchar," +
                COLUMN_CURRENT_POSITION + " integer)";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
