/*
 * Lists one VIP type's membership plans for one to three years and pays for the chosen one.
 * loadData keeps the vip.php plans whose btype equals vipType and expands each into three rows
 * with the total price. The open button calls buildOrder, which turns the checked row into a
 * number of years and submits the order. The answer is stored in orderInfo and pay() is called;
 * the two request overrides and onPaid then read orderInfo.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.model.ErrorResult;
import com.dorrevio.zhongyuzhongyi.model.OrderResponse;
import com.dorrevio.zhongyuzhongyi.model.VipInfoResponse;
import com.dorrevio.zhongyuzhongyi.model.WxPayInfoResponse;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens a VIP membership of the "viptype" the web page asked for ("v" or "v2"): its yearly price
 * comes from vip.php; the chosen number of years becomes a build_order_s order paid with Alipay or
 * WeChat.
 */
public class MembersOpenFragment extends BasePayFragment {
    private String vipType;
    private ListView planList;
    private View openButton;
    /**
     * Sets how many rows each matching plan produces: 1, 2 and 3 years.
     */
    private static final int MAX_YEARS = 3;

    @Override
    protected String getTitleString() {
        // vipType is assigned only in this method, and loadData and buildOrder both read it. Any
        // value other than "v2", including a missing argument, gives the vip1 title.
        vipType = getArguments().getString("viptype");
        return getString("v2".equals(vipType) ? R.string.bianque_vip2 : R.string.bianque_vip1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_members_open;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View rootView) {
        planList = rootView.findViewById(R.id.listView);
        planList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        openButton = rootView.findViewById(R.id.go_pay);
        bindPayViews(rootView);
    }

    @Override
    protected void setListeners() {
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buildOrder();
            }
        });
    }

    @Override
    protected void afterCreate() {
    }

    @Override
    protected void loadData() {
        Response.Listener<VipInfoResponse> listener = new Response.Listener<VipInfoResponse>() {
            @Override
            public void onResponse(VipInfoResponse response) {
                // Ignores responses after detach or with a non-200 code. In both cases the list
                // stays as it was.
                if (isNotAttached() || response.getResultCode() != 200) {
                    return;
                }
                List<String> names = new ArrayList<>();
                for (VipInfoResponse.Plan plan : response.getResult()) {
                    // TextUtils.equals treats two nulls as equal, so a plan with no btype matches
                    // a missing viptype.
                    if (TextUtils.equals(plan.getBtype(), vipType)) {
                        for (int years = 1; years <= MAX_YEARS; years++) {
                            // BigDecimal keeps the price exact: "298.00" times 2 gives "596.00". A
                            // price string that is not a number throws a NumberFormatException
                            // here.
                            names.add(getString(R.string.vip_plan, plan.getName(), years, new BigDecimal(plan.getPrice()).multiply(new BigDecimal(years)).toString()));
                        }
                    }
                }
                planList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
                // Pre-checks the 1-year row of the first matching plan.
                planList.setItemChecked(0, true);
            }
        };
        AppManager.getInstance().getHttpHelper().fetchVip(listener, errorListener);
    }

    private void buildOrder() {
        String[] info = AppManager.getInstance().getLoginInfo();
        // Unlike the list fetch, ordering needs a login. An empty login-info array redirects the
        // user to login.
        if (info.length == 0) {
            redirectToLogin();
            return;
        }
        int position = planList.getCheckedItemPosition();
        // -1 means no row is checked, so nothing is ordered.
        if (position < 0) {
            return;
        }
        Response.Listener<OrderResponse> listener = new Response.Listener<OrderResponse>() {
            @Override
            public void onResponse(OrderResponse response) {
                if (isNotAttached() || response.getResultcode() != 200) {
                    return;
                }
                orderInfo = response.getResult();
                pay();
            }
        };
        // Rows 0, 1 and 2 become the years "1", "2" and "3" for the first matching plan, sent
        // along with the VIP type.
        AppManager.getInstance().getHttpHelper().submitBuildOrderYears(info[0], String.valueOf(position + 1), vipType, listener, errorListener);
    }

    @Override
    protected void requestAlipay(Response.Listener<ErrorResult> listener) {
        // Membership payments send the order's id, btype and total money, unlike the score-based
        // recharge requests.
        AppManager.getInstance().getHttpHelper().payByAlipayBtype(orderInfo.getOrderid(), orderInfo.getBtype(), orderInfo.getTotalmoney(), listener, errorListener);
    }

    @Override
    protected void requestWxPay(Response.Listener<WxPayInfoResponse> listener) {
        AppManager.getInstance().getHttpHelper().payByWeChatBtype(orderInfo.getOrderid(), orderInfo.getBtype(), orderInfo.getTotalmoney(), listener, errorListener);
    }

    @Override
    protected void onPaid() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PaySelectFragment.ORDER_INFO_KEY, orderInfo);
        // Marks the result page as a membership payment.
        bundle.putString(PayResultFragment.PAY_TYPE, "vip");
        CreateFragmentActivity.start(getActivity(), PayResultFragment.class, bundle);
        getActivity().finish();
    }
}
