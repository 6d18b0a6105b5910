/*
 * Shows a paged list of FangResponse entries below a header, with a search bar that opens
 * FangSearchFragment when tapped. The first load, refresh and next-page requests all go through
 * loadData3, which fetches one page using the inherited page and pageSize and hands the list to
 * the base class's onDataLoaded. onLoadData is the hook that appends rows to the adapter.
 * searchLayout is found in initContent and used in initData, so initContent must run first.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.adapter.AcupointAdapter;
import com.dorrevio.zhongyuzhongyi.model.FangResponse;

import java.lang.reflect.Field;
import java.util.List;

public class FangFragment extends BaseRefreshFragment implements View.OnClickListener {

    public static final String MEDICAL_INFO_TAG = "MedicalInfo";
    public static final int PAGE_FIRST = 1;
    private AcupointAdapter adapter;
    private ListView listView;
    private SearchView searchView;
    private RelativeLayout searchLayout;

    @Override
    protected String getTitleText() {
        return getString(R.string.fang);
    }



    @Override
    protected void onLoadData(List data) {
        adapter.addItems(data);
    }

    @Override
    protected void refreshData() {
        loadData3();
    }

    private void loadData3() {
        Response.Listener<FangResponse> listener = new Response.Listener<FangResponse>() {
            @Override
            public void onResponse(FangResponse response) {
                // Replies that arrive after isInvalid reports the fragment unusable are dropped.
                if (isInvalid()) {
                    return;
                }
                // Non-200 replies are ignored, so the list stays as it was.
                if (response.getResultCode() == 200) {
                    // Page 1 is a refresh, so the existing rows are cleared before the new list is
                    // passed on; other pages append.
                    if (page == 1) {
                        adapter.clear();
                    }
                    onDataLoaded(response.getList());
                }

            }
        };

        // The page number and page size are sent as strings; with pageSize 9, page 2 asks the
        // server for the second block of 9 entries.
        AppManager.getInstance().getHttpHelper().fetchJingfangList(String.valueOf(page),
                String.valueOf(pageSize), listener, errorListener2);
    }

    @Override
    protected void loadData() {
        loadData3();
    }

    @Override
    protected void requestNextPage() {
        loadData3();
    }

    @Override
    protected void initContent(LayoutInflater inflater, View view) {
        // Nine entries per request; loadData3 sends this value as the page size.
        setPageSize(9);
        showToolbar();
        searchLayout = view.findViewById(R.id.rl);
        searchView = view.findViewById(R.id.searchView);
        listView = view.findViewById(R.id.listView);
        if (searchView != null) {
            try {
                // Reaches the SearchView's private mSearchPlate field by reflection to recolour
                // the plate behind the text; if the field is absent, the exception is printed and
                // the default look stays.
                Field argField = searchView.getClass().getDeclaredField(
                        "mSearchPlate");
                argField.setAccessible(true);
                View mView = (View) argField.get(searchView);
                mView.setBackgroundResource(R.color.activity_bg_color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The false argument means the empty query is set without being submitted.
        searchView.setQuery("", false);
        searchView.clearFocus();  // 不要为搜索框设置焦点

        // Passes 1 as the adapter's second argument, where FangSearchFragment passes its
        // SEARCH_TYPE of 2.
        adapter = new AcupointAdapter(getActivity(), 1);
        listView.setAdapter(adapter);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.headview_fang, null, false);
        // The inflated headview_fang layout becomes the first row of the list, ahead of the
        // adapter rows.
        listView.addHeaderView(headView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fang;
    }


    @Override
    public void onClick(View v) {
        // Only the search layout is registered with this listener; tapping it opens
        // FangSearchFragment in CreateFragmentActivity without arguments.
        switch (v.getId()) {
            case R.id.rl:
                CreateFragmentActivity.start(getActivity(), FangSearchFragment.class, null);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableToolbar();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        super.initData();
        searchLayout.setOnClickListener(this);

        // Called after super.initData, so base setup is done before load-more is enabled.
        setupLoadMore();
    }


}
