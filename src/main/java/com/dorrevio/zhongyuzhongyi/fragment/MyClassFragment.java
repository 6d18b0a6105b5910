/*
 * Builds a tabbed study-center screen whose tab set depends on login state: three logged-out tabs,
 * or three logged-in tabs plus a fourth for student users. Each tab hosts the child fragment class
 * named by its TabEntity. initViews registers a broadcast receiver, binds the tab host to the
 * child fragment manager and adds one image-only indicator per entry. When the ACTION_LONG_OUT
 * broadcast arrives, resetTabs rebuilds the host with the logged-out entries. Tab changes and
 * activity results are relayed to the third logged-in tab's fragment, and the search bar opens a
 * search screen only when login info is present.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.model.TabEntity;
import com.dorrevio.zhongyuzhongyi.model.VideoListResponse;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.FragmentTabHost;

import java.util.ArrayList;
import java.util.List;

public class MyClassFragment extends NewBaseFragment implements TabHost.OnTabChangeListener, FragmentTabHost.OnFragmentTabChangedListener, View.OnClickListener {

    private LinearLayout searchLayout;

    private TextView searchText;

    private FragmentTabHost tabHost;
    private FrameLayout tabContent;
    private FragmentManager fragmentManager;
    /**
     * Ordered list of the tabs now in the host; a tab's position here is its index in the tab
     * widget and is also written back onto the entry through setIndex.
     */
    private List<TabEntity> tabEntities;

    private LogoutReceiver logoutReceiver;
    /**
     * Holds the exact Context the logout receiver was registered on, so that onDestroy can
     * unregister from that same object.
     */
    private Context receiverContext;

    /**
     * Inflates with a null parent and sets only the entry's image, so the indicator carries no
     * text.
     */
    private View createTabIndicator(int index) {
        TabEntity entity = tabEntities.get(index);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.myclass_tab_only_image_item, null);
        ImageView imageView = view.findViewById(R.id.imageview);
        imageView.setImageResource(entity.getImageId());
        return view;
    }

    /**
     * 加载当前的Tab中的课程
     */
    private void loadCurrentTab(String keyWord) {
        // An empty login-info array means there is no user: the method redirects and sends no
        // request; otherwise element 0 is passed as the user argument of the request.
        String[] logininfo = AppManager.getInstance().getLoginInfo();
        if (logininfo.length == 0) {
            redirectToLogin();
            return;
        }
        Response.Listener<VideoListResponse> listener;
        // Only tab position 0 issues a request; for any other current tab the switch matches
        // nothing and the method returns without loading.
        switch (tabHost.getCurrentTab()) {
            case 0:
                listener = new Response.Listener<VideoListResponse>() {
                    @Override
                    public void onResponse(VideoListResponse response) {
                        // A response that arrives after the fragment is detached is dropped.
                        if (isNotAttached()) return;

                        if (response.getResultCode() == 200) {
                            // The target fragment is looked up again when the reply lands rather
                            // than captured earlier, so the list goes to whatever
                            // PurchasedPageFragment then holds that tag; a missing or different
                            // fragment gets nothing.
                            Fragment fragment = tabHost.findFragmentByTag(TabEntity.myclass_one.getStringId());
                            if (fragment instanceof PurchasedPageFragment)
                                ((PurchasedPageFragment) fragment).dispatchVideoList(response.getResult());
                        }
                    }
                };
                Fragment fragment = tabHost.findFragmentByTag(TabEntity.myclass_one.getStringId());
                String mediatype = "video";
                // The media type follows the purchased page's inner tab: inner tab 1 asks for
                // "song", while any other inner tab, or no such fragment, asks for "video".
                if (fragment instanceof PurchasedPageFragment && ((PurchasedPageFragment) fragment).getCurrentTab() == 1) {
                    mediatype = "song";
                }
                // Page "1" and size "100" are fixed, so a search always requests the first page of
                // 100 entries.
                AppManager.getInstance().getHttpHelper().fetchMyClassByKey(mediatype,
                        logininfo[0], keyWord, "1", "100", listener, errorListener);
                break;
        }
    }

    // 选中的Tab使用高亮颜色和大号字体，其余恢复默认样式
    private void updateTabTextStyle(String tabId) {
        // Each tab is matched by its string id against tabId, and a tab whose indicator view is
        // null is skipped; the typeface keys "2" and "0" are passed to AppManager unchanged.
        for (int i = 0; i < tabEntities.size(); i++) {
            View tabView = tabHost.getTabWidget().getChildTabViewAt(i);
            if (tabView != null) {
                FontTextView textView = (FontTextView) tabView.findViewById(R.id.textview);
                if (tabEntities.get(i).getStringId().equals(tabId)) {
                    textView.setTextColor(getActivity().getResources().getColor(R.color.colorTextG5));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
                    textView.setTypeface(AppManager.getInstance().getTypeface("2"));
                } else {
                    textView.setTextColor(getActivity().getResources().getColor(R.color.colorTextG2));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
                    textView.setTypeface(AppManager.getInstance().getTypeface("0"));
                }
            }
        }
    }


    @Override
    protected String getTitleString() {
        return getString(R.string.study_center);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the third logged-in tab, and only when it exists.
        Fragment fragment=tabHost.findFragmentByTag(TabEntity.myclass_three.getStringId());
        if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
    }

    class LogoutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this exact action string triggers a rebuild; any other intent reaching the
            // receiver is ignored.
            if ("ACTION_LONG_OUT".equals(action)) {
                resetTabs();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Both fields are set only once initViews has registered the receiver, and clearing
        // receiverContext afterwards keeps a repeat call from unregistering a second time.
        if (logoutReceiver != null && receiverContext != null) {
            // The receiver is released on the context it was registered with, even when detached.
            receiverContext.unregisterReceiver(logoutReceiver);
            receiverContext = null;
        }
        super.onDestroy();
    }


    private void resetTabs() {
        // The current position is captured before the tabs are cleared, so the rebuilt host
        // reopens at the same position.
        int currentTab = tabHost.getCurrentTab();
        tabHost.clearAllTabs();
        tabEntities.clear();

        // The rebuilt list is always the three logged-out entries, whatever the login state was
        // before.
        tabEntities.add(TabEntity.notLogin_one);
        tabEntities.add(TabEntity.notLogin_two);
        tabEntities.add(TabEntity.notLogin_three);

        for (int i = 0; i < tabEntities.size(); i++) {
            // setIndex writes the position onto the shared static TabEntity values, so each entry
            // keeps the index from whichever build ran last.
            tabEntities.get(i).setIndex(i);
        }
        int size = tabEntities.size();
        for (int i = 0; i < size; i++) {
            TabEntity entity = tabEntities.get(i);
            TabHost.TabSpec spec = tabHost.newTabSpec(entity.getStringId()).setIndicator(this.createTabIndicator(i));
            this.tabHost.addTab(spec, entity.getClss(), null);
        }
        tabHost.setCurrentTab(currentTab);
    }

    @Override
    public void onTabChanged(String tabId) {

        // Only while login_id is "1": if the third logged-in tab's fragment exists, its popup is
        // dismissed on every tab switch, and that fragment is cast to LoaderFragment.
        if (userInfo.getStringValue("login_id").equals("1")) {
            if (tabHost.findFragmentByTag(TabEntity.myclass_three.getStringId()) != null)
                ((LoaderFragment)(tabHost.findFragmentByTag(TabEntity.myclass_three.getStringId()))).dismissPopup();
        }

    }

    @Override
    public void onMyTabChanged(String tabId, Fragment fragment) {

    }

    @Override
    //点击查找按钮
    protected void setListeners() {
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search needs login info; with an empty array the user is redirected and no
                // search screen opens.
                String[] loginInfo = AppManager.getInstance().getLoginInfo();
                if (loginInfo.length == 0) {
                    redirectToLogin();
                    return;
                }
                Bundle bundle = new Bundle();
                // search_mark 1 travels in the bundle to the SearchFragment that
                // CreateFragmentActivity hosts.
                bundle.putInt("search_mark", 1);
                CreateFragmentActivity.start(getActivity(), SearchFragment.class, bundle);
            }
        });

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews(LayoutInflater inflater, View rootView) {
        setToolbarVisibility(ToolbarType.BOTTOM, View.VISIBLE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_LONG_OUT");
        logoutReceiver = new LogoutReceiver();
        // The activity is kept in receiverContext so that onDestroy unregisters from the same
        // context.
        receiverContext = getActivity();
        receiverContext.registerReceiver(logoutReceiver, filter);

        fragmentManager = getChildFragmentManager();

        searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_search_fragment_study_center);

        searchText = (TextView) rootView.findViewById(R.id.et_search_fragment_study_center);

        tabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
        tabContent = (FrameLayout) rootView.findViewById(R.id.myclasstabcontent);
        tabHost.setOnTabChangedListener(this);
        tabHost.setOnMyTabChangedListener(this);

        // Tabs are added only after setup has bound the host to the child fragment manager and the
        // myclasstabcontent container.
        tabHost.setup(getActivity(), fragmentManager, R.id.myclasstabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);
        tabEntities = new ArrayList<TabEntity>();

        String loginId = userInfo.getStringValue("login_id");
        if (!loginId.equals("1")) //1表示已登录
        {
            tabEntities.add(TabEntity.notLogin_one);
            tabEntities.add(TabEntity.notLogin_two);
            tabEntities.add(TabEntity.notLogin_three);
        } else {
            tabEntities.add(TabEntity.myclass_one);
            tabEntities.add(TabEntity.myclass_two);
            tabEntities.add(TabEntity.myclass_three);
            // The fourth tab is added only for logged-in users whose user info reports isStuden as
            // true, so the logged-in list has three or four entries.
            if (AppManager.getInstance().getUserInfo().isStuden()) {
                tabEntities.add(TabEntity.myclass_four);
            }


        }

        for (int i = 0; i < tabEntities.size(); i++) {
            tabEntities.get(i).setIndex(i);
        }
        int size = tabEntities.size();
        for (int i = 0; i < size; i++) {
            TabEntity entity = tabEntities.get(i);
            TabHost.TabSpec spec = tabHost.newTabSpec(entity.getStringId()).setIndicator(this.createTabIndicator(i));

            this.tabHost.addTab(spec, entity.getClss(), null);

        }

        // Selects the first tab once every tab exists.
        tabHost.setCurrentTab(0);

        setToolbarColor(R.color.color_study_center_background);

        hideBackButton();

    }

    @Override
    protected void afterCreate() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myclass;
    }
}
