/*
 * Shows a paged two-column grid of items from the server, with a banner image above it and a city
 * filter that swaps the banner area for removable province and city tags. Each load picks one of
 * two loaders: the unfiltered loadVideoList or the city-keyed loadFilteredList. The choice depends
 * every time on whether posterLayout is visible, so that visibility works as the filter-mode flag.
 * When pageIndex is 1, a response clears the adapter before adding items; any other page appends.
 * The isLoading flag, set by tryBeginLoading and cleared by list responses and onRefreshFinished,
 * stops scroll-to-bottom and footer taps from starting overlapping requests, while onBannerClick
 * routes banner taps to other screens, some only after a further request.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.android.flexbox.FlexboxLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.RefreshScrollView;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.GoodsDetailActivity;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunActivity;
import com.dorrevio.zhongyuzhongyi.adapter.PrivateSchoolAdapter;
import com.dorrevio.zhongyuzhongyi.model.Banners;
import com.dorrevio.zhongyuzhongyi.model.FaceOne;
import com.dorrevio.zhongyuzhongyi.model.SignResponse;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfoOne;
import com.dorrevio.zhongyuzhongyi.model.VideoInfosResponse;
import com.dorrevio.zhongyuzhongyi.model.VideoListResponse;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.RecyclerViewForSrollView;
import com.dorrevio.zhongyuzhongyi.widget.SpacesItemDecoration;
import com.dorrevio.zhongyuzhongyi.widget.citypicker.CityConfig;
import com.dorrevio.zhongyuzhongyi.widget.citypicker.CityPicker;
import com.dorrevio.zhongyuzhongyi.widget.citypicker.bean.CityBean;
import com.dorrevio.zhongyuzhongyi.widget.citypicker.bean.DistrictBean;
import com.dorrevio.zhongyuzhongyi.widget.citypicker.bean.ProvinceBean;
import com.dorrevio.zhongyuzhongyi.widget.citypicker.OnCityPickListener;
import com.dorrevio.zhongyuzhongyi.widget.ShapeTransformation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * pageIndex, pageSize, scrollView, context, prefs and errorListener are not declared here, so they
 * come from the superclass chain; this class overrides its refresh and load-more hooks and listens
 * for clicks on the banner and the city selector.
 */
public class PrivateSchoolFragment extends BasePullToRefreshFragment implements View.OnClickListener {

    private LinearLayout posterLayout;
    private ImageView posterView;
    private LinearLayout tipsLayout;
    private LinearLayout selectView;
    private FlexboxLayout flexboxLayout;
    private RecyclerViewForSrollView recyclerView;
    private PrivateSchoolAdapter adapter12;
    /**
     * Holds the province name then the city name from the latest pick; it is rebuilt on each
     * selection and drawn as tags by addCityTags.
     */
    List<String> selectedCities = new ArrayList();
    /**
     * City name sent as the filter by loadFilteredList; it starts empty and only a city selection
     * sets it.
     */
    private String currentCity = "";
    /**
     * Filled from a page-1 unfiltered response only when that response has at least one banner, so
     * an empty banner list keeps the previous entries; onBannerClick indexes into it.
     */
    private List<Banners> banners = new ArrayList<>();

    private FrameLayout bottomLayout;
    private TextView loadingText;
    private ProgressBar loadingProgress;
    /**
     * Cleared in both branches of each list response and in onRefreshFinished; while it is true,
     * the bottom loader ignores scrolls and taps.
     */
    private boolean isLoading = false;//是否正在刷新中

    //未在加载时标记为加载中并返回true
    private boolean tryBeginLoading() {
        if (isLoading) {
            return false;
        }

        // Scroll and click callbacks run on the main thread, so checking and setting the flag here
        // lets only one bottom load start until the flag is cleared.
        isLoading = true;

        return true;
    }

    /**
     * Fetches by id, and on result code 200 opens AudioMainFragment in CreateFragmentActivity with
     * the result's sort data under "videoinfo"; other codes do nothing here.
     */
    private void openSongList(String s) {
        Response.Listener<VideoInfosResponse> songListen = new Response.Listener<VideoInfosResponse>() {
            @Override
            public void onResponse(VideoInfosResponse response) {
                // The response can arrive after the fragment has left its activity, so it stops
                // before calling getActivity.
                if (isDetachedOrNoActivity()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    Bundle bd = new Bundle();
                    bd.putSerializable("videoinfo", response.getResult().getSort());
                    CreateFragmentActivity.start(getActivity(), AudioMainFragment.class, bd);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchFidVideos(s, songListen, errorListener);
    }

    /**
     * Loads one page of the unfiltered list; an empty login-info array sends the user to login
     * instead of requesting.
     */
    private void loadVideoList() {
        String[] cacheArray = AppManager.getInstance().getLoginInfo();
        if (cacheArray.length == 0) {
            redirectToLogin();
        } else {

            Response.Listener<VideoListResponse> videoListen = new Response.Listener<VideoListResponse>() {
                @Override
                public void onResponse(VideoListResponse response) {
                    if (isDetachedOrNoActivity()) {
                        return;
                    }
                    if (response.getResultCode() == 200) {
                        // Page 1 replaces the grid and the banner; later pages only append to the
                        // adapter.
                        if(pageIndex==1){
                            //广告栏
                            if(response.getBanners().size()>0){
                                // Only the first banner is drawn on the poster, centre-cropped and
                                // then passed through ShapeTransformation, with loading and error
                                // drawables while it is fetched.
                                Glide.with(context).load(((Banners) response.getBanners().get(0)).getImageURL()).transform(
                                        new CenterCrop(Zhongyi.getInstance()),
                                        new ShapeTransformation(Zhongyi.getInstance(), 8)
                                ).placeholder(R.drawable.loading).error(R.drawable.error).dontAnimate().into(posterView);
                                banners.clear();
                                banners.addAll(response.getBanners());
                            }
                            adapter12.clear();
                        }
                        adapter12.addItems(response.getList());
                        // Passes onLoadResult the number of items this page returned.
                        onLoadResult(response.getList().size());
                        //刷新
                        isLoading = false;
                        loadingText.setText(getString(R.string.pull_to_refresh_from_bottom_pull_label));
                        loadingProgress.setVisibility(View.GONE);

                    } else {
                        // Non-200 codes also clear the flag and reset the footer; without this,
                        // the bottom loader would stay blocked.
                        isLoading = false;
                        loadingText.setText(getString(R.string.pull_to_refresh_from_bottom_pull_label));
                        loadingProgress.setVisibility(View.GONE);
                    }

                }
            };
            // Page and size are sent as strings, for example page 2 with size 10 becomes "2" and
            // "10".
            AppManager.getInstance().getHttpHelper().fetchXtListOne(String.valueOf(this.pageIndex), "" + pageSize, videoListen, errorListener);
        }
    }

    /**
     * On code 200, starts ZiXunActivity with the result under "webdata" and position 0; the detach
     * check runs only after the code check, so other codes return untouched.
     */
    private void openFaceDetail(String s) {
        Response.Listener<FaceOne> getOneWebListener = new Response.Listener<FaceOne>() {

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

        AppManager.getInstance().getHttpHelper().fetchNotice1(s, getOneWebListener,
                errorListener);
    }

    /**
     * On code 200, opens GoodsInfoFragment with the first shop entry of the response.
     */
    private void fetchSignGoods(String s) {
        Response.Listener<SignResponse> dataResponse = new Response.Listener<SignResponse>() {
            @Override
            public void onResponse(SignResponse response) {
                if (response.getResultCode() == 200) {
                    if (isDetachedOrNoActivity()) {
                        return;
                    }
                    Bundle bd = new Bundle();
                    bd.putSerializable("SignResponse.ShopResult", (Serializable) response.getShop().get(0));
                    CreateFragmentActivity.start(getActivity(), GoodsInfoFragment.class, bd);
                }
            }
        };

        AppManager.getInstance().getHttpHelper().fetchShopTwo(s, dataResponse, errorListener);
    }

    /**
     * On code 200, opens ZiXunFragment with the response list under "webdata" and position 0.
     */
    private void openWebList(String s) {
        Response.Listener<FaceOne> getOneWebListener = new Response.Listener<FaceOne>() {

            @Override
            public void onResponse(FaceOne response) {
                if (response.getResultCode() == 200) {
                    if (isDetachedOrNoActivity()) {
                        return;
                    }

                    Bundle bd = new Bundle();
                    bd.putSerializable("webdata", response.getList());
                    bd.putInt("position", 0);
                    CreateFragmentActivity.start(getActivity(), ZiXunFragment.class, bd);
                }
            }
        };

        AppManager.getInstance().getHttpHelper().fetchXtListThree(s, getOneWebListener,
                errorListener);
    }

    /**
     * Same paging and footer handling as loadVideoList, but it sends the city s to fetchXtListTwo
     * and never touches the banner.
     */
    private void loadFilteredList(String s) {
        String[] cacheArray = AppManager.getInstance().getLoginInfo();
        if (cacheArray.length == 0) {
            redirectToLogin();
        } else {

            Response.Listener<VideoListResponse> videoListen = new Response.Listener<VideoListResponse>() {
                @Override
                public void onResponse(VideoListResponse response) {
                    if (isDetachedOrNoActivity()) {
                        return;
                    }
                    if (response.getResultCode() == 200) {
                        // A new city or a refresh at page 1 empties the grid so the filtered
                        // results replace it.
                        if (pageIndex == 1) {

                            adapter12.clear();
                        }
                        adapter12.addItems(response.getList());
                        onLoadResult(response.getList().size());
                        //刷新
                        isLoading = false;
                        loadingText.setText(getString(R.string.pull_to_refresh_from_bottom_pull_label));
                        loadingProgress.setVisibility(View.GONE);

                    } else {
                        isLoading = false;
                        loadingText.setText(getString(R.string.pull_to_refresh_from_bottom_pull_label));
                        loadingProgress.setVisibility(View.GONE);
                    }

                }
            };

            AppManager.getInstance().getHttpHelper().fetchXtListTwo(s, String.valueOf(this.pageIndex), "" + pageSize, videoListen,
                    errorListener);
        }

    }

    /**
     * On code 200, opens SkyInfoFragment with the response list under "videoinfo".
     */
    private void openSkyInfo(String s) {
        Response.Listener<VideoInfoOne> webListener = new Response.Listener<VideoInfoOne>() {

            @Override
            public void onResponse(VideoInfoOne response) {
                if (response.getResultCode() == 200) {
                    if (isDetachedOrNoActivity()) {
                        return;
                    }

                    Bundle bd = new Bundle();
                    bd.putSerializable("videoinfo", response.getList());
                    CreateFragmentActivity.start(getActivity(), SkyInfoFragment.class, bd);
                }
            }
        };

        AppManager.getInstance().getHttpHelper().fetchTxListThree(s, webListener, errorListener);
    }


    /**
     * The picker offers province and city only (PRO_CITY), so area is not read in onSelected.
     */
    private void showCityPicker() {
        CityPicker cityPicker = new CityPicker();
        cityPicker.attachActivity(getActivity());
        CityConfig cf = new CityConfig.Builder().build();
        cf.setShowType(CityConfig.ShowType.PRO_CITY);
        cityPicker.setConfig(cf);
        cityPicker.setOnCityPickListener(new OnCityPickListener() {
            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean area) {
                super.onSelected(province, city, area);

                // Hiding posterLayout switches to filter mode: from here loadMore, refreshData and
                // the bottom loader call loadFilteredList.
                posterLayout.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.GONE);
                flexboxLayout.setVisibility(View.VISIBLE);
                // Old tags and names are removed first, so only the newest pair shows; for
                // example, picking province A and city B gives tags "A" and "B" and filters by
                // "B".
                flexboxLayout.removeAllViews();
                selectedCities.clear();;
                selectedCities.add(province.getName());
                selectedCities.add(city.getName());
                addCityTags(selectedCities);
                currentCity = city.getName();
                // Resetting to page 1 makes the filtered response clear the grid instead of
                // appending.
                pageIndex = 1;
                loadFilteredList(currentCity);

            }
        });
        cityPicker.show();
    }

    /**
     * Inflates one tag view per name and appends it to flexboxLayout in list order.
     */
    private void addCityTags(List<String> s) {
        View item_flexbox_course_content;
        FontTextView text;
        ImageView image;
        for (int i = 0; i < s.size(); i++) {
            item_flexbox_course_content = LayoutInflater.from(this.getActivity()).inflate(R.layout.item_flexbox_private_school, null);
            text = (FontTextView) item_flexbox_course_content.findViewById(R.id.text);
            image = (ImageView) item_flexbox_course_content.findViewById(R.id.image);
            text.setText(s.get(i));
            flexboxLayout.addView(item_flexbox_course_content);

            // Tapping the icon on any tag clears every tag, shows the banner and tips again, and
            // reloads the unfiltered list from page 1; currentCity keeps its value but goes unused
            // while posterLayout is visible.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //设置完全为默认的UI，显示图片，显示文字
                    flexboxLayout.removeAllViews();
                    flexboxLayout.setVisibility(View.GONE);
                    posterLayout.setVisibility(View.VISIBLE);
                    tipsLayout.setVisibility(View.VISIBLE);
                    pageIndex = 1;
                    loadVideoList();
                }
            });
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.xtss);
    }

    @Override
    public void onRefreshFinished() {
        super.onRefreshFinished();
        // Clears the loading flag and resets the footer when the base refresh ends, however the
        // request ended.
        isLoading = false;
        loadingText.setText(getString(R.string.pull_to_refresh_from_bottom_pull_label));
        loadingProgress.setVisibility(View.GONE);

    }

    @Override
    protected void loadMore() {

        // Chooses the loader from posterLayout visibility, like refreshData and the bottom loader;
        // pageIndex is not changed here.
        if (posterLayout.getVisibility() == View.VISIBLE) {
            loadVideoList();
        } else {
            loadFilteredList(currentCity);
        }

    }

    @Override
    protected void refreshData() {
        // Refreshes whichever list mode is active, filtered or unfiltered, using posterLayout
        // visibility to tell them apart.
        if (posterLayout.getVisibility() == View.VISIBLE) {
            loadVideoList();
        } else {
            loadFilteredList(currentCity);
        }

    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, View view) {
        setToolbarVisibility(NewBaseFragment.ToolbarType.ALL, View.VISIBLE);
        posterLayout = (LinearLayout) view.findViewById(R.id.poster_ll);
        bottomLayout = (FrameLayout) view.findViewById(R.id.fl_bottom);
        loadingProgress = (ProgressBar) view.findViewById(R.id.fl__text_refresh_progress);
        posterView = (ImageView) view.findViewById(R.id.poster);
        tipsLayout = (LinearLayout) view.findViewById(R.id.tips);
        selectView = (LinearLayout) view.findViewById(R.id.select);
        flexboxLayout = (FlexboxLayout) view.findViewById(R.id.flexbox);
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollView);
        loadingText = (TextView) view.findViewById(R.id.fl__text);
        setUseScrollView(true);
        // The banner spans the screen width minus 15dp on each side, and its height keeps a
        // 345:140 ratio; for example, 1080px wide with 15dp as 45px gives 990 wide and 990*140/345
        // = 401 high after integer division.
        int scrolWidth = DeviceHelper.getScreenWidth(context) - DeviceHelper.dpToPxIfActive(context, 15f) * 2;
        //banner高度计算
        ViewGroup.LayoutParams params = posterView.getLayoutParams();
        params.width = scrolWidth;
        params.height = scrolWidth * 140 / 345;
        posterView.setLayoutParams(params);
        recyclerView = (RecyclerViewForSrollView) view.findViewById(R.id.recyclerView);
        // Two staggered vertical columns; nested scrolling is off so the outer pull-to-refresh
        // scroll view does all the scrolling and bottom detection.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        SpacesItemDecoration decoration = new SpacesItemDecoration(DeviceHelper.dpToPxIfActive(getActivity(), 5f));
        recyclerView.addItemDecoration(decoration);
        layoutManager.setReverseLayout(false);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        adapter12 = new PrivateSchoolAdapter(getActivity());
        recyclerView.setAdapter(adapter12);
        // The footer starts idle, matching isLoading being false.
        loadingText.setText(getString(R.string.pull_to_refresh_from_bottom_pull_label));
        loadingProgress.setVisibility(View.GONE);


    }

    @Override
    protected void initData2() {
        super.initData2();
        // Starts the first unfiltered page as soon as base data setup is done.
        loadVideoList();
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        posterView.setOnClickListener(this);
        selectView.setOnClickListener(this);
        // Pull gestures refresh only from the top; loading at the bottom is handled by the scroll
        // listener and the footer tap below.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ((RefreshScrollView) scrollView.getRefreshableView()).setScrollViewListener(
                new RefreshScrollView.ScrollViewListener() {

                    @Override
                    public void onScrollChanged(RefreshScrollView scrollView, int x, int y, int oldx,
                                  int oldy) {

                        // Every scroll event at the bottom reaches here, and tryBeginLoading lets
                        // only the first one start a request.
                        if (scrollView.isScrolledToBottom()) {
                            if (tryBeginLoading()) {
                                loadingText.setText(getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
                                loadingProgress.setVisibility(View.VISIBLE);
                                if (posterLayout.getVisibility() == View.VISIBLE) {
                                    loadVideoList();
                                } else {
                                    loadFilteredList(currentCity);
                                }

                            }
                        }
                    }
                });

        // Tapping the footer text starts the same guarded load as reaching the bottom.
        loadingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tryBeginLoading()) {
                    loadingText.setText(getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
                    loadingProgress.setVisibility(View.VISIBLE);
                    if (posterLayout.getVisibility() == View.VISIBLE) {
                        loadVideoList();
                    } else {
                        loadFilteredList(currentCity);
                    }

                }
            }
        });

    }
    /**
     * Routes a banner tap by its Tkey, using Tid as an id, as a page address for "url", or as a
     * numeric code for "bk"; positions outside the loaded list are ignored.
     */
    public void onBannerClick(int position) {
        // 广告数据尚未加载时不处理
        if (position < 0 || position >= banners.size()) {
            return;
        }
        String type = banners.get(position).getTkey();
        Intent mIntent;
        if (type.equals("kc")) {
            VideoInfo jiaocaiInfo = new VideoInfo();
            jiaocaiInfo.setAid("fid|" + banners.get(position).getTid());
            jiaocaiInfo.setFid(banners.get(position).getTid());
            jiaocaiInfo.setName(banners.get(position).getTitle());
            mIntent = new Intent(getActivity(), ViewPagerParallax.class);
            mIntent.putExtra("videoinfo", jiaocaiInfo);
            getActivity().startActivity(mIntent);
        } else if (type.equals("bk")) {
            String value = banners.get(position).getTid();
            // Codes 1 and 5 need login_id to be "1", otherwise they open the login screen; 2 does
            // nothing; 7 broadcasts an action; 9 starts MainActivity with an action.
            if (value.equals("1")) {
                //签到跳转
                if (prefs.getStringValue("login_id").equals("1")) {
                    CreateFragmentActivity.start(getActivity(), SignedFragment.class, null);
                } else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }

            } else if (value.equals("2")) {
                // 不做处理
            } else if (value.equals("3")) {
                //立即邀请
                CreateFragmentActivity.start(getActivity(), InviteFragment.class, null);
            } else if (value.equals("4")) {
                //我的积分
                CreateFragmentActivity.start(getActivity(), JifenFragment.class, null);
            } else if (value.equals("5")) {
                //开通会员
                if (prefs.getStringValue("login_id").equals("1")) {
                    UserInfo userInfo = AppManager.getInstance().getUserInfo();
                    Bundle bdf = new Bundle();
                    String name = userInfo.getUsername();
                    // The true name is used when it is non-empty; otherwise the username stays.
                    if (!userInfo.getTruename().equals("")) {
                        name = userInfo.getTruename();
                    }
                    // Builds the page address from the chosen name, the user's icon path and group
                    // id, then opens it in ZiXunInforFragment.
                    bdf.putSerializable("webdata", "https://wapi.eduapp.example/Webapp/Get-vip-test.html?username=" + name +
                            "&icon=https://wapi.eduapp.example/zy/" + userInfo.getIcon() + "&groupid=" + userInfo.getGroupid());
                    CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, bdf);
                } else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }
            } else if (value.equals("6")) {
                //商城
                CreateFragmentActivity.start(getActivity(), MoneyShopFragment.class, null);
            } else if (value.equals("7")) {
                //社区
                Intent it = new Intent();
                // Sends a broadcast with only an action and no extras, and this class does not
                // handle it itself.
                it.setAction("ACTION_SHEQU");
                getActivity().sendBroadcast(it);
            } else if (value.equals("8")) {
                CreateFragmentActivity.start(getContext(), FangHomePageFragment.class,null);


            } else if(value.equals("9")){
                Intent mainIntent = new Intent();
                mainIntent.setAction("ACTION_TWO_STUDY_CENTER");
                mainIntent.setClass(getContext(),MainActivity.class);
                startActivity(mainIntent);
            }


        } else if (type.equals("url")) {
            Bundle bdf = new Bundle();
            bdf.putSerializable("webdata", banners.get(position).getTid());
            CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, bdf);
        } else if (type.equals("ms")) {
            openFaceDetail(banners.get(position).getTid());
        } else if (type.equals("sort")) {
            // A "sort" banner opens the video class list, while "ssort" below opens the audio
            // class list without a list type.
            VideoInfo jiaocaiInfo = new VideoInfo();
            jiaocaiInfo.setFid(banners.get(position).getTid());
            jiaocaiInfo.setName("课程");
            jiaocaiInfo.setClassListType("video");
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoinfo", jiaocaiInfo);
            CreateFragmentActivity.start(getActivity(), ClassListFragment.class, bundle);
        } else if (type.equals("song")) {
            openSongList(banners.get(position).getTid());
        } else if (type.equals("ssort")) {
            VideoInfo jiaocaiInfo = new VideoInfo();
            jiaocaiInfo.setFid(banners.get(position).getTid());
            jiaocaiInfo.setName("课程");
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoinfo", jiaocaiInfo);
            CreateFragmentActivity.start(getActivity(), AudioClassListFragment.class, bundle);
        } else if (type.equals("xt")) {
            openWebList(banners.get(position).getTid());
        } else if (type.equals("tx")) {
            openSkyInfo(banners.get(position).getTid());
        } else if (type.equals("shop")) {
            GoodsDetailActivity.startById(getActivity(),banners.get(position).getTid());
        }
    }

    @Override
    public void onClick(View view) {
        // The poster stands for banner 0; the selector opens the city picker.
        switch (view.getId()) {
            case R.id.poster:
                onBannerClick(0);
                break;
            case R.id.select:
                showCityPicker();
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
        return R.layout.fragment_private_school;
    }

}
