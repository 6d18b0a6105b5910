/*
 * Keeps a local video streaming server running inside a foreground service and passes seek
 * requests on to it. onCreate first makes the service a foreground service with a notification,
 * then registers a receiver for the seek action, and last starts a VideoStreamServer over the
 * download directory. A broadcast with the seek action and a position extra reaches the receiver,
 * which hands the position to the server. onDestroy stops the server and unregisters the receiver,
 * so both are released with the service.
 */
package com.dorrevio.zhongyuzhongyi.downloader.ReadByStreamService;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

import java.io.File;

public class LocalVideoReadByStreamService extends Service {
    /**
     * seek指令
     */
    public static final String ACTION_SEEK_TO_POSITION = "seekToPosition";
    public static final String EXTRA_POSITION = "position";
    /**
     * Created in onCreate and stopped in onDestroy; SeekReceiver reads it, and the receiver is
     * registered before this is assigned.
     */
    private VideoStreamServer server;
    /**
     * Passed to startForeground, which does not accept zero as a notification id.
     */
    public static final int NOTIFICATION_ID = 101293883;
    private SeekReceiver receiver;

    private void showForegroundNotification() {
        Intent intent = new Intent(this, MainActivity.class);
        // Tapping the notification opens MainActivity; FLAG_IMMUTABLE keeps the intent from being
        // changed by whoever fires it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "default";
            String CHANNEL_NAME = "default";
            // From Android O on, a notification must belong to a channel, so one is created here
            // before the builder refers to it by id.
            NotificationChannel manager = new NotificationChannel(CHANNEL_ID,CHANNEL_NAME,NotificationManager.IMPORTANCE_DEFAULT);
            manager.setLightColor(Color.GREEN);
            manager.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(manager);
            builder = new Notification.Builder(this, manager.getId())
                    .setContentTitle(Zhongyi.getInstance().getString(R.string.video_running))
                    .setContentText(Zhongyi.getInstance().getString(R.string.video_playing))
                    .setSmallIcon(R.mipmap.icon)
                    .setContentIntent(pendingIntent);
        } else {
            builder = new Notification.Builder(this)
                    .setContentTitle(Zhongyi.getInstance().getString(R.string.video_running))
                    .setContentText(Zhongyi.getInstance().getString(R.string.video_playing))
                    .setSmallIcon(R.mipmap.icon)
                    .setContentIntent(pendingIntent);
        }

        Notification notification = builder.build();
        // Posts the notification and promotes the service, so the system is less likely to kill it
        // while a video is being served.
        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //将服务设置为前台服务。
        showForegroundNotification();

        //注册广播来监听seek指令
        receiver = new SeekReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SEEK_TO_POSITION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // RECEIVER_NOT_EXPORTED limits seek broadcasts to ones sent from within this app.
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        //开启流媒体服务器。
        server = new VideoStreamServer(new File(DeviceHelper.getDownloadDir(this)));
    }

    /**
     * 停止流媒体服务
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The server or receiver can be null if onCreate failed before assigning it.
        if (server != null)
            server.stop();
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Clients only start this service and never bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the service, START_STICKY asks for it to be recreated, and onCreate
        // then starts a new server.
        return START_STICKY;
    }

    private class SeekReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing position extra defaults to 0, which seeks to the start of the file.
            server.seekTo(intent.getIntExtra(EXTRA_POSITION, 0));
        }
    }

}
