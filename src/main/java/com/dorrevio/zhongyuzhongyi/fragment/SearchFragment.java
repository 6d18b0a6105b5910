/*
 * Searches courses by keyword and shows the results in one list. searchMark comes from the
 * arguments, and its value selects the source. For any mark other than 1, initData first shows the
 * recommended list, and a keyword search then replaces the rows through searchListener. With mark
 * 1 the list starts empty, and a search clears it and sends two requests, for video and song,
 * whose results are appended. Every request asks for page "1" with PAGE_SIZE items.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.ClassListAdapter;
import com.dorrevio.zhongyuzhongyi.model.SearchResponse;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoListResponse;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.FontEditText;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Course search. From the home search bar it searches all courses and first lists the
 * recommended ones; with "search_mark" 1 (study centre) it searches the user's bought courses.
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Every request asks for page "1" with 50 items. No further pages are requested.
     */
    private static final String PAGE_SIZE = "50";

    private FontEditText searchInput;
    private FontTextView searchButton;
    private ListView resultList;
    private ClassListAdapter adapter;
    private int searchMark;

    /**
     * Replaces the rows instead of appending them, so each call shows only the given videos.
     */
    private void showResults(List<VideoInfo> videos) {
        adapter.clear();
        adapter.addItems(videos);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shared by the initial recommendations and the keyword search. Each 200 response replaces the
     * whole list.
     */
    private final Response.Listener<SearchResponse> searchListener = new Response.Listener<SearchResponse>() {
        @Override
        public void onResponse(SearchResponse response) {
            if (isInvalid()) return;
            if (response.getResultCode() == 200) {
                showResults(response.getList());
            }
        }
    };

    private void search(String keyword) {
        String username = AppManager.getInstance().getLoginUsername();
        if (searchMark == 1) {
            // Both kinds of bought course that the study centre lists: video and audio.
            showResults(new ArrayList<VideoInfo>());
            Response.Listener<VideoListResponse> listener = new Response.Listener<VideoListResponse>() {
                @Override
                public void onResponse(VideoListResponse response) {
                    if (isInvalid()) return;
                    if (response.getResultCode() == 200) {
                        adapter.addItems(response.getResult());
                    }
                }
            };
            for (String mediatype : new String[]{"video", "song"}) {
                // One listener serves both media types, so both result sets end up in the same
                // list.
                AppManager.getInstance().getHttpHelper().fetchMyClassByKey(mediatype, username, keyword, "1", PAGE_SIZE, listener, errorListener);
            }
        } else {
            AppManager.getInstance().getHttpHelper().searchVideos(username, keyword, "1", PAGE_SIZE, searchListener, errorListener);
        }
    }

    @Override
    public void onClick(View v) {
        // Trimming makes a keyword of only spaces count as empty, which shows the toast instead of
        // searching.
        String keyword = searchInput.getText().toString().trim();
        if (keyword.isEmpty()) {
            ToastUtil.showToast(getActivity(), getString(R.string.search_empty));
            return;
        }
        search(keyword);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.search_title);
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        // Defaults to 0 when there are no arguments. A missing "search_mark" key also reads as 0.
        searchMark = getArguments() == null ? 0 : getArguments().getInt("search_mark");
        searchInput = view.findViewById(R.id.et_search);
        searchButton = view.findViewById(R.id.tv_search);
        resultList = view.findViewById(R.id.lv_search);
        resultList.setEmptyView(view.findViewById(R.id.tv_search_empty));
        adapter = new ClassListAdapter(getActivity(), "");
        resultList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // With mark 1 nothing loads up front: the list stays empty, showing the empty view, until
        // a search.
        if (searchMark != 1) {
            AppManager.getInstance().getHttpHelper().fetchVideoSearch(AppManager.getInstance().getLoginUsername(),
                    "1", PAGE_SIZE, searchListener, errorListener);
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        searchButton.setOnClickListener(this);
    }
}
