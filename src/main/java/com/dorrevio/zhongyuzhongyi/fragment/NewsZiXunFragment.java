/*
 * Shows a paged news list under a banner image header. loadData requests the current page with
 * pageSize items. On page 1 it clears the adapter and loads the response's banner URL into the
 * header through Glide, with a center crop and ShapeTransformation, then passes the items to
 * onDataLoaded. initData2, refresh and next page all call loadData. onActivityResult copies an
 * updated hit count back into a row.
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.adapter.NewsListAdapter;
import com.dorrevio.zhongyuzhongyi.model.FaceResponse;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.ShapeTransformation;

import java.util.List;

public class NewsZiXunFragment extends BaseRefreshHomepageFragment {
	public static final String TAG = "WenZhangFragment";
	private ListView listView;
	private NewsListAdapter adapter;
	private ImageView bannerView;

	@Override
	protected String getTitleText() {
		return getString(R.string.infomation_zone);
	}

	@Override
	protected void onLoadData(List dataList) {
		adapter.addFaces(dataList);
	}

	@Override
	protected void refreshData() {
		loadData();
	}

	@Override
	protected void requestNextPage() {
		loadData();
	}

	@Override
	protected void initContent(LayoutInflater inflater, @Nullable ViewGroup container,
							   View rootView) {
		setToolbarVisibility(NewBaseFragment.ToolbarType.ALL,View.VISIBLE);
		listView = (ListView) rootView.findViewById(R.id.listView);
		// emptyView comes from the base class and shows while the adapter is empty.
		listView.setEmptyView(emptyView);
		View headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.banner_item, null);
		bannerView = (ImageView) headerView.findViewById(R.id.id_banner) ;
		DeviceHelper.setAspectRatioFullWidth(getActivity(), bannerView,6, 15);
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerView);
		adapter = new NewsListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);
	}

	public void loadData() {
		Response.Listener<FaceResponse> listener = new Response.Listener<FaceResponse>() {
			@Override
			public void onResponse(FaceResponse response) {
				// A result code other than 200 is ignored with no message. The detach check comes
				// only after this test.
				if (response.getResultCode() == 200) {
					// Glide.with(getActivity()) needs a live activity, so a late response returns
					// before using it.
					if (isDetachedOrNoActivity()){
						return ;
					}
					if (page == 1) {
						adapter.clearFaces();
						Glide.with(getActivity()).load(response.getBanners().getImageURL())
								.transform(new CenterCrop(Zhongyi.getInstance()), new ShapeTransformation(Zhongyi.getInstance(), 20))
								.placeholder(R.drawable.loading).error(R.drawable.error).dontAnimate().into(bannerView) ;
					}
					onDataLoaded(response.getList());

				}
			}
		};
		AppManager
				.getInstance()
				.getHttpHelper()
				.fetchNews(String.valueOf(page),
						String.valueOf(pageSize),
						listener, errorListener3);
	}

	@Override
	protected void initData2() {
		super.initData2();
		loadData();
	}

	@Override
	protected void initViews() {
		super.initViews();
		setupLoadMore();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// For request 102 and result 1001, only the hits value is copied from the returned item
		// into the adapter row at the returned "position", which defaults to 0.
		if (requestCode == 102 && resultCode == 1001) {
			FaceResponse.Face postList = (FaceResponse.Face) intent.getSerializableExtra("webdata");
			int position = intent.getIntExtra("position", 0);
			adapter.getItem(position).setHits(postList.getHits());
		}
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The visible hint is set to true only when the fragment was given arguments.
		if (getArguments() != null) {
			setUserVisibleHint( true);
		}
	}
}
