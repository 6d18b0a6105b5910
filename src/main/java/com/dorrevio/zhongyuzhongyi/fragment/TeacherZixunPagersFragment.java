/*
 * Shows a paged pull-to-refresh list of items for the name passed in arguments under
 * "Detail_Name", and opens a detail screen when an item is tapped. initViews reads that name and
 * attaches the adapter. initData2 fixes the page size at 14 and loads the first page. refreshData,
 * loadMore and scrollToTopAndRefresh all reach loadList, which requests the inherited pageIndex
 * and pageSize through fetchNewsTgFour. Successful responses fill the adapter, and failures go
 * through errorListener, which posts a message to the inherited handler.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunBackFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunVideoActivity;
import com.dorrevio.zhongyuzhongyi.adapter.ZixunAdapter;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.ZixunClassResult;

import java.io.Serializable;

public class TeacherZixunPagersFragment extends BasePullToRefreshFragment {

    private String detailName;
    private ZixunAdapter adapter;

    /**
     * With an empty login-info array, no request is sent and handler message 2 is posted instead;
     * otherwise the page named by pageIndex is requested for detailName.
     */
    private void loadList(String detailName) {
        if (isDetachedOrNoActivity()) return;
        if (AppManager.getInstance().getLoginInfo().length == 0) {
            handler.sendEmptyMessage(2);
            return;
        }
        Response.Listener<ZixunClassResult> listener = new Response.Listener<ZixunClassResult>() {
            @Override
            public void onResponse(ZixunClassResult response) {
                if (response.getResultCode() == 200) {
                    // Page 1 clears the adapter before adding so a refresh replaces the list,
                    // while later pages append; onLoadResult gets this page's item count. A result
                    // code other than 200 adds nothing and skips onLoadResult.
                    if (pageIndex == 1) adapter.clearItems();
                    adapter.addItems(response.getList());
                    onLoadResult(response.getList().size());
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchNewsTgFour(detailName, String.valueOf(pageIndex), String.valueOf(pageSize), listener, errorListener);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.zixun);
    }

    @Override
    protected void loadMore() {
        if (isDetachedOrNoActivity()) return;
        loadList(detailName);
    }

    @Override
    protected void refreshData() {
        loadList(detailName);
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, View view) {
        setToolbarVisibility(NewBaseFragment.ToolbarType.ALL, View.VISIBLE);
        // getArguments() must be set; without the "Detail_Name" key, detailName stays null and is
        // passed to the request as is.
        detailName = getArguments().getString("Detail_Name");
        listView = (PullToRefreshListView) view.findViewById(R.id.refreshListView);
        adapter = new ZixunAdapter(getActivity());
        setAdapter2(adapter);
        listView.setAdapter(adapter);
    }

    public void scrollToTopAndRefresh() {
        // Returns while the list view reports the state tested by isRefreshing(), so a refresh already under
        // way is not started twice.
        if (null != listView && listView.isRefreshing()) return;

        // Nothing happens until the adapter exists and holds items, so an empty list is neither
        // scrolled nor reloaded.
        if (null == adapter) return;
        if (0 == adapter.getCount()) return;

        listView.getRefreshableView().setSelection(0);

        // When requestIdle is false, the list still scrolls to the top but no request is started.
        // Otherwise the flag is cleared and pageIndex reset to 1 so the response replaces the
        // items.
        if (!requestIdle) return;

        requestIdle = false;
        pageIndex = 1;

        stopRefreshing();

        refreshData();
    }

    @Override
    protected void initData2() {
        super.initData2();
        // The page size is set before the first loadList so that request already asks for 14
        // items.
        setPageSize(14);
        loadList(detailName);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isDetachedOrNoActivity()) return;

                // The click position is one ahead of the adapter index, so a tap at position 5
                // reads item 4.
                position = position - 1;
                if (position >= adapter.getItems().size()) return;
                // view type 3 is not clickable, view type 4 opens the video page
                if (adapter.getItemViewType(position) == 3) return;

                // Both branches pass the same item under "webdata" and its index under "position";
                // only the target activity differs.
                if (adapter.getItemViewType(position) == 4) {
                    Intent mIntent = new Intent(getActivity(), ZiXunVideoActivity.class);
                    mIntent.putExtra("webdata", (Serializable) adapter.getItems().get(position));
                    mIntent.putExtra("position", position);
                    getActivity().startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(getActivity(), ZiXunBackFragmentActivity.class);
                    mIntent.putExtra("webdata", (Serializable) adapter.getItems().get(position));
                    mIntent.putExtra("position", position);
                    getActivity().startActivity(mIntent);
                }
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserVisibleHint(true);
    }

    /**
     * The VolleyError is cast to ErrorRespone, and any exception there or while reading it posts
     * empty message 3. Otherwise message 1 carries ERRORCODE and ERRORMESSAGE, and the message
     * falls back to the http_error string when the result text is empty.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                if (isDetachedOrNoActivity()) return;
                Message message = Message.obtain();
                Bundle data = new Bundle();

                message.what = 1;
                ErrorRespone errors = (ErrorRespone) error;
                data.putInt("ERRORCODE", errors.getResultCode());
                errors.getResult();
                if (!errors.getResult().equals("")) {
                    data.putString("ERRORMESSAGE", errors.getResult());
                } else {
                    data.putString("ERRORMESSAGE", getString(R.string.http_error));
                }

                message.setData(data);
                handler.sendMessage(message);
            } catch (Exception e) {
                if (isDetachedOrNoActivity()) return;
                handler.sendEmptyMessage(3);
                e.printStackTrace();
            }
        }
    };

    @Override
    public void redirectToLogin() {
        // The host activity is finished after the login screen starts, so it is removed from the
        // back stack.
        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
        getActivity().finish();
    }
}
