/*
 * Shows the exchange item's first photo, name, spec, quantity and bean total from the ShopResult
 * argument. The confirm button calls fetchScoreShop with the user, device id, item id and
 * quantity. A 200 answer opens ShopOrderFragment with the new order id and the item's name and
 * closes this screen; any other answer is shown as a toast with the server's message.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.model.ShopResponse;
import com.dorrevio.zhongyuzhongyi.model.SignResponse;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;

/**
 * Confirms a bean-shop exchange: the item and its bean total; confirming creates the exchange
 * order (score_shop a=1), whose shipping details ShopOrderFragment then fills in.
 */
public class ConfirmOrderFragment extends BaseFragment implements View.OnClickListener {
    private SignResponse.ShopResult shopResult;
    private ImageView goodsImage;
    private TextView nameText;
    private TextView specText;
    private TextView numText;
    private TextView totalText;
    private View confirmButton;

    @Override
    protected int getLayoutId() {
        // shopResult is set only here, so the later view methods depend on getLayoutId having run
        // first; the arguments must hold GoodsInfoFragment.SHOP_RESULT_KEY.
        shopResult = (SignResponse.ShopResult) getArguments().getSerializable(GoodsInfoFragment.SHOP_RESULT_KEY);
        return R.layout.fragment_confirm_order;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.confirm_order);
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        goodsImage = view.findViewById(R.id.iv_goods);
        nameText = view.findViewById(R.id.name);
        specText = view.findViewById(R.id.standard);
        numText = view.findViewById(R.id.num);
        totalText = view.findViewById(R.id.total);
        confirmButton = view.findViewById(R.id.commit);
    }

    @Override
    protected void initData() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // Needs at least one photo, since only the first one is loaded.
        ImageUtils.loadUrlImage(getActivity(), "http://api.example/app/upload_files/" + shopResult.getPhotourl().get(0), goodsImage);
        nameText.setText(shopResult.getShopname());
        specText.setText(shopResult.getSpec());
        numText.setText("x" + shopResult.getBuynumber());
        // Both strings must hold whole numbers; for example price "20" and quantity "3" give 60
        // beans.
        int total = Integer.parseInt(shopResult.getSprice()) * Integer.parseInt(shopResult.getBuynumber());
        totalText.setText(String.format(getString(R.string.beans), String.valueOf(total)));
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        // An empty array means nobody is signed in; otherwise its first entry identifies the user
        // to the server.
        if (loginInfo.length == 0) {
            requireLogin();
            return;
        }
        Response.Listener<ShopResponse> listener = new Response.Listener<ShopResponse>() {
            @Override
            public void onResponse(ShopResponse response) {
                // Answers that arrive after the screen is no longer valid are ignored.
                if (isInvalid()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putString(ShopDetailFragment.orderdid, response.getOrderid());
                    bundle.putString(ShopDetailFragment.SHOP_NAME, shopResult.getShopname());
                    CreateFragmentActivity.start(getActivity(), ShopOrderFragment.class, bundle);
                    // Closing this screen keeps Back from the shipping form from landing on an
                    // order that already exists.
                    getActivity().finish();
                } else {
                    ToastUtil.showToast(getActivity(), response.getResult());
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchScoreShop(loginInfo[0], DeviceHelper.getUdid(getActivity()),
                shopResult.getSid(), shopResult.getBuynumber(), listener, errorListener);
    }
}
