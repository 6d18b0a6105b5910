/*
 * Shows the live zone: one request per page returns banners, video categories and live items. On
 * page 1 the listener clears the live grid, replaces the banners, fills the category grid and
 * hands the live items to onDataLoaded, while onLoadData appends a page of items to the live grid.
 * A broadcast receiver registered in onCreate and removed in onDestroy finishes the hosting
 * activity on "ACTION_TWO_STUDY_CENTER".
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.adapter.VideoListAdapter2;
import com.dorrevio.zhongyuzhongyi.adapter.VideoGridAdapter;
import com.dorrevio.zhongyuzhongyi.model.HomePageResponse;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class HomePageLiveFragment extends BaseHomePageFragment {

    private VideoListAdapter2 videoAdapter;
    private VideoGridAdapter liveAdapter;

    /**
     * Builds a listener for one request using the current page and page size.
     */
    private void loadHomePage() {

        Response.Listener<HomePageResponse> homePageListener = new Response.Listener<HomePageResponse>() {
            @Override
            public void onResponse(HomePageResponse homePageResponse) {
                if (isDetachedOrNoActivity()) {
                    return;
                }
                if (homePageResponse.getResultCode() == 200) {
                    // Only page 1 is handled in this listener; responses for later pages add
                    // nothing here.
                    if (page == 1) {
                        liveAdapter.clear();
                        if (homePageResponse.getBanners().size() > 0) {
                            banners.clear();
                            banners.addAll(homePageResponse.getBanners());
                            setupBanner();
                        }
                        if (homePageResponse.getVideo().getVideoInfos().size() > 0) {
                            // More than 10 categories are cut to the first 9 plus an "all
                            // categories" tile, and the full list is passed along too. For
                            // example, 14 entries give 10 tiles, while exactly 10 are shown
                            // unchanged.
                            if (homePageResponse.getVideo().getVideoInfos().size() > 10) {
                                List<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
                                for (int i = 0; i < 9; i++) {
                                    videoInfos.add((VideoInfo) homePageResponse.getVideo().getVideoInfos().get(i));
                                }
                                VideoInfo addInfo = new VideoInfo();
                                addInfo.setName(getString(R.string.all_category));
                                addInfo.setLacalUrl(R.drawable.more);
                                videoInfos.add(addInfo);
                                videoAdapter.setVideosWithMore(videoInfos, homePageResponse.getVideo().getVideoInfos());
                            } else {
                                videoAdapter.setVideos(homePageResponse.getVideo().getVideoInfos());
                            }
                        }

                        onDataLoaded(homePageResponse.getLive().getLiveInfos());
                    }
                }
                // Message 2 goes to the base handler after every response, whether or not the code
                // was 200.
                handler.sendEmptyMessage(2);
            }
        };
        AppManager.getInstance().getHttpHelper().fetchHomepageLive(String.valueOf(page), String.valueOf(pageSize), homePageListener, errorListener);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.living_zone);
    }

    // 处理分页加载逻辑
    @Override
    protected void onLoadData(List data) {
        // Appends to the live grid rather than replacing its contents.
        liveAdapter.addVideos(data);
    }

    @Override
    protected void refreshData() {
        // Resets the banner view before reloading page data.
        if (bannerView != null) {
            bannerView.reset();
        }
        loadHomePage();
    }

    @Override
    protected void requestNextPage() {
        loadHomePage();
    }

    @Override
    protected void loadBanners() {
        // Wires both grids to new adapters and sets the page size to 15 before the first request;
        // row1Layout is hidden.
        setToolbarVisibility(NewBaseFragment.ToolbarType.ALL, 0);

        row1Layout.setVisibility(View.GONE);

        videoAdapter = new VideoListAdapter2(getActivity(), "live");
        firstGrid.setAdapter(videoAdapter);

        liveAdapter = new VideoGridAdapter(getActivity(), "live");
        secondGrid.setAdapter(liveAdapter);

        setPageSize(15);
        loadHomePage();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupLoadMore();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the fragment as visible to the user.
        setUserVisibleHint(true);

        finishReceiver = new FinishReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_TWO_STUDY_CENTER");
        // Registered on the hosting activity, so it must be unregistered in onDestroy.
        getActivity().registerReceiver(finishReceiver,intentFilter);
    }

    private FinishReceiver finishReceiver;

    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the whole hosting activity, not just this fragment.
            if (intent.getAction().equals("ACTION_TWO_STUDY_CENTER")) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (finishReceiver !=null) {
            getActivity().unregisterReceiver(finishReceiver);
        }
    }
}
