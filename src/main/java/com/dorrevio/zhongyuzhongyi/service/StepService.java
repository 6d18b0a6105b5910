/*
 * Background step-counting service. onCreate registers a screen and clock receiver, initialises
 * the step sensor on a new thread, and loads today's count from StepDao. Each sensor event updates
 * steps, and saveSteps writes the count under currentDate and refreshes the ongoing notification.
 * onStartCommand builds the notification and puts the service in the foreground.
 * updateNotification depends on notificationManager, notificationBuilder and mainIntent, which
 * only onStartCommand sets. saveSteps depends on stepDatabase and currentDate, which only
 * loadSteps sets.
 */
package com.dorrevio.zhongyuzhongyi.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.db.StepDao;
import com.dorrevio.zhongyuzhongyi.model.StepEntity;
import com.dorrevio.zhongyuzhongyi.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 后台计步服务
 */
public class StepService extends Service implements SensorEventListener {

    /**
     * 当前步数
     */
    private int steps = 0;

    /**
     * 当前日期
     */
    private String currentDate;

    /**
     * Obtained in initSensor, which runs on a separate thread started from onCreate.
     */
    private SensorManager sensorManager = null;

    /**
     * 步数数据库
     */
    private StepDao stepDatabase = null;

    /**
     * 当前所用的传感器
     */
    private int sensorType = -1;

    /**
     * 解锁、屏锁广播
     */
    private BroadcastReceiver screenReceiver = null;

    /**
     * 是否初始化传感器数据
     */
    private Boolean initialized = false;

    /**
     * 第一次上传的总步数
     */
    private int initialSensorValue = 0;

    /**
     * Step offset from initialSensorValue at the previous counter event; the next event's offset
     * minus this gives the increment.
     */
    private int lastTotalSteps = 0;

    /**
     * This and the two fields below are set in onStartCommand before any notification is shown.
     */
    private NotificationManager notificationManager = null;

    private Notification.Builder notificationBuilder = null;
    private Intent mainIntent = null;

    /**
     * 注册步数传感器
     */
    private void registerStepSensor() {
        //计步传感器类型
        int SensorTypeStepCount = Sensor.TYPE_STEP_COUNTER;
        // The detector is used only when no step counter sensor exists.
        int SensorTypeStepDetectorType = Sensor.TYPE_STEP_DETECTOR;

        Sensor countSensor = sensorManager.getDefaultSensor(SensorTypeStepCount);
        Sensor detectorSensor = sensorManager.getDefaultSensor(SensorTypeStepDetectorType);

        // If neither sensor exists, sensorType stays -1 and onSensorChanged ignores every event,
        // so steps come only from the database.
        if (countSensor != null) {
            sensorType = Sensor.TYPE_STEP_COUNTER;
            //注册传感器，第二个参数为采样频率
            sensorManager.registerListener(this, countSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (detectorSensor != null) {
            sensorType = Sensor.TYPE_STEP_DETECTOR;
            sensorManager.registerListener(this, detectorSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * 初始化传感器设置
     */
    private void initSensor() {
        if (sensorManager != null) {
            sensorManager = null;
        }
        // The earlier reference is replaced with a fresh SensorManager each time this runs.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // The step sensor types exist from API 19. On older versions nothing is registered.
        if (Build.VERSION.SDK_INT >= 19) {
            registerStepSensor();
        }
    }

    /**
     * 解锁广播
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        // The receiver is kept in a field so onDestroy can unregister the same instance.
        registerReceiver(screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case Intent.ACTION_SCREEN_OFF:
                    case Intent.ACTION_USER_PRESENT:
                    case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                    case Intent.ACTION_SHUTDOWN:
                        saveSteps();
                        break;
                    case Intent.ACTION_DATE_CHANGED:
                    case Intent.ACTION_TIME_CHANGED:
                    // TIME_TICK arrives each minute, so the date rollover check runs at least once
                    // a minute. Saving first writes the last count under the old date before any
                    // reload.
                    case Intent.ACTION_TIME_TICK:
                        saveSteps();
                        resetIfNewDay();
                        break;
                }
            }
        }, filter);
    }

    /**
     * 加载当前日期步数
     */
    private void loadSteps() {
        // The date string is the key of the database row for the day.
        currentDate = DateUtil.getTodayChineseDate();

        stepDatabase = StepDao.getInstance(getApplicationContext());

        StepEntity entity = stepDatabase.queryByDate(currentDate);

        if (entity == null) {
            steps = 0;
        } else {
            // Counts are stored as strings, so the stored value is parsed back to an int.
            steps = Integer.parseInt(entity.getSteps());
        }
    }

    /**
     * 如果是新的一天，则重新加载当天的步数
     */
    private void resetIfNewDay() {
        // 在每天00:00重置步数，这个方法会被每分钟调用一次
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        String time = df.format(new Date());
        // Reloads when the clock reads 00:00 or the date has changed. Example: after midnight
        // currentDate becomes the new date, and with no row yet steps becomes 0.
        if ("00:00".equals(time) || !currentDate.equals(DateUtil.getTodayChineseDate())) {
            loadSteps();
        }
    }


    /**
     * 保存当前日期及其步数在数据库
     */
    private void saveSteps() {
        // Updates the day's row if it exists, otherwise inserts one.
        StepEntity entity = stepDatabase.queryByDate(currentDate);
        if (entity == null) {
            entity = new StepEntity(currentDate, String.valueOf(steps));
            stepDatabase.insert2(entity);
        } else {
            entity.setSteps(String.valueOf(steps));
            stepDatabase.update2(entity);
        }
        updateNotification();

        new StringBuilder().append("saveStepDate:").append(entity.toString());
    }

    private void updateNotification() {
        notificationBuilder
                .setContentIntent(PendingIntent.getActivity(this, 0, mainIntent, 0))
                .setContentTitle("今日步数" + steps + "步")
                .setSmallIcon(R.mipmap.icon)
                .setContentText("加油，步数越多兑换扁豆越多！");
        Notification notification = notificationBuilder.build();
        // Uses id 110, the same id passed to startForeground, so this replaces the foreground
        // notification.
        notificationManager.notify(110, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        registerScreenReceiver();

        // Sensor setup runs off the calling thread, while loadSteps runs right after on the
        // calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initSensor();
            }
        }).start();

        loadSteps();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the foreground notification.
        stopForeground(true);
        unregisterReceiver(this.screenReceiver);
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service works only as a started service.
        return null;
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (sensorType == Sensor.TYPE_STEP_COUNTER) {
            //这里获得的是自系统启动以来的【总步数】
            int tempStep = (int) event.values[0];

            // The first event sets the baseline and adds nothing. Example: 5000 sets the baseline;
            // 5012 gives total 12 and difference 12 - 0 = 12; 5020 gives total 20 and difference
            // 8.
            if (!initialized) {
                initialized = true;
                //第一次上传总的步数，步数增量为0
                initialSensorValue = tempStep;
            } else {
                //接下来每次系统上传步数，都减去上面第一次上传的系统总步数，从而得到增量，后续所有同一天的增量加总，即为同一天的增量
                int totalSteps = tempStep - initialSensorValue;
                // 获取两者的差值，即为当前步数的增量
                int difference = totalSteps - lastTotalSteps;
                // 对增量进行累加
                steps += difference;
                // 更新上一次系统总步数
                lastTotalSteps = totalSteps;
            }
            // Saves after every counter event, including the first baseline event.
            saveSteps();
        } else if (sensorType == Sensor.TYPE_STEP_DETECTOR) {
            // The detector reports 1.0 for each detected step.
            if (event.values[0] == 1) {
                steps++;
                saveSteps();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification needs a channel, so the builder and channel share id
            // "120".
            notificationBuilder = new Notification.Builder(this.getApplicationContext(), "120");
            String CHANNEL_ONE_ID = "120";
            String CHANNEL_ONE_NAME = "StepService";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_MIN);
            notificationChannel.enableLights(false);
            notificationChannel.setShowBadge(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId(CHANNEL_ONE_ID);
        } else {
            notificationBuilder = new Notification.Builder(this.getApplicationContext());
        }
        mainIntent = new Intent(this, MainActivity.class);
        updateNotification();
        startForeground(110, notificationBuilder.build());
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
