/*
 * Shows a paged list of FaceResponse.Face items in a pull-to-refresh list. The first data load,
 * refresh and load-more all call loadFaces, which requests one page using the inherited pageIndex
 * and pageSize and feeds the reply into a FaceAdapter. The adapter is created in initViews, so a
 * reply must not be handled before the views exist. With result code 200, page 1 replaces the
 * adapter contents and later pages append to them, and the item count is handed to the base
 * class's onLoadResult.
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
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.FaceAdapter;
import com.dorrevio.zhongyuzhongyi.model.FaceResponse;

public class FaceFragment extends BasePullToRefreshFragment {
    public static final String TAG = "FaceFragment";
    /**
     * Created in initViews and filled by the response listener in loadFaces; it is null before
     * initViews runs.
     */
    private FaceAdapter adapter6;
    private ImageView imageView3;

    @Override
    protected String getTitleText() {
        return getString(R.string.activity_enroll);
    }

    @Override
    protected void loadMore() {
        loadFaces();
    }

    @Override
    protected void refreshData() {
        loadFaces();
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, View rootView) {
        // The toolbar is made visible only when arguments were given; onCreate applies the same
        // check to set the user-visible hint.
        if (getArguments() != null)
            setToolbarVisibility(NewBaseFragment.ToolbarType.ALL, View.VISIBLE);

        listView = rootView.findViewById(R.id.refreshListView);
        listView.setEmptyView(emptyView);
        adapter6 = new FaceAdapter(getActivity());
        setAdapter2(adapter6);
        listView.setVerticalScrollBarEnabled(false);
    }

    public void loadFaces() {
        Response.Listener<FaceResponse> listener = new Response.Listener<FaceResponse>() {
            @Override
            public void onResponse(FaceResponse response) {
                // The reply can arrive after the fragment has lost its activity, so it returns
                // before touching the adapter or views.
                if (FaceFragment.this.isDetachedOrNoActivity()) {
                    return;
                }

                // Any other result code leaves the list as it is, and nothing reaches
                // onLoadResult.
                if (response.getResultCode() == 200) {
                    // pageIndex 1 means a fresh load, so the old rows are dropped first; page 2
                    // and later append after them.
                    if (pageIndex == 1) {
                        adapter6.clear();
                    }
                    adapter6.addItems(response.getList());
                    onLoadResult(response.getList().size());
                }

            }
        };
        AppManager.getInstance().getHttpHelper().fetchNotices(
                String.valueOf(pageIndex),
                String.valueOf(pageSize),
                listener, errorListener);
    }

    @Override
    protected void initData2() {
        super.initData2();
        loadFaces();
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 together with result code 1001 is handled; a missing Intent or a
        // missing "webdata" extra returns early.
        if (requestCode == 100 && resultCode == 1001) {
            if (data == null)
                return;
            FaceResponse.Face model = (FaceResponse.Face) data.getSerializableExtra("webdata");
            if (model == null)
                return;
            int position = data.getIntExtra("position", 0);
            model = (FaceResponse.Face) data.getSerializableExtra("webdata");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            setUserVisibleHint(true);
    }
}
