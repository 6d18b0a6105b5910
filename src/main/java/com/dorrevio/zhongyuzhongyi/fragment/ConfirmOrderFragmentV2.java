/*
 * Reads the product from the "shop_data" argument; loadData then shows quantity 1 with its total
 * and fetches the addresses and the coupons for the current quantity. The address and coupon rows
 * open other screens whose answers come back through onActivityResult, and changing the quantity
 * refetches coupons. Submitting needs an address: it creates the order from the quantity, coupon
 * id, address id and remark, keeps the answer in orderInfo and calls pay(), and the request
 * methods then send that order's id, btype and total.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.model.AddressResponse;
import com.dorrevio.zhongyuzhongyi.model.ErrorResult;
import com.dorrevio.zhongyuzhongyi.model.OrderResponse;
import com.dorrevio.zhongyuzhongyi.model.WxPayInfoResponse;
import com.dorrevio.zhongyuzhongyi.model.shop.CouponRes;
import com.dorrevio.zhongyuzhongyi.model.shop.ShopDataDTO;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;

import java.math.BigDecimal;

/**
 * Confirms a mall order: quantity, shipping address (the default one first), a coupon and a
 * remark; submitting builds the order (shop_info type=build) and pays it.
 */
public class ConfirmOrderFragmentV2 extends BasePayFragment implements View.OnClickListener {
    /**
     * The three request codes tell onActivityResult which screen answered.
     */
    private static final int REQUEST_ADDRESS = 1000;
    private static final int REQUEST_COUPON = 2000;
    private static final int REQUEST_ADD_ADDRESS = 3000;
    /**
     * Used both to hand the current address to the list screen and to read the picked one back.
     */
    private static final String ADDRESS_KEY = "AddressResponse.AddressInfo";

    private ShopDataDTO shopData;
    private AddressResponse.AddressInfo addressInfo;
    private CouponRes couponRes;
    private CouponRes.ResultDTO coupon;
    /**
     * Never below 1, because minus acts only while it is above 1.
     */
    private int num = 1;

    private View addressLayout, couponLayout, minusButton, plusButton, submitButton;
    private TextView addressNameText, addressText, numText, couponText, totalText;
    private EditText remarkText;

    @Override
    protected String getTitleString() {
        // shopData is set here, so every later method relies on this having run first.
        shopData = (ShopDataDTO) getArguments().getSerializable("shop_data");
        return getString(R.string.confirm_order);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_confirm_order_v2;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View rootView) {
        setToolbarVisibility(ToolbarType.BOTTOM, View.GONE);
        addressLayout = rootView.findViewById(R.id.ll_address);
        addressNameText = rootView.findViewById(R.id.tv_name_phone);
        addressText = rootView.findViewById(R.id.tv_address);
        couponLayout = rootView.findViewById(R.id.ll_coupon);
        couponText = rootView.findViewById(R.id.tv_coupon);
        minusButton = rootView.findViewById(R.id.iv_minus);
        plusButton = rootView.findViewById(R.id.iv_plus);
        numText = rootView.findViewById(R.id.tv_num);
        remarkText = rootView.findViewById(R.id.et_remark);
        totalText = rootView.findViewById(R.id.tv_total);
        submitButton = rootView.findViewById(R.id.btn_submit);
        // Wires the Alipay and WeChat rows so pay() can use the chosen way.
        bindPayViews(rootView);

        ((TextView) rootView.findViewById(R.id.tv_goods_title)).setText(shopData.title);
        ((TextView) rootView.findViewById(R.id.tv_price)).setText(String.format("¥%s", shopData.real_price));
        // Without banners the product image is left empty.
        if (shopData.banners != null && shopData.banners.size() > 0) {
            Glide.with(getActivity()).load(shopData.banners.get(0).banner_image).into((ImageView) rootView.findViewById(R.id.iv_goods));
        }
    }

    @Override
    protected void setListeners() {
        addressLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void afterCreate() {
    }

    @Override
    protected void loadData() {
        numText.setText(String.valueOf(num));
        showTotal();
        loadAddresses();
        loadCoupons();
    }

    private void loadAddresses() {
        String[] info = AppManager.getInstance().getLoginInfo();
        if (info.length == 0) {
            redirectToLogin();
            return;
        }
        Response.Listener<AddressResponse> listener = new Response.Listener<AddressResponse>() {
            @Override
            public void onResponse(AddressResponse response) {
                if (isNotAttached() || response.getResultCode() != 200) {
                    return;
                }
                // The first address is taken, then any with status "1" replaces it, so the last
                // "1" wins. For example, statuses "0","1","0" pick the second. With no "1" the
                // first stays, and an empty list leaves null, which shows "add address".
                addressInfo = null;
                for (AddressResponse.AddressInfo address : response.getResult()) {
                    if (addressInfo == null || "1".equals(address.getStatus())) {
                        addressInfo = address;
                    }
                }
                showAddress();
            }
        };
        AppManager.getInstance().getHttpHelper().fetchAddressThree(info[0], listener, errorListener);
    }

    private void showAddress() {
        if (addressInfo == null) {
            addressNameText.setText(R.string.add_address);
            addressText.setText("");
        } else {
            addressNameText.setText(addressInfo.getTruename() + "  " + addressInfo.getMobnum());
            addressText.setText(addressInfo.getAddress());
        }
    }

    private void loadCoupons() {
        Response.Listener<CouponRes> listener = new Response.Listener<CouponRes>() {
            @Override
            public void onResponse(CouponRes response) {
                if (isNotAttached() || response.resultCode != 200) {
                    return;
                }
                couponRes = response;
                // A new list clears any chosen coupon, so after a quantity change the total drops
                // the discount until one is picked again.
                coupon = null;
                showCoupon();
            }
        };
        AppManager.getInstance().getHttpHelper().fetchSaleCoupon(shopData.id, String.valueOf(num), listener, errorListener);
    }

    private void showCoupon() {
        if (coupon != null) {
            couponText.setText(coupon.title);
        } else if (couponRes != null && couponRes.result != null && couponRes.result.size() > 0) {
            // With coupons available but none picked, the row shows how many there are.
            couponText.setText(getString(R.string.coupon_count, couponRes.result.size()));
        } else {
            couponText.setText(R.string.no_coupon);
        }
        showTotal();
    }

    private void showTotal() {
        // The price string is multiplied exactly: "12.50" × 3 = 37.50, and a coupon of "5" leaves
        // 32.50.
        BigDecimal total = new BigDecimal(shopData.real_price).multiply(new BigDecimal(num));
        if (coupon != null) {
            total = total.subtract(new BigDecimal(coupon.money));
        }
        totalText.setText(String.format("¥%s", total.toString()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address:
                // With no address yet, the add form opens; otherwise the list opens with the
                // current one marked.
                if (addressInfo == null) {
                    CreateFragmentActivity.startForResult(getActivity(), ShippingAddressAddFragmentV2.class, null, REQUEST_ADD_ADDRESS);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ADDRESS_KEY, addressInfo);
                    CreateFragmentActivity.startForResult(getActivity(), ShippingAddressListFragmentV2.class, bundle, REQUEST_ADDRESS);
                }
                break;
            case R.id.ll_coupon:
                // The coupon screen opens only when there are coupons, and it gets the picked
                // coupon's id, or null when none is picked.
                if (couponRes != null && couponRes.result != null && couponRes.result.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(CouponFragment.RESULT_DTO_KEY, couponRes);
                    bundle.putString(CouponFragment.SELECT_SALE_ID_KEY, coupon == null ? null : coupon.id);
                    CreateFragmentActivity.startForResult(getActivity(), CouponFragment.class, bundle, REQUEST_COUPON);
                }
                break;
            case R.id.iv_minus:
            case R.id.iv_plus:
                // Plus always applies; minus at 1 does nothing, so 1 stays 1.
                if (v.getId() == R.id.iv_plus || num > 1) {
                    num += v.getId() == R.id.iv_plus ? 1 : -1;
                    numText.setText(String.valueOf(num));
                    loadCoupons();
                }
                break;
            case R.id.btn_submit:
                buildOrder();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 carries a picked address; 2001 or 4001 from the list and 10001 from the add form
        // reload the list from the server instead.
        if (requestCode == REQUEST_ADDRESS && resultCode == 1001 && data != null) {
            addressInfo = (AddressResponse.AddressInfo) data.getSerializableExtra(ADDRESS_KEY);
            showAddress();
        } else if ((requestCode == REQUEST_ADDRESS && (resultCode == 2001 || resultCode == 4001))
                || (requestCode == REQUEST_ADD_ADDRESS && resultCode == 10001)) {
            loadAddresses();
        } else if (requestCode == REQUEST_COUPON && resultCode == 20) {
            // Code 20 with no data clears the coupon.
            coupon = data == null ? null : (CouponRes.ResultDTO) data.getSerializableExtra("resultDTO");
            showCoupon();
        }
    }

    private void buildOrder() {
        // The server order needs an address id, so the user is asked to pick one first.
        if (addressInfo == null) {
            ToastUtil.showToast(getActivity(), getString(R.string.select_address));
            return;
        }
        Response.Listener<OrderResponse> listener = new Response.Listener<OrderResponse>() {
            @Override
            public void onResponse(OrderResponse response) {
                // A non-200 answer ends here without a message, and nothing is paid.
                if (isNotAttached() || response.getResultcode() != 200) {
                    return;
                }
                orderInfo = response.getResult();
                pay();
            }
        };
        // An empty coupon id means no coupon.
        AppManager.getInstance().getHttpHelper().buildShopInfo(shopData.id, coupon == null ? "" : coupon.id,
                String.valueOf(num), addressInfo.getId(), remarkText.getText().toString(), listener, errorListener);
    }

    @Override
    protected void requestAlipay(Response.Listener<ErrorResult> listener) {
        // The amount sent is the server order's total, not the total shown on screen.
        AppManager.getInstance().getHttpHelper().payByAlipayBtype(orderInfo.getOrderid(), orderInfo.getBtype(), orderInfo.getTotalmoney(), listener, errorListener);
    }

    @Override
    protected void requestWxPay(Response.Listener<WxPayInfoResponse> listener) {
        AppManager.getInstance().getHttpHelper().payByWeChatBtype(orderInfo.getOrderid(), orderInfo.getBtype(), orderInfo.getTotalmoney(), listener, errorListener);
    }

    @Override
    protected void onPaid() {
        // After payment the result screen opens and this order screen closes.
        CreateFragmentActivity.start(getActivity(), PaymentResultFragment.class, null);
        getActivity().finish();
    }
}
