/*
 * Shows the paged message list with a notices row above it. First load, pull-to-refresh and
 * next-page requests all call loadMessages, which asks zy_notice.php for the inherited page and
 * pageSize. A successful page is passed to onDataLoaded; on page 1 the adapter is cleared first.
 * This class's onLoadData appends rows to the adapter.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.adapter.MessageAdapter;
import com.dorrevio.zhongyuzhongyi.model.FaceResponse;

import java.util.List;

/**
 * 消息中心: the paged messages of zy_notice.php; the row above them opens the notices
 * (NoticeFragment).
 */
public class MessageFragment extends BaseRefreshFragment {
    private MessageAdapter adapter;

    @Override
    protected String getTitleText() {
        return getString(R.string.message);
    }

    @Override
    protected void onLoadData(List dataList) {
        adapter.addItems(dataList);
    }

    @Override
    protected void refreshData() {
        loadMessages();
    }

    @Override
    protected void loadData() {
        loadMessages();
    }

    @Override
    protected void requestNextPage() {
        loadMessages();
    }

    @Override
    protected void initContent(LayoutInflater inflater, View rootView) {
        ListView listView = (ListView) rootView.findViewById(R.id.listView);
        // Inflated against listView without attaching, so the header gets list layout params.
        // addHeaderView then inserts it above the data rows.
        View noticeRow = inflater.inflate(R.layout.header_message, listView, false);
        noticeRow.setOnClickListener(v -> CreateFragmentActivity.start(getActivity(), NoticeFragment.class, null));
        listView.addHeaderView(noticeRow);
        adapter = new MessageAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    private void loadMessages() {
        Response.Listener<FaceResponse> listener = response -> {
            if (isInvalid()) {
                return;
            }
            if (response.getResultCode() == 200) {
                // Page 1 is either the first load or a refresh. Clearing it replaces the old rows,
                // while later pages append to them.
                if (page == 1) {
                    adapter.clear();
                }
                // Non-200 responses are ignored, so the rows already shown stay on screen.
                onDataLoaded(response.getList());
            }
        };
        // Page and size are sent as strings. Failures go to the inherited errorListener2.
        AppManager.getInstance().getHttpHelper().fetchZyNotice(String.valueOf(page), String.valueOf(pageSize), listener, errorListener2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableToolbar();
    }

    @Override
    protected void initData() {
        super.initData();
        // Load-more is set up only after the base initData has run.
        setupLoadMore();
    }
}
