/*
 * Runs a paged list inside a swipe-refresh layout with an optional load-more footer. Subclasses
 * fetch data and pass each page to handleData, which updates the footer, advances pageIndex and
 * posts message 2 to end the loading state. Volley failures go through errorListener4, which posts
 * code 1 with the server's code and text, or code 3 when the error cannot be read. setupViews
 * turns the refresh indicator on and initData2 requests the first page, so the indicator stays on
 * until a handler message or handleData clears it.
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
import com.dorrevio.zhongyuzhongyi.widget.RecyleviewSwipeRefreshLayout;

import java.util.List;

public abstract class BaseRecyclerFragment<T> extends BaseViewPagerFragment {

    protected TextView emptyView;
    protected RecyleviewSwipeRefreshLayout swipeLayout;
    protected int pageIndex = 1;
    /**
     * handleData treats a page of exactly this many items as a sign that more pages exist.
     */
    protected int pageSize = 7;
    /**
     * These footer views are looked up lazily on the first onLoadMore, so they are null until then
     * and every use is guarded.
     */
    private TextView loadMoreText;
    private ProgressBar loadProgress;

    protected abstract void onRefreshData();

    protected abstract void requestData();

    protected abstract void loadMoreData();

    protected abstract void appendData(List<T> list);

    protected abstract void initViews(LayoutInflater inflater, View rootView);

    /**
     * Example with pageSize 7: page 1 with 7 items sets the footer to load_more, appends them, and
     * pageIndex becomes 2. Page 2 with 3 items sets the footer to no_more, appends them, and
     * pageIndex becomes 3.
     */
    protected void handleData(List<T> list) {

        // A null list only stops the spinner: pageIndex stays put and no message is sent.
        if (list == null) {
            swipeLayout.setRefreshing(false);
            return;
        }

        if (list.size() == 0) {
            swipeLayout.setRefreshing(false);
        }

        if (loadMoreText != null) {
            loadMoreText.setText(R.string.load_more);
        }

        if (list.size() > 0) {
            if (list.size() == pageSize) {  //服务器返回的数字  == 分页数字  有更多
                if (loadMoreText != null) {
                    loadMoreText.setText(R.string.load_more);
                    loadProgress.setVisibility(View.GONE);
                }
            } else {
                // showNoMore is used only when the very first page is short.
                if (pageIndex == 1) {
                    swipeLayout.showNoMore();
                }
                if (loadMoreText != null) {
                    loadMoreText.setText(R.string.no_more);
                    loadProgress.setVisibility(View.GONE);
                }
            }
            appendData(list); //传入给子类
        } else {
            if (loadMoreText != null) {
                loadMoreText.setText(R.string.no_more);
                loadProgress.setVisibility(View.GONE);
            }
        }
        // This runs even for an empty page, so the next request asks for the following page
        // number.
        pageIndex++;
        // Message 2 clears both the refresh and load-more states on the handler thread.
        handler.sendEmptyMessage(2);
    }

    /**
     * Message codes: 3 shows a generic error toast, 2 marks success, and 1 shows the server's
     * ERRORMESSAGE and may send the user to login.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(isDetachedOrNoActivity())
                return;
            switch (msg.what) {
                case 3:
                    // The footer is reset only while swipeLayout.getLoad() reports a load-more in
                    // progress.
                    if (swipeLayout.getLoad()) {
                        if(loadProgress != null) {
                            loadProgress.setVisibility(View.GONE);
                        }
                        swipeLayout.setLoading(false);
                    }
                    swipeLayout.setRefreshing(false);
                    ToastUtil.showToast(getActivity(), getString(R.string.http_error));
                    break;
                case 2:
                    if (swipeLayout.getLoad()) {
                        if(loadProgress != null) {
                            loadProgress.setVisibility(View.GONE);
                        }
                        swipeLayout.setLoading(false);
                    }
                    swipeLayout.setRefreshing(false);
                    break;
                case 1:
                    ToastUtil.showToast(getActivity(), msg.getData().getString("ERRORMESSAGE"));
                    swipeLayout.setRefreshing(false);
                    //错误码为 1 或 3 时重新登录
                    if (msg.getData().getInt(("ERRORCODE")) == 3 || msg.getData().getInt(("ERRORCODE")) == 1) {

                        if (AppManager.tryEnter()) {
                            onServerError();
                            prefs.putString("login_id","0");
                            redirectToLogin();
                        } else {
                            AppManager.decrementCounter();
                        }

                        // The login path returns before the footer reset below.
                        return;
                    }

                    // For other server errors the footer text goes back to load_more.
                    if (swipeLayout.getLoad()) {
                        if(loadMoreText != null) {
                            loadMoreText.setText(R.string.load_more);
                        }
                        if(loadProgress != null) {
                            loadProgress.setVisibility(View.GONE);
                        }
                        swipeLayout.setLoading(false);
                    }

                    break;

            }

        }
    };

    /**
     * Needs swipeLayout, so it must be called after setupViews has assigned it.
     */
    public void setupLoadMore() {
        swipeLayout.setLoad();
        swipeLayout.setOnLoadListener(new RecyleviewSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoadMore(View loadMoreView) {
                swipeLayout.setLoading(true);  //调整UI  如果要特殊显示就应该放在这里
                if (loadMoreText == null) {
                    loadMoreText = (TextView) loadMoreView.findViewById(R.id.tv_load_more);
                }
                if (loadProgress == null) {
                    loadProgress = (ProgressBar) loadMoreView.findViewById(R.id.pb_load_progress);
                }
                // Shows the spinner and loading text before the subclass starts its request.
                loadProgress.setVisibility(View.VISIBLE);
                loadMoreText.setText(R.string.loading);
                loadMoreData();  //加载更多的数据
            }
        });
    }

    public void setPageSize(int size) {
        this.pageSize = size;
    }

    @Override
    protected void initData2() {
        if(isDetachedOrNoActivity())
            return;
        // The first request starts here, while the refresh indicator turned on in setupViews is
        // still showing.
        requestData();
    }

    @Override
    protected void initViews() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before onRefreshData so the subclass requests page 1.
                pageIndex = 1;
                onRefreshData();
            }
        });
    }


    @Override
    protected void setupListeners() { }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_recycler;
    }


    @Override
    protected void setupViews(LayoutInflater inflater, @Nullable ViewGroup container, View rootView) {
        setToolbarVisibility(NewBaseFragment.ToolbarType.BOTTOM, View.GONE);
        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        swipeLayout = (RecyleviewSwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Starts on; it is cleared by the handler or by handleData.
        swipeLayout.setRefreshing(true);
        initViews(inflater,rootView);
    }

    /**
     * Can be given to requests as their error listener. It casts the VolleyError to ErrorRespone
     * and forwards its result code and text as message 1.
     */
    protected Response.ErrorListener errorListener4 = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError e) {
            if(isDetachedOrNoActivity())
                return;
            try {
                Message msg = Message.obtain();
                Bundle bun = new Bundle();
                int errorcode = 0;
                msg.what = 1;
                ErrorRespone error = (ErrorRespone) e;
                errorcode = ((ErrorRespone) e).getResultCode();
                bun.putInt("ERRORCODE", errorcode);

                String respone = error.getResult();
                // An empty result string is replaced by the generic http_error text.
                if (!respone.equals("")) {
                    bun.putString("ERRORMESSAGE", respone);
                } else {
                    bun.putString("ERRORMESSAGE", getString(R.string.http_error));
                }
                msg.setData(bun);
                handler.sendMessage(msg);
            } catch (Exception ee) {
                if(isDetachedOrNoActivity())
                    return;
                handler.sendEmptyMessage(3);
                ee.printStackTrace();
            }
        }
    };

    @Override
    public void redirectToLogin() {
        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
        getActivity().finish();
    }
}
