/*
 * Short-lived companion service that DownService.onCreate starts. On each start command it posts a
 * foreground notification under DownService.NOTIFICATION_ID, with a tap action that opens
 * MainActivity, and then stops itself straight away. Because it is started with
 * startForegroundService on Android O and later, it must call startForeground before stopSelf, and
 * onStartCommand keeps that order.
 */
package com.dorrevio.zhongyuzhongyi.downloader.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;

public class InnerService extends Service {

    private void showForegroundNotification() {

        Intent intent = new Intent(this, MainActivity.class);

        // An explicit mutability flag is required for PendingIntent on recent Android versions;
        // request code 0 is used to open MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses the same "default" channel id as DownService, so both notifications share one
            // channel.
            NotificationChannel notificationChannel = new NotificationChannel("default", "default", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
            notification = new Notification.Builder(this, notificationChannel.getId())
                    .setContentTitle(Zhongyi.getInstance().getString(R.string.video_running))
                    .setContentText(Zhongyi.getInstance().getString(R.string.video_downloading))
                    .setSmallIcon(R.mipmap.icon)
                    .setContentIntent(pendingIntent)
                    .build();
        } else {
            notification = new Notification.Builder(this)
                    .setContentTitle(Zhongyi.getInstance().getString(R.string.video_running))
                    .setContentText(Zhongyi.getInstance().getString(R.string.video_downloading))
                    .setSmallIcon(R.mipmap.icon)
                    .setContentIntent(pendingIntent)
                    .build();
        }

        startForeground(DownService.NOTIFICATION_ID, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startForeground runs first to meet the startForegroundService requirement; only after
        // that does stopSelf end the service.
        showForegroundNotification();

        stopSelf();

        // If the process is killed, the service is not recreated; DownService starts it again from
        // its own onCreate.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
