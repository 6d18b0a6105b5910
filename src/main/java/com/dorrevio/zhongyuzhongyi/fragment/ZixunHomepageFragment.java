/*
 * Shows the news homepage as a row of tabs over a ViewPager, each page a ZixunPagersFragment built
 * from a sort entry's fid. A successful homepage fetch rebuilds sortList and pageFragments in
 * step: two fixed leading entries plus any server sorts. It then creates or refreshes the adapter
 * and, when the response carries an active advertising block, shows a dialog. Ad clicks, and a
 * Banners jump target read from the host activity's intent after the version dialog returns, are
 * dispatched by a tkey string. Some targets open a screen at once; others first fetch data by id
 * and open the screen from the response. A receiver registered in initViews and unregistered in
 * onDestroy moves the pager back to the first page.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayout.Tab;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.BianqueShopActivity;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.GoodsDetailActivity;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunActivity;
import com.dorrevio.zhongyuzhongyi.adapter.HomapageAdapter;
import com.dorrevio.zhongyuzhongyi.model.Banners;
import com.dorrevio.zhongyuzhongyi.model.CheckUpdate;
import com.dorrevio.zhongyuzhongyi.model.FaceOne;
import com.dorrevio.zhongyuzhongyi.model.SignResponse;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfoOne;
import com.dorrevio.zhongyuzhongyi.model.VideoInfosResponse;
import com.dorrevio.zhongyuzhongyi.model.ZixunHomepageResult;
import com.dorrevio.zhongyuzhongyi.model.ZixunHomepageResult.AdversitingResult;
import com.dorrevio.zhongyuzhongyi.model.ZixunHomepageResult.Sort;
import com.dorrevio.zhongyuzhongyi.service.DownLoadService;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 中医资讯首页
 */
public class ZixunHomepageFragment extends NewBaseFragment implements OnClickListener {

    /**
     * Tab entries in display order. Index i here matches tab i, page i in pageFragments and
     * adapter item i, so the two lists must always be rebuilt together.
     */
    private List<Sort> sortList = new ArrayList<>();
    /**
     * One child page per sortList entry, created from that entry's fid. onHiddenChanged also
     * forwards the hidden state to every page in this list.
     */
    private List<Fragment> pageFragments = new ArrayList<>();
    /**
     * Created on the first successful response only. Later responses just swap its lists, so tab
     * views and the selection listener are set up once.
     */
    private HomapageAdapter<Sort> homepageAdapter;

    private ViewPager viewPager;
    private LinearLayout searchButton;
    private RelativeLayout searchContainer;
    private TabLayout tabLayout;
    private ImageView messageButton, signButton, collectButton;

    /**
     * Registered on the host activity rather than on the fragment, so its lifetime is paired with
     * the unregister call in onDestroy.
     */
    private JumpFocusReceiver jumpReceiver;//打开关注的广播
    /**
     * Holds the title and underline views of whichever tab was last styled; a fresh holder is
     * built from the tab's custom view each time.
     */
    private TabViewHolder selectedTab;

    @Override
    protected String getTitleString() {
        return getString(R.string.homepage);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zixun_homepage;
    }

    @Override
    protected void afterCreate() {

    }

    @Override
    protected void initViews(LayoutInflater inflater, View superView) {
        setToolbarVisibility(ToolbarType.BOTTOM, View.GONE);

        searchContainer = (RelativeLayout) superView.findViewById(R.id.rl);
        messageButton = (ImageView) superView.findViewById(R.id.homepage_message);
        searchButton = (LinearLayout) superView.findViewById(R.id.homepage_search);
        signButton = (ImageView) superView.findViewById(R.id.homepage_sign);
        collectButton = (ImageView) superView.findViewById(R.id.homepage_collect);

        jumpReceiver = new JumpFocusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_jump_focus");
        if (getActivity() != null) {
            getActivity().registerReceiver(jumpReceiver, filter);
        }

        tabLayout = (TabLayout) superView.findViewById(R.id.tab2);
        viewPager = (ViewPager) superView.findViewById(R.id.viewpager2);
        // Scrollable mode lets any number of server sorts sit in one row instead of being squeezed
        // to fit the width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    protected void loadData() {
        // Only the tab and page data and the optional ad are loaded here; the pages fetch their
        // own content.
        loadHomepage();
    }

    @Override
    protected void setListeners() {
        // Tapping anywhere in the search container opens the same search screen as the search
        // button handled in onClick.
        searchContainer.setOnClickListener(view -> CreateFragmentActivity.start(getActivity(), ZixunSearchFragment.class, new Bundle()));
        messageButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        signButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
    }

    /**
     * 加载首页数据
     */
    private void loadHomepage() {
        Listener<ZixunHomepageResult> homepageListener = new Listener<ZixunHomepageResult>() {
            @Override
            public void onResponse(final ZixunHomepageResult result) {
                // The response can arrive after the fragment is detached, when getString and
                // getActivity could no longer be used.
                if (isNotAttached()) {
                    return;
                }
                // Any code other than 200 returns early and leaves the previous tabs and pages in
                // place.
                if (result.getResultCode() != 200) {
                    return;
                }
                sortList.clear();
                // Two fixed entries always lead: fid "0" at index 0 and fid "1" at index 1. Sort
                // is an inner class, so each one needs a throwaway outer instance.
                Sort origin = (new ZixunHomepageResult()).new Sort();
                origin.setName(getString(R.string.follows));
                origin.setFid("0");
                sortList.add(origin);
                Sort second = (new ZixunHomepageResult()).new Sort();
                second.setName(getString(R.string.recommend));
                second.setFid("1");
                sortList.add(second);
                // Server sorts are appended after the fixed pair, and the result is stored only
                // when it has sorts. For example, three sorts give five tabs, indices 0 to 4.
                if (result.getSort() != null && result.getSort().size() != 0) {
                    userInfo.writeObject2(getActivity(), "ZIXUNHOMEPAGESORT", result);

                    sortList.addAll(result.getSort());
                }
                // Pages are rebuilt from scratch so their count and order match the new sortList
                // exactly.
                pageFragments.clear();
                for (int i = 0; i < sortList.size(); i++) {
                    pageFragments.add(ZixunPagersFragment.newInstance(sortList.get(i).getFid()));
                }
                // setupWithViewPager creates the tabs from the adapter, and only then can
                // setupTabs fetch them with getTabAt. On later loads the adapter is updated, but
                // setupTabs is not run again.
                if (homepageAdapter == null) {
                    homepageAdapter = new HomapageAdapter<>(getChildFragmentManager(), pageFragments, sortList);
                    viewPager.setAdapter(homepageAdapter);
                    tabLayout.setupWithViewPager(viewPager);
                    setupTabs();
                } else {
                    homepageAdapter.setFragmentsAndItems(pageFragments, sortList);
                }
                // Every successful load selects index 1, the fixed second entry, not index 0. This
                // also fires the tab listener, which moves the selected styling off tab 0.
                viewPager.setCurrentItem(1);
                // Without an advertising block the work ends here, with the tabs already built.
                if (result.getW() == null) {
                    return;
                }

                AdversitingResult w = result.getW();
                View customView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_advertising, null);
                ImageView imageView = (ImageView) customView.findViewById(R.id.imageView);
                TextView textView = (TextView) customView.findViewById(R.id.textView);
                Button btn = customView.findViewById(R.id.button);
                Button btn2 = customView.findViewById(R.id.button2);
                // The dialog is built only when status is 1. Any other status inflates the views
                // but shows nothing.
                if (w.getStatus() == 1) {
                    if (isNotAttached()) {
                        return;
                    }
                    // The image is sized to the screen width minus DeviceHelper's pixel value for
                    // 92dp. That is 32dp narrower than the dialog window, whose inset is 60dp.
                    ImageUtils.loadImageToWidth(getActivity(), w.getImgurl(), imageView, DeviceHelper.getScreenWidth(getActivity()) - DeviceHelper.dpToPxIfActive(getActivity(), 92));
                    textView.setText(w.getMes());
                    final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                    // The window's background, size and content are set after show(), which
                    // creates the window. setCancelable(false) leaves the two buttons as the only
                    // way to close it.
                    dialog.show();
                    dialog.setCancelable(false);
                    Window window = dialog.getWindow();
                    // A transparent window background lets only the custom layout's own drawing
                    // show around the content.
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    // The dialog spans the screen width minus 60dp and wraps its content height.
                    lp.width = DeviceHelper.getScreenWidth(getActivity()) - DeviceHelper.dpToPxIfActive(getActivity(), 60);
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                    window.setContentView(customView);
                    // The first button only closes the dialog.
                    btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // The second button dispatches on the ad's tkey via the captured result, then
                    // closes the dialog.
                    btn2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            handleAdClick(result);
                            dialog.dismiss();
                        }
                    });
                }
            }
        };

        // Failures go to errorListener, which this class uses but does not define; only the
        // success path is handled here.
        AppManager.getInstance().getHttpHelper().fetchNewsTgOne(homepageListener, errorListener);
    }

    // 打开资讯列表
    private void openXtList(String id) {
        // Fetches a list by id and opens ZiXunFragment with that list under "webdata", starting at
        // position 0.
        Listener<FaceOne> sortListener = new Listener<FaceOne>() {
            @Override
            public void onResponse(FaceOne xt) {
                // The result code is checked before attachment here. Both checks must pass before
                // getActivity is used.
                if (xt.getResultCode() == 200) {
                    if (isNotAttached()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("webdata", xt.getList());
                    bundle.putInt("position", 0);

                    CreateFragmentActivity.start(getActivity(), ZiXunFragment.class, bundle);
                }
            }
        };

        // The lookup id is passed through as given by the ad or banner tid.
        AppManager.getInstance().getHttpHelper().fetchXtListThree(id, sortListener, errorListener);
    }

    // 打开资讯详情
    private void openOneDetail(String id) {
        Listener<FaceOne> faceListener = new Listener<FaceOne>() {
            @Override
            public void onResponse(final FaceOne one) {
                // Opens ZiXunActivity directly with the fetched result rather than going through
                // CreateFragmentActivity.
                if (one.getResultCode() == 200) {
                    if (isNotAttached()) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ZiXunActivity.class);
                    intent.putExtra("webdata", one.getResult());
                    intent.putExtra("position", 0);
                    getActivity().startActivity(intent);
                }
            }
        };

        // The response's result object, not a list, is put under "webdata".
        AppManager.getInstance().getHttpHelper().fetchNotice1(id, faceListener, errorListener);
    }

    // 打开视频课程详情
    private void openVideoDetail(String id) {
        Listener<VideoInfoOne> infoListener = new Listener<VideoInfoOne>() {
            @Override
            public void onResponse(VideoInfoOne one) {
                // On success the fetched list opens SkyInfoFragment under the key "videoinfo".
                if (one.getResultCode() == 200) {
                    if (isNotAttached()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoinfo", one.getList());
                    CreateFragmentActivity.start(getActivity(), SkyInfoFragment.class, bundle);
                }
            }
        };

        // The id comes straight from the tid of the ad or banner.
        AppManager.getInstance().getHttpHelper().fetchTxListThree(id, infoListener, errorListener);
    }

    // 打开商品详情
    private void openShopGoods(String id) {
        Listener<SignResponse> signListener = new Listener<SignResponse>() {
            @Override
            public void onResponse(final SignResponse response) {
                // Only the first shop entry in the response is passed on; the cast is needed
                // because putSerializable takes a Serializable.
                if (response.getResultCode() == 200) {
                    if (isNotAttached()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SignResponse.ShopResult", (Serializable) response.getShop().get(0));
                    CreateFragmentActivity.start(getActivity(), GoodsInfoFragment.class, bundle);
                }
            }
        };

        // handleAdClick does not use this path for "shop"; only handleJumpTarget does.
        AppManager.getInstance().getHttpHelper().fetchShopTwo(id, signListener, errorListener);
    }

    private void playAudio(String sid) {
        Response.Listener<VideoInfosResponse> videoListener = new Listener<VideoInfosResponse>() {
            @Override
            public void onResponse(final VideoInfosResponse response) {
                // Unlike its siblings, this listener checks attachment before the result code.
                if (isNotAttached()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    Bundle bundle = new Bundle();
                    // The response's sort list is passed under "videoinfo" to AudioMainFragment.
                    bundle.putSerializable("videoinfo", response.getResult().getSort());
                    CreateFragmentActivity.start(getActivity(), AudioMainFragment.class, bundle);
                }
            }
        };

        // sid is used as the fid for the video fetch.
        AppManager.getInstance().getHttpHelper().fetchFidVideos(sid, videoListener, errorListener);
    }

    // 处理跳转
    private void handleJumpTarget() {
        if ((getActivity().getIntent() == null) ||
                (getActivity().getIntent().getSerializableExtra("VIDEOINFO") == null)) {
            return;
        }

        Banners infoin = (Banners) getActivity().getIntent().getSerializableExtra("VIDEOINFO");
        // The tkey table mostly mirrors handleAdClick. It differs in a few places: "kc" also sets
        // the name, "shop" fetches before opening, "bk" 6 opens MoneyShopFragment, and "bk" 8 and
        // 9 are not handled.
        String tkey = infoin.getTkey();
        if (tkey.equals("kc")) {
            final VideoInfo in = new VideoInfo();
            // For tid "12" this gives aid "fid|12" and fid "12".
            in.setAid("fid|" + infoin.getTid());
            in.setFid(infoin.getTid());
            in.setName(infoin.getTitle());
            Intent it = new Intent(getActivity(), ViewPagerParallax.class);
            it.putExtra("videoinfo", in);
            getActivity().startActivity(it);
        } else if (tkey.equals("bk")) {
            String id = infoin.getTid();
            // For "bk" the tid selects a fixed screen. "2" matches but does nothing, and any
            // unlisted id falls through with no action.
            if (id.equals("1")) {
                // A stored login_id of "1" counts as logged in; any other value sends the user to
                // LoginPinFragment.
                String login = userInfo.getStringValue("login_id");
                if (login.equals("1")) {
                    CreateFragmentActivity.start(getActivity(), SignedFragment.class, null);
                } else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }
            } else if (id.equals("2")) {
            } else if (id.equals("3")) {
                CreateFragmentActivity.start(getActivity(), InviteFragment.class, null);
            } else if (id.equals("4")) {
                CreateFragmentActivity.start(getActivity(), JifenFragment.class, null);
            } else if (id.equals("5")) {
                String login = userInfo.getStringValue("login_id");
                if (login.equals("1")) {
                    // This local userInfo, taken from AppManager, shadows the field. The field is
                    // read above, and the AppManager object is read below.
                    UserInfo userInfo = AppManager.getInstance().getUserInfo();
                    Bundle bundle = new Bundle();
                    String name = userInfo.getUsername();
                    // The true name replaces the username only when it is not empty.
                    if (!userInfo.getTruename().equals("")) {
                        name = userInfo.getTruename();
                    }

                    // The page address carries the name, icon path and group id as query values.
                    // It is opened by ZiXunInforFragment through "webdata".
                    String html = "https://wapi.edu-app.example/Webapp/Get-vip-test.html" + "?username=" + name +
                            "&icon=" + "https://wapi.edu-app.example/zy/" + userInfo.getIcon() +
                            "&groupid=" + userInfo.getGroupid();
                    bundle.putSerializable("webdata", html);
                    CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, bundle);
                } else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }
            } else if (id.equals("6")) {
                CreateFragmentActivity.start(getActivity(), MoneyShopFragment.class, null);
            } else if (id.equals("7")) {
                Intent intent = new Intent();
                // Sends a broadcast with the ACTION_SHEQU action, for whichever receiver listens
                // for it, instead of opening a screen here.
                intent.setAction("ACTION_SHEQU");
                getActivity().sendBroadcast(intent);
            }
        } else if (tkey.equals("url")) {
            // For "url", the tid itself is the address handed to ZiXunInforFragment.
            String tid = infoin.getTid();
            Bundle bundle = new Bundle();
            bundle.putSerializable("webdata", tid);
            CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, bundle);
        } else if (tkey.equals("ms")) {
            openOneDetail(infoin.getTid());
        } else if (tkey.equals("sort")) {
            // "sort" opens the video class list with classListType "video". "ssort" below opens
            // the audio class list without a type.
            final VideoInfo in = new VideoInfo();
            in.setFid(infoin.getTid());
            in.setName("课程");
            in.setClassListType("video");
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoinfo", in);
            CreateFragmentActivity.start(getActivity(), ClassListFragment.class, bundle);
        } else if (tkey.equals("song")) {
            playAudio(infoin.getTid());
        } else if (tkey.equals("ssort")) {
            final VideoInfo in = new VideoInfo();
            in.setFid(infoin.getTid());
            in.setName("课程");
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoinfo", in);
            CreateFragmentActivity.start(getActivity(), AudioClassListFragment.class, bundle);
        } else if (tkey.equals("xt")) {
            openXtList(infoin.getTid());
        } else if (tkey.equals("tx")) {
            openVideoDetail(infoin.getTid());
        } else if (tkey.equals("shop")) {
            openShopGoods(infoin.getTid());
        }
    }

    /**
     * Replaces each tab's view with a custom title and underline layout and styles tab 0 as
     * selected. It then adds the listener that restyles tabs on selection changes.
     */
    private void setupTabs() {
        selectedTab = null;
        for (int i = 0; i < sortList.size(); i++) {
            // The loop relies on one tab per sortList entry, which setupWithViewPager creates from
            // the adapter just before.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.item_tablayout_zixunhomepage);
            TabViewHolder child = new TabViewHolder(tab.getCustomView());
            selectedTab = child;
            selectedTab.titleView.setText(sortList.get(i).getName());
            // Tab 0 gets the selected look at first. The loader's move to index 1 then restyles
            // both tabs through the listener.
            if (i == 0) {
                selectedTab.titleView.setSelected(true);
                selectedTab.titleView.setTextSize(16f);
                selectedTab.titleView.setTextColor(getResources().getColor(R.color.colorTextG5));
                selectedTab.titleView.getPaint().setFakeBoldText(true);
                selectedTab.lineView.setVisibility(View.VISIBLE);
            }
        }
        // Added only once, because setupTabs runs only when the adapter is first created.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabReselected(Tab arg0) {
            }

            public void onTabSelected(Tab tab) {
                // Each callback builds a new holder from the tab's custom view rather than keeping
                // per-tab holders.
                selectedTab = new TabViewHolder(tab.getCustomView());
                selectedTab.titleView.setSelected(true);
                selectedTab.titleView.setTextSize(16f);
                selectedTab.titleView.setTextColor(getResources().getColor(R.color.colorTextG5));
                selectedTab.titleView.getPaint().setFakeBoldText(true);
                selectedTab.lineView.setVisibility(View.VISIBLE);
                // Keeps the pager in step when a tab is tapped.
                viewPager.setCurrentItem(tab.getPosition());
            }

            public void onTabUnselected(Tab tab) {
                selectedTab = new TabViewHolder(tab.getCustomView());
                selectedTab.titleView.setSelected(false);
                // Unselected tabs use 14sp, colorTextG3 and normal weight. The line is made
                // INVISIBLE rather than GONE, so it keeps its space and the tab height does not
                // change.
                selectedTab.titleView.setTextSize(14f);
                selectedTab.titleView.setTextColor(getResources().getColor(R.color.colorTextG3));
                selectedTab.titleView.getPaint().setFakeBoldText(false);
                selectedTab.lineView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Does nothing before initViews has found the TabLayout.
     */
    public void refreshCurrentPage() {
        if (tabLayout == null) {
            return;
        }

        // When tabs exist, the page at the selected tab index is scrolled to top and marked for
        // refresh. This relies on tab order matching adapter order.
        if (tabLayout.getTabCount() > 0) {
            ((ZixunPagersFragment) homepageAdapter.getItem(tabLayout.getSelectedTabPosition())).scrollToTopAndRefresh();
            ((ZixunPagersFragment) homepageAdapter.getItem(tabLayout.getSelectedTabPosition())).markNeedRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the code given to setTargetFragment in showVersionDialog.
        if (requestCode == 2) {
            CheckUpdate result = (CheckUpdate) data.getSerializableExtra("downloadurl");

            // 1003 may store the version code under apkCodeIgnore and then runs the jump. 1002
            // downloads and then jumps. 1001 downloads and shows a toast without jumping.
            switch (resultCode) {
                case 1003:
                    if (data.getBooleanExtra("VersionDialog.IGNORE", false)) {
                        userInfo.putInt("apkCodeIgnore", result.getVersioncode());
                    }
                    handleJumpTarget();
                    break;
                case 1002:
                    downloadApk(result.getUrl());
                    handleJumpTarget();
                    break;
                case 1001:
                    downloadApk(result.getUrl());
                    ToastUtil.showToast(getActivity(), getString(R.string.downing_file));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // An empty login array counts as logged out for the sign and collect buttons. Search and
        // message open without that check.
        String[] userIdAndPin = AppManager.getInstance().getLoginInfo();
        switch (view.getId()) {
            case R.id.homepage_search:
                CreateFragmentActivity.start(getActivity(), ZixunSearchFragment.class, new Bundle());
                break;
            case R.id.homepage_sign:
                if (userIdAndPin.length == 0) {
                    ToastUtil.showToast(getActivity(), getString(R.string.loginedsign));
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                    break;
                }
                CreateFragmentActivity.start(getActivity(), SignedFragment.class, null);
                break;
            case R.id.homepage_collect:
                if (userIdAndPin.length == 0) {
                    ToastUtil.showToast(getActivity(), getString(R.string.pleaselogin));
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                    break;
                }
                CreateFragmentActivity.start(getActivity(), CollectFragment.class, null);
                break;
            case R.id.homepage_message:
                CreateFragmentActivity.start(getActivity(), MessageFragment.class, null);
                break;
            default:
                break;
        }
    }

    /**
     * Finds the title and underline views inside a tab's custom layout.
     */
    private class TabViewHolder {
        FontTextView titleView;
        View lineView;

        TabViewHolder(View superView) {
            titleView = (FontTextView) superView.findViewById(R.id.item_tab_textView);
            lineView = superView.findViewById(R.id.item_tab_line);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews, which also uses the host activity.
        if (jumpReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(jumpReceiver);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        for (int i = 0; i < pageFragments.size(); i++){
            pageFragments.get(i).onHiddenChanged(hidden);
        }
    }

    /**
     * Sets this fragment as target with request code 2, so the dialog's outcome arrives in
     * onActivityResult. It cannot be dismissed by back or outside taps.
     */
    private void showVersionDialog(final CheckUpdate result, boolean ignorableAvail) {
        VersionDialogFragment newFragment = VersionDialogFragment.newInstance(String.format(getString(R.string.title_newversion), result.getVersionname()), result, ignorableAvail);
        newFragment.setTargetFragment(this, 2);
        newFragment.setCancelable(false);

        // Added through the activity's fragment manager with commitAllowingStateLoss, so
        // committing after state is saved does not throw, though the dialog can then be lost.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(newFragment, "VersionDialog.ALERTDIALOG");
        ft.commitAllowingStateLoss();
    }

    private void downloadApk(String url) {
        // Skips starting the service when the fragment is not attached to an activity.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        Intent intent = new Intent(getActivity(), DownLoadService.class);
        // The download address goes to DownLoadService under the key "apkUrl".
        intent.putExtra("apkUrl", url);
        getActivity().startService(intent);
    }

    /**
     * Dispatches an ad click on the advertising block's tkey. Unlike handleJumpTarget, "shop"
     * opens GoodsDetailActivity by id without a fetch, and "kc" sets no name.
     */
    private void handleAdClick(ZixunHomepageResult result) {
        String tkey = result.getW().getTkey();
        if (tkey.equals("kc")) {
            String tid = result.getW().getTid();
            final VideoInfo in = new VideoInfo();
            in.setAid("fid|" + tid);
            in.setFid(tid);
            Intent intent = new Intent(getActivity(), ViewPagerParallax.class);
            intent.putExtra("videoinfo", in);
            getActivity().startActivity(intent);
        } else if (tkey.equals("url")) {
            String tid = result.getW().getTid();
            Bundle bundle = new Bundle();
            bundle.putSerializable("webdata", tid);
            CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, bundle);
        } else if (tkey.equals("ms")) {
            openOneDetail(result.getW().getTid());
        } else if (tkey.equals("tx")) {
            openVideoDetail(result.getW().getTid());
        } else if (tkey.equals("shop")) {
            // The goods screen loads by id itself, so no response is awaited here.
            GoodsDetailActivity.startById(getActivity(), result.getW().getTid());
        } else if (tkey.equals("song")) {
            playAudio(result.getW().getTid());
        } else if (tkey.equals("sort")) {
            final VideoInfo in = new VideoInfo();
            in.setFid(result.getW().getTid());
            in.setName("课程");
            in.setClassListType("video");
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoinfo", in);
            CreateFragmentActivity.start(getActivity(), ClassListFragment.class, bundle);
        } else if (tkey.equals("ssort")) {
            final VideoInfo in = new VideoInfo();
            in.setFid(result.getW().getTid());
            in.setName("课程");
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoinfo", in);
            CreateFragmentActivity.start(getActivity(), AudioClassListFragment.class, bundle);
        } else if (tkey.equals("xt")) {
            openXtList(result.getW().getTid());
        } else if (tkey.equals("bk")) {
            String id = result.getW().getTid();
            if (id.equals("1")) {
                String login = userInfo.getStringValue("login_id");
                if (login.equals("1")) {
                    CreateFragmentActivity.start(getActivity(), SignedFragment.class, null);
                } else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }
            } else if (id.equals("2")) {
            } else if (id.equals("3")) {
                CreateFragmentActivity.start(getActivity(), InviteFragment.class, null);
            } else if (id.equals("4")) {
                CreateFragmentActivity.start(getActivity(), JifenFragment.class, null);
            } else if (id.equals("5")) {
                String login = userInfo.getStringValue("login_id");
                if (login.equals("1")) {
                    UserInfo userInfo = AppManager.getInstance().getUserInfo();
                    Bundle bundle = new Bundle();
                    String name = userInfo.getUsername();
                    if (!userInfo.getTruename().equals("")) {
                        name = userInfo.getTruename();
                    }
                    String html = "https://wapi.edu-app.example/Webapp/Get-vip-test.html" + "?username=" + name +
                            "&icon=" + "https://wapi.edu-app.example/zy/" + userInfo.getIcon() +
                            "&groupid=" + userInfo.getGroupid();
                    bundle.putSerializable("webdata", html);
                    CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, bundle);
                } else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }
            } else if (id.equals("6")) {
                // For ads, "bk" 6 opens BianqueShopActivity, whereas the banner path opens
                // MoneyShopFragment.
                Intent intent = new Intent(getContext(), BianqueShopActivity.class);
                startActivity(intent);
            } else if (id.equals("7")) {
                Intent intent = new Intent();
                intent.setAction("ACTION_SHEQU");
                getActivity().sendBroadcast(intent);
            } else if (id.equals("8")) {
                CreateFragmentActivity.start(getContext(), FangHomePageFragment.class, null);
            } else if (id.equals("9")) {
                Intent intent = new Intent();
                // The action string is set on an explicit MainActivity intent, so MainActivity
                // receives it through the started intent.
                intent.setAction("ACTION_TWO_STUDY_CENTER");
                intent.setClass(getContext(), MainActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Moves the pager to index 0, the fixed first entry, when the jump broadcast arrives.
     */
    private class JumpFocusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_jump_focus".equals(intent.getAction())) {
                viewPager.setCurrentItem(0);
            }
        }
    }
}
