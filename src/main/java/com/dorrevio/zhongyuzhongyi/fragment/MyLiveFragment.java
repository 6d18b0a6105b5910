/*
 * Shows the user's live courses in a pull-to-refresh list paged by the inherited pageIndex and
 * pageSize. refreshData and the LIVE_SUCCESS_ACTION broadcast both reset to page 1 and call
 * loadLiveList. loadMore requests whatever page pageIndex holds. Page 1 replaces the adapter's
 * items and later pages append to them. Without arguments it attaches a floating button to the
 * host MainActivity; with arguments it shows the full toolbar.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.adapter.ClassListAdapter;
import com.dorrevio.zhongyuzhongyi.model.LiveListResponse;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.floatingActionButton.FloatingButtonHelper;

/**
 * 我的直播直播课程
 */
public class MyLiveFragment extends BasePullToRefreshFragment {


    private ClassListAdapter liveAdapter;
    private LiveRefreshReceiver refreshReceiver;

    /**
     * A broadcast with this action makes the registered receiver reload from page 1.
     */
    public static final String LIVE_SUCCESS_ACTION = "MYLIVESUCCESS";

    private void loadLiveList() {
        // Without login info the user is redirected and no request is sent.
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            redirectToLogin();
            return;
        }

        Response.Listener<LiveListResponse> listener = new Response.Listener<LiveListResponse>() {
            @Override
            public void onResponse(LiveListResponse response) {
                if (isDetachedOrNoActivity()) return;

                if (response.getResultCode() == 200) {
                    // Page 1 clears the old items first, so a refresh replaces the list instead of
                    // appending to it.
                    if (pageIndex == 1)
                        liveAdapter.clear();
                    liveAdapter.addItems(response.getResult());
                    // The number of items received is reported to the base class through
                    // onLoadResult.
                    onLoadResult(response.getResult().size());
                }
            }
        };
        // The request carries the media type "live", the first login-info element, the device
        // udid, and the page number and size as strings.
        AppManager.getInstance().getHttpHelper().fetchMyClassLive("live", loginInfo[0], DeviceHelper.getUdid(getActivity()),
                String.valueOf(pageIndex), String.valueOf(pageSize), listener, errorListener);
    }

    @Override
    protected void loadMore() {
        // Leaves pageIndex unchanged here and loads whatever page it currently holds.
        loadLiveList();
    }

    @Override
    protected void refreshData() {
        pageIndex = 1;
        loadLiveList();
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.refreshListView);
        listView.setEmptyView(emptyView);
        liveAdapter = new ClassListAdapter(getActivity(), "live");
        liveAdapter.setHideTip(true);
        setAdapter2(liveAdapter);

        IntentFilter filter = new IntentFilter();
        filter.addAction(LIVE_SUCCESS_ACTION);
        refreshReceiver = new LiveRefreshReceiver();
        // Registered on the activity; onDestroy unregisters it through getActivity().
        getActivity().registerReceiver(refreshReceiver, filter);

        // Without arguments, the host activity is cast to MainActivity to attach the floating
        // button to the list; with arguments, the full toolbar is shown instead.
        if (getArguments() == null) {
            FloatingButtonHelper floatingButtonHelper = new FloatingButtonHelper();
            floatingButtonHelper.setScrollView(listView.getRefreshableView());
            floatingButtonHelper.attachToActivity(getActivity(), ((MainActivity) getActivity()).getHistoryLayoutIfLoggedIn());
        } else {
            setToolbarVisibility(NewBaseFragment.ToolbarType.ALL, View.VISIBLE);
        }
    }

    @Override
    protected void initData2() {
        super.initData2();
        loadLiveList();
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle=getArguments();
        // With arguments, the inherited userVisible, needInitData and viewCreated flags are all
        // set to true at creation.
        if (bundle!=null) {
            userVisible=true;
            needInitData=true;
            viewCreated=true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_list;
    }

    @Override
    protected String getTitleText() {
        return "直播课程";
    }

    private class LiveRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            pageIndex = 1;
            loadLiveList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
        }
    }
}
