/*
 * Stores daily step totals in the stepdao table, one date string and one total per row. Each
 * method opens the shared database through openWriteDatabase and calls close when done, with
 * openCount deciding when the connection really opens and closes. insert2 adds a row without
 * checking the date, while update2 and deleteByDate act on every row with that date, so choosing
 * between insert and update is up to the caller.
 */
package com.dorrevio.zhongyuzhongyi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrevio.zhongyuzhongyi.model.StepEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class StepDao {
    private StepDbHelper helper;
    /**
     * Opens minus closes for this instance; only the 0-to-1 open and the 1-to-0 close touch the
     * real connection.
     */
    private AtomicInteger openCount = new AtomicInteger();
    private SQLiteDatabase database;
    private static StepDao instance;

    public StepDao(Context context) {
        helper = StepDbHelper.getInstance(context);
    }

    public static synchronized StepDao getInstance(Context context) {
        if (instance == null) {
            instance = new StepDao(context);
        }
        return instance;
    }

    /**
     * 插入步数数据到步行table
     * 步数不含当前登录账号的唯一标示，只是本应用下的
     *
     * @param info 步数信息
     */
    public void insert2(StepEntity info) {
        //开启数据库
        //准备好ContentValues
        ContentValues values = new ContentValues();
        values.put(StepDbHelper.DATA_STEP, info.getCurDate());
        values.put(StepDbHelper.TOTAL_STEP, info.getSteps());
        // Nothing stops a second row with the same date; queryByDate then returns only the first
        // one it reads.
        openWriteDatabase().insert(StepDbHelper.TABLE_NAME, null, values);
        //关闭数据库
        close();
    }

    /**
     * 获得数据库当前table的信息
     *
     * @return 所有信息
     */
    public List<StepEntity> queryAll() {
        List<StepEntity> result = new ArrayList<>();
        String curDate;
        String totalSteps;
        // Both columns are read back as strings, since the table stores them as TEXT.
        Cursor cursor = openWriteDatabase().rawQuery("select * from " + StepDbHelper.TABLE_NAME, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                curDate = cursor.getString(cursor.getColumnIndex(StepDbHelper.DATA_STEP));
                totalSteps = cursor.getString(cursor.getColumnIndex(StepDbHelper.TOTAL_STEP));
                StepEntity entity = new StepEntity(curDate, totalSteps);
                result.add(entity);
            }
        }
        cursor.close();
        close();
        return result;
    }

    public StepEntity queryByDate(String curDate) {
        // Loads the whole table and compares dates in Java: with rows dated A, B, A and curDate A,
        // the first A row is returned and the loop stops; with no match the result is null.
        Cursor cursor = openWriteDatabase().query(StepDbHelper.TABLE_NAME, null, null, null,
                null, null, null);
        StepEntity stepEntity = null;
        String queryDate = null;
        String totalSteps;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                queryDate = cursor.getString(cursor.getColumnIndexOrThrow(StepDbHelper.DATA_STEP));
                // A null curDate throws here as soon as the table has one row.
                if (curDate.equals(queryDate)) {
                    totalSteps = cursor.getString(cursor.getColumnIndexOrThrow(StepDbHelper.TOTAL_STEP));
                    stepEntity = new StepEntity(queryDate, totalSteps);
                    break;
                }
            }
        }
        cursor.close();
        close();
        return stepEntity;
    }

    /**
     * 更新步数信息
     *
     * @param info 步数信息
     */
    public void update2(StepEntity info) {
        //准备好ContentValues
        ContentValues values = new ContentValues();
        values.put(StepDbHelper.DATA_STEP, info.getCurDate());
        values.put(StepDbHelper.TOTAL_STEP, info.getSteps());
        // Changes every row with this date, or none if the date is absent; no row is inserted.
        openWriteDatabase().update(StepDbHelper.TABLE_NAME, values, StepDbHelper.DATA_STEP + "=?", new String[]{info.getCurDate()});
        close();
    }

    public void deleteByDate(String dataStep) {
        openWriteDatabase().delete(StepDbHelper.TABLE_NAME, StepDbHelper.DATA_STEP + "=?", new String[]{dataStep});
        close();
    }


    public synchronized SQLiteDatabase openReadDatabase() {
        if (openCount.incrementAndGet() == 1) {
            database = helper.getReadableDatabase();
        }
        return database;
    }

    public synchronized SQLiteDatabase openWriteDatabase() {
        if (openCount.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    /**
     * Each open must be followed by exactly one close, or the count never returns to zero and the
     * connection stays open.
     */
    public synchronized void close() {
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }
}
