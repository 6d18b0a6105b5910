/*
 * Shows shop search results as a two-column staggered grid, loaded one page at a time. A tap on
 * the search button stores the keyword, resets the page counter and calls search. Pull-down
 * repeats that keyword from page 1, and pull-up fetches the next page while hasMore is set. The
 * response listener shares page, hasMore and the adapter with these callers: page 1 clears the
 * list, a non-empty page advances the counter, and an empty page clears hasMore so later pull-ups
 * only close the footer. Without a logged-in user the login flow starts instead of a request.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.dorrevio.zhongyuzhongyi.adapter.ShopSearchAdapter;
import com.dorrevio.zhongyuzhongyi.model.ShopListResponse;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.FontEditText;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.PullToRefreshRecycleView;
import com.dorrevio.zhongyuzhongyi.widget.SpacesItemDecoration;

public class ShopSearchFragment extends BaseFragment implements View.OnClickListener {
    private ImageView backButton10;
    private FontEditText searchContent;
    private FontTextView searchButton;
    private PullToRefreshRecycleView refreshView;
    private ShopSearchAdapter adapter;
    /**
     * Last keyword submitted through the search button; both pull gestures reuse it rather than
     * reading the current text of the input field.
     */
    private String searchKeyword;

    /**
     * Next page to request, starting at 1. A new search or pull-down resets it to 1, and each
     * non-empty page raises it by one.
     */
    private int page = 1;
    private int pageSize = 15;
    /**
     * Cleared when a page adds no items; while false, pull-up sends no request and only closes the
     * footer.
     */
    private boolean hasMore = true;

    /**
     * Sends one page request for the keyword with the current page and pageSize; the listener
     * decides whether the list is replaced or extended.
     */
    private void search(String keyword) {
        String[] result = AppManager.getInstance().getLoginInfo();
        // An empty login array means there is no session, so no request is sent.
        if (result.length == 0) {
            requireLogin();
            return;
        }
        Response.Listener<ShopListResponse> listener = new Response.Listener<ShopListResponse>() {
            @Override
            public void onResponse(ShopListResponse response) {
                // The fragment may have been detached while the request was in flight, and the
                // views are then left untouched.
                if (isInvalid()) return;
                if (response.getResultCode() == 200) {
                    // Page 1 marks a fresh query, so old results are dropped and hasMore is
                    // restored. Example: after three pages page is 4; a new search sets it to 1
                    // and the list is rebuilt from scratch.
                    if (page == 1) {
                        hasMore = true;
                        adapter.clear();
                    }
                    // addItems returns how many items were added. Zero means the server has
                    // nothing past this page, so page is left unchanged.
                    int count = adapter.addItems(response.getList());
                    if (count > 0) {
                        page++;
                    } else {
                        hasMore = false;
                        ToastUtil.showToast(getActivity(), "暂无更多");
                    }
                    refreshView.onRefreshComplete();
                }
            }
        };
        // Page and size are sent as strings, so page 2 with pageSize 15 sends "2" and "15".
        AppManager.getInstance().getHttpHelper().searchShops(keyword, String.valueOf(page), pageSize + "", listener, errorListener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableToolbar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_search;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        backButton10.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                if (hasMore) {
                    search(searchKeyword);
                } else {
                    // nothing left to load: close the footer after a short delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshView.onRefreshComplete();
                            ToastUtil.showToast(getActivity(), "暂无更多");
                        }
                    }, 500);
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                // Pull-down restarts at the first page, so the response clears the list and
                // reloads it.
                page = 1;
                search(searchKeyword);
            }
        });
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View v) {
        backButton10 = v.findViewById(R.id.shop_search_back);
        searchContent = v.findViewById(R.id.shop_search_search_content);
        searchButton = v.findViewById(R.id.shop_search_search);

        refreshView = v.findViewById(R.id.shop_search_recyclerView);
        RecyclerView recyclerView = refreshView.getRefreshableView();
        // The cast requires the refreshable RecyclerView to sit in a FrameLayout; 10 dp margins on
        // both sides inset the grid.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.leftMargin = DeviceHelper.dpToPxIfActive(getActivity(), 10);
        layoutParams.rightMargin = DeviceHelper.dpToPxIfActive(getActivity(), 10);
        recyclerView.setLayoutParams(layoutParams);

        // Two vertical columns; items of different heights are packed in a staggered layout.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new SpacesItemDecoration(DeviceHelper.dpToPxIfActive(getActivity(), 5)));

        staggeredGridLayoutManager.setReverseLayout(false);
        staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        adapter = new ShopSearchAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_search_back:
                InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(this.titleView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                getActivity().finish();
                break;
            case R.id.shop_search_search:
                // Blank input only shows a toast, and the previous keyword and results stay as
                // they were.
                if (TextUtils.isEmpty(searchContent.getText().toString())) {
                    ToastUtil.showToast(getActivity(), getString(R.string.not_empty));
                } else {
                    searchKeyword = searchContent.getText().toString();
                    // Page is reset here, so a new search starts from the first page and the
                    // response handler clears earlier results.
                    page = 1;
                    search(searchKeyword);
                }
                break;
        }
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onRequestFailed() {
        super.onRequestFailed();
        refreshView.onRefreshComplete();
    }
}
