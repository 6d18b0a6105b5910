/*
 * Shows a paged shop list in a two-column staggered grid nested inside a pull-to-refresh scroll
 * view, fed by fetchShopSign requests. Pulling down resets the page to 1, while reaching the
 * bottom of the scroll or tapping the footer text requests the next page through the same
 * loadShopData call. The page counter and the hasMore and isLoading flags are shared by these
 * triggers and the response listener. The success listener and onResponseFinished both reset the
 * footer and the loading flag. loadData depends on initViews having run first, because it uses the
 * recycler, scroll view and footer views found there.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.RefreshScrollView;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.adapter.SVideoAdapter;
import com.dorrevio.zhongyuzhongyi.model.SignResponse;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MoneyShopFragment extends NewBaseFragment implements View.OnClickListener {

    /**
     * Back arrow, shown only when the fragment was created with noBack false; tapping it hides the
     * keyboard and finishes the host activity.
     */
    private ImageView backButton5;
    private FontTextView searchButton;


    //搜索框
    private LinearLayout searchLayout;
    private FontTextView searchContent;//搜索内容

    private FrameLayout contentFrame;

    private TextView footerText;
    private ProgressBar footerProgress;

    private TextView emptyView;

    /**
     * Outer scroll view hosting the recycler; its pull gestures and bottom-of-scroll listener are
     * what drive paging.
     */
    private PullToRefreshScrollView refreshScrollView;
    private RecyclerView recyclerView;
    private SVideoAdapter videoAdapter;
    /**
     * Backing list handed to the adapter when it is built in loadData.
     */
    List<SignResponse.ShopResult> shopResults = new ArrayList<>();
    /**
     * 1-based index of the next page to request; reset to 1 by pull-down and incremented only
     * after a non-empty successful page.
     */
    private int page = 1;
    /**
     * Sent as a string with every request.
     */
    private int pageSize = 15;

    /**
     * Set false when a page comes back empty and back to true when page 1 succeeds; only the
     * pull-up handler consults it.
     */
    private boolean hasMore = true;
    /**
     * Guard flag for bottom-scroll and footer loads, cleared by a 200 response or by
     * onResponseFinished.
     */
    private boolean isLoading = false;

    /**
     * Test-and-set guard: returns true and marks loading only when no load is in flight, so a
     * burst of scroll events at the bottom starts a single request.
     */
    private boolean beginLoading() {
        if (isLoading) {
            return false;
        }
        isLoading = true;
        return true;
    }

    /**
     * Requests the page held in page with pageSize; the listener merges the result into the
     * adapter and updates page, hasMore and the empty view.
     */
    private void loadShopData() {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length > 0) {
            String userId = loginInfo[0];
        }
        Response.Listener<SignResponse> listener = new Response.Listener<SignResponse>() {
            @Override
            public void onResponse(SignResponse signupResponse) {
                // Drops the response once the fragment is detached, because the views it touches
                // may be gone.
                if (isNotAttached()) return;
                if (signupResponse.getResultCode() == 200) {
                    // Page 1 means a fresh load or pull-down refresh, so old items are cleared and
                    // paging is re-enabled before adding.
                    if (page == 1) {
                        hasMore = true;
                        videoAdapter.clear();
                    }
                    // The value addItems returns is taken as the number of items received. For
                    // example, if page 3 returns nothing, hasMore becomes false, page stays 3 and
                    // the grid stays visible because page is not 1.
                    int size = videoAdapter.addItems(signupResponse.getShop());
                    // An empty page ends paging and shows the empty view only when no earlier pages
                    // are in the adapter; page only advances on a non-empty page, so a retry
                    // asks for the same page.
                    if (size > 0) {
                        page++;
                        emptyView.setVisibility(View.GONE);
                        refreshScrollView.setVisibility(View.VISIBLE);
                    } else {
                        hasMore = false;
                        if (page == 1) {
                            emptyView.setVisibility(View.VISIBLE);
                            refreshScrollView.setVisibility(View.GONE);
                        }
                    }
                    // Ends the pull indicator and restores the footer to its idle label on every
                    // 200 response, whether or not items arrived.
                    refreshScrollView.onRefreshComplete();
                    isLoading = false;
                    footerText.setText(getString(R.string.pull_to_refresh_from_bottom_pull_label));
                    footerProgress.setVisibility(View.GONE);
                }
            }
        };
        // errorListener comes from the base fragment; page and pageSize are sent as strings.
        AppManager.getInstance().getHttpHelper().fetchShopSign(String.valueOf(page),
                String.valueOf(pageSize), listener, errorListener);
    }



    /**
     * noBack true hides all toolbars, the back arrow and the search button in initViews.
     */
    public static MoneyShopFragment newInstance(boolean noBack) {
        MoneyShopFragment fragment = new MoneyShopFragment();
        Bundle args = new Bundle();
        args.putBoolean("noBack", noBack);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_svideo;
    }

    @Override
    protected String getTitleString() {
        return "短视频";
    }


    /**
     * Stops the pull indicator so it does not keep spinning after a failed request.
     */
    @Override
    public void onNetworkError() {
        super.onNetworkError();
        refreshScrollView.onRefreshComplete();
    }

    /**
     * Mirrors the end of the success listener so the beginLoading guard is released and the footer
     * shows its idle state.
     */
    @Override
    public void onResponseFinished() {
        super.onResponseFinished();
        isLoading = false;
        footerText.setText(getString(R.string.pull_to_refresh_from_bottom_pull_label));
        footerProgress.setVisibility(View.GONE);
    }




    /**
     * Back hides the soft keyboard using the title view's window token before finishing the
     * activity; the search button and the search bar both open ShopSearchFragment with no
     * arguments.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_backs:
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(titleText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                getActivity().finish();
                break;
            case R.id.money_shop_search:
            case R.id.money_shop_search_ll:
                CreateFragmentActivity.start(getActivity(), ShopSearchFragment.class,null);
                break;

            default:
                break;
        }

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void afterCreate() {

    }

    /**
     * Builds the adapter and grid, wires the refresh, scroll, footer and item listeners, then
     * loads the first page.
     */
    @Override
    protected void loadData() {
        videoAdapter = new SVideoAdapter(shopResults, getActivity());

        // The cast requires the recycler's parent to be a LinearLayout; otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams recyLayoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        recyLayoutParams.leftMargin = DeviceHelper.dpToPxIfActive(getActivity(), 10.0F);
        recyLayoutParams.rightMargin = DeviceHelper.dpToPxIfActive(getActivity(), 10.0F);
        recyclerView.setLayoutParams(recyLayoutParams);
        recyclerView.setMinimumHeight(1);
        // Two columns, items flowing top to bottom.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, LinearLayout.VERTICAL);
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(DeviceHelper.dpToPxIfActive(getActivity(), 5.0F));//给RecyclerView添加间隔
        recyclerView.addItemDecoration(spacesItemDecoration);

        layoutManager.setReverseLayout(false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is off so the outer scroll view does the scrolling and fires the
        // bottom-reached listener.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(videoAdapter);




        // Only the pull-from-top gesture is enabled; further pages come from the scroll listener
        // and the footer tap.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (hasMore) {
                    loadShopData();
                } else {
                    // With no more pages, completion is delayed 500 ms so the indicator finishes
                    // visibly before the no-more toast appears.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshScrollView.onRefreshComplete();
                            ToastUtil.showToast(getActivity(), "暂无更多");
                        }
                    }, 500);
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resetting to page 1 makes the listener clear the adapter before adding the fresh
                // items.
                page = 1;
                loadShopData();
            }
        });

        ((RefreshScrollView) refreshScrollView.getRefreshableView()).setScrollViewListener(new RefreshScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(RefreshScrollView scrollView, int x, int y, int oldX, int oldY) {
                // Every scroll event at the bottom tries to load, and beginLoading lets only the
                // first one through until the flag is cleared.
                if( scrollView.isScrolledToBottom() )
                {
                    if( beginLoading() ) {
                        footerText.setText(getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
                        footerProgress.setVisibility(View.VISIBLE);
                        loadShopData();
                    }
                }
            }
        });

        // Opens GoodsInfoFragment with the tapped item serialized under the key
        // "SignResponse.ShopResult".
        videoAdapter.setOnItemClickListener(new SVideoAdapter.OnItemClickListener<SignResponse.ShopResult>() {
            @Override
            public void onItemClick(View view, int position, SignResponse.ShopResult shopResult) {
                Bundle args = new Bundle();
                args.putSerializable("SignResponse.ShopResult", shopResult);
                CreateFragmentActivity.start(getActivity(), GoodsInfoFragment.class,args);
            }
        });


// The first load bypasses beginLoading, so isLoading stays false while it runs.
loadShopData();

    }

    @Override
    protected void initViews(LayoutInflater mInflater,View rootView) {

        backButton5 = (ImageView) rootView.findViewById(R.id.img_backs);

        searchLayout = (LinearLayout)rootView.findViewById(R.id.money_shop_search_ll);
        searchContent = (FontTextView) rootView.findViewById(R.id.money_shop_search_content);
        emptyView = (TextView) rootView.findViewById(R.id.tv_no_data);
        footerProgress = (ProgressBar) rootView.findViewById(R.id.fl__text_refresh_progress);
        searchButton = (FontTextView) rootView.findViewById(R.id.money_shop_search);


        // Without arguments or with noBack false, only the bottom toolbar is hidden and the back
        // and search buttons stay visible.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean("noBack")) {
            setToolbarVisibility(ToolbarType.ALL,View.GONE);
            backButton5.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
        } else {
            setToolbarVisibility(ToolbarType.BOTTOM,View.GONE);
            backButton5.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
        }

        refreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.refreshScrollView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        searchLayout.setOnClickListener(this);
        backButton5.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // The footer starts idle; tapping it loads the next page under the same guard as bottom
        // scrolling.
        footerText = (TextView) rootView.findViewById(R.id.fl__text);
        footerText.setText(getString(R.string.pull_to_refresh_from_bottom_pull_label));
        footerProgress.setVisibility(View.GONE);
        footerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( beginLoading() ) {
                    footerText.setText(getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
                    footerProgress.setVisibility(View.VISIBLE);
                    loadShopData();
                }
            }
        });




    }
}
