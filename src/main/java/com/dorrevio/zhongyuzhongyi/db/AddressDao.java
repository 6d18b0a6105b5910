/*
 * Writes an address into the local address database; because every save uses the same key with a
 * replace, saves through this class keep overwriting a single row.
 */
package com.dorrevio.zhongyuzhongyi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorrevio.zhongyuzhongyi.model.AddressInfo;

public class AddressDao {

    private SQLiteDatabase database;
    private AddressDbHelper helper;


    /**
     * Each instance builds its own helper, unlike the audio and step Daos, which share a singleton
     * helper.
     */
    public AddressDao(Context context) {
        helper = new AddressDbHelper(context);
    }

    /**
     * 保存当前地址信息到数据库
     *
     * @param addressInfo 地址信息
     */
    public void saveAddress(AddressInfo addressInfo) {
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The key is fixed at 1, so each save replaces the previously stored address row.
        values.put("identifier", 1);
        values.put("id", addressInfo.getId());
        values.put("name", addressInfo.getName());
        values.put("phone", addressInfo.getPhone());
        values.put("region", addressInfo.getRegion());
        values.put("address", addressInfo.getAddress());
        values.put("defaultflag", addressInfo.getDefaultFlag());
        database.replace("address", null, values);
        // The database is closed after every save, so each call reopens it through the helper.
        database.close();
    }
}
