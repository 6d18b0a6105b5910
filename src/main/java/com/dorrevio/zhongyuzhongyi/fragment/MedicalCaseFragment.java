/*
 * Shows a pull-to-refresh list of medical cases fetched in pages from the "jlsx.php?a=" endpoint
 * with an empty keyword. Refresh, load-more and the first data load all go through requestCases,
 * and its response handler either replaces or extends the adapter contents depending on the
 * inherited pageIndex. Tapping the search entry opens MedicalCaseSearchFragment in its own
 * activity instead of searching in place.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.adapter.MedicalCaseAdapter;
import com.dorrevio.zhongyuzhongyi.model.AcupointsResponse;

import java.lang.reflect.Field;

public class MedicalCaseFragment extends BasePullToRefreshFragment {

    private SearchView searchView;
    private RelativeLayout searchEntry;

    private MedicalCaseAdapter caseAdapter;

    /**
     * Sets the "noHeaderView" flag, so instances built here skip the header row that initViews
     * would otherwise add.
     */
    public static MedicalCaseFragment newInstance() {
        MedicalCaseFragment instance = new MedicalCaseFragment();
        Bundle args = new Bundle();
        args.putBoolean("noHeaderView", true);
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_medical_case;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void loadMore() {
        requestCases();
    }

    @Override
    protected void refreshData() {
        requestCases();
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, View rootView) {
        // With a page size of 1000, one request can return up to 1000 cases, so load-more rarely
        // has a second page to fetch.
        setPageSize(1000);
        searchEntry = (RelativeLayout) rootView.findViewById(R.id.rl);

        searchView = (SearchView) rootView.findViewById(R.id.searchView);
        if (searchView != null) {
            // Recolor the search plate through its private field
            try {
                // Reaches the private "mSearchPlate" view by reflection; if the field is missing
                // or inaccessible, the exception is printed and the default plate background
                // stays.
                Field field = searchView.getClass().getDeclaredField("mSearchPlate");
                field.setAccessible(true);
                View plate = (View) field.get(searchView);
                plate.setBackgroundResource(R.color.activity_bg_color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        searchView.setQuery("", false);
        searchView.clearFocus();

        listView = (PullToRefreshListView) rootView.findViewById(R.id.refreshListView);
        listView.setVerticalScrollBarEnabled(false);
        // Assigns the inherited emptyView so it shows while the adapter has no rows.
        listView.setEmptyView(emptyView);

        caseAdapter = new MedicalCaseAdapter(getActivity());
        setAdapter2(caseAdapter);

        // The header is added only when there are no arguments or the flag is false; instances
        // made by newInstance never get it.
        if (getArguments() == null || !getArguments().getBoolean("noHeaderView")) {
            View headView = LayoutInflater.from(getActivity()).inflate(R.layout.headview_fang, null, false);
            listView.getRefreshableView().addHeaderView(headView);
        }
    }

    @Override
    protected void initData2() {
        super.initData2();
        requestCases();
    }

    @Override
    protected void initViews() {
        super.initViews();
        searchEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateFragmentActivity.start(getActivity(), MedicalCaseSearchFragment.class, null);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the fragment as visible as soon as it is created.
        setUserVisibleHint(true);
    }

    private void requestCases() {
        Response.Listener listener = new Response.Listener<AcupointsResponse>() {
            @Override
            public void onResponse(AcupointsResponse response) {
                // Drops the response if the fragment has lost its activity while the request was
                // in flight.
                if (isDetachedOrNoActivity())
                    return;

                // Responses with any code other than 200 change neither the adapter nor the load
                // state.
                if (response.getResultCode() == 200) {
                    // On the first page the old rows are cleared, so a refresh replaces the list
                    // instead of appending duplicates.
                    if (pageIndex == 1)
                        caseAdapter.clear();

                    caseAdapter.addItems(response.getList());
                    onLoadResult(response.getList().size());
                }
            }
        };

        // Sends the current pageIndex and pageSize as strings. The empty third argument is where
        // the search fragment passes its keyword.
        AppManager.getInstance().getHttpHelper().fetchUrlWithKey("jlsx.php?a=", "1", "", String.valueOf(pageIndex),
                String.valueOf(pageSize), listener, errorListener);
    }
}
