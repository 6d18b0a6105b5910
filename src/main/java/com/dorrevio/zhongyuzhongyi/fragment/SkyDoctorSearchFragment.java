/*
 * Searches items by keyword and shows the results in a pull-to-refresh list that uses the same
 * SkyDoctorAdapter as the main list. Pressing the search button stores the typed text in keyword,
 * resets pageIndex to 1 and calls searchVideos. refreshData and loadMore reuse the stored keyword,
 * so text typed afterwards takes effect only after another button press. A reply for page 1 clears
 * the adapter before adding items; later pages append.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.adapter.SkyDoctorAdapter;
import com.dorrevio.zhongyuzhongyi.model.VideoListResponse;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.FontEditText;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

public class SkyDoctorSearchFragment extends BasePullToRefreshFragment implements View.OnClickListener {

    private ImageView backButton;
    private FontEditText searchInput;
    private FontTextView searchButton;
    private SkyDoctorAdapter adapter;
    /**
     * Last keyword sent with the search button; it is null until the first search, and then
     * refresh and load-more only stop the indicator.
     */
    private String keyword;

    private void searchVideos(String keyword) {

        // Same no-login exit as the main list: no request, the indicator stops and requestIdle
        // goes back to true.
        if (AppManager.getInstance().getLoginInfo().length == 0) {
            stopRefreshing();
            requestIdle = true;
            return;
        }

        Response.Listener<VideoListResponse> listener = new Response.Listener<VideoListResponse>() {
            @Override
            public void onResponse(VideoListResponse videoListResponse) {
                if (isDetachedOrNoActivity()) {
                    return;
                }

                if (videoListResponse.getResultCode() == 200) {
                    // Page 1, set by the search button, replaces the old results; pageIndex is
                    // read when the reply arrives, not when the request was sent.
                    if (pageIndex == 1) {
                        adapter.clear();
                    }

                    adapter.addItems(videoListResponse.getList());
                    onLoadResult(videoListResponse.getList().size());
                } else {
                    stopRefreshing();
                    requestIdle = true;
                }
            }
        };


        // The keyword is sent with the page number and size as strings; failures go to the
        // inherited errorListener.
        AppManager.getInstance().getHttpHelper().fetchTxListTwo(keyword, String.valueOf(pageIndex), String.valueOf(pageSize), listener, errorListener);
    }

    @Override
    protected void loadMore() {
        // With a null or empty keyword no request is made; the indicator is stopped and
        // requestIdle is reset so the pull gesture can end.
        if (!TextUtils.isEmpty(keyword)) {
            searchVideos(keyword);
        } else {
            stopRefreshing();
            requestIdle = true;
        }
    }

    @Override
    protected void refreshData() {
        if (!TextUtils.isEmpty(keyword)) {
            searchVideos(keyword);
        } else {
            stopRefreshing();
            requestIdle = true;
        }
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup savedInstanceState, View view) {
        setToolbarVisibility(NewBaseFragment.ToolbarType.ALL, View.VISIBLE);
        setToolbarVisibility(NewBaseFragment.ToolbarType.BOTTOM, View.GONE);
        backButton = view.findViewById(R.id.sky_search_back);
        searchInput = view.findViewById(R.id.sky_search_search_content);
        searchButton = view.findViewById(R.id.sky_search_search);
        // recycleView is the inherited pull-to-refresh wrapper; the layout manager and adapter go
        // on the RecyclerView inside it.
        recycleView = view.findViewById(R.id.refreshRecycleView);
        RecyclerView recyclerView = recycleView.getRefreshableView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new SkyDoctorAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData2() {
        super.initData2();
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sky_search_back:
                // Hides the soft keyboard through the root layout's window token before the
                // activity is finished.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                getActivity().finish();
                break;

            case R.id.sky_search_search:
                // An empty box shows a toast and keeps the previous keyword and results; text of
                // only spaces is not empty and is searched.
                if (searchInput.getText().toString().equals("")) {
                    ToastUtil.showToast(getActivity(), getString(R.string.not_empty));
                } else {
                    keyword = searchInput.getText().toString();
                    // Resetting to page 1 makes the reply clear the old results before adding new
                    // ones.
                    pageIndex = 1;
                    searchVideos(keyword);
                }
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the fragment as visible to the user from creation.
        setUserVisibleHint(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sky_doctor_search;
    }

    @Override
    protected String getTitleText() {
        return "";
    }


}
