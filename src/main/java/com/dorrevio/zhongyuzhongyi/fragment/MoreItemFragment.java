/*
 * Shows a grid of videos whose source depends on the "type" argument: types 1, 3 and 4 show the
 * list passed through newInstance, type 2 fetches one from fetchHomepageTech, and any other type
 * shows nothing. getTitleText reads the type into fragmentType, so it has to run before initViews.
 * bindViews must also run before initViews, because it creates the adapter that initViews fills.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.VideoListAdapter2;
import com.dorrevio.zhongyuzhongyi.model.HomePageResponse;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;

import java.io.Serializable;
import java.util.List;

public class MoreItemFragment extends BaseFragment {
    /**
     * Bundle keys for the video list and the adapter tag.
     */
    public static final String EXTRA_MORE_DATA = "MOREDATA";
    public static final String EXTRA_TAG = "tag";

    private GridView gridView;
    private VideoListAdapter2 adapter;
    private String tag;

    /**
     * Stays 0 until getTitleText reads the "type" argument; newInstance does not put that key, and
     * Bundle.getInt returns 0 when the key is missing.
     */
    private int fragmentType = 0;


    public static MoreItemFragment newInstance(List<VideoInfo> data, String tag) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_MORE_DATA, (Serializable) data);
        args.putSerializable(EXTRA_TAG, tag);
        MoreItemFragment fragment = new MoreItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_moreitem;
    }

    @Override
    protected void initViews() {
        // The list is read back from the arguments and cast unchecked to List<VideoInfo>.
        if (fragmentType == 1 || fragmentType == 3 || fragmentType == 4) {
            List<VideoInfo> data = (List<VideoInfo>) getArguments().getSerializable(EXTRA_MORE_DATA);
            adapter.setVideos(data);
        } else if (fragmentType == 2) {
            Response.Listener<HomePageResponse> listener = new Response.Listener<HomePageResponse>() {
                @Override
                public void onResponse(HomePageResponse response) {
                    // Skips the update when the base class reports the fragment is no longer valid
                    // for UI work.
                    if (isInvalid()) return;
                    if (response.getResultCode() == 200) {
                        adapter.setVideos(response.getVideo().getVideoInfos());
                    }
                }
            };
            AppManager.getInstance().getHttpHelper().fetchHomepageTech(listener, errorListener);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getTitleText() {
        // Also sets fragmentType as a side effect; types other than 2 fall back to the
        // all-category title.
        fragmentType = (int) getArguments().getInt("type");
        if (fragmentType == 1 || fragmentType == 3 || fragmentType == 4) {
            return getString(R.string.all_category);
        } else if (fragmentType == 2) {
            return getString(R.string.que_masters);
        } else {
            return getString(R.string.all_category);
        }
    }

    @Override
    protected void bindViews(LayoutInflater mInflater, View mRootView) {
        // Registers the host activity with the app's activity manager each time views are bound.
        AppManager.getInstance().getActivityManager().addActivity(getActivity());
        tag = getArguments().getString(EXTRA_TAG);
        gridView = mRootView.findViewById(R.id.gridView);
        adapter = new VideoListAdapter2(getActivity(), tag);
        gridView.setAdapter(adapter);
    }


}
