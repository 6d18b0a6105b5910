/*
 * Drives an audio player screen that sits on top of a background playback service: it starts the
 * service with the current track and index, binds to it, and then routes button taps through the
 * bound binder while copying the binder's callbacks into the seek bar, play icon, title and
 * images. bindViews reads the track list and index from the fragment arguments, and initViews
 * needs them, because it loads the images and starts playback. The field `position` is shared with
 * the service: onTrackChanged overwrites it, and a pick from the list screen sets it before a
 * restart. Sharing fetches an invite code, then asks for storage permission, and opens the share
 * panel only once that permission is granted.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.activity.AudioPlayListActivity;
import com.dorrevio.zhongyuzhongyi.db.AudioDao;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.service.AudioPlayService;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.TextSeekBar;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The request code for the playlist screen. onActivityResult restarts playback only when this
     * code arrives together with RESULT_LIST.
     */
    public static final int REQUEST_LIST = 100;
    public static final int RESULT_LIST = 101;
    /**
     * Keys for the fragment arguments, the list-screen result and the service start intent. The
     * service receives the VideoInfo and the track index under these keys.
     */
    public static final String EXTRA_POSITION = "POSITION";
    public static final String EXTRA_VIDEO_INFO = "videoinfo";
    private ImageView backgroundImage;
    private RelativeLayout toolbarLayout;
    private RelativeLayout backLayout;
    private ImageView coverImage;
    private RelativeLayout shareLayout;
    private FontTextView titleText3;
    private TextSeekBar seekBar;
    private ImageView orderPlayIcon;
    private ImageView prevButton;
    private ImageView playButton;
    private ImageView nextButton;
    private ImageView listButton;
    /**
     * Created only when the first audio_start binds to the service; playerBinder stays null until
     * onServiceConnected runs, which is why every button checks it for null.
     */
    private PlayerServiceConnection serviceConnection;
    private AudioPlayService.AudioPlayBinder playerBinder;
    private AudioPlayService.AudioPlayCallback playerCallback;
    private AudioDao appDatabase;
    /**
     * Each tap adds one and the value never wraps, so only its parity matters. For example 0
     * (sequential), then a tap gives 1 (single loop), then another gives 2, and 2 % 2 = 0 is
     * sequential again.
     */
    private int playMode = 0;//播放模式 默认顺序播放 0，单曲循环 1
    private int lastIndex = 0;
    private VideoInfo videoInfo;
    /**
     * Replaced in bindViews by the list inside the VideoInfo argument. Every title and image
     * lookup indexes it with position.
     */
    private List<VideoInfo> videoList = new ArrayList<VideoInfo>();
    /**
     * Index into videoList of the current track. It comes from the arguments, from the playlist
     * result, or from the service's onTrackChanged.
     */
    private int position = 0;
    private boolean isShow = false;

    /**
     * The audio_start action always carries the VideoInfo and the index, so the service can load
     * the whole list. The audio_play action carries them only while unbound; once bound, the
     * action alone is enough. Any other action string starts the service with a bare intent,
     * because the switch has no default.
     */
    private void startPlayerService(String action) {
        //启动播放程序
        if (isInvalid()) return;
        Intent intent = new Intent(getActivity(), AudioPlayService.class);
        switch (action) {
            case "audio_start":
                intent.putExtra(EXTRA_VIDEO_INFO, videoInfo);
                intent.putExtra(EXTRA_POSITION, position);
                intent.setAction(action);
                break;
            case "audio_play"://播放 or 继续播放

                if (playerBinder == null) {
                    intent.putExtra(EXTRA_VIDEO_INFO, videoInfo);
                    intent.putExtra(EXTRA_POSITION, position);
                    intent.setAction(action);

                } else {
                    intent.setAction(action);
                }
                break;
        }

        // From Android O on, a service started from here must be started with
        // startForegroundService, and that service must then promote itself to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().startForegroundService(intent);
        } else {
            getActivity().startService(intent);
        }
        // Binds only on the first audio_start. A later audio_start, such as one after a playlist
        // pick, reuses the binding and only sends the new index through the start intent. The same
        // intent is reused with the action audio_bind, which lets the service tell a bind apart
        // from a start.
        if (action.equals("audio_start") && playerBinder == null) {
            serviceConnection = new PlayerServiceConnection();
            intent.setAction("audio_bind");
            getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        // Sets the title from the local list right away instead of waiting for onTrackChanged.
        // This throws if position is outside videoList.
        titleText3.setText(videoList.get(position).getTitle());
    }

    /**
     * Empty login info sends the user to log in. Otherwise it requests an invite code for the
     * first login field, and the error path goes to the inherited errorListener.
     */
    private void shareVideo() {
        String[] userLoginInfo = AppManager.getInstance().getLoginInfo();
        if (userLoginInfo.length == 0) {
            requireLogin();
        } else {

            Response.Listener<ErrorRespone> successListener = new Response.Listener<ErrorRespone>() {
                @Override
                public void onResponse(ErrorRespone errorRespone) {
                    if (isInvalid()) return;
                    if (errorRespone.getResultCode() == 200) {
                        // Stores the link for onPermissionsGranted to read. Requesting the storage
                        // permissions is the step that later leads to the share panel opening, so
                        // shareUrl has to be set before that request.
                        shareUrl = "https://api.example/app/share.html?a=" + errorRespone.getResult();
                        requestPermissionsWithMessage(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                getString(R.string.phone_state_permission_not_write));
                    } else {
                        // A response other than 200 shows its result text as the toast message.
                        ToastUtil.showToast(getActivity(), errorRespone.getResult());
                    }
                }
            };
            AppManager.getInstance().getHttpHelper().fetchInviteCode(userLoginInfo[0], successListener, errorListener);
        }

    }

    private String shareUrlBase = "https://api.example/Webapp/Share.html?fid=";
    /**
     * Empty until an invite code arrives.
     */
    String shareUrl = "";
    /**
     * Every callback except onStart returns early when the fragment is detached, because the toast
     * needs an Activity context.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @param platform 平台类型
         * @descrption 分享开始的回调
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            platform.getName();
        }

        /**
         * @param platform
         * @descrption 分享成功的回调
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (getActivity() == null) return;
            ToastUtil.showToast(getActivity(), platform.getName() + getString(R.string.share_success));

        }

        /**
         * @param platform
         * @param t
         * @descrption 分享失败的回调
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (getActivity() == null) return;
            ToastUtil.showToast(getActivity(), platform.getName() + getString(R.string.share_fail));
        }

        /**
         * @param platform
         * @descrption 分享取消的回调
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (getActivity() == null) return;
            ToastUtil.showToast(getActivity(), getString(R.string.share_cancel));
        }
    };

    /**
     * 分享Web链接
     *
     * @param shareUrl
     * @param title
     * @param logo
     * @param description
     */
    public void shareWebLink(String shareUrl, String title, String logo, String description) {
        // Builds a web card with the app icon as its thumbnail and opens the share panel limited
        // to six platforms. Outcomes are reported to shareListener; the logo argument is not read.
        UMImage icon = new UMImage(getActivity(), R.mipmap.icon);
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);
        web.setThumb(icon);
        web.setDescription(description);
        new ShareAction(getActivity())
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.DINGTALK)
                .setCallback(shareListener)
                .open();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the chosen index only when both codes match. Playback then restarts through
        // audio_start, which keeps the existing binding.
        if (requestCode == REQUEST_LIST && resultCode == RESULT_LIST) {
            position = data.getIntExtra(EXTRA_POSITION, 0);
            startPlayerService("audio_start");
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_play_share:
                shareVideo();
                break;
            case R.id.audio_play_back:
                getActivity().finish();
                break;
            case R.id.audio_play_order_play:
                // Updates the icon and the toast from the parity, then sends playMode % 2 to the
                // service, where 0 means sequential and 1 means single loop.
                playMode = playMode + 1;
                if (playMode % 2 == 0) {
                    orderPlayIcon.setImageResource(R.mipmap.audio_order_play);
                    showCustomToast("顺序播放");
                } else {
                    orderPlayIcon.setImageResource(R.mipmap.audio_single_play);
                    showCustomToast("单曲循环");
                }
                // While unbound, a tap changes only the icon, and onServiceConnected later
                // replaces playMode with the service's own value.
                if (playerBinder != null) {
                    playerBinder.setPlayType(playMode % 2);
                }

                break;
            case R.id.audio_play_last:
                if (playerBinder != null) {
                    playerBinder.playPrevious();
                }
                break;
            case R.id.audio_play_play:
                if (playerBinder == null) {
                    break;
                }
                if (playerBinder.isPlaying()) {
                    // Moves the seek bar to the current position before pausing, so it shows where
                    // playback stopped.
                    seekBar.setProgress(playerBinder.getCurrentPosition2());
                    playerBinder.pause();
                } else {
                    playerBinder.resume();
                }
                break;
            case R.id.audio_play_next:

                if (playerBinder != null) {
                    playerBinder.playNext();
                }
                break;
            case R.id.audio_play_list:
                // Started through the host activity, so the result reaches this fragment's
                // onActivityResult only if the activity forwards it.
                Intent intent = new Intent(getActivity(), AudioPlayListActivity.class);
                intent.putExtra(EXTRA_VIDEO_INFO, videoInfo);
                videoInfo.setJumpurl("1");
                getActivity().startActivityForResult(intent, REQUEST_LIST);
                getActivity().overridePendingTransition(R.anim.amin_activity_in, R.anim.amin_activity_out);
                break;

        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the callback before unbinding, so the service stops calling into this
        // fragment's views once they are gone.
        if (playerBinder != null) {
            playerBinder.unregisterListener(playerCallback);
        }
        if (!isInvalid()) {
            /*解绑，释放连接*/
            getActivity().unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_audio_play;

    }

    @Override
    protected void bindViews(LayoutInflater inflater, View fragmentRootView) {
        hideToolbar();
        // The arguments must hold a VideoInfo under EXTRA_VIDEO_INFO and an index under
        // EXTRA_POSITION. The track list comes from VideoInfo.getLists.
        videoInfo = (VideoInfo) getArguments().getSerializable(EXTRA_VIDEO_INFO);
        videoList = videoInfo.getLists();
        isShow = videoInfo.isShow();
        position = getArguments().getInt(EXTRA_POSITION);
        backgroundImage = fragmentRootView.findViewById(R.id.audio_play_background);
        toolbarLayout = fragmentRootView.findViewById(R.id.audio_play_toolbar);
        backLayout = fragmentRootView.findViewById(R.id.audio_play_back);
        coverImage = fragmentRootView.findViewById(R.id.audio_play_icon);
        shareLayout = fragmentRootView.findViewById(R.id.audio_play_share);
        titleText3 = fragmentRootView.findViewById(R.id.audio_play_title);
        seekBar = fragmentRootView.findViewById(R.id.audio_play_seekBar);
        orderPlayIcon = fragmentRootView.findViewById(R.id.audio_play_order_play);
        prevButton = fragmentRootView.findViewById(R.id.audio_play_last);
        playButton = fragmentRootView.findViewById(R.id.audio_play_play);
        nextButton = fragmentRootView.findViewById(R.id.audio_play_next);
        listButton = fragmentRootView.findViewById(R.id.audio_play_list);

    }

    @Override
    protected void initViews() {

        // The top margin is the helper's status-bar height plus 10 dp converted by the helper. If
        // they return 72 px and 30 px, the margin is 102 px, which keeps the toolbar below the
        // status bar.
        int statusBarHeight = DeviceHelper.getStatusBarHeightIfPresent(getActivity()) + DeviceHelper.dpToPxIfActive(getActivity(), 10.0F);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbarLayout.getLayoutParams();
        params.topMargin = statusBarHeight;
        toolbarLayout.setLayoutParams(params);
        //设置模糊背景
        ImageUtils.loadBlurredBackground(getActivity(), videoList.get(position).getImageurl(), backgroundImage, 15, 0.4f);
        //设置封面
        ImageUtils.loadCornerBlurredImage(getActivity(), videoList.get(position).getImageurl(), coverImage, 16, false, false, false, false);
        // Playback starts only after bindViews has filled videoList and position; this first
        // audio_start also binds the service.
        startPlayerService("audio_start");

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // The click and seek listeners are wired here; initListeners is left empty.
        backLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        orderPlayIcon.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        listButton.setOnClickListener(this);
        //设置进度条监听
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            // Seeks only when the finger lifts, not on every progress change. The progress uses
            // the same units as getDuration, because the callbacks set the bar's max from it.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (playerBinder != null) {
                    playerBinder.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    public void onPermissionsGranted() {
        super.onPermissionsGranted();
        // Finishes the share that shareVideo started, using the shareUrl that the invite-code
        // response stored.
        shareWebLink(shareUrl, getString(R.string.share_video_title), "", getString(R.string.share_des));
    }

    private void showCustomToast(String text) {
        View toastView = LayoutInflater.from(getActivity()).inflate(R.layout.toast_view, null);
        FontTextView contentText = toastView.findViewById(R.id.toast_view_content);
        contentText.setText(text);
        Toast toast = new Toast(getActivity());
        toast.setDuration(Toast.LENGTH_SHORT);
        // The toast is centred on screen, shifted 120 px down.
        toast.setGravity(Gravity.CENTER, 0, 120);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * The cast to AudioPlayBinder relies on the service returning that binder type. On connect,
     * the fragment takes the service's play mode, registers its callback, syncs state and then
     * broadcasts audio_show.
     */
    class PlayerServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playerBinder = (AudioPlayService.AudioPlayBinder) service;
            playMode = playerBinder.getPlayType();
            // Shows the icon for the service's stored mode, so the screen matches the mode even
            // after it is reopened.
            if (playMode % 2 == 0) {
                orderPlayIcon.setImageResource(R.mipmap.audio_order_play);
            } else {
                orderPlayIcon.setImageResource(R.mipmap.audio_single_play);
            }
            //创建回调对象并赋值
            playerCallback = new AudioPlayService.AudioPlayCallback() {
                @Override
                public void onPrepared2() {
                    if (isInvalid()) return;
                    if (appDatabase == null) {
                        appDatabase = AudioDao.getInstance(getActivity());
                    }
                    playerBinder.setPlayType(playerBinder.getPlayType());
                    // In these callbacks the audio_play image marks the playing state, while
                    // audio_suspend marks a paused, failed or changing track.
                    playButton.setImageResource(R.mipmap.audio_play);
                    seekBar.setMax(playerBinder.getDuration());
                    seekBar.setProgress(playerBinder.getCurrentPosition2());
                }

                @Override
                public void onTrackChanged(int index) {
                    if (isInvalid()) return;
                    // The service's index is used directly on the local videoList, so both sides
                    // must hold the same list. They share the VideoInfo sent with audio_start.
                    position = index;
                    playButton.setImageResource(R.mipmap.audio_suspend);
                    // Resets the seek bar to zero until onPrepared2 supplies the new track's
                    // duration.
                    seekBar.setMax(0);
                    seekBar.setProgress(0);
                    titleText3.setText(videoList.get(position).getTitle());
                    //设置模糊背景
                    ImageUtils.loadBlurredBackground(getActivity(), videoList.get(position).getImageurl(), backgroundImage, 15, 0.4f);
                    //设置封面
                    ImageUtils.loadCornerBlurredImage(getActivity(), videoList.get(position).getImageurl(), coverImage, 16, false, false, false, false);

                }

                @Override
                public void onError2(int playPosition, int playTime) {
                    playButton.setImageResource(R.mipmap.audio_suspend);
                }

                @Override
                public void close() {
                    seekBar.setMax(0);
                    seekBar.setProgress(0);
                }

                @Override
                public void onProgress() {
                    seekBar.setMax(playerBinder.getDuration());
                    seekBar.setProgress(playerBinder.getCurrentPosition2());
                }

                @Override
                public void play() {
                    seekBar.setMax(playerBinder.getDuration());
                    seekBar.setProgress(playerBinder.getCurrentPosition2());
                    playButton.setImageResource(R.mipmap.audio_play);
                }

                @Override
                public void stop() {
                    //停止播放
                    seekBar.setMax(playerBinder.getDuration());
                    seekBar.setProgress(playerBinder.getCurrentPosition2());
                    playButton.setImageResource(R.mipmap.audio_suspend);
                }
            };
            //注册音视频播放状态改变回调接口
            playerBinder.registerListener(playerCallback);
            // Called only after registerListener, so the callback is already in place.
            playerBinder.syncPlaybackState();
            //通知音视频开启
            Intent intent = new Intent("audio_show");
            getActivity().sendBroadcast(intent);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }
}
