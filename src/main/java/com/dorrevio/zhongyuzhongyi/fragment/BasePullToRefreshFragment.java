/*
 * Gives paged pull-to-refresh behaviour to whichever of a list, scroll or recycler widget a
 * subclass creates, and turns request outcomes into UI updates. setupViews hides the toolbars,
 * finds the empty view and calls the subclass's initViews, which must assign the widgets (and an
 * adapter for the list). The no-argument initViews then attaches listeners only to widgets that
 * are non-null. Pulling down resets pageIndex to 1 and calls refreshData, and pulling up calls
 * loadMore while hasMore holds. Results come back through onLoadResult or through handler
 * messages, and both paths close the refresh indicators.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.LoadingView;
import com.dorrevio.zhongyuzhongyi.widget.PullToRefreshRecycleView;

public abstract class BasePullToRefreshFragment extends BaseViewPagerFragment {

    /**
     * Pages count from 1. Pull-down resets this to 1, and onLoadResult moves it forward only after
     * a non-empty page.
     */
    protected int pageIndex = 1;
    /**
     * Only stored here; setPageSize overrides it for subclasses that read it.
     */
    protected int pageSize = 10000;
    protected TextView emptyView;
    protected RelativeLayout rootLayout;
    protected LinearLayout contentLayout;
    protected PullToRefreshListView listView;
    protected ListAdapter adapter;
    protected PullToRefreshScrollView scrollView;
    protected PullToRefreshRecycleView recycleView;
    protected ImageView imageView;

    /**
     * May stay null; the handler checks it before hiding it on every known message code.
     */
    protected LoadingView loadingView2;

    /**
     * Gates pull-up: when false, loadMore is not called and the user gets the "no more" toast
     * instead.
     */
    protected boolean hasMore = true;
    /**
     * Handler codes 1 to 4 set this back to true once a request has ended.
     */
    protected boolean requestIdle = true;
    /**
     * Must be set before initViews runs, because the scroll widget's mode and listener are chosen
     * only once, at that point.
     */
    protected boolean useScrollView = false; //scrollview 要做区别对待


    /**
     * Hook run at the end of handleMessage, except when code 1 carries a login error code and
     * returns early.
     */
    public void onRefreshFinished() {

    }

    /**
     * Message codes: 4 shows a timeout toast, 3 shows a generic HTTP error toast, 2 ends the
     * request silently, and 1 shows the server's ERRORMESSAGE text.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Late messages are dropped once the fragment has no activity, because getActivity and
            // getString would fail.
            if(isDetachedOrNoActivity())
                return;

            switch (msg.what) {
                case 4:
                    if(loadingView2 != null)
                        loadingView2.hide();
                    stopRefreshing();
                    requestIdle = true;
                    ToastUtil.showToast(getActivity(), getString(R.string.http_timeout));
                    break;
                case 3:
                    if(loadingView2 != null)
                        loadingView2.hide();
                    stopRefreshing();
                    requestIdle = true;
                    ToastUtil.showToast(getActivity(), getString(R.string.http_error));
                    break;
                case 2:
                    if(loadingView2 != null)
                        loadingView2.hide();
                    stopRefreshing();
                    requestIdle = true;
                    break;
                case 1:
                    // The loading view is hidden on this path too, like codes 2 to 4.
                    if(loadingView2 != null)
                        loadingView2.hide();
                    ToastUtil.showToast(getActivity(), msg.getData().getString("ERRORMESSAGE"));
                    stopRefreshing();
                    requestIdle = true;
                    //错误码为 1 或 3 时重新登录
                    if (msg.getData().getInt(("ERRORCODE")) == 3 || msg.getData().getInt(("ERRORCODE")) == 1) {
                        // When tryEnter returns true, login_id is reset to "0", the login screen
                        // opens and this activity finishes; otherwise the counter is decremented.
                        if (AppManager.tryEnter()) {
                            onServerError();
                            prefs.putString("login_id", "0");
                            CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                            getActivity().finish();
                        } else {
                            AppManager.decrementCounter();
                        }

                        // Returning here skips onRefreshFinished on the login path.
                        return;
                    }
                    break;

            }
            onRefreshFinished();
        }
    };

    /**
     * Each widget is checked on its own, so widgets the subclass left null are skipped.
     */
    public void stopRefreshing() {
        if (listView != null) {
            listView.onRefreshComplete();
        }

        if (scrollView != null) {
            scrollView.onRefreshComplete();
        }

        if (recycleView != null) {
            recycleView.onRefreshComplete();
        }
    }

    /**
     * Example: page 1 returns 5 items, so hasMore is set to true and pageIndex becomes 2. Page 2
     * then returns 0 items, so hasMore becomes false, the toast shows, and pageIndex stays 2.
     */
    public void onLoadResult(int size) {

        // A fresh first page re-enables paging after an earlier page came back empty.
        if (pageIndex == 1) {
            hasMore = true;
        }

        if (size > 0) {
            pageIndex++;
        } else {
            hasMore = false;
            ToastUtil.showToast(getActivity(), "暂无更多");
        }
        stopRefreshing();
    }

    protected abstract void refreshData();

    protected abstract void loadMore();

    protected abstract void initViews(LayoutInflater inflater, @Nullable ViewGroup container, View rootView);

    /**
     * Must be called from the subclass's initViews when it sets listView, or initData2 throws.
     */
    public void setAdapter2(ListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setUseScrollView(boolean b) {
        this.useScrollView = b;
    }


    public void setPageSize(int size) {
        this.pageSize = size;
    }

    @Override
    protected void initData2() {
        if (listView != null && adapter == null) {
            throw new IllegalArgumentException("setAdapter(ListAdapter adapter) must in initView()");
        }
    }

    @Override
    protected void initViews() {

        if (listView != null) {
            listView.setAdapter(adapter);
            // BOTH lets the list refresh from the top and load more from the bottom.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    if (hasMore) {
                        loadMore();
                    } else {
                        // With no more pages, the toast and the end of the refresh indicator come
                        // 500 ms after the pull rather than immediately.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(getActivity(), "暂无更多");
                                stopRefreshing();
                            }
                        }, 500);

                    }
                }

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Reset first so refreshData asks for the first page.
                    pageIndex = 1;
                    refreshData();
                }
            });
        }

        if (scrollView != null) {
            // Only in this mode does the scroll view page. Otherwise it supports pull-down only,
            // and pageIndex is not reset.
            if (useScrollView) {
                scrollView.setMode(PullToRefreshBase.Mode.BOTH);
                scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        if (hasMore) {
                            loadMore();
                        } else {

                            // Unlike the list and recycler paths, the toast and stop happen at
                            // once, with no delay.
                            ToastUtil.showToast(getActivity(), "暂无更多");
                            stopRefreshing();
                        }
                    }

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        pageIndex = 1;
                        refreshData();
                    }
                });
            } else {
                scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        refreshData();
                    }
                });
            }


        }

        if (recycleView != null) {
            recycleView.setMode(PullToRefreshBase.Mode.BOTH);
            recycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    if (hasMore) {
                        loadMore();
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(getActivity(), "暂无更多");
                                stopRefreshing();
                            }
                        }, 500);

                    }
                }

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    pageIndex = 1;
                    refreshData();
                }
            });
        }


    }


    @Override
    protected void setupListeners() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupViews(LayoutInflater inflater, @Nullable ViewGroup container, View rootView) {
        // emptyView is looked up before the subclass's initViews so the subclass can use it there.
        setToolbarVisibility(NewBaseFragment.ToolbarType.ALL, View.GONE);
        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        initViews(inflater, container, rootView);
    }

    @Override
    public void onNetworkError() {
        // A network error also closes any refresh indicator that is still showing.
        super.onNetworkError();
        stopRefreshing();
    }


    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_pulltorefresh;
    }
}
