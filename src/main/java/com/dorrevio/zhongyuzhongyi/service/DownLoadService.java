/*
 * Downloads an APK from the URL in the start intent into the app cache directory and then hands it
 * to the system package installer, with a foreground notification that shows progress.
 * onHandleIntent fills in the file path, URL and notification manager, builds the notification,
 * then runs downloadRunnable on its own thread and joins it. The runnable shares
 * notificationBuilder, progress and lastProgress with the notification methods. It calls
 * installApk when the stream ends, or deletes the file and shows a failure message on an I/O
 * error.
 */
package com.dorrevio.zhongyuzhongyi.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.util.AppStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownLoadService extends IntentService {

    private static final String TAG = "DownLoadService";

    public static final String EXTRA_APK_URL = "apkUrl";

    private String apkUrl;

    private static final String CHANNEL_ID = "191724390";

    private static final String CHANNEL_NAME = "zhongyuzhongyi";

    private NotificationManager notificationManager;

    private NotificationCompat.Builder notificationBuilder;

    private Boolean cancelled = false;

    private Thread downloadThread = null;

    private int progress = 0;

    /**
     * Last percentage pushed to the notification; the download loop compares against it so the
     * same value is not posted twice.
     */
    private int lastProgress = 0;

    private String filePath;

    /**
     * One ID is used for startForeground, every update and the final cancel, so they all act on a
     * single notification.
     */
    private int notificationId = 191724390;

    @Override
    protected void onHandleIntent(Intent intent) {

        // The name is fixed, and FileOutputStream truncates an existing file, so each download
        // overwrites the previous APK.
        filePath = AppStorage.getCacheDirectory(this).getPath() + "/zhongyuzhongyi.apk";

        apkUrl = intent.getStringExtra(EXTRA_APK_URL);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Must run before updateNotification and startDownload, because both read
        // notificationBuilder, which is only assigned here.
        startForegroundNotification();
        updateNotification();
        startDownload();
    }


    private Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                // Asking for an uncompressed body keeps getContentLength in step with the bytes
                // read, so the percentage matches the file.
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.connect();
                // Returns -1 when the server sends no length; the value is the divisor of the
                // progress formula below.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();

                File file = new File(filePath);

                FileOutputStream fos = new FileOutputStream(file);
                int count = 0;
                byte[] buffer = new byte[1024];
                while (true) {
                    int numRead = is.read(buffer);
                    count += numRead;
                    // The float division avoids integer truncation: 512000 of 1024000 bytes gives
                    // 0.5 * 100 = 50, where int division would give 0.
                    progress = (int) (((float) count / length) * 100);
                    //每逢5的倍数更新通知栏
                    if (progress % 5 == 0 && progress != lastProgress) {
                        lastProgress = progress;
                        notificationBuilder.setProgress(100, progress, false);
                        updateNotification();
                    }
                    // read returns -1 at end of stream; the finished text is set on the builder
                    // before the install starts.
                    if (numRead == -1) {
                        notificationBuilder.setContentText(getString(R.string.downed))
                                .setProgress(0, 0, false)
                                .setOngoing(false)
                                .setAutoCancel(true);//点击之后清除通知
                        // The Handler was built with the looper of the thread that created the
                        // service, so this refresh runs there instead of on the download thread.
                        handler.sendEmptyMessage(1);
                        installApk();
                        break;
                    }
                    // Only numRead bytes are written, because the last read usually fills just
                    // part of the buffer.
                    fos.write(buffer, 0, numRead);

                    // Checked after the write, so a cancel takes effect once the current chunk is
                    // saved.
                    if (cancelled) {
                        break;
                    }
                }
                is.close();
                fos.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed download leaves no partial file and says so in a notification the
                // user can clear.
                new File(filePath).delete();
                notificationBuilder.setContentText(getString(R.string.down_failed))
                        .setProgress(0, 0, false)
                        .setOngoing(false)
                        .setAutoCancel(true);
                // Removing the foreground notification first lets the next call post the failure
                // text as an ordinary notification.
                stopForeground(true);
                updateNotification();
            }
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                updateNotification();
            }
        }
    };

    /**
     * Android creates services through a public no-argument constructor; IntentService uses the
     * name for its worker thread.
     */
    public DownLoadService() {
        super("");
    }

    public DownLoadService(String name) {
        super(name);
    }

    private void startDownload() {
        downloadThread = new Thread(downloadRunnable);
        downloadThread.start();
        // onHandleIntent waits for the download, so the service stays started until it ends.
        try {
            downloadThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    private void installApk() {
        File apkFile = new File(filePath);

        // Nothing to install if the download did not leave a file.
        if (!apkFile.exists()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);

        //安卓版本大于7.0
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // setFlags replaces any flags, so NEW_TASK is added afterwards; it is needed to start
            // an activity from a service. The read grant lets the installer open the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //Android 7.0以上要使用FileProvider
            Uri contentUri = FileProvider.getUriForFile(getApplication(),
                    getApplication().getPackageName() + ".fileprovider",
                    apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            // Before Android 7.0 a plain file URI can be given to the installer.
            Uri uri = Uri.fromFile(apkFile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }

        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0, so the
        // notification tap opens this intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
        startActivity(intent);

        notificationBuilder.setOngoing(false);//点击消除
        notificationBuilder.setAutoCancel(true);//点击之后清除通知
        notificationManager.cancel(notificationId);

        stopSelf();
    }


    /**
     * 启动创建通知栏
     */
    private void startForegroundNotification() {
        //8.0以上需要特殊处理
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Recreating a channel with an existing ID keeps its current settings. Lights, badge,
            // vibration and sound are turned off so frequent progress updates stay silent.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.enableVibration(false);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.icon)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.downing));
            notificationBuilder.setProgress(100, 0, false);
            notificationBuilder.setOngoing(true);
        } else {
            // Before Android 8.0 a builder needs no channel.
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.icon)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.downing));
            notificationBuilder.setProgress(100, 0, false);
            notificationBuilder.setOngoing(true);
        }
        // Posts the first notification and marks the service as foreground for the whole download.
        startForeground(notificationId, notificationBuilder.build());
    }

    /**
     * 更新进度通知栏
     */
    private void updateNotification() {
        // Reusing notificationId replaces the shown notification in place instead of adding a new
        // one.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int callback) {
        // IntentService queues the intent and later passes it to onHandleIntent on its worker
        // thread.
        return super.onStartCommand(intent, START_REDELIVER_INTENT, callback);
    }

}
