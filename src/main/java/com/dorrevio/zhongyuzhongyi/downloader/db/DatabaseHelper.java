/*
 * Defines the SQLite schema that the download DAOs share: a download table with per-thread and
 * whole-file rows for each download, and a downloadsub table with one row per fid. One shared
 * instance comes from getInstance. Any version change drops and rebuilds both tables, so stored
 * records are lost.
 */
package com.dorrevio.zhongyuzhongyi.downloader.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    //数据库名与数据库版本号
    public static final String DATABASE_NAME = "myDatabase";
    /**
     * Raising this sends existing databases through onUpgrade, which discards both tables.
     */
    private static final int DATABASE_VERSION = 3;

    //DOWNLOAD表名
    public static final String TABLE_DOWNLOAD = "download";

    public static final String TABLE_DOWNLOAD_SUB = "downloadsub";

    private static DatabaseHelper instance;

    /**
     * Synchronized lazy creation keeps a single helper, and the context passed on later calls is
     * ignored.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //建立数据表语句
        String createDownloadTableSQL = createDownloadTable();
        db.execSQL(createDownloadTableSQL);

        String createDownloadSubTableSql = createDownloadSubTable();
        db.execSQL(createDownloadSubTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //删除原有表并建立新表
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD_SUB);
        // Reuses onCreate so the rebuilt schema matches a fresh install.
        onCreate(db);
    }

    //建立download表的创建数据表语句
    private String createDownloadTable() {
        // threadId separates the rows of one download: DownloadDao writes 0 to 2 for thread
        // progress and 3 for the whole-file record.
        return "create table download(" +
                "_id integer primary key autoincrement," +
                "fid varchar," +
                "fileId varchar," +
                "fileUrl text," +
                "filename varchar, " +
                "length integer ," +
                "finished integer," +
                "threadId integer," +
                "filePic varchar," +
                "keyword integer," +
                "username varchar" +
                ")";
    }


    private String createDownloadSubTable() {
        // Because fid is the primary key, insert or ignore in DownloadSubDao keeps only the first
        // row per fid.
        return "create table downloadsub(" +
                "fid varchar primary key," +
                "aid varchar," +
                "name varchar, " +
                "domain varchar" +
                ")";
    }
}
