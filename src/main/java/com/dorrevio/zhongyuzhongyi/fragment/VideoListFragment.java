/*
 * Paged ListView of live videos for one category fid. getTitleText reads the VideoInfo argument
 * and is the only place that sets fid and the title, so a load works only after it has run. Each
 * load needs a login: with no login info, requireLogin runs and no request is sent. A page-1
 * response clears the adapter, and every successful result is handed to the base class's
 * onDataLoaded.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.adapter.LiveVideoAdapter2;
import com.dorrevio.zhongyuzhongyi.model.LiveListResponse;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;

import java.util.List;

public class VideoListFragment extends BaseRefreshFragment {
    public static final String ARGUMENT_KEY = "videolistinfo";
    private VideoInfo videoInfo;
    private LiveVideoAdapter2 adapter;
    private ListView listView;

    /**
     * Category key sent with every request; set only in getTitleText.
     */
    private String fid;

    private void loadVideos() {
        final String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            // No request goes out without a login; the base class's requireLogin handles the user
            // instead.
            requireLogin();
            return;
        }
        Response.Listener<LiveListResponse> lis = new Response.Listener<LiveListResponse>() {
            @Override
            public void onResponse(LiveListResponse response) {
                if (isInvalid()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    // Page 1 means a refresh, so old videos are cleared before the new result
                    // arrives.
                    if(page==1){
                        adapter.clearVideos();
                    }
                    onDataLoaded(response.getResult());

                }
            }
        };
        // Sends the whole login array together with fid and the page values; failures go to the
        // base errorListener.
        AppManager.getInstance().getHttpHelper().fetchLiveListTwo(loginInfo,fid, String.valueOf(page),
                String.valueOf(pageSize), lis, errorListener);
    }


    /**
     * Stores the VideoInfo under ARGUMENT_KEY, where getTitleText reads it.
     */
    public static VideoListFragment newInstance(VideoInfo videoInfo) {
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_KEY, videoInfo);
        VideoListFragment fragment = new VideoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTitleText() {
        videoInfo = (VideoInfo) getArguments().getSerializable(ARGUMENT_KEY);
        fid = videoInfo.getFid();
        return videoInfo.getName();
    }

    @Override
    protected void onLoadData(List videos) {
        adapter.addVideos(videos);
    }

    @Override
    protected void refreshData() {
        // Resetting to page 1 makes the response clear the old rows.
        page = 1;
        loadVideos();
    }

    @Override
    protected void loadData() {
        loadVideos();
    }

    @Override
    protected void requestNextPage() {
        loadVideos();
    }

    @Override
    protected void initContent(LayoutInflater inflater, View savedView) {
        listView = (ListView) savedView.findViewById(R.id.listView);
        listView.setEmptyView(emptyView);
        // The "live" tag is passed on to the adapter with the context.
        adapter = new LiveVideoAdapter2(getActivity(),"live");
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableToolbar();
    }
}
