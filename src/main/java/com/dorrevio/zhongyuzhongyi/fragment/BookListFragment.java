/*
 * Shows a paged, pull-to-refresh list of books. The first load, a refresh and a load-more all go
 * through loadBooks. loadBooks requests the page named by the inherited pageIndex and pageSize (15
 * here). On a 200 result it replaces the adapter's rows for page 1, or appends them for later
 * pages, and reports the item count back through onLoadResult.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.adapter.BookListAdapter;
import com.dorrevio.zhongyuzhongyi.model.AcupointsInfo;
import com.dorrevio.zhongyuzhongyi.model.AcupointsResponse;

public class BookListFragment extends BasePullToRefreshFragment {
    private BookListAdapter adapter2;

    private void loadBooks() {
        Response.Listener<AcupointsResponse> listener =  new Response.Listener<AcupointsResponse>() {
            @Override
            public void onResponse(AcupointsResponse response) {
                // A response can arrive after the fragment has left its activity, so the adapter
                // is not touched then.
                if (isDetachedOrNoActivity())
                    return;
                // Any result code other than 200 changes nothing. Clearing on page 1 makes a
                // refresh replace the rows instead of duplicating them.
                if (response.getResultCode() == 200) {
                    // 清空数据源
                    if (pageIndex == 1)
                    	adapter2.clearBooks();
                    adapter2.addBooks(response.getList());
                    onLoadResult(response.getList().size());
                }
            }
        };
        // The page numbers go out as strings, so the second page sends "2" and "15", next to the
        // fixed "1" and an empty string.
        AppManager.getInstance().getHttpHelper().fetchUrlWithKey("book.php?a=", "1","",String.valueOf(pageIndex), String.valueOf(pageSize), listener, errorListener);


    }

    /**
     * The given info is stored in the fragment arguments under the key "AcupointsInfo".
     */
    public static BookListFragment newInstance(AcupointsInfo info) {
        Bundle fangbundle = new Bundle();


        fangbundle.putSerializable("AcupointsInfo", info);

        BookListFragment fall = new BookListFragment();
        fall.setArguments(fangbundle);
        return fall;
    }

    @Override
    protected void loadMore() {
        loadBooks();
    }

    @Override
    protected void refreshData() {
        loadBooks();
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, View view) {
        // The page size must be set before the first loadBooks call, because every request sends
        // it.
        setPageSize(15);

        listView = (PullToRefreshListView) view.findViewById(R.id.refreshListView);
        listView.setVerticalScrollBarEnabled(false);

        listView.setEmptyView(emptyView);
        // adapter2 must exist before any response arrives, because the listener uses it without a
        // null check.
        adapter2 = new BookListAdapter(getActivity());
        setAdapter2(adapter2);
    }

    @Override
    protected void initData2() {
        super.initData2();
        loadBooks();
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserVisibleHint(true);
    }
}
