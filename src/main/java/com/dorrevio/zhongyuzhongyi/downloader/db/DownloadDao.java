/*
 * Reads and writes the download table for the logged-in user, whose name is index 0 of
 * AppManager's login info and is matched against the username column by most queries. A download
 * is kept as rows sharing fileUrl. threadId 0 to 2 hold per-thread finished counts, and threadId 3
 * holds the whole-file record used for listings. insertIfAbsent creates the thread rows and
 * insertRows the whole-file row, after which updateProgress and getThreadProgress move thread
 * progress in and out. Most methods acquire the database from the shared DbConnectionManager and
 * call release before returning, and all public methods except hasThreadRecord are synchronized on
 * the DAO instance.
 */
package com.dorrevio.zhongyuzhongyi.downloader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.downloader.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.downloader.service.DbConnectionManager;

import java.util.ArrayList;
import java.util.List;

public class DownloadDao {

    /**
     * Built over the shared DatabaseHelper instance, so every DownloadDao works against the same
     * helper.
     */
    private DbConnectionManager dbManager;

    public DownloadDao(Context context) {
        dbManager = DbConnectionManager.getInstance(DatabaseHelper.getInstance(context));
    }

    /**
     * Deletes every row for this URL and user, both thread rows and whole-file row. When name is
     * "yes" it writes back only a fresh whole-file row through insertRows. "no" or any other value
     * leaves no rows, and name must be non-null because equals is called on it.
     */
    public synchronized void resetDownload(VideoInfo downloadInfo,String name){
        String[] uinfo = AppManager.getInstance().getLoginInfo();
        SQLiteDatabase db = dbManager.acquireWritableDatabase();
        db.delete(DatabaseHelper.TABLE_DOWNLOAD,"fileUrl=? and username=?",new String[]{downloadInfo.getFileUrl(),uinfo[0]});
        if(name.equals("yes")){
            insertRows(downloadInfo); //插入新的行
        }else if(name.equals("no")){

        }

        dbManager.release();
    }

    /**
     * 插入数据行
     * @param downloadInfo 下载的子线程信息
     * @param threadId 子线程ID，如果为-1,则插入3条
     */
    public synchronized void insertThreadRows(VideoInfo downloadInfo,int threadId){
        String filePic = downloadInfo.getFilePic();
        String[] uinfo = AppManager.getInstance().getLoginInfo();
        // A positive threadId writes one row with that id, while zero or negative writes thread
        // rows 0, 1 and 2. For example, insertRows passes 3 and gets the single whole-file row,
        // and insertIfAbsent passes -1 and gets three rows. Every row starts with finished 0. This
        // method never calls release itself.
        if (threadId > 0) {
            // The column list says fileName while the table declares filename; SQLite matches
            // column names case-insensitively, so both name the same column.
            dbManager.acquireWritableDatabase().execSQL("insert into " + DatabaseHelper.TABLE_DOWNLOAD + "(fid,fileUrl,fileName,length,finished,fileId,threadId,filePic,username) values (?,?,?,?,?,?,?,?,?)",
                    new String[]{downloadInfo.getFid(),downloadInfo.getFileUrl(), downloadInfo.getFileName(),
                            String.valueOf(downloadInfo.getLength()), String.valueOf(0), downloadInfo.getFileId(), String.valueOf(threadId),filePic,uinfo[0]});
        } else {
            for (int i = 0; i < 3; i++) {
                dbManager.acquireWritableDatabase().execSQL("insert into " + DatabaseHelper.TABLE_DOWNLOAD + "(fid,fileUrl,fileName,length,finished,fileId,threadId,filePic,username) values (?,?,?,?,?,?,?,?,?)",
                        new String[]{downloadInfo.getFid(),downloadInfo.getFileUrl(), downloadInfo.getFileName(),
                                String.valueOf(downloadInfo.getLength()), String.valueOf(0), downloadInfo.getFileId(), String.valueOf(i),filePic,uinfo[0]});
            }
        }
    }

    /**
     * 初始化数据行
     * @param downloadInfo
     */
    public synchronized void insertRows(VideoInfo downloadInfo) {
        // threadId 3 marks the whole-file row, which getAllDownloads, getDownloadsByFid and
        // findByUrl read back.
        insertThreadRows(downloadInfo,3);
        dbManager.release();
    }

    /**
     * 更新下载进度
     * @param downloadInfo
     * @param threadProgress 子线程进度映射
     */
    public synchronized void updateProgress(VideoInfo downloadInfo, SparseIntArray threadProgress) {
        SQLiteDatabase db = dbManager.acquireWritableDatabase();
        String[] uinfo = AppManager.getInstance().getLoginInfo();
        // Each map entry is one thread: the key is matched against threadId and the value becomes
        // finished, and length is rewritten on each updated row. For a map {0:1024, 2:512}, two
        // UPDATE statements run and thread 1's row stays unchanged.
        for (int i = 0; i < threadProgress.size(); i++) {
            db.execSQL("update " + DatabaseHelper.TABLE_DOWNLOAD + " set finished=?,length=? where fileUrl=? and threadId=? and username = ?",
                    new String[]{String.valueOf(threadProgress.valueAt(i)), String.valueOf(downloadInfo.getLength()),
                            downloadInfo.getFileUrl(), String.valueOf(threadProgress.keyAt(i)), uinfo[0]});
        }
        dbManager.release();
    }

    /**
     * 插入一行数据，如果数据没有存在
     * @param downloadInfo
     */
    public synchronized void insertIfAbsent(VideoInfo downloadInfo){
        String[] uinfo = AppManager.getInstance().getLoginInfo();
        SQLiteDatabase db = dbManager.acquireWritableDatabase();
        // Any existing row for this URL and user counts as present, whether thread or whole-file.
        // So a download that already has only its whole-file row gets no thread rows here.
        Cursor c = db.rawQuery("select * from " + DatabaseHelper.TABLE_DOWNLOAD + " where fileUrl=? and username = ?", new String[]{downloadInfo.getFileUrl(), uinfo[0]});
        boolean exist = false;
        // The loop runs at most once, closing the cursor and stopping on the first row.
        while(c.moveToNext()){
            c.close();
            exist = true;
            break;
        }
        if(exist){
            return;
        }else{
            // threadId -1 selects the branch that writes thread rows 0 to 2.
            insertThreadRows(downloadInfo,-1); //id<3的数据记录
        }
        dbManager.release();
    }

    /**
     * 查询表中的多条数据并验证判断该线程数据是否存在
     * @param db
     * @param fileUrl
     * @param threadId
     * @return
     */
    public boolean hasThreadRecord(SQLiteDatabase db,String fileUrl,String threadId){
        // Matches on URL and threadId only, without the username condition the other queries use,
        // and uses the database the caller passes in instead of acquiring one.
        Cursor c = db.rawQuery("select * from " + DatabaseHelper.TABLE_DOWNLOAD + " where fileUrl=? and threadId=?", new String[]{fileUrl,threadId});
        boolean flag = false;
        while (c.moveToNext()) {
            c.close();
            flag = true;
            break;
        }
        return flag;
    }

    /**
     * 查询子线程的进度
     * @param fileUrl
     * @return
     */
    public synchronized SparseIntArray getThreadProgress(String fileUrl){
        String[] uinfo = AppManager.getInstance().getLoginInfo();
        SQLiteDatabase db = dbManager.acquireWritableDatabase();
        // Reads only thread rows (threadId below 3), so the result maps thread id to finished
        // count, such as {0:300, 1:120, 2:0}.
        Cursor c = db.rawQuery("select * from " + DatabaseHelper.TABLE_DOWNLOAD + "  where fileUrl=? and threadId<? and username = ?", new String[]{fileUrl, String.valueOf(3), uinfo[0]});
        SparseIntArray threadProgress = null;
        if (c != null) {
            threadProgress = new SparseIntArray();
            while (c.moveToNext()) {
                threadProgress.put(c.getInt(c.getColumnIndex("threadId")), c.getInt(c.getColumnIndex("finished")));
            }
        } else {
            c.close();
            dbManager.release();
            return null;
        }
        c.close();
        dbManager.release();
        return threadProgress;
    }

    /**
     * 查询所有下载信息
     */
    public synchronized List<VideoInfo> getAllDownloads(){
        SQLiteDatabase db = dbManager.acquireWritableDatabase();
        String[] uinfo = AppManager.getInstance().getLoginInfo();
        // Lists the user's whole-file rows, so finished here is the value stored on that row, not
        // a sum of thread progress.
        Cursor c = db.rawQuery("select * from " + DatabaseHelper.TABLE_DOWNLOAD + " where threadId=? and username = ?", new String[]{String.valueOf(3), uinfo[0]});
        List<VideoInfo> downloads = new ArrayList<VideoInfo>();
        if (c != null) {
            while (c.moveToNext()) {
                VideoInfo down = new VideoInfo();
                down.setFid(c.getString(c.getColumnIndex("fid")));
                down.setThreadId(c.getInt(c.getColumnIndex("threadId")));
                down.setFileId(c.getString(c.getColumnIndex("fileId")));
                down.setLength(c.getLong(c.getColumnIndex("length")));
                down.setFileName(c.getString(c.getColumnIndex("filename")));
                down.setFilePic(c.getString(c.getColumnIndex("filePic")));
                down.setFileUrl(c.getString(c.getColumnIndex("fileUrl")));
                down.setFinished(c.getLong(c.getColumnIndex("finished")));
                downloads.add(down);
            }
        }
        c.close();
        dbManager.release();
        return downloads;
    }

    /**
     * 根据fid查询下载信息
     */
    public synchronized List<VideoInfo> getDownloadsByFid(String fid){
        SQLiteDatabase db = dbManager.acquireWritableDatabase();
        String[] uinfo = AppManager.getInstance().getLoginInfo();
        // Same row mapping as getAllDownloads, narrowed to one fid.
        Cursor c = db.rawQuery("select * from " + DatabaseHelper.TABLE_DOWNLOAD + " where fid=? and threadId=? and username = ?", new String[]{fid,String.valueOf(3),uinfo[0]});
        List<VideoInfo> downloads = new ArrayList<VideoInfo>();
        if (c != null) {
            while (c.moveToNext()) {
                VideoInfo down = new VideoInfo();
                down.setFid(c.getString(c.getColumnIndex("fid")));
                down.setThreadId(c.getInt(c.getColumnIndex("threadId")));
                down.setFileId(c.getString(c.getColumnIndex("fileId")));
                down.setLength(c.getLong(c.getColumnIndex("length")));
                down.setFileName(c.getString(c.getColumnIndex("filename")));
                down.setFilePic(c.getString(c.getColumnIndex("filePic")));
                down.setFileUrl(c.getString(c.getColumnIndex("fileUrl")));
                down.setFinished(c.getLong(c.getColumnIndex("finished")));
                downloads.add(down);
            }
        }
        c.close();
        dbManager.release();
        return downloads;
    }


    /**
     * Builds one entry per file from the user's thread rows. Rows with threadId 3 are dropped,
     * then consecutive rows with the same fileId are folded into the first row of the run, whose
     * finished becomes the run's sum.
     */
    public synchronized List<VideoInfo> getMergedDownloads(){
        String[] uinfo = AppManager.getInstance().getLoginInfo();
        SQLiteDatabase db = dbManager.acquireWritableDatabase();
        VideoInfo merged = null;
        Cursor c = db.rawQuery("select * from " + DatabaseHelper.TABLE_DOWNLOAD + " where username =?", new String[]{uinfo[0]});
        List<VideoInfo> downloads = new ArrayList<VideoInfo>();
        List<VideoInfo> downLoads=new ArrayList<VideoInfo>();
        if (c != null) {
            while (c.moveToNext()) {
                VideoInfo down = new VideoInfo();
                down.setFid(c.getString(c.getColumnIndex("fid")));
                down.setFileId(c.getString(c.getColumnIndex("fileId")));
                down.setLength(c.getLong(c.getColumnIndex("length")));
                down.setFileName(c.getString(c.getColumnIndex("filename")));
                down.setFilePic(c.getString(c.getColumnIndex("filePic")));
                down.setFileUrl(c.getString(c.getColumnIndex("fileUrl")));
                down.setFinished(c.getLong(c.getColumnIndex("finished")));
                down.setThreadId(c.getInt(c.getColumnIndex("threadId")));
                if (down.getThreadId() < 3) {
                    downloads.add(down);
                }
            }
            String d=String.valueOf(downloads.size());
            String fileId = "";
            long count = 0;
            // 按fileId合并各子线程的已完成长度
            for (VideoInfo downloadInfo : downloads) {
                // Grouping only joins rows adjacent in cursor order, and the query has no ORDER
                // BY. Worked example: fileIds A, A, A with finished 100, 200 and 50, followed by B
                // with 10, give A with finished 350 and B with 10. The merged object is the row's
                // own VideoInfo, mutated in place.
                if (!downloadInfo.getFileId().equals(fileId)) {
                    if (null != merged)
                    {
                        String sdd = merged.getFileUrl();
                        downLoads.add(merged);
                    }
                    fileId = downloadInfo.getFileId();
                    count = downloadInfo.getFinished();
                    merged = downloadInfo;
                } else {
                    count += downloadInfo.getFinished();
                    merged.setFinished(count);
                }
            }
            // Adds the last run, which the loop never adds because no later fileId change follows
            // it.
            if (null != merged) {
                String sdd= merged.getFileUrl();
                downLoads.add(merged);
            }
        }
        c.close();
        dbManager.release();
        String ss=String.valueOf(downLoads.size());
        return downLoads;
    }

    /**
     * 根据下载链接和文件名查询某个下载信息
     */
    public synchronized VideoInfo findByUrlAndName(String url, String filename) {
        String[] uinfo = AppManager.getInstance().getLoginInfo();
        SQLiteDatabase db = dbManager.acquireWritableDatabase();
        // Thread rows and the whole-file row can share URL and name, so each match overwrites
        // downloadInfo and the last row in cursor order is returned. The result is null when
        // nothing matches.
        Cursor c = db.rawQuery("select * from " + DatabaseHelper.TABLE_DOWNLOAD + " where fileUrl=? and filename=? and username = ?", new String[]{url, filename, uinfo[0]});
        VideoInfo downloadInfo = null;
        if (c != null) {
            while (c.moveToNext()) {
                downloadInfo = new VideoInfo();
                downloadInfo.setFid(c.getString(c.getColumnIndex("fid")));
                downloadInfo.setThreadId(c.getInt(c.getColumnIndex("threadId")));
                downloadInfo.setFileId(c.getString(c.getColumnIndex("fileId")));
                downloadInfo.setLength(c.getLong(c.getColumnIndex("length")));
                downloadInfo.setFileName(c.getString(c.getColumnIndex("filename")));
                downloadInfo.setFilePic(c.getString(c.getColumnIndex("filePic")));
                downloadInfo.setFileUrl(c.getString(c.getColumnIndex("fileUrl")));
                downloadInfo.setFinished(c.getLong(c.getColumnIndex("finished")));
            }
        }
        c.close();
        dbManager.release();
        return downloadInfo;
    }

    public synchronized int countThreads(String url, String filename) {
        SQLiteDatabase db = dbManager.acquireWritableDatabase();
        // Counts thread rows for the URL and name across all users, since there is no username
        // condition; after insertIfAbsent for one user this is 3.
        Cursor c = db.rawQuery("select * from " + DatabaseHelper.TABLE_DOWNLOAD + " where threadId<? and fileUrl=? and filename=?", new String[]{String.valueOf(3), url, filename});
        VideoInfo info = null;
        List<VideoInfo> downLoads = new ArrayList<VideoInfo>();
        if (c != null) {
            while (c.moveToNext()) {
                info = new VideoInfo();
                info.setThreadId(c.getInt(c.getColumnIndex("threadId")));
                info.setFileId(c.getString(c.getColumnIndex("fileId")));
                info.setLength(c.getLong(c.getColumnIndex("length")));
                info.setFileName(c.getString(c.getColumnIndex("filename")));
                info.setFilePic(c.getString(c.getColumnIndex("filePic")));
                info.setFileUrl(c.getString(c.getColumnIndex("fileUrl")));
                info.setFinished(c.getLong(c.getColumnIndex("finished")));
                downLoads.add(info);
            }
        }
        c.close();
        dbManager.release();
        return downLoads.size();
    }

    //更新finished
    public synchronized void updateFinished(String size) {
        SQLiteDatabase db = dbManager.acquireWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("finished", size);
        db.update(DatabaseHelper.TABLE_DOWNLOAD, contentValues, "finished=?", new String[]{size});
        dbManager.release();
    }

    /**
     * 查找下载链接
     * @param url
     * @return
     */
    public synchronized VideoInfo findByUrl(final String url) {
        SQLiteDatabase db = dbManager.acquireWritableDatabase();
        String[] uinfo = AppManager.getInstance().getLoginInfo();
        Cursor c = db.rawQuery("select * from " + DatabaseHelper.TABLE_DOWNLOAD + " where threadId=? and fileUrl=? and username=?", new String[]{String.valueOf(3), url, uinfo[0]});
        // Created before the query, so with no matching whole-file row the caller gets an empty
        // VideoInfo rather than null; with several matches the last one wins.
        VideoInfo downloadInfo = new VideoInfo();
        if (c != null) {
            while (c.moveToNext()) {
                downloadInfo.setFid(c.getString(c.getColumnIndex("fid")));
                downloadInfo.setThreadId(c.getInt(c.getColumnIndex("threadId")));
                downloadInfo.setFileId(c.getString(c.getColumnIndex("fileId")));
                downloadInfo.setLength(c.getLong(c.getColumnIndex("length")));
                downloadInfo.setFileName(c.getString(c.getColumnIndex("filename")));
                downloadInfo.setFilePic(c.getString(c.getColumnIndex("filePic")));
                downloadInfo.setFileUrl(c.getString(c.getColumnIndex("fileUrl")));
                downloadInfo.setFinished(c.getLong(c.getColumnIndex("finished")));
            }
        }
        c.close();
        dbManager.release();
        return downloadInfo;
    }
}
