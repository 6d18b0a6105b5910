/*
 * Plays one video item received as the "webdata" extra and shows an advert, a paged comment list
 * with replies, and a red-packet button whose progress follows Constant.times. onCreate binds the
 * views, registers a connectivity receiver and starts Volley requests for the quality URLs, the
 * advert and the first comment page; failures are posted to messageHandler through errorListener
 * or silentErrorListener. New comments and replies share one input box: replyMode picks the
 * action, and onReply supplies replyTarget and replyPosition. The red-packet path runs from
 * onResume to AnimationEndListener, then fetchRedPacket, then AdvertCallbackImpl. The per-user
 * record is saved in preferences under "hongbao_date" plus the user id.
 */
package com.dorrevio.zhongyuzhongyi.activity;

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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import callback.ActionCallback;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.RefreshScrollView;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.CommentGroupAdapter;
import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.fragment.AudioClassListFragment;
import com.dorrevio.zhongyuzhongyi.fragment.AudioMainFragment;
import com.dorrevio.zhongyuzhongyi.fragment.ClassListFragment;
import com.dorrevio.zhongyuzhongyi.fragment.EditDataFragment;
import com.dorrevio.zhongyuzhongyi.fragment.FangHomePageFragment;
import com.dorrevio.zhongyuzhongyi.fragment.GoodsInfoFragment;
import com.dorrevio.zhongyuzhongyi.fragment.HongBaoFragment;
import com.dorrevio.zhongyuzhongyi.fragment.InviteFragment;
import com.dorrevio.zhongyuzhongyi.fragment.JifenFragment;
import com.dorrevio.zhongyuzhongyi.fragment.LoginPinFragment;
import com.dorrevio.zhongyuzhongyi.fragment.SignedFragment;
import com.dorrevio.zhongyuzhongyi.fragment.SkyInfoFragment;
import com.dorrevio.zhongyuzhongyi.fragment.ZiXunFragment;
import com.dorrevio.zhongyuzhongyi.fragment.ZiXunInforFragment;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.FaceOne;
import com.dorrevio.zhongyuzhongyi.model.PostInfo;
import com.dorrevio.zhongyuzhongyi.model.PostList;
import com.dorrevio.zhongyuzhongyi.model.SignResponse;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfoOne;
import com.dorrevio.zhongyuzhongyi.model.VideoInfosResponse;
import com.dorrevio.zhongyuzhongyi.model.VideoResult20230302;
import com.dorrevio.zhongyuzhongyi.model.ZixunClassResult;
import com.dorrevio.zhongyuzhongyi.model.ZixunHomepageResult;
import com.dorrevio.zhongyuzhongyi.recevier.NetWorkReceiver;
import com.dorrevio.zhongyuzhongyi.util.DateUtil;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.KeyboardHeightFixer;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.FontEditText;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;
import com.dorrevio.zhongyuzhongyi.widget.ListViewForScrollView;
import com.dorrevio.zhongyuzhongyi.widget.MyRelativeLayout;
import com.dorrevio.zhongyuzhongyi.widget.RoundProgressBar;
import com.dorrevio.zhongyuzhongyi.widget.SlidingLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own NetworkChangeListener, player view callback, comment adapter ReplyListener and
 * click handler. initViews and bindListeners wire these roles during onCreate.
 */
public class ZiXunVideoActivity extends BaseActivity implements NetWorkReceiver.NetworkChangeListener, SuperPlayerView.OnSuperPlayerViewCallback, CommentGroupAdapter.ReplyListener, View.OnClickListener {
    public static final String TAG = "ZiXunVideoActivity";
    /**
     * These labels are the keys of qualityUrls and also the names handed to the player with each
     * URL, so changing one changes both the lookup and the text shown for that quality.
     */
    public static final String QUALITY_ORIGINAL = "原画";
    public static final String QUALITY_HIGH = "高清";
    public static final String QUALITY_STANDARD = "标清";
    public static final String QUALITY_SMOOTH = "流畅";
    /**
     * Request code for HongBaoFragment, opened from the red-packet button. onActivityResult acts
     * on it only together with RESULT_LOGIN_OK; every other result goes to the share API.
     */
    public static final int REQUEST_HONGBAO = 100;
    public static final int RESULT_LOGIN_OK = 200;
    /**
     * shareCurrentVideo appends the item's aid and "&share=1" to this prefix to form the shared
     * link.
     */
    public static final String SHARE_URL_PREFIX = "https://api.lessons.example/Webapp/video.html?aid=";
    public static final int INITIAL_INDEX = 0;
    /**
     * Bundle keys that both error listeners use to pass the server code and message to
     * messageHandler.
     */
    private static final String ERROR_CODE_KEY = "ERRORCODE";
    private static final String ERROR_MESSAGE_KEY = "ERRORMESSAGE";
    /**
     * Filled only by loadVideoUrls, which clears it first. An empty map means no playable URL has
     * been fetched, and onNetworkChanged uses that to choose between fetching again and resuming
     * the player.
     */
    private Map<String, String> qualityUrls = new HashMap<>();
    /**
     * Holds only the labels that have a URL, added by addAvailableQuality in the order smooth,
     * standard, high, original.
     */
    private List<String> availableQualities = new ArrayList<>();
    private SuperPlayerView playerView;
    private NetWorkReceiver networkReceiver;
    private FontTextView titleView;
    private FontTextView authorView;
    private FontTextView descriptionView;
    private ImageView advertView;
    /**
     * Protected so the red-packet helper classes can show and hide it through their
     * AnimationEndListener's activity field. It is assigned in onCreate after the views and
     * listeners are bound.
     */
    protected RoundProgressBar hongBaoButton;
    /**
     * Starts true and is cleared by AnimationEndListener once a claim is attempted. After that,
     * onResume no longer attaches a listener to the button's animation.
     */
    protected boolean shouldAnimateHongBao = true;
    private PullToRefreshScrollView refreshView;
    private MyRelativeLayout rootTouchLayout;
    private ListViewForScrollView commentList;
    private CommentGroupAdapter commentAdapter;
    private LinearLayout shareLayout;
    private LinearLayout commentLayout;
    private LinearLayout collectLayout;
    private LinearLayout hitLayout;
    private ImageView collectIcon;
    private ImageView hitIcon;
    private ZixunClassResult.ZixunList videoItem;
    private RelativeLayout commentContainer;
    private FontEditText commentInput;
    private FontTextView commentButton;
    private FontTextView commitButton;
    private UserInfo userInfo;
    private LinearLayout rootLayout;
    /**
     * Set false when a page adds no groups, so pull-up then only shows the no-more toast. Set back
     * to true whenever page 1 arrives.
     */
    private boolean hasMoreComments = true;
    /**
     * When commit is tapped, 1 sends a new comment and 2 sends a reply to replyTarget. The initial
     * 0 makes commit send nothing.
     */
    private int replyMode = 0;
    /**
     * Index into the adapter's groups of the comment being replied to. At -1, sendReply skips the
     * local insert after a successful reply.
     */
    private int replyPosition = -1;
    private PostList replyTarget;
    /**
     * 1-based page for the next comment request. It advances only when a page adds at least one
     * group, and pull-down resets it to 1. Example: after a fresh load it is 2, so the first
     * pull-up asks for page 2 and the second for page 3, each of up to pageSize 7.
     */
    private int pageIndex = 1;
    private int pageSize = 7;
    private String[] pendingPermissions;
    /**
     * Reports each share outcome as a toast. Success and failure messages start with the platform
     * name; cancel uses only the string resource.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            String name = platform.getName();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (ZiXunVideoActivity.this == null)
                return;
            ToastUtil.showToast(ZiXunVideoActivity.this, platform.getName() + getString(R.string.share_success));
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (ZiXunVideoActivity.this == null)
                return;
            ToastUtil.showToast(ZiXunVideoActivity.this, platform.getName() + getString(R.string.share_fail));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (ZiXunVideoActivity.this == null)
                return;
            ToastUtil.showToast(ZiXunVideoActivity.this, getString(R.string.share_cancel));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView, so FLAG_SECURE is on the window before
        // anything is drawn. The flag blocks screenshots and non-secure displays, and only a
        // stored value of 0 turns it on.
        if (SharedPrefsHelper.getInstance().getIntValue("screen_capture") == 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        super.onCreate(savedInstanceState);
        KeyboardHeightFixer.attach(findViewById(android.R.id.content));
        setContentView(R.layout.activity_zixun_video);
        DeviceHelper.setTransparentStatusBar(this);
        rootLayout = (LinearLayout) findViewById(R.id.ll);
        // On KitKat and later, the status bar height is passed to DeviceHelper for the root
        // layout, to go with the transparent status bar set just above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = DeviceHelper.getStatusBarHeightIfPresent(this);
            DeviceHelper.setFullWidthHeight(this, rootLayout, height);
        }
        initViews();
        bindListeners();
        // Keeps the display on while this window is shown, so the screen timeout does not
        // interrupt playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        registerNetworkReceiver();
        // The extra is needed in practice: loadComments, reached at the end of onCreate on every
        // path, reads videoItem.getAid(). The cast expects a serialized ZixunList from the caller.
        if (getIntent() != null && getIntent().getSerializableExtra("webdata") != null) {
            videoItem = (ZixunClassResult.ZixunList) getIntent().getSerializableExtra("webdata");
            loadVideoUrls(videoItem);
            descriptionView.setText(videoItem.getDescription());
            titleView.setText(videoItem.getTitle());
            authorView.setText(String.format(getString(R.string.author), videoItem.getUsername()));
        }
        // Looked up after bindListeners. Its scroll listener reads this field only when the user
        // scrolls, so it is set by then; onResume and the red-packet classes read it too.
        hongBaoButton = (RoundProgressBar) findViewById(R.id.fab);
        String[] userinfo = AppManager.getInstance().getLoginInfo();
        // Only a logged-in user with no red-packet record returns early here. That skips the
        // button setup; the sliding layout, the advert and the comments are still loaded.
        if (userinfo.length > 0) {
            // A null record hides the button here; onResume and fetchRedPacket handle a null
            // record the same way.
            ErrorRespone errorRespone = DeviceHelper.getHongbaoResponse(this, userinfo[0]);
            if (errorRespone == null) {
                hongBaoButton.setVisibility(View.GONE);
                if (isSlidingEnabled()) {
                    new SlidingLayout(this).attachToActivity(this);
                }
                loadAdvert();
                loadComments();
                return;
            }
        }
        // Reached when no user is logged in or the logged-in user has a stored record. The button
        // is styled as a progress ring around the packet image.
        hongBaoButton.setBackgroundColor(getResources().getColor(R.color.white));
        hongBaoButton.setImageResource(R.drawable.hongbao1);
        hongBaoButton.setCircleProgressColor(getResources().getColor(R.color.title));
        hongBaoButton.setCircleColor(getResources().getColor(R.color.white));
        hongBaoButton.setTextColor(R.color.black);
        hongBaoButton.setRoundWidth(DeviceHelper.dpToPxIfActive(this, 4.0f));
        hongBaoButton.setTexts("");
        // The maximum of 30 matches the Constant.times threshold in AnimationEndListener. onResume
        // sets the progress from the same counter, so a full ring is the point at which a claim is
        // tried.
        hongBaoButton.setMax(30.0f);
        hongBaoButton.setMargin(DeviceHelper.dpToPxIfActive(this, 3.0f));
        // Opens HongBaoFragment for a result. If it returns RESULT_LOGIN_OK and a login exists,
        // onActivityResult resets the counter.
        hongBaoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateFragmentActivity.startForResult(ZiXunVideoActivity.this, HongBaoFragment.class, null, REQUEST_HONGBAO);
            }
        });
        // isSlidingEnabled returns true here; a subclass can override it to leave out the
        // SlidingLayout.
        if (isSlidingEnabled()) {
            SlidingLayout slidingLayout = new SlidingLayout(this);
            slidingLayout.attachToActivity(this);
        }
        loadAdvert();
        loadComments();
    }

    /**
     * The advert appears only for result code 200 with status 1; any other response leaves
     * advertView empty and without a click handler. The image is sized to the screen width less
     * 40dp, and a click passes the whole response to handleAdClick.
     */
    private void loadAdvert() {
        Listener<ZixunHomepageResult> advertListener = new Listener<ZixunHomepageResult>() {
            @Override
            public void onResponse(final ZixunHomepageResult response) {
                if (response.getResultCode() == 200) {
                    if (response.getW().getStatus() == 1) {
                        ImageUtils.loadRoundedImage(ZiXunVideoActivity.this, response.getW().getImgurl(), advertView, DeviceHelper.getScreenWidth(ZiXunVideoActivity.this) - DeviceHelper.dpToPxIfActive(ZiXunVideoActivity.this, 40.0f), 12);
                        advertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleAdClick(response);
                            }
                        });
                    }
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchWzAd(advertListener, errorListener);
    }

    /**
     * Requests page pageIndex of the item's replies, sending an empty uid when nobody is logged
     * in. Only a 200 response changes the list and completes the pull refresh. Request failures
     * complete it through errorListener and messageHandler cases 3 and 4.
     */
    private void loadComments() {
        String[] userinfo = AppManager.getInstance().getLoginInfo();
        String uid = "";
        if (userinfo.length > 0) {
            uid = userinfo[0];
        }
        Listener<PostInfo> commentListener = new Listener<PostInfo>() {
            @Override
            public void onResponse(PostInfo response) {
                if (response.getResultCode() == 200) {
                    // Page 1 replaces the list, so pull-down shows fresh comments without
                    // duplicating groups that are already loaded.
                    if (pageIndex == 1) {
                        hasMoreComments = true;
                        commentAdapter.clearGroups();
                    }
                    // A positive count from addGroups moves to the next page; zero marks the end,
                    // and later pull-ups stop sending requests. Example: page 1 adds 7 groups and
                    // pageIndex becomes 2. If page 2 then adds none, hasMoreComments turns false
                    // and pageIndex stays 2.
                    if (commentAdapter.addGroups(response.getReplylist()) > 0) {
                        pageIndex++;
                    } else {
                        hasMoreComments = false;
                        ToastUtil.showToast(ZiXunVideoActivity.this, "暂无更多");
                    }
                    refreshView.onRefreshComplete();
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchArticleContent(uid, DeviceHelper.getUdid(Constant.Global_Context), videoItem.getAid(), String.valueOf(pageIndex), String.valueOf(pageSize), commentListener, errorListener);
    }

    /**
     * Logged-out users are sent to the login screen. Otherwise the item is collected on the
     * server, and a 200 response switches the icon to the collected image. Other codes change
     * nothing, and no path here restores the uncollected icon.
     */
    private void collectVideo() {
        String[] userinfo = AppManager.getInstance().getLoginInfo();
        if (userinfo.length == 0) {
            CreateFragmentActivity.start(this, LoginPinFragment.class, null);
        } else {
            String uid = userinfo[0];
            String udid = DeviceHelper.getUdid(this);
            Listener<ErrorRespone> collectListener = new Listener<ErrorRespone>() {
                @Override
                public void onResponse(ErrorRespone response) {
                    if (response.getResultCode() == 200) {
                        collectIcon.setImageResource(R.mipmap.zixun_collected);
                        ToastUtil.showToast(ZiXunVideoActivity.this, "收藏成功");
                    }
                }
            };
            AppManager.getInstance().getHttpHelper().collectItem(uid, udid, videoItem.getAid(), collectListener, errorListener);
        }
    }

    /**
     * Posting needs a login and a profile whose truename is non-empty and differs from username;
     * otherwise a toast appears and EditDataFragment opens. userInfo is reloaded in onResume, so
     * profile edits count when the user comes back.
     */
    private void sendComment() {
        String[] userinfo = AppManager.getInstance().getLoginInfo();
        if (userinfo.length == 0) {
            CreateFragmentActivity.start(this, LoginPinFragment.class, null);
        } else {
            if (TextUtils.isEmpty(userInfo.getTruename()) || userInfo.getTruename().equals(userInfo.getUsername())) {
                ToastUtil.showToast(this, getString(R.string.jump_my_tips));
                CreateFragmentActivity.start(this, EditDataFragment.class, null);
            } else {
                // On success the input is cleared, the keyboard and box are hidden and
                // click-to-hide is turned off. The new comment is then appended as a one-item
                // group at the end of the list, without a reload. A non-200 response shows the
                // result object's text instead.
                Listener<PostInfo> commentListener = new Listener<PostInfo>() {
                    @Override
                    public void onResponse(PostInfo response) {
                        if (response.getResultCode() == 200) {
                            ToastUtil.showToast(ZiXunVideoActivity.this, getString(R.string.comment_success));
                            commentInput.setText("");
                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(commentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            commentContainer.setVisibility(View.GONE);
                            rootTouchLayout.setClickToHide(false);
                            PostList newRep = response.getResult();
                            List<PostList> rep = new ArrayList<>();
                            rep.add(newRep);
                            commentAdapter.getGroups().add(rep);
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(ZiXunVideoActivity.this, response.getResult().toString());
                        }
                    }
                };
                AppManager.getInstance().getHttpHelper().addArticleReply(userinfo[0], DeviceHelper.getUdid(Constant.Global_Context), videoItem.getAid(), commentInput.getText().toString(), commentListener, errorListener);
            }
        }
    }

    /**
     * Uses the same login and profile gate as sendComment. The reply is addressed to replyTarget's
     * aid, rid and username, as stored by onReply.
     */
    private void sendReply() {
        String[] userinfo = AppManager.getInstance().getLoginInfo();
        if (userinfo.length == 0) {
            CreateFragmentActivity.start(this, LoginPinFragment.class, null);
        } else {
            if (TextUtils.isEmpty(userInfo.getTruename()) || userInfo.getTruename().equals(userInfo.getUsername())) {
                ToastUtil.showToast(this, getString(R.string.jump_my_tips));
                CreateFragmentActivity.start(this, EditDataFragment.class, null);
            } else {
                Listener<PostInfo> replyListener = new Listener<PostInfo>() {
                    @Override
                    public void onResponse(PostInfo response) {
                        if (response.getResultCode() == 200) {
                            ToastUtil.showToast(ZiXunVideoActivity.this, getString(R.string.comment_reply_success));
                            commentInput.setText("");
                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(commentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            commentContainer.setVisibility(View.GONE);
                            rootTouchLayout.setClickToHide(false);
                            PostList newRep = response.getResult();
                            // The reply is added locally only to a group of 1 or 2 items, so a
                            // group grows to at most 3 here. For example, a group of 3 stays as it
                            // is, and the new reply appears only after the comments load again.
                            if (replyPosition != -1) {
                                List<PostList> rep = (List<PostList>) commentAdapter.getGroups().get(replyPosition);
                                if (rep.size() == 1 || rep.size() == 2)
                                    rep.add(newRep);
                                commentAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.showToast(ZiXunVideoActivity.this, response.getResult().toString());
                        }
                    }
                };
                AppManager.getInstance().getHttpHelper().addArticleReplyRs(userinfo[0], DeviceHelper.getUdid(Constant.Global_Context), replyTarget.getAid(), replyTarget.getRid(), commentInput.getText().toString(), replyTarget.getUsername(), replyListener, errorListener);
            }
        }
    }


    /**
     * Clears both quality collections before the request, so URLs from an earlier load cannot mix
     * in. Only the first media entry is read, and each transcode URL is sorted by its ending; a
     * later URL with the same ending replaces an earlier one. Failures go to silentErrorListener,
     * which leaves the pull refresh alone.
     */
    private void loadVideoUrls(final ZixunClassResult.ZixunList videoItem) {
        qualityUrls.clear();
        availableQualities.clear();
        Listener<VideoResult20230302> responseListener = new Listener<VideoResult20230302>() {
            @Override
            public void onResponse(VideoResult20230302 response) {
                if (response != null) {
                    List<VideoResult20230302.MediaInfoSetDTO> mip = response.mediaInfoSet;
                    if (mip != null && mip.size() > 0) {
                            List<VideoResult20230302.MediaInfoSetDTO.TranscodeInfoDTO.TranscodeSetDTO> transcodeSet = response.mediaInfoSet.get(0).transcodeInfo.transcodeSet;
                            if (transcodeSet != null) {
                                for (VideoResult20230302.MediaInfoSetDTO.TranscodeInfoDTO.TranscodeSetDTO transcodeItem : transcodeSet) {
                                    // Example: a URL ending in 20.mp4 is stored under
                                    // QUALITY_STANDARD, and a URL matching none of the four
                                    // endings is dropped.
                                    if (transcodeItem.getUrl().endsWith("40.mp4")) {
                                        qualityUrls.put(QUALITY_ORIGINAL, transcodeItem.getUrl());
                                    } else if (transcodeItem.getUrl().endsWith("30.mp4")) {
                                        qualityUrls.put(QUALITY_HIGH, transcodeItem.getUrl());
                                    } else if (transcodeItem.getUrl().endsWith("20.mp4")) {
                                        qualityUrls.put(QUALITY_STANDARD, transcodeItem.getUrl());
                                    } else if (transcodeItem.getUrl().endsWith("10.mp4")) {
                                        qualityUrls.put(QUALITY_SMOOTH, transcodeItem.getUrl());
                                    }
                                }
                                // Called after the loop, so only labels that received a URL are
                                // listed, from smooth up to original.
                                addAvailableQuality(QUALITY_SMOOTH);
                                addAvailableQuality(QUALITY_STANDARD);
                                addAvailableQuality(QUALITY_HIGH);
                                addAvailableQuality(QUALITY_ORIGINAL);
                            }
                        }
                        // Playback starts as soon as any quality has a URL; with none, the
                        // no-video toast is shown. A null response does neither.
                        if (qualityUrls.size() > 0) {
                            playVideo(qualityUrls, videoItem.getTitle());
                        } else {
                            if (qualityUrls.size() == 0) {
                                ToastUtil.showToast(ZiXunVideoActivity.this, getString(R.string.no_video));
                            }
                        }
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchVideoById(videoItem.getVideoid(), responseListener, silentErrorListener);
    }

    /**
     * Routes an advert click by tkey, and tid means something different for each key. For "url",
     * tid itself becomes the "webdata" of ZiXunInforFragment; for "bk", it selects one of nine
     * numbered choices. An unknown tkey, or "bk" with tid "2", does nothing.
     */
    private void handleAdClick(ZixunHomepageResult response) {
        String tkey = response.getW().getTkey();
        if (tkey.equals("kc")) {
            VideoInfo videoInfo = new VideoInfo();
            // The course screen receives tid both inside the "fid|" aid and as the fid.
            videoInfo.setAid("fid|" + response.getW().getTid());
            videoInfo.setFid(response.getW().getTid());
            Intent mIntent = new Intent(this, ViewPagerParallax.class);
            mIntent.putExtra("videoinfo", videoInfo);
            startActivity(mIntent);
        } else if (tkey.equals("bk")) {
            String tid = response.getW().getTid();
            // Choices 1 and 5 need a login and open the login screen instead when there is none.
            if (tid.equals("1")) {
                if (AppManager.getInstance().getLoginInfo().length == 0) {
                    //未登录
                    CreateFragmentActivity.start(this, LoginPinFragment.class, null);
                } else {
                    CreateFragmentActivity.start(this, SignedFragment.class, null);
                }
            } else if (tid.equals("2")) {

            } else if (tid.equals("3")) {
                CreateFragmentActivity.start(this, InviteFragment.class, null);
            } else if (tid.equals("4")) {
                CreateFragmentActivity.start(this, JifenFragment.class, null);
            } else if (tid.equals("5")) {
                if (AppManager.getInstance().getLoginInfo().length == 0) {
                    //未登录
                    CreateFragmentActivity.start(this, LoginPinFragment.class, null);
                } else {
                    UserInfo userInfo = AppManager.getInstance().getUserInfo();
                    Bundle mBundle = new Bundle();
                    String username = userInfo.getUsername();
                    // The truename replaces username when it is non-empty. The page address is
                    // then built from that name, the icon path and the group id.
                    username = !userInfo.getTruename().equals("") ? userInfo.getTruename() : username;
                    mBundle.putSerializable("webdata", "https://api.lessons.example/Webapp/Get-vip-test.html?username=" + username + "&icon=https://api.lessons.example/res/" + userInfo.getIcon() + "&groupid=" + userInfo.getGroupid());
                    CreateFragmentActivity.start(this, ZiXunInforFragment.class, mBundle);
                }
            } else if (tid.equals("6")) {
                startActivity(new Intent(this, BianqueShopActivity.class));
            } else if (tid.equals("7")) {
                // Choice 7 only broadcasts ACTION_SHEQU and leaves the handling to any registered
                // receiver. Choice 9 starts MainActivity with ACTION_TWO_STUDY_CENTER as the
                // intent action.
                Intent sendIntent = new Intent();
                sendIntent.setAction("ACTION_SHEQU");
                sendBroadcast(sendIntent);
            } else if (tid.equals("8")) {
                CreateFragmentActivity.start(this, FangHomePageFragment.class, null);
            } else if (tid.equals("9")) {
                Intent sendIntent = new Intent();
                sendIntent.setAction("ACTION_TWO_STUDY_CENTER");
                sendIntent.setClass(this, MainActivity.class);
                startActivity(sendIntent);
            }
        } else if (tkey.equals("url")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("webdata", response.getW().getTid());
            CreateFragmentActivity.start(this, ZiXunInforFragment.class, bundle);
        } else if (tkey.equals("ms")) {
            openZiXunActivity(response.getW().getTid());
        } else if (tkey.equals("sort")) {
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setFid(response.getW().getTid());
            videoInfo.setName("课程");
            videoInfo.setClassListType("video");
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoinfo", videoInfo);
            CreateFragmentActivity.start(this, ClassListFragment.class, bundle);
        } else if (tkey.equals("song")) {
            openAudioMain(response.getW().getTid());
        } else if (tkey.equals("ssort")) {
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setFid(response.getW().getTid());
            videoInfo.setName("课程");
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoinfo", videoInfo);
            CreateFragmentActivity.start(this, AudioClassListFragment.class, bundle);
        } else if (tkey.equals("xt")) {
            openZiXunFragment(response.getW().getTid());
        } else if (tkey.equals("tx")) {
            openSkyInfo(response.getW().getTid());
        } else if (tkey.equals("shop")) {
            openGoodsInfo(response.getW().getTid());
        }
    }

    /**
     * This and the four openers below share one pattern: fetch by id, then open the target screen
     * only on result code 200. Failures go through errorListener.
     */
    private void openAudioMain(String tid) {
        Listener<VideoInfosResponse> responseListener = new Listener<VideoInfosResponse>() {
            @Override
            public void onResponse(VideoInfosResponse response) {
                if (response.getResultCode() == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoinfo", response.getResult().getSort());
                    CreateFragmentActivity.start(ZiXunVideoActivity.this, AudioMainFragment.class, bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchFidVideos(tid, responseListener, errorListener);
    }

    private void openZiXunActivity(String id) {
        Listener<FaceOne> zixunListener = new Listener<FaceOne>() {

            @Override
            public void onResponse(FaceOne response) {
                if (response.getResultCode() == 200) {
                    Intent mIntent = new Intent(ZiXunVideoActivity.this, ZiXunActivity.class);
                    mIntent.putExtra("webdata", response.getResult());
                    mIntent.putExtra("position", INITIAL_INDEX);
                    ZiXunVideoActivity.this.startActivity(mIntent);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchNotice1(id, zixunListener, errorListener);
    }

    private void openGoodsInfo(String id) {
        Listener<SignResponse> responseListener = new Listener<SignResponse>() {
            @Override
            public void onResponse(SignResponse response) {
                if (response.getResultCode() == 200) {
                    Bundle bundle = new Bundle();
                    // Only the first shop entry of the response is passed on.
                    bundle.putSerializable("SignResponse.ShopResult", (Serializable) response.getShop().get(0));
                    CreateFragmentActivity.start(ZiXunVideoActivity.this, GoodsInfoFragment.class, bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchShopTwo(id, responseListener, errorListener);
    }

    private void openZiXunFragment(String id) {
        Listener<FaceOne> responseListener = new Listener<FaceOne>() {
            @Override
            public void onResponse(FaceOne response) {
                if (response.getResultCode() == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("webdata", response.getList());
                    bundle.putInt("position", INITIAL_INDEX);
                    CreateFragmentActivity.start(ZiXunVideoActivity.this, ZiXunFragment.class, bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchXtListThree(id, responseListener, errorListener);
    }

    private void openSkyInfo(String id) {
        Listener<VideoInfoOne> zixunListener = new Listener<VideoInfoOne>() {
            @Override
            public void onResponse(VideoInfoOne response) {
                if (response.getResultCode() == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoinfo", response.getList());
                    CreateFragmentActivity.start(ZiXunVideoActivity.this, SkyInfoFragment.class, bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchTxListThree(id, zixunListener, errorListener);
    }

    /**
     * Binds the six views handled by onClick. The input box closes through rootTouchLayout's hide
     * callback, the back key or a successful send.
     */
    private void bindListeners() {
        commentButton.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        hitLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // rootTouchLayout's hide request is acted on only while the box is visible. It clears the
        // text, hides the keyboard and turns click-to-hide off again.
        rootTouchLayout.setOnClickListener(new MyRelativeLayout.HideListener() {
            @Override
            public void onHide() {
                if (commentContainer.getVisibility() == View.VISIBLE) {
                    commentInput.setText("");
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(commentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    commentContainer.setVisibility(View.GONE);
                    rootTouchLayout.setClickToHide(false);
                }
            }
        });
        commentInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key while the box is open is consumed; it discards
                // the text and closes the box. Any other key, or back with the box closed, returns
                // false and is handled normally.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && commentContainer.getVisibility() == View.VISIBLE) {
                    commentInput.setText("");
                    commentContainer.setVisibility(View.GONE);
                    rootTouchLayout.setClickToHide(false);
                    return true;
                }
                return false;
            }
        });
        // Pull-up loads the next page and pull-down refreshes from page 1.
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> base) {
                // Once the last page is reached, pull-up sends no request; it completes the
                // refresh after 500 ms and shows a no-more toast.
                if (hasMoreComments) {
                    loadComments();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshView.onRefreshComplete();
                            ToastUtil.showToast(ZiXunVideoActivity.this, "暂无更多");
                        }
                    }, 500);
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> base) {
                pageIndex = 1;
                loadComments();
            }
        });
        ((RefreshScrollView) refreshView.getRefreshableView()).setScrollViewListener(new RefreshScrollView.ScrollViewListener() {

            @Override
            public void onScrollChanged(RefreshScrollView scrollView, int x, int y, int oldx, int oldy) {
                // dy is positive when scrolling back up and negative when moving down the page,
                // and only moves larger than fab_scroll_threshold count. Example: oldy 400 and y
                // 520 give dy -120, which hides the button if the threshold is below 120.
                int dy = oldy - y;
                if (Math.abs(dy) > getResources().getDimensionPixelOffset(R.dimen.fab_scroll_threshold)) {
                    if (dy < 0) {
                        hongBaoButton.hide();
                    } else {
                        hongBaoButton.show();
                    }
                }
            }
        });

    }

    /**
     * The adapter is created and attached here, before loadComments runs, because the comment
     * callbacks write into it.
     */
    private void initViews() {
        playerView = (SuperPlayerView) findViewById(R.id.video_player_item_1);
        playerView.setPlayerViewCallback(this);
        titleView = (FontTextView) findViewById(R.id.title);
        authorView = (FontTextView) findViewById(R.id.name);
        descriptionView = (FontTextView) findViewById(R.id.description);
        advertView = (ImageView) findViewById(R.id.img_advert);
        rootTouchLayout = (MyRelativeLayout) findViewById(R.id.myrl);
        refreshView = (PullToRefreshScrollView) findViewById(R.id.refreshScrollView);
        commentList = (ListViewForScrollView) findViewById(R.id.listView);
        commentButton = (FontTextView) findViewById(R.id.comment);
        shareLayout = (LinearLayout) findViewById(R.id.img_share);
        commentLayout = (LinearLayout) findViewById(R.id.img_comment);
        collectLayout = (LinearLayout) findViewById(R.id.img_collect);
        hitLayout = (LinearLayout) findViewById(R.id.img_hit);
        collectIcon = (ImageView) findViewById(R.id.collect);
        hitIcon = (ImageView) findViewById(R.id.hit);
        commentContainer = (RelativeLayout) findViewById(R.id.ll_comment);
        commentInput = (FontEditText) findViewById(R.id.et_comment);
        commitButton = (FontTextView) findViewById(R.id.commit);
        commentAdapter = new CommentGroupAdapter(this);
        commentAdapter.setReplyListener(this);
        commentList.setAdapter(commentAdapter);
    }

    /**
     * URLs are added from original down to smooth, skipping missing ones, and the last entry
     * becomes the default, so playback starts at the lowest quality available. Example: if only
     * high and standard exist, the list is [high, standard] and default index 1 picks standard.
     */
    private void playVideo(Map<String, String> qualityUrls, String title) {
        SuperPlayerModel model = new SuperPlayerModel();
        model.title = title;
        model.multiURLs = new ArrayList<SuperPlayerModel.SuperPlayerURL>();
        if (qualityUrls != null) {
            if (qualityUrls.get(QUALITY_ORIGINAL) != null) {
                model.multiURLs.add(new SuperPlayerModel.SuperPlayerURL(qualityUrls.get(QUALITY_ORIGINAL), QUALITY_ORIGINAL));
            }
            if (qualityUrls.get(QUALITY_HIGH) != null) {
                model.multiURLs.add(new SuperPlayerModel.SuperPlayerURL(qualityUrls.get(QUALITY_HIGH), QUALITY_HIGH));
            }
            if (qualityUrls.get(QUALITY_STANDARD) != null) {
                model.multiURLs.add(new SuperPlayerModel.SuperPlayerURL(qualityUrls.get(QUALITY_STANDARD), QUALITY_STANDARD));
            }
            if (qualityUrls.get(QUALITY_SMOOTH) != null) {
                model.multiURLs.add(new SuperPlayerModel.SuperPlayerURL(qualityUrls.get(QUALITY_SMOOTH), QUALITY_SMOOTH));
            }
        }
        if (model.multiURLs.size() > 0) {
            model.playDefaultIndex = model.multiURLs.size() - 1;
        }
        playerView.playWithModelNeedLicence(model);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; this activity is set as the receiver's
     * listener for onNetworkChanged.
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetWorkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
        networkReceiver.setNetworkChangeListener(this);
    }

    /**
     * userInfo is reread from preferences on every resume, so sendComment and sendReply see
     * current profile data. The player resumes only if it was playing, and a floating player is
     * brought back into the page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        userInfo = (UserInfo) AppManager.getInstance().getPreferences().readObject2(this, "userinfos");
        if (playerView.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING) {
            playerView.onResume();
            if (playerView.getPlayerMode() == SuperPlayerDef.PlayerMode.FLOAT) {
                playerView.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW);
            }
        }
        // The red-packet steps are skipped while the button is hidden, which onCreate does for a
        // logged-in user with a null record.
        if (hongBaoButton == null)
            return;
        if (hongBaoButton.getVisibility() == View.GONE)
            return;
        String[] userinfo = AppManager.getInstance().getLoginInfo();
        if (userinfo.length > 0) {
            ErrorRespone errorRespone = DeviceHelper.getHongbaoResponse(this, userinfo[0]);
            if (errorRespone == null) {
                hongBaoButton.setVisibility(View.GONE);
                return;
            } else {
                // The record's result code is compared with DateUtil.getTodayDateInt(); once
                // today's value reaches it, the counter restarts at 0. A logged-out user always
                // starts from 0.
                int today = DateUtil.getTodayDateInt();
                if (today >= errorRespone.getResultCode()) {
                    Constant.times = 0;
                }
            }
        } else {
            Constant.times = 0;
        }
        // The progress shows the counter on the 0 to 30 scale set in onCreate.
        hongBaoButton.setProgress(Constant.times);
        // The listener is attached only while shouldAnimateHongBao holds and the button has an
        // animation; without one, AnimationEndListener is never called.
        if (shouldAnimateHongBao && hongBaoButton.getAnimation() != null) {
            hongBaoButton.getAnimation().setAnimationListener(new AnimationEndListener(this));
        }
    }


    /**
     * A floating player keeps playing while the activity is paused. In window or full-screen mode
     * it is paused here, and any button animation is cleared.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (playerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
            playerView.onPause();
        }
        if (hongBaoButton != null) {
            hongBaoButton.clearAnimation();
        }
    }

    /**
     * The receiver is unregistered only if it was created. The player is released and, unless
     * floating, also reset.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }

        playerView.release();
        if (playerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
            playerView.resetPlayer();
        }
    }

    /**
     * Scans the network entries in order, acts on the first connected Wi-Fi or mobile entry and
     * stops there. Wi-Fi fetches the URLs again when none are stored and resumes the player
     * otherwise. Mobile pauses playback and asks before doing the same. A null array pauses
     * playback and shows a no-connection dialog; a missing manager only shows a dialog.
     */
    @Override
    public void onNetworkChanged() {
        // 获取连接管理对象
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        //判断网络是否可用
        if (manager != null) {
            NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; i++) {
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        if (networkInfos[i].getType() == ConnectivityManager.TYPE_WIFI) {
                            if (networkInfos[i].isConnected()) {
                                if (playerView.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING) {
                                    if (qualityUrls.size() == 0) {
                                        loadVideoUrls(videoItem);
                                    } else {
                                        playerView.onResume();
                                    }
                                    // Only the playing case also pulls a floating player back into
                                    // window mode.
                                    if (playerView.getPlayerMode() == SuperPlayerDef.PlayerMode.FLOAT) {
                                        playerView.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW);
                                    }
                                } else {
                                    if (qualityUrls.size() == 0) {
                                        loadVideoUrls(videoItem);
                                    } else {
                                        playerView.onResume();
                                    }
                                }
                                break;
                            }

                        } else if (networkInfos[i].getType() == ConnectivityManager.TYPE_MOBILE) {
                            if (networkInfos[i].isConnected()) {
                                // Playback is paused before the mobile-data prompt. Confirming
                                // runs the same fetch-or-resume steps as the Wi-Fi branch; cancel
                                // leaves playback paused.
                                if (playerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
                                    playerView.onPause();
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setTitle(R.string.warm_prompt).setMessage(R.string.use_datatraffic_continue_or_not)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (playerView.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING) {
                                                    if (qualityUrls.size() == 0) {
                                                        loadVideoUrls(videoItem);
                                                    } else {
                                                        playerView.onResume();
                                                    }
                                                    if (playerView.getPlayerMode() == SuperPlayerDef.PlayerMode.FLOAT) {
                                                        playerView.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW);
                                                    }
                                                } else {
                                                    if (qualityUrls.size() == 0) {
                                                        loadVideoUrls(videoItem);
                                                    } else {
                                                        playerView.onResume();
                                                    }
                                                }
                                            }
                                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                                break;
                            }
                        }
                    } else if (networkInfos[i].getState() == NetworkInfo.State.DISCONNECTED) {
                        String number = String.valueOf(i);
                        // The error toast and pause happen only if the loop reaches the last entry
                        // and finds it disconnected. Earlier disconnected entries are passed over.
                        if (i == networkInfos.length - 1) {
                            Toast.makeText(this, getString(R.string.error1), Toast.LENGTH_SHORT).show();
                            if (playerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
                                playerView.onPause();
                            }
                        }
                    }
                }
            } else {
                if (playerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
                    playerView.onPause();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.warm_prompt).setMessage(R.string.no_network_connection)
                        .show();
            }
        } else {
            new AlertDialog.Builder(this).setTitle(R.string.tips).setMessage(R.string.no_network_check).show();
        }
    }

    /**
     * The web card uses title as both its title and its description, with share_icon as the
     * thumbnail. The board lists six platforms; choosing one shares the card there, and
     * shareListener receives the outcome.
     */
    public void showShareBoard(String url, String title, String url_log, String description) {
        UMImage image = new UMImage(this, R.drawable.share_icon);
        final UMWeb mWeb = new UMWeb(url);
        mWeb.setTitle(title);//标题
        mWeb.setThumb(image);  //缩略图
        mWeb.setDescription(title);//描述
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardBackgroundColor(getResources().getColor(R.color.color_search));
        config.setTitleVisibility(false);
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        config.setCancelButtonText(getString(R.string.cancel));
        new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.DINGTALK).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                new ShareAction(ZiXunVideoActivity.this).withMedia(mWeb).setPlatform(share_media).setCallback(shareListener).share();
            }
        }).open(config);
    }

    /**
     * Full screen hides both page layouts and the button. onStopFullScreenPlay restores them in
     * reverse order and reapplies the transparent status bar.
     */
    @Override
    public void onStartFullScreenPlay() {
        rootLayout.setVisibility(View.GONE);
        rootTouchLayout.setVisibility(View.GONE);
        if (hongBaoButton != null)
            hongBaoButton.hide();
    }

    @Override
    public void onStopFullScreenPlay() {
        if (hongBaoButton != null)
            hongBaoButton.show();
        rootLayout.setVisibility(View.VISIBLE);
        rootTouchLayout.setVisibility(View.VISIBLE);
        DeviceHelper.setTransparentStatusBar(this);
    }

    /**
     * Closing the floating window resets the player before finishing, while the small return
     * button finishes without a reset. Either way, onDestroy then releases the player.
     */
    @Override
    public void onClickFloatCloseBtn() {
        playerView.resetPlayer();
        finish();
    }

    @Override
    public void onClickSmallReturnBtn() {
        finish();
    }

    /**
     * When floating play starts, sends the user to the home screen in a new task. This activity
     * stays in the background and is not finished.
     */
    @Override
    public void onStartFloatWindowPlay() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * A playing video moves to the floating window instead of closing. Otherwise the player is
     * reset and the activity finishes.
     */
    private void exitPlayer() {
        if (playerView.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING) {
            playerView.switchPlayMode(SuperPlayerDef.PlayerMode.FLOAT);
        } else {
            playerView.resetPlayer();
            finish();
        }
    }

    /**
     * 红包接口
     */
    public void fetchRedPacket(final ActionCallback callback) {
        // Without a login nothing happens and the callback is never called. A null stored record
        // hides the button through resetAdvert and shows the jintianyifengding toast instead of
        // sending a request.
        final String[] userinfo = AppManager.getInstance().getLoginInfo();
        if (userinfo.length == 0) {
            return;
        }
        final ErrorRespone hongBaoResult = DeviceHelper.getHongbaoResponse(this, userinfo[0]);
        if (hongBaoResult == null) {
            callback.resetAdvert();
            ToastUtil.showToast(this, getString(R.string.jintianyifengding));
            return;
        }
        // Result 200 resets the counter and marks the record "0"; 202 marks it "1"; any other code
        // leaves it unchanged. In every case the server's message is toasted and the record is
        // written back under "hongbao_date" plus the user id.
        Listener<ErrorRespone> responseListener = new Listener<ErrorRespone>() {
            @Override
            public void onResponse(ErrorRespone response) {
                if (response.getResultCode() == 200) {
                    Constant.times=0;
                    hongBaoResult.setResult("0");
                } else if (response.getResultCode() == 202) {
                    hongBaoResult.setResult("1");
                }
                ToastUtil.showToast(ZiXunVideoActivity.this, response.getResult());
                AppManager.getInstance().getPreferences().writeObject2(ZiXunVideoActivity.this, "hongbao_date" + userinfo[0], hongBaoResult);
                // Only 200 and 202 reach the callback, as a new packet and as an already-received
                // one. AdvertCallbackImpl and DelayedHideRunnable use that flag to decide on
                // hiding and on resetting the counter. Other codes leave the button as it was.
                if (response.getResultCode() == 200) {
                    callback.showAdvert(response.getImgurl(), false);
                } else if (response.getResultCode() == 202) {
                    callback.showAdvert(response.getImgurl(), true);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetch30m(userinfo[0], DeviceHelper.getUdid(this), responseListener, errorListener);
    }

    /**
     * Always true here; it is protected so a subclass can turn the swipe layout off.
     */
    protected boolean isSlidingEnabled() {
        return true;
    }

    /**
     * The prefix is followed by the aid and "&share=1"; for aid 42 the link ends in "42&share=1".
     * The item title is used for the card.
     */
    public void shareCurrentVideo() {
        showShareBoard(SHARE_URL_PREFIX + videoItem.getAid() + "&share=1", videoItem.getTitle(), "http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg", videoItem.getTitle());
    }

    @Override
    public void onPlayEnd() {

    }

    @Override
    public void onError(int errCode) {

    }

    @Override
    public void onPlaying() {

    }

    @Override
    public void onShowCacheListClick() {

    }

    /**
     * Called by CommentGroupAdapter when a comment is chosen for a reply. It switches commit to
     * reply mode, opens the box with the keyboard and stores the target and its group position for
     * sendReply.
     */
    @Override
    public void onReply(PostList replyItem, int position) {
        replyMode = 2;
        commentContainer.setVisibility(View.VISIBLE);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        commentInput.requestFocus();
        replyTarget = replyItem;
        replyPosition = position;
        rootTouchLayout.setClickToHide(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from HongBaoFragment with RESULT_LOGIN_OK restarts the counter only if a login
        // now exists. Every other result, including REQUEST_HONGBAO with another result code, is
        // passed to the share API.
        if (requestCode == REQUEST_HONGBAO && resultCode == RESULT_LOGIN_OK) {
            String[] userinfo = AppManager.getInstance().getLoginInfo();
            if (userinfo.length == 0) {
                return;
            } else {
                Constant.times = 0.0f;
            }
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the tapped view's id; ids without a case are ignored.
        switch (view.getId()) {
            case R.id.comment:
                // Starts a new top-level comment, so commit will call sendComment. A replyTarget
                // left from an earlier reply stays set but is not read in this mode.
                replyMode = 1;
                commentContainer.setVisibility(View.VISIBLE);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                commentInput.requestFocus();
                rootTouchLayout.setClickToHide(true);
                break;
            case R.id.img_share:
                // Sharing first checks the storage write permission; checkAndRequestPermission
                // shares at once if it is already granted.
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                String rationale = getString(R.string.phone_state_permission_not_write);
                checkAndRequestPermission(permissions, rationale);
                break;
            case R.id.commit:
                // Only space characters are removed before the check, so an input of "   " is
                // rejected with the input prompt.
                if (TextUtils.isEmpty(commentInput.getText().toString().replaceAll(" ", ""))) {
                    ToastUtil.showToast(this, getString(R.string.input_comment));
                    return;
                }
                if (replyMode == 1)
                    sendComment();
                else if (replyMode == 2)
                    sendReply();
                break;
            case R.id.img_comment:
                // Scrolls the comment list to its first item when there is one; otherwise shows
                // the no-comment toast.
                if (commentAdapter.getCount() > 0)
                    commentList.setSelection(0);
                else
                    ToastUtil.showToast(this, getString(R.string.no_comment));
                break;
            case R.id.img_collect:
                collectVideo();
                break;
            case R.id.img_hit:
                // Only the icon changes; no request is sent.
                hitIcon.setImageResource(R.mipmap.zixun_liked);
                break;
        }
    }

    /**
     * Asks before playing without Wi-Fi. OK calls playVideo with the given map and title; cancel
     * does nothing.
     */
    public void confirmPlayWithoutWifi(final Map<String, String> qualityUrls, final String title) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.no_wifi_play_or_not);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int which) {
                playVideo(qualityUrls, title);
            }

        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }

        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Appends the label only if qualityUrls holds a URL for it. Calling it twice for the same
     * label adds it twice; loadVideoUrls clears the list before each fill.
     */
    public void addAvailableQuality(String quality) {
        if (qualityUrls.get(quality) != null) {
            availableQualities.add(quality);
        }
    }

    /**
     * Stores the permissions but checks only the first. If granted, sharing starts at once. On API
     * 23 and later, a missing grant shows the rationale dialog when the system asks for one and
     * requests directly otherwise, using request code 0. Below API 23, a missing grant leads to
     * nothing.
     */
    public void checkAndRequestPermission(String[] permissions, String permissionRationale) {
        pendingPermissions = permissions;
        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ZiXunVideoActivity.this.shouldShowRequestPermissionRationale(permissions[0])) {
                    new AlertDialog.Builder(this).setMessage(permissionRationale).setPositiveButton(
                            getString(android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestStoragePermissions(permissions);
                                }
                            }).setNegativeButton(getString(android.R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                } else {
                    requestStoragePermissions(permissions);
                }
            }
        } else {
            shareCurrentVideo();
        }
    }

    private void requestStoragePermissions(String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both outcomes end in sharing. A grant calls shareCurrentVideo directly; a denial or an
        // empty result goes through onPermissionDenied, which also calls it.
        if (requestCode == 0) {
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                onPermissionDenied();
            } else {
                shareCurrentVideo();
            }
        }
    }

    public void onPermissionDenied() {
        shareCurrentVideo();
    }

    /**
     * Used by most requests here. The error is cast to ErrorRespone and posted as message 3 with
     * its code and text, using the http_error string when the text is empty. If the cast or any
     * later step throws, message 4 is sent instead. Both cases complete the pull refresh.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                message.what = 3;
                ErrorRespone errorRespone = (ErrorRespone) error;
                bundle.putInt(ERROR_CODE_KEY, errorRespone.getResultCode());
                if (!errorRespone.getResult().equals("")) {
                    errorRespone.getResult();
                    bundle.putString(ERROR_MESSAGE_KEY, errorRespone.getResult());
                } else {
                    bundle.putString(ERROR_MESSAGE_KEY, getString(R.string.http_error));
                }
                message.setData(bundle);
                messageHandler.sendMessage(message);
            } catch (Exception e) {
                messageHandler.sendEmptyMessage(4);
                e.printStackTrace();
            }
        }
    };
    /**
     * Works like errorListener but posts 1, or 2 when a step throws, and those cases leave the
     * pull refresh alone. Only loadVideoUrls uses it.
     */
    protected Response.ErrorListener silentErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                message.what = 1;
                ErrorRespone errorRespone = (ErrorRespone) error;
                bundle.putInt(ERROR_CODE_KEY, errorRespone.getResultCode());
                errorRespone.getResult();
                if (!errorRespone.getResult().equals("")) {
                    bundle.putString(ERROR_MESSAGE_KEY, errorRespone.getResult());
                } else {
                    bundle.putString(ERROR_MESSAGE_KEY, getString(R.string.http_error));
                }
                message.setData(bundle);
                messageHandler.sendMessage(message);
            } catch (Exception e) {
                messageHandler.sendEmptyMessage(2);
                e.printStackTrace();
            }
        }
    };

    /**
     * Created during field initialization on the main thread, so it handles messages on the main
     * looper. Cases 1 and 3 toast the server message. For error code 3 they also set login_id to
     * "0", open the login screen and finish this activity. Cases 2 and 4 show the generic
     * http_error toast, and only 3 and 4 complete the pull refresh.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showToast(ZiXunVideoActivity.this, msg.getData().getString(ERROR_MESSAGE_KEY));
                    if (msg.getData().getInt(ERROR_CODE_KEY) == 3) {
                        AppManager.getInstance().getPreferences().putString("login_id", "0");
                        CreateFragmentActivity.start(ZiXunVideoActivity.this, LoginPinFragment.class, null);
                        finish();
                    }
                    break;
                case 2:
                    Toast.makeText(ZiXunVideoActivity.this, getString(R.string.http_error), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    refreshView.onRefreshComplete();
                    ToastUtil.showToast(ZiXunVideoActivity.this, msg.getData().getString(ERROR_MESSAGE_KEY));
                    if (msg.getData().getInt(ERROR_CODE_KEY) == 3) {
                        AppManager.getInstance().getPreferences().putString("login_id", "0");
                        CreateFragmentActivity.start(ZiXunVideoActivity.this, LoginPinFragment.class, null);
                        finish();
                    }
                    break;
                case 4:
                    refreshView.onRefreshComplete();
                    Toast.makeText(ZiXunVideoActivity.this, getString(R.string.http_error), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
