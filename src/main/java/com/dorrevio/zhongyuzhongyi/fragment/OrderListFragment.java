/*
 * Shows one paged, pull-to-refresh list of the user's orders, of one of four kinds chosen by the
 * "ordertype" argument. The type string "0" to "3" is read in getLayoutId, passed to
 * OrderListAdapter, and used by initData2, refreshData and loadMore to pick one of four fetch
 * methods. Each fetch checks the login, sends pageIndex and pageSize through the shared HTTP
 * helper, and its listener fills the adapter and reports the item count to onLoadResult. The
 * inherited paging fields, listView and errorListener come from BasePullToRefreshFragment.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.adapter.OrderListAdapter;
import com.dorrevio.zhongyuzhongyi.model.OrderListResponse;

/**
 * 订单列表
 */

public class OrderListFragment extends BasePullToRefreshFragment {

    /**
     * Argument key for the type string; OrderManagerFragment passes its tab position here.
     */
    public static final String ARG_ORDER_TYPE = "ordertype";
    private String orderType;
    private OrderListAdapter orderAdapter;


    @Override
    protected int getLayoutId() {
        // orderType is set here from the arguments, and both the adapter built in initViews and
        // every fetch switch read it.
        orderType = getArguments().getString(ARG_ORDER_TYPE);
        //从0开始
        return R.layout.fragment_order_list;
    }

    @Override
    protected void loadMore() {
        // "0" fetches sales orders, "1" class orders, "2" exchange orders and "3" shop orders; any
        // other value fetches nothing. This method requests the current pageIndex and does not
        // change it itself.
        switch (orderType) {
            //从0开始
            case "0":
                //销售订单
                fetchSalesOrders();
                break;
            case "1":
                //课程订单
                fetchClassOrders();
                break;
            case "2":
                //兑换订单
                fetchExchangeOrders();
                break;
            case "3":
                //商铺订单
                fetchShopOrders();
                break;

        }
    }

    @Override
    protected void refreshData() {
        //刷新的时候将页数恢复
        pageIndex = 1;
        switch (orderType) {
            //从0开始
            case "0":
                //销售订单
                fetchSalesOrders();
                break;
            case "1":
                //课程订单
                fetchClassOrders();
                break;
            case "2":
                //兑换订单
                fetchExchangeOrders();
                break;
            case "3":
                //商铺订单
                fetchShopOrders();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.refreshListView);
        // The adapter receives the same type string that selects the fetch method.
        orderAdapter = new OrderListAdapter(getActivity(),orderType);
        setAdapter2(orderAdapter);
    }

    @Override
    protected void initData2() {
        super.initData2();
        switch (orderType) {
            //从0开始
            case "0":
                //销售订单
                fetchSalesOrders();
                break;
            case "1":
                //课程订单
                fetchClassOrders();
                break;
            case "2":
                //兑换订单
                fetchExchangeOrders();
                break;
            case "3":
                //商铺订单
                fetchShopOrders();
                break;

        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserVisibleHint(true);
    }


    private void fetchSalesOrders() {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        // An empty login array means no user is signed in. The method redirects to login and sends
        // no request, so the list keeps its current content.
        if (loginInfo.length == 0) {
            // 当前未登录
            redirectToLogin();
            return;
        }

        Response.Listener<OrderListResponse> listener = new Response.Listener<OrderListResponse>() {
            @Override
            public void onResponse(OrderListResponse response) {
                // 页面已失效则不处理
                if (isDetachedOrNoActivity()) {
                    // Responses that arrive after the fragment is detached or has lost its
                    // activity are discarded, so the adapter is never touched for a screen that is
                    // gone.
                    return;
                }
                //判断请求订单列表是否成功
                if (response.getResultCode() == 200) {
                    // pageIndex is read when the response arrives, not when the request was sent.
                    // On page 1 the old rows are cleared first so the new page replaces them; on
                    // later pages the result is appended. A result code other than 200 is dropped
                    // without touching the list or calling onLoadResult.
                    if (pageIndex == 1) {
                        orderAdapter.clearOrders();
                    }
                    orderAdapter.addOrders(response.getResult());
                    onLoadResult(response.getResult().size());
                }
            }
        };
        // 发起后台请求
        AppManager.getInstance().getHttpHelper().fetchSOrders(loginInfo[0], String.valueOf(pageIndex),
                String.valueOf(pageSize), listener, errorListener);
    }

    /**
     * Same flow as fetchSalesOrders, but class orders are requested through fetchMyOrders.
     */
    private void fetchClassOrders() {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            // 当前未登录
            redirectToLogin();
            return;
        }

        Response.Listener<OrderListResponse> listener = new Response.Listener<OrderListResponse>() {
            @Override
            public void onResponse(OrderListResponse response) {
                // 页面已失效则不处理
                if (isDetachedOrNoActivity()) {
                    return;
                }
                //判断请求订单列表是否成功
                if (response.getResultCode() == 200) {
                    if (pageIndex == 1) {
                        orderAdapter.clearOrders();
                    }
                    orderAdapter.addOrders(response.getResult());
                    onLoadResult(response.getResult().size());
                }
            }
        };
        // 发起后台请求
        AppManager.getInstance().getHttpHelper().fetchMyOrders(loginInfo[0], String.valueOf(pageIndex),
                String.valueOf(pageSize), listener, errorListener);
    }

    /**
     * Same flow as fetchSalesOrders, using fetchScoreShopOrders for exchange orders.
     */
    private void fetchExchangeOrders() {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            // 当前未登录
            redirectToLogin();
            return;
        }

        Response.Listener<OrderListResponse> listener = new Response.Listener<OrderListResponse>() {
            @Override
            public void onResponse(OrderListResponse response) {
                // 页面已失效则不处理
                if (isDetachedOrNoActivity()) {
                    return;
                }
                //判断请求订单列表是否成功
                if (response.getResultCode() == 200) {
                    if (pageIndex == 1) {
                        orderAdapter.clearOrders();
                    }
                    orderAdapter.addOrders(response.getResult());
                    onLoadResult(response.getResult().size());
                }
            }
        };
        // 发起后台请求
        AppManager.getInstance().getHttpHelper().fetchScoreShopOrders(loginInfo[0], String.valueOf(pageIndex),
                String.valueOf(pageSize), listener, errorListener);
    }

    /**
     * Same flow as fetchSalesOrders, using findShop for shop orders.
     */
    private void fetchShopOrders() {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            // 当前未登录
            redirectToLogin();
            return;
        }

        Response.Listener<OrderListResponse> listener = new Response.Listener<OrderListResponse>() {
            @Override
            public void onResponse(OrderListResponse response) {
                // 页面已失效则不处理
                if (isDetachedOrNoActivity()) {
                    return;
                }
                //判断请求订单列表是否成功
                if (response.getResultCode() == 200) {
                    if (pageIndex == 1) {
                        orderAdapter.clearOrders();
                    }
                    orderAdapter.addOrders(response.getResult());
                    onLoadResult(response.getResult().size());
                }
            }
        };
        // 发起后台请求
        AppManager.getInstance().getHttpHelper().findShop(loginInfo[0], String.valueOf(pageIndex),
                String.valueOf(pageSize), listener, errorListener);
    }

    /**
     * Builds the fragment with the type string in its arguments. The value must be one of "0" to
     * "3" for any data to load.
     */
    public static OrderListFragment newInstance(String orderType) {
        Bundle args = new Bundle();
        args.putString(ARG_ORDER_TYPE, orderType);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
