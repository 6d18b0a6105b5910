/*
 * Shows the lessons of one course in a RecyclerView, using the course VideoInfo taken from the
 * host activity's intent. When that course has no list_html the fragment works in sort mode: it
 * requests by aid and swaps in the server's sort record. Otherwise it requests by fid. requestData
 * builds a fresh adapter and first runs a login check with checkFid, which can hide prices, before
 * loading. Both fetches clear the rows on page 1, drop entries without a video id and hand the
 * rest to the base class's handleData. A tap needs a login, and it opens the player unless the
 * row's lock overlay is showing.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.LiveMainActivity;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.adapter.BaseRecyclerHolder;
import com.dorrevio.zhongyuzhongyi.adapter.DefaultAdapter;
import com.dorrevio.zhongyuzhongyi.adapter.ItemAdapter;
import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.db.history.HistoryDatabaseManager;
import com.dorrevio.zhongyuzhongyi.downloader.db.DownloadDao;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.TeacherInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfosResponse;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.TxVideo.SuperPlayerVodActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频列表
 */
public class VideoInfoListFragment extends BaseRecyclerFragment {
    /**
     * Extra key used both for the course read in onCreate and for the lesson handed to the player.
     */
    public static final String VIDEO_INFO_KEY = "videoinfo";
    public static final String VIDEO_TAG_KEY = "VIDEOTAG";
    private static final String TAG = "VideoInfoListFragment";
    /**
     * Course record from the activity intent. In sort mode each page-1 sorted response replaces
     * it, carrying over the old aid and playback position.
     */
    private VideoInfo videoInfo;
    private ItemAdapter adapter;
    private TeacherInfo teacherInfo;
    private DownloadDao downloadDbHelper;
    private HeadersCallback headersCallback;
    private ItemCallback itemCallback;
    private RecyclerView recyclerView;

    /**
     * Set in onCreate when the course has no list_html; loadData reads it to choose
     * requestSortedVideoInfos over requestVideoInfos.
     */
    private boolean sortMode = false;
    private boolean loggedIn = false;
    private Response.ErrorListener silentErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    /**
     * 如果pageIndex为1，adapter.clear();
     */
    private void requestVideoInfos() {
        // Checks attachment first because the response can arrive after the fragment has left its
        // activity, and the adapter and callbacks should then not be touched.
        Response.Listener<VideoInfosResponse> lis = new Response.Listener<VideoInfosResponse>() {
            @Override
            public void onResponse(VideoInfosResponse response) {
                if (isDetachedOrNoActivity()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    // A page-1 response is a refresh, so the old rows go before the new ones are
                    // added; any later page appends.
                    if(pageIndex==1){
                        adapter.clear();
                    }
                    /* 要显示的数据有变化,通知 */
                    if (itemCallback != null) {
                        itemCallback.onDataChanged();
                    }
                    // TextUtils.isEmpty is true for both null and "", so a response of five items
                    // where two lack a videoid yields three rows.
                    List<VideoInfo> videoDatas = new ArrayList<>();
                    for (int i = 0; i < response.getResult().getVideoInfos().size(); i++) {
                        if (!TextUtils.isEmpty(response.getResult().getVideoInfos().get(i).getVideoid())) {
                            videoDatas.add(response.getResult().getVideoInfos().get(i));
                        }
                    }
                    handleData(videoDatas);
                }
            }
        };
        // Fetches page pageIndex for the course fid. requestData sets pageSize to 10000 before the
        // first load. Failures go to the base errorListener.
        AppManager.getInstance().getHttpHelper().fetchVideoListTwo(videoInfo.getFid(), String.valueOf(pageIndex),
                String.valueOf(pageSize), lis, errorListener);
    }

    /**
     * Sort-mode fetch. It is keyed by the course aid instead of the fid and also refreshes the
     * course record on page 1.
     */
    private void requestSortedVideoInfos() {
        Response.Listener<VideoInfosResponse> lis = new Response.Listener<VideoInfosResponse>() {
            @Override
            public void onResponse(VideoInfosResponse response) {
                if (isDetachedOrNoActivity()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    if (pageIndex == 1) {
                        adapter.clear();
                        if (itemCallback != null) {
                            // Only when itemCallback is set, the server's sort record becomes this
                            // fragment's videoInfo. The old aid and current position are copied
                            // into it, so the aid used for the next request stays the same.
                            VideoInfo refreshVideoInfo = response.getResult().getSort();
                            refreshVideoInfo.setAid(videoInfo.getAid());
                            refreshVideoInfo.setCurrent(videoInfo.getCurrent());
                            VideoInfoListFragment.this.videoInfo = refreshVideoInfo;
                            itemCallback.onSortUpdated(refreshVideoInfo);
                        }
                    }
                    /* 要显示的数据有变化,通知 */
                    if (itemCallback != null) {
                        itemCallback.onDataChanged();
                    }
                    List<VideoInfo> videoDatas = new ArrayList<>();
                    for (int i = 0; i < response.getResult().getVideoInfos().size(); i++) {
                        if (!TextUtils.isEmpty(response.getResult().getVideoInfos().get(i).getVideoid())) {
                            videoDatas.add(response.getResult().getVideoInfos().get(i));
                        }
                    }
                    handleData(videoDatas);
                }
            }
        };
        // Uses getAid, which still holds the original aid after the record swap above.
        AppManager.getInstance().getHttpHelper().fetchVideoByFid(videoInfo.getAid(), String.valueOf(pageIndex),
                String.valueOf(pageSize), lis, errorListener);
    }

    /**
     * 未加锁时打开播放页，否则提示购买
     * @param holder       列表项
     * @param videoInfo    list列表本讲的信息
     */
    private void openVideoPlayer(BaseRecyclerHolder holder, final VideoInfo videoInfo){

        // The row's rl_whilte view acts as the lock. GONE opens the player and VISIBLE asks for a
        // purchase; INVISIBLE matches neither branch and does nothing.
        if (holder.getView(R.id.rl_whilte).getVisibility() == View.GONE) {
            if (isDetachedOrNoActivity()) {
                return;
            }
            // Broadcasts the "audio_close" action before the video starts, so receivers of that
            // action can stop audio playback.
            Intent closeAudioInfo = new Intent("audio_close");
            getActivity().sendBroadcast(closeAudioInfo);
            Intent intent = new Intent(getActivity(), SuperPlayerVodActivity.class);
            if (teacherInfo != null) {
                intent.putExtra("teacherinfo", teacherInfo);
            }
            // The clicked lesson carries the course record, the current price flag and the
            // adapter's whole list, so the player gets the playlist in one serializable extra. The
            // course record gets the same flag first.
            this.videoInfo.setShow(adapter.isPriceEnabled());
            videoInfo.setVideoInfo(this.videoInfo);
            videoInfo.setShow(adapter.isPriceEnabled());
            videoInfo.setLists(adapter.getDatas());
            intent.putExtra(VideoInfoListFragment.VIDEO_INFO_KEY, videoInfo);

            getActivity().startActivity(intent);

        } else if (holder.getView(R.id.rl_whilte).getVisibility() == View.VISIBLE) {
            // The purchase prompt depends on the host activity type; any other host shows nothing.
            if (getActivity() instanceof ViewPagerParallax) {
                ((ViewPagerParallax) getActivity()).showBuyStatusDialog();

            } else if (getActivity() instanceof LiveMainActivity) {
                ((LiveMainActivity) getActivity()).showPurchaseHint();
            }

        }
    }
    /**
     * Both fetches read the current pageIndex, so callers set it before calling this.
     */
    private void loadData() {
        if (sortMode) {
            requestSortedVideoInfos();
        } else {
            requestVideoInfos();
        }
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void appendData(List data) {
        // New rows go after the existing ones. The click listener is set again on every non-empty
        // append, replacing the previous one.
        adapter.insertAll(data, adapter.getItemCount());
        if (adapter.getDatas().size() > 0){
            adapter.setOnItemClickListener(new DefaultAdapter.OnItemClickListener<VideoInfo>() {
                @Override
                public void onItemClick(View itemView, BaseRecyclerHolder viewHolder, VideoInfo item, int position) {

                    // An empty login array means nobody is logged in, so a toast and the login
                    // screen replace the player.
                    String[] logininfo = AppManager.getInstance().getLoginInfo();
                    if (logininfo.length == 0) {
                        ToastUtil.showToast(getActivity(),getString(R.string.pleaselogin));
                        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                        return;
                    }
                    openVideoPlayer(viewHolder, item);
                }
            });
        }
    }

    @Override
    protected void onRefreshData() {
        // Page 1 makes the response handler clear the adapter before adding rows.
        pageIndex = 1;
        loadData();
    }

    @Override
    protected void requestData() {
        // Replaces the adapter made in initViews with a new one, so rows and the price flag start
        // fresh on each call.
        setPageSize(10000);
        downloadDbHelper = new DownloadDao(getActivity());
        adapter = new ItemAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        checkLoginThenLoad();
    }

    @Override
    protected void loadMoreData() {
        // 获取更多数据
        loadData();
    }

    @Override
    protected void initViews(LayoutInflater inflater, View savedView) {
        // Hides every toolbar part because the list sits inside a host screen.
        setToolbarVisibility(NewBaseFragment.ToolbarType.ALL, View.GONE);
        // 初始化适配器
        recyclerView = savedView.findViewById(R.id.listView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Gives the list an adapter straight away; requestData later swaps in a new one.
        adapter = new ItemAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPermissionGranted(String permission) {
        super.onPermissionGranted(permission);
        if (isDetachedOrNoActivity()) {
            return;
        }

    }

    /**
     * Without login info the list loads at once. With it, checkFid is called with the first login
     * field, the device id and the course fid. A 200 hides prices, a 401 clears loggedIn, and any
     * result code then loads the list. A network failure goes to errorListener, and no load starts
     * from here.
     */
    public void checkLoginThenLoad() {
        final String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            loadData();

        } else {
            Response.Listener<ErrorRespone> loginLis = new Response.Listener<ErrorRespone>() {
                @Override
                public void onResponse(ErrorRespone response) {
                    if (response.getResultCode() == 200) {
                        loggedIn = true;
                        // Prices are turned off in the adapter. isPriceEnabled later reports this
                        // to the player through setShow.
                        adapter.disablePrice();

                    } else if (response.getResultCode() == 401) {
                        loggedIn = false;
                    }
                    loadData();
                }
            };
            AppManager.getInstance().getHttpHelper().checkFid(loginInfo[0],
                    DeviceHelper.getUdid(Constant.Global_Context),
                    videoInfo.getFid(), loginLis, errorListener);
        }
    }

    /**
     * Reopens a lesson from history by finding its row by aid. It resumes from the stored position
     * when that is positive and starts the player with the same extras as a tap. If the aid is not
     * in the list, no player starts, but the audio_close broadcast has already gone out.
     */
    public void openHistoryVideo(VideoInfo videoInfo) {
        Intent closeAudioInfo = new Intent("audio_close");
        getActivity().sendBroadcast(closeAudioInfo);
        Intent intent = new Intent(getActivity(), SuperPlayerVodActivity.class);
        if (teacherInfo != null) {
            intent.putExtra("teacherinfo", teacherInfo);
        }
        VideoInfo video = adapter.findByAid(videoInfo.getAid());
        if (video != null) {
            // The position is looked up by fid and aid; zero or a negative value keeps the row's
            // own current value.
            int videoTime = HistoryDatabaseManager.getInstance().queryCurrentPosition(video.getFid(),video.getAid());
            if (videoTime > 0) {
                video.setCurrent(videoTime);
            }
            this.videoInfo.setShow(adapter.isPriceEnabled());
            video.setVideoInfo(this.videoInfo);
            video.setShow(adapter.isPriceEnabled());
            video.setLists(adapter.getDatas());
            intent.putExtra(VideoInfoListFragment.VIDEO_INFO_KEY, video);
            getActivity().startActivity(intent);
        }
    }

    /**
     * onDataChanged fires on every successful response, before the rows are added. onSortUpdated
     * fires only in sort mode, on page 1, with the new course record.
     */
    public interface ItemCallback {
        void onDataChanged();

        void onSortUpdated(VideoInfo videoInfo);
    }

    public interface HeadersCallback {
        void onHeadersReady(Map<String, String> headers, String referer);
    }

    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            v.getId();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The course comes from the host activity's intent, not from fragment arguments, so every
        // instance in that activity shows the same course.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            videoInfo = (VideoInfo) intent.getSerializableExtra(VIDEO_INFO_KEY);
        }
        if (videoInfo != null && videoInfo.getList_html() == null) {
            sortMode = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setItemCallback(ItemCallback itemCallback) {
        this.itemCallback = itemCallback;

    }

    public void setHeadersCallback(HeadersCallback headersCallback) {
        this.headersCallback = headersCallback;

    }

    public void setTeacherInfo(TeacherInfo teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    @Override
    protected void initData2() {
        super.initData2();
        // Load-more is set up only after the base class has finished initData2.
        setupLoadMore();

    }
}
