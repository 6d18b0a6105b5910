/*
 * Shows a teacher's cover image and introduction with a follow button, hosts a SuperVideoPlayer
 * that switches between a portrait strip and full-screen landscape, and starts downloads of a
 * chosen clarity through DownService. onCreate binds the views, registers a connectivity receiver
 * and reads the serialized video and teacher extras from the intent. Volley errors from the follow
 * request go through errorListener, which packs them into Messages that handler shows as toasts. A
 * clarity picked in the wheel dialog is stored in clarity and playUrl, then
 * checkStoragePermissionAndDownload either downloads at once or asks for storage permission with
 * request code 10. onRequestPermissionsResult picks up those stored fields to finish the download
 * after the grant.
 */
package com.dorrevio.zhongyuzhongyi.widget.TxVideo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.BaseActivity;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.db.download.Downloader;
import com.dorrevio.zhongyuzhongyi.downloader.service.DownService;
import com.dorrevio.zhongyuzhongyi.fragment.LoginPinFragment;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.TeacherInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.recevier.NetWorkReceiver;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.TxVideo.view.ControllerListener;
import com.dorrevio.zhongyuzhongyi.widget.TxVideo.view.MediaController;
import com.dorrevio.zhongyuzhongyi.widget.TxVideo.view.SuperVideoPlayer;
import com.dorrevio.zhongyuzhongyi.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class is marked deprecated, so the compiler warns wherever other code refers to it, for
 * example when building an intent for it with the extras below.
 */
@Deprecated
public class NewVodPlayerActivity extends BaseActivity implements View.OnClickListener, NetWorkReceiver.NetworkChangeListener {
    /**
     * Intent extra keys: onCreate reads a serialized VideoInfo under the first key and a
     * serialized TeacherInfo under the second, and skips each one that is absent.
     */
    public static final String EXTRA_VIDEO_INFO = "videoinfo";
    public static final String EXTRA_TEACHER_INFO = "teacherinfo";
    /**
     * Bundle keys shared by errorListener, which writes them, and handler, which reads them back
     * from the Message data.
     */
    private static final String ERROR_CODE = "ERRORCODE";
    private static final String ERROR_MESSAGE = "ERRORMESSAGE";
    public static final String TAG = "NewVodPlayerActivity";

    /**
     * Keys into urlMap; the OK button of the clarity dialog maps the labels 流畅, 标清 and 高清 to these
     * three keys, in that order.
     */
    public static final String SMOOTH_QUALITY_URL_KEY = "320";
    public static final String STANDARD_QUALITY_URL_KEY = "640";
    public static final String HIGH_QUALITY_URL_KEY = "1280";

    private LinearLayout topLayout;
    private SuperVideoPlayer player;
    private PlayerEventListener playerEventListener;
    private LinearLayout contentLayout;
    private ImageView coverImage;
    private Button followButton;
    private TextView introView;
    private LinearLayout backLayout;
    private LinearLayout clarityLayout;
    private LinearLayout closeLayout;
    private ImageView playButton;
    private VideoInfo videoInfo;
    private TeacherInfo teacherInfo;
    private NetWorkReceiver networkReceiver;
    private Downloader downloader;
    /**
     * Last clarity label and URL chosen in the clarity dialog; they are kept in fields because
     * onRequestPermissionsResult gets no arguments for them and has to resume the download from
     * these values.
     */
    private String clarity;
    private String playUrl;

    /**
     * Play and download URLs keyed by the quality constants above; a missing key makes urlMap.get
     * return null for playUrl.
     */
    private Map<String, String> urlMap = new HashMap<>();
    /**
     * Labels shown in the clarity wheel; only entries equal to one of the three labels switched on
     * in showClarityDialog change clarity and playUrl.
     */
    private List<String> clarityItems = new ArrayList<>();

    /**
     * Turns a Volley failure into a what=1 Message that carries the server result code and a
     * message text, so the toast and any login redirect run inside handler.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            try {
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                msg.what = 1;
                // The cast assumes the error is an ErrorRespone; any other VolleyError subtype
                // throws here and ends up in the catch block.
                ErrorRespone respone = (ErrorRespone) arg0;
                bundle.putInt(ERROR_CODE, respone.getResultCode());
                respone.getResult();
                // An empty server message is replaced with the generic http_error string, so the
                // toast never shows blank text.
                if (!respone.getResult().equals("")) {
                    bundle.putString(ERROR_MESSAGE, respone.getResult());
                } else {
                    bundle.putString(ERROR_MESSAGE, getString(R.string.http_error));
                }
                msg.setData(bundle);
                handler.sendMessage(msg);
            } catch (Exception e) {
                // On any exception, a bare what=3 message is sent with no bundle, and
                // printStackTrace logs the cause.
                handler.sendEmptyMessage(3);
                e.printStackTrace();
            }
        }
    };
    /**
     * The handler is created with the no-argument constructor while the activity is being
     * constructed, so it is bound to that thread's looper and handleMessage runs on the main
     * thread. Because of this, it can show toasts and start activities.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showToast(NewVodPlayerActivity.this, msg
                            .getData().getString(ERROR_MESSAGE));
                    // Result code 3 makes the handler reset login_id to "0", open the PIN login
                    // screen and finish this activity, so the user has to sign in again before
                    // returning.
                    int errorCode = msg.getData().getInt(ERROR_CODE);
                    switch (errorCode) {
                        case 3:
                            AppManager.getInstance().getPreferences().putString("login_id", "0");
                            CreateFragmentActivity.start(
                                    NewVodPlayerActivity.this,
                                    LoginPinFragment.class, null);
                            finish();
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    ToastUtil.showToast(NewVodPlayerActivity.this,
                            getString(R.string.http_error));
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Undoes the registration made in onCreate and frees the player; both are null-checked in case
     * onCreate did not get that far.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (player != null) {
            player.release();
        }
    }

    /**
     * Playback follows the activity lifecycle: it pauses when the activity leaves the foreground,
     * and onResume resumes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.resume();
        }
    }

    /**
     * Resizes the player whenever the orientation changes: in landscape the window goes full
     * screen and the player fills the whole screen, and in portrait the full-screen flags are
     * cleared and the player gets the full width but a fixed 200 dp height.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (player == null) {
            return;
        }
        // 检测屏幕的方向：纵向或横向
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //当前为横屏, 在此处添加额外的处理代码
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Invalidating the decor view forces a redraw, so the full-screen flag takes effect
            // before the new player size is laid out.
            getWindow().getDecorView().invalidate();
            float screenWidth = DeviceHelper.getScreenWidth(this);
            float screenHeight = DeviceHelper.getScreenHeight(this);
            // Width and height come from DeviceHelper as floats in pixels and are truncated to
            // ints for the layout params.
            player.getLayoutParams().height = (int) screenHeight;
            player.getLayoutParams().width = (int) screenWidth;
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // FLAG_FULLSCREEN is cleared by masking the window attributes and writing them back,
            // and then FLAG_LAYOUT_NO_LIMITS is dropped as well so the layout respects the system
            // bars again.
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            //当前为竖屏, 在此处添加额外的处理代码
            float screenWidth = DeviceHelper.getScreenWidth(this);
            // The 200 dp portrait height is converted to pixels by DeviceHelper before it is
            // assigned to the player.
            float screenWidthHeightLimit = DeviceHelper.dpToPxIfActive(this, 200);
            player.getLayoutParams().height = (int) screenWidthHeightLimit;
            player.getLayoutParams().width = (int) screenWidth;
        }

    }

    /**
     * The content view is set before super.onCreate, and bindViews runs before the intent extras
     * are read, because the teacher block writes into coverImage, introView and followButton,
     * which bindViews has to assign first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_new_vod);
        super.onCreate(savedInstanceState);
        bindViews();
        // Keeps the screen awake for as long as this window is showing, so a long video is not
        // interrupted by the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        registerNetworkReceiver();
        // The Downloader is used only by downloadVideo, to check whether a file for the same URL
        // and name already exists.
        downloader = new Downloader(this);
        if (getIntent() != null) {
            if (getIntent().getSerializableExtra(EXTRA_VIDEO_INFO) != null) {
                videoInfo = (VideoInfo) getIntent().getSerializableExtra(
                        EXTRA_VIDEO_INFO);
                bindVideoInfo(videoInfo);
            }
            if (getIntent().getSerializableExtra(EXTRA_TEACHER_INFO) != null) {
                teacherInfo = (TeacherInfo) getIntent().getSerializableExtra(
                        EXTRA_TEACHER_INFO);
                Glide.with(this)
                        .load(teacherInfo.getTeacher().getIcon())
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.error)
                        .dontAnimate()
                        .into(coverImage);
                // Builds HTML with the teacher's name in big black text, followed by four
                // non-breaking spaces and the teacher's message; Html.fromHtml renders the markup
                // in the intro view.
                String str = "<font color='#000000'><big>"
                        + teacherInfo.getTeacher().getName()
                        + "</big></font>&nbsp;&nbsp;&nbsp;&nbsp;"
                        + teacherInfo.getTeacher().getMes();
                introView.setText(Html.fromHtml(str));
                // A getUser value of 0 shows the follow label, and any other value shows the
                // followed label.
                if (teacherInfo.getUser() == 0) {
                    followButton.setText(getString(R.string.follow));
                } else {
                    followButton.setText(getString(R.string.followed));
                }
            }
        }

        followButton.setOnClickListener(this);
    }

    private void requestCameraAndStoragePermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[0]),
                        100);
            }
        }
    }

    /**
     * Follows or unfollows the teacher through HttpHelper.followAction. An empty login token opens
     * the login screen, and a missing teacherInfo shows a toast, so no request is sent in either
     * case.
     */
    private void followTeacher() {
        String[] token = AppManager.getInstance().getLoginInfo();
        if (token.length == 0) {
            gotoLogin();
            return;
        }
        if (teacherInfo == null) {
            ToastUtil.showToast(NewVodPlayerActivity.this, "无此老师");
            return;
        }
        Response.Listener<ErrorRespone> listener = new Response.Listener<ErrorRespone>() {
            @Override
            public void onResponse(ErrorRespone arg0) {
                // Only code 200 updates the button. The label becomes followed when the server's
                // result text equals the followed string; any other result text, including an
                // unfollow reply, restores the follow label.
                if (arg0.getResultCode() == 200) {

                    if (arg0.getResult().equals(
                            getString(R.string.followed))) {
                        followButton
                                .setText(getString(R.string.followed));
                    } else {
                        followButton.setText(R.string.follow);
                    }
                }
            }
        };
        // Failures go to errorListener, so a result code of 3 there sends the user back to login.
        AppManager
                .getInstance()
                .getHttpHelper()
                .followAction(teacherInfo.getTeacher().getId(), token[0], "1", listener,
                        errorListener);
    }

    /**
     * Looks up every view and attaches the listeners. The player callback is set here, so
     * full-screen, back and close events reach videoPlayCallback from the moment the layout
     * exists.
     */
    private void bindViews() {
        topLayout = (LinearLayout) findViewById(R.id.layout_top);
        player = (SuperVideoPlayer) findViewById(R.id.video_player_item_1);
        player.setVideoPlayCallback(videoPlayCallback);
        coverImage = (ImageView) findViewById(R.id.img);
        followButton = (Button) findViewById(R.id.guanzhu);
        introView = (TextView) findViewById(R.id.jieshao);
        backLayout = (LinearLayout) findViewById(R.id.ll1);
        clarityLayout = (LinearLayout) findViewById(R.id.ll2);
        closeLayout = (LinearLayout) findViewById(R.id.ll3);
        playButton = (ImageView) findViewById(R.id.play_btn);
        playButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        clarityLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    /**
     * Swaps the play button for the player and keeps the controller visible instead of letting it
     * auto-hide.
     */
    private void showPlayer() {
        playButton.setVisibility(View.GONE);
        player.setVisibility(View.VISIBLE);
        player.setAutoHideController(false);
    }

    /**
     * Listens for the CONNECTIVITY_CHANGE broadcast; the receiver calls back into onNetworkChanged
     * through the listener set here, and onDestroy unregisters it.
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetWorkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(networkReceiver, filter);
        networkReceiver.setNetworkChangeListener(this);
    }

    /**
     * Only acts when landscape was requested: it returns to portrait and shrinks the controller to
     * match.
     */
    private void exitFullScreen() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            player.setPageType(MediaController.PageType.SHRINK);
        }
    }

    /**
     * Shows a wheel of the clarityItems labels, starting at the first item with an offset of 1.
     * Nothing changes until OK is pressed, at which point the selected label picks the URL and the
     * download starts.
     */
    private void showClarityDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.wheel_view, null);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        titleView.setText(getString(R.string.select_clarity));
        final WheelView wheelView = (WheelView) view.findViewById(R.id.wheel_view_wv);
        wheelView.setOffset(1);
        wheelView.setItems(clarityItems);
        wheelView.setSeletion(0);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                String index = String.valueOf(selectedIndex);
            }
        });
        new AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String selectedItem = wheelView.getSeletedItem();
                        // A label outside the three cases leaves clarity and playUrl at their
                        // previous values, and the download is still requested with those values.
                        switch (selectedItem) {
                            case "流畅":
                                clarity = "流畅";
                                playUrl = urlMap.get(SMOOTH_QUALITY_URL_KEY);
                                break;
                            case "标清":
                                clarity = "标清";
                                playUrl = urlMap.get(STANDARD_QUALITY_URL_KEY);
                                break;
                            case "高清":
                                clarity = "高清";
                                playUrl = urlMap.get(HIGH_QUALITY_URL_KEY);
                                break;
                            default:
                                break;
                        }
                        checkStoragePermissionAndDownload(playUrl, clarity);
                    }
                }).show();
    }

    /**
     * Passes the whole URL map to the player and selects the clarity by its label before playing.
     * Because the call goes through runOnUiThread, play runs immediately when the caller is
     * already on the main thread, and is posted to the main thread otherwise.
     */
    private void playVideo(Map<String, String> urlMap, String clarityName) {
        if (player != null) {
            player.setPlayUrl(urlMap);
            player.selectClarity(clarityName);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    player.play();
                }
            });
        }
    }

    private void bindVideoInfo(VideoInfo videoInfo) {
    }

    /**
     * Asks before playing on a non-WiFi connection. Confirming hides the teacher header, shows the
     * player and starts playback with the given map and clarity, while Cancel only closes the
     * dialog.
     */
    public void showWifiWarning(final Map<String, String> urlMap, final String clarityName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("当前不是wifi状态，是否继续播放");
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                topLayout.setVisibility(View.GONE);
                showPlayer();
                playVideo(urlMap, clarityName);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.create().show();
    }

    /**
     * Player events: close, cover, back and full-screen toggle are all handled here by switching
     * the requested orientation, the header visibility and the controller page type.
     */
    private SuperVideoPlayer.VideoPlayCallback videoPlayCallback = new SuperVideoPlayer.VideoPlayCallback() {
        @Override
        public void onControllerReady(ControllerListener playerControllerListener) {
        }

        // Releases the player and restores the play button; exitFullScreen then turns a landscape
        // player back to portrait.
        @Override
        public void onCloseClick() {
            player.release();
            playButton.setVisibility(View.VISIBLE);
            player.setVisibility(View.GONE);
            exitFullScreen();
        }

        @Override
        public void onCoverShow() {
            playButton.setVisibility(View.VISIBLE);
        }

        // Back from the player controller leaves landscape first, and a second back in portrait
        // finishes the activity. onKeyDown uses the same logic for the hardware back key.
        @Override
        public void onBackClick() {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                topLayout.setVisibility(View.VISIBLE);
                player.setPageType(MediaController.PageType.SHRINK);
            } else {
                finish();
            }
        }

        // Toggles on the requested orientation rather than the current one. Landscape turns back
        // to portrait with the header shown and a shrunk controller, and portrait turns to
        // landscape with the header hidden and an expanded controller.
        @Override
        public void onFullScreenToggle() {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                topLayout.setVisibility(View.VISIBLE);
                player.setPageType(MediaController.PageType.SHRINK);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                topLayout.setVisibility(View.GONE);
                player.setPageType(MediaController.PageType.EXPAND);
            }
        }
    };

    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        if (arg2 != null && arg2.getExtras() != null) {
            if (!TextUtils.isEmpty(arg2.getExtras().getString("result"))) {
                String result_scan = arg2.getExtras().getString("result");
            }
        }
    }

    /**
     * guanzhu triggers the follow request, ll1 and ll3 both close the activity, and ll2 opens the
     * clarity dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.guanzhu:
                followTeacher();
                break;
            case R.id.ll1:
                finish();
                break;
            case R.id.ll2:
                showClarityDialog();
                break;
            case R.id.ll3:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The back key is always consumed: it leaves landscape if that was requested and finishes the
     * activity otherwise. Every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                topLayout.setVisibility(View.VISIBLE);
                player.setPageType(MediaController.PageType.SHRINK);
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    // Pauses or resumes playback depending on the current connection type
    @Override
    public void onNetworkChanged() {
        // A null ConnectivityManager only shows a notice dialog, and the player state is left
        // untouched.
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            new AlertDialog.Builder(this).setTitle("提示").setMessage(
                    "网络连接有问题，请检查网络").show();
        } else {
            // Entries are scanned in order, and the first connected WiFi or mobile entry decides
            // the action and returns. For example, [mobile DISCONNECTED, wifi CONNECTED] reaches
            // the WiFi entry at index 1 and resumes playback if it was not playing.
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; i++) {
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        if (networkInfos[i].getType() ==
                                ConnectivityManager.TYPE_WIFI) {
                            if (networkInfos[i].isConnected()) {
                                if (player != null) {
                                    if (!player.isPlaying()) {
                                        player.resume();
                                    }
                                }
                                return;
                            }
                        } else if (networkInfos[i].getType() ==
                                ConnectivityManager.TYPE_MOBILE) {
                            // On a connected mobile network, playback pauses before the data-usage
                            // dialog appears; OK resumes it and Cancel leaves it paused.
                            if (networkInfos[i].isConnected()) {
                                if (player != null) {
                                    player.pause();
                                }
                                new AlertDialog.Builder(this)
                                        .setTitle("温馨提示")
                                        .setMessage("监测到你在使用数据流量，是否继续")
                                        .setPositiveButton(
                                                "确定",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        if (player != null) {
                                                            player.resume();
                                                        }
                                                    }
                                                })
                                        .setNegativeButton(
                                                "取消",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                    }
                                                }).show();
                                return;
                            }
                        }
                    } else if (networkInfos[i].getState() == NetworkInfo.State.DISCONNECTED) {
                        String index = String.valueOf(i);
                        if (i == networkInfos.length - 1) {
                            ToastUtil.showToast(this, "网络已中断");
                            if (player != null) {
                                if (player.isPlaying()) {
                                    player.pause();
                                }
                            }
                        }
                    }
                }
            } else {
                // When no network info exists at all, a playing video is paused and a
                // no-connection dialog is shown.
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    }
                }
                new AlertDialog.Builder(this).setTitle("温馨提示").setMessage(
                        "无网络连接").show();
            }
        }
    }

    /**
     * Starts a download unless one with the same URL and file name already exists. The name is
     * title + token + "(quality).mp4", so the title "A", the token "42" and the quality 高清 give
     * "A42(高清).mp4".
     */
    private void downloadVideo(String downloadUrl, String quality) {
        // As in followTeacher, an empty token array sends the user to login.
        String[] token = AppManager.getInstance().getLoginInfo();
        if (token.length == 0) {
            gotoLogin();
            return;
        }
        if (videoInfo == null) {
            return;
        }
        // findDownloaded returns null when no matching download is recorded, and only in that case
        // is a new download started.
        if (downloader.findDownloaded(downloadUrl, videoInfo.getTitle() + token[0] + "(" + quality + ").mp4") == null) {
            ToastUtil.showToast(this, "开始下载");
            // The downloader's own VideoInfo takes the fid, URL and file name, plus an id made of
            // the video id followed by the quality label, two zero counters and the image URL;
            // DownService receives it under the key VIDEOINFO.
            com.dorrevio.zhongyuzhongyi.downloader.model.VideoInfo video
                    = new com.dorrevio.zhongyuzhongyi.downloader.model.VideoInfo(videoInfo.getFid(),
                    downloadUrl, videoInfo.getTitle() + token[0] + "(" + quality + ").mp4",
                    videoInfo.getVideoid() + quality, 0, 0,
                    videoInfo.getImageurl());
            Intent intent = new Intent(NewVodPlayerActivity.this,
                    DownService.class);
            intent.setAction("ACTION_START");
            intent.putExtra("VIDEOINFO", video);
            // From Android O on, a service started in the background must be started with
            // startForegroundService, and it then has to call startForeground soon after starting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } else {
            ToastUtil.showToast(this, "该视频已下载");
        }
    }

    /**
     * Request code 10 matches the storage request sent by checkStoragePermissionAndDownload. Only
     * the first result is checked, which is READ_EXTERNAL_STORAGE since it comes first in the
     * requested array. On a grant, the download resumes with the stored playUrl and clarity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadVideo(playUrl, clarity);
                }
                break;
        }
    }

    /**
     * Downloads immediately when write permission is already held, or on API levels below 23,
     * where permissions are granted at install time. Otherwise it requests both storage
     * permissions with code 10, first showing an explanatory dialog when the system says a
     * rationale is due.
     */
    private void checkStoragePermissionAndDownload(final String downloadUrl, final String quality) {
        if (ContextCompat.checkSelfPermission(NewVodPlayerActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (shouldShowRequestPermissionRationale(Manifest.permission
                        .READ_EXTERNAL_STORAGE)) {
                    new androidx.appcompat.app.AlertDialog.Builder(NewVodPlayerActivity.this)
                            .setMessage(getString(R.string.phone_state_permission_not_write))
                            .setPositiveButton(getString(android.R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            requestPermissionsCompat(
                                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                                        }
                                    })
                            .setNegativeButton(getString(android.R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    })
                            .show();
                } else {
                    requestPermissionsCompat(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                }
            } else {
                downloadVideo(downloadUrl, quality);
            }
        } else {
            downloadVideo(downloadUrl, quality);
        }
    }

    /**
     * Opens the PIN login screen but, unlike handler case 3, leaves this activity running
     * underneath it.
     */
    public void gotoLogin() {
        CreateFragmentActivity.start(NewVodPlayerActivity.this,
                LoginPinFragment.class, null);
    }

    private void requestPermissionsCompat(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }
}
