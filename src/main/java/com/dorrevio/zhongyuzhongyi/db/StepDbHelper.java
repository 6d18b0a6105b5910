/*
 * Defines stepdao.db with one table of date and step-total text columns and provides one shared
 * helper for StepDao.
 */
package com.dorrevio.zhongyuzhongyi.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StepDbHelper extends SQLiteOpenHelper {

    //数据库名字
    private static final String DATABASE_NAME = "stepdao.db";
    //数据库版本
    private static final int DATABASE_VERSION = 1;
    //table名字
    public static final String TABLE_NAME = "stepdao";
    //当前日期
    public static final String DATA_STEP = "curDate";
    //总步数
    public static final String TOTAL_STEP = "totalSteps";

    private static StepDbHelper instance;

    public StepDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns the same helper for every call; only the first context passed is used.
     */
    public static synchronized StepDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new StepDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // On any version increase the table is dropped and rebuilt empty, discarding all stored
        // step totals.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(sqLiteDatabase);
    }

    /**
     * These constructors take a custom name or version and do not go through the shared instance.
     */
    public StepDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public StepDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }


    /**
     * curDate has no unique constraint and totalSteps is TEXT, so duplicate dates can exist and
     * totals compare as strings, for example "9" sorting after "10".
     */
    private String createTableSql() {
        return "create table " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                DATA_STEP + " TEXT" + "," +
                TOTAL_STEP + " TEXT" + ")";
    }

}
