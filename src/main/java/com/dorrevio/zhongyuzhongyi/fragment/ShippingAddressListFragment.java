/*
 * Shows the logged-in user's shipping addresses, marks the one passed in the arguments as
 * selected, and opens the add screen from a button. loadAddresses fetches the whole list and
 * replaces the adapter's contents on result code 200. The first load, the refresh and load-more
 * hooks and each handled child result all call it. onActivityResult reloads after an add, edit or
 * delete, and forwards the edit and delete codes as this activity's own result.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.adapter.AddressAdapter;
import com.dorrevio.zhongyuzhongyi.model.AddressResponse;
import com.dorrevio.zhongyuzhongyi.widget.FontButton;

public class ShippingAddressListFragment extends BasePullToRefreshFragment implements View.OnClickListener {
    private AddressAdapter addressAdapter;
    private FontButton addAddressButton;
    /**
     * Address shown as selected. getTitleText reads it from the arguments, which must be present,
     * and initViews(LayoutInflater, ViewGroup, View) dereferences it.
     */
    private AddressResponse.AddressInfo addressInfo;

    /**
     * Clears, then refills the adapter, so each reply replaces the list rather than appending.
     * With no login info it calls redirectToLogin and sends no request.
     */
    private void loadAddresses() {
        String[] info = AppManager.getInstance().getLoginInfo();
        if (info.length == 0) {
            redirectToLogin();
        } else {
            Response.Listener<AddressResponse> addressResponseListener = new Response.Listener<AddressResponse>() {
                @Override
                public void onResponse(AddressResponse response) {
                    if (isDetachedOrNoActivity()) {
                        return;
                    }
                    if (response.getResultCode() == 200) {
                        addressAdapter.clear();
                        addressAdapter.addAddresses(response.getResult());
                    }

                }
            };
            AppManager.getInstance().getHttpHelper().fetchAddressThree(info[0], addressResponseListener, errorListener);
        }
    }

    @Override
    protected String getTitleText() {
        addressInfo = (AddressResponse.AddressInfo) getArguments().getSerializable("AddressResponse.AddressInfo");
        return getString(R.string.shipping_address);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shipping_address_list;
    }

    /**
     * Both hooks reload the full list, since there is no paging.
     */
    @Override
    protected void loadMore() {
        loadAddresses();
    }

    @Override
    protected void refreshData() {
        loadAddresses();
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, View rootView) {
        setToolbarVisibility(NewBaseFragment.ToolbarType.ALL, View.VISIBLE);
        addAddressButton = (FontButton) rootView.findViewById(R.id.addAddress);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.refreshListView);
        listView.setEmptyView(emptyView);
        addressAdapter = new AddressAdapter(getActivity());
        addressAdapter.setSelectedId(addressInfo.getId());
        setAdapter2(addressAdapter);
        listView.setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void initData2() {
        super.initData2();
        loadAddresses();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Pull gestures are switched off, so loads come only from initData2 and returned results.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        addAddressButton.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder().append("ShippingAddressListFragment onActivityResult").append(requestCode).append("&&").append(resultCode);
        // After reloading, 4000 results pass 2001 (deleted) or 4001 (edited) on to this activity's
        // caller; 3000 with 10001 (added) only reloads. Other pairs are ignored.
        if (requestCode == 4000 && resultCode == 2001) {
            loadAddresses();
            getActivity().setResult(2001);
        } else if (requestCode == 3000 && resultCode == 10001) {
            loadAddresses();
        } else if (requestCode == 4000 && resultCode == 4001) {
            loadAddresses();
            getActivity().setResult(4001);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addAddress:
                // Passing null arguments puts the add screen in create mode; 3000 pairs with the
                // 10001 result it sets on success.
                CreateFragmentActivity.startForResult(getActivity(), ShippingAddressAddFragment.class, null, 3000);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the visibility hint at creation, so base-class logic keyed on it treats the
        // fragment as shown.
        setUserVisibleHint(true);
    }
}
