/*
 * Lists items of type StudenResponse for the logged-in user in a pull-to-refresh RecyclerView.
 * Tapping a row opens MyVideoFragment with that item. The first load, pull-down refreshes and
 * load-more calls all go through loadStudenList. That method uses the base class's pageIndex and
 * pageSize, so page 1 replaces the list and later pages append to it. The host activity must be a
 * MainActivity, because initViews attaches a floating button to that activity's layout.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.adapter.StudenHomepageAdapter;
import com.dorrevio.zhongyuzhongyi.model.StudenResponse;
import com.dorrevio.zhongyuzhongyi.widget.PullToRefreshRecycleView;
import com.dorrevio.zhongyuzhongyi.widget.floatingActionButton.FloatingButtonHelper;

public class StudenFragment extends BasePullToRefreshFragment {
    private StudenHomepageAdapter homepageAdapter;

    /**
     * 加载列表
     */
    private void loadStudenList() {
        // 没有登录信息时不请求
        String[] info = AppManager.getInstance().getLoginInfo();
        // An empty login array skips the request but still ends the refresh spinner.
        if (info.length == 0) {
            stopRefreshing();
            return;
        }

        Response.Listener<StudenResponse> listener = new Response.Listener<StudenResponse>() {
            @Override
            public void onResponse(StudenResponse response) {
                // Only a result code of 200 changes the list. pageIndex 1 means a refresh, so old
                // rows are cleared before the new ones are added. The number of received items
                // then goes to onLoadResult in the base class.
                if (response.getResultCode() == 200) {
                    if (pageIndex == 1) {
                        homepageAdapter.clear();
                    }
                    homepageAdapter.addItems(response.getList());
                    onLoadResult(response.getList().size());
                }
            }
        };
        // The first login value plus the page number and page size, as strings, are sent to
        // fetchZczqTwo; failures go to the base class's errorListener.
        AppManager.getInstance().getHttpHelper().fetchZczqTwo(info[0], String.valueOf(pageIndex), String.valueOf(pageSize), listener, errorListener);
    }

    @Override
    protected void loadMore() {
        loadStudenList();
    }

    @Override
    protected void refreshData() {
        loadStudenList();
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, View view) {
        Drawable d = getResources().getDrawable(R.drawable.audio_list_decoration);
        recycleView = (PullToRefreshRecycleView) view.findViewById(R.id.refreshRecycleView);
        RecyclerView refreshableView = (RecyclerView) recycleView.getRefreshableView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL);
        mDividerItemDecoration.setDrawable(d);
        refreshableView.setLayoutManager(layoutManager);
        refreshableView.addItemDecoration(mDividerItemDecoration);
        homepageAdapter = new StudenHomepageAdapter(getActivity());
        refreshableView.setAdapter(homepageAdapter);
        // Each request asks for up to 1000 items per page.
        setPageSize(1000);
        // 设置悬浮布局的点击事件与拖动事件
        FloatingButtonHelper helper = new FloatingButtonHelper();
        helper.setScrollView(recycleView.getRefreshableView());
        // The cast means this fragment only works inside MainActivity; the helper is given the
        // list to follow its scrolling.
        helper.attachToActivity(getActivity(), ((MainActivity) getActivity()).getHistoryLayoutIfLoggedIn());
    }


    @Override
    protected void initData2() {
        super.initData2();
        loadStudenList();

    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // Only pulling down from the top triggers refresh; the pull-up gesture is disabled.
        recycleView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        homepageAdapter.setOnItemClickListener(new StudenHomepageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, StudenResponse response) {
                // A detached fragment has no context to start the next screen, so the tap is
                // ignored.
                if (isDetachedOrNoActivity()) return;
                Bundle bundle = new Bundle();
                // The tapped item is passed as a Serializable under STUDEN, with show_share set to
                // false, to MyVideoFragment hosted by CreateFragmentActivity.
                bundle.putSerializable("STUDEN", response);
                bundle.putBoolean("show_share", false);
                CreateFragmentActivity.start(getContext(), MyVideoFragment.class, bundle);
            }
        });

    }


    /**
     * 默认设为可见
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.setUserVisibleHint(true);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_studen_homepage;
    }
}
