/*
 * Creates the address table in address.db on first open, at version 1, with an upgrade hook that
 * changes nothing.
 */
package com.dorrevio.zhongyuzhongyi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AddressDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "address.db";
    private static final int DATABASE_VERSION = 1;

    public AddressDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // identifier is declared AUTOINCREMENT, yet AddressDao always supplies 1, so rows saved
        // there never take a generated key.
        String sql = "CREATE TABLE IF NOT EXISTS address("
                + "identifier INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id INTEGER,"
                + "name VARCHAR,"
                + "phone VARCHAR,"
                + "region TEXT,"
                + "address TEXT,defaultflag INTEGER)";
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * No schema change is made here when the stored version is lower than the requested one.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
