/*
 * Shows the audio home page: a looping banner carousel, a category grid and a two-column staggered
 * list of audio packages, all filled from one paged "song" request. loadSongList sends the current
 * page, and its listener does different work by page. On page 1 it resets state, replaces the
 * banners and rebuilds the carousel. On every successful page it fills the category grid and
 * appends list items, advancing page while items keep arriving. Pull-down restarts from page 1 and
 * pull-up fetches the next page. Banner taps are gated by login and a cached course-permission
 * flag, then routed by tkey and tid to screens or to server lookups that open a page once the
 * answer is 200.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.activity.BianqueShopActivity;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.GoodsDetailActivity;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunActivity;
import com.dorrevio.zhongyuzhongyi.adapter.AudioClassAdapter;
import com.dorrevio.zhongyuzhongyi.adapter.TeacherAdapter;
import com.dorrevio.zhongyuzhongyi.model.Banners;
import com.dorrevio.zhongyuzhongyi.model.FaceOne;
import com.dorrevio.zhongyuzhongyi.model.FaceResponse;
import com.dorrevio.zhongyuzhongyi.model.KcResponse;
import com.dorrevio.zhongyuzhongyi.model.SignResponse;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfoOne;
import com.dorrevio.zhongyuzhongyi.model.VideoInfosResponse;
import com.dorrevio.zhongyuzhongyi.model.VideoListResponse;
import com.dorrevio.zhongyuzhongyi.util.ClickThrottle;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.GridViewForScrollView;
import com.dorrevio.zhongyuzhongyi.widget.RecyclerViewForSrollView;
import com.dorrevio.zhongyuzhongyi.widget.ShapeTransformation;
import com.dorrevio.zhongyuzhongyi.widget.SpacesItemDecoration;
import com.dorrevio.zhongyuzhongyi.widget.bannerview.BannerAdapter2;
import com.dorrevio.zhongyuzhongyi.widget.bannerview.BannerIndicator;
import com.dorrevio.zhongyuzhongyi.widget.bannerview.BannerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页-音频
 */

public class HomePageAudioFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Width and height parts of the banner aspect ratio, used in bindViews to derive the banner
     * height from the screen width.
     */
    private int ratioWidth = 16, ratioHeight = 9; //首页Banner尺寸比例
    private BannerView bannerView;
    /**
     * Banners from the latest first-page response that carried any; the page-click handler and
     * onBannerClick index into this list by carousel position, so it must stay in step with what
     * setupBanner bound.
     */
    private List<Banners> banners = new ArrayList<>();
    private ImageView backButton4;
    private LinearLayout searchLayout;//搜索栏
    private FontTextView searchContentView, searchButton;
    private PullToRefreshScrollView scrollView;
    private GridViewForScrollView gridView; //分类
    private RecyclerViewForSrollView recyclerView; //音频包
    private TeacherAdapter sortAdapter;
    private AudioClassAdapter audioAdapter;
    /**
     * Next page to request, counted from 1; reset to 1 by pull-down and advanced only when a
     * response adds at least one list item.
     */
    private int page = 1;
    /**
     * Sent as the page-size string with every list request.
     */
    private int pageSize = 15;
    /**
     * Cleared when a page adds no list items and set again by any successful first-page response;
     * while false, pull-up sends no request and only ends the refresh with a toast.
     */
    private boolean hasMore = true;
    @Override
    protected void initData() {
        // The back icon, the whole search bar and the search button all route to onClick.
        backButton4.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 加载下一页
                if (hasMore) {
                    loadSongList();
                } else {
                    // With nothing more to load no request is sent, so nothing else will end the
                    // pull-up; the refresh is completed here after a 500 ms delay, together with
                    // the "暂无更多" toast.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.onRefreshComplete();
                            ToastUtil.showToast(getActivity(), "暂无更多");
                        }
                    }, 500);
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 从第一页重新加载
                page = 1;
                // Page is reset before the request so the response takes the page-1 path, which
                // reloads banners and clears the list before appending.
                loadSongList();
            }
        });
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View root) {
        backButton4 = (ImageView) root.findViewById(R.id.audio_back);
        searchLayout = (LinearLayout) root.findViewById(R.id.ll_search);
        searchContentView = (FontTextView) root.findViewById(R.id.audio_search_content);
        searchButton = (FontTextView) root.findViewById(R.id.audio_search);
        scrollView = (PullToRefreshScrollView) root.findViewById(R.id.audio_scrollView);
        bannerView = (BannerView) root.findViewById(R.id.id_banner);
        gridView = (GridViewForScrollView) root.findViewById(R.id.audio_gridView);
        recyclerView = (RecyclerViewForSrollView) root.findViewById(R.id.audio_recyclerView);

        ViewGroup.LayoutParams lp = bannerView.getLayoutParams();
        // Keeps the 16:9 ratio over the screen width minus the converted 30dp margin; integer
        // division runs before the multiply, so a width of 1080 with a 90 px margin gives 990 / 16
        // = 61, then 61 * 9 = 549 px rather than 556.
        lp.height = (DeviceHelper.getScreenWidth(getActivity()) - DeviceHelper.dpToPxIfActive(getActivity(), 30)) / ratioWidth * ratioHeight;
        bannerView.setLayoutParams(lp);
        bannerView.setIndicator(new BannerIndicator());

        // Two vertical staggered columns with 5dp spacing; nested scrolling is turned off so the
        // list does not scroll on its own inside the outer pull-to-refresh scroll view.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        SpacesItemDecoration decoration = new SpacesItemDecoration(DeviceHelper.dpToPxIfActive(getActivity(), 5));
        recyclerView.addItemDecoration(decoration);
        staggeredGridLayoutManager.setReverseLayout(false);
        staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initViews() {
        // Both adapters are created before the first request is sent, because its response handler
        // writes into both of them.
        sortAdapter = new TeacherAdapter(getActivity());
        gridView.setAdapter(sortAdapter);
        audioAdapter = new AudioClassAdapter(getActivity());
        recyclerView.setAdapter(audioAdapter);

        // First load; page is still 1 here, so the response also sets up the banner carousel.
        loadSongList();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homepage_audio;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
        if (hide) pauseBanner();
        else resumeBanner();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeBanner();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().getActivityManager().addActivity(getActivity());
        disableToolbar();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once the fragment is invalid, and rapid repeated taps are dropped by
        // ClickThrottle.
        if (isInvalid()) return;
        if (ClickThrottle.isFastClick()) return;
        switch (v.getId()) {
            case R.id.audio_back:
                getActivity().finish();
                break;
            // Both the search bar and its button open the audio search screen.
            case R.id.ll_search:
            case R.id.audio_search:
                CreateFragmentActivity.start(getActivity(),AudioSearchFragment.class,null);
                break;
            default:
                break;
        }
    }

    /**
     * The null check lets this be called before bindViews has assigned the banner view.
     */
    public void pauseBanner() {
        if (bannerView != null) bannerView.stopLoop();
    }

    public void resumeBanner() {
        if (bannerView != null) bannerView.startLoop();
    }

    private void loadSongList() {
        // Only a 200 result changes state. The page-1 branch sets hasMore again, replaces banners
        // only when the response has some, and clears the list before the new items are appended.
        Response.Listener<VideoListResponse> listener = new Response.Listener<VideoListResponse>() {
            @Override
            public void onResponse(VideoListResponse response) {
                // Responses arriving after the fragment became invalid are dropped before any view
                // is touched.
                if (isInvalid()) return;
                if (response.getResultCode() == 200) {
                    if (page == 1) {
                        hasMore = true;
                        // An empty banner list on page 1 leaves the previous banners and carousel
                        // as they are.
                        if (response.getBanners().size() > 0) {
                            banners.clear();
                            banners.addAll(response.getBanners());
                            setupBanner();
                        }
                        audioAdapter.clear();
                    }

                    // Categories are refreshed on every successful page, not only page 1, whenever
                    // the response has any.
                    if (response.getSort().size() > 0) {
                        // 分类超过10个时只显示前9个，再加一个"全部分类"入口
                        if (response.getSort().size() > 10) {
                            // For example, 14 categories become 9 real tiles plus one "all
                            // categories" tile with a local drawable, while the full list of 14 is
                            // also handed to the adapter. A list of exactly 10 is shown as it is.
                            List<VideoInfo> videos = new ArrayList<>();
                            for (int i = 0; i < 9; i++)
                                videos.add(response.getSort().get(i));
                            VideoInfo video = new VideoInfo();
                            video.setName(getString(R.string.all_category));
                            video.setLacalUrl(R.drawable.more);
                            videos.add(video);
                            sortAdapter.setItemsAndMore(videos, response.getSort());
                        } else {
                            sortAdapter.setItems(response.getSort());
                        }
                    }

                    // addItems returns how many items it appended. Any positive count advances
                    // page; zero marks the end and stops later pull-up requests.
                    if (audioAdapter.addItems(response.getList()) > 0)
                        page++;
                    else {
                        hasMore = false;
                        ToastUtil.showToast(getActivity(), "暂无更多");
                    }
                }
                // This ends the refresh animation whatever the result code.
                scrollView.onRefreshComplete();
            }
        };
        // The type is fixed to "song", and page and pageSize are sent as strings; failures go to
        // errorListener7.
        AppManager.getInstance().getHttpHelper().fetchHomepageMore("song", String.valueOf(page), String.valueOf(pageSize), listener, errorListener7);
    }

    /**
     * Shared error listener for every request this fragment sends; its body does nothing with the
     * error.
     */
    protected Response.ErrorListener errorListener7 = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
        }
    };

    @Override
    public void onRequestFailed() {
        super.onRequestFailed();
        scrollView.onRefreshComplete();
    }

    private void setupBanner() {
        // Runs again on each first-page response with banners, so the adapters, indicator count,
        // data and click listener are rebound each time to the current banners list.
        bannerView.setAdapters();
        bannerView.setNesting(true, 20);
        BannerIndicator indicator = (BannerIndicator) bannerView.getIndicator();
        // The indicator count is set from banners.size() so its dots match the number of pages.
        indicator.setCount(banners.size(),getActivity());
        bannerView.setData(banners, new BannerAdapter2<Banners>() {
            @Override
            public View createView() {
                return LayoutInflater.from(getActivity()).inflate(R.layout.item_banner, null, false);
            }

            @Override
            public void bindView(View view, int position, Banners data) {
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_banner);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                CenterCrop crop = new CenterCrop(Zhongyi.getInstance());
                ShapeTransformation 圆角 = new ShapeTransformation(Zhongyi.getInstance(),6);
                Glide.with(getActivity()).load(data.getImageURL()).transform(crop,圆角).into((ImageView) view.findViewById(R.id.iv_banner));
            }
        });
        bannerView.setOnPageClickListener(new BannerView.OnPageClickListener() {
            @Override
            public void onPageClick(int pos) {
                if (isInvalid()) return;
                if (ClickThrottle.isFastClick()) return;
                // A non-empty login info array counts as logged in; otherwise the login screen
                // opens instead.
                String[] info = AppManager.getInstance().getLoginInfo();
                if (info.length > 0) {
                    // 已有课程权限则直接跳转，否则先向服务器确认
                    boolean isKC = AppManager.getInstance().getPreferences().getBooleanOrDefault("ke_cheng", false);
                    if (isKC) onBannerClick(pos);
                    else {
                        // On a 200 result the flag is stored as true and the banner opens. Any
                        // other result opens a product-introduction page in ZiXunActivity, using
                        // the returned bmURL as surl. Its url is the returned kcURL, or a fixed
                        // fallback page when that is empty.
                        Response.Listener<KcResponse> listener = new Response.Listener<KcResponse>() {
                            @Override
                            public void onResponse(KcResponse response) {
                                if (isInvalid()) return;
                                if (response.getResultCode() == 200) {
                                    AppManager.getInstance().getPreferences().putBoolean("ke_cheng",true);
                                    onBannerClick(pos);
                                } else {
                                    FaceResponse.Face face = new FaceResponse.Face();
                                    face.setSurl(response.getBmURL());
                                    String shopurl = response.getKcURL();
                                    if (TextUtils.isEmpty(shopurl))
                                        face.setUrl("https://app-server.example/app/zhongzhuanye/index.html");
                                    else face.setUrl(shopurl);
                                    face.setTitle("产品介绍");

                                    Intent intent = new Intent(getActivity(),ZiXunActivity.class);
                                    intent.putExtra("webdata",face);
                                    intent.putExtra("position",0);
                                    intent.putExtra("back_to_list",false);
                                    getActivity().startActivity(intent);
                                }
                            }
                        };
                        // The check sends the first login info entry and the tapped banner's tid.
                        AppManager.getInstance().getHttpHelper().fetchKc(info[0],banners.get(pos).getTid(),listener,errorListener7);
                    }
                } else {
                    CreateFragmentActivity.start(getActivity(),LoginPinFragment.class,null);
                }
            }
        });
        // Looping starts only after data and listeners are in place.
        bannerView.setLoop(true);
        bannerView.startLoop();
    }

    public void onBannerClick(int pos) {
        // Routes by the banner's tkey. Its tid carries a target id, a web address or, for "bk", a
        // numbered built-in destination. Unlisted tkeys and bk numbers open nothing.
        String tkey = banners.get(pos).getTkey();
        if (tkey.equals("kc")) {
            VideoInfo video = new VideoInfo();
            // A "kc" banner opens the parallax course page with fid set to tid and aid built as
            // "fid|" plus tid, so tid 42 gives aid "fid|42".
            video.setAid("fid|" + banners.get(pos).getTid());
            video.setFid(banners.get(pos).getTid());
            video.setName(banners.get(pos).getTitle());
            Intent intent = new Intent(getActivity(), ViewPagerParallax.class);
            intent.putExtra("videoinfo", video);
            getActivity().startActivity(intent);
        }else

        if (tkey.equals("bk")) {
            String tid = banners.get(pos).getTid();
            if (tid.equals("1")) { //签到
                // A stored login_id of "1" is treated as signed in; anything else sends the user
                // to the login screen first.
                if(prefs.getStringValue("login_id").equals("1")) {
                    CreateFragmentActivity.start(getActivity(), SignedFragment.class, null);
                } else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }
            } else if (tid.equals("2")) { //无跳转

            } else if (tid.equals("3")) {//分享好友
                CreateFragmentActivity.start(getActivity(), InviteFragment.class, null);

            } else if (tid.equals("4")) {//积分商城
                CreateFragmentActivity.start(getActivity(), JifenFragment.class, null);

            } else if (tid.equals("5")) {
                if(prefs.getStringValue("login_id").equals("1")) {
                    UserInfo userInfo = AppManager.getInstance().getUserInfo();
                    Bundle bundle = new Bundle();
                    String username = userInfo.getUsername();
                    // The display name falls back to the username when the true name is empty. The
                    // name, icon address and groupid are then appended to the page URL as query
                    // parameters.
                    String name = userInfo.getTruename().equals("") ? username : userInfo.getTruename();
                    String icon = "https://app-server.example/zy/"+userInfo.getIcon();

                    String s = "https://app-server.example/Webapp/Get-vip-test.html?username="
                            +name+"&icon="+icon+"&groupid="+userInfo.getGroupid();
                    bundle.putSerializable("webdata", s);
                    CreateFragmentActivity.start(getActivity(),ZiXunInforFragment.class,bundle);

                } else {
                    CreateFragmentActivity.start(getActivity(),LoginPinFragment.class,null);
                }

            }else if (tid.equals("6")) {
                startActivity(new Intent(getContext(), BianqueShopActivity.class));

            }else if (tid.equals("7")) {
                // Broadcasts ACTION_SHEQU and then finishes the hosting activity.
                Intent s = new Intent();
                s.setAction("ACTION_SHEQU");
                getActivity().sendBroadcast(s);
                getActivity().finish();

            }else if (tid.equals("8")) {
                CreateFragmentActivity.start(getActivity(), FangHomePageFragment.class, null);
            }else if (tid.equals("9")) {
                // Starts MainActivity explicitly, with the ACTION_TWO_STUDY_CENTER action set on
                // the intent.
                Intent s = new Intent();
                s.setAction("ACTION_TWO_STUDY_CENTER");
                s.setClass(getContext(), MainActivity.class);
                startActivity(s);
            }

        } else if (tkey.equals("url")) {
            Bundle bundle = new Bundle();
            // For "url" the tid itself is the web address passed on as webdata.
            bundle.putSerializable("webdata", banners.get(pos).getTid());
            CreateFragmentActivity.start(getActivity(),ZiXunInforFragment.class,bundle);

        } else if (tkey.equals("ms")) {
            // For "ms", "song", "xt" and "tx" the tid is first looked up on the server, and the
            // page opens only when the answer arrives with result code 200.
            openInfoPage(banners.get(pos).getTid());

        } else if (tkey.equals("song")) {
            openAudioSort(banners.get(pos).getTid());

        } else if (tkey.equals("ssort")) {
            // "ssort" opens the course list directly, with a VideoInfo carrying tid as fid and a
            // fixed title.
            VideoInfo video = new VideoInfo();
            video.setFid(banners.get(pos).getTid());
            video.setName("课程");
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoinfo",video);
            CreateFragmentActivity.start(getActivity(),AudioClassListFragment.class,bundle);

        } else if (tkey.equals("xt")) {
            openZixunFragment(banners.get(pos).getTid());

        } else if (tkey.equals("tx")) {
            openSkyInfo(banners.get(pos).getTid());

        } else if (tkey.equals("shop")) {
            GoodsDetailActivity.startById(getActivity(),banners.get(pos).getTid());
        }
    }

    private void openAudioSort(String id) {
        // Sends the sort from the response to AudioMainFragment under "videoinfo"; a non-200
        // result opens nothing.
        Response.Listener<VideoInfosResponse> listener = new Response.Listener<VideoInfosResponse>() {
            @Override
            public void onResponse(VideoInfosResponse response) {
                if (isInvalid()) return;
                if (response.getResultCode() == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoinfo", response.getResult().getSort());
                    CreateFragmentActivity.start(getActivity(),AudioMainFragment.class,bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchFidVideos(id, listener, errorListener7);
    }

    private void openInfoPage(String id) {
        // Opens ZiXunActivity at position 0, with the notice result as its web data.
        Response.Listener<FaceOne> listener = new Response.Listener<FaceOne>() {
            @Override
            public void onResponse(FaceOne response) {
                if (response.getResultCode() == 200) {
                    if (isInvalid()) return;
                    Intent intent = new Intent(getActivity(),ZiXunActivity.class);
                    intent.putExtra("webdata",response.getResult());
                    intent.putExtra("position",0);
                    getActivity().startActivity(intent);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchNotice1(id, listener, errorListener7);
    }

    private void openGoodsInfo(String id) {
        // Passes the first shop entry of the response to GoodsInfoFragment.
        Response.Listener<SignResponse> listener = new Response.Listener<SignResponse>() {
            @Override
            public void onResponse(SignResponse response) {
                if (response.getResultCode() == 200) {
                    if (isInvalid()) return;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SignResponse.ShopResult", (Serializable) response.getShop().get(0));
                    CreateFragmentActivity.start(getActivity(), GoodsInfoFragment.class, bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchShopTwo(id, listener, errorListener7);
    }

    private void openSkyInfo(String id) {
        // Passes the returned list as "videoinfo" to SkyInfoFragment.
        Response.Listener<VideoInfoOne> listener = new Response.Listener<VideoInfoOne>() {
            @Override
            public void onResponse(VideoInfoOne response) {
                if (response.getResultCode() == 200) {
                    if (isInvalid()) return;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoinfo", response.getList());
                    CreateFragmentActivity.start(getActivity(),SkyInfoFragment.class,bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchTxListThree(id, listener, errorListener7);
    }

    private void openZixunFragment(String id) {
        // Passes the returned list as "webdata", with position 0, to ZiXunFragment.
        Response.Listener<FaceOne> listener = new Response.Listener<FaceOne>() {
            @Override
            public void onResponse(FaceOne response) {
                if (response.getResultCode() == 200) {
                    if (isInvalid()) return;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("webdata", response.getList());
                    bundle.putInt("position", 0);
                    CreateFragmentActivity.start(getActivity(), ZiXunFragment.class, bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchXtListThree(id, listener, errorListener7);
    }
}
