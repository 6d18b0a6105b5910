/*
 * Collects the recipient name, region and street address for an exchange order and submits them to
 * the server, with the order id and shop name read from the arguments. The name and the address
 * each switch between a display TextView and an EditText when tapped. The region comes from
 * AreaSelectFragment, which answers with an "AreaSelectFragment" broadcast; AreaSelectReceiver
 * writes that answer into areaText. submitOrder validates the fields, builds the full address, and
 * on a 200 response opens ShopOrderResultFragment with the shop name and finishes this activity.
 * The receiver is registered in initViews and unregistered in onDestroy.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.model.Result;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;

public class ShopOrderFragment extends BaseFragment implements View.OnClickListener {
    /**
     * This is set in initViews and used to bring up the keyboard when a field switches to edit
     * mode.
     */
    private InputMethodManager mInputMethodManger;
    private TextView nameDisplayText;
    private RelativeLayout modifyAreaLayout;
    private TextView areaText;
    private TextView addressDisplayText;
    private EditText nameInput;
    private EditText addressInput;
    private Button commitButton;
    private AreaSelectReceiver areaReceiver;
    private String orderId;
    private String shopName;

    /**
     * Expects a "DATA" string array with at least three parts; a missing or shorter array is
     * ignored and the previous area stays. For example, ["A","B","C"] shows as "A-B-C", which
     * submitOrder later splits back on "-".
     */
    class AreaSelectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("AreaSelectFragment".equals(action)) {
                String[] Data = intent.getStringArrayExtra("DATA");
                if (Data == null || Data.length < 3) {
                    return;
                }
                areaText.setText(Data[0] + "-" + Data[1] + "-" + Data[2]);
            }
        }
    }

    /**
     * Checks the name, then the area, then the address, and stops at the first empty one with a
     * toast. The name is switched to display mode before the later checks, so it stays there even
     * if the area or address check fails.
     */
    private void submitOrder() {
        if (TextUtils.isEmpty(nameInput.getText())) {
            ToastUtil.showToast(getActivity(), getString(R.string.input_name));
            return;
        }
        nameDisplayText.setText(nameInput.getText());
        nameDisplayText.setVisibility(View.VISIBLE);
        nameInput.setVisibility(View.GONE);
        if (TextUtils.isEmpty(areaText.getText())) {
            ToastUtil.showToast(getActivity(), getString(R.string.select_area));
            return;
        }
        if (TextUtils.isEmpty(addressInput.getText())) {
            ToastUtil.showToast(getActivity(), getString(R.string.input_address));
            return;
        }
        addressDisplayText.setText(addressInput.getText());
        addressDisplayText.setVisibility(View.VISIBLE);
        addressInput.setVisibility(View.GONE);

        // The region parts and the street are joined with no separators; for example, area "A-B-C"
        // and street "D" become "ABCD". Any parts after the third are dropped.
        String areaString = areaText.getText().toString();
        String[] areaParts = areaString.split("-");
        if (areaParts.length < 3) {
            ToastUtil.showToast(getActivity(), getString(R.string.select_area));
            return;
        }
        String address = areaParts[0] + areaParts[1] + areaParts[2] + addressDisplayText.getText().toString();
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        // Login is checked only after the form is valid; loginInfo[0] is the user id sent with the
        // request.
        if (loginInfo.length == 0) {
            requireLogin();
            return;
        }
        Response.Listener<Result> listener = new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                // The response may arrive after the fragment is no longer usable, so it is ignored
                // in that case.
                if (isInvalid()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putString(ShopDetailFragment.SHOP_NAME, shopName);
                    CreateFragmentActivity.start(getActivity(), ShopOrderResultFragment.class, bundle);
                    // The form's activity is finished so that Back from the result screen does not
                    // return to the already-submitted form.
                    getActivity().finish();
                } else {
                    ToastUtil.showToast(getActivity(), String.valueOf(response.getResult()));
                }
            }
        };
        // Sends the user id, the device UDID, the order id, the combined address and the displayed
        // name; network errors go to the inherited errorListener.
        AppManager.getInstance().getHttpHelper().submitScoreShopOrder(loginInfo[0], DeviceHelper.getUdid(getActivity()),
                orderId, address, nameDisplayText.getText().toString(), listener, errorListener);

    }

    @Override
    protected int getLayoutId() {
        // The keys come from ShopDetailFragment constants, and both values are read before the
        // views are built.
        orderId = getArguments().getString(ShopDetailFragment.orderdid);
        shopName = getArguments().getString(ShopDetailFragment.SHOP_NAME);
        return R.layout.fragment_shoporder;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.fill_infomation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_name:
                nameDisplayText.setVisibility(View.GONE);
                nameInput.setVisibility(View.VISIBLE);
                nameInput.setSelection(nameInput.getText().length());
                // toggleSoftInput flips the keyboard state, so it opens when hidden, and
                // requestFocus then puts the input into the field.
                mInputMethodManger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                nameInput.requestFocus();
                break;
            case R.id.modify_area:
                Bundle bundle = new Bundle();
                // The area screen receives TAG set to "TAG1".
                bundle.putString("TAG", "TAG" + 1);
                CreateFragmentActivity.start(getActivity(), AreaSelectFragment.class, bundle);
                break;
            case R.id.tv_address:
                addressDisplayText.setVisibility(View.GONE);
                addressInput.setVisibility(View.VISIBLE);
                addressInput.setSelection(addressInput.getText().length());
                mInputMethodManger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                addressInput.requestFocus();
                break;
            case R.id.commit:
                submitOrder();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver uses the activity, so this relies on getActivity still returning it
        // during onDestroy.
        if (areaReceiver != null) {
            getActivity().unregisterReceiver(areaReceiver);
        }
    }

    @Override
    protected void initViews() {
        mInputMethodManger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        //广播接收，区域选择完毕，获取选择后的数据
        areaReceiver = new AreaSelectReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AreaSelectFragment");
        // On Android 13 and later, an export flag is passed when registering;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(areaReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(areaReceiver, intentFilter);
        }

    }

    @Override
    protected void initData() {
        // Tapping either display text switches that field to edit mode in onClick.
        nameDisplayText.setOnClickListener(this);
        modifyAreaLayout.setOnClickListener(this);
        addressDisplayText.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        nameDisplayText = view.findViewById(R.id.tv_name);
        areaText = view.findViewById(R.id.area);
        addressDisplayText = (TextView) view.findViewById(R.id.tv_address);
        nameInput = (EditText) view.findViewById(R.id.name);
        addressInput = (EditText) view.findViewById(R.id.address);
        modifyAreaLayout = view.findViewById(R.id.modify_area);
        commitButton =view.findViewById(R.id.commit);
    }

    @Override
    protected void initListeners() {
    }
}
