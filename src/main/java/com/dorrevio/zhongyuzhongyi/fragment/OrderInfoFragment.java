/*
 * Shows one order's details and, for an order still awaiting payment, lets the user pay again.
 * newInstance stores the OrderInfo in the arguments, and bindViews looks up the text views and
 * hides the buy button. initViews then reads the order plus a separate "pay_type" argument and
 * fills the price, item name, payment method and status rows from them. initData attaches the
 * click handler that forwards the same order to PaySelectFragment through CreateFragmentActivity.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.model.OrderInfo;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

/**
 * 订单详情
 */

public class OrderInfoFragment extends BaseFragment {
    public static final String ARG_ORDER_INFO = "orderinfo";
    private OrderInfo orderInfo;
    private RelativeLayout typeLayout;
    private FontTextView priceText, payTypeText, payStatusText, shopNameText, dateText, orderIdText, buyButton;

    /**
     * Chooses which layout of the price and item rows initViews uses: "money", "bean", "disciple"
     * or "vip". Any other value, including null, matches no branch and leaves those rows as the
     * layout defines them.
     */
    private String payType = "";

    /**
     * The order is stored as a Serializable under ARG_ORDER_INFO, so OrderInfo must stay
     * serializable for this to work.
     */
    public static OrderInfoFragment newInstance(OrderInfo orderInfo) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ORDER_INFO, orderInfo);
        OrderInfoFragment fragment = new OrderInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_info;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.order_info);
    }

    @Override
    protected void initViews() {
        // The order is read back under the same key that newInstance used to store it.
        payType = getArguments().getString("pay_type");
        orderInfo = (OrderInfo) getArguments().getSerializable(ARG_ORDER_INFO);
        dateText.setText(orderInfo.getBuilddate());
        orderIdText.setText(orderInfo.getOrderid());
        // For cash orders the price is the total money followed by the yuan string, so a total of
        // "30" shows as "30" plus that string. The second row shows the order's score followed by
        // the bean string.
        if ("money".equals(payType)) {
            priceText.setText(orderInfo.getTotalmoney() + getString(R.string.yuan));
            shopNameText.setText(orderInfo.getScore() + getString(R.string.bean));
            typeLayout.setVisibility(View.VISIBLE);
            // An empty pay type hides the payment-method row, and "wx" or "ali" shows it with the
            // WeChat or Alipay label. Any other value leaves the row visible, with whatever text
            // payTypeText already holds.
            switch (orderInfo.getPaytype()) {
                case "":
                    typeLayout.setVisibility(View.GONE);
                    break;
                case "wx":
                    typeLayout.setVisibility(View.VISIBLE);
                    payTypeText.setText(getString(R.string.wechat));
                    break;
                case "ali":
                    typeLayout.setVisibility(View.VISIBLE);
                    payTypeText.setText(getString(R.string.alipay));
                    break;
            }
        } else if ("bean".equals(payType)) {
            // Bean orders with pay type "vip" or "v2" show the free-of-charge text instead of an
            // amount. The payment-method row is hidden for every bean order.
            if (orderInfo.getPaytype().equals("vip") || orderInfo.getPaytype().equals("v2")) {
                priceText.setText(getString(R.string.freeofcharge));
            } else {
                priceText.setText(orderInfo.getTotalmoney() + getString(R.string.bean));
            }
            shopNameText.setText(orderInfo.getClassname());
            typeLayout.setVisibility(View.GONE);
        } else if ("disciple".equals(payType)) {
            priceText.setText(orderInfo.getTotalmoney() + getString(R.string.yuan));
            shopNameText.setText(orderInfo.getClassname());
            typeLayout.setVisibility(View.VISIBLE);
            switch (orderInfo.getPaytype()) {
                case "":
                    typeLayout.setVisibility(View.GONE);
                    break;
                case "wx":
                    typeLayout.setVisibility(View.VISIBLE);
                    payTypeText.setText(getString(R.string.wechat));
                    break;
                case "ali":
                    typeLayout.setVisibility(View.VISIBLE);
                    payTypeText.setText(getString(R.string.alipay));
                    break;
            }
        } else if ("vip".equals(payType)) {
            priceText.setText(orderInfo.getTotalmoney() + getString(R.string.yuan));
            shopNameText.setText(getString(R.string.open_vip));
            typeLayout.setVisibility(View.VISIBLE);
            switch (orderInfo.getPaytype()) {
                case "":
                    typeLayout.setVisibility(View.GONE);
                    break;
                case "wx":
                    typeLayout.setVisibility(View.VISIBLE);
                    payTypeText.setText(getString(R.string.wechat));
                    break;
                case "ali":
                    typeLayout.setVisibility(View.VISIBLE);
                    payTypeText.setText(getString(R.string.alipay));
                    break;
            }
        }
        // Status codes "1" to "5" map to waiting, success, failed, over and closed. Only "1" shows
        // the buy button. Any other code leaves the status text unchanged and keeps the button
        // hidden by bindViews.
        switch (orderInfo.getPaystatus()) {
            case "1":
                payStatusText.setText(getString(R.string.pay_wait));
                buyButton.setVisibility(View.VISIBLE);
                break;
            case "2":
                payStatusText.setText(getString(R.string.pay_success));
                buyButton.setVisibility(View.GONE);
                break;
            case "3":
                payStatusText.setText(getString(R.string.pay_fail));
                buyButton.setVisibility(View.GONE);
                break;
            case "4":
                payStatusText.setText(getString(R.string.pay_over));
                buyButton.setVisibility(View.GONE);
                break;
            case "5":
                payStatusText.setText(getString(R.string.pay_close));
                buyButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        buyButton.setOnClickListener(new BuyClickListener());

    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        typeLayout = view.findViewById(R.id.type);
        priceText = view.findViewById(R.id.price);
        payTypeText = view.findViewById(R.id.paytype);
        payStatusText = view.findViewById(R.id.paystatus);
        shopNameText = view.findViewById(R.id.shopname);
        dateText = view.findViewById(R.id.data);
        orderIdText = view.findViewById(R.id.orderid);
        buyButton = view.findViewById(R.id.buy);
        // Hidden by default, so the button stays hidden unless initViews sees status "1".
        buyButton.setVisibility(View.GONE);
    }


    // 购买按钮点击事件
    private class BuyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // Starts PaySelectFragment in a CreateFragmentActivity and passes the same order
                // under ARG_ORDER_INFO. OrderInfoFragment.this is needed to reach the fragment's
                // activity from inside the inner class.
                case R.id.buy: {
                    Bundle args = new Bundle();
                    args.putSerializable(OrderInfoFragment.ARG_ORDER_INFO, orderInfo);
                    CreateFragmentActivity.start(OrderInfoFragment.this.getActivity(), PaySelectFragment.class, args);
                    break;
                }
            }

        }
    }
}
