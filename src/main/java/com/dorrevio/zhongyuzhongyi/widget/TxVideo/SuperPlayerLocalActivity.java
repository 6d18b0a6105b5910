/*
 * Plays a single video with IjkPlayerView rather than SuperPlayerView. onCreate reads the same
 * intent extras as the live page and starts LocalVideoReadByStreamService when the map has exactly
 * one entry. It then takes the first non-empty URL in the map's iteration order and starts
 * playback. Pause, resume, back, configuration and volume-key events are forwarded to the player,
 * and onDestroy stops the service and destroys the player.
 */
package com.dorrevio.zhongyuzhongyi.widget.TxVideo;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.collection.ArrayMap;

import com.dl7.player.media.IjkPlayerView;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.BaseActivity;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.downloader.ReadByStreamService.LocalVideoReadByStreamService;
import com.dorrevio.zhongyuzhongyi.fragment.LoginPinFragment;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;
import com.dorrevio.zhongyuzhongyi.util.StatusBarUtil;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;

import java.util.Map;

/**
 * Function: 本地视频播放页面
 */
public class SuperPlayerLocalActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "SuperPlayerLocalActivity"; //日志TAG

    private String title;
    private LinearLayout contentLayout;
    private Intent serviceIntent;
    /****************  用到的一些常量 *****************/

    public static final String PLAY_MAP_KEY = "playmap";
    public static final String TITLE_KEY = "playTitle";
    private static final String ERROR_MESSAGE_KEY = "ERRORMESSAGE";
    private static final String ERROR_CODE_KEY = "ERRORCODE";
    public static final String QUALITY_HD = "高清";
    public static final String QUALITY_SD = "标清";
    public static final String QUALITY_SMOOTH = "流畅";
    public static final String QUALITY_ORIGINAL = "原画";
    /**
     * Overwritten in onCreate by the intent's map; its size decides whether the stream service is
     * started and later stopped.
     */
    private Map<String, String> playMap = new ArrayMap<>();

    /**
     * Created in startPlayback, which onCreate always reaches; onPause, onResume, onBackPressed
     * and onKeyDown use it without a null check.
     */
    private IjkPlayerView playerView;
    /**
     * Stays null when every value in the map is null or empty.
     */
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (SharedPrefsHelper.getInstance().getIntValue("screen_capture") == 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);//禁止截屏
        }
        setContentView(R.layout.activity_local_player);
        super.onCreate(savedInstanceState);
        //状态栏颜色
        StatusBarUtil.setStatusBarColor(this, -1);
        playMap = (Map<String, String>) getIntent().getSerializableExtra(PLAY_MAP_KEY);
        title = getIntent().getStringExtra(TITLE_KEY);
        contentLayout = (LinearLayout)findViewById(R.id.ll);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // As on the live page, a one-entry map starts the read-by-stream service, through
        // startForegroundService on API 26 and later; onDestroy stops it under the same test.
        if(playMap.size() == 1){
            serviceIntent = new Intent(this, LocalVideoReadByStreamService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
               startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        }
        // Quality keys are ignored here: the first value that is neither null nor empty is played,
        // and any other values are never used.
        for (Map.Entry<String, String> entry : playMap.entrySet()) {
            if(!TextUtils.isEmpty(entry.getValue())){
                videoPath = entry.getValue();
                break;
            }
        }
        startPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(playMap.size() == 1){
            if(serviceIntent != null){
                stopService(serviceIntent);
            }
        }
        if(playerView != null){
            playerView.onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
    }
    private void startPlayback(){
        // The view must be looked up before init, since the whole chain of calls runs on it.
        playerView = findViewById(R.id.player_view);
        playerView.init().setTitle(title)
                .setVideoPath(videoPath)
                .start();
    }
    @Override
    public void onBackPressed() {
        // The player gets the first chance at the back key; the activity handles it only when the
        // player returns false.
        if(playerView.onBackPressed()){
            return ;
        }

        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // activity暂停时同时暂停播放器
        super.onPause();
        playerView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes rotation and other configuration changes on to the player.
        playerView.configurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys the player handles are consumed here; every other key falls through to the
        // default handling.
        if (playerView.handleVolumeKey(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 错误信息处理
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what == 1 shows the message from the bundle, and error code 3 also sets the stored
            // login_id to "0", opens the PIN login screen and closes this page; what == 2 shows
            // the generic HTTP error text.
            switch (msg.what) {
                case 1:
                    // 提示错误
                    ToastUtil.showToast(SuperPlayerLocalActivity.this, msg.getData().getString(ERROR_MESSAGE_KEY));
                    if(msg.getData().getInt(ERROR_CODE_KEY) == 3){
                        AppManager.getInstance().getPreferences().putStringApply("login_id","0");
                        CreateFragmentActivity.start(SuperPlayerLocalActivity.this, LoginPinFragment.class, null);
                        finish();
                    }
                    break;
                case 2:
                    // 提示错误
                    ToastUtil.showToast(SuperPlayerLocalActivity.this, getString(R.string.http_error));
                    break;
            }
        }
    };

}
