/*
 * Shows a vertical, divider-separated list backed by an ItemAdapter inside a SwipeRefreshLayout,
 * with a string key taken from the fragment arguments and a VideoInfo taken from the hosting
 * activity's intent. Pull-to-refresh starts disabled, and the host turns it on or off through
 * setRefreshEnabled or updateRefreshState. A refresh loads nothing: it only stops the spinner
 * after a delay and shows a toast.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.ItemAdapter;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListFragment extends ScrollBaseFragment {
    /**
     * Bundle key that newInstance writes and initView reads back.
     */
    private static final String ARG_KEY = "key";
    /**
     * Extra name read from the hosting activity's intent, not from the fragment arguments.
     */
    public static final String VIDEO_INFO_EXTRA = "videoinfo";

    RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ItemAdapter adapter;
    private String key = "";
    private VideoInfoListFragment.ItemCallback listener;
    private VideoInfo videoInfo;
    List<VideoInfo> videoInfos = new ArrayList<>();
    /**
     * Set in initView when the VideoInfo has no list HTML.
     */
    private boolean listHtmlMissing = false;

    /**
     * Passing the key through setArguments, rather than a field, lets the framework restore it
     * when it re-creates the fragment.
     */
    public static ListFragment newInstance(String key) {
        ListFragment fragment = new ListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initView(View view) {

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, key keeps its empty-string default.
            key = args.getString(ARG_KEY);
        }

        Intent intent = getActivity().getIntent();
        // The activity must have been started with this extra, because the next check dereferences
        // the result without a null test.
        videoInfo = (VideoInfo) intent.getSerializableExtra(VIDEO_INFO_EXTRA);

        if (videoInfo.getList_html() == null) {
            listHtmlMissing = true;
        }

        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // Refresh starts off and is only enabled later through setRefreshEnabled or
        // updateRefreshState.
        swipeRefreshLayout.setEnabled(false);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(divider);

        adapter = new ItemAdapter(context);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // No data is reloaded: after 1200 ms the spinner is stopped and a confirmation
                // toast is shown.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(context, R.string.refresh_done, Toast.LENGTH_SHORT).show();
                    }
                }, 1200);
            }
        });



    }

    @Override
    public void fetchData() {

    }


    public void scrollToTop(boolean smooth) {
        // The view may not be bound yet if this is called before initView, so the call is then
        // ignored.
        if (recyclerView == null) return;
        if (smooth) {
            recyclerView.smoothScrollToPosition(0);
        } else {
            recyclerView.scrollToPosition(0);
        }
    }

    public void setListener(VideoInfoListFragment.ItemCallback listener) {
        this.listener = listener;
    }

    public void refreshAdapter() {
        // Only tells the adapter to disable prices, and does not reload items.
        adapter.disablePrice();
    }

    public void setRefreshEnabled(boolean enabled) {
        // Calls made before initView binds the layout are ignored.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enabled);
        }
    }

    /**
     * When hidden is true, refresh is turned off and the list jumps to the top without animation,
     * so it is back at the start when shown again. When false, refresh is re-enabled.
     */
    public void updateRefreshState(boolean hidden) {
        if (hidden) {
            setRefreshEnabled(false);
            scrollToTop(false);
        } else {
            setRefreshEnabled(true);
        }
    }



    public interface OnResultListener {
        void onResult(Map<String, String> bookList, String msg);
    }

    public interface OnActionListener {
        void onSelect(String website, String bookId, String urlPattern, String paging);

        void onAction();
    }
}
