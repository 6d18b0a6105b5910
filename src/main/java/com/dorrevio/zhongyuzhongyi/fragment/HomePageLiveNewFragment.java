/*
 * Builds a live-zone home page with three parts: a looping image banner sized to the screen width,
 * a category grid, and a two-column staggered list of live items. All three are filled from one
 * paged homepage request. initViews attaches the adapters and sends the first request. Pulling
 * down resets page to 1 and reloads, while pulling up fetches the next page only while hasMore is
 * true. The page and hasMore fields carry paging state between requests: page 1 replaces the
 * banners and clears the live list, later pages append, and an empty live page stops further
 * loads. Banner taps are routed by a type key to other screens, some only after a further request,
 * and the banner loop pauses and resumes with visibility and the lifecycle.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunActivity;
import com.dorrevio.zhongyuzhongyi.adapter.LiveClassAdapter;
import com.dorrevio.zhongyuzhongyi.adapter.VideoListAdapter5;
import com.dorrevio.zhongyuzhongyi.model.Banners;
import com.dorrevio.zhongyuzhongyi.model.FaceOne;
import com.dorrevio.zhongyuzhongyi.model.HomePageResponse;
import com.dorrevio.zhongyuzhongyi.model.SignResponse;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfoOne;
import com.dorrevio.zhongyuzhongyi.model.VideoInfosResponse;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ClickThrottle;
import com.dorrevio.zhongyuzhongyi.widget.GridViewForScrollView;
import com.dorrevio.zhongyuzhongyi.widget.RecyclerViewForSrollView;
import com.dorrevio.zhongyuzhongyi.widget.SpacesItemDecoration;
import com.dorrevio.zhongyuzhongyi.widget.bannerview.BannerView;
import com.dorrevio.zhongyuzhongyi.widget.bannerview.BannerAdapter2;
import com.dorrevio.zhongyuzhongyi.widget.bannerview.BannerIndicator;
import com.dorrevio.zhongyuzhongyi.widget.ShapeTransformation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomePageLiveNewFragment extends BaseFragment {

    private BannerView banner;
    /**
     * Together with aspectHeight this sets a 16:9 width-to-height ratio, used only to compute the
     * banner height in bindViews.
     */
    private int aspectWidth = 16;
    private int aspectHeight = 9;
    /**
     * Holds the banners currently shown; it is replaced only when a page-1 response carries at
     * least one banner, and onBannerClick reads it by the pager position.
     */
    private List<Banners> banners = new ArrayList<>();//banner数据
    private GridViewForScrollView gridView;
    private PullToRefreshScrollView scrollView;
    private RecyclerViewForSrollView recyclerView;
    private VideoListAdapter5 categoryAdapter;
    private LiveClassAdapter liveAdapter;
    /**
     * Number of the next page to request; it starts at 1, is reset to 1 on pull-down, and grows
     * only after a response that added live items.
     */
    private int page = 1;
    private int pageSize = 15;
    /**
     * Gates pull-up loading; it is cleared when a page adds no live items and set again only when
     * a page-1 response arrives.
     */
    private boolean hasMore = true;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homepage_live_new;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.living_zone);
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.live_scrollView);
        banner = (BannerView) view.findViewById(R.id.id_banner);
        gridView = (GridViewForScrollView) view.findViewById(R.id.live_gridView);
        recyclerView = (RecyclerViewForSrollView) view.findViewById(R.id.live_recyclerView);
        //设置轮播图控件的尺寸
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        // Usable width is the screen width minus 30dp. For example, with a 1080 px screen and a
        // density of 3, 30dp is 90 px, so the width is 990.
        int deviationWidth = DeviceHelper.getScreenWidth(getActivity()) - DeviceHelper.dpToPxIfActive(getActivity(), 30.0F);
        // Integer division happens before the multiply: 990 / 16 = 61, and 61 * 9 = 549 px. The
        // height can therefore come out a few pixels short of an exact 16:9.
        layoutParams.height = (deviationWidth / aspectWidth) * aspectHeight;
        banner.setLayoutParams(layoutParams);

        //设置轮播图指示器
        banner.setIndicator(new BannerIndicator());

        // Two vertical columns; the later setReverseLayout and setOrientation calls only restate
        // these constructor values.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(DeviceHelper.dpToPxIfActive(getActivity(),5.0F));
        recyclerView.addItemDecoration(itemDecoration);
        gridLayoutManager.setReverseLayout(false);
        gridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the list moves with the outer pull-to-refresh scroll view
        // instead of scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initViews() {
        categoryAdapter = new VideoListAdapter5(getActivity());
        gridView.setAdapter(categoryAdapter);

        liveAdapter = new LiveClassAdapter(getActivity());
        recyclerView.setAdapter(liveAdapter);
        // The first load runs with page still 1, so it fills banners, grid and live list from
        // scratch.
        loadHomePage();
    }

    @Override
    protected void initData() {
        // 下拉刷新
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (hasMore){
                    loadHomePage();
                }else {
                    // When nothing more is left, the refresh indicator is closed and the toast is
                    // shown after 500 ms on a Handler bound to the calling thread's looper,
                    // instead of sending a request.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.onRefreshComplete();
                            ToastUtil.showToast(getActivity(),"暂无更多");
                        }
                    }, 500);
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // hasMore is not reset here; it becomes true again only when the page-1 response
                // is handled.
                page = 1;
                loadHomePage();
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    /*
    * 获取首页数据
    * */
    private void loadHomePage() {
        Response.Listener<HomePageResponse> listener = new Response.Listener<HomePageResponse>() {
            @Override
            public void onResponse(HomePageResponse response) {
                // Drops the response if the fragment is no longer usable, so no views or adapters
                // are touched after it is gone.
                if (isInvalid()) return;
                if (response.getResultCode() == 200) {
                    // page is read when the response arrives, not when the request was made, so a
                    // page-1 response is handled as a full reset.
                    if (page == 1) {
                        hasMore = true;
                        //设置轮播图
                        if (response.getBanners().size() > 0) {
                            banners.clear();
                            banners.addAll(response.getBanners());
                            setupBanners();
                        }
                        liveAdapter.clear();
                    }

                    // The category grid is rebuilt on every successful page, not only page 1, and
                    // is left unchanged when the list is empty.
                    if (response.getVideo().getVideoInfos().size() > 0) {
                        // With more than 10 categories, only the first 9 are shown plus a local
                        // "all categories" tile, and the full list is also given to the adapter.
                        // For example, 14 categories gives 10 cells. With exactly 10, all 10 are
                        // shown directly.
                        if (response.getVideo().getVideoInfos().size() > 10) {
                            List<VideoInfo> videoInfosOne = new ArrayList<>();
                            for (int i = 0; i < 9; i++) {
                                videoInfosOne.add(response.getVideo().getVideoInfos().get(i));
                            }
                            VideoInfo videoInfo = new VideoInfo();
                            videoInfo.setName(getString(R.string.all_category));
                            videoInfo.setLacalUrl(R.drawable.more);
                            videoInfosOne.add(videoInfo);
                            categoryAdapter.setVideoLists(videoInfosOne, response.getVideo().getVideoInfos());
                        } else {
                            categoryAdapter.setVideos(response.getVideo().getVideoInfos());
                        }
                    }
                    // The return value of addItems decides paging: a positive result moves page
                    // forward, and anything else ends loading and shows the no-more toast.
                    if (liveAdapter.addItems(response.getLive().getLiveInfos()) > 0) {
                        page ++;

                    } else {
                        hasMore = false;
                        ToastUtil.showToast(getActivity(), "暂无更多");
                    }
                    // Closes the pull indicator for both the pull-down and pull-up paths once a
                    // 200 response has been handled.
                    scrollView.onRefreshComplete();
                }
            }
        };
        // page and pageSize are sent as strings. The listener above handles success, and the
        // shared errorListener handles failures.
        AppManager.getInstance().getHttpHelper().fetchHomepageLive(String.valueOf(page),String.valueOf(pageSize), listener, errorListener);
    }

    /*
    * 初始化轮播图
    * */
    private void setupBanners() {
        // Prepares the banner and sets the indicator dot count from the banners list just filled
        // by loadHomePage.
        banner.setAdapters();
        banner.setNesting(true, 20);
        ((BannerIndicator) banner.getIndicator()).setCount(banners.size(), getActivity());
        banner.setData(banners, new BannerAdapter2<Banners>() {

            @Override
            public View createView() {
                // Inflated without a parent; each banner page view is made through this callback.
                return LayoutInflater.from(getActivity()).inflate(R.layout.item_banner, null, false);
            }

            @Override
            public void bindView(View view, int position, Banners item) {
                ImageView imageView = view.findViewById(R.id.iv_banner);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The image is center-cropped and then passed through ShapeTransformation. Both
                // transforms use the application instance from Zhongyi rather than the activity.
                Glide.with(getActivity()).load(item.getImageURL()).transform(new CenterCrop(Zhongyi.getInstance()), new ShapeTransformation(Zhongyi.getInstance(), 6)).into((ImageView) view.findViewById(R.id.iv_banner));
            }
        });
        banner.setOnPageClickListener(new BannerView.OnPageClickListener() {
            @Override
            public void onPageClick(int position) {
                // Taps are ignored when the fragment is no longer usable or when ClickThrottle
                // reports a fast repeat click.
                if (isInvalid()){
                    return;
                }
                if (ClickThrottle.isFastClick()){
                    return;
                }
                onBannerClick(position);
            }
        });
        // Looping is turned on and started on each setup, so a fresh page-1 banner list restarts
        // the loop.
        banner.setLoop(true);
        banner.startLoop();
    }

    @Override
    public void onRequestFailed() {
        super.onRequestFailed();
        // Closes the pull indicator when a request fails, so the scroll view does not stay in its
        // refreshing state.
        scrollView.onRefreshComplete();
    }

    //轮播图点击事件
    public void onBannerClick(int position) {
        // The banner's tkey picks the action and its tid supplies the argument: kc opens course
        // detail, bk opens an app feature chosen by a numeric code, url opens tid as a web page,
        // ms, song, xt, tx and shop first fetch data, and ssort opens a class list. Any other key
        // does nothing.
        String mkey = banners.get(position).getTkey();
        if (mkey.equals("kc")){
            //课程详情
            VideoInfo videoInfo = new VideoInfo();
            // The aid is the tid prefixed with "fid|"; for example, tid "12" gives aid "fid|12",
            // and the same tid is also used as the fid.
            videoInfo.setAid("fid|"+banners.get(position).getTid());
            videoInfo.setFid(banners.get(position).getTid());
            videoInfo.setName(banners.get(position).getTitle());
            Intent intent = new Intent(getActivity(), ViewPagerParallax.class);
            intent.putExtra("videoinfo", videoInfo);
            getActivity().startActivity(intent);
        } else if (mkey.equals("bk")) { // 1：签到 3：邀请  4：积分 5：vip 6：积分商城 7：社区
            String key = banners.get(position).getTid();
            if (key.equals("1")) {
                // A login_id preference equal to "1" is treated as logged in; otherwise the login
                // screen opens instead of the sign-in page.
                if (prefs.getStringValue("login_id").equals("1")) {
                    //已登录
                    CreateFragmentActivity.start(getActivity(), SignedFragment.class, null);
                } else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }
            } else if (key.equals("2")) {
                //不处理
            } else if (key.equals("3")) {
                CreateFragmentActivity.start(getActivity(), InviteFragment.class,null);
            } else if (key.equals("4")) {
                CreateFragmentActivity.start(getActivity(), JifenFragment.class,null);
            } else if (key.equals("5")) {
                // The same login check as code 1. When logged in, a web page URL is built from the
                // stored user info: the true name is used if it is non-empty, otherwise the
                // username, followed by the icon path and group id.
                if (prefs.getStringValue("login_id").equals("1")){
                    UserInfo userInfo = AppManager.getInstance().getUserInfo();
                    Bundle bundle = new Bundle();
                    String username = userInfo.getUsername();
                    bundle.putSerializable("webdata", "https://app.example/Webapp/Get-vip-test.html?username=" + (!userInfo.getTruename().equals("") ? userInfo.getTruename() : username) + "&icon=https://app.example/zy/" + userInfo.getIcon() + "&groupid=" + userInfo.getGroupid() +"");
                    CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class,bundle);
                } else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class,null);
                }
            } else if (key.equals("6")) {
                //积分商城
                CreateFragmentActivity.start(getActivity(), MoneyShopFragment.class, null);
            } else if (key.equals("7")) {
                //通知切换到社区页并关闭当前页
                Intent intent = new Intent();
                // The broadcast is sent before the host activity is finished, so that receivers
                // get it while this screen is still open.
                intent.setAction("ACTION_SHEQU");
                getActivity().sendBroadcast(intent);
                getActivity().finish();
            }
        } else if (mkey.equals("url")){
            Bundle bundle = new Bundle();
            // For url banners the tid itself is the web address passed to the web fragment.
            bundle.putSerializable("webdata", banners.get(position).getTid());
            CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, bundle);
        } else if (mkey.equals("ms")){
            openNewsDetail(banners.get(position).getTid());
        } else if (mkey.equals("song")){
            openAudioList(banners.get(position).getTid());
       }else if (mkey.equals("ssort")){
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setFid(banners.get(position).getTid());
            // The class list opens with a fixed title and only the tid as its fid, with no request
            // made first.
            videoInfo.setName("课程");
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoinfo", videoInfo);
            CreateFragmentActivity.start(getActivity(), AudioClassListFragment.class, bundle);
        } else if (mkey.equals("xt")){
            openArticleList(banners.get(position).getTid());
        } else if (mkey.equals("tx")){
            openSkyInfo(banners.get(position).getTid());
        } else if (mkey.equals("shop")){
            openGoodsDetail(banners.get(position).getTid());
        }


    }
    /*
   * 打开天象界面
   * */
    private void openSkyInfo(String fid) {
        // Requests the item by fid and, on code 200, passes the returned list to SkyInfoFragment;
        // other result codes do nothing.
        Response.Listener<VideoInfoOne> listener = new Response.Listener<VideoInfoOne>() {
            @Override
            public void onResponse(VideoInfoOne response) {
                if (response.getResultCode() == 200) {
                    if (isInvalid()) return;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoinfo", response.getList());
                    CreateFragmentActivity.start(getActivity(), SkyInfoFragment.class, bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchTxListThree(fid, listener, errorListener);
    }

    /*
       * 打开商品详情
       * */
    private void openGoodsDetail(String sid) {
        Response.Listener<SignResponse> listener = new Response.Listener<SignResponse>() {
            @Override
            public void onResponse(SignResponse response) {
                if (response.getResultCode() == 200) {
                    if (isInvalid()) return;
                    Bundle bundle = new Bundle();
                    // Only the first shop entry is passed, cast to Serializable, to the goods
                    // detail screen.
                    bundle.putSerializable("SignResponse.ShopResult", (Serializable) response.getShop().get(0));
                    CreateFragmentActivity.start(getActivity(), GoodsInfoFragment.class, bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchShopTwo(sid, listener, errorListener);
    }

    /*
     * 打开新闻列表
     * */
    private void openArticleList(String fid) {
        Response.Listener<FaceOne> listener = new Response.Listener<FaceOne>() {
            @Override
            public void onResponse(FaceOne response) {
                if (response.getResultCode() == 200) {
                    if (isInvalid()) return;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("webdata", response.getList());
                    // The article list opens at position 0 of the returned list.
                    bundle.putInt("position",0);
                    CreateFragmentActivity.start(getActivity(), ZiXunFragment.class, bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchXtListThree(fid, listener, errorListener);
    }

    /*
      * 打开新闻详情
      * */
    private void openNewsDetail(String eid) {
        Response.Listener<FaceOne> listener = new Response.Listener<FaceOne>() {
            @Override
            public void onResponse(FaceOne response) {
                if (response.getResultCode() == 200) {
                    if (isInvalid()) return;
                    Intent intent = new Intent(getActivity(), ZiXunActivity.class);
                    // The news result is handed to ZiXunActivity, which opens at position 0.
                    intent.putExtra("webdata", response.getResult());
                    intent.putExtra("position", 0);
                    getActivity().startActivity(intent);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchNotice1(eid, listener, errorListener);
    }
    /*
       * 打开课程详情
       * */
    private void openAudioList(String sid) {
        Response.Listener<VideoInfosResponse> listener = new Response.Listener<VideoInfosResponse>() {
            @Override
            public void onResponse(VideoInfosResponse response) {
                // Unlike the other open methods, the validity check runs before the result code;
                // either way the fragment is never used after it has become invalid.
                if (isInvalid()) return;
                if (response.getResultCode() == 200) {
                    Bundle bundle = new Bundle();
                    // Only the sort part of the result is passed on to the audio main screen.
                    bundle.putSerializable("videoinfo", response.getResult().getSort());
                    CreateFragmentActivity.start(getActivity(), AudioMainFragment.class, bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchFidVideos(sid, listener, errorListener);
    }

    /*
    * 恢复轮播图
    * */
    public void resumeBanner() {
        // banner is null until bindViews runs, so lifecycle calls that arrive earlier do nothing.
        if (banner != null) {
            banner.startLoop();
        }
    }

    /*
    * 暂停轮播图
    * */
    public void pauseBanner() {
        if (banner != null) {
            banner.stopLoop();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the host activity with the app's activity manager each time this fragment is
        // created.
        AppManager.getInstance().getActivityManager().addActivity(getActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Handles show and hide from fragment transactions, which do not trigger onPause or
        // onResume, so the loop also stops while the fragment is hidden.
        if (hidden) {
            pauseBanner();
        } else {
            resumeBanner();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner loop while the fragment is paused; onResume starts it again.
        pauseBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeBanner();
    }
}
