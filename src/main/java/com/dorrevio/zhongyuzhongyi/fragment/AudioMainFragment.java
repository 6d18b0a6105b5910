/*
 * Drives the detail page for one audio course: header text and blurred images, a price and buy
 * button, a membership badge, a teacher subscribe button, a two-tab pager of child fragments, and
 * a bottom mini-player tied to AudioPlayService. The course arrives in the arguments; loadData
 * reads the saved play history and calls refreshVideoInfo, which fills the views and requests
 * teacher and purchase status. A reload in the child list fragment swaps the course and refreshes
 * again. The mini-player binds on an "audio_show" broadcast or a play click, then follows the
 * service through its callback. setListeners touches views found in initViews, so initViews must
 * run first.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentSlideActivity;
import com.dorrevio.zhongyuzhongyi.adapter.HomapageAdapter;
import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.TeacherInfo;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.service.AudioPlayService;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.CircleImageView;
import com.dorrevio.zhongyuzhongyi.widget.DoubanSlideView;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.MyTabLayout;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioMainFragment extends NewBaseFragment implements View.OnClickListener {

    /**
     * Bundle key for the course in this fragment's arguments; the same key carries a course in the
     * service intent and in the bundle for AudioPlayFragment.
     */
    public static final String KEY_VIDEO_INFO = "videoinfo";

    /**
     * Course on screen, read from the arguments in initViews; onSortLoaded replaces it but keeps
     * the old lowprice.
     */
    private VideoInfo videoInfo;
    /**
     * Stays null until loadTeacherInfo gets a 200 reply; subscribe shows a toast and returns while
     * it is null.
     */
    private TeacherInfo teacherInfo;

    private ImageView bgImage, avatarImage, memberIcon, toolbarImage, subscribeIcon, playIcon;
    private FontTextView buyText, titleText2, authorText, priceText, subscribeText, descText, bottomTitle, toolbarTitle;
    private CircleImageView teacherAvatar, bottomAvatar;
    private LinearLayout buyLayout, subscribeLayout, bottomPlayerLayout;
    private RelativeLayout memberLayout, bottomImgLayout;
    private List<Fragment> fragments;

    /**
     * Titles follow the order of the fragments list built in setupViewPager: the list fragment
     * first, the info fragment second.
     */
    private String[] tabTitles = {"目录", "简介"};
    private MyTabLayout tabLayout;

    private ViewPager viewPager;
    private DoubanSlideView slideView;
    private View toolbarAnimView;
    /**
     * 0 means the compact toolbar sits pushed down by toolbarOffset, 1 means it is shown;
     * animateToolbar does nothing when asked for the current state.
     */
    private int toolbarState = 0;
    /**
     * 46dp in pixels. It is both the distance the compact toolbar travels and the margin added to
     * statusBarHeight when the scroll threshold is computed.
     */
    private int toolbarOffset;

    private String shareBaseUrl = "https://wapi.service.example/Webapp/Share.html?fid=";
    private String payType = "";
    /**
     * Written only by the checkPurchaseStatus reply; showBuyOrWatchDialog reads it to choose
     * dialog 1 or 3.
     */
    private boolean hasBought = false; // 用户已经购买

    /**
     * Non-null only while a spin is running; startRotation builds a new animator only when this is
     * null, so repeated calls don't stack spins.
     */
    ValueAnimator rotateAnimator;
    /**
     * Null until PlayServiceConnection connects; the receiver and the play button use null to
     * choose between binding and controlling playback.
     */
    private AudioPlayService.AudioPlayBinder playBinder;
    private AudioPlayService.AudioPlayCallback playListener;
    /**
     * Loaded from userInfo storage under "VIDEO_HISTORY" plus the first login entry; getPosition
     * and the binder's current index both index into its getLists().
     */
    private VideoInfo historyVideo; // 历史播放记录
    /**
     * Created on first bind and reused for each later bind; onDestroy unbinds with it.
     */
    private PlayServiceConnection serviceConnection; // 服务绑定链接

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_audio_main;
    }

    @Override
    protected String getTitleString() {
        return "";
    }

    @Override
    protected void setListeners() {
        // All five views route to onClick, which dispatches on the view id.
        subscribeLayout.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        bottomPlayerLayout.setOnClickListener(this);
        buyLayout.setOnClickListener(this);
        rightImage.setImageResource(R.drawable.video_ic_share);
        // Sharing begins with an invite-code request, not with the share board itself.
        setRightImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchShareUrl();
            }
        });
        // Runs as the slide view moves and picks the toolbar state from where two views sit on
        // screen.
        slideView.setOnPositionChangeListener(new DoubanSlideView.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(int position) {
                int bgLocation[] = new int[2];
                avatarImage.getLocationInWindow(bgLocation);
                int fgLocation[] = new int[2];
                slideView.getFgView().getLocationInWindow(fgLocation);
                // Shows the compact toolbar once the avatar's bottom edge or the foreground's top
                // reaches statusBarHeight + toolbarOffset. Example: status bar 60px, offset 138px
                // gives a threshold of 198; an avatar at y 150 with height 40 ends at 190 ≤ 198,
                // so state 1.
                if (bgLocation[1] + avatarImage.getHeight() <= statusBarHeight + toolbarOffset || fgLocation[1] <= statusBarHeight + toolbarOffset) {
                    animateToolbar(1);
                } else {
                    animateToolbar(0);
                }
            }
        });
    }

    @Override
    protected void initViews(LayoutInflater inflater, View parentView) {
        setToolbarColor(R.color.touming);
        // The arguments must hold a VideoInfo under KEY_VIDEO_INFO; every later method reads
        // videoInfo.
        videoInfo = (VideoInfo) getArguments().getSerializable(KEY_VIDEO_INFO);
        bgImage = (ImageView) parentView.findViewById(R.id.img_bg);
        avatarImage = (ImageView) parentView.findViewById(R.id.img_avatar);
        buyLayout = (LinearLayout) parentView.findViewById(R.id.audio_main_buy);
        buyText = (FontTextView) parentView.findViewById(R.id.audio_main_buy_text);
        titleText2 = (FontTextView) parentView.findViewById(R.id.tv_titles);
        memberLayout = (RelativeLayout) parentView.findViewById(R.id.rl_huiyuan);
        memberIcon = (ImageView) parentView.findViewById(R.id.img_huiyuan);
        authorText = (FontTextView) parentView.findViewById(R.id.tv_author);
        subscribeLayout = (LinearLayout) parentView.findViewById(R.id.ll_dingyue);
        priceText = (FontTextView) parentView.findViewById(R.id.tv_price);
        subscribeText = (FontTextView) parentView.findViewById(R.id.tv_dingyue);
        subscribeIcon = (ImageView) parentView.findViewById(R.id.img_dingyue);
        teacherAvatar = (CircleImageView) parentView.findViewById(R.id.img_touxiang);
        descText = (FontTextView) parentView.findViewById(R.id.tv_des);
        slideView = (DoubanSlideView) parentView.findViewById(R.id.dsview);
        tabLayout = (MyTabLayout) parentView.findViewById(R.id.tab);
        tabLayout.setTabTextColors(getResources().getColor(R.color.colorTextG2), getResources().getColor(R.color.black));
        viewPager = (ViewPager) parentView.findViewById(R.id.viewpager);
        // Needs videoInfo and tabLayout already set, since it creates the child fragments and
        // links the tabs to the pager.
        setupViewPager(viewPager);
        // The compact toolbar is inflated separately and added into the base class's mediumLayout.
        toolbarAnimView = LayoutInflater.from(getActivity()).inflate(R.layout.audio_toolbar_anim, null);
        mediumLayout.addView(toolbarAnimView);
        toolbarImage = (ImageView) parentView.findViewById(R.id.img_toolbar);
        toolbarTitle = (FontTextView) parentView.findViewById(R.id.title_toolbar);
        toolbarOffset = DeviceHelper.dpToPxIfActive(getActivity(), 46.0f);
        // Starts pushed down by the full offset. animateToolbar(1) runs a translate of 0 to
        // -offset, bringing it to translation 0 and alpha 1. animateToolbar(0) reverses both.
        toolbarAnimView.setTranslationY(toolbarOffset);
        bottomPlayerLayout = (LinearLayout) parentView.findViewById(R.id.ll_bottoms);
        bottomTitle = (FontTextView) parentView.findViewById(R.id.tv_bottom);
        playIcon = (ImageView) parentView.findViewById(R.id.audio_main_play);
        bottomAvatar = (CircleImageView) parentView.findViewById(R.id.img_bottom);
        bottomImgLayout = (RelativeLayout) parentView.findViewById(R.id.rl_bottom_img);
        // 实现 marquee 效果
        bottomTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        bottomTitle.setSingleLine(true);
        bottomTitle.setSelected(true);
        bottomTitle.setFocusable(true);
        bottomTitle.setFocusableInTouchMode(true);
        bottomPlayerLayout.setClickable(true);
        // The spin from startRotation turns about the point 17dp in from the layout's left and
        // top.
        bottomImgLayout.setPivotX(DeviceHelper.dpToPxIfActive(getActivity(), 17.0f));
        bottomImgLayout.setPivotY(DeviceHelper.dpToPxIfActive(getActivity(), 17.0f));
        // The receiver is registered only once an activity exists. onDestroy unregisters it
        // while attached.
        if(isNotAttached()) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("audio_show");
        // From here on, an "audio_show" broadcast can make this fragment bind to the play service.
        getActivity().registerReceiver(showReceiver, intentFilter);
    }

    /**
     * Builds both child fragments from the same videoInfo and serves them through the child
     * fragment manager, so they are owned by this fragment and not by the activity.
     */
    private void setupViewPager(ViewPager viewPager) {
        fragments = new ArrayList<>();
        AudioListFragment videoListFragment = AudioListFragment.newInstance(videoInfo);
        fragments.add(videoListFragment);
        VideoInfosFragment videoInfosFragment = VideoInfosFragment.newInstance(videoInfo);
        fragments.add(videoInfosFragment);
        videoListFragment.setSortListener(new AudioListFragment.SortCallback() {
            @Override
            public void onSortLoaded(VideoInfo chapterVideo) {
                // 数据重新加载后保留抢先价并刷新页面信息
                String price = "";
                if (!TextUtils.isEmpty(videoInfo.getLowprice())) {
                    price = videoInfo.getLowprice();
                }
                videoInfo = chapterVideo;
                if (!TextUtils.isEmpty(price)) {
                    videoInfo.setLowprice(price);
                }
                // Re-renders everything and sends the teacher and purchase requests again for the
                // new course.
                refreshVideoInfo();
            }
            // Nothing is done when the sort is cleared; the page keeps its last course.
            @Override
            public void onSortCleared() {

            }
        });
        viewPager.setAdapter(new HomapageAdapter<Fragment>(getChildFragmentManager(), fragments, tabTitles));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void afterCreate() {

    }

    @Override
    protected void loadData() {
        // An empty login array means logged out; the history is not read then and historyVideo
        // keeps any earlier value.
        String fsid[] = AppManager.getInstance().getLoginInfo();
        if (fsid.length > 0) {
            historyVideo = (VideoInfo) userInfo.readObject2(getActivity(), "VIDEO_HISTORY" + fsid[0]);
        }
        if (historyVideo != null) {
            // Only a record whose jumpurl is "1" shows the mini-player, filled with the title and
            // image of the item at the saved position.
            if (historyVideo.getJumpurl().equals("1")) {
                bottomTitle.setText(historyVideo.getLists().get(historyVideo.getPosition()).getTitle());
                ImageUtils.loadUrlImage(getActivity(), historyVideo.getLists().get(historyVideo.getPosition()).getImageurl(), bottomAvatar);
                bottomPlayerLayout.setVisibility(View.VISIBLE);
            } else {
                bottomPlayerLayout.setVisibility(View.GONE);
            }
        } else {
            bottomPlayerLayout.setVisibility(View.GONE);
        }
        // Runs whether or not a history record exists.
        this.refreshVideoInfo();
    }

    /**
     * Binds to the play service on demand. Once bound it ignores the broadcast, and
     * PlayServiceConnection sends the same action right after setting playBinder, so its own
     * broadcast does not start another bind.
     */
    private BroadcastReceiver showReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "audio_show":
                    if (playBinder != null) {
                        return; // 已绑定服务时不再处理
                    }
                    String fsid[] = AppManager.getInstance().getLoginInfo();
                    if (fsid.length > 0) {
                        // Reread on each broadcast so the mini-player follows the record the
                        // service last saved.
                        historyVideo = (VideoInfo) userInfo.readObject2(getActivity(), "VIDEO_HISTORY" + fsid[0]);
                    }
                    if (historyVideo != null) {
                        // "audio_play" doesn't match "audio_start", so the service is only bound
                        // here, not started.
                        startAudioService("audio_play"); // 绑定服务
                        bottomPlayerLayout.setVisibility(View.VISIBLE);
                    } else {
                        bottomPlayerLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Switches the compact toolbar between hidden (0) and shown (1) with a 300 ms slide plus fade.
     */
    private void animateToolbar(int targetState) {
        if (toolbarState == targetState) {
            return; // 目标状态与当前状态相同,直接返回
        }
        toolbarState = targetState;
        // Clears the running animation so a quick reversal starts from a clean state and not from
        // a half-finished one.
        toolbarAnimView.clearAnimation(); // 移除之前的动画
        // 创建一个AnimationSet
        AnimationSet animationSet = new AnimationSet(true);
        // 创建平移动画和透明度动画
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, targetState == 1 ? 0 : -toolbarOffset, targetState == 1 ? -toolbarOffset : 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(targetState == 1 ? 0 : 1, targetState == 1 ? 1 : 0);
        // 添加动画到AnimationSet中
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        // 设置动画的持续时间
        animationSet.setDuration(300);
        // 设置动画结束后保持在最终状态
        animationSet.setFillAfter(true);
        toolbarAnimView.startAnimation(animationSet);
    }

    /**
     * With "audio_start", starts the service first (as a foreground service on Android O and
     * later) with the history position, and adds the course only when not yet bound. Every action
     * then binds with the same intent, its action changed to "audio_bind".
     */
    private void startAudioService(String action) {
        Intent intent = new Intent(getActivity(), AudioPlayService.class);
        if (action.equals("audio_start")) {
            if (playBinder == null) {
                intent.putExtra(KEY_VIDEO_INFO, videoInfo);
            }
            // historyVideo must be non-null when this branch runs.
            intent.putExtra("POSITION", historyVideo.getPosition());
            intent.setAction(action);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().startForegroundService(intent);
            } else {
                getActivity().startService(intent);
            }
        }
        if (serviceConnection == null) {
            serviceConnection = new PlayServiceConnection();
        }
        intent.setAction("audio_bind");
        // BIND_AUTO_CREATE creates the service if it isn't running, so the "audio_play" path can
        // bind without starting it.
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9001 is the request code used when PayResultFragment is opened from pay(); a result of
        // 9002 from it opens the "already bought" dialog.
        if (resultCode == 9002 && requestCode == 9001) {
            showResultDialog(1);
        }
    }

    /**
     * 播放服务连接
     */
    class PlayServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Once set, this binder switches the play button and the receiver to their bound
            // branches.
            playBinder = (AudioPlayService.AudioPlayBinder) service;
            if (playBinder.isPlaying()) {
                playIcon.setImageResource(R.mipmap.audio_bottom_stop);
            } else {
                playIcon.setImageResource(R.mipmap.audio_bottom_play);
            }
            // Title and image come from historyVideo at the service's current index, so
            // historyVideo must be loaded and hold at least that many items.
            bottomTitle.setText(historyVideo.getLists().get(playBinder.getCurrentIndex()).getTitle());
            ImageUtils.loadUrlImage(getActivity(), historyVideo.getLists().get(playBinder.getCurrentIndex()).getImageurl(), bottomAvatar);
            // 注册回调，通知页面更新
            playListener = new AudioPlayService.AudioPlayCallback() {
                @Override
                public void onPrepared2() {
                    playIcon.setImageResource(R.mipmap.audio_bottom_stop);
                    // Playback is ready, so the cover starts spinning and the button shows the
                    // stop icon.
                    startRotation(bottomImgLayout);
                }

                @Override
                public void onTrackChanged(int progress) {
                    // A new track stops the spin until onPrepared2; the history is reread because
                    // the service moves its saved record, and the mini-player shows the new
                    // current item.
                    stopRotation(bottomImgLayout);
                    String fsid[] = AppManager.getInstance().getLoginInfo();
                    if (fsid.length > 0) {
                        historyVideo = (VideoInfo) userInfo.readObject2(getActivity(), "VIDEO_HISTORY" + fsid[0]);
                    }
                    playIcon.setImageResource(R.mipmap.audio_bottom_play);
                    bottomTitle.setText(historyVideo.getLists().get(playBinder.getCurrentIndex()).getTitle());
                    ImageUtils.loadUrlImage(getActivity(), historyVideo.getLists().get(playBinder.getCurrentIndex()).getImageurl(), bottomAvatar);
                }

                @Override
                public void onError2(int position, int duration) {
                    // An error stops the spin and shows the suspend icon, unlike close and stop,
                    // which show the play icon.
                    stopRotation(bottomImgLayout);
                    playIcon.setImageResource(R.mipmap.audio_suspend);
                }

                @Override
                public void onProgress() {

                }

                @Override
                public void play() {
                    startRotation(bottomImgLayout);
                    playIcon.setImageResource(R.mipmap.audio_bottom_stop);
                }

                @Override
                public void close() {
                    stopRotation(bottomImgLayout);
                    playIcon.setImageResource(R.mipmap.audio_bottom_play);
                }

                @Override
                public void stop() {
                    stopRotation(bottomImgLayout);
                    playIcon.setImageResource(R.mipmap.audio_bottom_play);
                }
            };
            // The listener is registered before syncPlaybackState is called, so the state the
            // service pushes back reaches this callback.
            playBinder.registerListener(playListener);
            Intent intent = new Intent("audio_show");
            // This broadcast also reaches this fragment's own receiver, which returns at once
            // since playBinder is now set.
            getActivity().sendBroadcast(intent); // 发送广播
            playBinder.syncPlaybackState();
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * 订阅
     */
    private void subscribe() {
        // 检查用户登录
        String fsid[] = AppManager.getInstance().getLoginInfo();
        // Logged-out users go to login without sending a request.
        if (fsid.length == 0) {
            this.redirectToLogin();
            return;
        }
        if (teacherInfo == null) {
            ToastUtil.showToast(getActivity(), getString(R.string.noteacher));
            return;
        }
        Response.Listener<ErrorRespone> response = new Response.Listener<ErrorRespone>() {

            @Override
            public void onResponse(ErrorRespone error) {
                if (isNotAttached()) {
                    return;
                }
                if (error.getResultCode() == 200) {
                    // The reply text is compared with the "followed" string: a match shows the
                    // subscribed look, any other 200 reply shows the subscribe look.
                    if (!error.getResult().equals(getString(R.string.followed))) {
                        subscribeText.setText(getString(R.string.subscribe));
                        subscribeIcon.setVisibility(View.VISIBLE);
                        subscribeLayout.setBackgroundResource(R.drawable.btn_dingyue);
                    } else {
                        subscribeText.setText(getString(R.string.subscribed));
                        subscribeIcon.setVisibility(View.GONE);
                        subscribeLayout.setBackgroundResource(R.drawable.btn_yidingyue);
                    }
                }
            }
        };
        // The "1" argument is passed as given to followAction; the button changes only after the
        // reply arrives.
        AppManager.getInstance().getHttpHelper().followAction(teacherInfo.getTeacher().getId(), fsid[0], "1", response, errorListener);
    }

    /**
     * Set by the fetchShareUrl reply and read by onPermissionGranted; empty until a reply
     * succeeds.
     */
    String shareUrl = "";

    /**
     * 调用分享方法前，先获取分享口令
     */
    private void fetchShareUrl() {
        String fsid[] = AppManager.getInstance().getLoginInfo();
        if (fsid.length == 0) {
            this.redirectToLogin();
            return;
        }
        Response.Listener<ErrorRespone> response = new Response.Listener<ErrorRespone>() {

            @Override
            public void onResponse(ErrorRespone error) {
                if (isNotAttached()) {
                    return;
                }
                if (error.getResultCode() == 200) {
                    // The returned code becomes the value of the "a" query parameter of the share
                    // page.
                    shareUrl = "https://wapi.service.example/zyw/share.html?a=" + error.getResult();
                    requestPermissionsWithRationale(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            getString(R.string.phone_state_permission_not_write));
                } else {
                    // On failure, the server's result text is shown as a toast.
                    ToastUtil.showToast(getActivity(), error.getResult());
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchInviteCode(fsid[0], response, errorListener);
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        // Shares whatever shareUrl holds at that moment; the third argument is passed empty.
        shareLink(shareUrl, getString(R.string.share_video_title), "", getString(R.string.share_des));
    }

    /**
     *  用户点击购买
     */
    private void pay() {
        String fsid[] = AppManager.getInstance().getLoginInfo();
        if (fsid.length == 0) {
            this.redirectToLogin();
            return;
        }
        Response.Listener<ErrorRespone> response = new Response.Listener<ErrorRespone>() {

            @Override
            public void onResponse(ErrorRespone error) {
                // Any non-empty result text is toasted, except with code 1002, which gets the
                // "already bought" dialog instead.
                if (!TextUtils.isEmpty(error.getResult()) && error.getResultCode() != 1002) {
                    ToastUtil.showToast(getActivity(), error.getResult());
                }
                if (error.getResultCode() == 200) {
                    Intent intent = new Intent();
                    // On each 200 reply this broadcast goes out before the next screen opens.
                    intent.setAction("MYAUDIOSUCCESS");
                    getActivity().sendBroadcast(intent);
                    // "qfree" always opens PayResultFragment with pay_type "qfree" and waits for
                    // its result (request 9001).
                    if (payType.equals("qfree")) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderinfo", error.getMes());
                        bundle.putString("pay_type", "qfree");
                        CreateFragmentActivity.startForResult(getActivity(), PayResultFragment.class, bundle, 9001);
                    } else if (payType.equals("v2")) {
                        // For "v2", an empty allowpost together with domain_dir "1" opens
                        // PaySelectFragment without a result; any other mix goes to
                        // PayResultFragment as "bean".
                        if (videoInfo.getAllowpost().equals("") && videoInfo.getDomain_dir().equals("1")) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("orderinfo", error.getMes());
                            CreateFragmentActivity.start(getActivity(), PaySelectFragment.class, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("orderinfo", error.getMes());
                            bundle.putString("pay_type", "bean");
                            CreateFragmentActivity.startForResult(getActivity(), PayResultFragment.class, bundle, 9001);
                        }
                    } else if (payType.equals("vip")) {
                        // For "vip", allowpost "15" or empty, with domain_dir "1", opens
                        // PaySelectFragment. Example: "vip", allowpost "15", domain_dir "0" goes
                        // to PayResultFragment with "bean", as does any other allowpost.
                        if (videoInfo.getAllowpost().equals("15") || videoInfo.getAllowpost().equals("")) {
                            if (videoInfo.getDomain_dir().equals("1")) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("orderinfo", error.getMes());
                                CreateFragmentActivity.start(getActivity(), PaySelectFragment.class, bundle);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("orderinfo", error.getMes());
                                bundle.putString("pay_type", "bean");
                                CreateFragmentActivity.startForResult(getActivity(), PayResultFragment.class, bundle, 9001);
                            }
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("orderinfo", error.getMes());
                            bundle.putString("pay_type", "bean");
                            CreateFragmentActivity.startForResult(getActivity(), PayResultFragment.class, bundle, 9001);
                        }
                    } else if (payType.equals("q")) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderinfo", error.getMes());
                        CreateFragmentActivity.start(getActivity(), PaySelectFragment.class, bundle);
                    } else if (payType.equals("b")) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderinfo", error.getMes());
                        bundle.putString("pay_type", "bean");
                        CreateFragmentActivity.startForResult(getActivity(), PayResultFragment.class, bundle, 9001);
                    }
                } else if (error.getResultCode() == 7) {
                    showResultDialog(2);
                } else if (error.getResultCode() == 1002) {
                    showResultDialog(1);
                }
            }
        };
        UserInfo userInfo = AppManager.getInstance().getUserInfo();
        // Precedence: a non-empty lowprice wins over everything, then groupid "10" gives "vip" and
        // "15" gives "v2", else domain_dir "1" gives "q" and anything else "b". Example: empty
        // lowprice with groupid "15" gives "v2".
        if (!TextUtils.isEmpty(videoInfo.getLowprice())) {
            payType = "qfree";
        } else if (userInfo.getGroupid().equals("10")) {
            payType = "vip";
        } else if (userInfo.getGroupid().equals("15")) {
            payType = "v2";
        } else {
            if (videoInfo.getDomain_dir().equals("1")) {
                payType = "q";
            } else {
                payType = "b";
            }
        }
        // Order type "song" and the lowprice are sent even when lowprice is empty.
        AppManager.getInstance().getHttpHelper().createDjInfo(fsid[0], DeviceHelper.getUdid(Constant.Global_Context), videoInfo.getFid(),
                videoInfo.getName(), "song", payType, videoInfo.getLowprice(), response, errorListener);
    }

    /**
     * Renders the course into the header, price and badge views, then sends the teacher and
     * purchase requests. loadData and onSortLoaded both call it, so each call sends both requests
     * again.
     */
    private void refreshVideoInfo() {
        toolbarTitle.setText(videoInfo.getName());
        authorText.setText(videoInfo.getMetakeywords());
        descText.setText(videoInfo.getDescrip());
        titleText2.setText(videoInfo.getName());
        ImageUtils.loadBlurredBackground(getActivity(), videoInfo.getLogo(), bgImage, 15, 0.4f);
        ImageUtils.loadCornerBlurredImage(getActivity(), videoInfo.getLogo(), toolbarImage,7, false, false, false, false);
        ImageUtils.loadCornerBlurredImage(getActivity(), videoInfo.getLogo(), avatarImage,7, false, false,false, false);
        // 优先检测是否有抢先价格，如果有，直接按照抢先价处理
        if (!TextUtils.isEmpty(videoInfo.getLowprice())) {
            priceText.setText("");
            buyText.setText(String.format(getString(R.string.yuanqg), videoInfo.getLowprice()));
        } else {
            // list_html holds the price; empty or "0" means the free label. domain_dir "1" formats
            // it with shop_money, otherwise the bean label is appended. Example: "30" with
            // domain_dir "0" shows "30" plus the bean text.
            if (!TextUtils.isEmpty(videoInfo.getList_html()) && !"0".equals(videoInfo.getList_html())) {
                buyText.setText(getString(R.string.purchase));
                if (videoInfo.getDomain_dir().equals("1")) {
                    priceText.setText(String.format(getString(R.string.shop_money), videoInfo.getList_html()));
                } else {
                    priceText.setText(videoInfo.getList_html() + getActivity().getString(R.string.bean));
                }
            } else {
                priceText.setText("");
                buyText.setText(getString(R.string.free_buy));
            }
        }
        // 判断如果是会员免费用户，直接隐藏图标
        UserInfo userInfo = AppManager.getInstance().getUserInfo();
        // Badge rules: hidden with a lowprice or an empty allowpost. allowpost "15" frees the
        // course only for groupid "15". Any other non-empty allowpost frees it for groupid "10" or
        // "15". Freed users get the free label and no badge.
        if (!TextUtils.isEmpty(videoInfo.getLowprice())) {
            memberLayout.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(videoInfo.getAllowpost())) {
                memberLayout.setVisibility(View.GONE);
            } else if (videoInfo.getAllowpost().equals("15")) {
                if (userInfo == null || TextUtils.isEmpty(userInfo.getGroupid()) || !"15".equals(userInfo.getGroupid())) {
                    // Users who don't qualify see the badge image unless priceText reads exactly
                    // the free_buy string.
                    if (!priceText.getText().equals(getResources().getString(R.string.free_buy))) {
                        ImageUtils.loadResourceImage(getActivity(), R.mipmap.guanmendizi, memberIcon);
                    } else {
                        memberLayout.setVisibility(View.GONE);
                    }
                } else {
                    memberLayout.setVisibility(View.GONE);
                    buyText.setText(getString(R.string.free_buy));
                }
            } else {
                // A missing user or an empty groupid counts as not qualifying, so such users keep
                // the badge.
                if (userInfo == null || TextUtils.isEmpty(userInfo.getGroupid()) || !("10".equals(userInfo.getGroupid()) || "15".equals(userInfo.getGroupid()))) {
                    if (!priceText.getText().equals(getResources().getString(R.string.free_buy))) {
                        ImageUtils.loadResourceImage(getActivity(), R.mipmap.rumendizimianfei, memberIcon);
                    } else {
                        memberLayout.setVisibility(View.GONE);
                    }
                } else {
                    memberLayout.setVisibility(View.GONE);
                    buyText.setText(getString(R.string.free_buy));
                }
            }
        }
        // Both requests run on every refresh; their replies land later in teacherInfo and
        // hasBought.
        loadTeacherInfo();
        checkPurchaseStatus();
    }

    /**
     * 获取讲师信息
     */
    private void loadTeacherInfo() {
        Response.Listener<TeacherInfo> response = new Response.Listener<TeacherInfo>() {
            @Override
            public void onResponse(TeacherInfo result) {
                if (isNotAttached()) {
                    return;
                }
                // Only a 200 reply stores teacherInfo; until then subscribe refuses with a toast.
                if (result.getResultCode() == 200) {
                    teacherInfo = result;
                    ImageUtils.loadCornerBlurredImage(getActivity(), result.getTeacher().getIcon(), teacherAvatar, 7,false, false, false,false);
                    // getUser() 0 shows the subscribe look, any other value the subscribed look.
                    if (result.getUser() == 0) { // 没订阅
                        subscribeText.setText(getString(R.string.subscribe));
                        subscribeIcon.setVisibility(View.VISIBLE);
                        subscribeLayout.setBackgroundResource(R.drawable.btn_dingyue);
                    } else {
                        subscribeText.setText(getString(R.string.subscribed));
                        subscribeIcon.setVisibility(View.GONE);
                        subscribeLayout.setBackgroundResource(R.drawable.btn_yidingyue);
                    }
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchFollowTeacher(videoInfo.getMetakeywords(), "2", response, errorListener);
    }

    /**
     * Does nothing when logged out, so hasBought keeps its previous value.
     */
    private void checkPurchaseStatus() {
        String fsid[] = AppManager.getInstance().getLoginInfo();
        if (fsid.length == 0) {
            return;
        }
        Response.Listener<ErrorRespone> responseListener = new Response.Listener<ErrorRespone>() {
            @Override
            public void onResponse(ErrorRespone error) {
                // 200 marks the course bought and 401 marks it not bought; any other code leaves
                // hasBought unchanged.
                if (error.getResultCode() == 200) {
                    hasBought = true;
                } else if (error.getResultCode() == 401) {
                    hasBought = false;
                }
            }
        };
        AppManager.getInstance().getHttpHelper().checkFid(fsid[0], DeviceHelper.getUdid(Constant.Global_Context), videoInfo.getFid(), responseListener, errorListener);
    }

    /**
     * 点击购买弹出对话框
     */
    public void showBuyDialog() {
        if(isNotAttached()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // The window is set up only after show(), so the custom background, width and content view
        // replace what the dialog puts in place when shown.
        dialog.show();
        dialog.setCancelable(true);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_audio_main,null);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.corners_dialog_common_background);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DeviceHelper.dpToPxIfActive(getActivity(), 280.0f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setContentView(contentView);
        RelativeLayout cancelLayout = (RelativeLayout) contentView.findViewById(R.id.dialog_cancel);
        RelativeLayout okLayout = (RelativeLayout) contentView.findViewById(R.id.dialog_ok);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pay() starts its request before the dialog closes; the reply is handled in pay's
                // own listener.
                pay();
                dialog.dismiss();
            }
        });
    }

    /**
     * 1 offers the study center, 2 offers recharge, 3 offers purchase. Any other value keeps the
     * layout's own texts and the ok button only dismisses.
     */
    public void showResultDialog(int result) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create(); //创建对话框
        dialog.show();
        dialog.setCancelable(true);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_class_common, null);
        FontTextView titleTextView = contentView.findViewById(R.id.dialog_title);
        FontTextView contentTextView = contentView.findViewById(R.id.dialog_content);
        FontTextView cancelText = contentView.findViewById(R.id.dialog_cancel_text);
        FontTextView okText = contentView.findViewById(R.id.dialog_ok_text);
        if (result == 1) {
            titleTextView.setText(getString(R.string.had_buy_class));
            contentTextView.setText(getString(R.string.is_jump_class_watch));
            cancelText.setText(getString(R.string.updatinglater));
            okText.setText(getString(R.string.jump_watch));
        } else if (result == 2) {
            titleTextView.setText(getString(R.string.bean_count_not_enough));
            contentTextView.setText(getString(R.string.is_jump_jifen_buy));
            cancelText.setText(getString(R.string.updatinglater));
            okText.setText(getString(R.string.jump_recharge));
        } else if (result == 3) {
            titleTextView.setText(getString(R.string.not_buy_class));
            contentTextView.setText(getString(R.string.is_buy_study));
            cancelText.setText(getString(R.string.updatinglater));
            okText.setText(getString(R.string.buy_class));
        }
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.corners_dialog_common_background);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DeviceHelper.dpToPxIfActive(getActivity(), 280.0f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setContentView(contentView);
        RelativeLayout cancelLayout = (RelativeLayout) contentView.findViewById(R.id.dialog_cancel);
        RelativeLayout okLayout = (RelativeLayout) contentView.findViewById(R.id.dialog_ok);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Broadcasts the study-center action, finishes all activities known to the
                // activity manager, then this fragment's activity.
                if (result == 1) {
                    Intent intent = new Intent();
                    intent.setAction("ACTION_TWO_STUDY_CENTER");
                    getActivity().sendBroadcast(intent);
                    AppManager.getInstance().getActivityManager().finishAllActivities();
                    getActivity().finish();
                } else if (result == 2) {
                    CreateFragmentActivity.start(getActivity(), JifenFragment.class, null);
                } else if (result == 3) {
                    pay();
                }
            }
        });
    }

    /**
     * Spins the view once every 10 s, forever, at constant speed, starting from the angle it had
     * when the animator was built.
     */
    public void startRotation(View view) {
        if (rotateAnimator == null) {
            rotateAnimator = ValueAnimator.ofInt(0, 359);
            rotateAnimator.setDuration(10000);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            // Captured once when the animator is built, so after a stop a new start continues from
            // the angle where the view stopped.
            final int baseRotation = (int) view.getRotation();
            rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int rotationDegrees = (int) animation.getAnimatedValue();
                    int currentRotation = baseRotation + rotationDegrees;
                    // Sums past 359 are wrapped by subtracting 359. Example: base 200 and value
                    // 180 give 380, set as 21.
                    view.setRotation(currentRotation > 359 ? currentRotation - 359 : currentRotation);
                }
            });
            rotateAnimator.start();
        }
    }

    /**
     * Cancelling leaves the view at its current angle; clearing the field lets the next
     * startRotation build a fresh animator with a new base.
     */
    public void stopRotation(View view) {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        rotateAnimator = null;
    }

    /**
     * Relies on the latest checkPurchaseStatus reply; before any reply hasBought is false and the
     * purchase dialog shows.
     */
    public void showBuyOrWatchDialog() {
        if (hasBought) {
            showResultDialog(1);
        } else {
            showResultDialog(3);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while detached, since each branch uses getActivity().
        if(isNotAttached()) {
            return;
        }
        switch (v.getId()) {
            case R.id.audio_main_buy:
                pay();
                break;
            case R.id.ll_dingyue:
                subscribe();
                break;
            case R.id.rl_huiyuan:
                // Logged-out users go to the login screen; logged-in users get a web page whose
                // query carries the true name (or the username when it is empty), the icon path
                // and the groupid.
                String fsid[] = AppManager.getInstance().getLoginInfo();
                if (fsid.length == 0) {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                } else {
                    UserInfo userInfo = AppManager.getInstance().getUserInfo();
                    Bundle bundle = new Bundle();
                    String username = userInfo.getUsername();
                    bundle.putSerializable("webdata", "https://wapi.service.example/Webapp/Get-vip-test.html?username="
                            +(!userInfo.getTruename().equals("") ? userInfo.getTruename() : username)
                            +"&icon="+ "https://wapi.service.example/zy/"+userInfo.getIcon()+"&groupid="+userInfo.getGroupid());
                    CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, bundle);
                }
                break;
            case R.id.ll_bottoms:
                // 跳转到播放页面
                Bundle bundle = new Bundle();
                bundle.putSerializable(AudioMainFragment.KEY_VIDEO_INFO, historyVideo);
                bundle.putInt("POSITION", historyVideo.getPosition());
                CreateFragmentSlideActivity.startWithAnimation(getActivity(), AudioPlayFragment.class, bundle);
                break;
            case R.id.audio_main_play:
                // When bound, toggles pause and resume; otherwise starts and binds the service,
                // which needs historyVideo for its position.
                if (playBinder != null) {
                    if (playBinder.isPlaying()) {
                        playBinder.pause();
                    } else {
                        playBinder.resume();
                    }
                } else {
                    startAudioService("audio_start");
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The spin is stopped even when detached, so no animator keeps running after destroy.
        stopRotation(bottomImgLayout);
        if(isNotAttached()) {
            super.onDestroy();
            return;
        }
        // The listener is removed before unbinding, so the service stops calling into this
        // fragment's views.
        if (playBinder != null) {
            playBinder.unregisterListener(playListener);
        }
        if (serviceConnection != null) {
            getActivity().unbindService(serviceConnection);
        }
        if (showReceiver != null) {
            getActivity().unregisterReceiver(showReceiver);
        }
        super.onDestroy();
    }

    /**
     * Shows the share board for six fixed platforms, with a web link carrying a title, description
     * and a thumbnail from a drawable; replies arrive in shareListener.
     */
    public void shareLink(String weburl, String title, String drawUrl, String des) {
        UMImage thumb = new UMImage(getActivity(), R.drawable.share_icon);
        UMWeb web = new UMWeb(weburl);
        web.setTitle(title);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(des);//描述
        new ShareAction(getActivity()).withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.DINGTALK)
                .setCallback(shareListener).open();
    }

    /**
     * Each outcome toasts only while an activity is attached; onStart shows nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            share_media.getName();
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            if (getActivity() == null) {
                return;
            }
            // The platform's name is put before the success text.
            ToastUtil.showToast(getActivity(), share_media.getName() + getString(R.string.share_success));
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (getActivity() == null) {
                return;
            }
            ToastUtil.showToast(getActivity(), share_media.getName() + getString(R.string.share_fail));
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            if (getActivity() == null) {
                return;
            }
            ToastUtil.showToast(getActivity(), getString(R.string.share_cancel));
        }
    };

}
