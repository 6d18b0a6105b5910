/*
 * Saves and reads per-user playback positions for audio items, keyed by videoId, fid and username,
 * in the audiodao table. Every data method opens the shared database through openWriteDatabase,
 * runs one statement and calls close, and a reference count keeps the connection open until the
 * last opener releases it. updatePosition changes only rows that insert has already created.
 */
package com.dorrevio.zhongyuzhongyi.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrevio.zhongyuzhongyi.model.AudioInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AudioDao {

    private static AudioDao instance;
    private AudioDbHelper helper;
    /**
     * Counts opens minus closes; the connection is opened on the 0-to-1 step and closed on the
     * 1-to-0 step.
     */
    private AtomicInteger openCount = new AtomicInteger();
    private SQLiteDatabase database;
    /**
     * Holds the handle from the latest open, shared by all methods rather than local to each call.
     */
    private SQLiteDatabase db;

    public AudioDao(Context context) {
        helper = AudioDbHelper.getInstance(context);
    }

    public static synchronized AudioDao getInstance(Context context) {
        if (instance == null) {
            instance = new AudioDao(context);
        }
        return instance;
    }

    /**
     * Must pair with one earlier open; for example two opens then two closes take the count 2, 1,
     * 0 and close the database only on the second close.
     */
    public synchronized void close() {
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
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
     * 插入一条播放信息
     */
    public void insert(String videoId, String fid, String username) {
        //开启数据库
        db = openWriteDatabase();
        // There is no duplicate check: calling insert twice with the same keys adds two rows, each
        // starting at position 0.
        db.execSQL("insert into " + AudioDbHelper.TABLE_NAME + "(videoId,fid,currentPosition,username) values (?,?,?,?)",
                new String[]{videoId, fid, String.valueOf(0), username});
        close();
    }

    /**
     * 查询播放信息
     */
    public List<AudioInfo> queryAudios(String fid, String username) {
        //准备好一个集合装所有数据
        List<AudioInfo> list = new ArrayList<>();

        //打开数据库
        db = openWriteDatabase();
        // Returns every row for this fid and user, or an empty list when none match.
        Cursor cursor = db.rawQuery("select * from " + AudioDbHelper.TABLE_NAME + " where fid=? and username=?", new String[]{fid, username});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                AudioInfo audioInfo = new AudioInfo();
                audioInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                audioInfo.setVideoId(cursor.getString(cursor.getColumnIndex("videoId")));
                audioInfo.setFid(cursor.getString(cursor.getColumnIndex("fid")));
                audioInfo.setCurrentPosition(cursor.getInt(cursor.getColumnIndex("currentPosition")));
                audioInfo.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                list.add(audioInfo);
            }
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * 查询音频播放信息
     */
    public AudioInfo queryAudio(String fid, String videoId, String username) {
        // Stays null when no row matches; if several rows match, the loop leaves the last one
        // read.
        AudioInfo audioInfo = null;

        //打开数据库
        db = openWriteDatabase();
        Cursor cursor = db.rawQuery("select * from " + AudioDbHelper.TABLE_NAME + " where fid=? and videoId=? and username=?", new String[]{fid, videoId, username});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                audioInfo = new AudioInfo();
                audioInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                audioInfo.setVideoId(cursor.getString(cursor.getColumnIndex("videoId")));
                audioInfo.setFid(cursor.getString(cursor.getColumnIndex("fid")));
                audioInfo.setCurrentPosition(cursor.getInt(cursor.getColumnIndex("currentPosition")));
                audioInfo.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            }
        }
        cursor.close();
        close();
        return audioInfo;
    }

    /**
     * 更新音频播放位置信息
     */
    public void updatePosition(String videoId, String fid, String currentPosition, String username) {
        //打开数据库
        db = openWriteDatabase();
        //更新音频播放位置信息
        db.execSQL("update " + AudioDbHelper.TABLE_NAME + " set currentPosition=?" + " where videoId=? and fid=? and username=?", new String[]{currentPosition, videoId, fid, username});
        // The update above only changes existing rows matching all three keys; with no match
        // nothing is written. A numeric-looking text position is stored as an integer through the
        // column's integer affinity.
        close();
    }
}
