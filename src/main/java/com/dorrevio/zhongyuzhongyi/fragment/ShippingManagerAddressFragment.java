/*
 * Shows the logged-in user's shipping addresses in a list and reloads them from the server.
 * loadAddresses is the only fetch path: it checks login, requests the list, and on a 200 response
 * replaces the adapter contents. It runs when data first loads, on refresh or load-more, and when
 * one of three known request/result pairs returns to onActivityResult. The add button opens the
 * add-address screen with request code 3000, and that screen's result comes back through the same
 * onActivityResult path.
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
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.adapter.ShippingAddressAdapter;
import com.dorrevio.zhongyuzhongyi.model.AddressResponse;
import com.dorrevio.zhongyuzhongyi.widget.FontButton;

public class ShippingManagerAddressFragment extends BasePullToRefreshFragment implements View.OnClickListener {
    private FontButton addButton;
    private ShippingAddressAdapter addressAdapter;

    /**
     * Always fetches the whole list, so refreshData and loadMore both repeat the same full request
     * and nothing is paged. If login info is empty (length 0), it redirects to login and sends no
     * request. Otherwise loginInfo[0] identifies the user.
     */
    private void loadAddresses() {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            redirectToLogin();
            return;
        }
        Response.Listener<AddressResponse> listener = new Response.Listener<AddressResponse>() {
            @Override
            public void onResponse(AddressResponse response) {
                // The response arrives asynchronously, so the fragment may already be detached;
                // touching the adapter then would act on a screen that is gone.
                if (isDetachedOrNoActivity()) {
                    return;
                }
                // The list is cleared before adding so results replace rather than append; any
                // non-200 code keeps the old rows, and network errors go to the inherited
                // errorListener.
                if (response.getResultCode() == 200) {
                    addressAdapter.clearAddresses();
                    addressAdapter.addAddresses(response.getResult());
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchAddressThree(loginInfo[0], listener, errorListener);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.shipping_address);
    }

    @Override
    protected void loadMore() {
        loadAddresses();
    }

    @Override
    protected void refreshData() {
        loadAddresses();
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, View view) {
        setToolbarVisibility(NewBaseFragment.ToolbarType.ALL, View.VISIBLE);
        // These fields are used by the no-argument initViews, so this overload has to run first.
        addButton = view.findViewById(R.id.addAddress);
        listView =  view.findViewById(R.id.refreshListView);
        // The inherited empty view shows whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        addressAdapter = new ShippingAddressAdapter(getActivity());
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
        // Pull gestures are switched off, so list reloads come from initData2 and onActivityResult
        // rather than from the user pulling.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        addButton.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder().append("ShippingManagerAddressFragment onActivityResult")
                .append(requestCode).append("&&").append(resultCode);
        // Each of the three request/result pairs triggers a full reload and any other pair is
        // ignored; request code 3000 is the one onClick uses to open the add screen.
        if (requestCode == 4000 && resultCode == 2001) {
            loadAddresses();
        } else if (requestCode == 3000 && resultCode == 10001) {
            loadAddresses();
        } else if (requestCode == 4000 && resultCode == 4001) {
            loadAddresses();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.addAddress) {
            // No bundle is passed, so the add screen starts without an existing address.
            CreateFragmentActivity.startForResult(getActivity(), ShippingAddressAddFragment.class, null, 3000);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserVisibleHint(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shipping_address_list;
    }
}
