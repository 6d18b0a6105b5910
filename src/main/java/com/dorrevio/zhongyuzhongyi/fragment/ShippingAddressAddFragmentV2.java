/*
 * Provides a form to add a new shipping address or to edit or delete an existing one, ending by
 * setting a result code on the host activity and finishing it. Having fragment arguments selects
 * edit mode: getTitleText pulls the address out, initViews copies it into the fields and initData
 * puts a delete item in the menu. On save, onClick validates the fields one after another and
 * hands off to updateAddress or submitNewAddress. Each of these sends the region and detail joined
 * by a space, plus a default flag derived from defaultToggleCount. Success listeners react only to
 * result code 200, showing a toast, setting 10001, 4001 or 2001 and closing the activity.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.model.AddressResponse;
import com.dorrevio.zhongyuzhongyi.model.StringResult;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.FontButton;
import com.dorrevio.zhongyuzhongyi.widget.FontEditText;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.PhoneUtils;
import com.dorrevio.zhongyuzhongyi.widget.citypicker.CityConfig;
import com.dorrevio.zhongyuzhongyi.widget.citypicker.CityPicker;
import com.dorrevio.zhongyuzhongyi.widget.citypicker.bean.CityBean;
import com.dorrevio.zhongyuzhongyi.widget.citypicker.bean.DistrictBean;
import com.dorrevio.zhongyuzhongyi.widget.citypicker.bean.ProvinceBean;
import com.dorrevio.zhongyuzhongyi.widget.citypicker.OnCityPickListener;

public class ShippingAddressAddFragmentV2 extends BaseFragment implements View.OnClickListener {
    private FontEditText nameField;
    private FontEditText phoneField;
    private FontTextView regionView;
    private FontEditText detailAddressField;
    private ImageView defaultIcon;
    private FontButton saveButton;
    /**
     * The address under edit, or null when creating. Only getTitleText assigns it, so the
     * edit-mode branches elsewhere depend on that call having happened.
     */
    private AddressResponse.AddressInfo addressInfo;
    /**
     * The default flag is read from this counter's parity: even shows the checked icon and sends
     * "1", odd shows unchecked and sends "0". At 0 a new address starts as default.
     */
    private int defaultToggleCount = 0;

    /**
     * Creates an address for the current user, whose key is the first element of the login info.
     * An empty login info leads to requireLogin and no request. Example: region "A-B-C" plus
     * detail "12 Road" is sent as "A-B-C 12 Road".
     */
    private void submitNewAddress() {
        String[] info = AppManager.getInstance().getLoginInfo();
        if (info.length == 0) {
            requireLogin();
        } else {
            String name = nameField.getText().toString();
            String phone = phoneField.getText().toString();
            String address = regionView.getText().toString() + " " + detailAddressField.getText().toString();
            String status = defaultToggleCount % 2 == 0 ? "1" : "0";
            Response.Listener<StringResult> addAddressSuccessResultListener = new Response.Listener<StringResult>() {
                @Override
                public void onResponse(StringResult response) {
                    // Returns early when isInvalid says the fragment can no longer be used,
                    // because the steps below call getActivity and getString.
                    if (isInvalid()) {
                        return;
                    }
                    // Only code 200 is handled; other codes leave the screen as is, without a
                    // toast from here.
                    if (response.getResultCode() == 200) {
                        ToastUtil.showToast(getActivity(), getString(R.string.add_address_success));
                        // Result 10001 signals an add; the list screen reloads on it for request
                        // 3000.
                        getActivity().setResult(10001);
                        getActivity().finish();

                    }
                }
            };
            AppManager.getInstance().getHttpHelper().addAddress(info[0], name, phone, address, status, addAddressSuccessResultListener, errorListener);
        }
    }

    /**
     * Sends only the current address id, with no login check. Only the menu item created in edit
     * mode calls this, so addressInfo is set here.
     */
    private void deleteAddress() {
        Response.Listener<StringResult> successListener = new Response.Listener<StringResult>() {
            @Override
            public void onResponse(StringResult response) {
                if (isInvalid()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    ToastUtil.showToast(getActivity(), getString(R.string.delete_address_success));
                    // Result 2001 signals a deletion, which the list screen reloads on and
                    // forwards for request 4000.
                    getActivity().setResult(2001);
                    getActivity().finish();
                }
            }
        };
        AppManager.getInstance().getHttpHelper().deleteAddress(addressInfo.getId(), successListener, errorListener);
    }

    /**
     * Uses the same steps as submitNewAddress, adding the edited address's id so the existing
     * record is overwritten; success sets 4001.
     */
    private void updateAddress() {
        String[] info = AppManager.getInstance().getLoginInfo();
        if (info.length == 0) {
            requireLogin();
        } else {
            String name = nameField.getText().toString();
            String phone = phoneField.getText().toString();
            String address = regionView.getText().toString() + " " + detailAddressField.getText().toString();
            String status = defaultToggleCount % 2 == 0 ? "1" : "0";
            Response.Listener<StringResult> successListener = new Response.Listener<StringResult>() {
                @Override
                public void onResponse(StringResult response) {
                    if (isInvalid()) {
                        return;
                    }
                    if (response.getResultCode() == 200) {
                        ToastUtil.showToast(getActivity(), getString(R.string.edit_address_success));
                        getActivity().setResult(4001);
                        getActivity().finish();
                    }
                }
            };
            AppManager.getInstance().getHttpHelper().updateAddress(info[0], addressInfo.getId(), name, phone, address, status, successListener, errorListener);
        }
    }

    /**
     * Shows a province, city and district picker attached to the activity. A selection recolours
     * the region text and sets it to the three names joined by hyphens, e.g. P, C and D become
     * "P-C-D". Cancelling leaves the field untouched.
     */
    private void showCityPicker() {
        final CityPicker cityPicker = new CityPicker();
        cityPicker.attachActivity(getActivity());
        CityConfig cityConfig = new CityConfig.Builder().build();
        cityConfig.setShowType(CityConfig.ShowType.PRO_CITY_DIS);
        cityPicker.setConfig(cityConfig);
        cityPicker.setOnCityPickListener(new OnCityPickListener() {
            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                super.onSelected(province, city, district);
                regionView.setTextColor(getResources().getColor(R.color.colorTextG5));
                String result = province.getName() + "-" + city.getName() + "-" + district.getName();
                regionView.setText(result);
            }
        });
        cityPicker.show();
    }

    @Override
    protected String getTitleText() {
        // Null arguments mean create mode. Otherwise the address is pulled from the
        // "AddressResponse.AddressInfo" key, the only assignment of addressInfo.
        if (getArguments() == null) {
            return getString(R.string.add_address);
        } else {
            addressInfo = (AddressResponse.AddressInfo) getArguments().getSerializable("AddressResponse.AddressInfo");
            return getString(R.string.edit_address);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shipping_address_add;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.consigneesRegion:
                //hide the soft keyboard
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Closes any keyboard still open from the text fields, using the region view's
                // window token, before the picker appears.
                imm.hideSoftInputFromWindow(regionView.getWindowToken(), 0);
                showCityPicker();
                break;
            case R.id.defaultIcon:
                // A tap flips the parity: 0 becomes 1 (unchecked), and another tap makes it 2
                // (checked).
                defaultToggleCount++;
                if (defaultToggleCount % 2 == 0) {
                    defaultIcon.setImageResource(R.mipmap.checked);
                } else {
                    defaultIcon.setImageResource(R.mipmap.unselect);
                }
                break;
            case R.id.save:
                // Fields are checked in order, and the first failing one shows its toast and ends
                // the save. The phone needs PhoneUtils.isPhoneNumber to accept it; the rest only
                // need text.
                if (TextUtils.isEmpty(nameField.getText().toString())) {
                    ToastUtil.showToast(getActivity(), getString(R.string.input_consignees_name));
                    return;
                }
                if (!PhoneUtils.isPhoneNumber(phoneField.getText().toString())) {
                    ToastUtil.showToast(getActivity(), getString(R.string.right_phone));
                    return;
                }
                if (TextUtils.isEmpty(regionView.getText().toString())) {
                    ToastUtil.showToast(getActivity(), getString(R.string.select_area));
                    return;
                }
                if (TextUtils.isEmpty(detailAddressField.getText().toString())) {
                    ToastUtil.showToast(getActivity(), getString(R.string.input_address));
                    return;
                }
                // Edit mode updates the existing record; create mode submits a new one.
                if (addressInfo != null) {
                    updateAddress();
                } else {
                    submitNewAddress();
                }
                break;
        }
    }

    @Override
    protected void initViews() {
        // Only edit mode fills the fields; in create mode they keep the layout's initial content.
        if (addressInfo != null) {
            nameField.setText(addressInfo.getTruename());
            phoneField.setText(addressInfo.getMobnum());
            // region and detail are stored joined by the first space
            String[] location = addressInfo.getAddress().split(" ", 2);
            // Example: "A-B-C 12 Road" splits at the first space into "A-B-C" and "12 Road". The
            // limit of 2 leaves further spaces inside the detail.
            regionView.setText(location[0]);
            detailAddressField.setText(location[1]);
            // A status other than "1" shows the unchecked icon and sets the counter to 1, keeping
            // parity and icon in step so an untouched save sends "0".
            if ("1".equals(addressInfo.getStatus())) {
                defaultIcon.setImageResource(R.mipmap.checked);
            } else {
                defaultIcon.setImageResource(R.mipmap.unselect);
                defaultToggleCount++;
            }
        }
    }

    @Override
    protected void initData() {
        // Region, default icon and save all go through onClick, which switches on view id.
        regionView.setOnClickListener(this);
        defaultIcon.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // The delete item appears only in edit mode, since deleteAddress uses addressInfo's id.
        if (addressInfo != null) {
            setMenuText(getString(R.string.delete), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAddress();
                }
            });
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void bindViews(LayoutInflater inflater, View rootView) {
        // These ids belong to fragment_shipping_address_add, and each cast has to match the widget
        // type in that layout.
        nameField = (FontEditText) rootView.findViewById(R.id.consignees);
        phoneField = (FontEditText) rootView.findViewById(R.id.consigneesPhoneNumber);
        regionView = (FontTextView) rootView.findViewById(R.id.consigneesRegion);
        detailAddressField = (FontEditText) rootView.findViewById(R.id.consigneeDetailAddress);
        defaultIcon = (ImageView) rootView.findViewById(R.id.defaultIcon);
        saveButton = (FontButton) rootView.findViewById(R.id.save);
    }
}
