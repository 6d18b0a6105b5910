/*
 * Shows a list of posts for one tag inside a refreshable fragment. newInstance stores the tag in
 * the arguments, and initContent reads it back and builds the list, the empty view and the
 * PostListAdapter. Refresh, first load and next-page requests all go through requestPosts.
 * requestPosts picks one of two homepage endpoints by tag. On a 200 result it resets the adapter
 * with banners and list on page 1, then hands the post list to onDataLoaded.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.PostListAdapter;
import com.dorrevio.zhongyuzhongyi.model.QuanziHomepage;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

import java.util.List;

/**
 * 圈子页面
 */
public class QuanziFragment extends BaseRefreshFragment {

    private ListView listView;
    private TextView emptyView;
    private PostListAdapter adapter;
    private String tag;
    private static final String TAG_KEY = "TAG";

    public static QuanziFragment newInstance(String tag) {
        QuanziFragment fragment = new QuanziFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TAG_KEY, tag);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void onLoadData(List data) {
        // Appends rather than replaces, so earlier pages stay in the adapter; only the page 1
        // branch in requestPosts clears it.
        adapter.addPosts(data);
    }

    @Override
    protected void refreshData() {
        // Each of the three entry points returns early when isInvalid() is true and otherwise
        // sends the same request; which page is fetched depends on the page field, not on which
        // method was called.
        if (isInvalid()) {
            return;
        }
        requestPosts();
    }

    @Override
    protected void loadData() {
        if (isInvalid()) {
            return;
        }
        requestPosts();
    }

    @Override
    protected void requestNextPage() {
        if (isInvalid()) {
            return;
        }
        requestPosts();
    }

    @Override
    protected void initContent(LayoutInflater inflater, View v) {
        if (isInvalid()) {
            return;
        }
        tag = getArguments().getString(TAG_KEY);
        listView = (ListView) v.findViewById(R.id.listView);
        emptyView = (TextView) v.findViewById(R.id.empty_view);
        // ListView shows the empty view while the adapter has no rows, so it is made visible up
        // front until posts arrive.
        listView.setEmptyView(emptyView);
        emptyView.setVisibility(View.VISIBLE);
        adapter = new PostListAdapter(getActivity(), tag);
        listView.setAdapter(adapter);

    }

    public void requestPosts() {
        String[] data = AppManager.getInstance().getLoginInfo();
        // An empty login array means no signed-in user: requireLogin is called and no request is
        // sent.
        if (data.length == 0) {
            requireLogin();
            return;
        }
        Response.Listener<QuanziHomepage> listener = new Response.Listener<QuanziHomepage>() {
            @Override
            public void onResponse(QuanziHomepage result) {
                if (isInvalid()) {
                    return;
                }
                // A result other than 200 adds nothing to the adapter, but handler still receives
                // message 2 either way.
                if (result.getResultCode() == 200) {
                    if (page == 1) {
                        adapter.clear();
                        adapter.addData(result.getBanners(), result.getList());
                    }
                    onDataLoaded(result.getPostlist());
                }
                handler.sendEmptyMessage(2);
            }
        };
        // Only the exact tag "quanzi" selects fetchQuanziHomepage; any other tag uses
        // fetchQuanziHomepageQ. Both tag and adapter must already have been set by initContent.
        if (tag.equals("quanzi")) {
            AppManager.getInstance().getHttpHelper().fetchQuanziHomepage(data[0], DeviceHelper.getUdid(getActivity()), String.valueOf(page), String.valueOf(pageSize), listener, errorListener);
        } else {
            AppManager.getInstance().getHttpHelper().fetchQuanziHomepageQ(data[0], DeviceHelper.getUdid(getActivity()), String.valueOf(page), String.valueOf(pageSize), listener, errorListener);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        setupLoadMore();
    }
}
