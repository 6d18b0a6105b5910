/*
 * Shows a two-column staggered grid of items for one VideoInfo, with pull-down refresh and pull-up
 * paging. The VideoInfo is stored in the arguments by newInstance and read in getTitleText. Its
 * meta keywords choose the source: when they are non-empty the fragment calls fetchFollowVideos,
 * and otherwise it calls fetchLiveListTwo. Both loaders share page, pageSize and hasMore. A page-1
 * response clears the adapter, each non-empty batch advances the page, and an empty batch ends
 * paging. Both loaders stop and call requireLogin when there is no login info.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.adapter.LiveClassAdapter;
import com.dorrevio.zhongyuzhongyi.model.LiveListResponse;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoListResponse;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.PullToRefreshRecycleView;
import com.dorrevio.zhongyuzhongyi.widget.SpacesItemDecoration;

public class LiveClassListFragment extends BaseFragment {

    private PullToRefreshRecycleView refreshView;
    private LiveClassAdapter adapter;
    /**
     * One-based number of the next page to request. Pull-down resets it to 1, and it only
     * increases after a batch actually adds items.
     */
    private int page = 1;
    private int pageSize = 15;
    private VideoInfo videoInfo;
    private String keyword;
    /**
     * Becomes false once a batch adds nothing, after which pull-up only ends the spinner. A page-1
     * response sets it back to true.
     */
    private boolean hasMore = true;

    @Override
    public void onRequestFailed() {
        super.onRequestFailed();
        // After the base failure handling, the pull indicator is stopped so a failed request does
        // not leave it spinning.
        refreshView.onRefreshComplete();
    }

    private void loadLiveList() {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        // An empty login array means no session, so no request is sent.
        if (loginInfo.length == 0) {
            requireLogin();
            return;
        }
        Response.Listener<LiveListResponse> responseListener = new Response.Listener<LiveListResponse>() {
            @Override
            public void onResponse(LiveListResponse response) {
                // Returns before touching the adapter or views when isInvalid reports true.
                if (isInvalid()) return;
                if (response.getResultCode() == 200) {
                    // A page-1 response replaces the list instead of appending to it. For example,
                    // after pages 1–3 page is 4; pull-down sets it to 1, and the response clears
                    // the list, adds its batch and leaves page at 2.
                    if (page == 1) {
                        hasMore = true;
                        adapter.clear();
                    }
                    // The page advances only when addItems reports more than zero items, so an
                    // empty page is never skipped past.
                    if (adapter.addItems(response.getList()) > 0) {
                        page++;
                    } else {
                        hasMore = false;
                        ToastUtil.showToast(getActivity(), "暂无更多");
                    }
                    refreshView.onRefreshComplete();
                } else {
                    onRequestFailed();
                }
            }
        };
        // Sends the whole login array along with the fid, page and page size as strings.
        AppManager.getInstance().getHttpHelper().fetchLiveListTwo(loginInfo, videoInfo.getFid(), String.valueOf(page), String.valueOf(pageSize),responseListener, errorListener);
    }

    private void loadVideoList() {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            requireLogin();
            return;
        }
        Response.Listener<VideoListResponse> responseListener = new Response.Listener<VideoListResponse>() {
            @Override
            public void onResponse(VideoListResponse response) {
                if (isInvalid()) return;
                // Any result code other than 200 is treated as a failure.
                if (response.getResultCode() != 200) {
                    onRequestFailed();
                    return;
                }
                if (page == 1) {
                    hasMore = true;
                    adapter.clear();
                }
                if (adapter.addItems(response.getList()) > 0) {
                    page++;
                } else {
                    hasMore = false;
                    ToastUtil.showToast(getActivity(), "暂无更多");
                }
                refreshView.onRefreshComplete();
            }
        };
        String metaKeyword = videoInfo.getMetakeywords();
        // Only the first login element is sent here, together with the meta keywords, page, page
        // size and a fixed "4" argument.
        AppManager.getInstance().getHttpHelper().fetchFollowVideos(loginInfo[0], videoInfo.getMetakeywords(), String.valueOf(page), String.valueOf(pageSize), "4",responseListener, errorListener);
    }

    public static LiveClassListFragment newInstance(VideoInfo videoInfo) {
        LiveClassListFragment fragment = new LiveClassListFragment();
        Bundle args = new Bundle();
        args.putSerializable("videoinfo", videoInfo);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected String getTitleText() {
        // videoInfo is assigned only here, so bindViews, initViews and the loaders all depend on
        // this having run first.
        videoInfo = (VideoInfo) getArguments().getSerializable("videoinfo");
        return videoInfo.getName();
    }

    @Override
    protected void initViews() {
        // The same non-empty meta-keywords test appears in both refresh callbacks, so the first
        // load and later pulls always use the same source.
        if (videoInfo.getMetakeywords() != null && !videoInfo.getMetakeywords().equals("")) {
            loadVideoList();
        } else {
            if (videoInfo != null) {
                loadLiveList();
            }
        }
    }

    @Override
    protected void initData() {
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> base) {
                // page was already advanced by the last successful batch, so this requests the
                // next page.
                if (hasMore) {
                    if (videoInfo.getMetakeywords() != null && !videoInfo.getMetakeywords().equals("")) {
                        loadVideoList();
                    } else {
                        loadLiveList();
                    }
                } else {
                    // With nothing more to load no request is made. After 500 ms the spinner is
                    // ended and a toast is shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshView.onRefreshComplete();
                            ToastUtil.showToast(getActivity(), "暂无更多");
                        }
                    }, 500);
                }

            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> base) {
                // Resetting to 1 makes the response handler clear the adapter before adding the
                // new items.
                page = 1;
                if (videoInfo.getMetakeywords() != null && !videoInfo.getMetakeywords().equals("")) {
                    loadVideoList();
                } else {
                    loadLiveList();
                }
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_class_list;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View rootView) {
        // An empty name hides the toolbar instead of showing a blank title.
        if (videoInfo.getName().equals("")) {
            hideToolbar();
        }
        refreshView = rootView.findViewById(R.id.live_class_list_recyclerView);
        RecyclerView recyclerView = refreshView.getRefreshableView();
        // The cast requires the refreshable RecyclerView's layout params to be FrameLayout params.
        // The list gets 10 dp margins on its left and right sides.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        params.leftMargin = DeviceHelper.dpToPxIfActive(getActivity(), 10.0F);
        params.rightMargin = DeviceHelper.dpToPxIfActive(getActivity(), 10.0F);
        recyclerView.setLayoutParams(params);
        // Two vertical columns, with a 5 dp spacing decoration between items.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new SpacesItemDecoration(DeviceHelper.dpToPxIfActive(getActivity(), 5.0F)));
        layoutManager.setReverseLayout(false);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The loaders add items to this adapter, so bindViews has to run before any response
        // arrives.
        adapter = new LiveClassAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }
}
