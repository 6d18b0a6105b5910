/*
 * Shows a paged list of on-demand videos: either the user's own videos or those of a
 * StudenResponse passed in the arguments under STUDENT_ARG_KEY. getTitleText stores that student
 * as a side effect, and loadCurrentList then calls fetchZczqThree for a student or
 * fetchMyClassVideos otherwise. Refresh, the VIDEO_SUCCESS_ACTION broadcast and the first data
 * load all go through loadCurrentList, where page 1 replaces the adapter's items and later pages
 * append. initViews picks the adapter's type and flags from the student's sort and the show_share
 * argument, and replaceVideos lets a caller swap the list contents directly.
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
import com.dorrevio.zhongyuzhongyi.adapter.VideoListAdapter3;
import com.dorrevio.zhongyuzhongyi.model.StudenResponse;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoListResponse;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.floatingActionButton.FloatingButtonHelper;

import java.util.List;

/**
 * 点播课程界面
 */

public class MyVideoFragment extends BasePullToRefreshFragment {

    private VideoListAdapter3 videoAdapter;
    private VideoRefreshReceiver refreshReceiver;
    /**
     * Set only in getTitleText; while it is null, the user's own video list is loaded.
     */
    private StudenResponse studentInfo;
    /**
     * Defaults to true and is overridden only by a SHOW_SHARE_ARG_KEY argument.
     */
    private boolean showShare = true;

    public static final String VIDEO_SUCCESS_ACTION = "MYVIDEOSUCCESS";
    public static final String STUDENT_ARG_KEY = "STUDEN";
    public static final String SHOW_SHARE_ARG_KEY = "show_share";
    private static final String TAG = "MyVideoFragment";

    private void loadVideoList() {
        // Without login info the user is redirected and no request is sent.
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            redirectToLogin();
            return;
        }

        Response.Listener<VideoListResponse> listener = new Response.Listener<VideoListResponse>() {

            @Override
            public void onResponse(VideoListResponse response) {

                if (isDetachedOrNoActivity()) return;
                if (response.getResultCode() == 200) {
                    // Page 1 clears first so that a refresh replaces the list, and the number of
                    // items received then goes to onLoadResult.
                    if (pageIndex == 1)
                        videoAdapter.clear();
                    List<VideoInfo> videoInfos = response.getResult();
                    videoAdapter.addItems(videoInfos);
                    onLoadResult(response.getResult().size());
                }
            }
        };

        // Sends the media type "video", the first login-info element, the device udid, and the
        // page number and size as strings.
        AppManager.getInstance().getHttpHelper().fetchMyClassVideos("video", loginInfo[0],
                DeviceHelper.getUdid(getActivity()), String.valueOf(pageIndex), String.valueOf(pageSize),
                listener, errorListener);
    }

    private void loadStudentVideos() {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            redirectToLogin();
            return;
        }

        Response.Listener<VideoListResponse> listener = new Response.Listener<VideoListResponse>() {

            @Override
            public void onResponse(VideoListResponse response) {

                if (isDetachedOrNoActivity()) return;
                if (response.getResultCode() == 200) {
                    if (pageIndex == 1)
                        videoAdapter.clear();

                    videoAdapter.addItems(response.getResult());
                    onLoadResult(response.getResult().size());
                }
            }
        };
        // Requests the student's list by id with the same paging values, without the device udid.
        AppManager.getInstance().getHttpHelper().fetchZczqThree(loginInfo[0], studentInfo.getId(),
                String.valueOf(pageIndex), String.valueOf(pageSize), listener, errorListener);
    }

    private void loadCurrentList() {
        // The branch depends on studentInfo, which is non-null only after getTitleText has run
        // with a student argument present.
        if (studentInfo != null) {
            loadStudentVideos();
        } else {
            loadVideoList();
        }
    }

    @Override
    protected String getTitleText() {
        // Missing arguments or no student entry give the default title; otherwise the student is
        // stored here and its sort becomes the title.
        if (getArguments() == null || getArguments().getSerializable(STUDENT_ARG_KEY) == null)
            return "点播课程";
        else {
            this.studentInfo = (StudenResponse) getArguments().getSerializable(STUDENT_ARG_KEY);
            return studentInfo.getSort();
        }

    }

    @Override
    protected void loadMore() {
        loadCurrentList();
    }

    @Override
    protected void refreshData() {
        pageIndex = 1;
        loadCurrentList();
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, View rootView) {

        listView = (PullToRefreshListView) rootView.findViewById(R.id.refreshListView);
        listView.setEmptyView(emptyView);

        if (getArguments() != null) {
            // A missing show_share key keeps the value true.
            showShare = getArguments().getBoolean(SHOW_SHARE_ARG_KEY, true);
        }

        // A student whose sort is exactly "直播课程" gets a "live" adapter and any other student gets
        // "video", both with the extra true flag; with no student, the three-argument constructor
        // is used.
        if (studentInfo != null && studentInfo.getSort().equals("直播课程")) {
            videoAdapter = new VideoListAdapter3(getActivity(), "live" ,showShare,true);
        }

        else if (studentInfo != null) {
            videoAdapter = new VideoListAdapter3(getActivity(), "video", showShare, true);

        } else {
            videoAdapter = new VideoListAdapter3(getActivity(), "video", showShare);
        }

        videoAdapter.setHideTip(true);

        setAdapter2(videoAdapter);

        IntentFilter filter = new IntentFilter();
        filter.addAction(VIDEO_SUCCESS_ACTION);
        refreshReceiver = new VideoRefreshReceiver();
        getActivity().registerReceiver(refreshReceiver, filter);


        // Without arguments, the activity is cast to MainActivity for the floating button; with
        // arguments, the full toolbar is shown.
        if (getArguments() == null) {
            FloatingButtonHelper floatingButtonHelper = new FloatingButtonHelper();
            floatingButtonHelper.setScrollView(listView.getRefreshableView());
            floatingButtonHelper.attachToActivity(getActivity(), ((MainActivity) getActivity()).getHistoryLayoutIfLoggedIn());
        } else {
            setToolbarVisibility(NewBaseFragment.ToolbarType.ALL, View.VISIBLE);
        }
    }

    /**
     * Replaces the list contents locally, without a request and without calling onLoadResult;
     * pageIndex is reset to 1 as after a refresh.
     */
    public void replaceVideos(List<VideoInfo> infos) {
        pageIndex = 1;
        videoAdapter.clear();
        videoAdapter.addItems(infos);
    }

    @Override
    protected void initData2() {
        super.initData2();
        loadCurrentList();
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle=getArguments();
       // With arguments, the inherited userVisible, needInitData and viewCreated flags are all set
       // to true at creation.
       if (bundle!=null) {
           userVisible=true;
           needInitData=true;
           viewCreated=true;
       }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_list_v2;
    }

    /**
     * 消息通知，当动态更新的时候
     */
    private class VideoRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This reloads whichever list the page is currently showing.
            pageIndex = 1;
            loadCurrentList();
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
