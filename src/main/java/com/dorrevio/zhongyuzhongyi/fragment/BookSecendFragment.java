/*
 * Lists acupoint items for an id string handed over by the host activity. initViews reads the FIDS
 * extra, sets a page size of 1000 and attaches an AcupointAdapter. The first load, a refresh and a
 * load-more all call loadBooks. loadBooks sends those ids with the page numbers and, on a 200
 * result, fills the adapter in book mode and reports the count through onLoadResult.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.adapter.AcupointAdapter;
import com.dorrevio.zhongyuzhongyi.model.AcupointsResponse;
import com.dorrevio.zhongyuzhongyi.model.FaceResponse;
import com.dorrevio.zhongyuzhongyi.model.FangSelect;

public class BookSecendFragment extends BasePullToRefreshFragment {
    public static final String TAG = "FaceFragment";
    public static final String FIDS_KEY = "FIDS";

    private AcupointAdapter adapter3;
    private ImageView imageView2;

    private String fids;

    /**
     * The title comes from FangSelect's entry for BOOKSECOND, resolved as a string resource.
     */
    @Override
    protected String getTitleText() {
        return getString(FangSelect
                .getTitle(FangSelect.Classic.BOOKSECOND));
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
        // With 1000 items per page, any list of up to 1000 entries arrives in the first response.
        setPageSize(1000);
        setToolbarVisibility(NewBaseFragment.ToolbarType.ALL, 0);
        // The host activity must be started with extras, because getExtras() is used directly and
        // a missing bundle throws here. A missing FIDS key leaves fids null, and that null is then
        // sent with every request.
        fids = getActivity().getIntent().getExtras().getString(FIDS_KEY);
        listView = (PullToRefreshListView) view.findViewById(R.id.refreshListView);
        listView.setEmptyView(emptyView);
        adapter3 = new AcupointAdapter(getActivity(),1);
        setAdapter2(adapter3);


        listView.setVerticalScrollBarEnabled(false);
    }

    public void loadBooks() {
        Response.Listener<AcupointsResponse> listener = new Response.Listener<AcupointsResponse>() {
            @Override
            public void onResponse(AcupointsResponse response) {
                // A late response after detaching is dropped before the adapter is touched.
                if (isDetachedOrNoActivity())
                    return;
                if (response.getResultCode() == 200) {
                    // Page 1 empties the adapter so a refresh replaces the rows. Book mode is set
                    // again on every successful response, before the items are added.
                    if (pageIndex == 1)
                    	adapter3.clear();
                    adapter3.setBookMode(true);
                    adapter3.addItems(response.getList());

                    onLoadResult(response.getList().size());

                }
            }
        };

        // Sends the fixed "2" and fids together with the paging values, so the first page passes
        // "1" and "1000".
        AppManager.getInstance().getHttpHelper().fetchUrlWithFid("book.php?a=", "2", fids, String.valueOf(pageIndex), String.valueOf(pageSize),  listener, errorListener);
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
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Acts only when request code 100 comes back with result 1001. It returns early when the
        // intent or its "webdata" Face is missing, and the position defaults to 0.
        if (requestCode == 100 && resultCode == 1001) {
            if (intent == null)
                return;
            FaceResponse.Face face = null;
            if ((face = (FaceResponse.Face) intent.getSerializableExtra("webdata")) == null)
                return;
            int position = intent.getIntExtra("position", 0);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flags the fragment as visible to the user right after it is created.
        setUserVisibleHint(true);
    }
}
