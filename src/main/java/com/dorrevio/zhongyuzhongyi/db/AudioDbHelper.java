/*
 * Defines audiodao.db with one table for playback positions and hands out a single shared helper
 * so AudioDao instances use the same connection manager.
 */
package com.dorrevio.zhongyuzhongyi.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AudioDbHelper extends SQLiteOpenHelper {

    //数据库名字
    private static final String DATABASE_NAME = "audiodao.db";
    //数据库版本
    private static final int DATABASE_VERSION = 1;
    //table名字
    public static final String TABLE_NAME = "audiodao";

    private static AudioDbHelper instance;

    public AudioDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The first context passed is kept for the life of the process; contexts passed later are not
     * used.
     */
    public static synchronized AudioDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AudioDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // A version increase drops the table and recreates it empty, so all saved positions are
        // lost.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(sqLiteDatabase);
    }

    /**
     * These constructors allow another file name or version, bypassing getInstance and its shared
     * instance.
     */
    public AudioDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public AudioDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }


    /**
     * _id, videoId, fid, currentPosition and username are the column names AudioDao reads back by
     * name.
     */
    private String createTableSql() {
        return "create table " + TABLE_NAME + "(_id integer primary key autoincrement" + "," +
                "videoId varchar" + "," +
                "fid varchar" + "," +
                "currentPosition integer" + "," +
                "username varchar" + ")";
    }

}
