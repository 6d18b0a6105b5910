/*
 * Shows a two-column staggered grid of items for one category, taken from the "videoinfo"
 * argument, loading them page by page from the server through the logged-in user's credentials.
 * Pull-down resets to page 1 and refetches, pull-up fetches the next page while hasMore holds, and
 * each successful response appends to the adapter. The page, hasMore and adapter fields are shared
 * between the refresh callbacks and the response listener. bindViews must have created refreshView
 * and adapter before any response or refresh callback runs.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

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
import com.dorrevio.zhongyuzhongyi.adapter.AudioClassAdapter;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoListResponse;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.PullToRefreshRecycleView;
import com.dorrevio.zhongyuzhongyi.widget.SpacesItemDecoration;

public class AudioClassListFragment extends BaseFragment implements View.OnClickListener {
    private String title;
    private VideoInfo videoInfo;
    private PullToRefreshRecycleView refreshView;
    private AudioClassAdapter adapter;
    /**
     * Next page to request, starting at 1; with pageSize 15, the first response that adds items
     * moves it to 2, so the next pull-up asks for page "2" of "15".
     */
    private int page=1;
    private int pageSize=15;
    /**
     * Cleared when a response adds no items, and set again only by a page-1 response, so pull-up
     * stops issuing requests until a pull-down succeeds.
     */
    private boolean hasMore=true;

    @Override
    protected String getTitleText() {
        // Besides returning the title, this is where videoInfo is assigned; initViews depends on
        // it having run, and an absent argument fails here on getName.
        videoInfo=(VideoInfo)getArguments().getSerializable("videoinfo");
        return videoInfo.getName();
    }

    @Override
    protected void initViews() {
        // If videoInfo is still null, no first load starts and the list stays empty until a
        // pull-down.
        if(videoInfo!=null){
            loadVideos();
        }
    }

    private void loadVideos(){
        String[]userinfo= AppManager.getInstance().getLoginInfo();
        // An empty login array means no user is logged in, so no request is sent.
        if(userinfo.length==0){
            requireLogin();
            return;
        }

        Response.Listener<VideoListResponse>listener=new Response.Listener<VideoListResponse>() {
            @Override
            public void onResponse(VideoListResponse response) {
                if (isInvalid()) return;

                if (response.getResultCode() == 200) {
                    // A page-1 response replaces the list rather than appending, which is how
                    // pull-down acts as a full reload.
                    if(page==1){
                        hasMore = true;
                        adapter.clear();
                    }

                    // The count returned by addItems decides paging: any new items advance page,
                    // zero items ends paging and shows the no-more toast.
                    if (adapter.addItems(response.getList()) > 0) {
                        page++;
                    } else {
                        hasMore=false;
                        ToastUtil.showToast(getActivity(),"暂无更多");
                    }

                    refreshView.onRefreshComplete();
                }

            }
        };

        AppManager.getInstance().getHttpHelper().fetchVideoListWithUser(String.valueOf(page),String.valueOf(pageSize),userinfo,videoInfo.getFid(),listener,errorListener);
    }

    @Override
    protected void initData() {
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                if(hasMore){
                    loadVideos();
                }else{
                    // No request is made here; the refresh indicator is closed and the toast shown
                    // 500 ms later on a Handler tied to the calling thread's looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AudioClassListFragment.this.refreshView.onRefreshComplete();
                            ToastUtil.showToast(getActivity(),"暂无更多");
                        }
                    },500);
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Only page is reset; hasMore comes back true when the page-1 response arrives.
                page = 1;
                loadVideos();
            }
        });
    }

    @Override
    protected void bindViews(LayoutInflater inflate, View rootview) {
        refreshView=(PullToRefreshRecycleView)rootview.findViewById(R.id.audio_search_recyclerView);
        RecyclerView recyclerView=refreshView.getRefreshableView();
        // The cast assumes the RecyclerView sits in a FrameLayout; other parent layouts would
        // throw ClassCastException.
        FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.leftMargin= DeviceHelper.dpToPxIfActive(getActivity(),10);
        layoutParams.rightMargin= DeviceHelper.dpToPxIfActive(getActivity(),10);
        recyclerView.setLayoutParams(layoutParams);
        // Two vertical columns, with 10 dp side margins and a 5 dp spacing decoration added around
        // each item.
        StaggeredGridLayoutManager manager=new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new SpacesItemDecoration(DeviceHelper.dpToPxIfActive(getActivity(),5)));
        manager.setReverseLayout(false);
        manager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter=new AudioClassAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {

    }



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_audio_class_list;
    }

    @Override
    public void onRequestFailed() {
        super.onRequestFailed();
        // Closes the pull-to-refresh indicator so a failed load does not leave it showing.
        refreshView.onRefreshComplete();
    }

    @Override
    public void onClick(View view) {

    }
}
