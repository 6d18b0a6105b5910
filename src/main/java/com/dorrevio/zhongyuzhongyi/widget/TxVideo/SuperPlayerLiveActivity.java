/*
 * Plays a video through SuperPlayerView from an intent-supplied map of quality label to URL plus a
 * title. onCreate reads the extras, fits the layout under the status bar and binds the player. It
 * then starts LocalVideoReadByStreamService when the map holds one entry, or listens for
 * connectivity changes when it holds more, before handing the URLs to startPlay. The lifecycle
 * methods, the network listener and the SuperPlayerView callbacks all steer the same playerView by
 * its state (PLAYING or not) and its mode (WINDOW, FULLSCREEN or FLOAT), and contentLayout is
 * hidden while playback is fullscreen. onDestroy undoes whichever of the service or the receiver
 * was set up.
 */
package com.dorrevio.zhongyuzhongyi.widget.TxVideo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.BaseActivity;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.downloader.ReadByStreamService.LocalVideoReadByStreamService;
import com.dorrevio.zhongyuzhongyi.fragment.LoginPinFragment;
import com.dorrevio.zhongyuzhongyi.recevier.NetWorkReceiver;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Function: 直播视频播放页面
 */
public class SuperPlayerLiveActivity extends BaseActivity implements View.OnClickListener,
        NetWorkReceiver.NetworkChangeListener, SuperPlayerView.OnSuperPlayerViewCallback {

    public static final String TAG = "SuperPlayerLiveActivity"; //日志TAG
    /**
     * Looked up in initPlayerView during onCreate; every later lifecycle and callback method uses
     * it without a null check.
     */
    private SuperPlayerView  playerView; // 视频播放控件

    private Button button;
    private String title;
    private LinearLayout controlLayout;
    private LinearLayout contentLayout;
    /**
     * Set only when the map has one entry; onDestroy stops the service through this same intent.
     */
    private Intent serviceIntent;
    /****************  用到的一些常量 *****************/

    public static final String PLAY_MAP_KEY = "playmap";
    public static final String TITLE_KEY = "playTitle";
    /**
     * Bundle keys that messageHandler reads for messages with what == 1.
     */
    private static final String ERROR_MESSAGE_KEY = "ERRORMESSAGE";
    private static final String ERROR_CODE_KEY = "ERRORCODE";
    /**
     * The four quality labels are both the keys startPlay looks up in the play map and the names
     * given to each SuperPlayerURL; entries under any other key are not played.
     */
    public static final String QUALITY_HD = "高清";
    public static final String QUALITY_SD = "标清";
    public static final String QUALITY_SMOOTH = "流畅";
    public static final String QUALITY_ORIGINAL = "原画";
    /**
     * Overwritten in onCreate by the intent's map; its size chooses between the stream service and
     * the network receiver, both at start and again in onDestroy.
     */
    private Map<String, String> playMap = new ArrayMap<>();

    /**
     * Created only in the multi-entry case, so onDestroy uses null to tell whether there is
     * anything to unregister.
     */
    private NetWorkReceiver networkReceiver;


    /**
     * 申请相关权限
     */
    private void checkPermissions() {
        // Runtime permissions exist only from API 23; on older versions they are granted at
        // install time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> permissions = new ArrayList<>();
        //摄像头
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        //存储卡
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Only the permissions still missing are requested, under request code 100; when both are
        // already granted nothing is asked.
        if (permissions.size() == 0) {
            return;
        } else {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 100);
        }
    }
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Screenshots and screen recording are blocked unless the stored screen_capture value is
        // non-zero; the flag is added before any content is set.
        if (SharedPrefsHelper.getInstance().getIntValue("screen_capture") == 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);//禁止截屏
        }
        setContentView(R.layout.activity_live_player);
        super.onCreate(savedInstanceState);

        //透明状态栏
        DeviceHelper.setTransparentStatusBar(this);
        playMap = (Map<String, String>) getIntent().getSerializableExtra(PLAY_MAP_KEY);
        title = getIntent().getStringExtra(TITLE_KEY);
        contentLayout = (LinearLayout)findViewById(R.id.ll);
        // The status bar height is measured and contentLayout sized with it only on API 19 and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = DeviceHelper.getStatusBarHeightIfPresent(this);
            DeviceHelper.setFullWidthHeight(this, contentLayout, statusBarHeight);
        }
        // Must run before startPlay, which plays through playerView.
        initPlayerView();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A one-entry map starts LocalVideoReadByStreamService, through startForegroundService on
        // API 26 and later, and gets no network watching; two or more entries register the
        // connectivity receiver instead.
        if(playMap.size() == 1){
            serviceIntent = new Intent(this, LocalVideoReadByStreamService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
               startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        }else{
            registerNetworkReceiver();
        }
        startPlay(playMap, title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service is stopped under the same one-entry test used to start it, and the receiver
        // is unregistered only if registerNetworkReceiver created it, since unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        if(playMap.size() == 1){
            if(serviceIntent != null){
                stopService(serviceIntent);
            }
        }
        if(networkReceiver != null){
            unregisterReceiver(networkReceiver);
        }
        playerView.release();
        // After release, the player is also reset unless it is playing in the floating window.
        if (playerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
            playerView.resetPlayer();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    @Override
    protected void onPause() {
        // activity暂停时同时暂停播放器
        super.onPause();
        // A floating window keeps playing while the activity is paused; only playback inside the
        // page is paused.
        if (playerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
            playerView.onPause();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a player that was PLAYING is resumed; a floating window is pulled back into the
        // page, and fullscreen mode is applied again with contentLayout hidden, but only when
        // contentLayout exists.
        if(playerView.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING){
            playerView.onResume();
            if (playerView.getPlayerMode() == SuperPlayerDef.PlayerMode.FLOAT) {
                playerView.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW);
            } else if (playerView.getPlayerMode() == SuperPlayerDef.PlayerMode.FULLSCREEN) {
                if (contentLayout != null) {
                    playerView.switchPlayMode(SuperPlayerDef.PlayerMode.FULLSCREEN);
                    contentLayout.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 提供判断网络状态的方法
     */
    @Override
    public void onNetworkChanged() {
        ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the network state cannot be read, so the user is only
        // warned and playback is left as it is.
        if (cwjManager == null) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("网络连接有问题，请检查网络")
                    .show();
            return;
        }
        // Walks every network reported; the first connected Wi-Fi or mobile entry decides the
        // outcome and ends the method.
        NetworkInfo[] info = cwjManager.getAllNetworkInfo();
        if (info != null) {
            // Example: with [mobile DISCONNECTED, Wi-Fi CONNECTED], i = 0 is disconnected but not
            // the last entry, so nothing happens, then i = 1 resumes playback and returns; with
            // [Wi-Fi DISCONNECTED, mobile DISCONNECTED], only i = 1, the last index, shows the
            // toast and pauses.
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    if (info[i].getType() == ConnectivityManager.TYPE_WIFI) {
                        if (info[i].isConnected()) {
                            // Both branches call onResume; a PLAYING player in the floating window
                            // is also switched back to WINDOW mode.
                            if (playerView.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING) {
                                playerView.onResume();
                                if (playerView.getPlayerMode() == SuperPlayerDef.PlayerMode.FLOAT) {
                                    playerView.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW);
                                }
                            } else {
                                playerView.onResume();
                            }
                            return;
                        }
                    } else if(info[i].getType() == ConnectivityManager.TYPE_MOBILE){
                        if (info[i].isConnected()) {
                            // Playback is paused (unless floating) before asking; confirming
                            // resumes it the same way as on Wi-Fi, and cancelling leaves it
                            // paused.
                            if (playerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
                                playerView.onPause();
                            }
                            new AlertDialog.Builder(this)
                                    .setTitle("温馨提示")
                                    .setMessage("监测到你在使用数据流量，是否继续")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (playerView.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING) {
                                                playerView.onResume();
                                                if (playerView.getPlayerMode() == SuperPlayerDef.PlayerMode.FLOAT) {
                                                    playerView.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW);
                                                }
                                            } else {
                                                playerView.onResume();
                                            }
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .show();
                            return;
                        }
                    }
                } else if (info[i].getState() == NetworkInfo.State.DISCONNECTED) {
                    String name = String.valueOf(i);
                    // A disconnected entry acts only when it is the last one in the array, so the
                    // toast and pause happen at most once per change, and only when no connected
                    // Wi-Fi or mobile entry has already returned.
                    if (i == info.length - 1) {
                        //网络断开，暂停播放
                        ToastUtil.showToast(this,"网络已中断");
                        if (playerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
                            playerView.onPause();
                        }
                    }
                }
            }
        } else {
            // A null array is treated as no network at all: playback pauses unless floating, then
            // a dialog is shown.
            if (playerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
                playerView.onPause();
            }
            new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("无网络连接")
                    .show();
        }
    }

    /**
     * Confirming plays the given map and title through startPlay; cancelling only closes the
     * dialog.
     */
    public void showNonWifiDialog(final Map<String,String> map,final String title){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("当前不是wifi状态，是否继续播放");
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startPlay(map, title);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 从activity栈中退出播放界面
     */
    private void exitPlayer() {
        // A PLAYING player moves to the floating window instead of the activity finishing;
        // otherwise the player is reset and the activity finished.
        if (playerView.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING) {

            playerView.switchPlayMode(SuperPlayerDef.PlayerMode.FLOAT);

        } else {
            playerView.resetPlayer();
            finish();
        }
    }

    // 初始化SuperPlayer
    private void initPlayerView() {
        playerView = (SuperPlayerView) findViewById(R.id.video_player_item_1);
        // Registers this activity to receive the player's fullscreen, float-window and playback
        // callbacks implemented below.
        playerView.setPlayerViewCallback(this);
        // This screen's layout holds no control bar, so controlLayout stays null and there is
        // nothing to hide.
        if (controlLayout != null && getIntent().getStringExtra("info") != null && getIntent().getStringExtra("info").equals("video")) {
            controlLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 播放视频
     *
     * @param multiVideoURLs 不同画质的集合
     * @param name           视频的名字
     */
    private void startPlay(Map<String, String> multiVideoURLs, String name) {
        // URLs are added in the fixed order original, HD, SD, smooth, skipping labels that are
        // absent, so the last one added is the lowest quality present in that order.
        SuperPlayerModel model = new SuperPlayerModel();
        model.title = name;
        model.multiURLs = new ArrayList<>();
        if (multiVideoURLs != null) {
            if (multiVideoURLs.get(QUALITY_ORIGINAL) != null)
                model.multiURLs.add(new SuperPlayerModel.SuperPlayerURL(multiVideoURLs.get(QUALITY_ORIGINAL), QUALITY_ORIGINAL));
            if (multiVideoURLs.get(QUALITY_HD) != null)
                model.multiURLs.add(new SuperPlayerModel.SuperPlayerURL(multiVideoURLs.get(QUALITY_HD), QUALITY_HD));
            if (multiVideoURLs.get(QUALITY_SD) != null)
                model.multiURLs.add(new SuperPlayerModel.SuperPlayerURL(multiVideoURLs.get(QUALITY_SD), QUALITY_SD));
            if (multiVideoURLs.get(QUALITY_SMOOTH) != null)
                model.multiURLs.add(new SuperPlayerModel.SuperPlayerURL(multiVideoURLs.get(QUALITY_SMOOTH), QUALITY_SMOOTH));
        }
        // Example: a map with 高清 and 流畅 gives [HD, smooth] and index 1, so the smooth stream is
        // the default; with no matching label the list is empty and playDefaultIndex keeps the
        // model's own default.
        if (model.multiURLs.size() > 0) {
            //默认选择最后一个MultiVideoURL
            model.playDefaultIndex = model.multiURLs.size() - 1;
        }
        playerView.playWithModelNeedLicence(model);
    }

    @Override
    public void onStartFullScreenPlay() {
        // Hides the rest of the page while the player takes the whole screen.
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);

        }
    }

    @Override
    public void onStopFullScreenPlay() {
        // Leaving fullscreen shows contentLayout again and repeats onCreate's transparent status
        // bar and sizing steps.
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        DeviceHelper.setTransparentStatusBar(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = DeviceHelper.getStatusBarHeightIfPresent(this);
            DeviceHelper.setFullWidthHeight(this, contentLayout, statusBarHeight);
        }
    }

    @Override
    public void onClickSmallReturnBtn() {
        // 悬浮播放点击返回，直接finish
        finish();
    }

    @Override
    public void onStartFloatWindowPlay() {
        // Launches the home screen in its own task, which sends this activity to the background
        // once float playback starts.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
        //直接回到Home
    }

    @Override
    public void onClickFloatCloseBtn() {
        // 浮窗关闭按钮，直接reset，并且finish
        playerView.resetPlayer();
        finish();
    }

    @Override
    public void onShowCacheListClick() {
    }

    @Override
    public void onPlaying() {

    }

    @Override
    public void onPlayEnd() {

    }

    @Override
    public void onError(int errCode) {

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
            // the generic HTTP error text; other values are ignored.
            switch (msg.what) {
                case 1:
                    // 提示错误
                    ToastUtil.showToast(SuperPlayerLiveActivity.this, msg.getData().getString(ERROR_MESSAGE_KEY));
                    if(msg.getData().getInt(ERROR_CODE_KEY) == 3){
                        AppManager.getInstance().getPreferences().putStringApply("login_id","0");
                        CreateFragmentActivity.start(SuperPlayerLiveActivity.this, LoginPinFragment.class, null);
                        finish();
                    }
                    break;
                case 2:
                    // 提示错误
                    ToastUtil.showToast(SuperPlayerLiveActivity.this, getString(R.string.http_error));
                    break;
            }
        }
    };

    private void registerNetworkReceiver() {
        // Called only for multi-entry maps; this activity becomes the receiver's listener, and
        // onDestroy unregisters the receiver.
        networkReceiver = new NetWorkReceiver();//实例化自定义的BroadCastReceiver类
        //实例化IntentFilter对象
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//添加接收的广播
        registerReceiver(networkReceiver, filter);//注册广播，只有注册了才能接收到广播通知
        networkReceiver.setNetworkChangeListener(this);//设置网络发生变化通知的监听Listener
    }


}
