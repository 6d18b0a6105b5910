/*
 * Builds a two-column course browser: the left list holds top-level categories and the right list
 * shows the entries for the selected one. initViews fires two independent requests, one filling
 * the left list and one fetching the video list kept in videoList. The left list starts with a
 * locally made 中医名家 entry at index 0. Choosing it shows the stored videoList, and choosing any
 * other entry shows that category's children. The click listener is attached in initData.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.ClassSortAdapter;
import com.dorrevio.zhongyuzhongyi.adapter.SortAdapter;
import com.dorrevio.zhongyuzhongyi.model.ClassSortResponse;

import java.util.ArrayList;
import java.util.List;

public class ClassSortFragment extends BaseFragment {

    private ListView oneLevelList;
    private ListView secondLevelList;

    private SortAdapter oneLevelAdapter;
    private ClassSortAdapter secondLevelAdapter;

    /**
     * Keeps the last successful fetchClassNavTwo list so that a click on index 0 can show it again
     * without a new request; it stays null until that reply arrives.
     */
    private List<ClassSortResponse.VList> videoList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_sort;
    }

    @Override
    protected String getTitleText() {
        return "全部课程";
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View rootView) {
        oneLevelList = rootView.findViewById(R.id.oneLevel);
        secondLevelList = rootView.findViewById(R.id.secondLevel);

        oneLevelAdapter = new SortAdapter(getActivity());
        oneLevelList.setAdapter(oneLevelAdapter);


        secondLevelAdapter = new ClassSortAdapter(getActivity());
        secondLevelList.setAdapter(secondLevelAdapter);

    }

    private void loadSortCategories() {
        Response.Listener<ClassSortResponse> listener = new Response.Listener<ClassSortResponse>() {
            @Override
            public void onResponse(ClassSortResponse response) {
                if (response.getResultCode() == 200) {
                    List<ClassSortResponse.Sort> sorts = new ArrayList<>();

                    // Sort is an inner, non-static class of ClassSortResponse, so a throwaway
                    // response instance is needed to create one.
                    ClassSortResponse.Sort sort = new ClassSortResponse().new Sort();
                    sort.setSort("中医名家");
                    sorts.add(sort);

                    // Server categories follow the local entry, so server category n sits at
                    // adapter index n + 1.
                    sorts.addAll(response.getSort());

                    oneLevelAdapter.addSorts(sorts);
                }
            }
        };

        AppManager.getInstance().getHttpHelper().fetchClassNavOne(listener, errorListener);
    }

    //加载视频列表
    private void loadVideoList()
    {
        Response.Listener<ClassSortResponse> listener = new Response.Listener<ClassSortResponse>() {
            @Override
            public void onResponse(ClassSortResponse response) {
                if (response.getResultCode() == 200) {
                    secondLevelAdapter.clearAll();
                    videoList = response.getVlist();
                    secondLevelAdapter.addVList(videoList);
                }
            }
        };

        AppManager.getInstance().getHttpHelper().fetchClassNavTwo(listener, errorListener);

    }

    @Override
    protected void initViews() {
        loadSortCategories();
        // The two requests are not ordered; either reply may arrive first.
        loadVideoList();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        oneLevelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The left list is redrawn only when the selection changes, but the right list is
                // rebuilt on every click, even on the current item.
                if(oneLevelAdapter.getSelectedPosition() != position) {
                    oneLevelAdapter.setSelectedPosition(position);
                    oneLevelAdapter.notifyDataSetChanged();
                }

                if(position == 0)
                {
                    secondLevelAdapter.clearAll();
                    secondLevelAdapter.addVList(videoList);
                }
                else {
                    // For positions above 0 the category comes from the adapter, whose index 0 is
                    // the local entry.
                    ClassSortResponse.Sort sort = oneLevelAdapter.getItem(position);
                    secondLevelAdapter.clearAll();
                    secondLevelAdapter.addSortList(sort.getChildren());
                }
            }
        });
    }
}
