/*
 * Stores one downloadsub row per fid with aid, name and domain. It reads those rows back together
 * with how many whole-file download rows (threadId 3) the logged-in user has under each fid. A
 * shared instance is available through getInstance, though the constructor is public too. Reads
 * return the downloader model's VideoInfo, while insertSub takes the other VideoInfo class
 * imported at the top.
 */
package com.dorrevio.zhongyuzhongyi.downloader.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.downloader.service.DbConnectionManager;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadSubDao {
    private DbConnectionManager dbManager;
    private static DownloadSubDao instance;
    /**
     * Creates the shared instance on the first call only, and the context passed on later calls is
     * ignored.
     */
    public static synchronized DownloadSubDao getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadSubDao(context);
        }
        return instance;
    }
    public DownloadSubDao(Context context) {
        dbManager = DbConnectionManager.getInstance(DatabaseHelper.getInstance(context));
    }

    public void insertSub(VideoInfo downloadInfo) {
        SQLiteDatabase db = dbManager.acquireWritableDatabase();
        // insert or ignore relies on fid being the primary key, so a second insert with the same
        // fid keeps the original aid, name and domain.
        db.execSQL("insert or ignore into " + DatabaseHelper.TABLE_DOWNLOAD_SUB
                        + " (aid,fid,name,domain) values (?,?,?,?)",
                new String[]{downloadInfo.getAid(),
                        downloadInfo.getFid(),
                        downloadInfo.getName(), downloadInfo.getDomain()});
        dbManager.release();
    }

    /**
     * 根据fid查询下载分类信息及其已完成数量
     */
    public com.dorrevio.zhongyuzhongyi.downloader.model.VideoInfo findByFid(String fid) {
        String[] uinfo = AppManager.getInstance().getLoginInfo();
        SQLiteDatabase db = dbManager.acquireWritableDatabase();
        // The correlated subquery counts this user's whole-file rows in download with the same fid
        // and names the result count. The WHERE clause refers to that alias, which SQLite accepts,
        // so a fid with no such rows returns nothing.
        Cursor c = db.rawQuery("select a.* ,(select count(*) from " +
                DatabaseHelper.TABLE_DOWNLOAD + " as b where b.threadId=3 and " +
                " a.fid=b.fid and b.username=?) count from "
                + DatabaseHelper.TABLE_DOWNLOAD_SUB + " as a" +
                " where count !=0 and a.fid= ?"
                , new String[]{uinfo[0], fid}, null);
        // Created before reading, so an unmatched fid yields an empty object rather than null, and
        // if several rows came back the last would win.
        com.dorrevio.zhongyuzhongyi.downloader.model.VideoInfo downloadInfo = new com.dorrevio.zhongyuzhongyi.downloader.model.VideoInfo();
        if (c != null) {
            while (c.moveToNext()) {
                downloadInfo.setFid(c.getString(c.getColumnIndex("fid")));
                downloadInfo.setAid(c.getString(c.getColumnIndex("aid")));
                downloadInfo.setDomain(c.getString(c.getColumnIndex("domain")));
                downloadInfo.setName(c.getString(c.getColumnIndex("name")));
                downloadInfo.setCount(c.getInt(c.getColumnIndex("count")));
            }
        }
        c.close();
        dbManager.release();
        return downloadInfo;
    }
    /**
     * 查询所有下载信息
     */
    public List<com.dorrevio.zhongyuzhongyi.downloader.model.VideoInfo> getAll() {
        String[] uinfo = AppManager.getInstance().getLoginInfo();
        SQLiteDatabase db = dbManager.acquireWritableDatabase();
        // Same count subquery as findByFid, applied to every downloadsub row. For example, a fid
        // with two whole-file rows for this user comes back with count 2, and a fid with none is
        // left out.
        Cursor c = db.rawQuery("select a.* ,(select count(*) from " +
                DatabaseHelper.TABLE_DOWNLOAD + " as b where b.threadId=3 and" +
                " a.fid=b.fid and b.username=?) count from "
                + DatabaseHelper.TABLE_DOWNLOAD_SUB + " as a" +
                " where count !=0"
                , new String[]{uinfo[0]}, null);
        List<com.dorrevio.zhongyuzhongyi.downloader.model.VideoInfo> downLoads = new ArrayList<com.dorrevio.zhongyuzhongyi.downloader.model.VideoInfo>();
        if (c != null) {
            while (c.moveToNext()) {
                com.dorrevio.zhongyuzhongyi.downloader.model.VideoInfo info = new com.dorrevio.zhongyuzhongyi.downloader.model.VideoInfo();
                info.setFid(c.getString(c.getColumnIndex("fid")));
                info.setAid(c.getString(c.getColumnIndex("aid")));
                info.setDomain(c.getString(c.getColumnIndex("domain")));
                info.setName(c.getString(c.getColumnIndex("name")));
                info.setCount(c.getInt(c.getColumnIndex("count")));
                downLoads.add(info);
            }
        }
        c.close();
        dbManager.release();

        return downLoads;
    }
}
