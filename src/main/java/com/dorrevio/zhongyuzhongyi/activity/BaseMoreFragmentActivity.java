/*
 * Abstract base activity that hosts a stack of fragments in R.id.content, with back-key handling,
 * an optional swipe layout and a notification helper. Subclasses supply the layout and the first
 * fragment. Each fragment added through addFragment is tagged "fragment_N", where N is the back
 * stack size after the add, so getCurrentFragment can find the top fragment from the current back
 * stack count. The back key first asks that fragment's handleBackKey, then pops one entry, or
 * finishes the activity when only one remains.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.fragment.BaseFragment;
import com.dorrevio.zhongyuzhongyi.fragment.NewZixunFragment;
import com.dorrevio.zhongyuzhongyi.fragment.ZixunSearchFragment;
import com.dorrevio.zhongyuzhongyi.widget.RoundProgressBar;
import com.dorrevio.zhongyuzhongyi.widget.SlidingLayout;

/*
 * BaseFragment Activity,增加了多Fragment的管理的Activity基类
 */
public abstract class BaseMoreFragmentActivity extends BaseActivity {

	private final static int notificationId = 1829302912;

	/**
	 * Set to true and not read in this class.
	 */
	protected boolean slidingEnabled = true;

	private static final String channelId = "191724391";
	private static final String channelName = "zhongyuzhongyi";
	private NotificationCompat.Builder notificationBuilder;
	private NotificationManager notificationManager;

	//global progress bar
	protected RoundProgressBar progressBar;

	protected abstract Fragment createFirstFragment();

	protected abstract int getLayoutId();

	public void addFragment(Fragment fragment){
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Example: with an empty back stack, the name is "1" and the tag "fragment_1"; the next
		// add gives "fragment_2". Fragments added any other way will not be found by
		// getCurrentFragment.
		String backStackEntryName = String.valueOf(getSupportFragmentManager().getBackStackEntryCount() + 1);
		fragmentTransaction.add(R.id.content, fragment, "fragment_" + backStackEntryName);
		fragmentTransaction.addToBackStack(backStackEntryName);
		fragmentTransaction.commit();
	}

	public RoundProgressBar getProgressBar(){
		return progressBar;
	}

	protected Fragment getCurrentFragment(){
		// After a pop the count drops by one, so the lookup lands on the tag of the fragment now
		// on top.
		return getSupportFragmentManager().findFragmentByTag("fragment_" + String.valueOf(getSupportFragmentManager().getBackStackEntryCount()));
	}

	/**
	 * Returns the custom-start flag only when the top fragment is a NewZixunFragment or
	 * ZixunSearchFragment, and false for any other fragment or none.
	 */
	public boolean handleBack(){
		if (getCurrentFragment() instanceof NewZixunFragment){
			return ((NewZixunFragment) getCurrentFragment()).isCustomStartEnabled();
		}else if (getCurrentFragment() instanceof ZixunSearchFragment){
			return ((ZixunSearchFragment) getCurrentFragment()).isUsingCustomStart();
		}
		return false;
	}

	public void refreshCurrentFragment(){
		if (getCurrentFragment() instanceof NewZixunFragment){
			((NewZixunFragment) getCurrentFragment()).enableCustomStart();
		}
	}

	protected boolean shouldShowSliding(){
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first so that R.id.content exists before the first fragment is added
		// below.
		setContentView(getLayoutId());
		super.onCreate(savedInstanceState);
		// A fragment is found when the fragment manager was restored after recreation, which keeps
		// the first fragment from being added twice.
		if(getCurrentFragment() == null){
			addFragment(createFirstFragment());
		}

		if(shouldShowSliding()) {
			new SlidingLayout(this).attachToActivity(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*
	 * 处理返回键和Fragment callback处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){

			int count = getSupportFragmentManager().getBackStackEntryCount();
			// The top fragment must be a BaseFragment; if its handleBackKey consumes the key,
			// nothing is popped.
			BaseFragment currentFragment = (BaseFragment)getSupportFragmentManager().findFragmentByTag("fragment_" + String.valueOf(getSupportFragmentManager().getBackStackEntryCount()));
			// With more than one entry the top is popped; with one entry the activity finishes
			// instead of leaving the container empty.
			if(currentFragment.handleBackKey(keyCode, event))
				return true;
			else if(getSupportFragmentManager().getBackStackEntryCount() > 1)
				getSupportFragmentManager().popBackStack();
			else
				finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The toolbar home button takes the same path as the system back action.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return false;
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return super.onRetainCustomNonConfigurationInstance();
	}

	/**
	 * Posts an ongoing notification with a fixed id, so repeated calls replace it rather than
	 * stack. On Android O and later it first creates a high-importance channel with the builder's
	 * channelId, and below O it uses the default sound, vibration and lights.
	 */
	private void showDownloadNotification() {
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(), 0);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(this, channelId)
				.setSmallIcon(R.mipmap.icon)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.dianjilingqu));
		notificationBuilder.setOngoing(true);

		notificationBuilder.setContentIntent(pendingIntent);
		notificationBuilder.setAutoCancel(true);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
			// Configure the notification Channel
			notificationChannel.enableLights(false);
			notificationChannel.setShowBadge(false);
			notificationChannel.enableVibration(true);
			// The pattern alternates wait and vibrate durations in milliseconds: no wait, 1000 ms
			// buzz, no wait, 1000 ms buzz.
			notificationChannel.setVibrationPattern(new long[]{0L,1000L,0L,1000L});
			// This call comes after enableLights(false), so the channel ends up with lights on, in
			// red.
			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.RED);

			notificationChannel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
			notificationManager.createNotificationChannel(notificationChannel);
		} else {
			notificationBuilder.setDefaults(Notification.DEFAULT_ALL);

		}
		notificationManager.notify(notificationId, notificationBuilder.build());
	}
}
