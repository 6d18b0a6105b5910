/*
 * Shows a paged article list under a banner header, using the same flow as the news list but
 * fetching through fetchNewsW. loadData requests the current page; page 1 clears the adapter and
 * reloads the banner with Glide before the rows go to onDataLoaded. initData2, refresh and next
 * page all call loadData. A result for request 102 copies an updated hit count back into a row.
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

public class NewwenzhangFragment extends BaseRefreshHomepageFragment {

	public static final String TAG = "WenZhangFragment";
	private ListView listView;
	private NewsListAdapter adapter;
	private ImageView bannerView;

	@Override
	protected String getTitleText() {
		return getString(R.string.article_policy);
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
		// emptyView comes from the base class and shows while the adapter has no rows.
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
				// Here the detach check runs before the result code is read, so a late response is
				// dropped whatever it contains.
				if (isDetachedOrNoActivity()){
					return ;
				}
				if (response.getResultCode() == 200) {
					// Only the first page clears old rows and replaces the banner; later pages
					// just append.
					if (page== 1) {
						adapter.clearFaces();
						Glide.with(getActivity()).load(response.getBanners().getImageURL())
								.transform(new CenterCrop(Zhongyi.getInstance()), new ShapeTransformation(Zhongyi.getInstance(), 20))
								.placeholder(R.drawable.loading).error(R.drawable.error).dontAnimate().into(bannerView) ;

					}
					onDataLoaded(response.getList());
				}
			}
		};
		// Failed requests go to errorListener3, and results come back through the listener above.
		AppManager
				.getInstance()
				.getHttpHelper()
				.fetchNewsW(String.valueOf(page), String.valueOf(pageSize),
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
		// Only the hits value of the returned "webdata" item is copied into the adapter row at
		// "position", which defaults to 0.
		if (requestCode == 102 && resultCode == 1001) {
			FaceResponse.Face postList = (FaceResponse.Face) intent.getSerializableExtra("webdata");
			int position = intent.getIntExtra("position", 0);
			adapter.getItem(position).setHits(postList.getHits());
		}
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike the news list, the visible hint is set to true whether or not arguments were
		// given.
		setUserVisibleHint( true);
	}
}
