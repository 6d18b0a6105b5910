/*
 * Decides at startup between showing an app-update prompt and routing a promotional banner, then
 * hosts the home page's content pager. initViews runs the update check, which compares the
 * installed version code with the server's minimum and latest codes and either opens a version
 * dialog or calls dispatchBannerAction. The dialog reports back through onActivityResult with
 * request code 2. That result either starts the APK download, asking first for the
 * install-from-unknown-sources permission on API 26+, or goes on to banner routing. Banner types
 * that need server data issue a request through the shared HTTP helper, and their Volley listeners
 * open the target screen only on result code 200 while isInvalid() is false. The pager holds a
 * single HomePageStudyNewFragment917 page, and its tab strip is hidden.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.google.android.material.tabs.TabLayout;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunActivity;
import com.dorrevio.zhongyuzhongyi.adapter.HomapageAdapter;
import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.model.Banners;
import com.dorrevio.zhongyuzhongyi.model.CheckUpdate;
import com.dorrevio.zhongyuzhongyi.model.FaceOne;
import com.dorrevio.zhongyuzhongyi.model.SignResponse;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfoOne;
import com.dorrevio.zhongyuzhongyi.model.VideoInfosResponse;
import com.dorrevio.zhongyuzhongyi.service.DownLoadService;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomePageFragment917 extends BaseFragment {

    private static final String TAG = "HomePageFragment917";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private HomapageAdapter pagerAdapter;
    private LinearLayout searchLayout;
    private ImageView signIcon;
    private ImageView messageIcon;
    private ImageView focusIcon;
    /**
     * Installed app version code, set in checkAppUpdate and compared with the server's minimum and
     * latest codes; it stays 0 if the package lookup throws.
     */
    private int versionCode;

    /**
     * Passes the APK address to DownLoadService under "apkUrl". API 26+ needs
     * startForegroundService for this start, while older releases use startService. Nothing is
     * started when the fragment has no activity or is not added.
     */
    private void startDownloadService(String downloadUrl) {
        if (getActivity() != null && isAdded()) {
            Intent intent = new Intent(getActivity(), DownLoadService.class);
            intent.putExtra("apkUrl", downloadUrl);
            if (Build.VERSION.SDK_INT >= 26) {
                getActivity().startForegroundService(intent);
            } else {
                getActivity().startService(intent);
            }
        }
    }

    /**
     * Handles "song" banners: on result code 200 it passes the result's sort data as "videoinfo"
     * to AudioMainFragment, and any other code opens nothing.
     */
    private Response.Listener<VideoInfosResponse> videosListener = new Response.Listener<VideoInfosResponse>() {
        @Override
        public void onResponse(VideoInfosResponse response) {
            if (isInvalid()) {
                return;
            }
            if (response.getResultCode() == 200) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("videoinfo", response.getResult().getSort());
                CreateFragmentActivity.start(getActivity(), AudioMainFragment.class, bundle);
            }
        }
    };

    /**
     * Asynchronous: the screen opens later in videosListener, and failures go to the shared
     * errorListener.
     */
    private void openAudioList(String fid) {
        AppManager.getInstance().getHttpHelper().fetchFidVideos(fid, videosListener, errorListener);
    }

    /**
     * Reads a Banners object from the hosting activity's intent under "VIDEOINFO" and opens the
     * screen its tkey selects. It is only called once the update check has decided not to prompt,
     * or after the version dialog is dismissed with result 1003, so any update prompt always comes
     * before the banner.
     */
    private void dispatchBannerAction() {
        if (getActivity().getIntent() != null && getActivity().getIntent().getSerializableExtra("VIDEOINFO") != null) {
            Banners bannerInfo = (Banners) getActivity().getIntent().getSerializableExtra("VIDEOINFO");

            // tkey picks the target, and tid carries an id, a web address or a numeric action key
            // depending on that type. A tkey that matches no branch does nothing.
            String tkey = bannerInfo.getTkey();
            if (tkey.equals("kc")) {
                VideoInfo videoInfo = new VideoInfo();
                // For "kc" the aid is tid prefixed with "fid|", so tid "12" gives "fid|12", while
                // fid holds the bare tid.
                videoInfo.setAid("fid|" + bannerInfo.getTid());
                videoInfo.setFid(bannerInfo.getTid());
                videoInfo.setName(bannerInfo.getTitle());

                Intent intent2 = new Intent(getActivity(), ViewPagerParallax.class);
                intent2.putExtra("videoinfo", videoInfo);
                getActivity().startActivity(intent2);
            } else if (tkey.equals("bk")) {
                // For "bk", tid is an action key from "1" to "7". Keys "1" and "5" need the
                // "login_id" preference to equal "1" and otherwise open LoginPinFragment.
                String key = bannerInfo.getTid();
                if (key.equals("1")) {
                    if (prefs.getStringValue("login_id").equals("1")) {
                        CreateFragmentActivity.start(getActivity(), SignedFragment.class, null);
                    } else {
                        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                    }
                } else if (key.equals("2")) {

                } else if (key.equals("3")) {
                    CreateFragmentActivity.start(getActivity(), InviteFragment.class, null);
                } else if (key.equals("4")) {
                    CreateFragmentActivity.start(getActivity(), JifenFragment.class, null);
                } else if (key.equals("5")) {
                    if (prefs.getStringValue("login_id").equals("1")) {
                        UserInfo userInfo = AppManager.getInstance().getUserInfo();
                        Bundle bundle = new Bundle();
                        String username = userInfo.getUsername();
                        String nickname = userInfo.getTruename();
                        // The display name is truename when it is non-empty and username
                        // otherwise; it goes into the web page address below.
                        String name = "";
                        if (!nickname.equals("")) {
                            name = nickname;
                        } else {
                            name = username;
                        }
                        // Name, icon path and group id are appended to the page address as query
                        // parameters, and ZiXunInforFragment receives the whole address as
                        // "webdata".
                        bundle.putSerializable("webdata", "https://wapi.learning-portal.example/Webapp/Get-vip-test.html?username=" + name + "&icon=https://wapi.learning-portal.example/zy/" + userInfo.getIcon() + "&groupid=" + userInfo.getGroupid());
                        CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, bundle);
                    } else {
                        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                    }
                } else if (key.equals("6")) {
                    CreateFragmentActivity.start(getActivity(), MoneyShopFragment.class, null);
                } else if (key.equals("7")) {
                    // Key "7" opens no screen itself; it sends an "ACTION_SHEQU" broadcast for a
                    // registered receiver to act on.
                    Intent intent = new Intent();
                    intent.setAction("ACTION_SHEQU");
                    getActivity().sendBroadcast(intent);
                }

            } else if (tkey.equals("url")) {
                // For "url", tid itself is the address handed to ZiXunInforFragment.
                Bundle bundle = new Bundle();
                bundle.putSerializable("webdata", bannerInfo.getTid());
                CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, bundle);
            } else if (tkey.equals("ms")) {
                // The "ms", "song", "xt", "tx" and "shop" types fetch data first, and the matching
                // listener opens the screen when the response arrives.
                loadFaceInfo(bannerInfo.getTid());
            } else if (tkey.equals("sort")) {
                // "sort" and "ssort" both wrap tid as the fid of a VideoInfo with a fixed name.
                // "sort" also sets the class list type to "video" and opens ClassListFragment,
                // while "ssort" opens AudioClassListFragment.
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setFid(bannerInfo.getTid());
                videoInfo.setName("课程");
                videoInfo.setClassListType("video");
                Bundle bundle = new Bundle();
                bundle.putSerializable("videoinfo", videoInfo);
                CreateFragmentActivity.start(getActivity(), ClassListFragment.class, bundle);
            } else if (tkey.equals("song")) {
                openAudioList(bannerInfo.getTid());
            } else if (tkey.equals("ssort")) {
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setFid(bannerInfo.getTid());
                videoInfo.setName("课程");
                Bundle bundle = new Bundle();
                bundle.putSerializable("videoinfo", videoInfo);
                CreateFragmentActivity.start(getActivity(), AudioClassListFragment.class, bundle);
            } else if (tkey.equals("xt")) {
                loadZiXunList(bannerInfo.getTid());
            } else if (tkey.equals("tx")) {
                loadSkyInfo(bannerInfo.getTid());
            } else if (tkey.equals("shop")) {
                loadGoodsInfo(bannerInfo.getTid());
            }
        }
    }

    /**
     * Handles "ms" banners by launching ZiXunActivity with the fetched result as "webdata" at
     * position 0. The result code is checked before the fragment's validity.
     */
    private Response.Listener<FaceOne> faceListener = new Response.Listener<FaceOne>() {
        @Override
        public void onResponse(FaceOne faceOne) {
            if (faceOne.getResultCode() == 200) {
                if (isInvalid()) {
                    return;
                }
                Intent intent = new Intent(getActivity(),ZiXunActivity.class);
                intent.putExtra("webdata",faceOne.getResult());
                intent.putExtra("position",0);
                getActivity().startActivity(intent);
            }
        }
    };

    private void loadFaceInfo(String flid) {
        AppManager.getInstance().getHttpHelper().fetchNotice1(flid, faceListener, errorListener);
    }

    /**
     * Handles "shop" banners: the first entry of the shop list becomes GoodsInfoFragment's
     * "SignResponse.ShopResult" argument.
     */
    private Response.Listener<SignResponse> goodsListener = new Response.Listener<SignResponse>() {
        @Override
        public void onResponse(SignResponse signResponse) {
            if (signResponse.getResultCode() == 200) {
                if (isInvalid()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("SignResponse.ShopResult", (Serializable) signResponse.getShop().get(0));
                CreateFragmentActivity.start(getActivity(), GoodsInfoFragment.class, bundle);
            }
        }
    };

    private void loadGoodsInfo(String sid) {
        AppManager.getInstance().getHttpHelper().fetchShopTwo(sid, goodsListener, errorListener);
    }

    /**
     * Handles "xt" banners: the fetched list goes to ZiXunFragment as "webdata" with starting
     * position 0.
     */
    private Response.Listener<FaceOne> zixunListener = new Response.Listener<FaceOne>() {
        @Override
        public void onResponse(FaceOne faceOne) {
            if (faceOne.getResultCode() == 200) {
                if (isInvalid()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("webdata", faceOne.getList());
                bundle.putInt("position", 0);
                CreateFragmentActivity.start(getActivity(), ZiXunFragment.class, bundle);
            }
        }
    };

    private void loadZiXunList(String flid) {
        AppManager.getInstance().getHttpHelper().fetchXtListThree(flid, zixunListener, errorListener);
    }

    /**
     * Handles "tx" banners: the fetched list goes to SkyInfoFragment under "videoinfo".
     */
    private Response.Listener<VideoInfoOne> skyInfoListener = new Response.Listener<VideoInfoOne>() {
        @Override
        public void onResponse(VideoInfoOne videoInfoOne) {
            if (videoInfoOne.getResultCode() == 200) {
                if (isInvalid()) {
                    return;
                }
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("videoinfo",videoInfoOne.getList());
                CreateFragmentActivity.start(getActivity(), SkyInfoFragment.class,bundle2);
            }
        }

    };

    private void loadSkyInfo(String fid) {
        AppManager.getInstance().getHttpHelper().fetchTxListThree(fid,skyInfoListener, errorListener);
    }

    /**
     * One title for the one page added in bindViews; the adapter receives both together.
     */
    private String[] titles = new String[]{"学中医"};

    /**
     * Pages of the content pager, kept so onHiddenChanged can be forwarded to each of them.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Handles the search, sign and follow header views by view id. Sign and follow treat an empty
     * login-info array as logged out, show a toast and open LoginPinFragment instead.
     */
    private class ShortcutClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Read on every click, so a login made after the views were bound is seen.
            String[] login = AppManager.getInstance().getLoginInfo();
            switch (v.getId()) {
                case R.id.homepage_search:
                    CreateFragmentActivity.start(getActivity(), SearchFragment.class, null);
                    break;
                case R.id.homepage_sign:
                    if (login.length == 0) {
                        ToastUtil.showToast(getActivity(), getString(R.string.loginedsign));
                        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                    } else {
                        CreateFragmentActivity.start(getActivity(), SignedFragment.class, null);
                    }
                    break;
                case R.id.homepage_focus:
                    if (login.length == 0) {
                        ToastUtil.showToast(getActivity(), getString(R.string.pleaselogin));
                        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                    } else {
                        CreateFragmentActivity.start(getActivity(), FollowFragment.class, null);
                    }
                    break;
            }
        }
    }

    private ImageView searchLayout2;

    @Override
    protected String getTitleText() {
        return getString(R.string.home_page);
    }

    /**
     * Stores the installed version code under "VERSIONCODE" and sends it with the update request.
     */
    public void checkAppUpdate() {
        PackageManager pm = getActivity().getPackageManager();
        PackageInfo pi = null;
        try {
            // Returning here skips the update request entirely, so banner routing does not happen
            // either.
            if (isInvalid()) {
                return;
            }
            pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
            versionCode = pi.versionCode;
            String version = String.valueOf(versionCode);

            prefs.putInt("VERSIONCODE", versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The ignore check comes first, so an ignored code at or above the latest suppresses even
        // a forced update. Example with installed 10: min 12 and latest 15 give a forced dialog;
        // min 8 and latest 15 give an optional one; latest 10 or less routes the banner; an ignore
        // code of 15 routes the banner with no dialog.
        Response.Listener<CheckUpdate> checkUpdateListener = new Response.Listener<CheckUpdate>() {
            @Override
            public void onResponse(CheckUpdate checkUpdate) {
                if (isInvalid()) {
                    return;
                }
                // On a non-200 code the flag is cleared and the banner is routed as if no update
                // existed.
                String tCode = String.valueOf(checkUpdate.getResultcode());
                if (checkUpdate.getResultcode() == 200) {
                    prefs.putInt("LATESTVERSIONCODE", checkUpdate.getVersioncode());
                    int ignoreCode = prefs.getIntValue("apkCodeIgnore");
                    if (checkUpdate.getVersioncode() <= ignoreCode) {
                        dispatchBannerAction();
                        return;
                    }

                    Integer minCode = Integer.valueOf(checkUpdate.getMincode());
                    if (minCode > versionCode) {
                        showUpdateDialog(checkUpdate, false);
                    } else {
                        Integer versionCode2 = Integer.valueOf(checkUpdate.getVersioncode());
                        if (versionCode2 > versionCode) {
                            showUpdateDialog(checkUpdate, true);
                        } else {
                            Constant.mLatestVersion = 0;
                            dispatchBannerAction();
                        }
                    }
                } else {
                    Constant.mLatestVersion = 0;
                    dispatchBannerAction();
                }
            }
        };
        // Sent after versionCode is read, so the request carries the installed code.
        AppManager.getInstance().getHttpHelper().checkUpdate(versionCode, checkUpdateListener, errorListener);

    }

    /**
     * The target fragment and request code 2 make the dialog's result arrive in this fragment's
     * onActivityResult. It cannot be cancelled, so the user must choose an action.
     * commitAllowingStateLoss lets the transaction run even after the activity's state has been
     * saved.
     */
    private void showUpdateDialog(CheckUpdate update, boolean optional) {
        VersionDialogFragment dialog = VersionDialogFragment.newInstance(String.format(getString(R.string.title_newversion),
                update.getVersionname()), update, optional);
        dialog.setTargetFragment(HomePageFragment917.this, 2);
        dialog.setCancelable(false);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(dialog, "VersionDialog.ALERTDIALOG");
        transaction.commitAllowingStateLoss();
    }

    /**
     * On API 26+ without install permission, the user is sent to the unknown-sources settings with
     * request 10086, and onActivityResult starts the download when that screen returns. Otherwise
     * the download starts at once.
     */
    private void installUpdate() {
        if (Build.VERSION.SDK_INT >= 26) {
            boolean isGranted = getContext().getPackageManager().canRequestPackageInstalls();
            if (!isGranted) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setCancelable(false);
                dialog.setMessage("安装应用需要打开未知来源权限，请去设置中开启权限");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        startActivityForResult(intent, 10086);
                    }
                });
                dialog.show();
            } else {
                startDownloadService(apkUrl);
                ToastUtil.showToast(getActivity(), "正在下载更新文件");
            }
        } else {
            startDownloadService(apkUrl);
            ToastUtil.showToast(getActivity(), "正在下载更新文件");
        }
    }

    /**
     * Set from the dialog result before installUpdate runs, and read again when the settings
     * screen returns.
     */
    private String apkUrl;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10086) {
            startDownloadService(apkUrl);
            ToastUtil.showToast(getActivity(), "正在下载更新文件");
        }

        if (requestCode == 100 && resultCode == 1001) {
            Fragment fragment = pagerAdapter.getItem(4);
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        // Request 2 is the version dialog, whose data carries the CheckUpdate under "downloadurl".
        // Results 1001 and 1002 both start installation. Result 1003 dismisses the prompt, stores
        // the version as ignored when "VersionDialog.IGNORE" is set so later checks skip it, then
        // routes the banner.
        if (requestCode == 2) {
            CheckUpdate update = (CheckUpdate) data.getSerializableExtra("downloadurl");
            apkUrl = update.getUrl();
            switch (resultCode) {
                case 1001:
                    installUpdate();
                    break;
                case 1002:
                    installUpdate();
                    break;
                case 1003:
                    boolean ignore = data.getBooleanExtra("VersionDialog.IGNORE", false);
                    if (ignore) {
                        prefs.putInt("apkCodeIgnore", update.getVersioncode());
                    }
                    dispatchBannerAction();
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableToolbar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onHiddenChanged(hidden);
        }
    }

    @Override
    protected void initViews() {
        // Starts the update check; banner routing waits on its outcome.
        checkAppUpdate();
    }

    @Override
    protected void initData() {
        // Each header view gets its own listener instance; the instances share no state.
        searchLayout.setOnClickListener(new ShortcutClickListener());
        signIcon.setOnClickListener(new ShortcutClickListener());
        focusIcon.setOnClickListener(new ShortcutClickListener());
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        messageIcon = view.findViewById(R.id.homepage_message);
        searchLayout = (LinearLayout) view.findViewById(R.id.homepage_search);
        signIcon = view.findViewById(R.id.homepage_sign);
        focusIcon = view.findViewById(R.id.homepage_focus);
        tabLayout = (TabLayout)view.findViewById(R.id.tab);
        viewPager = (ViewPager)view.findViewById(R.id.viewpager);


        // Unselected tab text is black, and the selected tab and its indicator use the title
        // colour.
        tabLayout.setTabTextColors(getResources().getColor(R.color.black),getResources().getColor(R.color.title));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.title));

        fragments.add(new HomePageStudyNewFragment917());
        // The adapter uses the child fragment manager, so the page is nested inside this fragment.
        pagerAdapter = new HomapageAdapter(getChildFragmentManager(),fragments,titles);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

        viewPager.setCurrentItem(0);
        // With only one page the tab strip adds nothing, so it is hidden.
        tabLayout.setVisibility(View.GONE);


    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homepage;
    }
}
