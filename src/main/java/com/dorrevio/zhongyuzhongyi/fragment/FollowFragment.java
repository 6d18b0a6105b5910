/*
 * Shows the signed-in user's followed teachers in a list that can be refreshed and extended page
 * by page. The first load, a refresh and a next-page request all call loadSubscriptions, which
 * sends the base class's page and pageSize. A successful result's list goes to onDataLoaded, and
 * onLoadData appends rows to the adapter built in initContent.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.adapter.FollowTeacherAdapter;
import com.dorrevio.zhongyuzhongyi.model.FollowResult;

import java.util.List;

public class FollowFragment extends BaseRefreshFragment {

    private ListView mlistView;
    private FollowTeacherAdapter followAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        enableToolbar();
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    protected void initData() {
        super.initData();
        setupLoadMore();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.subscribe);
    }

    @Override
    protected void initContent(LayoutInflater inflater, View contentView) {
        mlistView = (ListView) contentView.findViewById(R.id.listView);
        // The adapter is only created here, so onLoadData and the response listener rely on
        // initContent having run first.
        followAdapter = new FollowTeacherAdapter(getActivity());
        mlistView.setAdapter(followAdapter);
    }

    @Override
    protected void loadData() {
        loadSubscriptions();
    }

    @Override
    protected void requestNextPage() {
        loadSubscriptions();
    }

    @Override
    protected void refreshData() {
        loadSubscriptions();
    }

    @Override
    protected void onLoadData(List results) {
        // Appends rather than replaces; dropping the old rows on refresh is done in the response
        // listener.
        followAdapter.addTeachers(results);
    }

    /**
     * 加载订阅数据
     */
    private void loadSubscriptions() {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        // An empty login array means nobody is signed in, so the login prompt is shown and no
        // request is sent.
        if (loginInfo.length == 0) {
            requireLogin();
            return;
        }
        Response.Listener<FollowResult> listener = new Response.Listener<FollowResult>() {
            @Override
            public void onResponse(FollowResult response) {
                // A response that arrives after the fragment is no longer valid is dropped, and a
                // result code other than 200 is ignored.
                if (isInvalid()) return;
                if (response.getResultCode() == 200) {
                    // Page 1 is a fresh load or a refresh, so the existing rows are cleared before
                    // the first page is appended; later pages only add to the end.
                    if (page == 1) {
                        followAdapter.clearTeachers();
                    }
                    onDataLoaded(response.getList());
                }
            }
        };
        AppManager.getInstance().getHttpHelper()
                .fetchFollowByType(loginInfo[0],
                        String.valueOf(page),
                        String.valueOf(pageSize),
                        "3", listener,
                        errorListener2);
    }

}
