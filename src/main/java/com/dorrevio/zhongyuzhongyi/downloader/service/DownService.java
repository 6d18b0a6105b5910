/*
 * Foreground service that takes start, stop and stop-all commands as Intent actions. It registers
 * each DownloadTask in DownloadManager's map, keyed by file URL, and turns task callbacks into
 * broadcasts (DOWN_START, ACTION_UPDATE, ACTION_FINISHED, RECEVER_STOP) for other components.
 * onCreate promotes the service to foreground and starts InnerService. When a stop or finish
 * callback leaves the task map empty, the service stops itself.
 */
package com.dorrevio.zhongyuzhongyi.downloader.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.downloader.db.DownloadDao;
import com.dorrevio.zhongyuzhongyi.downloader.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;

public class DownService extends Service {

	/**
	 * Action strings that onStartCommand compares with getAction(), and that the broadcasts below
	 * carry.
	 */
	public static final String ACTION_START = "ACTION_START";
	public static final String DOWN_START = "DOWN_START";

	public static final String ACTION_STOP = "ACTION_STOP";

	public static final String ACTION_STOPALL = "ACTION_STOPALL";

	public static final String RECEVER_STOP = "RECEVER_STOP";

	public static final String ACTION_UPDATE = "ACTION_UPDATE";
	public static final String ACTION_FINISHED = "ACTION_FINISHED";

	/**
	 * Extra keys: VIDEOINFO holds the VideoInfo in start and stop commands; the rest are set on
	 * outgoing broadcasts.
	 */
	public static final String VIDEOINFO = "VIDEOINFO";
	public static final String VIDEO_PERCENT = "VIDEO_PERCENT";
	public static final String VIDEO_SIZE = "VIDEO_SIZE";
	public static final String VIDEO_DOWNSIZE = "VIDEO_DOWNSIZE";
	public static final String VIDEOURL = "VIDEOURL";
	public static final String VIDEO_SPEED = "VIDEO_SPEED";

	/**
	 * Passed to submit as the thread count for every task this service starts.
	 */
	public static final int THREAD_COUNT = 3;
	
	/**
	 * InnerService posts its notification under this same id.
	 */
	public static final int NOTIFICATION_ID = 101293882;

	private DownloadManager downloadManager;

	private DownloadDao videoInfoDao;

	/**
	 * DownloadManager runs task.start on a taskExecutor thread, so listener callbacks can arrive
	 * off the main thread; toasts are posted through this handler.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	private UserInfo userInfo;
	private SharedPrefsHelper objectStore;

	/**
	 * On Android O and later, the channel is created before the notification is built because the
	 * builder needs its id. startForeground has to follow a startForegroundService call promptly.
	 */
	private void startForegroundNotification() {
		Notification notification = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel("default", "default", NotificationManager.IMPORTANCE_DEFAULT);
			notificationChannel.setLightColor(Color.GREEN);
			notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
			notification = new Notification.Builder(this, notificationChannel.getId())
					.setContentTitle(Zhongyi.getInstance().getString(R.string.video_running))
					.setContentText(Zhongyi.getInstance().getString(R.string.video_downloading))
					.setSmallIcon(R.mipmap.icon)
					.build();
		} else {
			notification = new Notification.Builder(this)
					.setContentTitle(Zhongyi.getInstance().getString(R.string.video_running))
					.setContentText(Zhongyi.getInstance().getString(R.string.video_downloading))
					.setSmallIcon(R.mipmap.icon)
					.build();
		}

		startForeground(NOTIFICATION_ID, notification);
	}

	/**
	 * On O and later, startForegroundService obliges InnerService to call startForeground itself,
	 * which it does in onStartCommand.
	 */
	private void startInnerService() {
		Intent intent = new Intent(this, InnerService.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForegroundService(intent);
		} else {
			startService(intent);
		}
	}

	@Override
	@Nullable
	public IBinder onBind(Intent arg0) {

		return null;
	}

	/**
	 * Returns true only for a state exactly equal to MEDIA_MOUNTED, so a read-only mount counts as
	 * not mounted.
	 */
	public boolean isSdCardMounted() {

		String head = Environment.getExternalStorageState();

		if (head.equals(Environment.MEDIA_MOUNTED)) {

			return true;

		}

		return false;

	}

	public void startDownload(final DownloadTask task, UserInfo userInfos) {
		String diskLocation = DeviceHelper.getDownloadDir(getApplicationContext());
		
		downloadManager.submit(task, diskLocation, THREAD_COUNT, new DownloadTask.DownloadListener() {

			@Override
			public void onStopped(String videoUrl, long total, long size,int spped ,int percent) {

				// The entry is removed first so that the size check below sees it gone; the
				// service stops itself only when the map becomes empty.
				downloadManager.getDownloadTasks().remove(videoUrl);
				Intent intent = new Intent();
				intent.setAction(RECEVER_STOP);

				intent.putExtra(VIDEOURL, videoUrl);
				getApplicationContext().sendBroadcast(intent);

				if (downloadManager.getDownloadTasks().size() == 0) {
					Intent intentd = new Intent(DownService.this, DownService.class);
					stopService(intentd);
				}

			}

			@Override
			public void onProgress(String videoUrl, long total, long size, int speed,int percent) {

				// Sent on every progress callback with percent, total size, downloaded size, URL
				// and speed; the task map is left unchanged.
				Intent intent = new Intent();

				intent.setAction(ACTION_UPDATE);

				intent.putExtra(VIDEO_PERCENT, percent);
				intent.putExtra(VIDEO_SIZE, total);
				intent.putExtra(VIDEO_DOWNSIZE, size);
				intent.putExtra(VIDEOURL, videoUrl);
				intent.putExtra(VIDEO_SPEED, speed);

				getApplicationContext().sendBroadcast(intent);
			}

			@Override
			public void onFinished(String videourl) {

				// Same removal-then-empty-check pattern as onStopped, but the broadcast is
				// ACTION_FINISHED.
				downloadManager.getDownloadTasks().remove(videourl);

				Intent intent = new Intent();
				intent.setAction(ACTION_FINISHED);

				intent.putExtra(VIDEOURL, videourl);
				getApplicationContext().sendBroadcast(intent);

				if (downloadManager.getDownloadTasks().size() == 0) {
					Intent intents = new Intent(DownService.this, DownService.class);
					stopService(intents);
				}
			}

			@Override
			public void onError(String videoUrl, final int errorCode) {

				downloadManager.getDownloadTasks().remove(videoUrl);

				Intent intent = new Intent();
				// A failure is broadcast as RECEVER_STOP, the same action onStopped sends, so
				// receivers see a failed download as a stopped one.
				intent.setAction(RECEVER_STOP);

				intent.putExtra(VIDEOURL, videoUrl);
				getApplicationContext().sendBroadcast(intent);

				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Picks the message by code: errorCode 2 shows error2, and a code outside
						// 1 to 3 shows no toast.
						switch (errorCode) {
						case 1:
							ToastUtil.showToast(getApplicationContext(), R.string.error1);
							break;
						case 2:
							ToastUtil.showToast(getApplicationContext(), R.string.error2);
							break;
						case 3:
							ToastUtil.showToast(getApplicationContext(), R.string.error3);
							break;

						}
					}
				});



			}
		});

	}

	@Override
	public void onCreate() {
		super.onCreate();
		startForegroundNotification();
		startInnerService();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null Intent is ignored; START_NOT_STICKY means the system does not recreate the
		// service after it is killed.
		if (intent == null) return Service.START_NOT_STICKY;

		// getInstance returns the same DownloadManager on every command after the first.
		downloadManager = DownloadManager.getInstance(getApplicationContext());
		objectStore = SharedPrefsHelper.getInstance();

		// The stored user object is read on each command and handed to startDownload.
		userInfo = (UserInfo) objectStore.readObject2(getApplicationContext(), "userinfos");

		// getAction() must be non-null here. Stop-all is handled before the VIDEOINFO extra is
		// read, so it needs no VideoInfo.
		if (intent.getAction().equals(ACTION_STOPALL)) {

			downloadManager.stopAll();
			return Service.START_NOT_STICKY;

		}

		VideoInfo videoInfo = (VideoInfo) intent.getSerializableExtra(VIDEOINFO);
		

		if (intent.getAction().equals(ACTION_START)) {
			videoInfoDao = new DownloadDao(getApplicationContext());

			// The record is inserted before the storage and duplicate checks, so it is stored even
			// when no download starts.
			videoInfoDao.insertIfAbsent(videoInfo);

			if (!isSdCardMounted()) {
				ToastUtil.showToast(getApplicationContext(), Zhongyi.getInstance().getString(R.string.no_sdcard));
				return Service.START_NOT_STICKY;
			}
			
			// A URL already in the map means a task is registered, so a repeated start does
			// nothing and sends no DOWN_START.
			if (downloadManager.getDownloadTasks().get(videoInfo.getFileUrl()) != null) {
				return Service.START_NOT_STICKY;
			}

			DownloadTask task = new DownloadTask(getApplicationContext());
			task.setVideoUrl(videoInfo.getFileUrl());
			task.setVideoInfo(videoInfo);
			// The task goes into the map before it is submitted, so the callbacks' remove calls
			// and empty checks find it.
			downloadManager.getDownloadTasks().put(videoInfo.getFileUrl(), task);
			startDownload(task, userInfo);

			Intent inten = new Intent();
			inten.setAction(DOWN_START);

			getApplicationContext().sendBroadcast(inten);

		} else if (intent.getAction().equals(ACTION_STOP)) {

			videoInfo.getFileUrl();
			// stopTask does nothing when the URL is not in the map.
			downloadManager.stopTask(videoInfo.getFileUrl());

		}

		return Service.START_NOT_STICKY;
	}


}
