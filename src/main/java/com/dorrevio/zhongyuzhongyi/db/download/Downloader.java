package com.dorrevio.zhongyuzhongyi.db.download;

import android.content.Context;

import com.dorrevio.zhongyuzhongyi.downloader.db.DownloadDao;
import com.dorrevio.zhongyuzhongyi.downloader.model.VideoInfo;

/**
 * Looks up the current user's download records of the older player.
 */
public class Downloader {

    private final DownloadDao downloadDao;

    public Downloader(Context context) {
        downloadDao = new DownloadDao(context);
    }

    /**
     * The record of this URL and file name, or null when it was never queued.
     */
    public VideoInfo findDownloaded(String url, String fileName) {
        // Both the URL and the file name take part in the lookup.
        return downloadDao.findByUrlAndName(url, fileName);
    }
}
