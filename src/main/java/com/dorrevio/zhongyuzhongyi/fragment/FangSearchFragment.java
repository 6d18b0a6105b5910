/*
 * Searches the entries of one FangSelect.Classic category, read from the "AcupointsType" argument,
 * showing 15 results per page. Nothing is fetched until a query is submitted. loadData only marks
 * that there is no more to load, and a submit stores the query, resets page to 1 and calls
 * loadSearchResults, which passes category, search type, query and paging to
 * FangSelect.getResponse. Refresh re-runs the stored query or, when it is empty, clears the list,
 * and next-page requests reuse the stored query. classic is set in getTitleText and read in
 * initContent for the query hint, so the title must be requested first.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.AcupointAdapter;
import com.dorrevio.zhongyuzhongyi.model.AcupointsResponse;
import com.dorrevio.zhongyuzhongyi.model.FangSelect;

import java.lang.reflect.Field;
import java.util.List;

public class FangSearchFragment extends BaseRefreshFragment {
    /**
     * Sent to the server as the search type, and also given to the adapter as its second argument.
     */
    public static final int SEARCH_TYPE = 2;
    private AcupointAdapter adapter;
    private ListView listView;
    private FangSelect.Classic classic;
    /**
     * The last submitted query; an empty string means no search is active, so a refresh only
     * clears the list.
     */
    private String query = "";
    private SearchView searchView;

    @Override
    protected String getTitleText() {
        if (getArguments() != null)
            classic = (FangSelect.Classic) getArguments().getSerializable("AcupointsType");
        return "";
    }

    @Override
    protected void onLoadData(List data) {
        adapter.addItems(data);
    }

    @Override
    protected void refreshData() {
        // With no active query there is nothing to refresh, so the spinner stops, the list is
        // emptied and load-more is turned off.
        if (TextUtils.isEmpty(query)) {
            refreshLayout.setRefreshing(false);
            adapter.clear();
            refreshLayout.setNoMore();
        } else {
            refreshLayout.showLoadMore();
            // Reset to the first page so that the reply clears the old rows before adding new
            // ones.
            page = 1;
            loadSearchResults(query);
        }
    }

    @Override
    protected void loadData() {
        refreshLayout.setNoMore();
    }

    @Override
    protected void requestNextPage() {
        loadSearchResults(query);
    }

    @Override
    protected void initContent(LayoutInflater inflater, View view) {
        setPageSize(15);
        searchView = view.findViewById(R.id.searchView);
        listView = view.findViewById(R.id.listView);
        searchView.requestFocus();
        if (searchView != null) {
            try {
                // The same reflective recolouring of the private mSearchPlate as in FangFragment;
                // a failure only prints the stack trace.
                Field argField = searchView.getClass().getDeclaredField(
                        "mSearchPlate");
                argField.setAccessible(true);
                View mView = (View) argField.get(searchView);
                mView.setBackgroundResource(R.color.activity_bg_color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The hint text depends on classic, which getTitleText set from the arguments.
        searchView.setQueryHint(getString(FangSelect.queryHintText(classic)));
        adapter = new AcupointAdapter(getActivity(), SEARCH_TYPE);
        listView.setAdapter(adapter);
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fang_search;
    }

    @Override
    protected void initData() {
        super.initData();
        setupLoadMore();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the text empties the stored query, so a later refresh clears the list
                // instead of repeating the old search. Typing alone never starts a search.
                if (TextUtils.isEmpty(newText))
                    query = "";
                return false;
            }


            @Override
            public boolean onQueryTextSubmit(String query) {
                // The parameter shadows the field, hence FangSearchFragment.this. Submitting
                // "abc", for example, stores it, resets page to 1 and fetches the first 15
                // results.
                FangSearchFragment.this.query = query;
                refreshLayout.showLoadMore();
                page = 1;
                loadSearchResults(query);
                searchView.clearFocus();
                return false;
            }
        });

    }


    /**
     * page is read when the request is built and again inside the callback, so the
     * clear-on-first-page check uses its value at reply time.
     */
    private void loadSearchResults(String query) {
        FangSelect.getResponse(classic, String.valueOf(SEARCH_TYPE), query,
                String.valueOf(page), String.valueOf(pageSize), errorListener2,
                new FangSelect.CallBack() {
                    @Override
                    public void callback(AcupointsResponse response) {
                        // Replies that arrive after isInvalid reports the fragment unusable are
                        // dropped.
                        if (isInvalid()) {
                            return;
                        }
                        if (response.getResultCode() == 200) {
                            // Page 1 replaces the list and later pages append; non-200 replies
                            // change nothing.
                            if (page == 1) {
                                adapter.clear();
                            }
                            onDataLoaded(response.getList());
                        }
                    }
                });
    }
}
