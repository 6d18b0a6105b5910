/*
 * Searches audio by keyword in pages and shows the results in a two-column staggered grid with
 * pull-to-refresh. A search tap or a pull-down resets pageIndex to 1, and the first page's
 * response clears the old results. A pull-up fetches the next page while hasMore holds; pageIndex
 * advances only when a page adds items, and an empty page clears hasMore.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.adapter.AudioClassAdapter;
import com.dorrevio.zhongyuzhongyi.model.VideoListResponse;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.FontEditText;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.PullToRefreshRecycleView;
import com.dorrevio.zhongyuzhongyi.widget.SpacesItemDecoration;

public class AudioSearchFragment extends BaseFragment implements View.OnClickListener {

    private ImageView backButton2;
    private FontEditText searchInput;
    private FontTextView searchButton;
    private PullToRefreshRecycleView resultList;
    private AudioClassAdapter adapter;

    /**
     * The last submitted keyword. Both pull directions reuse it.
     */
    private String keyword;
    /**
     * The 1-based number of the next page to request.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    /**
     * Cleared when a page adds nothing. After that, pull-up only completes the refresh until page
     * 1 is loaded again.
     */
    private boolean hasMore = true;

    /**
     * Without login info the user is sent to log in and no request goes out. Otherwise the page
     * number and page size go out as strings, and failures reach the inherited errorListener.
     */
    private void loadSearchResults(String keyword) {
        String[] userLoginInfo = AppManager.getInstance().getLoginInfo();
        if (userLoginInfo.length == 0) {
            //跳转登录
            requireLogin();
        } else {
            //查询结果
            Response.Listener<VideoListResponse> successListener = new Response.Listener<VideoListResponse>() {
                @Override
                public void onResponse(VideoListResponse videoListResponse) {
                    if (isInvalid()) return;
                    if (videoListResponse.getResultCode() == 200) {
                        // Page 1 replaces the results and re-arms hasMore, so a new search can
                        // page again after an earlier search ran out.
                        if (pageIndex == 1) {
                            hasMore = true;
                            adapter.clear();
                        }
                        // For example, if page 3 adds zero items, hasMore becomes false and
                        // pageIndex stays 3, so any later page-1 load starts over cleanly.
                        if (adapter.addItems(videoListResponse.getList()) > 0) {
                            pageIndex++;
                        } else {
                            hasMore = false;
                            ToastUtil.showToast(getActivity(), "暂无更多");
                        }
                        resultList.onRefreshComplete();
                    }
                }
            };
            AppManager.getInstance().getHttpHelper().searchS(keyword, pageIndex + "", pageSize + "",
                    successListener, errorListener);
        }
    }


    @Override
    public void onRequestFailed() {
        super.onRequestFailed();
        resultList.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_search_back:
                //取消软键盘
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(titleView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                getActivity().finish();
                break;
            case R.id.audio_search_search:
                // Only an empty field is rejected; text made only of spaces is sent as the
                // keyword.
                if (searchInput.getText().toString().equals("")) {
                    ToastUtil.showToast(getActivity(), getString(R.string.not_empty));
                } else {
                    keyword = searchInput.getText().toString();
                    pageIndex = 1;
                    loadSearchResults(keyword);
                }

                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableToolbar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_audio_search;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View fragmentRootView) {
        backButton2 = fragmentRootView.findViewById(R.id.audio_search_back);
        searchInput = fragmentRootView.findViewById(R.id.audio_search_search_content);
        searchButton = fragmentRootView.findViewById(R.id.audio_search_search);
        resultList = fragmentRootView.findViewById(R.id.audio_search_recyclerView);
        RecyclerView recycleView = resultList.getRefreshableView();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recycleView.getLayoutParams();
        layoutParams.leftMargin = DeviceHelper.dpToPxIfActive(getActivity(), 10.0F);
        layoutParams.rightMargin = DeviceHelper.dpToPxIfActive(getActivity(), 10.0F);
        recycleView.setLayoutParams(layoutParams);
        // Two vertical columns, with 10 dp side margins on the list and 5 dp spacing between
        // items.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        recycleView.addItemDecoration(new SpacesItemDecoration(DeviceHelper.dpToPxIfActive(getActivity(), 5.0F)));
        staggeredGridLayoutManager.setReverseLayout(false);
        staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recycleView.setLayoutManager(staggeredGridLayoutManager);
        adapter = new AudioClassAdapter<>(getActivity());
        recycleView.setAdapter(adapter);

    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        backButton2.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        resultList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                if (hasMore) {
                    loadSearchResults(keyword);
                } else {
                    // No request will call onRefreshComplete here, so this completes the refresh
                    // after 500 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resultList.onRefreshComplete();
                            ToastUtil.showToast(getActivity(), "暂无更多");
                        }
                    }, 500);
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                //重新加载数据
                pageIndex = 1;
                loadSearchResults(keyword);
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "";
    }
}
