/*
 * Shows a header (name and message) above a tab strip whose tabs are built from the fetchAiCustom
 * response, one VideoClassCustomFragment per returned VideoInfo. initViews builds the header,
 * attaches an empty adapter and registers UpdateReceiver on the activity. setListeners starts
 * loadTabs, and the receiver runs it again whenever ACTION_UPDATE_SELECT arrives. Each successful
 * load refills the shared titles and fragments lists, swaps in a new adapter and restyles the tabs
 * through setupTabs. onDestroy unregisters the receiver.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.android.material.tabs.TabLayout;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.adapter.HomapageAdapter;
import com.dorrevio.zhongyuzhongyi.model.CustomResponse;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

public class ClassCustomFragment extends BaseCoordinatorFragment {
    /**
     * Broadcast action that makes this fragment reload its tabs; ClassCustomNavigationFragment
     * sends it after a successful fetchAi2 call.
     */
    public static final String ACTION_UPDATE_SELECT = "action_update_select";
    private UserInfo userInfo2;
    private HomapageAdapter adapter;
    private TextView nameView, mesView;
    private TabViewHolder selectedTab;
    private UpdateReceiver updateReceiver;
    /**
     * Grows by 100 before each rebuilt adapter gets it through setIdOffset, so the first load
     * passes 200, the second 300, and so on.
     */
    private int tabOffset = 100;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_classcustom;
    }

    @Override
    protected void loadContent() {

    }

    @Override
    protected void setListeners() {
        // Tabs are requested here; UpdateReceiver triggers the same load again on
        // ACTION_UPDATE_SELECT.
        loadTabs();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews(LayoutInflater inflater, View view) {
        getRightText().setText(getString(R.string.reselect));
        getRightText().setTextColor(getResources().getColor(R.color.title));
        // The right-hand "reselect" text opens ClassCustomNavigationFragment, where the user can
        // change the selection.
        getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateFragmentActivity.start(getActivity(), ClassCustomNavigationFragment.class, null);
            }
        });
        // Header is inflated without a parent and appended to topLayout; nameView and mesView are
        // only filled when a tab response arrives.
        View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.top_classcustom, null);
        topLayout.addView(view2);
        nameView = (TextView) view2.findViewById(R.id.tv_name);
        mesView = (TextView) view2.findViewById(R.id.tv_mes);
        userInfo2 = (UserInfo) userInfo.readObject2(getActivity(), "userinfos");
        // A stored status of "0" sends the user straight to the navigation screen, while this
        // fragment keeps setting itself up behind it.
        if ("0".equals(userInfo2.getStatus())) {
            CreateFragmentActivity.start(getActivity(), ClassCustomNavigationFragment.class, null);
        }
        // This first adapter is built without lists and only holds the pager until loadTabs
        // replaces it with one built from the response.
        adapter = new HomapageAdapter(getActivity().getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        tabLayout.setupWithViewPager(viewPager);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE_SELECT);
        updateReceiver = new UpdateReceiver();
        // Registered on the activity, so it has to be unregistered from the same activity in
        // onDestroy.
        getActivity().registerReceiver(updateReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateReceiver != null) {
            // getActivity() is needed to unregister, so when the fragment is already invalid the
            // unregister step is skipped.
            if (isFragmentInvalid()) {
                return;
            }
            getActivity().unregisterReceiver(updateReceiver);
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.zsdz);
    }

    @Override
    public void onClick(View view) {

    }

    private void loadTabs() {
        if (isFragmentInvalid()) {
            return;
        }
        String[] params = AppManager.getInstance().getLoginInfo();
        // An empty login-info array means no logged-in user: go to login and send no request;
        // otherwise params[0] is the first argument to fetchAiCustom.
        if (params.length == 0) {
            redirectToLogin();
            return;
        }
        Response.Listener<CustomResponse> listener = new Response.Listener<CustomResponse>() {
            @Override
            public void onResponse(CustomResponse response) {
                // The response can arrive after the fragment is no longer usable, so views are not
                // touched then.
                if (isFragmentInvalid()) {
                    return;
                }
                // Any result code other than 200 leaves the current tabs and header unchanged.
                if (response.getResultCode() == 200) {
                    // Both lists are cleared and refilled together so titles.get(i) labels the tab
                    // that shows fragments.get(i).
                    titles.clear();
                    fragments.clear();
                    for (VideoInfo videoInfo : response.getTab()) {
                        titles.add(videoInfo.getTitle());
                        videoInfo.getId();
                        fragments.add(VideoClassCustomFragment.newInstance(videoInfo));
                    }

                    nameView.setText(response.getMes().getName());
                    // Message is shown with two leading tab characters.
                    mesView.setText("\t\t" + response.getMes().getMes());
                    // Old tabs, pager children and tab listeners are removed first, so setupTabs
                    // does not stack a second listener on top of the previous load's one.
                    tabLayout.removeAllTabs();
                    viewPager.removeAllViews();
                    tabLayout.clearOnTabSelectedListeners();
                    adapter = new HomapageAdapter(getActivity().getSupportFragmentManager(), fragments, titles);

                    tabOffset += 100;
                    adapter.setIdOffset(tabOffset);
                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);

                    // Must run after setupWithViewPager, because setupTabs looks up the tabs that
                    // call created by index.
                    setupTabs();
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchAiCustom(params[0], listener, errorListener);
    }

    /**
     * Assumes tabLayout holds at least titles.size() tabs. Each tab gets the item_tablayout_custom
     * view with its title; tab 0 starts in the selected style (size 16, title colour, fake bold,
     * line visible). The listener then switches tabs between that style and the unselected one
     * (size 14, colorTextG3, no bold, line invisible).
     */
    private void setupTabs() {
        selectedTab = null;
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.item_tablayout_custom);
            selectedTab = new TabViewHolder(tab.getCustomView());
            selectedTab.textView.setText(titles.get(i));
            if (i == 0) {
                selectedTab.textView.setSelected(true);
                selectedTab.textView.setTextSize(16);
                selectedTab.textView.setTextColor(getResources().getColor(R.color.title));
                selectedTab.textView.getPaint().setFakeBoldText(true);
                selectedTab.lineView.setVisibility(View.VISIBLE);
            }
        }
        // The listener also moves the pager, so a tapped tab changes the visible page.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = new TabViewHolder(tab.getCustomView());
                selectedTab.textView.setSelected(true);
                selectedTab.textView.setTextSize(16);
                selectedTab.textView.setTextColor(getResources().getColor(R.color.title));
                selectedTab.textView.getPaint().setFakeBoldText(true);
                selectedTab.lineView.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Both callbacks overwrite selectedTab, so after a switch it holds whichever tab
                // was handled last, not necessarily the selected one.
                selectedTab = new TabViewHolder(tab.getCustomView());
                selectedTab.textView.setSelected(false);
                selectedTab.textView.setTextSize(14);
                selectedTab.textView.setTextColor(getResources().getColor(R.color.colorTextG3));
                selectedTab.textView.getPaint().setFakeBoldText(false);
                selectedTab.lineView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Wraps the text view and underline of one tab's custom view; a new holder is made on each
     * lookup instead of being cached.
     */
    private class TabViewHolder {
        FontTextView textView;
        View lineView;

        TabViewHolder(View view) {
            textView = (FontTextView) view.findViewById(R.id.item_tab_textView);
            lineView = view.findViewById(R.id.item_tab_line);
        }
    }

    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ACTION_UPDATE_SELECT triggers a reload; any other action delivered here is
            // ignored.
            if (intent.getAction().equals(ACTION_UPDATE_SELECT)) {
                loadTabs();
            }
        }
    }
}
