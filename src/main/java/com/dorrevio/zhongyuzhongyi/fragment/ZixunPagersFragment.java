/*
 * Shows one tab of a news feed, chosen by the numeric fid argument. Tab "0" loads the user's
 * followed list, or shows an anonymous layout when nobody is logged in. Tabs "1" and above load a
 * recommended list for that fid, and tab "1" also shows a looping banner header and restores its
 * first page from cache. Tabs below 2 register a receiver so they can reload each other after a
 * follow action. Banner clicks dispatch on the banner's key, either to a screen or to a fetch that
 * opens one. Paging state lives in the base class's pageIndex and pageSize.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import callback.ArticleSubmitListener;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.activity.TeacherArticleDetailActivity;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunActivity;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunBackFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunVideoActivity;
import com.dorrevio.zhongyuzhongyi.adapter.ZixunAdapter;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.Banners;
import com.dorrevio.zhongyuzhongyi.model.FaceOne;
import com.dorrevio.zhongyuzhongyi.model.SignResponse;
import com.dorrevio.zhongyuzhongyi.model.StringResult;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfoOne;
import com.dorrevio.zhongyuzhongyi.model.VideoInfosResponse;
import com.dorrevio.zhongyuzhongyi.model.ZixunClassResult;
import com.dorrevio.zhongyuzhongyi.util.ClickThrottle;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.LoadingView;
import com.dorrevio.zhongyuzhongyi.widget.RoundProgressBar;
import com.dorrevio.zhongyuzhongyi.widget.ShapeTransformation;
import com.dorrevio.zhongyuzhongyi.widget.bannerview.BannerAdapter2;
import com.dorrevio.zhongyuzhongyi.widget.bannerview.BannerIndicator;
import com.dorrevio.zhongyuzhongyi.widget.bannerview.BannerView;
import com.dorrevio.zhongyuzhongyi.widget.floatingActionButton.FloatingButtonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZixunPagersFragment extends BasePullToRefreshFragment {

	/**
	 * Bundle key under which newInstance stores fid; onCreate reads it back, so fid must be a
	 * numeric string because Integer.parseInt is applied to it throughout.
	 */
	public static final String ZIXUN_FID_KEY = "ZIXUNFID";
	private String fid;

	/**
	 * 适配器
	 */
	private ZixunAdapter adapter;
	private RelativeLayout loadingContainer;

	/**
	 * Broadcast that makes the fid "0" fragment reload its followed list from page 1.
	 */
	public static final String RECEIVER_ACTION_0 = "ZIXUNPAGERRECEIVER0";
	/**
	 * Broadcast that makes the fid "1" fragment reload its recommended list from page 1.
	 */
	public static final String RECEIVER_ACTION_1 = "ZIXUNPAGERRECEIVER1";

	private View bannerHeadView;
	private BannerView bannerView;
	private RoundProgressBar progressBar;
	private ListView refreshableListView;
	/**
	 * Banner aspect ratio 16:9, applied to the banner height in initViews.
	 */
	private int ratioWidth = 16;
	private int ratioHeight = 9;

	/**
	 * Banners currently bound to bannerView; onBannerClick indexes into this list, so it must stay
	 * in step with the data given to setData.
	 */
	private List<Banners> banners = new ArrayList<>();
	private int initialPosition = 0;

	/**
	 * Registered only for fid below 2, so it stays null for other tabs and onDestroy skips
	 * unregistering.
	 */
	private ZixunReceiver receiver;

	/**
	 * Preferred way to create the fragment, because onCreate reads fid from the arguments without
	 * a null check.
	 */
	public static ZixunPagersFragment newInstance(String fid) {
		Bundle args = new Bundle();
		args.putString(ZIXUN_FID_KEY, fid);

		ZixunPagersFragment fragment = new ZixunPagersFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fid = getArguments().getString(ZIXUN_FID_KEY);
		// Only the followed tab sets the base class's skipNextInit flag.
		if (fid.equals("0")) {
			skipNextInit = true;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null when fid is 2 or more, since the receiver is registered only in the fid < 2 branch
		// of initViews.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Keeps the banner loop in step with visibility, so it does not scroll while the tab is
		// hidden.
		if (hidden) {
			if (bannerView != null) {
				bannerView.stopLoop();
			}
		} else {
			if (bannerView != null) {
				bannerView.startLoop();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (bannerView != null) {
            bannerView.stopLoop();
        }
	}

	@Override
	public void onResume() {
		super.onResume();
		if (bannerView != null) {
            bannerView.startLoop();
        }
	}

	@Override
	public void redirectToLogin() {
		CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
		getActivity().finish();
	}

	@Override
	protected void tryInitData() {
		super.tryInitData();

		if (bannerView != null) {
			bannerView.startLoop();
		}
	}

	@Override
	protected void onFragmentHidden() {
		super.onFragmentHidden();
		if (bannerView != null) {
			bannerView.stopLoop();
		}
	}

	@Override
	protected void initData2() {
		super.initData2();

		// Every fid gets a page size of 14, because both branches pass the same value.
		int n = Integer.parseInt(fid);
		if (n > 1)
			setPageSize(14);
		else
			setPageSize(14);

		// Any fid above 0 uses the recommended endpoint; only "0" uses the followed endpoint.
		if (Integer.parseInt(fid) > 0)
			loadRecommendList();
		else
			loadNormalList();
	}

	@Override
	protected String getTitleText() {
		return "";
	}

	@Override
	protected void initViews() {
		super.initViews();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (ClickThrottle.isFastClick())
					return;

				if (isDetachedOrNoActivity()) {
					return;
				}
				// Removes one leading list row ahead of the items. For fid 1 the banner header
				// adds a second row, so a tap on list position 2 there maps to item 0.
				position -= 1;
				if (Integer.parseInt(fid) == 1) {
					position -= 1;
				}
				// The shifted position can point at a header row or past the end of the items, so
				// the click is ignored rather than reading out of range.
				if (position < 0 || position >= adapter.getItems().size()) {
					return;
				}

				// Rows of view type 3 are not clickable. Type 4 opens the video screen. Every
				// other type is first marked read by aid, so the adapter can redraw it, and then
				// opened as an article.
				if (adapter.getItemViewType(position) == 3) {
					return;
				} else if (adapter.getItemViewType(position) == 4) {
					Intent intent = new Intent(getActivity(), ZiXunVideoActivity.class);
					intent.putExtra("webdata", (Serializable) adapter.getItems().get(position));
					intent.putExtra("position", position);
					getActivity().startActivity(intent);
				} else {
					adapter.getReadStatus().put(adapter.getItems().get(position).getAid(), true);
					adapter.notifyDataSetChanged();
					Intent intent = new Intent(getActivity(), ZiXunBackFragmentActivity.class);
					intent.putExtra("webdata", (Serializable) adapter.getItems().get(position));
					intent.putExtra("position", position);
					getActivity().startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, View parent) {

		// The base class reads these fields, so they must be set before setAdapter2 and before any
		// load runs.
		listView = parent.findViewById(R.id.refreshListView);
		contentLayout = parent.findViewById(R.id.ll);
		// 未登录时显示的界面
		rootLayout = parent.findViewById(R.id.rll);
		imageView = parent.findViewById(R.id.img);

		loadingContainer = (RelativeLayout) parent.findViewById(R.id.rl);
		// Starts hidden; submitArticle shows it while a follow request is pending.
		loadingView = new LoadingView(loadingContainer, getActivity(), getString(R.string.dialog_wait), false);
		loadingView.hide();

		adapter = new ZixunAdapter(getActivity());
		setAdapter2(adapter);
		// The adapter uses fid to decide how to render rows for this tab.
		adapter.setListType(fid);

		if (Integer.parseInt(fid) < 2) {

			if (Integer.parseInt(fid) == 1) {
				bannerHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.headview_banner, null);
				bannerView = bannerHeadView.findViewById(R.id.id_banner);

				ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
				// Banner height is 9/16 of the screen width less DeviceHelper.dpToPxIfActive(30).
				// Integer division happens before the multiply. For example, a 1080 width with 90
				// subtracted gives 990 / 16 = 61, and 61 * 9 = 549 rather than 556.
				int screenWidth = DeviceHelper.getScreenWidth(getActivity()) - DeviceHelper.dpToPxIfActive(getActivity(), 30.0F);
				layoutParams.height = screenWidth / ratioWidth * ratioHeight;
				bannerView.setLayoutParams(layoutParams);

				BannerIndicator indicator = new BannerIndicator();
				bannerView.setIndicator(indicator);

				refreshableListView = listView.getRefreshableView();
				// This header is the second leading row that the item click handler subtracts when
				// fid is 1.
				refreshableListView.addHeaderView(bannerHeadView);
			}

			IntentFilter mif = new IntentFilter();
			mif.addAction(RECEIVER_ACTION_0);
			mif.addAction(RECEIVER_ACTION_1);
			// A logout broadcast lets the followed tab switch back to its anonymous layout.
			mif.addAction("ACTION_LONG_OUT");
			receiver = new ZixunReceiver();
			getActivity().registerReceiver(receiver, mif);

			int n = Integer.parseInt(fid);
			// On the followed tab the anonymous layout's image opens the login screen.
			if (n == 0) {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
					}
				});
			}

			// Follow buttons inside rows go through submitArticle, which needs a logged-in user.
			adapter.setOnItemClickListener(new ArticleSubmitListener() {
				@Override
				public void onSubmit(String zt, int position, String pid, String name, String logo, String desc) {
					submitArticle(zt, position, pid, name, logo, desc);
				}
			});
		}

		listView.setAdapter(adapter);

		if (Integer.parseInt(fid) == 1) {
			// Shows the last first page of recommendations saved by loadRecommendList, so the tab
			// is not empty while the network request runs. pageIndex is then reset to 1 so the
			// next load replaces this cached data.
			ZixunClassResult catResult = (ZixunClassResult) prefs.readObject2(getActivity(), "ZIXUNTUIJIAN");
			if (catResult != null) {
				if (catResult.getBanners() != null && catResult.getBanners().size() > 0) {
					for (int i = 0; i < catResult.getBanners().size(); i++) {
						// Each banner whose image URL is exactly "1" also starts HomePageFragment,
						// once per such banner.
						if ("1".equals(catResult.getBanners().get(i).getImageURL())) {
							CreateFragmentActivity.start(getActivity(), HomePageFragment.class, null);
						}
					}

					banners.clear();
					banners.addAll(catResult.getBanners());
					setupBanners();
				}

				adapter.addItems(catResult.getList());
				onLoadResult(catResult.getList().size());
				pageIndex = 1;
			}
		}

		FloatingButtonHelper floatingButtonHelper = new FloatingButtonHelper();
		floatingButtonHelper.setScrollView(listView.getRefreshableView());
		// Casts the host to MainActivity, so this fragment can only be attached to that activity.
		floatingButtonHelper.attachToActivity(getActivity(), ((MainActivity) getActivity()).getHistoryLayoutIfLoggedIn());
	}

	@Override
	protected void refreshData() {
		// The loop stops here while data reloads; setupBanners restarts it once new banners
		// arrive.
		if (bannerView != null) {
			bannerView.stopLoop();
		}

		int n = Integer.parseInt(fid);
		if (n > 0)
			loadRecommendList();
		else
			loadNormalList();
	}

	@Override
	protected void loadMore() {
		if (isDetachedOrNoActivity()) {
			return;
		}
		int n = Integer.parseInt(fid);
		if (n > 0)
			loadRecommendList();
		else
			loadNormalList();
	}

	private void loadNormalList() {
		if (isDetachedOrNoActivity()) {
			return;
		}
		String[] loginInfo = AppManager.getInstance().getLoginInfo();
		// An empty login array means no user is logged in.
		if (loginInfo.length == 0) {
			// 不推荐且用户未登录时不请求数据直接显示匿名界面
			contentLayout.setVisibility(View.GONE);
			rootLayout.setVisibility(View.VISIBLE);

			// Message 2 goes to the base class handler, the same one used for the load-result and
			// error messages.
			handler.sendEmptyMessage(2);
			return;
		}

		final Date startTime = new Date(System.currentTimeMillis());
		// 请求用户列表数据
		Response.Listener<ZixunClassResult> listener = new Response.Listener<ZixunClassResult>() {
			@Override
			public void onResponse(ZixunClassResult response) {
				Date endTime = new Date(System.currentTimeMillis());
				String time = String.valueOf(endTime.getTime() - startTime.getTime());
				if (isDetachedOrNoActivity()) {
					return;
				}
				if (response.getResultCode() == 200) {
					// Page 1 replaces the list and grid. Later pages only append.
					if (pageIndex == 1) {
						adapter.clearItems();
						adapter.setGridData(response.getZj());
					}

					List<ZixunClassResult.ZixunList> lists = new ArrayList<ZixunClassResult.ZixunList>();
					if (pageIndex == 1) {
						// A synthetic row with imgtype "200" is put first on page 1. onLoadResult
						// still receives only the server's count, so the synthetic row does not
						// affect paging.
						ZixunClassResult.ZixunList datas = new ZixunClassResult().new ZixunList();
						datas.setImgtype("200");
						lists.add(datas);
						lists.addAll(response.getList());
					} else
						lists.addAll(response.getList());

					adapter.addItems(lists);
					onLoadResult(response.getList().size());
				}
			}
		};
		// Failures go to the shared errorListener, and the request sends the current pageIndex and
		// pageSize.
		AppManager.getInstance().getHttpHelper().fetchZixunFollowList(loginInfo[0], DeviceHelper.getUdid(getActivity()), String.valueOf(pageIndex), String.valueOf(pageSize), listener, errorListener);
	}

	private void loadRecommendList() {
		if (isDetachedOrNoActivity()) {
			return;
		}

		// Anonymous users are allowed here and send empty strings for user id and device id.
		String value0 = "", value1 = "";
		String[] loginInfo = AppManager.getInstance().getLoginInfo();
		if (loginInfo.length != 0) {
			value0 = loginInfo[0];
			value1 = DeviceHelper.getUdid(getActivity());
		}

		final Date startTime = new Date(System.currentTimeMillis());
		Response.Listener<ZixunClassResult> listener = new Response.Listener<ZixunClassResult>() {
			@Override
			public void onResponse(ZixunClassResult response) {
				Date endTime = new Date(System.currentTimeMillis());
				String time = String.valueOf(endTime.getTime() - startTime.getTime());
				if (isDetachedOrNoActivity()) {
					return;
				}
				// A null response shows a toast and sends the same message 2 as the anonymous
				// followed tab.
				if (response == null) {
					ToastUtil.showToast(getActivity(), "没有数据返回");
					handler.sendEmptyMessage(2);
					return;
				}
				if (response.getResultCode() == 200) {
					if (pageIndex == 1) {

						// Only the first page of tab "1" is cached, under the key that initViews
						// reads back.
						if (Integer.parseInt(fid) == 1)
							prefs.writeObject2(getActivity(), "ZIXUNTUIJIAN", response);

						adapter.clearItems();
						adapter.setGridData(response.getZj());

						// Banners are rebuilt only on page 1 and only when the response has at
						// least one. An empty banner list leaves the previous banners in place.
						if (response.getBanners() != null && response.getBanners().size() > 0) {
							for (int i = 0; i < response.getBanners().size(); i++) {
								if ("1".equals(response.getBanners().get(i).getImageURL())) {
									CreateFragmentActivity.start(getActivity(), HomePageFragment.class, null);
								}
							}

							banners.clear();
							banners.addAll(response.getBanners());
							setupBanners();
						}
					}

					// 刷新时，判断是否为首页，首页在刷新时添加内置项
					List<ZixunClassResult.ZixunList> lists = new ArrayList<ZixunClassResult.ZixunList>();
					// Tab "0" gets the synthetic row first and tab "1" gets it last. Tabs 2 and
					// above, and every later page, get only the server's items.
					if (pageIndex == 1 && Integer.parseInt(fid) < 2) {
						ZixunClassResult result = new ZixunClassResult();
						ZixunClassResult.ZixunList datas = result.new ZixunList();
						datas.setImgtype("200");
						if (fid.equals("0")) {
							lists.add(datas);
							lists.addAll(response.getList());
						} else if (fid.equals("1")) {
							lists.addAll(response.getList());
							lists.add(datas);
						}
					} else
						lists.addAll(response.getList());

					adapter.addItems(lists);
					onLoadResult(response.getList().size());
				}
			}
		};
		AppManager.getInstance().getHttpHelper().fetchNewsTg93(value0, value1, String.valueOf(pageIndex), String.valueOf(pageSize), fid, listener, errorListener);
	}

	private Handler uiHandler = new Handler();

	/**
	 * 网络请求失败后的处理，统一监听处理
	 */
	protected Response.ErrorListener errorListener = new Response.ErrorListener() {
		// Turns each request failure into a message for the base class handler. An ErrorRespone
		// sends what = 1 with its code and message, and falls back to the http_error string when
		// its message is empty.
		@Override
		public void onErrorResponse(VolleyError error) {
			try {
				if (isDetachedOrNoActivity()) {
					return;
				}
				Message msg = Message.obtain();
				Bundle data = new Bundle();
				msg.what = 1;
				// Any error that is not an ErrorRespone, or one with a null result, throws here
				// and ends up in the catch block below.
				ErrorRespone r = (ErrorRespone) error;
				data.putInt("ERRORCODE", r.getResultCode());
				String string = r.getResult();
				if (!r.getResult().equals(""))
					data.putString("ERRORMESSAGE", r.getResult());
				else
					data.putString("ERRORMESSAGE", getString(R.string.http_error));
				msg.setData(data);
				handler.sendMessage(msg);
			} catch (Exception e) {
				if (isDetachedOrNoActivity()) {
					return;
				}
				// In the catch path, timeouts and lost connections send 4, and every other failure
				// sends 5.
				if (error instanceof TimeoutError) {
					handler.sendEmptyMessage(4);
				} else if (error instanceof NoConnectionError) {
					handler.sendEmptyMessage(4);
				} else {
					handler.sendEmptyMessage(5);
				}
				e.printStackTrace();
			}
		}
	};

	/**
	 * The fid parameter shadows the field, so this fetch uses the banner's tid rather than this
	 * tab's fid. The sort data from the result is passed to AudioMainFragment.
	 */
	private void openAudio(String fid) {
		Response.Listener<VideoInfosResponse> listener = new Response.Listener<VideoInfosResponse>() {
			@Override
			public void onResponse(VideoInfosResponse response) {
				if (isDetachedOrNoActivity()) {
					return;
				}
				if (response.getResultCode() == 200) {
					Bundle data = new Bundle();
					data.putSerializable("videoinfo", response.getResult().getSort());
					CreateFragmentActivity.start(getActivity(), AudioMainFragment.class, data);
				}
			}
		};
		AppManager.getInstance().getHttpHelper().fetchFidVideos(fid, listener, errorListener);
	}

	/**
	 * Fetches the item for a banner id and opens it in ZiXunActivity at position 0.
	 */
	private void openWebPage(String wxgzid) {

		Response.Listener<FaceOne> listener = new Response.Listener<FaceOne>() {
			@Override
			public void onResponse(FaceOne response) {
				if (response.getResultCode() == 200) {
					if (isDetachedOrNoActivity()) {
						return;
					}
					Intent intent = new Intent(getActivity(), ZiXunActivity.class);
					intent.putExtra("webdata", response.getResult());
					intent.putExtra("position", 0);
					getActivity().startActivity(intent);
				}
			}
		};
		AppManager.getInstance().getHttpHelper().fetchNotice1(wxgzid, listener, errorListener);
	}

	/**
	 * Opens the goods screen with the first shop entry, so a successful response must contain at
	 * least one entry.
	 */
	private void openShopGoods(String spid) {

		Response.Listener<SignResponse> listener = new Response.Listener<SignResponse>() {
			@Override
			public void onResponse(SignResponse response) {
				if (response.getResultCode() == 200) {
					if (isDetachedOrNoActivity()) {
						return;
					}
					Bundle data = new Bundle();
					data.putSerializable("SignResponse.ShopResult", response.getShop().get(0));
					CreateFragmentActivity.start(getActivity(), GoodsInfoFragment.class, data);
				}
			}
		};
		AppManager.getInstance().getHttpHelper().fetchShopTwo(spid, listener, errorListener);
	}

	/**
	 * Fetches a list for the given id and opens ZiXunFragment positioned at its first entry.
	 */
	private void openInfoList(String ztid) {

		Response.Listener<FaceOne> listener = new Response.Listener<FaceOne>() {
			@Override
			public void onResponse(FaceOne response) {
				if (response.getResultCode() == 200) {
					if (isDetachedOrNoActivity()) {
						return;
					}

					Bundle data = new Bundle();
					data.putSerializable("webdata", response.getList());
					data.putInt("position", 0);
					CreateFragmentActivity.start(getActivity(), ZiXunFragment.class, data);
				}
			}
		};
		AppManager.getInstance().getHttpHelper().fetchXtListThree(ztid, listener, errorListener);
	}

	/**
	 * Fetches video info for the given id and passes its list to SkyInfoFragment.
	 */
	private void openSkyInfo(String tpid) {

		Response.Listener<VideoInfoOne> listener = new Response.Listener<VideoInfoOne>() {
			@Override
			public void onResponse(VideoInfoOne response) {
				if (response.getResultCode() == 200) {
					if (isDetachedOrNoActivity()) {
						return;
					}
					Bundle data = new Bundle();
					data.putSerializable("videoinfo", response.getList());
					CreateFragmentActivity.start(getActivity(), SkyInfoFragment.class, data);
				}
			}
		};

		AppManager.getInstance().getHttpHelper().fetchTxListThree(tpid, listener, errorListener);
	}

	/**
	 * Each action reloads only the tab it targets. ACTION_0 and logout affect tab "0", ACTION_1
	 * affects tab "1", and all other combinations are ignored.
	 */
	private class ZixunReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (fid.equals("0") && intent.getAction().equals(RECEIVER_ACTION_0)) {
				pageIndex = 1;
				loadNormalList();
			} else if (fid.equals("1") && intent.getAction().equals(RECEIVER_ACTION_1)) {
				pageIndex = 1;
				loadRecommendList();
			} else if (intent.getAction().equals("ACTION_LONG_OUT") && Integer.parseInt(fid) == 0) {
				// After logout, loadNormalList finds no login info and keeps the anonymous layout
				// visible.
				rootLayout.setVisibility(View.VISIBLE);
				pageIndex = 1;
				loadNormalList();
			}
		}
	}

	/**
	 * Dispatches on the banner's tkey, and unknown keys do nothing. Some keys open a screen
	 * directly from the tid. Others ("ms", "song", "xt", "tx", "shop") first fetch by tid and open
	 * the screen in their response listener.
	 */
	public void onBannerClick(int position) {
		String key = banners.get(position).getTkey();
		if (key.equals("kc")) {

			VideoInfo videoInfo = new VideoInfo();
			// The course screen receives an aid made of "fid|" followed by the banner tid, plus
			// that tid as fid.
			videoInfo.setAid("fid|" + banners.get(position).getTid());
			videoInfo.setFid(banners.get(position).getTid());
			videoInfo.setName(banners.get(position).getTitle());
			Intent intent = new Intent(getActivity(), ViewPagerParallax.class);
			intent.putExtra("videoinfo", videoInfo);
			getActivity().startActivity(intent);
		} else if (key.equals("bk")) {
			String tid = banners.get(position).getTid();
			// For key "bk", the tid picks the target screen. Tid "2" does nothing.
			if (tid.equals("1")) {
				// A login_id preference of "1" counts as logged in; anything else sends the user
				// to login.
				if (prefs.getStringValue("login_id").equals("1"))
					CreateFragmentActivity.start(getActivity(), SignedFragment.class, null);
				else
					CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
			} else if (tid.equals("2")) {

			} else if (tid.equals("3")) {
				CreateFragmentActivity.start(getActivity(), InviteFragment.class, null);
			} else if (tid.equals("4")) {
				CreateFragmentActivity.start(getActivity(), JifenFragment.class, null);
			} else if (tid.equals("5")) {
				if (prefs.getStringValue("login_id").equals("1")) {
					UserInfo info = AppManager.getInstance().getUserInfo();
					String urlString = "";
					String userName = info.getUsername();
					// The true name replaces the username only when it is non-empty.
					if (!info.getTruename().equals(""))
						userName = info.getTruename();
					// The page address carries the display name, icon path and group id as query
					// values.
					urlString = "https://wapi.app.example/Webapp/Get-vip-test.html?username=" + userName + "&icon=https://wapi.app.example/zy/" + info.getIcon() + "&groupid=" + info.getGroupid();
					Bundle data = new Bundle();
					data.putSerializable("webdata", urlString);
					CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, data);
				} else
					CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
			} else if (tid.equals("6")) {
				CreateFragmentActivity.start(getActivity(), MoneyShopFragment.class, null);
			} else if (tid.equals("7")) {
				Intent intent = new Intent();
				intent.setAction("ACTION_SHEQU");
				// Tid "7" sends a broadcast instead of opening a screen directly.
				getActivity().sendBroadcast(intent);
			}
		} else if (key.equals("url")) {

			Bundle data = new Bundle();
			data.putSerializable("webdata", banners.get(position).getTid());
			CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, data);
		} else if (key.equals("ms")) {
			openWebPage(banners.get(position).getTid());
		} else if (key.equals("sort")) {
			VideoInfo videoInfo = new VideoInfo();
			videoInfo.setFid(banners.get(position).getTid());
			videoInfo.setName("课程");
			videoInfo.setClassListType("video");
			Bundle data = new Bundle();
			data.putSerializable("videoinfo", videoInfo);
			CreateFragmentActivity.start(getActivity(), ClassListFragment.class, data);
		} else if (key.equals("song")) {
			openAudio(banners.get(position).getTid());
		} else if (key.equals("ssort")) {
			VideoInfo videoInfo = new VideoInfo();
			videoInfo.setFid(banners.get(position).getTid());
			videoInfo.setName("课程");
			Bundle data = new Bundle();
			data.putSerializable("videoinfo", videoInfo);
			CreateFragmentActivity.start(getActivity(), AudioClassListFragment.class, data);
		} else if (key.equals("xt")) {
			openInfoList(banners.get(position).getTid());
		} else if (key.equals("tx")) {
			openSkyInfo(banners.get(position).getTid());
		} else if (key.equals("shop")) {
			openShopGoods(banners.get(position).getTid());
		}
	}

	public void scrollToTopAndRefresh() {
		// Nothing happens while the list is already refreshing (listView.isRefreshing()) or while it is
		// empty.
		if (listView != null && listView.isRefreshing()) {
			return;
		}

		if (adapter == null) {
			return;
		}
		if (adapter.getCount() == 0) {
			return;
		}
		listView.getRefreshableView().setSelection(0);
		// requestIdle is cleared after each run and set again only by markNeedRefresh, so repeated
		// taps scroll to the top without reloading each time.
		if (!requestIdle) {
			return;
		}
		requestIdle = false;
		// Resets to the first page so the load path clears the adapter before adding items.
		pageIndex = 1;
		stopRefreshing();
		refreshData();
	}

	/**
	 * 提交后刷新列表并打开详情页
	 * @param zt 类型
	 * @param position 列表中的位置
	 * @param zjid id
	 * @param name 名字
	 * @param logo 头像
	 * @param desc 简介
	 */
	public void submitArticle(String zt, int position, String zjid, String name, String logo, String desc){
		if (isDetachedOrNoActivity()){
			return;
		}

		// A follow request needs a logged-in user; without one the login screen opens and no
		// request is sent.
		String[] loginInfo = AppManager.getInstance().getLoginInfo();
		if (loginInfo.length == 0){
			CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
			return;
		}
		loadingView.show();
		Response.Listener<StringResult> listener = new Response.Listener<StringResult>() {
			@Override
			public void onResponse(StringResult response) {
				if (isDetachedOrNoActivity()){
					return;
				}
				ToastUtil.showToast(getActivity(), response.getResult());
				loadingView.hide();
				// On success, the adapter marks the grid cell at position, and the other tab is
				// told to reload. Follow type "1" refreshes tab "0"; follow type "0" refreshes tab
				// "1" and also reloads this fragment's followed list from page 1.
				if (response.getResultCode() == 200){
					adapter.setGridSelection(position);

					if (zt.equals("1")){
						Intent intent = new Intent();
						intent.setAction(ZixunPagersFragment.RECEIVER_ACTION_0);
						getActivity().sendBroadcast(intent);
					}else if (zt.equals("0")){
						Intent intent = new Intent();
						intent.setAction(ZixunPagersFragment.RECEIVER_ACTION_1);
						getActivity().sendBroadcast(intent);

						pageIndex = 1;
						loadNormalList();

					}


					// Opens the detail screen with the logo, name and description that were passed
					// in, sliding in from the bottom.
					Intent intent = new Intent(getActivity(), TeacherArticleDetailActivity.class);
					intent.putExtra("Detail_Icon", logo);
					intent.putExtra("Detail_Name", name);
					intent.putExtra("Detail_Introduce", desc);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
				}
			}
		};

		AppManager.getInstance().getHttpHelper().followZixun(loginInfo[0], DeviceHelper.getUdid(getActivity()), zjid, name, listener, errorListener);
	}

	public void markNeedRefresh() {
		// Allows the next scrollToTopAndRefresh call to reload.
		requestIdle = true;
	}

	/**
	 * Uses bannerView, which only exists for fid 1; every caller sits in a fid 1 path with a
	 * non-empty banner list.
	 */
	private void setupBanners() {
		bannerView.setAdapters();
		bannerView.setNesting(true, 20);
		((BannerIndicator) bannerView.getIndicator()).setCount(banners.size(), getActivity());
		bannerView.setData(banners, new BannerAdapter2<Banners>() {

			@Override
			public View createView() {
				return LayoutInflater.from(getActivity()).inflate(R.layout.item_banner, null, false);
			}

			@Override
			public void bindView(View item, int position, Banners data) {
				// Banner images are center-cropped with rounded corners of 6, and use the loading
				// and error drawables as fallbacks.
				Glide.with(getActivity()).load(data.getImageURL()).transform(new CenterCrop(Zhongyi.getInstance()), new ShapeTransformation(Zhongyi.getInstance(), 6)).placeholder(R.drawable.loading)
						.error(R.drawable.error).into((ImageView) item.findViewById(R.id.iv_banner));
			}
		});
		bannerView.setOnPageClickListener(new BannerView.OnPageClickListener() {
			@Override
			public void onPageClick(int position) {
				// The page position is passed through as an index into banners.
				onBannerClick(position);
			}

		});
		bannerView.setLoop(true);
		bannerView.startLoop();
	}
}
