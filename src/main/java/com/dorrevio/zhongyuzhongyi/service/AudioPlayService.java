/*
 * Plays a course's audio tracks in a foreground service with a notification. onStartCommand
 * receives the course and a start index. switchTrack picks a playable track; in preview mode it
 * skips tracks whose price isn't "0". prepareCurrentTrack updates the notification, saves history
 * and requests the track's media URLs. playUrl feeds the chosen URL to one reused MediaPlayer.
 * Clients drive playback through the AudioPlayBinder from onBind, and the notification buttons
 * broadcast ACTION_PLAY, ACTION_NEXT and ACTION_LAST to the receiver registered in onCreate. A 500
 * ms handler tick pushes progress to AudioPlayCallback listeners, broadcasts ACTION_SHOW and,
 * outside preview mode, stores the position in AudioDao.
 */
package com.dorrevio.zhongyuzhongyi.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dorrevio.zhongyuzhongyi.widget.ImageLoadHelper.ImageLoadCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.db.AudioDao;
import com.dorrevio.zhongyuzhongyi.fragment.LoginPinFragment;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.AudioInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoResult20230302;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AudioPlayService extends Service {
    public static final String TAG = "AudioPlayService";
    public static final String ACTION_BIND = "audio_bind";
    public static final String ACTION_START = "audio_start";
    public static final String ACTION_PLAY = "audio_play";
    public static final String ACTION_STOP = "audio_stop";
    public static final String ACTION_TYPE = "audio_type";
    public static final String ACTION_ERROR = "audio_error";
    public static final String ACTION_SHOW = "audio_show";
    public static final String ACTION_CLOSE = "audio_close";
    public static final String ACTION_NEXT = "audio_next";
    public static final String ACTION_LAST = "audio_last";
    private static final String KEY_ERROR_CODE = "ERRORCODE";
    private static final String KEY_ERROR_MESSAGE = "ERRORMESSAGE";
    /**
     * Set true in onPrepared and resumePlayback, false in pausePlayback, onError and at the end of
     * onCompletion. The receiver's play/pause toggle reads this flag rather than asking the
     * player.
     */
    private boolean playing = false;
    private SharedPrefsHelper settings;
    /**
     * Fid of the course now loaded; it stays empty until the first ACTION_START, and
     * onStartCommand compares it with the incoming course to tell a new course from a repeat
     * start.
     */
    private String currentFid = "";
    private MediaPlayer mediaPlayer;    //媒体播放器
    private List<VideoInfo> videoList = new ArrayList<>();  //课程列表
    /**
     * Stays -1 until onStartCommand sets it from the "POSITION" extra; every
     * videoList.get(currentIndex) in this class needs it to be a valid index.
     */
    private int currentIndex = -1;  //当前播放下标
    /**
     * When true only tracks priced "0" are played, and neither progress nor server history is
     * recorded.
     */
    private boolean showMode = true;    //是否试听模式
    /**
     * Loaded from the "PLAYTYPE" preference in onCreate; onCompletion reads it to choose between
     * advancing and replaying.
     */
    private int playType = 0;    //播放类型 0顺序 其他重复当前
    /**
     * Index where the current switch began: switchTrack stops a preview search when it wraps back
     * to it, and onStartCommand ignores a repeat start on the same index.
     */
    private int lastIndex = 0;//最后一次播放的下标
    public static final int NOTIFICATION_ID = 101293883;
    /**
     * Both views are built in createNotification and then rewritten by track, icon and play-state
     * updates followed by notify, so createNotification must run before any track is prepared.
     */
    private RemoteViews bigView;
    private RemoteViews smallView;
    private Notification notification;
    private NotificationManager notificationManager;
    private AudioDao historyDb;
    private VideoInfo currentVideo;
    /**
     * Null entries are skipped when notifying, and add does not check for duplicates, so a
     * callback registered twice is called twice.
     */
    private List<AudioPlayCallback> listeners = new ArrayList<>();
    private AtomicInteger tickCounter = new AtomicInteger();

    /**
     * Message 1 carries a server error from errorListener, 2 shows the generic network toast, and
     * 100 is the self-rescheduling progress tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    Toast.makeText(AudioPlayService.this, getString(R.string.http_error), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    ToastUtil.showToast(AudioPlayService.this, msg.getData().getString(KEY_ERROR_MESSAGE));
                    if (msg.getData().getInt(KEY_ERROR_CODE) == 3) {///被迫下线，跳到登录页面
                        AppManager.getInstance().getPreferences().putStringApply("login_id", "0");
                        // After the stored login id is reset, a foreground app opens the login
                        // screen directly; otherwise bringAppToFront is tried instead.
                        if (isAppInForeground(AudioPlayService.this)) {
                            CreateFragmentActivity.start(AudioPlayService.this, LoginPinFragment.class, null);
                        } else {
                            bringAppToFront(AudioPlayService.this);
                        }
                    }
                    break;
                case 100://进度条定时器
                    // The tick re-posts itself only while the player is playing, so pausing or
                    // finishing ends the chain; resumePlayback and onPrepared start it again.
                    if (mediaPlayer.isPlaying()) {
                        // When the reported position passes the duration the tick returns without
                        // re-posting, so progress stops until playback is restarted.
                        if (mediaPlayer.getCurrentPosition() > mediaPlayer.getDuration()) {
                            tickCounter.decrementAndGet();
                            return;
                        }
                        if (listeners.size() > 0) {
                            for (AudioPlayCallback listener : listeners) {
                                if (listener != null) {
                                    listener.onProgress();
                                }
                            }
                        }
                        if (!showMode) {///历史记录，更新进度（试听课程不统计进度）
                            String[] loginInfo = AppManager.getInstance().getLoginInfo();
                            if (loginInfo.length > 0) {
                                if (historyDb == null) {
                                    historyDb = AudioDao.getInstance(AudioPlayService.this);
                                }
                                // Position is stored as a millisecond string keyed by the track's
                                // videoid, its fid and the first login-info entry.
                                historyDb.updatePosition(videoList.get(currentIndex).getVideoid(), videoList.get(currentIndex).getFid(), String.valueOf(mediaPlayer.getCurrentPosition()), loginInfo[0]);
                            }
                        }
                        // Sent every tick in addition to the listener callbacks, for receivers
                        // that are not bound to the service.
                        Intent intent = new Intent(ACTION_SHOW);
                        sendBroadcast(intent);
                        handler.sendEmptyMessageDelayed(100, 500);
                    }
                    break;
            }
        }
    };


    /**
     * Used by reportPlayStart so a failed history save shows nothing to the user.
     */
    protected Response.ErrorListener silentErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The cast expects an ErrorRespone; any other VolleyError, or a null result, throws
            // and falls into the catch, which posts what 3 instead of 1.
            try {
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                message.what = 1;
                ErrorRespone respone = (ErrorRespone) error;
                bundle.putInt(KEY_ERROR_CODE, respone.getResultCode());
                String result = respone.getResult();
                // An empty server message is replaced with the generic http_error text so the
                // toast is never blank.
                if (!result.equals("")) {
                    bundle.putString(KEY_ERROR_MESSAGE, respone.getResult());
                } else {
                    bundle.putString(KEY_ERROR_MESSAGE, getString(R.string.http_error));
                }
                message.setData(bundle);
                handler.sendMessage(message);
            } catch (Exception e) {
                handler.sendEmptyMessage(3);
                e.printStackTrace();
            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // These actions come from the notification's PendingIntents built in
            // createNotification; ACTION_PLAY toggles by the playing flag.
            switch (intent.getAction()) {
                case ACTION_LAST:
                    playPrevious();
                    break;
                case ACTION_NEXT:
                    playNext();
                    break;
                case ACTION_PLAY:
                    if (playing) {
                        pausePlayback();
                        break;
                    }
                    resumePlayback();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * onBind creates a new instance on each bind, but every instance reads and drives the same
     * service fields. The getters return 0 or false while no player has been created yet.
     */
    public class AudioPlayBinder extends Binder {

        public void setPlayType(int type) {
            playType = type;
        }

        public int getCurrentPosition2() {
            if (mediaPlayer != null) {
                return mediaPlayer.getCurrentPosition();
            } else return 0;
        }

        /**
         * The position must be a valid index of the current list; the null check only covers a
         * null entry, and an out-of-range index throws.
         */
        public VideoInfo getVideoInfo(int position) {
            if (videoList.get(position) != null) {
                return videoList.get(position);
            }
            return null;
        }

        public int getDuration() {
            if (mediaPlayer != null) {
                return mediaPlayer.getDuration();
            } else return 0;
        }

        public int getPlayType() {
            return playType;
        }

        public int getCurrentIndex() {
            return currentIndex;
        }

        /**
         * Lets a newly bound client catch up: a playing player yields onPrepared2, a stopped one
         * yields stop, and nothing is sent before the first track is loaded.
         */
        public void syncPlaybackState() {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    if (listeners.size() > 0) {
                        for (AudioPlayCallback listener : listeners) {
                            if (listener != null) {
                                listener.onPrepared2();
                            }
                        }
                    }
                } else {
                    if (listeners.size() > 0) {
                        for (AudioPlayCallback listener : listeners) {
                            if (listener != null) {
                                listener.stop();
                            }
                        }
                    }
                }
            }
        }

        public void seekTo(int position) {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(position);
            }
        }

        /**
         * Returns the index after the switch, which in preview mode may have moved past paid
         * tracks rather than just one step back.
         */
        public int playPrevious() {
            AudioPlayService.this.playPrevious();
            return currentIndex;
        }

        /**
         * As with playPrevious, the returned index is the one the preview-mode skip finally landed
         * on.
         */
        public int playNext() {
            AudioPlayService.this.playNext();
            return currentIndex;
        }

        public void pause() {
            AudioPlayService.this.pausePlayback();
        }

        public void resume() {
            AudioPlayService.this.resumePlayback();
        }

        public boolean isPlaying() {
            if (mediaPlayer != null) {
                return mediaPlayer.isPlaying();
            }
            return false;
        }

        public void release() {

        }

        public void registerListener(AudioPlayCallback listener) {
            addListener(listener);
        }

        public void unregisterListener(AudioPlayCallback listener) {
            removeListener(listener);
        }
    }

    /**
     * stop fires on pause or when a sync finds the player idle, and play fires on resume.
     * onProgress fires on each tick, and onPrepared2 when a track starts or on sync.
     * onTrackChanged fires before the URL request and after completion, and onError2 passes
     * MediaPlayer's error codes.
     */
    public interface AudioPlayCallback {
        void stop();

        void close();

        void play();

        void onProgress();

        void onPrepared2();

        void onTrackChanged(int index);

        void onError2(int what, int extra);
    }

    public void removeListener(AudioPlayCallback listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners must not be added or removed from inside a callback, because the for-each loops
     * over this list would then throw ConcurrentModificationException.
     */
    public void addListener(AudioPlayCallback listener) {
        listeners.add(listener);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new AudioPlayBinder();
    }

    @Override
    public void onCreate() {
        // The receiver is registered before any playback so the notification buttons work as soon
        // as the notification appears.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PLAY);
        intentFilter.addAction(ACTION_NEXT);
        intentFilter.addAction(ACTION_LAST);
        registerReceiver(receiver, intentFilter);
        settings = SharedPrefsHelper.getInstance();
        // A stored value of -1 is ignored and leaves the default 0, which means sequential play.
        if (settings.getIntValue("PLAYTYPE") != -1) {
            playType = settings.getIntValue("PLAYTYPE");
        }
        sendPauseBroadcast();
        super.onCreate();
    }


    @Override
    public void onDestroy() {
        // Pending ticks are dropped first so the handler cannot query the player after it has been
        // released below.
        handler.removeMessages(100);
        stopForeground(true);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // ACTION_START reads the "POSITION" extra (default 0) and a serialized VideoInfo under
        // "videoinfo"; ACTION_BIND does nothing beyond starting the service.
        if (intent == null) {
            stopSelf();
        }
        switch (intent.getAction()) {
            case ACTION_START:
                currentIndex = intent.getIntExtra("POSITION", 0);
                VideoInfo videoInfo = (VideoInfo) intent.getSerializableExtra("videoinfo");
                // A different fid replaces the course, its track list and the preview flag. An
                // empty list returns before the notification is built, so nothing plays.
                if (!currentFid.equals(videoInfo.getFid())) {
                    currentVideo = videoInfo;
                    videoList = currentVideo.getLists();
                    currentFid = currentVideo.getFid();
                    showMode = currentVideo.isShow();
                    /*
                     *当列表为空时让下面方法不执行
                     */
                    if (videoList.size() == 0) {
                        return START_NOT_STICKY;
                    }
                    createNotification();
                } else {
                    // Same course, but the preview flag changed, so the new track list and flag
                    // replace the old ones before switching.
                    if (videoInfo.isShow() != currentVideo.isShow()) {//播放模式改变
                        currentVideo = videoInfo;
                        videoList = currentVideo.getLists();
                        currentFid = currentVideo.getFid();
                        showMode = currentVideo.isShow();
                    }
                    // Example: starting course A at index 2 plays it, and a second start of A at 2
                    // returns here without restarting, while a start of A at 3 continues to the
                    // switch.
                    if (currentIndex == lastIndex)
                        return START_NOT_STICKY;
                }
                // Marks where the switch starts so a preview search can detect that it has wrapped
                // all the way round.
                lastIndex = currentIndex;
                switchTrack(intent.getAction());
                break;
            case ACTION_BIND:
                break;
        }
        // START_NOT_STICKY means the system will not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    /**
     * The current track is paused first. Full mode prepares currentIndex directly. Preview mode
     * plays a free track or steps in the action's direction with wrap-around, recursing until a
     * free track or lastIndex is reached. Example with 4 tracks priced [5,0,5,5], starting at 2
     * with ACTION_NEXT: 2 is paid, then 3 is paid, then 0 is paid, then 1 is free and plays. The
     * recursion is at most one level per track.
     */
    private void switchTrack(String action) {
        pauseIfPlaying();
        if (showMode) {
            // The price is compared as the exact string "0", so any other spelling of zero counts
            // as paid.
            if (videoList.get(currentIndex).getPrice().equals("0")) {
                prepareCurrentTrack();
                return;
            } else {
                // ACTION_START moves forward like ACTION_NEXT.
                switch (action) {
                    case AudioPlayService.ACTION_START:
                    case AudioPlayService.ACTION_NEXT:
                        currentIndex++;
                        if (currentIndex == videoList.size()) {
                            currentIndex = 0;
                        }
                        break;
                    case AudioPlayService.ACTION_LAST:
                        currentIndex--;
                        if (currentIndex == -1) {
                            currentIndex = videoList.size() - 1;
                        }
                        break;
                    default:
                        break;
                }
                // A full lap back to the start means the course has no free track.
                if (lastIndex == currentIndex) {
                    ToastUtil.showToast(this, "暂无试听课程");
                    stopSelf();
                    return;
                }
                switchTrack(action);
                return;
            }
        } else {
            prepareCurrentTrack();
            return;
        }
    }

    /**
     * Requires that createNotification has run (views and notificationManager set) and that
     * currentIndex is valid. The title is cleaned in two passes. Example: "【Intro】：Part" becomes
     * "【Intro】:Part" in toHalfWidth and then "[Intro]:Part" in normalizeTitle.
     */
    private void prepareCurrentTrack() {
        String title = videoList.get(currentIndex).getTitle();
        title = normalizeTitle(toHalfWidth(title));
        bigView.setTextViewText(R.id.notification_audio_play_title, title);
        smallView.setTextViewText(R.id.notification_audio_play_title, title);

        // The 101 dp square thumbnail loads asynchronously; on success it goes into both views and
        // the notification is re-posted, while a failed load keeps the previous icon.
        ImageUtils.loadRoundedThumbnail(AudioPlayService.this, videoList.get(currentIndex).getImageurl(), DeviceHelper.dpToPxIfActive(AudioPlayService.this, 101), DeviceHelper.dpToPxIfActive(AudioPlayService.this, 101), new ImageLoadCallback() {
            @Override
            public void onLoadFailed() {

            }

            @Override
            public void onBitmapLoaded(String uri, Bitmap item) {
                bigView.setImageViewBitmap(R.id.notification_audio_play_icon, item);
                smallView.setImageViewBitmap(R.id.notification_audio_play_icon, item);
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
        });
        // With a logged-in user the whole course, with its position set to this index, is saved
        // under "VIDEO_HISTORY" plus the user id; outside preview mode the play is also reported
        // to the server.
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length > 0) {//记录最后一次播放记录
            //保存到历史记录下
            currentVideo.setPosition(currentIndex);
            settings.writeObject2(this, "VIDEO_HISTORY" + loginInfo[0], currentVideo);
            if (!showMode) {
                reportPlayStart(videoList.get(currentIndex));
            }
        }
        // Listeners learn the new index now, before the URL request; audio only starts later in
        // onPrepared.
        if (listeners.size() > 0) {
            for (AudioPlayCallback listener : listeners) {
                if (listener != null) {
                    listener.onTrackChanged(currentIndex);
                }
            }
        }

        // With more than two transcodes the second entry (index 1) is used, otherwise the first.
        // Example: 3 entries give get(1), while 2 entries give get(0). An empty media set plays
        // nothing, and request errors go to errorListener.
        Response.Listener responseListener = new Response.Listener<VideoResult20230302>() {
            @Override
            public void onResponse(VideoResult20230302 o) {
                if (o != null) {
                    if (o.mediaInfoSet != null && o.mediaInfoSet.size() > 0) {
                        VideoResult20230302.MediaInfoSetDTO mediaInfoSetDTO = o.mediaInfoSet.get(0);
                        int size = mediaInfoSetDTO.transcodeInfo.transcodeSet.size();
                        String url;
                        if (size > 2) {
                            url = mediaInfoSetDTO.transcodeInfo.transcodeSet.get(1).getUrl();
                        } else {
                            url = mediaInfoSetDTO.transcodeInfo.transcodeSet.get(0).getUrl();
                        }
                        ///播放地址
                        new StringBuilder().append(size).append("onResponse: ").append(url);
                        playUrl(url);
                    }
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchVideoById(videoList.get(currentIndex).getVideoid(), responseListener, errorListener);

    }

    /**
     * True only if a process named after this package has foreground importance and its name also
     * equals the hard-coded package string; a null context gives false.
     */
    private boolean isAppInForeground(Context context) {
        if (context != null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(AudioPlayService.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
            if (runningAppProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                    if (appProcess.processName.equals(context.getPackageName())) {
                        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            return appProcess.processName.equals("com.dorrevio.zhongyuzhongyi");
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Before Lollipop it scans up to 100 running tasks for one whose top activity belongs to this
     * package, moves it forward and opens the login screen. On later versions it only moves the
     * first of the app's tasks forward.
     */
    public void bringAppToFront(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo info : list) {
                if (info.topActivity.getPackageName().equals(context.getPackageName())) {

                    am.moveTaskToFront(info.id, 0);

                    CreateFragmentActivity.start(this, LoginPinFragment.class, null);
                    return;
                }
            }
        } else {
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            Iterator<ActivityManager.AppTask> iterator = tasks.iterator();
            if (iterator.hasNext())
                iterator.next().moveToFront();
        }
    }

    /**
     * 创建通知
     */
    private void createNotification() {
        // The notification is built once per service instance; later courses reuse it and only
        // change the views' contents.
        if (notification == null) {
            bigView = new RemoteViews(this.getPackageName(), R.layout.notification_audio_play);
            smallView = new RemoteViews(this.getPackageName(), R.layout.notification_small_audio_play);
            PendingIntent mainPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);

            ///播放暂停
            PendingIntent pendingPlay = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_PLAY), 0);
            // The three PendingIntents share request code 0 but carry different actions, so the
            // system keeps them distinct and each button sends its own broadcast.
            bigView.setOnClickPendingIntent(R.id.notification_audio_play_play, pendingPlay);
            smallView.setOnClickPendingIntent(R.id.notification_audio_play_play, pendingPlay);

            ///下一个
            PendingIntent pendingNext = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_NEXT), 0);
            bigView.setOnClickPendingIntent(R.id.notification_audio_play_next, pendingNext);
            smallView.setOnClickPendingIntent(R.id.notification_audio_play_next, pendingNext);

            ///上一个
            PendingIntent pendingLast = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_LAST), 0);
            bigView.setOnClickPendingIntent(R.id.notification_audio_play_last, pendingLast);
            smallView.setOnClickPendingIntent(R.id.notification_audio_play_last, pendingLast);


            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // On Android O and later a notification must name a channel, so the "default" channel
            // is registered before building.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "default";
                String channelName = "default";

                // 创建通知渠道
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);

                // 配置通知的外表。
                channel.setLightColor(Color.GREEN);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

                // 将此通知渠道与 Android 系统注册
                notificationManager.createNotificationChannel(channel);

                notification = new Notification.Builder(this, channel.getId())
                        .setCustomContentView(smallView)
                        .setCustomBigContentView(bigView)
                        .setSmallIcon(R.mipmap.icon)
                        .setContentIntent(mainPendingIntent)
                        .build();
            } else {
                notification = new Notification.Builder(this)
                        .setSmallIcon(R.mipmap.icon)
                        .setContent(smallView)
                        .setContentIntent(mainPendingIntent)
                        .build();
                // Before O the builder only takes the collapsed content, so the expanded view is
                // assigned directly on the built notification.
                notification.bigContentView = bigView;
            }
            //将服务置于前台状态
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    /**
     * 播放
     */
    private void playUrl(String url) {
        // The player and its listeners are created once and then reused. Each call resets it, sets
        // the new URL and prepares asynchronously, so playback actually begins in onPrepared. An
        // IOException from setDataSource is only printed, and nothing plays.
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                        // Resume point, in ms. In full mode with a login: if the track's own
                        // position is above -1, the DB record wins when one exists, otherwise the
                        // track's value is used. A position of -2 inserts a new record and starts
                        // at 0, and any other value starts at 0.
                        int position = 0;
                        if (!showMode) {
                            String[] loginInfo = AppManager.getInstance().getLoginInfo();
                            if (loginInfo.length > 0) {
                                if (historyDb == null) {
                                    historyDb = AudioDao.getInstance(AudioPlayService.this);
                                }
                                if (videoList.get(currentIndex).getCurrentPosition() > -1) {
                                    AudioInfo audioInfo = historyDb.queryAudio(videoList.get(currentIndex).getFid(), videoList.get(currentIndex).getVideoid(), loginInfo[0]);
                                    // Example: if the track reports 0 and the DB record holds
                                    // 125000, playback seeks to 125000 ms.
                                    position = audioInfo == null ? videoList.get(currentIndex).getCurrentPosition() : audioInfo.getCurrentPosition();
                                } else if (videoList.get(currentIndex).getCurrentPosition() == -2) {//没有当前课程的进度记录，去新建一个
                                    historyDb.insert(videoList.get(currentIndex).getVideoid(), videoList.get(currentIndex).getFid(), loginInfo[0]);
                                } else {

                                }
                            }
                        }
                        mediaPlayer.seekTo(position);
                        playing = true;
                        bigView.setImageViewResource(R.id.notification_audio_play_play, R.mipmap.notification_play);
                        smallView.setImageViewResource(R.id.notification_audio_play_play, R.mipmap.notification_play);
                        notificationManager.notify(NOTIFICATION_ID, notification);
                        // Removing before posting keeps exactly one tick chain, even if the
                        // previous one was still pending.
                        handler.removeMessages(100);
                        handler.sendEmptyMessageDelayed(100, 500);
                        if (listeners.size() > 0) {
                            for (AudioPlayCallback listener : listeners) {
                                if (listener != null) {
                                    listener.onPrepared2();
                                }
                            }
                        }
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Only a track that was playing and not in preview gets position -1
                        // written to its history record.
                        if (playing) {
                            if (!showMode) {
                                String[] loginInfo = AppManager.getInstance().getLoginInfo();
                                if (loginInfo.length > 0) {
                                    if (historyDb == null) {
                                        historyDb = AudioDao.getInstance(AudioPlayService.this);
                                    }
                                    historyDb.updatePosition(videoList.get(currentIndex).getVideoid(), videoList.get(currentIndex).getFid(), String.valueOf(-1), loginInfo[0]);
                                }
                            }
                        }
                        bigView.setImageViewResource(R.id.notification_audio_play_play, R.mipmap.notification_pause);
                        smallView.setImageViewResource(R.id.notification_audio_play_play, R.mipmap.notification_pause);
                        notificationManager.notify(NOTIFICATION_ID, notification);
                        // Sequential mode moves to the next index, wrapping to 0 after the last.
                        // Any other type replays the current index through switchTrack with
                        // ACTION_START.
                        if (playType == 0) {//顺序播放
                            playNext();
                        } else {
                            switchTrack(ACTION_START);
                        }
                        if (listeners.size() > 0) {
                            for (AudioPlayCallback listener : listeners) {
                                if (listener != null) {
                                    listener.onTrackChanged(currentIndex);
                                }
                            }
                        }
                        // Cleared after the switch has queued an asynchronous prepare; onPrepared
                        // sets it back to true once the next track starts.
                        playing = false;
                    }
                });
                // Returning false makes MediaPlayer also call the completion listener. Because
                // playing is already false, no -1 is written, but the list still advances or
                // repeats.
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        playing = false;
                        bigView.setImageViewResource(R.id.notification_audio_play_play, R.mipmap.notification_pause);
                        smallView.setImageViewResource(R.id.notification_audio_play_play, R.mipmap.notification_pause);

                        new StringBuilder().append("OnError - Error code: ").append(what).append(" Extra code: ").append(extra);
                        if (listeners.size() > 0) {
                            for (AudioPlayCallback listener : listeners) {
                                if (listener != null) {
                                    listener.onError2(what,extra);
                                }
                            }
                        }
                        return false;
                    }
                });
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses without touching the flag, icons or listeners; switchTrack uses it just before
     * loading another track.
     */
    private void pauseIfPlaying() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Does nothing unless the player is actually playing. The tick chain is not removed here; it
     * ends by itself at the next tick once isPlaying is false.
     */
    private void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            bigView.setImageViewResource(R.id.notification_audio_play_play, R.mipmap.notification_pause);
            smallView.setImageViewResource(R.id.notification_audio_play_play, R.mipmap.notification_pause);
            notificationManager.notify(NOTIFICATION_ID, notification);
            playing = false;
            mediaPlayer.pause();
            if (listeners.size() > 0) {
                for (AudioPlayCallback listener : listeners) {
                    if (listener != null) {
                        listener.stop();
                    }
                }
            }
        }
    }

    /**
     * 通知其他音乐播放器暂停播放
     */
    private void sendPauseBroadcast() {
        // Sent once from onCreate, so other apps that listen for this action can pause their
        // audio.
        Intent pauseintent = new Intent();
        pauseintent.setAction("com.android.music.musicservicecommand.pause");
        pauseintent.putExtra("command", "pause");
        this.sendBroadcast(pauseintent);
    }

    /**
     * Does nothing without a player or when it is already playing; the tick chain is restarted so
     * progress resumes.
     */
    private void resumePlayback() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            bigView.setImageViewResource(R.id.notification_audio_play_play, R.mipmap.notification_play);
            smallView.setImageViewResource(R.id.notification_audio_play_play, R.mipmap.notification_play);
            notificationManager.notify(NOTIFICATION_ID, notification);
            playing = true;
            mediaPlayer.start();
            handler.removeMessages(100);
            handler.sendEmptyMessageDelayed(100, 500);
            if (listeners.size() > 0) {
                for (AudioPlayCallback listener : listeners) {
                    if (listener != null) {
                        listener.play();
                    }
                }
            }
        }
    }

    /**
     * Example: with 5 tracks, index 4 wraps to 0. lastIndex is set to the new index, so a preview
     * search starts from there.
     */
    private void playNext() {
        currentIndex++;
        if (currentIndex == videoList.size()) {
            currentIndex = 0;
        }
        lastIndex = currentIndex;
        switchTrack(ACTION_NEXT);
    }

    /**
     * Example: index 0 wraps to the last track, size minus 1.
     */
    private void playPrevious() {
        currentIndex--;
        if (currentIndex == -1) {
            currentIndex = videoList.size() - 1;
        }
        lastIndex = currentIndex;
        switchTrack(ACTION_LAST);
    }

    /**
     * Posts the track's aid and title to the server history for the logged-in user; the response
     * is ignored and errors stay silent.
     */
    private void reportPlayStart(VideoInfo videoInfo) {
        String aid = videoInfo.getAid();
        String title = videoInfo.getTitle();
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            return;
        }
        Response.Listener responseListener = new Response.Listener<Object>() {
            @Override
            public void onResponse(Object o) {

            }
        };
        AppManager.getInstance().getHttpHelper().postHistorySave(loginInfo[0], aid, title, responseListener, silentErrorListener);
    }

    /**
     * 规范化标题中的全角符号
     */
    public static String normalizeTitle(String title) {
        // Maps 【】 to [] and full-width ！ and ： to ASCII, deletes 『 and 』, then trims. Example:
        // "『[Intro]』 " becomes "[Intro]".
        title = title.replaceAll("【", "[").replaceAll("】", "]").
                replaceAll("！", "!").replaceAll("：", ":");
        Matcher m = Pattern.compile("[『』]").matcher(title);
        return m.replaceAll("").trim();
    }

    //全角转半角
    public static String toHalfWidth(String tittle) {
        // The ideographic space (12288) becomes an ASCII space, and chars strictly between 65280
        // and 65375 shift down by 65248. Example: '！' (65281) becomes 33, '!', and 'Ａ' (65313)
        // becomes 65, 'A'. All other chars are unchanged.
        char[] chars = tittle.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == 12288) {
                chars[i] = (char) 32;
                continue;
            }
            if (chars[i] > 65280
                    && chars[i] < 65375)
                chars[i] = (char) (chars[i] - 65248);
        }
        return new String(chars);
    }

}
