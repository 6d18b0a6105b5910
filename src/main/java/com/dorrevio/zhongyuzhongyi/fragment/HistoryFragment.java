/*
 * Shows a paged pull-to-refresh list of the user's history, either video history or another
 * history list, picked by the "tags" argument that newInstance stores. initData2 loads the first
 * page and loadMore fetches later ones; a REFRESH broadcast, caught by a receiver registered on
 * the host activity, reloads from page 1. Responses clear the adapter on page 1 and append results
 * otherwise. The receiver is unregistered in onDestroy.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.adapter.FaceHistoryV2Adapter;
import com.dorrevio.zhongyuzhongyi.model.HistoryReponse;
import com.dorrevio.zhongyuzhongyi.widget.floatingActionButton.FloatingButtonHelper;

public class HistoryFragment extends BasePullToRefreshFragment {
	public static final String ACTION_REFRESH = "REFRESH";
	
	private FaceHistoryV2Adapter adapter8;
	private RefreshReceiver receiver;
	private boolean firstLoad = true;
	private String tags = "";

	/**
	 * Use this factory: initViews reads the arguments it sets, and would fail with no arguments.
	 */
	public static HistoryFragment newInstance(String tags) {
		HistoryFragment historyFragment = new HistoryFragment();
		Bundle args = new Bundle();
		args.putString("tags", tags);
		historyFragment.setArguments(args);
		return historyFragment;
	}

	private class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_REFRESH)) {
				// refreshData sets pageIndex to 1 first, so the reload replaces the list rather
				// than appending to it.
				refreshData();
			}
		}
	}

	@Override
	protected String getTitleText() {
		return "历史记录";
	}

	@Override
	protected void loadMore() {
		loadHistory();
	}

	@Override
	protected void refreshData() {
		pageIndex = 1;
		loadHistory();
	}

	@Override
	protected void initViews(LayoutInflater inflater,
							 @Nullable ViewGroup viewGroup, View view) {
		//设置toolbar是否隐藏
		setToolbarVisibility(NewBaseFragment.ToolbarType.ALL, View.GONE);

		Bundle args = getArguments();
		// The value "video" selects the video history request in loadHistory; any other value
		// selects the other history list.
		tags = args.getString("tags");
		this.listView = view.findViewById(R.id.refreshListView);
		this.listView.setEmptyView(this.emptyView);
		this.adapter8 = new FaceHistoryV2Adapter(this.getActivity(), this.tags);
		setAdapter2(adapter8);
		this.listView.setVerticalScrollBarEnabled(false);
		// Without an activity there is nowhere to register the receiver or read the intent, so
		// setup stops here.
		if (isDetachedOrNoActivity())
			return;
		receiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_REFRESH);
		getActivity().registerReceiver(receiver, filter);
		Intent intent = getActivity().getIntent();

		Object object = intent.getSerializableExtra("fragmentClass");
		// The floating button is attached only when the host intent has no "fragmentClass" extra;
		// then the host must be MainActivity, or the cast fails.
		if (object == null) {
			FloatingButtonHelper floatingButtonUtil = new FloatingButtonHelper();
			floatingButtonUtil.setScrollView(listView.getRefreshableView());
			floatingButtonUtil.attachToActivity(getActivity(),((MainActivity)getActivity()).getHistoryLayoutIfLoggedIn());
		}
	}

	public void loadHistory() {
		String[] loginInfo = AppManager.getInstance().getLoginInfo();
		// An empty login-info array means no logged-in user; element 0 is sent as the user
		// identifier.
		if (loginInfo.length == 0) {
			redirectToLogin();
			return;
		}

		Response.Listener<HistoryReponse> listener = new Response.Listener<HistoryReponse>() {
			@Override
			public void onResponse(HistoryReponse response) {
				if (isDetachedOrNoActivity())
					return;
				if (response.getResultCode() == 200) {
					// Page 1 replaces the list; later pages append to it.
					if (pageIndex == 1) {
						adapter8.clearHistories();
					}
					adapter8.addHistories(response.getList());
					// Reports the page's row count to the base class paging.
					onLoadResult(response.getList().size());
				}
			}
		};
		if(tags.equals("video")){
			AppManager.getInstance().getHttpHelper()
					.fetchHistoryVideo(loginInfo[0],
							String.valueOf(pageIndex),
							String.valueOf(pageSize),
							listener,
							errorListener
					);
		}else {
			AppManager.getInstance().getHttpHelper()
					.fetchHistorySList(loginInfo[0],
							String.valueOf(pageIndex),
							String.valueOf(pageSize),
							listener,
							errorListener
					);
		}

	}

	public void setFirstLoad() {
		firstLoad = true;
	}

	@Override
	protected void initData2() {
		super.initData2();
		// Loads with the pageIndex the base class starts with; no REFRESH broadcast is needed for
		// the first view.
		this.loadHistory();
	}

	@Override
	protected void initViews() {
		super.initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}
}
