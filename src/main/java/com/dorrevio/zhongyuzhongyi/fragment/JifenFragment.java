/*
 * Lets a logged-in user pick one bean recharge package and pay for it. loadData fetches the
 * current bean count and the package list, shows one single-choice row per package and checks the
 * first row. The pay button calls buildOrder, which submits the checked package's id; its response
 * is stored in the inherited orderInfo before pay() is called. requestAlipay and requestWxPay
 * build their payment requests from that orderInfo, and onPaid opens the result page. The packages
 * field is shared by loadData and buildOrder, and list positions index into it.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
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
import com.dorrevio.zhongyuzhongyi.model.ScoreResponse;
import com.dorrevio.zhongyuzhongyi.model.WxPayInfoResponse;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 扁豆充值: the bean balance and the recharge packages of score.php; the chosen package becomes a
 * build_order_s order paid with Alipay or WeChat.
 */
public class JifenFragment extends BasePayFragment {
    private FontTextView beanText;
    private ListView packageList;
    private View goPayButton;
    /**
     * Starts empty, so a click before the list arrives fails buildOrder's bounds check. loadData
     * replaces the whole list, and rows are added in the same order as its elements, so a checked
     * row position is also an index into this list.
     */
    private List<ScoreResponse.Score> packages = new ArrayList<>();

    @Override
    protected String getTitleString() {
        return getString(R.string.bean_recharge);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_jifen;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View rootView) {
        setToolbarVisibility(ToolbarType.BOTTOM, View.GONE);
        beanText = rootView.findViewById(R.id.bean);
        packageList = rootView.findViewById(R.id.listView);
        // Single-choice mode makes getCheckedItemPosition in buildOrder return the selected row,
        // or -1 when no row is checked.
        packageList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        goPayButton = rootView.findViewById(R.id.go_pay);
        bindPayViews(rootView);
    }

    @Override
    protected void setListeners() {
        goPayButton.setOnClickListener(new View.OnClickListener() {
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
        String[] info = AppManager.getInstance().getLoginInfo();
        // An empty login-info array means nobody is logged in: the user is sent to login and
        // nothing is fetched. Otherwise the first element goes with the request.
        if (info.length == 0) {
            redirectToLogin();
            return;
        }
        Response.Listener<ScoreResponse> listener = new Response.Listener<ScoreResponse>() {
            @Override
            public void onResponse(ScoreResponse response) {
                // Ignores responses that arrive after the fragment has detached, because getString
                // and the views would then be unusable. Also ignores any result code other than
                // 200, which leaves the previous list on screen.
                if (isNotAttached() || response.getResultCode() != 200) {
                    return;
                }
                beanText.setText(response.getScore());
                packages = response.getResult();
                List<String> names = new ArrayList<>();
                for (ScoreResponse.Score score : packages) {
                    // Each row is the bean_package string formatted with the package's score and
                    // price. For example, a package with score 100 and price 10 is formatted with
                    // (100, 10).
                    names.add(getString(R.string.bean_package, score.getScore(), score.getPrice()));
                }
                packageList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
                // Pre-checking row 0 lets the user tap pay without touching the list, which orders
                // the first package.
                packageList.setItemChecked(0, true);
            }
        };
        AppManager.getInstance().getHttpHelper().fetchScore(info[0], listener, errorListener);
    }

    private void buildOrder() {
        String[] info = AppManager.getInstance().getLoginInfo();
        int position = packageList.getCheckedItemPosition();
        // Returns silently in three cases: nobody is logged in, no row is checked (-1), or the
        // position is outside packages. The last case includes packages still being empty because
        // loadData has not answered.
        if (info.length == 0 || position < 0 || position >= packages.size()) {
            return;
        }
        Response.Listener<OrderResponse> listener = new Response.Listener<OrderResponse>() {
            @Override
            public void onResponse(OrderResponse response) {
                if (isNotAttached() || response.getResultcode() != 200) {
                    return;
                }
                // orderInfo must be set before pay(), because requestAlipay, requestWxPay and
                // onPaid all read it.
                orderInfo = response.getResult();
                pay();
            }
        };
        AppManager.getInstance().getHttpHelper().submitBuildOrder(info[0], packages.get(position).getId(), listener, errorListener);
    }

    @Override
    protected void requestAlipay(Response.Listener<ErrorResult> listener) {
        // The Alipay request carries the order's score, order id and total money, all taken from
        // the orderInfo stored by buildOrder.
        AppManager.getInstance().getHttpHelper().payByAlipayScore(orderInfo.getScore(), orderInfo.getOrderid(), orderInfo.getTotalmoney(), listener, errorListener);
    }

    @Override
    protected void requestWxPay(Response.Listener<WxPayInfoResponse> listener) {
        // The WeChat request takes the same three orderInfo values as the Alipay request.
        AppManager.getInstance().getHttpHelper().payByWeChatScore(orderInfo.getScore(), orderInfo.getOrderid(), orderInfo.getTotalmoney(), listener, errorListener);
    }

    @Override
    protected void onPaid() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PaySelectFragment.ORDER_INFO_KEY, orderInfo);
        // Tells PayResultFragment this was a bean recharge ("money"). MembersOpenFragment passes
        // "vip" instead.
        bundle.putString(PayResultFragment.PAY_TYPE, "money");
        CreateFragmentActivity.start(getActivity(), PayResultFragment.class, bundle);
        // Finishing the activity means the back button does not return to this already-paid
        // recharge page.
        getActivity().finish();
    }
}
