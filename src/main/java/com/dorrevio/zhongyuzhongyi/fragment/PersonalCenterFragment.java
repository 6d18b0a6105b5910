/*
 * Builds the personal-center screen: a header with avatar, name, VIP badge and voucher balance, a
 * VIP card, three grids of menu entries and a logout button. loadData fills the header from the
 * stored "login_id" flag and the UserInfo read under "userinfos", and refreshVoucherBalance asks
 * the server for the balance. UpdateReceiver is registered in afterCreate and unregistered in
 * onDestroy, and repaints parts of the header when other screens broadcast changes. Grid clicks
 * are routed by matching each item's text against string resources, and most entries open
 * LoginPinFragment instead when the flag is not "1". Updates run from checkForUpdate to
 * showVersionDialog, then to onActivityResult with request code 2, which may pass through the
 * install-permission check before DownLoadService is started with apkUrl.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.RefreshScrollView;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.adapter.PersonalCenterAdapter;
import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.CheckUpdate;
import com.dorrevio.zhongyuzhongyi.model.PersonalCenterModel;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.service.DownLoadService;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.CircleImageView;
import com.dorrevio.zhongyuzhongyi.widget.FontButton;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.GridViewForScrollView;
import com.dorrevio.zhongyuzhongyi.widget.ShadowGroup;
import com.dorrevio.zhongyuzhongyi.widget.floatingActionButton.FloatingButtonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * userInfo and errorListener are used here but not declared in this class, so they come from
 * NewBaseFragment or a class above it. The base class also drives the getLayoutId, afterCreate,
 * initViews, loadData and setListeners hooks overridden below.
 */
public class PersonalCenterFragment extends NewBaseFragment implements View.OnClickListener {

    private static final String TAG3 = "PersonalCenterFragment";
    /**
     * Cached copy of the stored "login_id" value, where "1" is treated as logged in. loadData sets
     * it, onClick re-reads it on every click and logout forces it to "0". The grid listeners read
     * only this cached copy, so loadData must have run before any grid item can be clicked.
     */
    private String loginState;
    /**
     * afterCreate adds these action strings to the receiver's filter, and onReceive compares them
     * with equals, so senders must use exactly these values.
     */
    public static final String ACTION_UPDATE_AVATAR = "action_update_avatar";
    public static final String ACTION_UPDATE_NAME = "action_update_name";
    public static final String ACTION_UPDATE_VIP = "action_update_vip";
    public static final String ACTION_SIGN_UPDATE_BIANDOU = "action_sign_update_biandou";
    public static final String ACTION_SHOP_UPDATE_BIANDOU = "action_shop_update_biandou";
    public static final String ACTION_VIDEO_UPDATE_BIANDOU = "action_video_update_biandou";
    /*退出登录的广播*/
    public static final String ACTION_LONG_OUT = "ACTION_LONG_OUT";
    /*跳转“专项关注”*/
    public static final String ACTION_JUMP_FOCUS = "action_jump_focus";
    /*刷新代金券余额的广播*/
    public static final String ACTION_VOUCHER = "action_voucher";
    private RefreshScrollView scrollView;
    private LinearLayout contentLayout;
    private FontTextView usernameView;
    //vip等级
    private ImageView vipLevelView;
    //绑定上级
    private ImageView inviteView;
    //代金券余额
    private TextView voucherBalanceView;
    private CircleImageView avatarView;
    private ImageView editorButton;
    private RelativeLayout vipCardLayout;
    private FontButton vipOpenButton;
    private GridViewForScrollView primaryGrid;
    private GridViewForScrollView secondaryGrid;
    private GridViewForScrollView tertiaryGrid;
    private PersonalCenterAdapter primaryAdapter;
    private PersonalCenterAdapter secondaryAdapter;
    private PersonalCenterAdapter tertiaryAdapter;
    private RelativeLayout shadowContainer;
    private RelativeLayout shadowLayout;
    private LinearLayout shadowView;
    private FontButton loginOutButton;
    /**
     * Latest UserInfo snapshot from the "userinfos" store. loadData and the avatar, name and VIP
     * branches of UpdateReceiver reload it, so between those reads it can differ from what the
     * store holds.
     */
    private UserInfo userInfo4;
    /**
     * Backing lists for the three grids. initMenuItems only appends to these field lists, so
     * calling it a second time would show every entry twice.
     */
    private List<PersonalCenterModel> primaryItems = new ArrayList<>();
    private List<PersonalCenterModel> secondaryItems = new ArrayList<>();
    private List<PersonalCenterModel> tertiaryItems = new ArrayList<>();

    /**
     * Installed version code sent with the update request. It stays 0 if the package lookup in
     * checkForUpdate has never succeeded.
     */
    private int versionCode;
    /**
     * Download address taken in onActivityResult from the CheckUpdate the version dialog returns.
     * It must be set before startDownloadService runs, which passes it on as the "apkUrl" extra.
     */
    private String apkUrl;
    /**
     * Kept so onDestroy can unregister the same instance that afterCreate registered; it is null
     * until afterCreate runs.
     */
    private UpdateReceiver updateReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_center;
    }

    /**
     * 开启后台下载服务
     */
    private void startDownloadService() {
        // When the fragment is detached, getActivity() would be null, so the start is skipped and
        // that download request is dropped without any message.
        if (getActivity() != null && isAdded()) {
            Intent intent = new Intent(getActivity(), DownLoadService.class);
            intent.putExtra("apkUrl", apkUrl);
            // Android 8.0新特性service限制，开启前台服务
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A service started this way must call startForeground shortly after it starts, or
                // the system stops it; that duty falls to DownLoadService.
                getActivity().startForegroundService(intent);
            } else {
                getActivity().startService(intent);
            }
        }
    }

    /**
     * 刷新代金券余额。
     */
    private void refreshVoucherBalance() {
        // An empty array means no login is stored. The method then returns without a request, and
        // the balance view keeps whatever visibility it already had.
        String[] pwdUserName = AppManager.getInstance().getLoginInfo();
        if (pwdUserName.length == 0) {
            return;
        }
        Response.Listener listener = new Response.Listener<ErrorRespone>() {
            @Override
            public void onResponse(ErrorRespone response) {
                // The response can arrive after the user has left the screen; touching views or
                // getResources() on a detached fragment would fail, so the callback returns first.
                if (isNotAttached()) return;
                if (response.getResultCode() == 200) {
                    String score = response.getScore();
                    // The balance shows only for a non-empty score that is not the exact text "0".
                    // For example "35" is formatted into voucher_balance_personal_center and
                    // shown, while "" or "0" hides the line. The test compares strings, so a value
                    // such as "0.00" would still be shown.
                    if (!TextUtils.isEmpty(score) && !TextUtils.equals("0", score)) {
                        voucherBalanceView.setText(getResources().getString(R.string.voucher_balance_personal_center, score));
                        voucherBalanceView.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE keeps the header's space reserved, so the
                        // layout does not shift when the balance appears or disappears.
                        voucherBalanceView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    voucherBalanceView.setVisibility(View.INVISIBLE);
                }
            }
        };
        // Only the first element of the stored login info goes into the request, together with the
        // device id and fixed arguments. Responses come back through the listener above, failures
        // through the inherited errorListener.
        AppManager.getInstance().getHttpHelper().buyScoreItem(pwdUserName[0],
                DeviceHelper.getUdid(Constant.Global_Context), "", "", "video", "", "",
                listener, errorListener);
    }

    @Override
    protected void afterCreate() {
        // The receiver is registered on the host activity, so onDestroy must unregister it through
        // the activity too. ACTION_LONG_OUT and ACTION_JUMP_FOCUS are only sent from this class,
        // so they are left out of the filter.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE_AVATAR);
        intentFilter.addAction(ACTION_SIGN_UPDATE_BIANDOU);
        intentFilter.addAction(ACTION_SHOP_UPDATE_BIANDOU);
        intentFilter.addAction(ACTION_VIDEO_UPDATE_BIANDOU);
        intentFilter.addAction(ACTION_UPDATE_NAME);
        intentFilter.addAction(ACTION_UPDATE_VIP);
        intentFilter.addAction(ACTION_VOUCHER);
        updateReceiver = new UpdateReceiver();
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions. This matters from
        // Android 14, where a dynamic receiver must declare whether it is exported. Before Android
        // 8.0 the overload with flags does not exist, so the plain one is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().registerReceiver(updateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(updateReceiver, intentFilter);
        }
    }


    @Override
    protected void initViews(LayoutInflater inflater, View view) {
        // Every toolbar variant is hidden, because the header area in this layout fills the top of
        // the screen.
        setToolbarVisibility(ToolbarType.ALL, View.GONE);

        scrollView = (RefreshScrollView) view.findViewById(R.id.scrollView);
        contentLayout = view.findViewById(R.id.ll);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The status bar height is passed to setFullWidthHeight for the content layout, and
            // the call is made only on KitKat and later.
            int statusHeight = DeviceHelper.getStatusBarHeightIfPresent(getActivity());
            DeviceHelper.setFullWidthHeight(getActivity(), contentLayout, statusHeight);
        }
        usernameView = (FontTextView) view.findViewById(R.id.username);
        vipLevelView = (ImageView) view.findViewById(R.id.vip_level);
        inviteView = (ImageView) view.findViewById(R.id.invite);
        voucherBalanceView = (TextView) view.findViewById(R.id.tv_voucher_balance);
        avatarView = (CircleImageView) view.findViewById(R.id.avatar);
        editorButton = (ImageView) view.findViewById(R.id.editor);
        vipCardLayout = (RelativeLayout) view.findViewById(R.id.vip_card);
        //VIP卡片宽度为屏幕宽度减去左右两个margin，高度按330:65等比例缩放
        int vipCardLayoutWidth = DeviceHelper.getScreenWidth(getActivity()) - DeviceHelper.dpToPxIfActive(getActivity(), 22.0F) * 2;
        ViewGroup.LayoutParams vipCardLayoutParams = vipCardLayout.getLayoutParams();
        vipCardLayoutParams.width = vipCardLayoutWidth;
        // Integer division rounds down. On a 1080 px wide screen where 22 dp comes out as 66 px,
        // the width is 1080 - 132 = 948 and the height is 948 * 65 / 330 = 186.
        vipCardLayoutParams.height = (vipCardLayoutWidth * 65) / 330;
        vipCardLayout.setLayoutParams(vipCardLayoutParams);
        vipOpenButton = (FontButton) view.findViewById(R.id.vip_open);
        primaryGrid = (GridViewForScrollView) view.findViewById(R.id.gridView1);
        secondaryGrid = (GridViewForScrollView) view.findViewById(R.id.gridView2);
        tertiaryGrid = (GridViewForScrollView) view.findViewById(R.id.gridView3);
        // This call has to come after the three grids are looked up, because initMenuItems sets
        // their adapters.
        initMenuItems();
        loginOutButton = (FontButton) view.findViewById(R.id.login_out);
        shadowContainer = (RelativeLayout) view.findViewById(R.id.shadow_container);
        shadowLayout = (RelativeLayout) view.findViewById(R.id.shadowLayout);
        shadowView = (LinearLayout) view.findViewById(R.id.shadowView);

        // Links the main activity's floating action button to this scroll view. The cast below
        // requires the host to be MainActivity; with any other host a ClassCastException is thrown
        // here.
        FloatingButtonHelper floatingButtonHelper = new FloatingButtonHelper();
        floatingButtonHelper.setScrollView(scrollView);
        MainActivity mainActivity = (MainActivity) getActivity();
        floatingButtonHelper.attachToActivity(getActivity(), mainActivity.getFloatingActionButton());
    }

    /**
     * Fills each grid's list in display order and hands it to a new adapter. The listeners in
     * setListeners match clicks on these same getString texts, so a new item does nothing until a
     * branch with its text is added there.
     */
    private void initMenuItems() {
        primaryAdapter = new PersonalCenterAdapter(getActivity());
        // 更改密码
        primaryItems.add(new PersonalCenterModel(R.mipmap.personal_center_bdcz, getString(R.string.change_password)));
        // 我的个人资料
        primaryItems.add(new PersonalCenterModel(R.mipmap.personal_center_zlbj, getString(R.string.my_zlbj)));
        // 我的订单
        primaryItems.add(new PersonalCenterModel(R.mipmap.personal_center_ddgl, getString(R.string.my_ddgl)));
        // 我的任务
        primaryItems.add(new PersonalCenterModel(R.mipmap.personal_center_rwzx, getString(R.string.my_rwzx)));
        primaryAdapter.setItems(primaryItems);
        primaryGrid.setAdapter(primaryAdapter);

        secondaryAdapter = new PersonalCenterAdapter(getActivity());
        //专属定制
        secondaryItems.add(new PersonalCenterModel(R.mipmap.personal_center_kcdh, getString(R.string.zsdz)));
        //已购课程
        secondaryItems.add(new PersonalCenterModel(R.mipmap.personal_center_ygkc, getString(R.string.my_ygkc)));
        //播放列表
        secondaryItems.add(new PersonalCenterModel(R.mipmap.personal_center_bfls, getString(R.string.my_bfls)));
        //关注列表
        secondaryItems.add(new PersonalCenterModel(R.mipmap.personal_center_gzls, getString(R.string.my_gzls)));
        //我的收藏
        secondaryItems.add(new PersonalCenterModel(R.mipmap.personal_center_zxsc, getString(R.string.my_zxsc)));
        //专项关注
        secondaryItems.add(new PersonalCenterModel(R.mipmap.personal_center_zxgz, getString(R.string.my_zxgz)));
        secondaryAdapter.setItems(secondaryItems);
        secondaryGrid.setAdapter(secondaryAdapter);

        tertiaryAdapter = new PersonalCenterAdapter(getActivity());
        // 联系我们
        tertiaryItems.add(new PersonalCenterModel(R.mipmap.personal_center_lxwm, getString(R.string.my_lxwm)));
        // 地址管理
        tertiaryItems.add(new PersonalCenterModel(R.mipmap.personal_center_dzgl, getString(R.string.my_dzgl)));
        // 版本更新
        tertiaryItems.add(new PersonalCenterModel(R.mipmap.personal_center_bbgx, getString(R.string.my_bbgx)));
        // 关于
        tertiaryItems.add(new PersonalCenterModel(R.mipmap.personal_center_gybq, getString(R.string.my_gybq)));
        // 绑定上级
        tertiaryItems.add(new PersonalCenterModel(R.mipmap.personal_center_bdsj, getString(R.string.my_bdsj)));
        // 意见反馈
        tertiaryItems.add(new PersonalCenterModel(R.mipmap.personal_center_feedback, getString(R.string.my_yjfk)));

        //修改密码
        tertiaryItems.add(new PersonalCenterModel(R.mipmap.personal_center_modify_password, getString(R.string.my_bdcz)));
        tertiaryAdapter.setItems(tertiaryItems);
        tertiaryGrid.setAdapter(tertiaryAdapter);
    }

    @Override
    protected void loadData() {
        // Both values come from the inherited store. The grid listeners call equals on loginState,
        // so this has to run before they can fire.
        loginState = userInfo.getStringValue("login_id");
        userInfo4 = (UserInfo) userInfo.readObject2(getActivity(), "userinfos");
        if (loginState.equals("1")) {
            // The avatar URL is the server base joined with the stored icon path. An empty icon
            // falls back to the bundled default picture, so no request is made for a bare base
            // path.
            if (!TextUtils.isEmpty(userInfo4.getIcon())) {
                Glide.with(getActivity())
                        .load("https://wapi.example/zy/" + userInfo4.getIcon())
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.error)
                        .dontAnimate().into(avatarView);
            } else {
                avatarView.setImageResource(R.mipmap.personal_center_avatar);
            }
            // The real name is shown first, and the username only when the real name is empty.
            if (!TextUtils.isEmpty(userInfo4.getTruename())) {
                usernameView.setText(userInfo4.getTruename());
            } else {
                usernameView.setText(userInfo4.getUsername());
            }
            // Group id "10" shows the vip1 badge and "15" shows vip2. Any other value, null
            // included, shows vip0, and the badge is visible in all three logged-in cases.
            if ("10".equals(userInfo4.getGroupid())) {
                vipLevelView.setVisibility(View.VISIBLE);
                vipLevelView.setImageResource(R.mipmap.personal_center_vip1);
            } else if ("15".equals(userInfo4.getGroupid())) {
                vipLevelView.setVisibility(View.VISIBLE);
                vipLevelView.setImageResource(R.mipmap.personal_center_vip2);
            } else {
                vipLevelView.setVisibility(View.VISIBLE);
                vipLevelView.setImageResource(R.mipmap.personal_center_vip0);
            }

            loginOutButton.setVisibility(View.VISIBLE);
            // The balance is only fetched when logged in; the logged-out branch below hides it
            // instead.
            refreshVoucherBalance();
        } else {
            // Resets the header to the logged-out look, the same reset the logout case in onClick
            // performs.
            avatarView.setImageResource(R.mipmap.personal_center_avatar);
            usernameView.setText(getString(R.string.login_register));
            vipLevelView.setVisibility(View.INVISIBLE);
            vipLevelView.setImageResource(R.mipmap.personal_center_vip0);
            loginOutButton.setVisibility(View.GONE);
            voucherBalanceView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * After the base class handles the grant, this opens the dialer with the same number the
     * contact-us grid item uses.
     */
    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        dialPhone("tel:4000000000");
    }

    /**
     * onReceive runs on the main thread, so it updates views directly. The avatar and name
     * branches re-read the stored UserInfo and show whatever the store holds when the broadcast
     * arrives. The VIP branch instead takes the group id from the "groupid" extra and writes it
     * back into the store.
     */
    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent only gets past the filter if its action matches one of the listed actions,
            // so getAction() has a value here.
            if (intent.getAction().equals(ACTION_UPDATE_AVATAR)) {
                userInfo4 = (UserInfo) userInfo.readObject2(getActivity(), "userinfos");
                Glide.with(getActivity())
                        .load("https://wapi.example/zy/" + userInfo4.getIcon())
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.error)
                        .dontAnimate().into(avatarView);
            } else if (intent.getAction().equals(ACTION_SIGN_UPDATE_BIANDOU)) {

            } else if (intent.getAction().equals("action_shop_update_biandou")) {

            } else if (intent.getAction().equals(ACTION_UPDATE_NAME)) {
                userInfo4 = (UserInfo) userInfo.readObject2(getActivity(), "userinfos");
                // Only the real name is written here; loadData, by contrast, falls back to the
                // username when the real name is empty.
                usernameView.setText(userInfo4.getTruename());
            } else if (intent.getAction().equals(ACTION_VIDEO_UPDATE_BIANDOU)) {

            } else if (intent.getAction().equals(ACTION_UPDATE_VIP)) {
                userInfo4 = (UserInfo) userInfo.readObject2(getActivity(), "userinfos");
                // The extra is saved as given and also chooses the badge. A value other than "10"
                // or "15" leaves the current badge in place, whereas loadData would show vip0 for
                // it.
                userInfo4.setGroupid(intent.getStringExtra("groupid"));
                userInfo.writeObject2(getActivity(), "userinfos", userInfo4);
                if ("10".equals(intent.getStringExtra("groupid"))) {
                    vipLevelView.setVisibility(View.VISIBLE);
                    vipLevelView.setImageResource(R.mipmap.personal_center_vip1);
                } else if ("15".equals(intent.getStringExtra("groupid"))) {
                    vipLevelView.setVisibility(View.VISIBLE);
                    vipLevelView.setImageResource(R.mipmap.personal_center_vip2);
                }
            } else if (intent.getAction().equals(ACTION_VOUCHER)) {
                // The balance is fetched again, using the same login-info check as every other
                // refresh.
                refreshVoucherBalance();
            }
        }
    }

    //不显示标题
    @Override
    protected String getTitleString() {
        return "";
    }

    @Override
    protected void setListeners() {
        // These views all share onClick, which branches on the view id. Each grid gets its own
        // listener instead, which branches on the clicked item's text.
        usernameView.setOnClickListener(this);
        inviteView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        editorButton.setOnClickListener(this);
        vipCardLayout.setOnClickListener(this);
        vipOpenButton.setOnClickListener(this);
        loginOutButton.setOnClickListener(this);
        primaryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are identified by their displayed text, not their position, so reordering
                // them in initMenuItems does not change which screen a click opens.
                String text = ((PersonalCenterModel) parent.getAdapter().getItem(position)).getText();
                if (text.equals(getString(R.string.change_password))) {
                    // Every gated entry repeats this check: logged-out users get LoginPinFragment
                    // instead of the target screen.
                    if (loginState.equals("1")) {
                        CreateFragmentActivity.start(getActivity(), ChangePwdFragment.class, null);
                    } else {
                        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                    }
                } else if (text.equals(getString(R.string.my_gwsc))) {
                    CreateFragmentActivity.start(getActivity(), MoneyShopFragment.class, null);
                } else if (text.equals(getString(R.string.my_zlbj))) {
                    if (loginState.equals("1")) {
                        CreateFragmentActivity.start(getActivity(), EditDataFragment.class, null);
                    } else {
                        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                    }
                } else if (text.equals(getString(R.string.my_ddgl))) {
                    if (loginState.equals("1")) {
                        CreateFragmentActivity.start(getActivity(), OrderManagerFragment.class, null);
                    } else {
                        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                    }
                } else if (text.equals(getString(R.string.my_rwzx))) {
                    if (loginState.equals("1")) {
                        CreateFragmentActivity.start(getActivity(), TaskCenterFragment.class, null);
                    } else {
                        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                    }
                }
            }
        });
        secondaryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = ((PersonalCenterModel) parent.getAdapter().getItem(position)).getText();
                //专属定制
                if (text.equals(getString(R.string.zsdz))) {
                    if (loginState.equals("1")) {
                        //跳转到课程定制
                        CreateFragmentActivity.start(getActivity(), ClassCustomFragment.class, null);
                    } else {
                        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                    }
                    //已购课程
                } else if (text.equals(getString(R.string.my_ygkc))) {
                    if (loginState.equals("1")) {
                        // Rather than opening a screen, this entry broadcasts
                        // "ACTION_TWO_STUDY_CENTER" and leaves the handling to whatever receiver
                        // listens for that action.
                        Intent intent = new Intent();
                        intent.setAction("ACTION_TWO_STUDY_CENTER");
                        getActivity().sendBroadcast(intent);
                    } else {
                        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                    }
                    //播放列表
                } else if (text.equals(getString(R.string.my_bfls))) {
                    if (loginState.equals("1")) {
                        CreateFragmentActivity.start(getActivity(), RecordFragment.class, null);
                    } else {
                        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                    }
                    //关注列表
                } else if (text.equals(getString(R.string.my_gzls))) {
                    if (loginState.equals("1")) {
                        CreateFragmentActivity.start(getActivity(), FollowFragment.class, null);
                    } else {
                        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                    }
                    //我的收藏
                } else if (text.equals(getString(R.string.my_zxsc))) {
                    if (loginState.equals("1")) {
                        CreateFragmentActivity.start(getActivity(), CollectFragment.class, null);
                    } else {
                        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                    }
                    //专项关注
                } else if (text.equals(getString(R.string.my_zxgz))) {
                    // This is the only entry in the second grid without a login check; it just
                    // broadcasts ACTION_JUMP_FOCUS.
                    Intent intent = new Intent();
                    intent.setAction(ACTION_JUMP_FOCUS);
                    getActivity().sendBroadcast(intent);
                }
            }
        });
        tertiaryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = ((PersonalCenterModel) parent.getAdapter().getItem(position)).getText();
                if (text.equals(getString(R.string.my_lxwm))) {
                    // ACTION_DIAL only fills in the dialer and the user places the call, so no
                    // call permission is needed for this path.
                    dialPhone("tel:4000000000");
                } else if (text.equals(getString(R.string.my_dzgl))) {
                    if (loginState.equals("1")) {
                        CreateFragmentActivity.start(getActivity(), ShippingManagerAddressFragment.class, null);
                    } else {
                        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                    }
                } else if (text.equals(getString(R.string.my_bbgx))) {
                    // Runs the server version check described at checkForUpdate; the result comes
                    // back to this fragment through the version dialog.
                    checkForUpdate();

                } else if (text.equals(getString(R.string.my_gybq))) {
                    // About is reachable without logging in, like contact-us and version update.
                    CreateFragmentActivity.start(getActivity(), AboutFragment.class, null);

                } else if (text.equals(getString(R.string.my_bdsj))) {
                    if (loginState.equals("1")) {
                        CreateFragmentActivity.start(getActivity(), InviteFragment.class, null);
                    } else {
                        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                    }
                } else if (text.equals(getString(R.string.my_yjfk))) {
                    if (loginState.equals("1")) {
                        //意见反馈
                        UserInfo userInfo = (UserInfo) PersonalCenterFragment.this.userInfo.readObject2(getActivity(), "userinfos");
                        Bundle data = new Bundle();
                        // The feedback page address is built from the stored username and the app
                        // name, then handed to ZiXunInforFragment under the "webdata" key.
                        data.putSerializable("webdata", "https://wxapi.example/Webapp/Feedback.html?tel=" + userInfo.getUsername() + "&appname=" + getString(R.string.app_name));
                        CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, data);
                    } else {
                        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                    }
                } else if (text.equals(getString(R.string.my_bdcz))) {
                    if (loginState.equals("1")) {
                        //修改密码
                        CreateFragmentActivity.start(getActivity(), JifenFragment.class, null);
                    } else {
                        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                    }
                }
            }
        });

    }

    /**
     * Reads the installed version code, sends it to the server and, for result code 200, stores
     * the latest code under "LATESTVERSIONCODE" and shows the version dialog. Any other result
     * code shows the already-latest toast. When detached, it returns before making a request.
     */
    public void checkForUpdate() {
        try {
            if (isNotAttached()) {
                return;
            }
            // If the package lookup throws, versionCode keeps its earlier value (0 before any
            // success), and the request below is still sent.
            versionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Response.Listener listener = new Response.Listener<CheckUpdate>() {

            @Override
            public void onResponse(CheckUpdate response) {

                new StringBuilder().append("onResponse: ").append(response.toString());

                // The reply can come after the user has left the screen; showing a toast or dialog
                // then would need a detached activity.
                if (isNotAttached()) return;
                if (response.getResultcode() == 200) {
                    userInfo.putInt("LATESTVERSIONCODE", response.getVersioncode());

                    // force is true on this path, which is the only caller shown.
                    showVersionDialog(response, true);
                } else {
                    ToastUtil.showToast(getActivity(), getString(R.string.islast));
                }
            }
        };

        AppManager.getInstance().getHttpHelper().checkUpdate(versionCode, listener, errorListener);
    }

    /**
     * 最新版本提示框
     */
    private void showVersionDialog(CheckUpdate update, boolean force) {
        // The version name is inserted into the title_newversion format string.
        String title = String.format(getString(R.string.title_newversion), update.getVersionname());
        VersionDialogFragment fragment = VersionDialogFragment.newInstance(title, update, force);
        // The target fragment and request code 2 send the dialog's result to onActivityResult.
        // That method expects the "downloadurl" extra and result code 1002 or 1003.
        fragment.setTargetFragment(this, 2);
        // Back presses and outside touches do not dismiss the dialog, so it closes only through
        // its own controls.
        fragment.setCancelable(false);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(fragment, "VersionDialog.ALERTDIALOG");
        // commitAllowingStateLoss still adds the dialog if the response arrives after the activity
        // has saved its state; the cost is that the dialog is not restored afterwards.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // The flag is re-read on every click, so header clicks follow the stored state even if it
        // changed after loadData.
        loginState = userInfo.getStringValue("login_id");
        switch (v.getId()) {
            case R.id.avatar:
            case R.id.editor:
                if (loginState.equals("1")) {
                    CreateFragmentActivity.start(getActivity(), EditDataFragment.class, null);
                } else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }
                break;
            case R.id.invite:
                if (loginState.equals("1")) {
                    CreateFragmentActivity.start(getActivity(), InviteFragment.class, null);
                } else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }
                break;
            // When logged in, tapping the name does nothing.
            case R.id.username:
                if (!loginState.equals("1")) {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }
                break;
            case R.id.vip_open:
            case R.id.vip_card:
                if (loginState.equals("1")) {
                    // This reads the UserInfo held by AppManager, not the "userinfos" copy used by
                    // the rest of this class.
                    UserInfo userInfo = AppManager.getInstance().getUserInfo();
                    Bundle data = new Bundle();
                    String username = userInfo.getUsername();
                    // The name falls back to the username when the real name is empty, the same
                    // rule loadData uses. The icon path and group id are added as further query
                    // values.
                    data.putSerializable("webdata", "https://wapi.example/Webapp/Get-vip-test.html?username=" +
                            (TextUtils.isEmpty(userInfo.getTruename()) ? username : userInfo.getTruename()) +
                            "&icon=" + "https://wapi.example/zy/" + userInfo.getIcon() + "&groupid=" + userInfo.getGroupid());
                    CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, data);
                } else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }
                break;
            case R.id.login_out:
                // ACTION_LONG_OUT is broadcast first so other listeners can react. Then "0" is
                // stored and the cached flag updated, so later grid clicks send the user to login,
                // and the header views are reset.
                Intent intent = new Intent(ACTION_LONG_OUT);
                getActivity().sendBroadcast(intent);
                userInfo.putString("login_id", "0");
                loginState = "0";
                avatarView.setImageResource(R.mipmap.personal_center_avatar);
                usernameView.setText(getString(R.string.login_register));
                vipLevelView.setVisibility(View.INVISIBLE);
                vipLevelView.setImageResource(R.mipmap.personal_center_vip0);
                loginOutButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * startActivity throws ActivityNotFoundException when no app handles ACTION_DIAL, for example
     * on a device without a dialer.
     */
    private void dialPhone(String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(tel));
        startActivity(intent);
    }

    /**
     * From Android 8.0 the user must allow this app to install unknown apps before a downloaded
     * APK can be installed. Without that permission, a dialog sends the user to the settings
     * screen, and the flow resumes in onActivityResult with request code 10086. In every other
     * case the download starts at once with a toast.
     */
    private void checkInstallPermissionAndDownload() {
        // 如果是8.0以上系统，先检测安装应用未知来源权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = getContext().getPackageManager().canRequestPackageInstalls();
            if (!b) {//没有安装未知来源权限
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setCancelable(false);
                builder.setMessage("安装应用需要打开未知来源权限，请去设置中开启权限");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        startActivityForResult(intent, 10086);
                    }
                });
                builder.show();
            } else {
                startDownloadService();
                ToastUtil.showToast(getActivity(), "正在下载更新文件");
            }

        } else {
            startDownloadService();
            ToastUtil.showToast(getActivity(), "正在下载更新文件");
        }
    }

    /**
     * Activity返回回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //检查未知来源安装权限返回回调
        if (requestCode == 10086) {
            // After returning from the settings screen, the download starts without checking
            // resultCode or the permission again.
            startDownloadService();
            ToastUtil.showToast(getActivity(), "正在下载更新文件");
        }

        if (requestCode == 2) {
            // Both cases rely on the dialog returning the CheckUpdate under "downloadurl". apkUrl
            // is set before the switch so the download path can use it.
            CheckUpdate update = (CheckUpdate) data.getSerializableExtra("downloadurl");
            apkUrl = update.getUrl();
            switch (resultCode) {
                case 1002://更新
                    checkInstallPermissionAndDownload();
                    break;
                case 1003://取消
                    // On cancel, if the dialog sets "VersionDialog.IGNORE" to true, that version's
                    // code is stored under "apkCodeIgnore".
                    boolean ignore = data.getBooleanExtra("VersionDialog.IGNORE", false);
                    if (ignore) {
                        userInfo.putInt("apkCodeIgnore", update.getVersioncode());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Fires when a host switches fragments with show and hide. The balance is fetched each
        // time the fragment becomes visible, and refreshVoucherBalance returns early when no login
        // is stored.
        super.onHiddenChanged(hidden);
        // 重新显示时刷新代金券余额
        if (!hidden) {
            refreshVoucherBalance();
        }
    }

    /**
     * Sizes shadowLayout to the container's measured height, then draws the shadow around
     * shadowView. Both steps are posted so they run after layout: the first waits until
     * shadowContainer has a height, and the second waits for the relayout that the new height
     * triggers before ShadowGroup draws.
     */
    private void initShadow() {
        // 阴影布局高度与容器一致后绘制阴影
        shadowContainer.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shadowLayout.getLayoutParams();
                params.height = shadowContainer.getHeight();
                shadowLayout.setLayoutParams(params);
                // 开始绘制阴影
                shadowLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        //创建阴影，传入阴影的顶级布局
                        ShadowGroup shadowGroup = new ShadowGroup(getActivity(), shadowLayout);
                        //添加阴影
                        shadowGroup.addShadow(shadowView, 270, 6, 0, 8, getResources().getColor(R.color.personal_14982122));
                        //刷新阴影
                        shadowGroup.refresh();
                    }
                });
            }
        });
    }

    /**
     * getActivity() still returns the host here, because onDetach comes after onDestroy. The null
     * check covers the case where afterCreate never registered the receiver.
     */
    @Override
    public void onDestroy() {
        //注意解注册
        super.onDestroy();
        if (updateReceiver != null) {
            getActivity().unregisterReceiver(updateReceiver);
        }
    }

}
