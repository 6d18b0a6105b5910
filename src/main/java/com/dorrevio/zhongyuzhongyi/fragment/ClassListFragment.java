/*
 * Shows one paged course list whose source depends on the VideoInfo handed to newInstance.
 * getTitleText unpacks that VideoInfo and its list type. loadMore, refreshData and initData2 then
 * use the same branches on the type to pick one of the loaders. Each loader sends one request with
 * the shared pageIndex and pageSize. When the reply arrives, it clears the adapter on page 1,
 * appends the page and reports the page size to onLoadResult. initViews picks the adapter's
 * display mode from the same type, so getTitleText must have run before any of these.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.ClassListAdapter;
import com.dorrevio.zhongyuzhongyi.model.HomePageResponse;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoListResponse;

/**
 * 课程目录
 */

public class ClassListFragment extends BasePullToRefreshFragment {

    /**
     * Bundle key under which newInstance stores the VideoInfo and getTitleText reads it back.
     */
    public static final String ARG_VIDEO_INFO = "videoinfo";
    /**
     * 列表类型
     */
    private String classListType;

    /**
     * 课程信息
     */
    private VideoInfo videoInfo;

    /**
     * The one adapter every loader writes to; it is created in initViews, so it has to exist
     * before the first reply is handled.
     */
    private ClassListAdapter adapter4;

    /**
     * Fallback loader for any type the dispatch chain does not name: it asks for the videos under
     * the VideoInfo's fid and sends the login info along. An empty login array counts as no
     * signed-in user, so it redirects to login and sends no request.
     */
    private void loadVideosByFid() {

        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            redirectToLogin();
            return;
        }

        // Page handling shared by the loaders: only result code 200 changes the list, page 1
        // replaces the rows and later pages append. For example, a reply for pageIndex 3 holding
        // 10 items adds them below the existing rows and passes 10 to onLoadResult.
        Response.Listener<VideoListResponse> listener = new Response.Listener<VideoListResponse>() {
            @Override
            public void onResponse(VideoListResponse response) {
                // Returning here keeps a reply that arrives after the fragment lost its activity
                // from touching the adapter.
                if (isDetachedOrNoActivity()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    if (pageIndex == 1) {
                        adapter4.clear();
                    }
                    adapter4.addItems(response.getList());
                    onLoadResult(response.getList().size());
                }
            }
        };

        // fetchVideoListWithUser takes page and size as strings, then the whole login array and
        // the fid.
        AppManager.getInstance().getHttpHelper().fetchVideoListWithUser(String.valueOf(pageIndex),String.valueOf(pageSize), loginInfo, videoInfo.getFid(), listener, errorListener);
    }

    // 关门弟子
    private void loadDisciplesVideos() {
        // Same flow as the fid loader but without a login check; this loader and the new-course,
        // free, entry and featured loaders differ only in the fixed code passed first to
        // fetchHomepageMore.
        Response.Listener<VideoListResponse> listener = new Response.Listener<VideoListResponse>() {
            @Override
            public void onResponse(VideoListResponse response) {
                if (isDetachedOrNoActivity()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    if (pageIndex == 1) {
                        adapter4.clear();
                    }
                    adapter4.addItems(response.getList());
                    onLoadResult(response.getList().size());
                }
            }
        };

        // Passes the fixed code "kc3".
        AppManager.getInstance().getHttpHelper().fetchHomepageMore("kc3", String.valueOf(pageIndex), String.valueOf(pageSize), listener, errorListener);
    }

    // 直播
    private void loadLiveInfos() {
        // Reads a HomePageResponse instead of a VideoListResponse and takes both the rows and the
        // count from its live section, getLive().getLiveInfos().
        Response.Listener<HomePageResponse> listener = new Response.Listener<HomePageResponse>() {
            @Override
            public void onResponse(HomePageResponse response) {
                if (isDetachedOrNoActivity()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    if (pageIndex == 1) {
                        adapter4.clear();
                    }
                    adapter4.addItems(response.getLive().getLiveInfos());
                    onLoadResult(response.getLive().getLiveInfos().size());
                }
            }
        };

        // fetchHomepageLive takes no section code, only page and size.
        AppManager.getInstance().getHttpHelper().fetchHomepageLive(String.valueOf(pageIndex), String.valueOf(pageSize), listener, errorListener);
    }

    // 精品课程
    private void loadFeaturedCourses() {
        Response.Listener<VideoListResponse> listener = new Response.Listener<VideoListResponse>() {
            @Override
            public void onResponse(VideoListResponse response) {
                if (isDetachedOrNoActivity()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    if (pageIndex == 1) {
                        adapter4.clear();
                    }
                    adapter4.addItems(response.getList());
                    onLoadResult(response.getList().size());
                }
            }
        };

        // Passes the fixed code "jp".
        AppManager.getInstance().getHttpHelper().fetchHomepageMore("jp", String.valueOf(pageIndex), String.valueOf(pageSize), listener, errorListener);
    }

    // 免费推荐
    private void loadFreeRecommend() {
        Response.Listener<VideoListResponse> listener = new Response.Listener<VideoListResponse>() {
            @Override
            public void onResponse(VideoListResponse response) {
                if (isDetachedOrNoActivity()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    if (pageIndex == 1) {
                        adapter4.clear();
                    }
                    adapter4.addItems(response.getList());
                    onLoadResult(response.getList().size());
                }
            }
        };

        // Passes the fixed code "kc2".
        AppManager.getInstance().getHttpHelper().fetchHomepageMore("kc2", String.valueOf(pageIndex), String.valueOf(pageSize), listener, errorListener);
    }

    // 入门弟子
    private void loadEntryDisciplesVideos() {
        Response.Listener<VideoListResponse> listener = new Response.Listener<VideoListResponse>() {
            @Override
            public void onResponse(VideoListResponse response) {
                if (isDetachedOrNoActivity()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    if (pageIndex == 1) {
                        adapter4.clear();
                    }
                    adapter4.addItems(response.getList());
                    onLoadResult(response.getList().size());
                }
            }
        };

        // Passes the fixed code "kc4".
        AppManager.getInstance().getHttpHelper().fetchHomepageMore("kc4", String.valueOf(pageIndex), String.valueOf(pageSize), listener, errorListener);
    }

    /**
     * Loader for the SuperPlayerVodActivity and FollowAdapter types: requests videos matching the
     * VideoInfo's meta keywords for the signed-in user, with the same empty-login redirect as the
     * fid loader.
     */
    private void loadByKeywords() {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            redirectToLogin();
            return;
        }
        // This listener has no result-code branch, so the list in any reply that reaches it is
        // applied; page 1 still replaces the existing rows.
        Response.Listener<VideoListResponse> listener = new Response.Listener<VideoListResponse>() {
            @Override
            public void onResponse(VideoListResponse response) {
                if (isDetachedOrNoActivity()) {
                    return;
                }
                if (pageIndex == 1) {
                    adapter4.clear();
                }
                adapter4.addItems(response.getList());
                onLoadResult(response.getList().size());
            }
        };

        videoInfo.getMetakeywords();
        // loginInfo[0] is only read after the length check above, so index 0 exists here.
        AppManager.getInstance().getHttpHelper().fetchFollowVideos(loginInfo[0], videoInfo.getMetakeywords(), String.valueOf(pageIndex),
                String.valueOf(pageSize), "4", listener, errorListener);
    }


    // 新课上线
    private void loadNewCourses() {

        Response.Listener<VideoListResponse> listener = new Response.Listener<VideoListResponse>() {
            @Override
            public void onResponse(VideoListResponse response) {
                if (isDetachedOrNoActivity()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    if (pageIndex == 1) {
                        adapter4.clear();
                    }
                    adapter4.addItems(response.getList());
                    onLoadResult(response.getList().size());
                }
            }
        };

            // Passes the fixed code "kc1".
            AppManager.getInstance().getHttpHelper().fetchHomepageMore("kc1", String.valueOf(pageIndex), String.valueOf(pageSize), listener, errorListener);

    }


    // 直播专区
    private void loadLiveVideos() {
        Response.Listener<VideoListResponse> listener = new Response.Listener<VideoListResponse>() {
            @Override
            public void onResponse(VideoListResponse response) {
                if (isDetachedOrNoActivity()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    if (pageIndex == 1) {
                        adapter4.clear();
                    }
                    adapter4.addItems(response.getList());
                    onLoadResult(response.getList().size());
                }
            }
        };

        // Passes the fixed code "live".
        AppManager.getInstance().getHttpHelper().fetchHomepageMore("live", String.valueOf(pageIndex), String.valueOf(pageSize), listener, errorListener);
    }

    /**
     * Builds the fragment with its VideoInfo in the arguments, where getTitleText reads it. The
     * VideoInfo has to be Serializable to go into the Bundle, and its list type decides which
     * loader runs.
     */
    public static ClassListFragment newInstance(VideoInfo _videoInfo) {
        ClassListFragment fragment = new ClassListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_VIDEO_INFO, _videoInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getTitleText() {
        // Besides giving the title, this getter is where videoInfo and classListType are first
        // assigned, and it requires the arguments newInstance sets.
        videoInfo = (VideoInfo) getArguments().getSerializable(ARG_VIDEO_INFO);
        classListType = videoInfo.getClassListType();
        return videoInfo.getName();
    }

    @Override
    protected void loadMore() {
        // Dispatch order: the two keyword types first, then six section names by exact match, and
        // any other value, including "video", "song" and "live", falls to loadVideosByFid. The
        // same chain is repeated in refreshData and initData2, so a new type has to be added to
        // all three.
        if (classListType.equals("SuperPlayerVodActivity") || classListType.equals("FollowAdapter")) {
            loadByKeywords();
        } else {
            if (classListType.equals("新课上线")) {
                loadNewCourses();
            } else if (classListType.equals("免费推荐")) {
                loadFreeRecommend();
            } else if (classListType.equals("关门弟子专区")) {
                loadDisciplesVideos();
            } else if (classListType.equals("入门弟子专区")) {
                loadEntryDisciplesVideos();
            } else if (classListType.equals("直播专区")) {
                loadLiveVideos(); // 直播
            } else if (classListType.equals("精品课程")) {
                loadFeaturedCourses();
            } else {
                loadVideosByFid();
            }
        }
    }

    @Override
    protected void refreshData() {
        // Each loader reads the current pageIndex, and its reply clears the old rows only when
        // that index is 1.
        if (classListType.equals("SuperPlayerVodActivity") || classListType.equals("FollowAdapter")) {
            loadByKeywords();
        } else {
            if (classListType.equals("新课上线")) {
                loadNewCourses();
            } else if (classListType.equals("免费推荐")) {
                loadFreeRecommend();
            } else if (classListType.equals("关门弟子专区")) {
                loadDisciplesVideos();
            } else if (classListType.equals("入门弟子专区")) {
                loadEntryDisciplesVideos();
            } else if (classListType.equals("直播专区")) {
                loadLiveVideos(); // 直播
            } else if (classListType.equals("精品课程")) {
                loadFeaturedCourses();
            } else {
                loadVideosByFid();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_list;
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, View rootView) {
        AppManager.getInstance().getActivityManager().addActivity(getActivity());
        // An empty VideoInfo name hides every toolbar part; any other name shows them, and
        // getTitleText has already returned that name as the title.
        if(videoInfo.getName().equals("")){
            setToolbarVisibility(NewBaseFragment.ToolbarType.ALL, View.GONE);
        }else{
            setToolbarVisibility(NewBaseFragment.ToolbarType.ALL, View.VISIBLE);
        }
        listView = rootView.findViewById(R.id.refreshListView);
        listView.setEmptyView(emptyView);
        listView.setVerticalScrollBarEnabled(false);
        // Only "video", "song" and "live" reach the adapter as a mode. Any other type, for example
        // "新课上线", gives the adapter an empty mode, while the loaders treat those three as fid
        // lists.
        if (classListType.equals("video")) {
            adapter4 = new ClassListAdapter(getActivity(), "video");
        } else if (classListType.equals("song")) {
            adapter4 = new ClassListAdapter(getActivity(), "song");
        } else if (classListType.equals("live")) {
            adapter4 = new ClassListAdapter(getActivity(), "live");
        }else{
            adapter4 = new ClassListAdapter(getActivity(), "");
        }

        setAdapter2(adapter4);
    }

    @Override
    protected void initData2() {
        // Runs the base setup first, then requests the first page through the same chain as
        // loadMore.
        super.initData2();
        if (classListType.equals("SuperPlayerVodActivity") || classListType.equals("FollowAdapter")) {
            loadByKeywords();
        } else {
            if (classListType.equals("新课上线")) {
                loadNewCourses();
            } else if (classListType.equals("免费推荐")) {
                loadFreeRecommend();
            } else if (classListType.equals("关门弟子专区")) {
                loadDisciplesVideos();
            } else if (classListType.equals("入门弟子专区")) {
                loadEntryDisciplesVideos();
            } else if (classListType.equals("直播专区")) {
                loadLiveVideos(); // 直播
            } else if (classListType.equals("精品课程")) {
                loadFeaturedCourses();
            } else {
                loadVideosByFid();
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Keyword lists only allow the PullToRefresh pull from the start, that is, from the top of
        // the list; other types keep the mode the base class set.
        if (classListType.equals("SuperPlayerVodActivity") || classListType.equals("FollowAdapter")) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the fragment as visible to the user as soon as it is created.
        setUserVisibleHint(true);
    }
}
