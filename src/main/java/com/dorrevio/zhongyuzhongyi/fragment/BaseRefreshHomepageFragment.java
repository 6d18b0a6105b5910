/*
 * Base for paged, pull-to-refresh lists inside a view pager, wired into BaseViewPagerFragment's
 * setupViews, initViews and setupListeners hooks. Subclasses request pages and report through
 * onDataLoaded or errorListener3. Both post codes 1, 2 or 3 to handler, which stops the spinner
 * and footer, shows errors and sets canRequest back to true. page starts at 1, is reset by a pull
 * and is advanced after each result. A full page is 7 items unless setPageSize changes it.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.VerticalSwipeRefreshLayout;

import java.util.List;

public abstract class BaseRefreshHomepageFragment<T> extends BaseViewPagerFragment {
    protected TextView emptyView;
    protected VerticalSwipeRefreshLayout refreshLayout;
    private TextView loadMoreText;
    private ProgressBar loadProgress;
    /**
     * 1-based number of the next page. A pull resets it to 1, and onDataLoaded adds one on every
     * call.
     */
    protected int page = 1;
    /**
     * 7 items make a full page; a shorter result ends paging.
     */
    protected int pageSize = 7;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_refresh;
    }
    @Override
     protected void initData2() {
         // No data is requested here; nothing in this class starts the first load.
         isDetachedOrNoActivity();
    }

    @Override
    protected void initViews() {
        // 设置下拉刷新监听器
    	
        refreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Reset to the first page before refreshData so onDataLoaded can apply its
                        // page-1 rules.
                        page = 1;
                        refreshData();
                    }
                });
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    protected abstract void refreshData();

    @Override
    protected void setupViews(LayoutInflater inflater,@Nullable ViewGroup container,
                       View v) {
        // Hides every toolbar type before binding the shared fragment_base_refresh views.
        setToolbarVisibility(NewBaseFragment.ToolbarType.ALL, View.GONE);

        emptyView = (TextView) v.findViewById(R.id.empty_view);
        refreshLayout = (VerticalSwipeRefreshLayout) v
                .findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The spinner stays on until the handler receives a result or an error.
        refreshLayout.setRefreshing(true);
        // container is the nullable parent and v the inflated layout, where subclasses find their
        // views.
        initContent(inflater,container,v);
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    public void redirectToLogin() {
        // Opens the PIN login screen in a new activity and finishes the current one.
        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
        getActivity().finish();
    }

    /**
     * Must run after setupViews, which assigns refreshLayout.
     */
    public void setupLoadMore() {
        refreshLayout.setLoad();
        refreshLayout.setOnLoadListener(new VerticalSwipeRefreshLayout.LoadMoreListener() {
            @Override
            public void onLoadMore(View loadMoreView) {
                refreshLayout.setLoading(true);
                if (loadMoreText == null) {
                    loadMoreText = (TextView) loadMoreView.findViewById(R.id.tv_load_more);
                }
                // Both footer views come from the first footer passed in and are reused
                // afterwards.
                if (loadProgress == null) {
                    loadProgress = (ProgressBar) loadMoreView.findViewById(R.id.pb_load_progress);
                }
                loadProgress.setVisibility(View.VISIBLE);
                loadMoreText.setText(R.string.loading);
                // Uses page as already advanced by the previous onDataLoaded.
                requestNextPage();
            }
        });
    }
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    /**
     * Assigned only true in this class: the handler restores it after every outcome, whether code
     * 1, 2 or 3.
     */
    protected boolean canRequest=true;
    /**
     * Bound to the constructing thread's Looper. The listeners and onDataLoaded post outcomes
     * here, and messages arriving once isDetachedOrNoActivity reports true are dropped.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isDetachedOrNoActivity()) return;
            switch (msg.what) {
                case 1:
                    ToastUtil.showToast(getActivity(), msg.getData().getString(
                            "ERRORMESSAGE"));
                    refreshLayout.setRefreshing(false);
                    // Restored before the session check, so the flag is also freed when the screen
                    // leaves for login.
                    canRequest=true;
                    // Codes 1 and 3 mean an expired session. The tryEnter winner clears login_id
                    // and runs the same steps as redirectToLogin inline; any other caller calls
                    // decrementCounter. The footer reset is skipped in both cases.
                    if (msg.getData().getInt("ERRORCODE") == 3 || msg.getData().getInt("ERRORCODE") == 1){
                        // 判断是否已经响应了session过期回调（避免重复响应）
                        if (AppManager.tryEnter()) {
                            onServerError();

                            prefs.putString(
                                    "login_id", "0");
                            CreateFragmentActivity.start(getActivity(), LoginPinFragment.class,
                                    null);

                            getActivity().finish();
                        } else {
                            AppManager.decrementCounter();
                        }
                        return;
                    }
                    if (refreshLayout.getLoad()) {
                        if (loadMoreText != null) {
                            loadMoreText.setText(R.string.load_more);
                        }
                        if (loadProgress != null) {
                            loadProgress.setVisibility(View.GONE);
                        }
                        refreshLayout.setLoading(false);
                    }
                    break;
                // Code 2 follows every onDataLoaded call and only stops the indicators.
                case 2:
                    if (refreshLayout.getLoad()) {
                        if (loadProgress != null) {
                            loadProgress.setVisibility(View.GONE);
                        }
                        refreshLayout.setLoading(false);
                    }
                    refreshLayout.setRefreshing(false);
                    canRequest=true;
                    break;
                // Code 3 marks an error that could not be read as an ErrorRespone, so the generic
                // http_error toast is shown.
                case 3:
                    if (refreshLayout.getLoad()) {
                        if (loadProgress != null) {
                            loadProgress.setVisibility(View.GONE);
                        }
                        refreshLayout.setLoading(false);
                    }
                    refreshLayout.setRefreshing(false);
                    canRequest=true;
                    ToastUtil.showToast(getActivity(),
                            getString(R.string.http_error));
                    break;
                default:
                    break;
            }
        }

        ;
    };


    /**
     * response must be non-null, since size() is called on it without a check. With pageSize 7: 7
     * items keep load_more. 3 items show no_more, and on page 1 also call setNoMore. 0 items on
     * page 1 call setNoMore and stop the spinner.
     */
    protected void onDataLoaded(List<T> response) {
    	 // On page 1 the footer text is reset to load_more first, replacing a no_more left from an
    	 // earlier pass.
    	 if (page == 1) {
             if (loadMoreText != null) {
                 loadMoreText.setText(R.string.load_more);
             }
         }
    	 
    	 String size = String.valueOf(response.size());
    	 
         if (response.size() == 0) {
             if (page == 1) {
                 refreshLayout.setNoMore();
             }
             refreshLayout.setRefreshing(false);
         }
            if (loadMoreText != null) {
                loadMoreText.setText(R.string.load_more);
            }
            if (response.size() > 0) {
                if (response.size() == pageSize) {
                    if (loadMoreText != null) {
                        loadMoreText.setText(R.string.load_more);
                        loadProgress.setVisibility(View.GONE);
                    }
                } else {
                    // 当请求到的数据条数不足一页，停止加载更多
                    if (page == 1) {
                        refreshLayout.setNoMore();
                    }
                    if (loadMoreText != null) {
                        loadMoreText.setText(R.string.no_more);
                        loadProgress.setVisibility(View.GONE);
                    }
                }
                // Only non-empty lists reach the subclass.
                onLoadData(response);
            } else {
                if (loadMoreText != null) {
                    loadMoreText.setText(R.string.no_more);
                    loadProgress.setVisibility(View.GONE);
                }
            }
            // Advanced after every call, empty or not. Code 2 then stops the indicators and frees
            // canRequest.
            page++;
            handler.sendEmptyMessage(2);
    }

    /**
     * Error path for subclass requests. It expects the VolleyError to be an ErrorRespone.
     */
    protected Response.ErrorListener errorListener3 = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (isDetachedOrNoActivity()) return;
            try {
                Message msg = Message.obtain();
                Bundle b = new Bundle();
                msg.what = 1;
                // A failed cast or any other exception here goes to the catch and becomes code 3.
                int errorCode = ((ErrorRespone) error).getResultCode();
                ErrorRespone errRespone=((ErrorRespone) error);
                errRespone.getResult();
                b.putInt("ERRORCODE", errorCode);
                // Empty server text falls back to the http_error string.
                if (!((ErrorRespone) error).getResult().equals("")) {
                    b.putString("ERRORMESSAGE", ((ErrorRespone) error)
                            .getResult());
                } else {
                    b.putString("ERRORMESSAGE", getString(R.string.http_error));
                }
                msg.setData(b);
                handler.sendMessage(msg);
            } catch (Exception e) {
                handler.sendEmptyMessage(3);
                e.printStackTrace();
            }
        }
    };

    /**
     * Called at the end of setupViews with the inflated layout.
     */
    protected abstract void initContent(LayoutInflater inflater,@Nullable ViewGroup container, View layout);


    /**
     * @param data new data has been loaded
     */
    protected abstract void onLoadData(List<T> data);

    /**
     * load next page
     */
    protected abstract void requestNextPage();

    /**
     * Delegates to showLoadMore on the refresh layout; assumes setupViews has already assigned it.
     */
    public void hideRefresh(){
        refreshLayout.showLoadMore();
    }


}
