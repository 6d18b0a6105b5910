/*
 * Shows a live session's detail page: cover, title, price and an embedded web description, with
 * buttons to watch live, watch a replay, buy, share or open the VIP page. The video arrives in the
 * fragment arguments; getTitleText loads it into videoInfo, then bindViews and initViews fill the
 * views and compute startTime and endTime, and initData attaches the click listeners. The click
 * handler compares those two times to choose live playback, a replay fetched by video ID, or a
 * toast; both playback paths fill playUrlMap and pass it to the player activity, after a
 * confirmation dialog when not on Wi-Fi. Sharing and buying use asynchronous HTTP calls whose
 * callbacks return early when isInvalid() is true; sharing continues in onPermissionsGranted, and
 * a finished payment comes back through onActivityResult.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoResult20230302;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.NetworkUtil;
import com.dorrevio.zhongyuzhongyi.widget.ObservableScrollView;
import com.dorrevio.zhongyuzhongyi.widget.TxVideo.SuperPlayerLiveActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线直播
 */

public class LiveInfoFragment extends BaseFragment implements ObservableScrollView.ScrollViewListener {


    public static final String VIDEO_INFO_KEY = "videoInfo";
    public static final String INFO_KEY = "info";
    public static final String ERROR_MESSAGE_KEY = "errorMessage";
    public static final String RESOLUTION_320 = "320";
    public static final String RESOLUTION_640 = "640";
    public static final String RESOLUTION_1280 = "1280";
    /**
     * Request code for the payment screen; onActivityResult reacts only when this is paired with
     * RESULT_PAID.
     */
    public static final int REQUEST_PAY = 9001;
    public static final int RESULT_PAID = 9002;


    /**
     * Assigned only in getTitleText, so bindViews and initViews rely on that method having run
     * first.
     */
    private VideoInfo videoInfo;
    private String infoType;
    /**
     * Status bar height in pixels, added to the toolbar height to find the line at which the
     * sticky header appears.
     */
    private int topOffset;

    private RelativeLayout guideLayout;
    private Button knowButton;

    private ImageView coverImage;
    private ImageView infoImage;
    private TextView titleView;
    private TextView detailView;
    private Button shareButton;
    private ImageView vipImage;
    private TextView priceView;
    private TextView freeTipsView;
    private TextView describeView;
    private TextView purchaseView;

    private TextView historyView;
    private LinearLayout watchLayout;
    private TextView liveView;
    private WebView webView;

    private String playType;
    private RelativeLayout detailLayout;
    private RelativeLayout topLayout;
    private LinearLayout ll;
    private ObservableScrollView scrollView;


    /**
     * Both hold 14-digit yyyyMMddHHmmss strings compared with Long.parseLong; an empty endTime
     * means the video has no live date, and the click handlers treat that as nothing to play.
     */
    private String startTime = "";
    private String endTime = "";

    /**
     * Maps a quality label to a stream URL; it is serialized into the player intent, so it must
     * stay a Serializable map such as HashMap.
     */
    private Map<String, String> playUrlMap = new HashMap<>();

    /**
     * The type string is stored with putSerializable but read back with getString in initViews,
     * which works because a String is serializable.
     */
    public static LiveInfoFragment newInstance(VideoInfo videoInfo, String type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(VIDEO_INFO_KEY, videoInfo);
        bundle.putSerializable(INFO_KEY, type);
        LiveInfoFragment fragment = new LiveInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getTitleText() {
        // Reads the video from the arguments as a side effect of supplying the title, so a missing
        // or null argument fails here.
        this.videoInfo = (VideoInfo) getArguments().getSerializable(VIDEO_INFO_KEY);
        return videoInfo.getTitle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_info;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View root) {

        guideLayout = (RelativeLayout) root.findViewById(R.id.rl_one);
        // Returning true consumes every touch, so the guide overlay blocks the content beneath it
        // until the know button hides it.
        guideLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        knowButton = (Button) root.findViewById(R.id.btn_know);

        coverImage = (ImageView) root.findViewById(R.id.myimg);
        infoImage = (ImageView) root.findViewById(R.id.info);
        titleView = (TextView) root.findViewById(R.id.title);
        detailView = (TextView) root.findViewById(R.id.detail);
        shareButton = (Button) root.findViewById(R.id.shares);
        vipImage = (ImageView) root.findViewById(R.id.img_vip);
        priceView = (TextView) root.findViewById(R.id.price);
        freeTipsView = (TextView) root.findViewById(R.id.free_tips);
        describeView = (TextView) root.findViewById(R.id.describe);
        purchaseView = (TextView) root.findViewById(R.id.purchase);
        historyView = (TextView) root.findViewById(R.id.history);

        watchLayout = (LinearLayout) root.findViewById(R.id.watch);
        liveView = (TextView) root.findViewById(R.id.live);

        detailLayout  = (RelativeLayout) root.findViewById(R.id.rl_xq);
        topLayout = (RelativeLayout) root.findViewById(R.id.top_xq);
        ll = (LinearLayout) root.findViewById(R.id.ll);
        scrollView = (ObservableScrollView) root.findViewById(R.id.scrollView);
        topOffset = DeviceHelper.getStatusBarHeightIfPresent
                (getActivity());

        webView = (WebView) root.findViewById(R.id.webView);
        DeviceHelper.configureWebView(webView);
        webView.setWebViewClient(new LiveWebViewClient());

        // The description field is loaded as a web page here, and initViews also shows the same
        // value as plain text.
        webView.loadUrl(videoInfo.getDescription());

        // The flag is set when the guide is dismissed, so the overlay appears only until the user
        // taps the know button once.
        if (AppManager.getInstance().getPreferences().getBoolean("share_onces_live")){
            guideLayout.setVisibility(View.GONE);
        }else {
            guideLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews() {
        if (isInvalid()) {
            return;
        }

        infoType = getArguments().getString(INFO_KEY);


        Glide.with(getActivity()).load(videoInfo.getImageurl()).placeholder(R.drawable.loading)
                .dontAnimate().error(R.drawable.videoerror).into(coverImage);

        titleView.setText(videoInfo.getTitle());
        detailView.setText(videoInfo.getLive_date() + "\t" + videoInfo.getAuthor());

        describeView.setText(videoInfo.getDescription());

        // Any price other than empty or "0" counts as paid. For example, "25000" shows the amount
        // with the bean unit plus the free tips, while "30000" or more hides the tips. A
        // non-numeric price makes parseInt throw NumberFormatException.
        if (!videoInfo.getPrice().equals("") && !videoInfo.getPrice().equals("0")) {
            priceView.setText(videoInfo.getPrice() + "\t" + getString(R.string.bean));
            if (Integer.parseInt(videoInfo.getPrice()) < 30000){
                freeTipsView.setVisibility(View.VISIBLE);
            }else {
                freeTipsView.setVisibility(View.GONE);
            }
        } else {
            priceView.setText(getString(R.string.freeofcharge));
            freeTipsView.setVisibility(View.GONE);
        }

        // "live" hides the watch row, and "video" hides purchase and shows the watch row; any
        // other type leaves both as laid out.
        if (infoType.equals("live")) {
            watchLayout.setVisibility(View.GONE);

        } else if (infoType.equals("video")) {
            purchaseView.setVisibility(View.GONE);
            watchLayout.setVisibility(View.VISIBLE);
        }

        // Without a live date, startTime and endTime stay empty, which the live and history
        // handlers read as no live session and no replay.
        if (videoInfo.getLive_date() == null){
            return;
        }

        if (videoInfo.getLive_date().equals("")){
            return;
        }
        // startTime is today at midnight. endTime drops the dashes, colons and space from the live
        // date, so a "yyyy-MM-dd HH:mm:ss" value becomes 14 digits that compare numerically in
        // time order. A live date after today's midnight highlights the live button; otherwise the
        // history button is highlighted.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        startTime = format.format(new Date()) + "000000";
        endTime = videoInfo.getLive_date().replace("-", "").replace(":","").replace(" ","");
        if (Long.parseLong(startTime) < Long.parseLong(endTime)){
            liveView.setBackgroundResource(R.drawable.corners_btn);
        }else {
            historyView.setBackgroundResource(R.drawable.corners_btn);
        }
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        // Every clickable view gets its own ButtonClickListener instance, and onClick dispatches
        // on the view ID.
        historyView.setOnClickListener(new ButtonClickListener());
        purchaseView.setOnClickListener(new ButtonClickListener());
        liveView.setOnClickListener(new ButtonClickListener());
        shareButton.setOnClickListener(new ButtonClickListener());
        vipImage.setOnClickListener(new ButtonClickListener());
        knowButton.setOnClickListener(new ButtonClickListener());

        scrollView.setScrollViewListener(this);
    }

    @Override
    public void onScrollPositionChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
        // The detail section's on-screen Y coordinate is used, not the scroll offset, so the
        // comparison includes the status bar and toolbar.
        int[] location = new int[2];
        detailLayout.getLocationOnScreen(location);
        int y = location[1];


            // Once the detail section's top reaches or passes under the toolbar's bottom edge, the
            // pinned copy in topLayout is shown.
            if (y <= topOffset + getToolbarHeight()){
                if (topLayout.getVisibility() == View.GONE || topLayout.getVisibility() == View.VISIBLE){
                    topLayout.setVisibility(View.VISIBLE);

                }
            }

            // When the section scrolls back below the toolbar, the pinned copy is hidden again, so
            // only one of the two is visible.
            if (y > topOffset + getToolbarHeight() && topLayout.getVisibility() == View.VISIBLE){
                topLayout.setVisibility(View.GONE);
            }

    }


    private class LiveWebViewClient extends WebViewClient {

        /**
         * Returning false lets the embedded WebView load clicked links itself instead of passing
         * them to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.btn_know:
                    // Stores the flag read in bindViews so the guide overlay stays hidden on later
                    // visits.
                    guideLayout.setVisibility(View.GONE);
                    AppManager.getInstance().getPreferences().putBoolean("share_onces_live", true);
                    break;

                case R.id.shares:
                    fetchShareUrl();
                    break;

                case R.id.live:
                    // The checks run in order: no live date, live already over (today's midnight
                    // after the live date), then no stream URL. Only a non-empty URL ending in
                    // ".flv" reaches playback.
                    if (endTime.equals("")) {
                        ToastUtil.showToast(getActivity(), getString(R.string.no_living));
                    } else {
                        if (Long.parseLong(startTime) > Long.parseLong(endTime)) {
                            ToastUtil.showToast(getActivity(), getString(R.string.living_finish));
                        } else {


                            if (videoInfo.getMvurl() == null) {
                                ToastUtil.showToast(getActivity(), getString(R.string.living_not_start));
                            } else {
                                if (videoInfo.getMvurl().equals("")) {
                                    ToastUtil.showToast(getActivity(), getString(R.string.living_not_start));
                                } else {
                                    playType = "live";
                                    if (videoInfo.getMvurl().endsWith(".flv")){
                                        // Removes the 4-character ".flv" suffix to get a base,
                                        // then builds the original stream plus "_900" and "_550"
                                        // variants. For example, "x/room.flv" gives "x/room.flv",
                                        // "x/room_900.flv" and "x/room_550.flv".
                                        String url = videoInfo.getMvurl().substring(0,videoInfo.getMvurl().length()-4);
                                        // Clears entries left by an earlier playback so only these
                                        // three live qualities reach the player.
                                        playUrlMap.clear();
                                        playUrlMap.put("原画", url + ".flv");
                                        playUrlMap.put("标清", url + "_900.flv");
                                        playUrlMap.put("流畅", url + "_550.flv");
                                        if (NetworkUtil.isWifiConnected(getActivity())) {
                                            startPlayer(playUrlMap,videoInfo.getTitle());
                                        } else {
                                            showMobileDataDialog(playUrlMap,videoInfo.getTitle());
                                        }
                                    }else {
                                        ToastUtil.showToast(getActivity(),getString(R.string.video_format_error));
                                    }
                                }
                            }
                        }
                    }
                    break;

                case R.id.history:
                    if (endTime.equals("")) {
                        ToastUtil.showToast(getActivity(), getString(R.string.no_demand));
                    } else {
                        // A replay is offered only when the live date is at or before today's
                        // midnight, which is the reverse of the live button's test.
                        if (Long.parseLong(startTime) < Long.parseLong(endTime)) {
                            ToastUtil.showToast(getActivity(), getString(R.string.no_demand));
                        } else {

                            playTranscodedVideo(videoInfo);
                        }
                    }
                    break;

                case R.id.purchase:
                    purchaseVideo();
                    break;

                case R.id.img_vip:
                    // A login_id of "1" means logged in. The VIP web page then gets the real name,
                    // or the username when the real name is empty, plus the icon path and group ID
                    // as query parameters; otherwise the login screen opens.
                    if (prefs.getStringValue("login_id").equals("1")) {
                        UserInfo info = AppManager.getInstance().getUserInfo();
                        Bundle bundle = new Bundle();
                        String name = info.getUsername();
                        bundle.putSerializable("webdata", "https://wapi.eduapp.example/Webapp/Get-vip-test.html?username=" + (info.getTruename().equals("") ? name : info.getTruename()) + "&icon=" + "https://wapi.eduapp.example/zy/" + info.getIcon() + "&groupid=" + info.getGroupid());
                        CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, bundle);
                    } else {
                        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                    }
                    break;
            }
        }
    }

    private void fetchShareUrl() {
        // An empty login array means no user is signed in, so the login prompt is shown and no
        // request is sent.
        final String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            requireLogin();
            return;
        }

        Response.Listener responseListener = new Response.Listener<ErrorRespone>() {
            @Override
            public void onResponse(ErrorRespone result) {

                if (isInvalid()) {
                    return;
                }

                // On code 200 the result is the invite code used to build shareUrl. The share
                // panel opens only after the storage permissions are granted in
                // onPermissionsGranted, so shareUrl must be set before requesting them.
                if (result.getResultCode() == 200) {
                    shareUrl = "https://wapi.eduapp.example/zyw/share.html?a=" + result.getResult();
                    requestPermissionsWithMessage(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, getString(R.string.phone_state_permission_not_write));
                } else {
                    ToastUtil.showToast(getActivity(), result.getResult());
                }
            }
        };

        AppManager.getInstance().getHttpHelper().fetchInviteCode(loginInfo[0], responseListener, errorListener);
    }

    private void purchaseVideo() {
        final String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            requireLogin();
            return;
        }

        Response.Listener responseListener = new Response.Listener<ErrorRespone>() {
            @Override
            public void onResponse(ErrorRespone result) {
                if (isInvalid()) {
                    return;
                }

                // Any non-empty server message is shown first, whatever the result code.
                if (!TextUtils.isEmpty(result.getResult())) {
                    ToastUtil.showToast(getActivity(), result.getResult());
                }

                // On success, a broadcast is sent so receivers can refresh purchased lives, and
                // the payment result screen opens with REQUEST_PAY so onActivityResult can follow
                // up.
                if (result.getResultCode() == 200) {
                    Intent intent = new Intent();
                    intent.setAction("MYLIVESUCCESS");
                    getActivity().sendBroadcast(intent);

                    Bundle args = new Bundle();
                    args.putSerializable("orderinfo", result.getMes());
                    args.putString("pay_type", "bean");
                    CreateFragmentActivity.startForResult(getActivity(), PayResultFragment.class, args, REQUEST_PAY);
                } else if (result.getResultCode() == 7) {
                    new AlertDialog.Builder(getActivity()).setMessage(result.getResult())
                            .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CreateFragmentActivity.start(getActivity(), JifenFragment.class, null);
                                }
                            }).setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                }
            }
        };

        // The order is created with the low price, the type "live" and the flag "b", matching the
        // "bean" pay type passed on success.
        AppManager.getInstance().getHttpHelper().createDjInfo(loginInfo[0], DeviceHelper.getUdid(Constant.Global_Context),
                videoInfo.getAid(), videoInfo.getTitle(), "live", "b", videoInfo.getLowprice(),
                responseListener, errorListener);
    }


    private void playTranscodedVideo(final VideoInfo videoInfo) {
        Response.Listener responseListener = new Response.Listener<VideoResult20230302>() {
            @Override
            public void onResponse(VideoResult20230302 result) {
                if (isInvalid()) {
                    return;
                }
                if (result != null) {
                    // Only the first media entry's transcode set is used; a null result, an empty
                    // set or a null transcode list ends silently without playing.
                    if ( result.mediaInfoSet != null && result.mediaInfoSet.size() > 0){
                        List<VideoResult20230302.MediaInfoSetDTO.TranscodeInfoDTO.TranscodeSetDTO> tranInfo = result.mediaInfoSet.get(0).transcodeInfo.transcodeSet;

                        if (tranInfo != null) {
                            for (VideoResult20230302.MediaInfoSetDTO.TranscodeInfoDTO.TranscodeSetDTO iteam : tranInfo) {

                                // Each rendition is labelled by its URL suffix, from "40.mp4" as
                                // the top quality down to "10.mp4" as the lowest; any URL with
                                // another ending is skipped.
                                if (iteam.getUrl().endsWith("40.mp4")) {
                                    playUrlMap.put("原画", iteam.getUrl());
                                    continue;
                                }
                                if (iteam.getUrl().endsWith("30.mp4")) {
                                    playUrlMap.put("高清", iteam.getUrl());
                                    continue;
                                }
                                if (iteam.getUrl().endsWith("20.mp4")) {
                                    playUrlMap.put("标清", iteam.getUrl());
                                    continue;
                                }
                                if (iteam.getUrl().endsWith("10.mp4")) {
                                    playUrlMap.put("流畅", iteam.getUrl());
                                    continue;
                                }
                            }
                            if (NetworkUtil.isWifiConnected(getActivity())) {
                                startPlayer(playUrlMap,videoInfo.getTitle());
                            } else {
                                showMobileDataDialog(playUrlMap,videoInfo.getTitle());
                            }
                        }
                    }
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchVideoById(videoInfo.getVideoid(), responseListener, errorListener);
    }

    private void startPlayer(Map<String,String> playUrlMaps,String title){
        Intent intent = new Intent(getActivity(), SuperPlayerLiveActivity.class);
        // The cast is needed because putExtra accepts a Serializable, and the map sent here is the
        // HashMap field.
        intent.putExtra("playmap", (Serializable) playUrlMaps);
        intent.putExtra("playTitle",title);
        startActivity(intent);
    }

    /**
     * Asks before streaming over mobile data; only the positive button starts the player with the
     * same map and title.
     */
    public void showMobileDataDialog(final Map<String,String> playUrlMaps,final String title) {
        if (isInvalid()) {
            return;
        }

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.no_wifi_play_or_not);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startPlayer(playUrlMaps,title);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create().show();
    }

    /**
     * Set by the invite-code response and read in onPermissionsGranted, so it stays empty until
     * that request succeeds.
     */
    String shareUrl = "";

    /**
     * Each callback returns early when isInvalid() is true, since the share result can arrive
     * after the fragment is no longer usable.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            if (isInvalid()) {
                return;
            }
            ToastUtil.showToast(getActivity(), getString(R.string.share_cancel));
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (isInvalid()) {
                return;
            }

            ToastUtil.showToast(getActivity(), "" + platform.getName() + getString(R.string.share_fail));
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (isInvalid()) {
                return;
            }

            ToastUtil.showToast(getActivity(), "" + platform.getName() + getString(R.string.share_success));
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };


    @Override
    public void onPermissionsGranted() {
        // Runs after the storage permissions requested in fetchShareUrl are granted, and opens the
        // share panel with the invite URL built there.
        super.onPermissionsGranted();
        shareWeb(shareUrl, getString(R.string.share_title), "", getString(R.string.share_des));
    }

    public void shareWeb(final String url, final String title, final String text, final String des) {
        // The link card uses a bundled image as its thumbnail, and the panel offers six target
        // platforms, with results reported to shareListener.
        final UMImage umImage = new UMImage(getActivity(), R.drawable.share_invite);
        final UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(umImage);
        web.setDescription(des);

        new ShareAction(getActivity()).withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.DINGTALK)
                .setCallback(shareListener)
                .open();

    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a paid result from the payment screen opens the dialog. Its OK button broadcasts a
        // switch to the study center and finishes the hosting activity.
        if (resultCode == RESULT_PAID && requestCode == REQUEST_PAY) {
            new AlertDialog.Builder(getActivity()).setMessage(R.string.jump_myclass_tips)
                    .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intents = new Intent();
                            intents.setAction("ACTION_TWO_STUDY_CENTER");
                            getActivity().sendBroadcast(intents);
                            getActivity().finish();
                        }
                    }).setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
    }

}
