/*
 * Shows one paged course list for a category chosen elsewhere, found either by category id or by
 * name. getTitleText reads the "type" argument: 0 means an id lookup titled 课程, and any other
 * value means a name lookup titled with that name. loadData, refreshData and requestNextPage all
 * branch on that choice. Each 200 reply clears the adapter on page 1 and hands the page to
 * onDataLoaded, and onLoadData appends rows to the same adapter.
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
import com.dorrevio.zhongyuzhongyi.adapter.ClassListAdapter;
import com.dorrevio.zhongyuzhongyi.model.VideoListResponse;

import java.util.List;

public class ClassSortClassListFragment extends BaseRefreshFragment {

    private String categoryId;
    private ClassListAdapter adapter;

    private ListView listView;

    /**
     * Stays -1 until getTitleText reads it. Bundle.getInt returns 0 for a missing key, so
     * arguments without "type" select the id lookup.
     */
    private int sortType = -1;

    private String categoryName;

    /**
     * The id lookup takes its rows from getVlist, while the name lookup below takes them from
     * getList.
     */
    private void loadCoursesById() {
        Response.Listener<VideoListResponse> listener = new Response.Listener<VideoListResponse>() {
            @Override
            public void onResponse(VideoListResponse response) {
                // Stops before touching the adapter once isInvalid reports true.
                if (isInvalid()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    if(page == 1){
                        adapter.clear();
                    }
                    onDataLoaded(response.getVlist());
                }
            }
        };

        AppManager.getInstance().getHttpHelper().fetchClassNavItems(categoryId, String.valueOf(page), String.valueOf(pageSize), listener, errorListener2);
    }

    private void loadCoursesByName() {
        Response.Listener<VideoListResponse> listener = new Response.Listener<VideoListResponse>() {
            @Override
            public void onResponse(VideoListResponse response) {
                if (isInvalid()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    if(page == 1){
                        adapter.clear();
                    }
                    onDataLoaded(response.getList());
                }
            }
        };

        AppManager.getInstance().getHttpHelper().fetchFollowByName(categoryName, String.valueOf(page), String.valueOf(pageSize), listener, errorListener2);
    }

    // 标题
    @Override
    protected String getTitleText() {
        sortType = getArguments().getInt("type");
        if (sortType == 0) {
            categoryId = getArguments().getString("id");
            return "课程";
        } else {
            categoryName = getArguments().getString("name");
            return categoryName;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableToolbar();
    }

    @Override
    protected void onLoadData(List datas) {
        adapter.addItems(datas);
    }

    @Override
    protected void refreshData() {
        if (sortType == 0) {
            loadCoursesById();
        } else {
            // The name is read from the arguments again before each name request, in this method,
            // loadData and requestNextPage alike.
            categoryName = getArguments().getString("name");
            loadCoursesByName();
        }
    }

    @Override
    protected void loadData() {
        if (sortType == 0) {
            loadCoursesById();
        } else {
            categoryName = getArguments().getString("name");
            loadCoursesByName();
        }
    }

    @Override
    protected void initContent(LayoutInflater inflater, View rootView) {
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.color_search));
        listView = rootView.findViewById(R.id.listView);
        // setPadding takes pixels, here 15 on the left and the right.
        listView.setPadding(15,0,15,0);
        listView.setEmptyView(emptyView);

        adapter = new ClassListAdapter(getActivity(), "");
        listView.setAdapter(adapter);
    }

    @Override
    protected void requestNextPage() {
        if (sortType == 0) {
            loadCoursesById();
        } else {
            categoryName = getArguments().getString("name");
            loadCoursesByName();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // setupLoadMore runs only after the base data setup has finished.
        setupLoadMore();
    }
}
