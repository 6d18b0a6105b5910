/*
 * Base for pull-to-refresh list screens that page through results of type T. Subclasses fetch a
 * page in loadData, refreshData or requestNextPage and report back through onDataLoaded or
 * errorListener2. Both paths post to the shared handler, whose message codes 1, 2 and 3 stop the
 * refresh and load-more indicators and show errors. The page counter is shared state: a pull
 * resets it to 1, and each non-null result advances it by one. checkHongbao is a separate request
 * that reports to an ActionCallback and shares only the error path.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import callback.ActionCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.VerticalSwipeRefreshLayout;

import java.util.List;

/**
 * 有下拉刷新的列表Fragment
 */

public abstract class BaseRefreshFragment<T> extends BaseFragment {

    /**
     * Looked up in bindViews from R.id.empty_view; this class never changes its visibility.
     */
    protected TextView emptyView;
    protected VerticalSwipeRefreshLayout refreshLayout;
    /**
     * The footer views are looked up lazily from the view passed to the first onLoadMore call.
     * They stay null until setupLoadMore has run and the footer has been reached, hence the null
     * checks below.
     */
    private TextView loadMoreText;
    private ProgressBar loadProgress;
    /**
     * 1-based page number for the next request. onRefresh resets it to 1 and onDataLoaded adds one
     * after each non-null result, so after the first page has loaded it reads 2.
     */
    protected int page = 1;
    /**
     * Size of a full page. A result of exactly this size keeps load-more open, and anything
     * smaller ends paging. Change it through setPageSize before the first request.
     */
    protected int pageSize = 14;
    /**
     * Handler() binds to the Looper of the thread that constructs the fragment, so onDataLoaded
     * and errorListener2 post their outcomes here and the view updates run on that thread in
     * order.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages can arrive after the fragment is gone, so they are dropped when isInvalid
            // reports true.
            if (isInvalid()) return;
            switch (msg.what) {
                // Code 1 carries ERRORCODE and ERRORMESSAGE in its data bundle, built by
                // errorListener2.
                case 1:
                    ToastUtil.showToast(getActivity(), msg.getData().getString(
                            "ERRORMESSAGE"));
                    refreshLayout.setRefreshing(false);
                    // Result codes 1 and 3 are treated as an expired session: the toast has
                    // already shown, login_id is reset to "0" and requireLogin runs. Only the
                    // caller that wins tryEnter does this; others call decrementCounter. Either
                    // way the footer reset below is skipped.
                    if (msg.getData().getInt("ERRORCODE") == 3 || msg.getData().getInt("ERRORCODE") == 1){
                        // 判断是否已经响应了session过期回调（避免重复响应）
                        if (AppManager.tryEnter()) {
                            onServerError();

                            prefs.putString(
                                    "login_id", "0");
                            requireLogin();
                        } else {
                            AppManager.decrementCounter();
                        }
                        return;
                    }
                    // The footer is touched only when getLoad reports load-more in use;
                    // setupLoadMore turns it on through setLoad.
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
                // Code 2 is posted by onDataLoaded after a page is handled, and only stops the
                // indicators.
                case 2:
                    if (refreshLayout.getLoad()) {
                        if (loadProgress != null) {
                            loadProgress.setVisibility(View.GONE);
                        }
                        refreshLayout.setLoading(false);
                    }
                    refreshLayout.setRefreshing(false);
                    break;
                // Code 3 comes from errorListener2 when the error could not be read as an
                // ErrorRespone, so the generic http_error text replaces the server message.
                case 3:
                    if (refreshLayout.getLoad()) {
                        if (loadProgress != null) {
                            loadProgress.setVisibility(View.GONE);
                        }
                        refreshLayout.setLoading(false);
                    }
                    refreshLayout.setRefreshing(false);
                    ToastUtil.showToast(getActivity(),
                            getString(R.string.http_error));
                    break;
                default:
                    break;
            }
        }

        ;
    };


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_refresh;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableToolbar();
    }
    @Override
    protected void initViews() {
        if(isInvalid())return;
        // First load. The spinner switched on in bindViews keeps turning until the handler gets
        // code 1, 2 or 3.
        loadData();
    }

    /**
     * Sends a fetch30m request for the first login entry and reports the outcome to callback.
     * Nothing happens without login info, and no request is made when DeviceHelper returns no
     * stored response.
     */
    public void checkHongbao(ActionCallback callback) {
    	if(isInvalid())return;
		final String[] loginInfo = AppManager.getInstance().getLoginInfo();
		if(loginInfo.length==0){
			return ;
		}
		final ErrorRespone response = DeviceHelper.getHongbaoResponse(getActivity(), loginInfo[0]);
		// A null stored response means no request is sent; instead the advert is reset and the
		// jintianyifengding message is shown.
		if(response==null){
       	  callback.resetAdvert();
   		 ToastUtil.showToast(getActivity(), getString(R.string.jintianyifengding));
       	  return;
		}
		  // The listener updates the object read from DeviceHelper, not the one received. Code 200
		  // sets its result to "0" and zeroes Constant.times, and 202 sets "1". The object is then
		  // saved under "hongbao_date" plus the login id.
		  Response.Listener<ErrorRespone> listener = new Response.Listener<ErrorRespone>() {
				@Override
				public void onResponse(ErrorRespone response1) {
					if(isInvalid())return;
					if(response1.getResultCode()==200){
						Constant.times =0f;
						response.setResult("0");
					}else if(response1.getResultCode()==202){
						response.setResult("1");
					}
					ToastUtil.showToast(getActivity(), response1.getResult());
					AppManager.getInstance().getPreferences().writeObject2(getActivity(),"hongbao_date"+loginInfo[0], response);
					// 200 shows the returned image with false and 202 with true. Any other code
					// only shows the toast and saves the object with its result unchanged.
					if(response1.getResultCode()==200){
						callback.showAdvert(response1.getImgurl(),false);
					}else
					if(response1.getResultCode()==202){
						callback.showAdvert(response1.getImgurl(),true);
					}
				}
			};
		// Failures go through errorListener2 and the shared handler, so an expired session here
		// also leads to login.
		AppManager.getInstance().getHttpHelper().fetch30m(loginInfo[0], DeviceHelper.getUdid(getActivity()), listener, errorListener2);
	}

    @Override
    protected void initData() {
        // 设置下拉刷新监听器
        refreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // The page goes back to 1 before refreshData so that onDataLoaded applies
                        // its first-page rules to the result.
                        page = 1;
                        refreshData();
                    }
                });
    }

    /**
     * Reloads from page 1. The spinner is stopped once the result reaches onDataLoaded or
     * errorListener2.
     */
    protected abstract void refreshData();

    @Override
    protected void bindViews(LayoutInflater inflater,View container) {
        emptyView = (TextView) container.findViewById(R.id.empty_view);
        refreshLayout = (VerticalSwipeRefreshLayout)container
                .findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The spinner is on from the start and is cleared by the handler once the first result or
        // error arrives.
        refreshLayout.setRefreshing(true);
        initContent(inflater,container);
    }

    @Override
    protected void initListeners() {
        
    }

    @Override
    public void requireLogin() {
        // Opens the PIN login screen in a new activity and finishes the current one, so back does
        // not return to this list.
        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
        getActivity().finish();
    }

    /**
     * Must run after bindViews, since it uses refreshLayout.
     */
    public void setupLoadMore() {
        refreshLayout.setLoad();
        refreshLayout.setOnLoadListener(new VerticalSwipeRefreshLayout.LoadMoreListener() {
            @Override
            public void onLoadMore(View loadMoreView) {
                // Marks a page request as in flight until the handler calls setLoading(false).
                refreshLayout.setLoading(true);
                if (loadMoreText == null) {
                    loadMoreText = (TextView) loadMoreView.findViewById(R.id.tv_load_more);
                }
                if (loadProgress == null) {
                    loadProgress = (ProgressBar) loadMoreView.findViewById(R.id.pb_load_progress);
                }
                loadProgress.setVisibility(View.VISIBLE);
                loadMoreText.setText(R.string.loading);
                // page has already been advanced by the previous onDataLoaded, so it names the
                // page to fetch.
                requestNextPage();
            }
        });
    }
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Worked through with pageSize 14: 14 items keep the footer at load_more. 9 items show
     * no_more, and on page 1 also call setNoMore. 0 items on page 1 call setNoMore and stop the
     * spinner. Non-empty lists go to onLoadData, then page advances and code 2 is posted.
     */
    protected void onDataLoaded(List<T> response) {
        if(isInvalid())return;
        // A null list only stops the spinner: page stays put and no code 2 is sent.
        if (response == null) {
            refreshLayout.setRefreshing(false);
        } else {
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
                onLoadData(response);
            } else {
                if (loadMoreText != null) {
                    loadMoreText.setText(R.string.no_more);
                    loadProgress.setVisibility(View.GONE);
                }
            }
            // Advanced even for an empty list, so the next requestNextPage asks for the following
            // page number.
            page++;
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Shared error path for subclass requests and checkHongbao. It expects the VolleyError to be
     * an ErrorRespone.
     */
    protected Response.ErrorListener errorListener2 = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
        	if(isInvalid())return;
            try {
                Message msg = Message.obtain();
                Bundle b = new Bundle();
                msg.what = 1;
                // A failed cast, or any other exception in this block, lands in the catch and
                // becomes code 3.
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
     * Initial load, called from initViews.
     */
    protected abstract void loadData();

    /**
     * Called at the end of bindViews, once refreshLayout is configured, to set up the subclass
     * content.
     */
    protected abstract void initContent(LayoutInflater inflater,View container);
    
    /**
     * @param data new data has been loaded
     */
    protected abstract void onLoadData(List<T> data);

    /**
     * load next page
     */
    protected abstract void requestNextPage();


}
