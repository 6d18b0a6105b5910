/*
 * Lists the logged-in user's "song" class videos page by page through fetchMyClassVideos, using
 * the paging fields and hooks of BasePullToRefreshFragment. A broadcast with ACTION_AUDIO_SUCCESS
 * reloads from page 1. The receiver is registered in initViews and unregistered in onDestroy. With
 * arguments, onCreate presets the base visibility flags and the toolbar is shown. Without them, a
 * floating button is attached to MainActivity's history layout.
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
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.adapter.VideoListAdapter3;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoListResponse;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.floatingActionButton.FloatingButtonHelper;

import java.util.List;

//我的音频
public class MyAudioFragment extends BasePullToRefreshFragment {
    /**
     * Broadcast action that triggers a reload from page 1.
     */
    public static final String ACTION_AUDIO_SUCCESS = "MYAUDIOSUCCESS";

    private VideoListAdapter3 adapter11;

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_list_v2;
    }

    @Override
    protected void initViews(LayoutInflater mInflater, @Nullable ViewGroup group, View mRootView) {
        // listView is a base-class field assigned here from the layout.
        listView = (PullToRefreshListView) mRootView.findViewById(R.id.refreshListView);
        listView.setEmptyView(emptyView);

        adapter11 = new VideoListAdapter3(getActivity(), "song");
        adapter11.setHideTip(true);
        // The adapter is tagged "song" and its tip is hidden.
        setAdapter2(adapter11);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_AUDIO_SUCCESS);
        receiver = new AudioSuccessReceiver();
        getActivity().registerReceiver(receiver, filter);

        // Without arguments the host must be MainActivity, or the cast throws.
        if(getArguments()==null){
            FloatingButtonHelper helper = new FloatingButtonHelper();
            helper.setScrollView(listView.getRefreshableView());
            helper.attachToActivity(getActivity(), ((MainActivity) getActivity()).getHistoryLayoutIfLoggedIn());
        }else{
            setToolbarVisibility(NewBaseFragment.ToolbarType.ALL, View.VISIBLE);
        }


    }


    /**
     * Replaces the list contents directly and resets pageIndex so the next loadMore continues from
     * the base's paging state.
     */
    public void replaceData(List<VideoInfo>data){
        pageIndex = 1;
        adapter11.clear();
        adapter11.addItems(data);
    }


    private void loadAudio() {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        // With no login info, the refresh is stopped and no request is sent.
        if (loginInfo.length == 0) {
            stopRefreshing();
            return;
        }
        Response.Listener<VideoListResponse> listener = new Response.Listener<VideoListResponse>() {
            @Override
            public void onResponse(VideoListResponse response) {
                if (isDetachedOrNoActivity()) return;
                if (response.getResultCode() == 200) {
                    if (pageIndex == 1) { //第一页加载时清空数据
                        adapter11.clear();
                    }
                    adapter11.addItems(response.getResult());
                    // The received page size goes to the base class, which decides whether more
                    // pages remain.
                    onLoadResult(response.getResult().size());
                }

            }
        };
        // Sends the user id from the first login field, the device udid, and the current page and
        // size as strings.
        AppManager.getInstance().getHttpHelper().fetchMyClassVideos("song", loginInfo[0], DeviceHelper.getUdid(getActivity()), String.valueOf(pageIndex),
                String.valueOf(pageSize), listener, errorListener);
    }

    @Override
    protected void refreshData() {
        pageIndex = 1;
        loadAudio();
    }

    @Override
    protected void initData2() {
        super.initData2();
        loadAudio();
    }

    @Override
    protected void loadMore() {
        loadAudio();
    }

    /**
     * When arguments are present, the base visibility flags are preset to true.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            userVisible = true;
            needInitData = true;
            viewCreated = true;
        }
    }

    private AudioSuccessReceiver receiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Unregisters using the activity; receiver is non-null only after initViews has run.
            getActivity().unregisterReceiver(receiver);
        }
    }

    //收到广播后刷新列表
    private class AudioSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resetting to page 1 makes the listener clear the adapter before adding items.
            pageIndex = 1;
            loadAudio();
        }
    }
}
