/*
 * Shows one course's detail screen: a collapsing header image with title, a teacher card with
 * subscribe control, share icons, a two-tab pager (catalog list and detail page) and a bottom bar
 * of buy and VIP buttons. onCreate reads the VideoInfo extra, binds views and builds the pager,
 * which calls bindVideoInfo at once or once the list fragment reports a chosen video;
 * bindVideoInfo then fires the teacher and buy-status requests, and the buy-status reply decides
 * the buttons and starts a user refresh. Purchases run from the pay button through payOrBuy, an
 * optional voucher prompt, then buyVideo or payWithDiscount, into payment fragments started with
 * request code 9001, whose 9002 result reloads the status. An AppBarLayout offset listener fades
 * the toolbar and slides the small title and share icon in and out, and failed requests that pass
 * errorListener end up as toasts via errorHandler.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.HomapageAdapter;
import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.fragment.JifenFragment;
import com.dorrevio.zhongyuzhongyi.fragment.LoginPinFragment;
import com.dorrevio.zhongyuzhongyi.fragment.PayResultFragment;
import com.dorrevio.zhongyuzhongyi.fragment.PaySelectFragment;
import com.dorrevio.zhongyuzhongyi.fragment.VideoInfoListFragment;
import com.dorrevio.zhongyuzhongyi.fragment.VideoInfosFragment;
import com.dorrevio.zhongyuzhongyi.fragment.ZiXunInforFragment;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.LoginResult;
import com.dorrevio.zhongyuzhongyi.model.TeacherInfo;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.CircleImageView;
import com.dorrevio.zhongyuzhongyi.widget.FontButton;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.SymbolTextView;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ViewPagerParallax extends BaseActivity implements View.OnClickListener {
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private SymbolTextView introText;
    private LinearLayout teacherLayout;
    private FontTextView authorText;
    private LinearLayout subscribeLayout;
    private FontTextView subscribeText;
    private TeacherInfo teacherInfo;
    private ImageView backIcon;
    private FontButton payButton;
    private FontButton vipButton;
    private RelativeLayout backLayout;
    private FontTextView toolbarTitleText;
    private ImageView shareButton;
    private ImageView shareButton2;
    /**
     * Built in shareVideo's agree handler from shareUrlPrefix, the video fid and the server invite
     * code, then read by shareInfo when the share panel opens.
     */
    String shareUrl = "";
    private FontTextView titleText;
    private FontTextView studentCountText;
    private TabLayout tab;
    /**
     * Taken from EXTRA_FROM_HISTORY; when true, onCreate shows the resume-play prompt, and a
     * purchased status also hides the bottom buy bar.
     */
    private boolean fromHistory;
    private CircleImageView teacherAvatar;
    private LinearLayout bottomLayout;
    private List<Fragment> fragments;
    private static final String TAG = "ViewPagerParallax";
    private String[] pendingPermissions;
    /**
     * Parsed as-is into the ACTION_CALL data URI by callPhone.
     */
    private String phoneNumber = "";
    public static final String EXTRA_FROM_HISTORY = "from_history";
    public static final String EXTRA_CAN_SHARE = "can_share";
    /**
     * Sent as the pay type of the buyScoreItem request in payOrBuy, whose reply decides whether
     * the voucher prompt appears.
     */
    public static final String PAY_TYPE_DISCOUNT = "d";
    /**
     * Bundle keys written by errorListener; errorHandler reads only the message key, so the stored
     * code is carried but not shown.
     */
    protected static final String KEY_ERROR_MESSAGE = "ERRORMESSAGE";
    protected static final String KEY_ERROR_CODE = "ERRORCODE";
    /**
     * Voucher balance from the buyScoreItem reply; a value that is non-empty and not "0" leads to
     * dialog 5, which prints it.
     */
    private String score;
    private ImageView topImage;
    private RelativeLayout parentLayout;
    private FontTextView collapseText;
    /**
     * Computed at the top of updateBuyButton; later compared by string equality with the free_buy
     * text to decide whether the VIP button appears.
     */
    private String priceText;
    /**
     * 0 is the hidden state of the toolbar title and small share icon, pushed down by
     * headerOffset; the code uses STATE_NORMAL + 1 for the shown state.
     */
    public static final int STATE_NORMAL = 0;
    /**
     * Last state applied to each view, so the animate methods start a new animation only when the
     * state really changes instead of on every scroll callback.
     */
    private int titleState = STATE_NORMAL;
    private int shareState = STATE_NORMAL;
    private RelativeLayout shareLayout;
    /**
     * Indices for showPromptDialog; indices 1, 2 and 3 (already bought, not enough beans, not
     * bought) are passed as bare literals.
     */
    public static final int DIALOG_RESUME_PLAY = 4;
    public static final int DIALOG_COUPON = 5;
    public static final int DIALOG_NOTICE = 6;

    /**
     * Set true only when checkFid answers 200 and cleared at the start of updateBuyButton; when
     * true, the pay button jumps to the study center instead of buying.
     */
    private boolean purchased = false;
    /**
     * 46dp in pixels: the initial downward translation of the toolbar title and share icon, the
     * distance their animations move, and, with the status bar height, the scroll threshold that
     * switches them.
     */
    private int headerOffset;

    /**
     * From EXTRA_CAN_SHARE, defaulting to true; false hides both share icons at the end of
     * onCreate.
     */
    private boolean canShare = true;
    /**
     * Deserialized from the "videoinfo" extra and replaced whenever the catalog list reports a new
     * selection in onSortUpdated.
     */
    private VideoInfo videoInfo;
    // 标题数组
    private String[] tabTitles = new String[] { "目录", "详情" };
    /**
     * Set from the server text when payWithDiscount fails and shown by dialog 6.
     */
    private String errorMessage;
    /**
     * Chosen in buyVideo just before createDjInfo and read again inside its reply listener, so the
     * listener sees the value current when the reply arrives.
     */
    private String payType = "";
    private String pendingInfo = "";
    // 分享链接前缀
    private String shareUrlPrefix = "https://wapi.course-app.example/Webapp/Share.html?fid=";
    // 友盟分享Listener
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            share_media.getName();
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            if (ViewPagerParallax.this == null) {
                return;
            }
            ToastUtil.showToast(ViewPagerParallax.this,
                    share_media.getName() + getString(R.string.share_success));
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (ViewPagerParallax.this == null) {
                return;
            }
            ToastUtil.showToast(ViewPagerParallax.this,
                    share_media.getName() + getString(R.string.share_fail));
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            if (ViewPagerParallax.this == null) {
                return;
            }
            ToastUtil.showToast(ViewPagerParallax.this,
                    getString(R.string.share_cancel));
        }
    };

    // 网络请求失败时把错误信息交给errorHandler显示
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                // Message.obtain takes a message from the pool instead of allocating a new one;
                // what 1 tells errorHandler to read the text from the bundle.
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                message.what = 1;
                ErrorRespone respone = (ErrorRespone) error;
                // An empty server text is replaced by the generic http_error string so the toast
                // is never blank.
                if (!respone.getResult().equals("")) {
                    bundle.putString(KEY_ERROR_MESSAGE, respone.getResult());
                } else {
                    bundle.putString(KEY_ERROR_MESSAGE, getString(R.string.http_error));
                }
                bundle.putInt(KEY_ERROR_CODE, respone.getResultCode());
                message.setData(bundle);
                // Posting through errorHandler moves the toast to the thread whose Looper the
                // handler bound at construction, the main thread for this activity.
                errorHandler.sendMessage(message);
            } catch (ClassCastException e) {
                getString(R.string.http_error);
                // A non-ErrorRespone error falls back to what 2, for which errorHandler shows the
                // generic http_error text.
                errorHandler.sendEmptyMessage(2);
                e.printStackTrace();
            }
        }
    };

    /**
     * what 1 shows the bundled message, what 2 the generic network error text; any other what is
     * ignored.
     */
    protected Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what != 1) {
                if (what == 2) {
                    ToastUtil.showToast(ViewPagerParallax.this, getString(R.string.http_error));
                }
            } else {
                ToastUtil.showToast(ViewPagerParallax.this, msg.getData().getString(KEY_ERROR_MESSAGE));
            }
        }
    };

    private void subscribeTeacher() {
        // An empty login array means no logged-in user; otherwise element 0 is the identifier sent
        // with each request in this screen.
        final String[] info = AppManager.getInstance().getLoginInfo();
        if (info.length == 0) {
            // redirectToLogin finishes this screen, so nothing after the return runs for a
            // logged-out user.
            redirectToLogin();
            return;
        }
        // teacherInfo is only set by a successful loadTeacherInfo reply, so subscribing before it
        // arrives just shows the noteacher toast.
        if (teacherInfo == null) {
            ToastUtil.showToast(this,
                    getString(R.string.noteacher));
            return;
        }
        Response.Listener<ErrorRespone> listener = new Response.Listener<ErrorRespone>() {

            @Override
            public void onResponse(ErrorRespone response) {
                if (response.getResultCode() == 200) {
                    // The server's result text decides the new look: text equal to the followed
                    // string gives the subscribed style with the icon gone, any other text gives
                    // the subscribe style with the icon shown.
                    if (!response.getResult().equals(
                            getString(R.string.followed))) {
                        subscribeText.setText(getString(R.string.subscribe));
                        subscribeText
                                .setTextColor(getResources().getColor(R.color.title));
                        subscribeIcon.setVisibility(View.VISIBLE);
                        subscribeLayout
                                .setBackgroundResource(R.drawable.btn_videoinfo_dingyue);
                    } else {
                        subscribeText.setText(getString(R.string.subscribed));
                        subscribeText.setTextColor(getResources().getColor(
                                R.color.colorTextG1));
                        subscribeIcon.setVisibility(View.GONE);
                        subscribeLayout
                                .setBackgroundResource(R.drawable.btn_videoinfo_yidingyue);
                    }
                }
            }
        };
        // Sends the teacher id, the login identifier and "1"; failures go through errorListener.
        AppManager.getInstance()
                .getHttpHelper()
                .followAction(
                        teacherInfo.getTeacher().getId(),
                        info[0],
                        "1", listener, errorListener);
    }

    /**
     * Fetches an invite code first; only a 200 reply leads to the explain dialog, whose agree
     * button builds the link and asks for storage permission before the share panel opens.
     */
    private void shareVideo() {
        final String[] info = AppManager.getInstance().getLoginInfo();
        if (info.length == 0) {
            redirectToLogin();
            return;
        }
        Response.Listener<ErrorRespone> listener = new Response.Listener<ErrorRespone>() {

            @Override
            public void onResponse(ErrorRespone response) {
                if (response.getResultCode() == 200) {
                    AlertDialog dialog = new AlertDialog.Builder(ViewPagerParallax.this)
                            .setTitle(R.string.permission_explain_title)
                            .setMessage(R.string.permission_phone_state_explain)
                            .setPositiveButton("同意", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Example: fid "123" and invite result "ab" give
                                    // shareUrlPrefix followed by "123&a=ab".
                                    shareUrl = shareUrlPrefix
                                            + videoInfo.getFid() + "&a="
                                            + response.getResult();
                                    // requestPermissionWithExplain checks only the first entry, so
                                    // READ_EXTERNAL_STORAGE alone decides whether the share panel
                                    // opens at once or after the system grant.
                                    requestPermissionWithExplain(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, getString(R.string.permission_storage_explain_share));
                                }

                            })

                            .setNegativeButton("我再想想", new DialogInterface.OnClickListener() {

                                // Declining does nothing beyond closing the dialog; shareUrl keeps
                                // its previous value.
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }

                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {

                                }
                            }).show();


                } else {
                    // Non-200 replies show the server text as a toast.
                    ToastUtil.showToast(ViewPagerParallax.this,
                            response.getResult());
                }
            }
        };
        AppManager.getInstance()
                .getHttpHelper()
                .fetchInviteCode(info[0],
                        listener, errorListener);
    }

    /**
     * Chooses payType from price and user group, sends createDjInfo, and the reply routes to the
     * matching payment fragment or prompt.
     */
    private void buyVideo() {
        final String[] info = AppManager.getInstance().getLoginInfo();
        if (info.length == 0) {
            redirectToLogin();
            return;
        }
        Response.Listener listener = new Response.Listener<ErrorRespone>() {

            @Override
            public void onResponse(ErrorRespone response) {
                // Server text is toasted for every code except 1002, which instead shows the
                // already-bought prompt further down.
                if (!TextUtils.isEmpty(response.getResult())
                        && response.getResultCode() != 1002)
                    ToastUtil.showToast(ViewPagerParallax.this,
                            response.getResult());
                if (response.getResultCode() == 200) {
                    Intent intent = new Intent();
                    // On 200 the MYVIDEOSUCCESS broadcast goes out before any payment screen
                    // opens.
                    intent.setAction("MYVIDEOSUCCESS");
                    sendBroadcast(intent);
                    // Fragments started with startForResult use 9001 and carry a pay_type, and
                    // onActivityResult reacts to them; PaySelectFragment is started without a
                    // result, so returning from it does not reload the status here.
                    if (payType.equals("qfree")) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderinfo", response.getMes());
                        bundle.putString("pay_type", "qfree");
                        CreateFragmentActivity.startForResult(ViewPagerParallax.this,
                                PayResultFragment.class, bundle,
                                9001);
                    } else if (payType.equals("v2")) {
                        // For "v2", PaySelectFragment is used only when Allowpost is empty and
                        // Domain_dir is "1"; every other combination goes to PayResultFragment
                        // with "bean".
                        if (videoInfo.getAllowpost().equals("") && videoInfo.getDomain_dir().equals("1")) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("orderinfo",
                                    response.getMes());
                            CreateFragmentActivity.start(
                                    ViewPagerParallax.this,
                                    PaySelectFragment.class, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("orderinfo",
                                    response.getMes());
                            bundle.putString("pay_type", "bean");
                            CreateFragmentActivity.startForResult(ViewPagerParallax.this,
                                    PayResultFragment.class, bundle,
                                    9001);
                        }
                    } else if (payType.equals("vip")) {
                        // For "vip", Allowpost "15" or empty leaves the choice to Domain_dir ("1"
                        // gives PaySelectFragment); any other Allowpost gives PayResultFragment
                        // with "bean".
                        if (videoInfo.getAllowpost().equals("15") || videoInfo.getAllowpost().equals("")) {
                            if (videoInfo.getDomain_dir().equals("1")) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("orderinfo", response.getMes());
                                CreateFragmentActivity.start(ViewPagerParallax.this, PaySelectFragment.class, bundle);

                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("orderinfo",
                                        response.getMes());
                                bundle.putString("pay_type", "bean");
                                CreateFragmentActivity.startForResult(ViewPagerParallax.this,
                                        PayResultFragment.class, bundle,
                                        9001);
                            }
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("orderinfo",
                                    response.getMes());
                            bundle.putString("pay_type", "bean");
                            CreateFragmentActivity.startForResult(ViewPagerParallax.this,
                                    PayResultFragment.class, bundle,
                                    9001);
                        }
                    } else if (payType.equals("q")) {
                        // "q" always goes to PaySelectFragment and "b" always to PayResultFragment
                        // with "bean".
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderinfo", response.getMes());
                        CreateFragmentActivity.start(ViewPagerParallax.this, PaySelectFragment.class, bundle);
                    } else if (payType.equals("b")) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderinfo",
                                response.getMes());
                        bundle.putString("pay_type", "bean");
                        CreateFragmentActivity.startForResult(ViewPagerParallax.this,
                                PayResultFragment.class, bundle,
                                9001);
                    }
                } else if (response.getResultCode() == 7) {
                    // Code 7 opens the not-enough-beans prompt whose confirm leads to
                    // JifenFragment; code 1002 opens the already-bought prompt.
                    showPromptDialog(2);
                } else if (response.getResultCode() == 1002) {
                    showPromptDialog(1);
                }
            }
        };
        // Precedence: a non-empty Lowprice wins over everything, then group "10", then group "15",
        // then Domain_dir "1" gives "q", otherwise "b"; for example group "15", no Lowprice and
        // Domain_dir "1" yields "v2", not "q".
        UserInfo userInfo = AppManager.getInstance().getUserInfo();
        // 有限时价格
        if (!TextUtils.isEmpty(videoInfo.getLowprice()))
            payType = "qfree";
            // 如果当前用户为vip
        else if (userInfo.getGroupid().equals("10"))
            payType = "vip";
            // 如果为vip2
        else if (userInfo.getGroupid().equals("15"))
            payType = "v2";
        else if (videoInfo.getDomain_dir().equals("1")) {
            payType = "q";
        } else
            payType = "b";
        // The order request carries the login identifier, the device id from the global context,
        // fid, name, the fixed "video", the chosen payType and Lowprice.
        AppManager
                .getInstance()
                .getHttpHelper()
                .createDjInfo(
                        info[0],
                        DeviceHelper.getUdid(Constant.Global_Context),
                        videoInfo.getFid(),
                        videoInfo.getName(),
                        "video",
                        payType,
                        videoInfo.getLowprice(),
                        listener, errorListener);
    }

    private void requestSystemPermissions(String[] permissions) {
        // Request code 0 is the only one onRequestPermissionsResult acts on.
        ActivityCompat.requestPermissions(this, permissions, 0);
    }

    /**
     * Decides whether to offer the voucher discount before buying; every path ends in buyVideo,
     * payWithDiscount or a login redirect.
     */
    private void payOrBuy() {
        String groupid = AppManager.getInstance().getUserInfo().getGroupid();
        String allowpost = videoInfo.getAllowpost();
        // isSameGroup needs an exact match; isIncludeGroup is a plain substring test, so Allowpost
        // "10,15" with group "15" counts as included.
        boolean isSameGroup = !TextUtils.isEmpty(groupid) && TextUtils.equals(allowpost, groupid);
        boolean isIncludeGroup = !TextUtils.isEmpty(groupid) && !TextUtils.isEmpty(allowpost) && allowpost.contains(groupid);
        // needPay holds only with no Lowprice, a List_html that is non-empty and not "0", and
        // Domain_dir "1"; a limited-time price skips the voucher check entirely.
        boolean needPay = TextUtils.isEmpty(videoInfo.getLowprice()) && !TextUtils.isEmpty(videoInfo.getList_html())
                && !"0".equals(videoInfo.getList_html()) && videoInfo.getDomain_dir().equals("1");
        // Only users not covered by Allowpost who face a paid price get the voucher query;
        // everyone else goes straight to buyVideo.
        if (!isSameGroup && !isIncludeGroup && needPay) {
            final String[] info = AppManager.getInstance().getLoginInfo();
            if (info.length == 0) {
                redirectToLogin();
                return;
            }
            Response.Listener<ErrorRespone> listener = new Response.Listener<ErrorRespone>() {

                @Override
                public void onResponse(ErrorRespone response) {
                    if (response.getResultCode() == 200) {
                        // The score is kept in the field because dialog 5 prints it later as the
                        // voucher balance.
                        score = response.getScore() ;
                        // A missing or "0" balance, or any non-200 reply, falls back to buyVideo
                        // at the normal price.
                        if (!TextUtils.isEmpty(score) && !TextUtils.equals(score,"0")){
                            if (videoInfo.getDomain_dir().equals("1")){
                                // 显示优惠券
                                showPromptDialog(5);
                            }else{
                                buyVideo();
                            }
                        }else{
                            buyVideo();
                        }
                    } else {
                        buyVideo();
                    }
                }
            };
            // Sends PAY_TYPE_DISCOUNT together with the same item fields buyVideo uses.
            AppManager.getInstance().getHttpHelper().buyScoreItem(info[0], DeviceHelper.getUdid(Constant.Global_Context), videoInfo.getFid(),
                    videoInfo.getName(), "video", PAY_TYPE_DISCOUNT, videoInfo.getLowprice(),
                    listener, errorListener);
        } else {
            buyVideo();
        }
    }

    private void shareInfo() {
        // Relies on shareUrl having been filled by shareVideo; the title comes from the header
        // text view, not from videoInfo.
        shareWeb(shareUrl, titleText.getText().toString(), videoInfo.getLogo(),
                videoInfo.getDescrip());
    }

    /**
     * Re-logs in with the stored username and, only when the returned group differs from the local
     * one, saves the new record and redraws the buy buttons; failures are not reported since no
     * error listener is passed.
     */
    private void refreshUserInfo() {
        final UserInfo userInfo = AppManager.getInstance().getUserInfo();
        Response.Listener<LoginResult> listener = new Response.Listener<LoginResult>() {

            @Override
            public void onResponse(LoginResult result) {
                if (result.getResultCode() == 200) {
                    UserInfo user = result.getResult();
                    if (!TextUtils.equals(userInfo.getGroupid(),
                            user.getGroupid())) {
                        // The locally stored username and password are copied onto the fresh
                        // record before it is saved under "userinfos", so the saved record keeps
                        // them.
                        user.setUsername(userInfo.getUsername());
                        user.setPwd(userInfo.getPwd());
                        AppManager.getInstance().getPreferences()
                                .writeObject2(ViewPagerParallax.this, "userinfos", user);
                        updateBuyButton(user);
                    }
                }
            }
        };
        AppManager.getInstance().getHttpHelper().loginWithCode(userInfo.getUsername(), listener, null);
    }

    private void logout() {
        // Writes login_id "0" and broadcasts ACTION_LONG_OUT; called when checkFid answers code 1.
        AppManager.getInstance().getPreferences().putString("login_id", "0");
        sendBroadcast(new Intent("ACTION_LONG_OUT"));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void loadTeacherInfo() {
        // Fills the teacher card from fetchFollowTeacher; the reply arrives after setupViewPager
        // has put the list fragment at index 0, which the cast below relies on.
        Response.Listener<TeacherInfo> listener = new Response.Listener<TeacherInfo>() {

            @Override
            public void onResponse(TeacherInfo info) {
                if (info.getResultCode() == 200) {
                    teacherInfo = info;
                    if (teacherInfo == null)
                        return;
                    teacherLayout.setVisibility(View.VISIBLE);
                    ((VideoInfoListFragment) fragments.get(0))
                            .setTeacherInfo(teacherInfo);
                    authorText.setText(info.getTeacher().getName());
                    ImageUtils.loadImageWithPlaceholder(
                            ViewPagerParallax.this, info.getTeacher().getIcon(),
                            teacherAvatar, R.drawable.error);
                    String intro = info.getTeacher().getMes();
                    if (!TextUtils.isEmpty(intro)) {
                        // The intro is clipped to two lines with the "...更多>" suffix; the intro
                        // and collapse clicks in onClick toggle the full text.
                        introText.setLastChar("...更多>");
                        introText.setLineNum(2);
                        introText.setText(intro);
                    }
                    // getUser 0 means not subscribed: subscribe text, icon shown; any other value
                    // shows the subscribed style, the same two looks subscribeTeacher uses.
                    if (info.getUser() == 0) {
                        subscribeText.setText(getString(R.string.subscribe));
                        subscribeText
                                .setTextColor(getResources().getColor(R.color.title));
                        subscribeIcon.setVisibility(View.VISIBLE);
                        subscribeLayout
                                .setBackgroundResource(R.drawable.btn_videoinfo_dingyue);
                    } else {
                        subscribeText.setText(getString(R.string.subscribed));
                        subscribeText.setTextColor(getResources().getColor(
                                R.color.colorTextG1));
                        subscribeIcon.setVisibility(View.GONE);
                        subscribeLayout
                                .setBackgroundResource(R.drawable.btn_videoinfo_yidingyue);
                    }
                    // The student count is only written when positive, leaving the layout text for
                    // zero.
                    if (info.getNum() > 0) {
                        studentCountText.setText(String.format(
                                getString(R.string.buyclasspeople),
                                info.getNum()));
                    }
                } else if (info.getResultCode() == 3) {
                    // Result code 3 leaves the card hidden and only sets the intro to "暂无介绍".
                    introText.setText("暂无介绍");
                }
            }
        };
        // The query uses Metakeywords and "2".
        AppManager
                .getInstance()
                .getHttpHelper()
                .fetchFollowTeacher(videoInfo.getMetakeywords(), "2",
                        listener, errorListener);
    }

    /**
     * Derives the price label and then the buy and VIP button looks from the video's price fields
     * and the user's group, returning early for groups that get the item for free.
     */
    private void updateBuyButton(UserInfo userInfo) {
        // Cleared first; only a later checkFid reply of 200 sets it back to true.
        purchased = false;
        // 设置概述控件显示价格
        if (!TextUtils.isEmpty(videoInfo.getLowprice())) {
            // Label rules: a Lowprice uses yuanqg; List_html empty or "0" is free_buy; otherwise
            // List_html plus the yuan unit when Domain_dir is "1" or the bean unit otherwise, e.g.
            // "99" and "1" give "99" + yuan + " " + purchase.
            priceText = String.format(getString(R.string.yuanqg),
                    videoInfo.getLowprice());
        } else if (TextUtils.isEmpty(videoInfo.getList_html())
                || "0".equals(videoInfo.getList_html())) {
            priceText = getResources().getString(R.string.free_buy);
        } else {
            if (videoInfo.getDomain_dir().equals("1")) {
                priceText = videoInfo.getList_html() + getString(R.string.yuan) + " "
                        + getString(R.string.purchase);
            } else {
                priceText = videoInfo.getList_html() + getString(R.string.bean) + " "
                        + getString(R.string.purchase);
            }
        }
        payButton.setText(priceText);

        // Resets the pay button to a transparent background and title color before the branches
        // below restyle it.
        payButton.setBackgroundColor(0);
        payButton.setTextColor(getResources().getColor(R.color.title));

        // A null argument, as passed from loadBuyStatus, means the cached user from AppManager.
        if (userInfo == null)
            userInfo = AppManager.getInstance().getUserInfo();
        // A limited-time price or an empty Allowpost always gives the plain buy style with no VIP
        // button.
        if (!TextUtils.isEmpty(videoInfo.getLowprice())) {
            vipButton.setVisibility(View.GONE);
            payButton.setBackgroundResource(R.drawable.corners_goods_buy);
            payButton
                    .setTextColor(getResources().getColor(R.color.white));
        } else if (TextUtils.isEmpty(videoInfo.getAllowpost())) {
            vipButton.setVisibility(View.GONE);
            payButton.setBackgroundResource(R.drawable.corners_goods_buy);
            payButton
                    .setTextColor(getResources().getColor(R.color.white));
        } else if (videoInfo.getAllowpost().equals("15")) {
            // A user with no group falls through to the price check below; group "15" gets the
            // vip2 free label and returns early.
            if (userInfo == null || TextUtils.isEmpty(userInfo.getGroupid())) {

            } else if ("15".equals(userInfo.getGroupid())) {
                vipButton.setVisibility(View.GONE);
                payButton.setText(getResources().getString(R.string.vip2_buy_free));
                payButton.setBackgroundResource(R.drawable.gradient_eecda2_cf9f64_22);
                payButton
                        .setTextColor(getResources().getColor(R.color.white));
                return;
            }
            // The check works because priceText was set to exactly the free_buy text above; free
            // items never show the VIP button.
            if (priceText.equals(getResources().getString(R.string.free_buy))) {
                vipButton.setVisibility(View.GONE);
                payButton.setBackgroundResource(R.drawable.corners_goods_buy);
                payButton
                        .setTextColor(getResources().getColor(R.color.white));
            } else {
                vipButton.setVisibility(View.VISIBLE);
                vipButton.setBackgroundResource(R.drawable.corners_videoinfo_bottom_right);
                vipButton.setText(getString(R.string.vip2_free));
            }
        } else {

            // For any other Allowpost, group "15" gets the vip2 free label and group "10" the vip1
            // free label; other users reach the price check.
            if (userInfo == null || TextUtils.isEmpty(userInfo.getGroupid())) {

            } else if ("15".equals(userInfo.getGroupid())) {
                vipButton.setVisibility(View.GONE);
                payButton.setText(getResources().getString(R.string.vip2_buy_free));
                payButton.setBackgroundResource(R.drawable.gradient_eecda2_cf9f64_22);
                payButton
                        .setTextColor(getResources().getColor(R.color.white));
                return;
            } else if ("10".equals(userInfo.getGroupid())) {
                vipButton.setVisibility(View.GONE);
                payButton.setText(getResources().getString(R.string.vip1_buy_free));
                payButton.setBackgroundResource(R.drawable.corners_goods_buy);
                payButton
                        .setTextColor(getResources().getColor(R.color.white));
                return;
            }
            if (priceText.equals(getResources().getString(R.string.free_buy))) {
                vipButton.setVisibility(View.GONE);
                payButton.setBackgroundResource(R.drawable.corners_goods_buy);
                payButton
                        .setTextColor(getResources().getColor(R.color.white));
            } else {
                vipButton.setVisibility(View.VISIBLE);
                vipButton.setBackgroundResource(R.drawable.corners_videoinfo_rumen_bottom_right);
                vipButton.setText(getString(R.string.vip1_free));
            }
        }
    }

    /**
     * Returns quietly for logged-out users; the buttons then keep whatever look they already have.
     */
    private void loadBuyStatus() {
        final String[] info = AppManager.getInstance().getLoginInfo();
        if (info.length == 0)
            return;
        Response.Listener<ErrorRespone> listener = new Response.Listener<ErrorRespone>() {

            @Override
            public void onResponse(ErrorRespone response) {
                // A 200 reply marks the item as purchased, shows the go-watch label, and hides the
                // bottom bar when opened from the watch history.
                if (response.getResultCode() == 200) {
                    purchased = true;
                    vipButton.setVisibility(View.GONE);
                    payButton.setBackgroundResource(R.drawable.corners_goods_buy);
                    payButton
                            .setTextColor(getResources().getColor(R.color.white));
                    payButton.setText(getString(R.string.buyed_class_jump_watch));
                    if (fromHistory){
                        bottomLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Code 1 logs the user out locally and toasts the server text; every non-200
                    // reply then redraws the buttons from the price rules.
                    if (response.getResultCode() == 1) {
                        logout();
                        ToastUtil.showToast(ViewPagerParallax.this,
                                response.getResult());
                    }
                    updateBuyButton(null);
                }
                // Runs after either branch, so a changed user group can redraw the buttons once
                // more through updateBuyButton.
                refreshUserInfo();
            }
        };
        AppManager
                .getInstance()
                .getHttpHelper()
                .checkFid(info[0],
                        DeviceHelper.getUdid(Constant.Global_Context), videoInfo.getFid(),
                        listener, errorListener);
    }

    /**
     * Binds header image, titles and click listeners for the current videoInfo and starts the
     * teacher and buy-status requests; it runs again on each onSortUpdated, so each selection
     * repeats both requests.
     */
    private void bindVideoInfo() {
        if (null != videoInfo.getDomain() ) {
            // Both Glide callbacks return false, so Glide handles the image and errors in its
            // default way.
            ImageUtils.loadScreenWidthImage(ViewPagerParallax.this,
                    videoInfo.getDomain(), topImage, new RequestListener<String, GlideDrawable>() {


                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    });
        }


        if (!TextUtils.isEmpty(videoInfo.getName()))
            titleText.setText(videoInfo.getName());

        if (!TextUtils.isEmpty(videoInfo.getName()))
            toolbarTitleText.setText(videoInfo.getName());
        payButton.setOnClickListener(this);
        vipButton.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        shareButton2.setOnClickListener(this);
        introText.setOnClickListener(this);
        subscribeLayout.setOnClickListener(this);
        collapseText.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        // The "info" extra equal to "video" hides the bottom buy bar.
        if (getIntent().getStringExtra("info") != null && getIntent().getStringExtra("info").equals("video")){
            bottomLayout.setVisibility(View.GONE);

        }
        loadTeacherInfo();
        loadBuyStatus();
    }

    private void initViewPager() {
        ViewPager vp = (ViewPager) findViewById(R.id.viewpager);

        setupViewPager(vp);
    }

    /**
     * Builds the two pages in fixed order, catalog list at index 0 and detail page at index 1,
     * matching tabTitles; other code reads index 0 as the list fragment.
     */
    private void setupViewPager(ViewPager viewPager) {
        fragments = new ArrayList<>();
        VideoInfoListFragment videoInfoListFragment = new VideoInfoListFragment();
        VideoInfosFragment videoInfosFragment = VideoInfosFragment.newInstance(videoInfo);
        // Without a Domain, binding waits for the list fragment's onSortUpdated to supply the
        // video; with one, binding happens now.
        if (videoInfo.getDomain() == null) {
            videoInfoListFragment.setItemCallback(new VideoInfoListFragment.ItemCallback() {
                @Override
                public void onDataChanged() {

                }

                @Override
                public void onSortUpdated(VideoInfo video) {
                    // 切换视频时保留原有的限时价格
                    String price = "";
                    // The previous Lowprice is carried over onto the new video: current "9.9" and
                    // a newly selected video give a new videoInfo whose Lowprice is "9.9", even if
                    // it had its own.
                    if (!TextUtils.isEmpty(videoInfo.getLowprice())) {
                        price = videoInfo.getLowprice();
                    }
                    videoInfo = video;
                    if (!TextUtils.isEmpty(price))
                        videoInfo.setLowprice(price);
                    bindVideoInfo();
                    // After rebinding, the detail page loads the new video's Bencandy_html.
                    videoInfosFragment.loadUrl(videoInfo.getBencandy_html());
                }
            });
        } else {
            bindVideoInfo();
        }

        fragments.add(videoInfoListFragment);
        fragments.add(videoInfosFragment);

        viewPager.setAdapter(new HomapageAdapter(getSupportFragmentManager(),
                fragments, tabTitles));
        // 将ViewPager 和 TabLayout 相互关联起来，这样ViewPager 根据 TabLayout的选中项
        // 切换对应的页面，同时，ViewPager 页面的切换也会反映到TabLayout的选中标签上。
        tab.setupWithViewPager(viewPager);
    }

    /**
     * Status bar height, added to headerOffset to form the scroll threshold in the offset
     * listener.
     */
    private int statusBarHeight;

    /**
     * Switches the small share icon between hidden and shown; it starts translated down by
     * headerOffset, so the shown state moves it up by headerOffset while fading in, and fillAfter
     * keeps the end position.
     */
    private void animateShareButton(int state) {
        if (shareState == state)
            return;
        shareState = state;
        shareButton.clearAnimation();
        AnimationSet set = new AnimationSet(true);
        float fromX = 0;
        float toX = 0;
        // Example with headerOffset 138px (46dp at 3x): showing runs from 0 to -138, which cancels
        // the initial translation of 138; hiding runs from -138 back to 0 while fading out.
        float fromY = shareState == STATE_NORMAL ? -headerOffset : 0;
        float toY = shareState == STATE_NORMAL ? 0 : -headerOffset;
        TranslateAnimation translateAnimation = new TranslateAnimation(
                fromX, toX, fromY, toY);
        float fromAlpha = shareState == STATE_NORMAL ? 1.0f : 0.0f;
        float toAlpha = shareState == STATE_NORMAL ? 0.0f : 1.0f;
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        set.setDuration(300);
        set.setFillAfter(true);
        shareButton.startAnimation(set);
    }

    /**
     * Same hide/show animation as animateShareButton, applied to the toolbar title with its own
     * state field.
     */
    private void animateToolbarTitle(int state) {
        if (titleState == state)
            return;
        titleState = state;
        toolbarTitleText.clearAnimation();
        AnimationSet set = new AnimationSet(true);
        float fromX = 0;
        float toX = 0;
        float fromY = titleState == STATE_NORMAL ? -headerOffset : 0;
        float toY = titleState == STATE_NORMAL ? 0 : -headerOffset;
        TranslateAnimation translateAnimation = new TranslateAnimation(
                fromX, toX, fromY, toY);
        float fromAlpha = titleState == STATE_NORMAL ? 1.0f : 0.0f;
        float toAlpha = titleState == STATE_NORMAL ? 0.0f : 1.0f;
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        set.setDuration(300);
        set.setFillAfter(true);
        toolbarTitleText.startAnimation(set);
    }

    @SuppressLint("MissingPermission")
    private void callPhone() {
        // ACTION_CALL needs the CALL_PHONE permission, so this is only reached after
        // requestPermissionWithExplain or onRequestPermissionsResult sees it granted.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse(phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Places the discounted order through buyDj; success opens the payment result with pay_type
     * "d", failure shows the server text in dialog 6.
     */
    private void payWithDiscount() {
        final String[] info = AppManager.getInstance().getLoginInfo();
        if (info.length == 0) {
            redirectToLogin();
            return;
        }
        Response.Listener<ErrorRespone> listener = new Response.Listener<ErrorRespone>() {

            @Override
            public void onResponse(ErrorRespone respone) {
                if (respone.getResultCode() == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderinfo", respone.getMes());
                    bundle.putString("pay_type", "d");
                    CreateFragmentActivity.startForResult(ViewPagerParallax.this,
                            PayResultFragment.class, bundle,
                            9001);
                    // This screen finishes right after starting the payment result, so it does not
                    // stay to receive the 9001 result.
                    finish();
                } else {
                    errorMessage = respone.getResult();
                    showPromptDialog(DIALOG_NOTICE);
                }
            }
        };

        AppManager.getInstance().getHttpHelper().buyDj(info[0], DeviceHelper.getUdid(Constant.Global_Context), videoInfo.getFid(), videoInfo.getName(), listener,
                errorListener);
    }

    /**
     * 转换颜色  透明度 使用  0--1.0f
     */
    public int blendColor(int colour1, float translation) {
        // Keeps RGB and scales only alpha: an opaque color (alpha 255) with 0.5 gives alpha 127,
        // since the cast truncates 127.5.
        int red1 = Color.red(colour1);
        int green1 = Color.green(colour1);
        int blue1 = Color.blue(colour1);
        int alpha = Color.alpha(colour1);
        int alpha1 = (int) ((float) alpha * translation);
        int result = Color.argb(alpha1, red1, green1, blue1);
        return result;
    }

    public void requestPermissionWithExplain(final String[] permissions, String message) {
        // Only permissions[0] decides every branch; a granted CALL_PHONE calls, any other granted
        // first permission opens the share panel.
        pendingPermissions = permissions;
        if (ContextCompat.checkSelfPermission(this,
                permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            // Below API 23 permissions are granted at install time, so the not-granted branch only
            // acts on 23 and above.
            if (Build.VERSION.SDK_INT >= 23) {
                // When the system says a rationale is due, the explain dialog runs first and the
                // request starts only on OK; cancel does nothing.
                if (this.shouldShowRequestPermissionRationale(
                        permissions[0])) {
                    new AlertDialog.Builder(this)
                            .setMessage(message)
                            .setPositiveButton(getString(android.R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            requestSystemPermissions(permissions);
                                        }
                                    })
                            .setNegativeButton(getString(android.R.string.cancel),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                        }
                                    }).show();
                } else {
                    requestSystemPermissions(permissions);
                }
            }
        } else {
            if (permissions[0].equals(Manifest.permission.CALL_PHONE))
                callPhone();
            else
                shareInfo();
        }
    }

    /**
     * Shows the login-needed toast, opens the login screen and finishes this one, so callers
     * return right after.
     */
    public void redirectToLogin() {
        ToastUtil.showToast(ViewPagerParallax.this,
                getString(R.string.loginedsubscribe));
        CreateFragmentActivity.start(ViewPagerParallax.this, LoginPinFragment.class, null);
        finish();
    }



    /**
     * Purchased shows the already-bought prompt (go watch), otherwise the not-bought prompt whose
     * confirm runs payOrBuy.
     */
    public void showBuyStatusDialog() {
        if (purchased)
            showPromptDialog(1);
        else
            showPromptDialog(3);

    }

    public void shareWeb(String shareUrl, String shareTitle, String Logo,
                         String shareContentText) {
        // The logo becomes the thumbnail and the panel offers six platforms; outcomes reach
        // shareListener.
        UMImage image = new UMImage(this, Logo);
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(shareTitle);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(shareContentText);//描述
        new ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.DINGTALK)
                .setCallback(shareListener)
                .open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 9002 result from a 9001 payment screen refreshes things: the list reloads after
        // its login check, buy status is fetched again and the already-bought prompt appears.
        if (resultCode == 9002 && requestCode == 9001) {
            Fragment fragment = fragments.get(0);
            if (fragment instanceof VideoInfoListFragment)
                ((VideoInfoListFragment) fragment).checkLoginThenLoad();
            // 购买后刷新购买状态
            loadBuyStatus();
            showPromptDialog(1);
        }
        // Every result is also forwarded to the share SDK so its callbacks can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the exit animation to every finish of this screen, including those in
        // redirectToLogin and the dialogs.
        overridePendingTransition(0, R.anim.amin_activity_out);
    }

    /**
     * Builds a reusable prompt from one layout; the index picks its texts and what the confirm and
     * cancel buttons do.
     */
    public void showPromptDialog(int index) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create(); // 创建提示对话框
        // The dialog is shown before its window content is replaced, since an AlertDialog sets up
        // its own content on show and would overwrite an earlier setContentView.
        dialog.show(); // 显示
        dialog.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(this); // 获取inflater
        View inputDialog = inflater.inflate(R.layout.dialog_class_common, null); // 加载我们自定义的布局
        TextView titleTv = (FontTextView) inputDialog.findViewById(R.id.dialog_title);
        TextView contentTv = (FontTextView) inputDialog.findViewById(R.id.dialog_content);
        TextView cancelTv = (FontTextView) inputDialog.findViewById(R.id.dialog_cancel_text);
        TextView okTv = (FontTextView) inputDialog.findViewById(R.id.dialog_ok_text);
        RelativeLayout cancelLayout = (RelativeLayout) inputDialog.findViewById(R.id.rl_dialog_cancel);
        RelativeLayout cancel = (RelativeLayout) inputDialog.findViewById(R.id.dialog_cancel);
        RelativeLayout ok = (RelativeLayout) inputDialog.findViewById(R.id.dialog_ok);
        if (index == 1) {
            titleTv.setText(getString(R.string.had_buy_class));
            contentTv.setText(getString(R.string.is_jump_class_watch));
            cancelTv.setText(getString(R.string.updatinglater));
            okTv.setText(getString(R.string.jump_watch));
        } else if (index == 2) {
            titleTv.setText(getString(R.string.bean_count_not_enough));
            contentTv.setText(getString(R.string.is_jump_jifen_buy));
            cancelTv.setText(getString(R.string.updatinglater));
            okTv.setText(getString(R.string.jump_recharge));
        } else if (index == 3) {
            titleTv.setText(getString(R.string.not_buy_class));
            contentTv.setText(getString(R.string.is_buy_study));
            cancelTv.setText(getString(R.string.updatinglater));
            okTv.setText(getString(R.string.buy_class));
        } else if (index == 4) {
            titleTv.setText("继续上一次播放");
            contentTv.setText("是否继续上一次播放");
            cancelTv.setText("以后再说");
            okTv.setText("现在播放");
        } else if (index == 5) {
            titleTv.setText("代金券购买");
            // List_html is parsed as BigDecimal and multiplied by 0.9: "99" gives "89.1", "100.00"
            // gives "90.000" because the scales add; payOrBuy only reaches this index when
            // List_html is non-empty and not "0", and a non-numeric value would throw
            // NumberFormatException here.
            BigDecimal price = new BigDecimal(videoInfo.getList_html());
            contentTv.setText(String.format("9折优惠%s元",price.multiply(new BigDecimal("0.9")).toString()) + "\n" + String.format("代金券余额:%s元",score));
            cancelTv.setText("原价支付");
            okTv.setText("立即购买");
        } else if (index == 6){

            titleTv.setText("提示");
            contentTv.setText(errorMessage);
            // Dialog 6 is message-only: the cancel area is hidden and confirm just closes it.
            cancelLayout.setVisibility(View.GONE);
            okTv.setText("确定");
        }
        final int finalIndex = index;
        Window dialogWindow = dialog.getWindow(); // 窗口
        dialogWindow.setBackgroundDrawableResource(R.drawable.corners_dialog_common_background);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Fixed 280dp width with wrapping height.
        lp.width = DeviceHelper.dpToPxIfActive(this,
                280.0F);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp); // 设置内容大小
        dialogWindow.setContentView(inputDialog);
        // 取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the voucher prompt, cancel means paying the original price through buyVideo
                // before closing.
                if (finalIndex == 5){
                    buyVideo();
                }
                dialog.dismiss();
            }
        });
        // 确定
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes first; index 1 broadcasts ACTION_TWO_STUDY_CENTER and finishes
                // all activities, 2 opens JifenFragment, 3 runs payOrBuy, 4 resumes playback in
                // the list fragment, 5 pays with the voucher.
                dialog.dismiss();
                if (finalIndex == 1) {
                    Intent intent = new Intent();
                    intent.setAction("ACTION_TWO_STUDY_CENTER");
                    sendBroadcast(intent);
                    AppManager.getInstance().getActivityManager().finishAllActivities();
                    finish();
                } else if (finalIndex == 2) {
                    CreateFragmentActivity.start(ViewPagerParallax.this, JifenFragment.class, null);
                } else if (finalIndex == 3) {
                    payOrBuy();
                } else if (finalIndex == 4){
                    Fragment fragment = fragments.get(0);
                    if (fragment instanceof VideoInfoListFragment) {
                        ((VideoInfoListFragment) fragment).openHistoryVideo(videoInfo);
                    }
                }else if (finalIndex == 5){
                    payWithDiscount();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // Expanding and collapsing the intro only work once the teacher has loaded, and each
            // is ignored when the intro is already in that state.
            case R.id.jieshao:
                if (teacherInfo == null)
                    return;
                if (introText.isShow())
                    return;
                introText.setShow(true);
                collapseText.setVisibility(View.VISIBLE);
                break;
            case R.id.shouqi:
                if (teacherInfo == null)
                    return;
                if (!introText.isShow())
                    return;
                introText.setShow(false);
                collapseText.setVisibility(View.GONE);
                break;
            case R.id.ll_dingyue:
                subscribeTeacher();
                break;
            case R.id.btn_vip:
                // Logged-out users are sent to login and this screen closes; otherwise a web page
                // fragment opens with the display name (truename if non-empty, else username), the
                // icon path and the group id.
                String[] loginInfo = AppManager.getInstance().getLoginInfo();
                if (loginInfo.length == 0) {
                    CreateFragmentActivity.start(this, LoginPinFragment.class, null);
                    finish();
                } else {
                    UserInfo user = AppManager.getInstance().getUserInfo();
                    Bundle vipBundle = new Bundle();
                    String truename = user.getTruename();
                    String username = user.getUsername();
                    vipBundle.putSerializable(
                            "webdata",
                            "https://wapi.course-app.example/Webapp/Get-vip-test.html?" + "username="
                                    + (!truename.equals("") ? truename : username) + "&icon="
                                    + "https://wapi.course-app.example/img/" + user.getIcon() + "&groupid=" + user.getGroupid());
                    CreateFragmentActivity.start(this,
                            ZiXunInforFragment.class, vipBundle);
                }
                break;
            case R.id.rl_shares:
                // The large share area only reacts while the small share icon is shown; with no
                // break, a click that passes falls through to the shares2 case.
                if (shareState != STATE_NORMAL + 1)
                    return;
            case R.id.shares2:
                // Sharing needs both name and description, since they become the share title and
                // text.
                if (videoInfo.getName() == null || videoInfo.getDescrip() == null)
                    return;
                shareVideo();
                break;
            case R.id.btn_pay:
                // A purchased item jumps to the study center through the same broadcast and
                // close-all steps as dialog 1's confirm.
                if (purchased) {
                    Intent intent = new Intent();
                    intent.setAction("ACTION_TWO_STUDY_CENTER");
                    sendBroadcast(intent);
                    AppManager.getInstance().getActivityManager().finishAllActivities();
                    finish();
                    return;
                }
                payOrBuy();
                break;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_four);

        Intent intent = getIntent();
        // Extras are read before initViewPager because setupViewPager and bindVideoInfo use
        // videoInfo straight away.
        videoInfo = (VideoInfo) intent.getSerializableExtra("videoinfo");
        fromHistory = intent.getBooleanExtra(EXTRA_FROM_HISTORY, false);

        canShare = intent.getBooleanExtra(EXTRA_CAN_SHARE, true);

        tab = (TabLayout) findViewById(R.id.tab);
        teacherLayout = (LinearLayout) findViewById(R.id.ll3);
        authorText = (FontTextView) findViewById(R.id.tv_author);
        teacherLayout.setVisibility(View.GONE);
        tab.setTabTextColors(getResources().getColor(R.color.colorTextG2),
                getResources().getColor(R.color.black));
        tab.setSelectedTabIndicatorColor(getResources().getColor(R.color.title));
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.cl);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        toolbarTitleText = (FontTextView) findViewById(R.id.et_url);
        backIcon = (ImageView) findViewById(R.id.img_back);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        collapseText = (FontTextView)findViewById((R.id.shouqi));

        // 加载toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar starts empty and uses the touming color; the offset listener blends its
        // background in as the header collapses.
        toolbar.setTitle("");
        toolbar.setBackgroundColor(getResources().getColor(R.color.touming));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        topImage = (ImageView) findViewById(R.id.top_img);
        teacherAvatar = (CircleImageView) findViewById(R.id.img);
        titleText = (FontTextView) findViewById(R.id.title);
        parentLayout = (RelativeLayout)findViewById(R.id.rl_parent);
        studentCountText = (FontTextView) findViewById(R.id.num);
        introText = (SymbolTextView) findViewById(R.id.jieshao);
        subscribeLayout = (LinearLayout) findViewById(R.id.ll_dingyue);
        subscribeText = (FontTextView) findViewById(R.id.tv_dingyue);
        subscribeIcon = (ImageView)findViewById(R.id.img_dingyue);
        payButton = (FontButton) findViewById(R.id.btn_pay);
        shareButton = (ImageView) findViewById(R.id.shares);

        shareButton2 = (ImageView) findViewById(R.id.shares2);
        shareLayout = (RelativeLayout)findViewById(R.id.rl_shares);
        bottomLayout = (LinearLayout)findViewById(R.id.ll_bottom);
        vipButton = (FontButton)findViewById(R.id.btn_vip);
        // Title and small share icon start pushed down by headerOffset, the hidden position the
        // animate methods expect for STATE_NORMAL.
        headerOffset = DeviceHelper.dpToPxIfActive(this,
                46.0F);
        toolbarTitleText.setTranslationY(headerOffset);
        shareButton.setTranslationY(headerOffset);
        statusBarHeight = DeviceHelper.getStatusBarHeightIfPresent(this);

        // Runs after every view is found, since bindVideoInfo may run inside it and touches those
        // views.
        initViewPager();

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // scale = |offset| / (header height - 50dp), capped at 1: with a 600px image and
                // 150px for 50dp, offset -225 gives 0.5, so the toolbar shows color_search at half
                // its alpha.
                float v = verticalOffset * 1.0f;
                float scale = (float) Math.abs(v) / (topImage.getHeight() - DeviceHelper.dpToPxIfActive(ViewPagerParallax.this, 50.0F));
                toolbar.setBackgroundColor(blendColor(getResources().getColor(R.color.color_search), scale > 1.0f ? 1.0f : scale));
                parentLayout.setBackgroundColor(blendColor(getResources().getColor(R.color.color_search), scale > 1.0f ? 1.0f : scale));

                // The back button stays opaque with a white icon for the first half of that range;
                // past it, e.g. offset -315 with half range 225 gives backScale 0.4, so alpha 0.6
                // and a black icon at 0.4 of its alpha.
                if (Math.abs(v) <= (topImage.getHeight() - DeviceHelper.dpToPxIfActive(ViewPagerParallax.this, 50.0F)) / 2) {
                    backLayout.setAlpha(1.0f);
                    backIcon.setColorFilter(Color.argb(255, 255, 255, 255));
                } else {
                    float backScale = (Math.abs(v) - (topImage.getHeight() - DeviceHelper.dpToPxIfActive(ViewPagerParallax.this, 50.0F)) / 2) / ((topImage.getHeight() - DeviceHelper.dpToPxIfActive(ViewPagerParallax.this, 50.0F)) / 2);
                    backLayout.setAlpha(backScale > 1 ? 0 : 1 - backScale);
                    backIcon.setColorFilter(blendColor(getResources().getColor(R.color.black), backScale > 1.0f ? 1.0f : backScale));
                }

                // Once the big title's bottom edge in the window rises above the toolbar band
                // (headerOffset plus status bar), the toolbar title is shown; otherwise it is
                // hidden.
                int[] location0 = new int[2];
                titleText.getLocationInWindow(location0);
                int y = location0[1];
                int height = titleText.getHeight();
                if (y + height > headerOffset + statusBarHeight) {
                    animateToolbarTitle(STATE_NORMAL);
                } else {
                    animateToolbarTitle(STATE_NORMAL + 1);
                }
                // Same test for the large share icon, which swaps in the small toolbar share icon.
                int[] location1 = new int[2];
                shareButton2.getLocationInWindow(location1);
                int y1 = location1[1];
                int height1 = shareButton2.getHeight();
                if (y1 + height1 > headerOffset + statusBarHeight) {
                    animateShareButton(STATE_NORMAL);
                } else {
                    animateShareButton(STATE_NORMAL + 1);
                }
            }
        });
        // 如果是从观看记录跳转的就弹出弹窗,选择继续播放或放弃
        if (fromHistory)
            showPromptDialog(DIALOG_RESUME_PLAY);
        // Hides both share icons when the caller disallowed sharing.
        if (!canShare) {
            shareButton.setVisibility(View.GONE);
            shareButton2.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shown with the subscribe style and hidden with the subscribed style by both loadTeacherInfo
     * and subscribeTeacher.
     */
    private ImageView subscribeIcon;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only request code 0 from requestSystemPermissions and checks only the first
        // result; a grant continues the same way as the already-granted path, a denial does
        // nothing.
        if (requestCode == 0) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissions[0].equals(Manifest.permission.CALL_PHONE))
                    callPhone();
                else
                    shareInfo();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
