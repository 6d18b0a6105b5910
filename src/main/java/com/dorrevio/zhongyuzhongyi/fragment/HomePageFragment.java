/*
 * Hosts the home screen: a single-page ViewPager and a header with search, sign-in and follow
 * buttons, and it checks for app updates before acting on any banner passed in by the host
 * activity. initViews starts checkUpdate, which saves the installed version code and asks the
 * server for the latest one. The response either shows a VersionDialogFragment or goes straight to
 * handleBannerIntent. The dialog reports the user's choice back through onActivityResult with
 * request code 2, which may start DownLoadService and then also runs handleBannerIntent. The
 * banner handler reads a Banners extra and dispatches on its tkey and tid, and some routes first
 * fetch data over HTTP and navigate only when the response code is 200.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.google.android.material.tabs.TabLayout;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.activity.BianqueShopActivity;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.GoodsDetailActivity;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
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

public class HomePageFragment extends BaseFragment {

    /**
     * Routes header clicks by view id. Login state is read on every click, so a login made after
     * the fragment was built is picked up. An empty login-info array counts as logged out and
     * sends the user to the PIN login screen.
     */
    private class HomePageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String[] logstrings = AppManager.getInstance().getLoginInfo();
            switch (v.getId()) {
                case R.id.homepage_sign:
                    // Signing in needs a login, so a logged-out user gets a hint toast and the
                    // login screen instead of the signed page.
                    if (logstrings.length == 0) {
                        ToastUtil.showToast(getActivity(), getString(R.string.loginedsign));
                        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                    } else {
                        CreateFragmentActivity.start(getActivity(), SignedFragment.class, null);
                    }
                    break;
                case R.id.homepage_search:
                    CreateFragmentActivity.start(getActivity(), SearchFragment.class, null);
                    break;
                case R.id.homepage_focus:
                    if (logstrings.length == 0) {
                        ToastUtil.showToast(getActivity(), getString(R.string.pleaselogin));
                        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                    } else {
                        CreateFragmentActivity.start(getActivity(), FollowFragment.class, null);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One title for the one page added in bindViews; HomapageAdapter receives both lists together
     * and uses this array for the tab labels.
     */
    private String[] titles = new String[]{"学中医"};
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private HomapageAdapter adapter;
    private ImageView messageButton;
    private LinearLayout searchLayout;
    private ImageView signButton, bannerImage;
    private ImageView focusButton;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Installed version code, filled in by checkUpdate and used both as the request parameter and
     * as the baseline in the update response callback.
     */
    private int versionCode;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homepage;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.home_page);
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Update downloads run in DownLoadService, which gets the APK location under the "apkUrl"
     * extra. Nothing starts when the fragment has no activity or is not added, so a late dialog
     * result cannot use a detached context.
     */
    private void downloadApk(String url) {
        if (getActivity() != null && isAdded()) {
            //启动更新服务
            Intent updateIntent = new Intent(getActivity(), DownLoadService.class);
            updateIntent.putExtra("apkUrl", url);
            getActivity().startService(updateIntent);
        }
    }

    /**
     * Fetches the item list for an audio id and opens AudioMainFragment with the result's sort
     * data under "videoinfo". A response code other than 200 opens nothing.
     */
    private void openAudioInfo(String id) {
        Response.Listener listener = new Response.Listener<VideoInfosResponse>() {
            @Override
            public void onResponse(VideoInfosResponse videoInfosResponse) {
                // The callback can arrive after the user has left the screen, so it returns early
                // when isInvalid() reports true.
                if (isInvalid()) return;
                if (videoInfosResponse.getResultCode() == 200) {
                    Bundle _Bundle = new Bundle();
                    _Bundle.putSerializable("videoinfo", videoInfosResponse.getResult().getSort());
                    CreateFragmentActivity.start(getActivity(), AudioMainFragment.class, _Bundle);
                }
            }
        };

        AppManager.getInstance().getHttpHelper().fetchFidVideos(id, listener, errorListener);
    }

    /**
     * Runs only after the update check has settled (no dialog shown, or the dialog answered with
     * 1002 or 1003). It reads a Banners object from the host activity's "VIDEOINFO" extra. tkey
     * picks the kind of target and tid carries its id, URL or sub-choice. An unknown tkey or tid
     * does nothing.
     */
    private void handleBannerIntent() {
        if (getActivity().getIntent() != null && getActivity().getIntent().getSerializableExtra("VIDEOINFO") != null) {
            Banners banner = (Banners) getActivity().getIntent().getSerializableExtra("VIDEOINFO");
            String tkey = banner.getTkey();
            // For a course banner with tid "37", aid becomes "fid|37" and fid becomes "37", and
            // ViewPagerParallax opens with that VideoInfo.
            if (tkey.equals("kc")) {
                VideoInfo _Video = new VideoInfo();
                String temp = "fid|" + banner.getTid();
                _Video.setAid(temp);
                _Video.setFid(banner.getTid());
                _Video.setName(banner.getTitle());
                Intent _intent = new Intent(getActivity(), ViewPagerParallax.class);
                _intent.putExtra("videoinfo", _Video);
                getActivity().startActivity(_intent);
            } else if (tkey.equals("bk")) {
                // For "bk", tid is a menu choice from "1" to "9". Choices "1" and "5" need the
                // stored login_id preference to equal "1" and otherwise open the login screen.
                String tid = banner.getTid();
                if (tid.equals("1")) {
                    if (prefs.getStringValue("login_id").equals("1")) {
                        CreateFragmentActivity.start(getActivity(), SignedFragment.class, null);
                    } else {
                        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                    }
                } else if (tid.equals("2")) {
                    // no action for this banner
                } else if (tid.equals("3")) {
                    CreateFragmentActivity.start(getActivity(), InviteFragment.class, null);
                } else if (tid.equals("4")) {
                    CreateFragmentActivity.start(getActivity(), JifenFragment.class, null);
                } else if (tid.equals("5")) {
                    if (prefs.getStringValue("login_id").equals("1")) {
                        UserInfo userInfo = AppManager.getInstance().getUserInfo();
                        Bundle _Bundle = new Bundle();
                        // Builds a query string from the current user. The true name replaces the
                        // username when it is non-empty, the icon path is put after the files
                        // prefix, and the group id comes last.
                        String url = "https://web.example/Webapp/Get-vip-test.html?";

                        String icon = "";
                        String username = userInfo.getUsername();
                        if (!userInfo.getTruename().equals("")) {
                            username = userInfo.getTruename();
                        }

                        icon = "https://web.example/files/" + userInfo.getIcon();
                        url = url + "username=" + username;
                        url = url + "&icon=" + icon;
                        url = url + "&groupid=" + userInfo.getGroupid();
                        _Bundle.putSerializable("webdata", url);
                        CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, _Bundle);
                    } else {
                        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                    }
                } else if (tid.equals("6")) {
                    startActivity(new Intent(getContext(), BianqueShopActivity.class));
                } else if (tid.equals("7")) {
                    Intent intent = new Intent();
                    // Choice "7" only broadcasts ACTION_SHEQU. Whichever receiver listens for it
                    // decides what to show.
                    intent.setAction("ACTION_SHEQU");
                    getActivity().sendBroadcast(intent);
                } else if (tid.equals("8")) {
                    CreateFragmentActivity.start(getActivity(), FangHomePageFragment.class, null);
                } else if (tid.equals("9")) {
                    // Choice "9" restarts MainActivity with the ACTION_TWO_STUDY_CENTER action, so
                    // MainActivity decides which section to show.
                    Intent intent = new Intent();
                    intent.setAction("ACTION_TWO_STUDY_CENTER");
                    intent.setClass(getContext(), MainActivity.class);
                    startActivity(intent);
                }
            } else if (tkey.equals("url")) {
                Bundle _Bundle = new Bundle();
                // For "url", tid itself is the web address handed to ZiXunInforFragment under
                // "webdata".
                _Bundle.putSerializable("webdata", banner.getTid());
                CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, _Bundle);
            } else if (tkey.equals("ms")) {
                openZixunActivity(banner.getTid());
            } else if (tkey.equals("sort")) {
                // "sort" and "ssort" both build a VideoInfo from tid alone. Only "sort" sets the
                // list type to "video", and they open different list fragments.
                VideoInfo _Video = new VideoInfo();
                _Video.setFid(banner.getTid());
                _Video.setName("课程");
                _Video.setClassListType("video");

                Bundle _Bundle = new Bundle();
                _Bundle.putSerializable("videoinfo", _Video);
                CreateFragmentActivity.start(getActivity(), ClassListFragment.class, _Bundle);
            } else if (tkey.equals("song")) {
                openAudioInfo(banner.getTid());
            } else if (tkey.equals("ssort")) {
                VideoInfo _Video = new VideoInfo();
                _Video.setFid(banner.getTid());
                _Video.setName("课程");

                Bundle _Bundle = new Bundle();
                _Bundle.putSerializable("videoinfo", _Video);
                CreateFragmentActivity.start(getActivity(), AudioClassListFragment.class, _Bundle);
            } else if (tkey.equals("xt")) {
                openZixunList(banner.getTid());
            } else if (tkey.equals("tx")) {
                openSkyInfo(banner.getTid());
            } else if (tkey.equals("shop")) {
                GoodsDetailActivity.startById(getContext(), banner.getTid());
            }
        }
    }

    /**
     * Fetches one notice by id and opens ZiXunActivity at position 0 with the result under
     * "webdata". Unlike openAudioInfo, the result code is checked before isInvalid().
     */
    private void openZixunActivity(String id) {
        Response.Listener listener = new Response.Listener<FaceOne>() {
            @Override
            public void onResponse(FaceOne faceOne) {
                if (faceOne.getResultCode() == 200) {
                    if (isInvalid()) return;
                    Intent intent = new Intent(getActivity(), ZiXunActivity.class);
                    intent.putExtra("webdata", faceOne.getResult());
                    intent.putExtra("position", 0);
                    getActivity().startActivity(intent);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchNotice1(id, listener, errorListener);
    }

    /**
     * Fetches shop data by id and opens GoodsInfoFragment with the first shop entry of the
     * response, cast to Serializable for the bundle.
     */
    private void openShopDetail(String id) {
        Response.Listener responseListener = new Response.Listener<SignResponse>() {
            @Override
            public void onResponse(SignResponse signResponse) {
                if (signResponse.getResultCode() == 200) {
                    if (isInvalid()) return;
                    Bundle _Bundle = new Bundle();
                    _Bundle.putSerializable("SignResponse.ShopResult", (Serializable) signResponse.getShop().get(0));
                    CreateFragmentActivity.start(getActivity(), GoodsInfoFragment.class, _Bundle);
                }
            }
        };

        AppManager.getInstance().getHttpHelper().fetchShopTwo(id, responseListener, errorListener);
    }

    /**
     * Fetches a list for the "xt" banner and opens ZiXunFragment showing the list from position 0.
     */
    private void openZixunList(String id) {
        Response.Listener zixunListener = new Response.Listener<FaceOne>() {
            @Override
            public void onResponse(FaceOne faceOne) {
                if (faceOne.getResultCode() == 200) {
                    if (isInvalid()) return;
                    Bundle _Bundle = new Bundle();
                    _Bundle.putSerializable("webdata", faceOne.getList());
                    _Bundle.putInt("position", 0);
                    CreateFragmentActivity.start(getActivity(), ZiXunFragment.class, _Bundle);
                }
            }
        };

        AppManager.getInstance().getHttpHelper().fetchXtListThree(id, zixunListener, errorListener);
    }

    /**
     * Fetches a list for the "tx" banner and opens SkyInfoFragment with it under "videoinfo".
     */
    private void openSkyInfo(String id) {
        Response.Listener infoListener = new Response.Listener<VideoInfoOne>() {
            @Override
            public void onResponse(VideoInfoOne videoInfoOne) {
                if (videoInfoOne.getResultCode() == 200) {
                    if (isInvalid()) return;
                    Bundle _Bundle = new Bundle();
                    _Bundle.putSerializable("videoinfo", videoInfoOne.getList());
                    CreateFragmentActivity.start(getActivity(), SkyInfoFragment.class, _Bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchTxListThree(id, infoListener, errorListener);
    }

    /**
     * Shows the update dialog titled with the server's version name. Request code 2 ties the
     * dialog's reply to the requestCode == 2 branch of onActivityResult. setCancelable(false)
     * keeps the user from dismissing it without choosing.
     */
    private void showUpdateDialog(CheckUpdate result, boolean isForce) {
        String title =  String.format(getString(R.string.title_newversion), result.getVersionname());
        VersionDialogFragment versionDialogFragment = VersionDialogFragment.newInstance(title, result, isForce);
        versionDialogFragment.setTargetFragment(this, 2);
        versionDialogFragment.setCancelable(false);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(versionDialogFragment, "VersionDialog.ALERTDIALOG");
        // This runs from a network callback that may arrive after the activity has saved its
        // state. commitAllowingStateLoss avoids the IllegalStateException a plain commit would
        // throw then, though the dialog may be lost if the state is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Reads the installed version code, saves it as "VERSIONCODE", then sends it to the server.
     * The reply is handled asynchronously in the listener below.
     */
    public void checkUpdate(){
        PackageManager manager = getActivity().getPackageManager();
        try {
            // This check sits inside the try, so when it returns early no request is sent at all.
            if (isInvalid()) return;
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            versionCode = info.versionCode;
            prefs.putInt("VERSIONCODE", versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Response.Listener listener = new Response.Listener<CheckUpdate>() {
            @Override
            public void onResponse(CheckUpdate checkUpdate) {
                if (isInvalid()) return;
                if (checkUpdate.getResultcode() == 200) {
                    // The server's latest code is saved on every 200 response, even when no dialog
                    // follows.
                    prefs.putInt("LATESTVERSIONCODE", checkUpdate.getVersioncode());
                    int cacheApkCode = prefs.getIntValue("apkCodeIgnore");
                    // A version the user chose to ignore, or any older one, skips the dialog. With
                    // ignored code 12 and latest 12, handleBannerIntent runs at once.
                    if (checkUpdate.getVersioncode() <= cacheApkCode) {
                        handleBannerIntent();
                    } else {
                        // Example with installed 10 and latest 12: mincode 11 is above 10, so the
                        // dialog opens with isForce false. Mincode 9 falls through, and since 12 >
                        // 10 it opens with isForce true. Latest 10 reaches the else branch.
                        int mincode = Integer.valueOf(checkUpdate.getMincode()).intValue();
                        if (mincode > versionCode) {
                            showUpdateDialog(checkUpdate, false);
                        } else if (Integer.valueOf(checkUpdate.getVersioncode()).intValue() > versionCode) {
                            showUpdateDialog(checkUpdate, true);
                        }else{
                            Constant.mLatestVersion = 0;
                            handleBannerIntent();
                        }
                    }
                } else {
                    // A non-200 response is treated like "no update", so banner handling still
                    // runs.
                    Constant.mLatestVersion = 0;
                    handleBannerIntent();
                }
            }
        };
        AppManager.getInstance().getHttpHelper().checkUpdate(versionCode, listener, errorListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the dialog replies, its data carries the CheckUpdate under "downloadurl". 1001
        // starts the download without banner handling. 1002 starts it and then runs the banner.
        // 1003 skips the download and, when the IGNORE flag is set, stores that version so later
        // checks skip it.
        if (requestCode == 100 && resultCode == 1001) {
            adapter.getItem(4).onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 2) {
            CheckUpdate result = (CheckUpdate) data.getSerializableExtra("downloadurl");
            switch (resultCode) {
                case 1001:
                    downloadApk(result.getUrl());
                    ToastUtil.showToast(getActivity(), getString(R.string.downing_file));
                    break;
                case 1002:
                    downloadApk(result.getUrl());
                    handleBannerIntent();
                    break;
                case 1003:
                    if (data.getBooleanExtra("VersionDialog.IGNORE", false)) {
                        prefs.putInt("apkCodeIgnore", result.getVersioncode());
                    }
                    handleBannerIntent();
                    break;
                default:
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
        // Passes the hidden state to every page so each one also learns when this container is
        // shown or hidden.
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onHiddenChanged(hidden);
        }
    }

    @Override
    protected void initViews() {
        // The update check is the entry point of the startup flow. Banner handling only happens
        // from its callbacks or from the dialog result.
        checkUpdate();
    }

    @Override
    protected void initData() {
        // Each view gets its own listener instance. They hold no state, so sharing one would
        // behave the same.
        searchLayout.setOnClickListener(new HomePageClickListener());
        signButton.setOnClickListener(new HomePageClickListener());
        focusButton.setOnClickListener(new HomePageClickListener());
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        messageButton = (ImageView) view.findViewById(R.id.homepage_message);
        searchLayout = (LinearLayout) view.findViewById(R.id.homepage_search);
        signButton = (ImageView) view.findViewById(R.id.homepage_sign);
        focusButton = (ImageView) view.findViewById(R.id.homepage_focus);
        tabLayout = (TabLayout) view.findViewById(R.id.tab);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Unselected tab text is black and the selected text and indicator use the title color.
        tabLayout.setTabTextColors(getResources().getColor(R.color.black), getResources().getColor(R.color.title));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.title));

        fragments.add(new HomePageStudyNewFragment());

        // getChildFragmentManager() is this fragment's own manager, so the pages live at this
        // fragment's level.
        adapter = new HomapageAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // With a single page the tab strip has nothing to switch between, so it stays hidden while
        // the pager still shows page 0.
        tabLayout.setVisibility(View.GONE);
    }
}
