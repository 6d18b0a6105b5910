/*
 * Home-page tab that shows a banner and two grids, one of live items and one of videos, filled
 * from a single fetchHomepage1 response. loadBanners creates the two grid adapters and starts the
 * first load, and refreshData stops the banner loop before loading again. Each response replaces
 * only the sections that came back non-empty, then sends message 2 to the inherited handler.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.adapter.LiveVideoAdapter;
import com.dorrevio.zhongyuzhongyi.model.HomePageClass;
import com.dorrevio.zhongyuzhongyi.widget.GridViewForScrollView;
import com.dorrevio.zhongyuzhongyi.widget.bannerview.BannerView;

import java.util.List;

public class ClassFragment extends BaseHomePageFragment {
    private LiveVideoAdapter liveAdapter, videoAdapter, sortAdapter;
    private GridViewForScrollView gridView;
    private LinearLayout containerLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class;
    }

    @Override
    protected void refreshData() {
        // The bannerView field is copied to a local before the null check, so stopLoop runs on the
        // same instance that was checked.
        BannerView bannerView = this.bannerView;
        if (bannerView != null) {
            // The loop is stopped before reloading; setupBanner runs again only if the new
            // response carries banners.
            bannerView.stopLoop();
        }
        loadHomeData();
    }

    @Override
    protected void setupViews(LayoutInflater inflater, @Nullable ViewGroup container, View view) {
        super.setupViews(inflater, container, view);

        gridView = (GridViewForScrollView) view.findViewById(R.id.gridView4);

        containerLayout = (LinearLayout) view.findViewById(R.id.ll5);

        // The ll5 container is hidden every time the views are set up.
        containerLayout.setVisibility(View.GONE);
    }

    @Override
    protected void loadBanners() {
        // Both adapters are created here, and the load callback uses them, so they must exist
        // before any fetchHomepage1 response is handled.
        liveAdapter = new LiveVideoAdapter(getActivity(), "live");
        secondGrid.setAdapter(liveAdapter);

        videoAdapter = new LiveVideoAdapter(getActivity(), "video");
        thirdGrid.setAdapter(videoAdapter);

        loadHomeData();
    }

    @Override
    protected void onLoadData(List dataList) {

    }

    @Override
    protected void requestNextPage() {

    }

    private void loadHomeData() {
        Response.Listener<HomePageClass> listener = new Response.Listener<HomePageClass>() {
            @Override
            public void onResponse(HomePageClass hpc) {
                // Ignores the response if the fragment is detached or has no activity.
                if (isDetachedOrNoActivity()) {
                    return;
                }
                if (hpc.getResultCode() == 200) {
                    // An empty banner list leaves the banners already shown in place.
                    if (hpc.getBanners().size() > 0) {
                        banners.clear();
                        banners.addAll(hpc.getBanners());
                        setupBanner();
                    }
                    // Each grid is replaced only when its section is non-empty, so an empty
                    // section keeps the previous items.
                    if (hpc.getLiveSize() > 0) {
                        liveAdapter.replaceVideos(hpc.getLive().getLivesort());
                    }
                    if (hpc.getVideoSize() > 0) {
                        videoAdapter.replaceVideos(hpc.getVideo().getVideosort());
                    }
                }
                // Sent for every response handled here, including non-200 result codes.
                handler.sendEmptyMessage(2);
            }
        };
        // On a request error only errorListener runs, so message 2 is not sent from this method.
        AppManager.getInstance().getHttpHelper().fetchHomepage1(listener, errorListener);
    }
}
