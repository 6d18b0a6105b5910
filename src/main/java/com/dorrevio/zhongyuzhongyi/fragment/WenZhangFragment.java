/*
 * Paged article list with a banner image as the list header. initContent inflates the banner row,
 * sizes it with setAspectRatioFullWidth and adds it as a ListView header. loadArticles requests
 * the current page; a page-1 response clears the adapter and loads the banner image with Glide,
 * and each successful result is passed to onDataLoaded. onActivityResult copies the hit count from
 * an edited article back into the matching row.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.adapter.FaceAdapter2;
import com.dorrevio.zhongyuzhongyi.model.FaceResponse;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

import java.util.List;

public class WenZhangFragment extends BaseRefreshFragment {
    public static final String TAG = "WenZhangFragment";
    private ListView listView;
    private FaceAdapter2 adapter;
    private ImageView bannerImage;

    @Override
    protected String getTitleText() {
        return getString(R.string.article_policy);
    }

    @Override
    protected void onLoadData(List faces) {
        adapter.addFaces(faces);
    }

    @Override
    protected void refreshData() {
        page = 1;
        loadArticles();
    }

    @Override
    protected void loadData() {
        loadArticles();
    }

    @Override
    protected void requestNextPage() {
        loadArticles();
    }

    @Override
    protected void initContent(LayoutInflater inflater, View savedView) {
        dismissBackButton();
        listView = (ListView) savedView.findViewById(R.id.listView);
        listView.setEmptyView(emptyView);
        // The header is added before setAdapter, which ListView required on older Android
        // versions.
        View bannerItem = LayoutInflater.from(getActivity()).inflate(R.layout.banner_item, null);
        bannerImage = (ImageView) bannerItem.findViewById(R.id.id_banner);
        DeviceHelper.setAspectRatioFullWidth(getActivity(), bannerImage, 6, 15);
        listView.addHeaderView(bannerItem);
        adapter = new FaceAdapter2(getActivity(),TAG);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
    }

    public void loadArticles() {
        // Checks isInvalid first, so a response that arrives after the view is gone is ignored.
        Response.Listener<FaceResponse> lis = new Response.Listener<FaceResponse>() {
            @Override
            public void onResponse(FaceResponse response) {
                if (isInvalid()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    // Only page 1 clears the rows and reloads the banner, so paging on does not
                    // reload the image.
                    if (page == 1) {
                        adapter.clear();
                        // Shows the loading drawable while fetching and the error drawable if
                        // loading fails; dontAnimate skips Glide's fade.
                        Glide.with(getActivity()).load(response
                                .getBanners().getImageURL()).placeholder(R.drawable.loading).error(R.drawable.error)
                                .dontAnimate().into(bannerImage);
                    }
                    onDataLoaded(response.getList());
                }
            }
        };
        // Articles are requested only by page and page size, with no category.
        AppManager.getInstance().getHttpHelper().fetchNewsW(String.valueOf(page),
                String.valueOf(pageSize), lis, errorListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with both codes carries the article under "webdata". A missing "position"
        // extra defaults to row 0.
        if (requestCode == 102 && resultCode == 1001) {
            FaceResponse.Face face = (FaceResponse.Face) data.getSerializableExtra("webdata");
            int position = data.getIntExtra("position", 0);
            adapter.getItem(position).setHits(face.getHits());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The toolbar is turned on before the base class builds the view.
        enableToolbar();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();
        // Load-more is set up only after the base initData has run.
        setupLoadMore();
    }
}
