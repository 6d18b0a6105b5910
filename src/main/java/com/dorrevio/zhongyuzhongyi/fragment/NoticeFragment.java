/*
 * Shows a paged list of notices with FaceAdapter2, with the toolbar enabled when the fragment is
 * created. First load, refresh and next page all call loadNotices, which requests the current page
 * of pageSize items. A 200 response clears the adapter on page 1 and then passes the items to
 * onDataLoaded. Other result codes leave the list unchanged.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.FaceAdapter2;
import com.dorrevio.zhongyuzhongyi.model.FaceResponse;

import java.util.List;

public class NoticeFragment extends BaseRefreshFragment {
    public static final String TAG = "NoticeFragment";
    private ListView listView;
    private FaceAdapter2 adapter;
    private ImageView headerImage;

    @Override
    protected String getTitleText() {
        return getString(R.string.message);
    }

    @Override
    protected void onLoadData(List dataList) {
        adapter.addFaces(dataList);
    }

    @Override
    protected void refreshData() {
        loadNotices();
    }

    @Override
    protected void loadData() {
        loadNotices();
    }

    @Override
    protected void requestNextPage() {
        loadNotices();
    }

    @Override
    protected void initContent(LayoutInflater inflater, View rootView) {
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setEmptyView(emptyView);
        // The adapter is given the string "NoticeFragment" along with the activity.
        adapter = new FaceAdapter2(getActivity(), "NoticeFragment");
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
    }

    public void loadNotices() {
        Response.Listener<FaceResponse> listener = new Response.Listener<FaceResponse>() {

            @Override
            public void onResponse(FaceResponse response) {
                // If isInvalid reports true, the response is dropped before any adapter call.
                if (isInvalid()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    // Only page 1 clears the adapter, so later pages append to the existing
                    // notices.
                    if (page == 1) {
                        adapter.clear();
                    }
                    onDataLoaded(response.getList());
                }
            }
        };
        AppManager
                .getInstance()
                .getHttpHelper()
                .fetchNotices(String.valueOf(page), String.valueOf(pageSize), listener, errorListener2);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar is enabled in onCreate, before the view is built.
        enableToolbar();
    }

    @Override
    protected void initData() {
        super.initData();
        // Load-more is set up after the base initData runs.
        setupLoadMore();
    }
}
