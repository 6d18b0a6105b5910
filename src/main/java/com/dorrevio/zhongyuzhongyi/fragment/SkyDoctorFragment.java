/*
 * Shows a banner poster above a paged list of items fetched from the server, and turns a tap on
 * the poster into navigation to other screens. The inherited pull-to-refresh logic drives loading:
 * initData2, refreshData and loadMore all call loadVideoList. On page 1, loadVideoList loads the
 * first banner into the poster, replaces the stored banner list and clears the adapter; on every
 * page it then appends the items and reports their count through onLoadResult. onClick sends a
 * poster tap to onBannerClick(0), which switches on the banner's tkey: some keys open a screen at
 * once, while others first fetch details through one of the load methods and open a screen from
 * the reply. setupListeners relies on the views that initViews looks up, so initViews has to run
 * first.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunActivity;
import com.dorrevio.zhongyuzhongyi.adapter.SkyDoctorAdapter;
import com.dorrevio.zhongyuzhongyi.model.Banners;
import com.dorrevio.zhongyuzhongyi.model.FaceOne;
import com.dorrevio.zhongyuzhongyi.model.SignResponse;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfoOne;
import com.dorrevio.zhongyuzhongyi.model.VideoInfosResponse;
import com.dorrevio.zhongyuzhongyi.model.VideoListResponse;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.RecyclerViewForSrollView;
import com.dorrevio.zhongyuzhongyi.widget.ShapeTransformation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SkyDoctorFragment extends BasePullToRefreshFragment  implements View.OnClickListener{

    /**
     * Inner list placed inside the outer scroll view; initViews turns its nested scrolling off so
     * the scroll view does the moving.
     */
    private RecyclerViewForSrollView recyclerView;
    private SkyDoctorAdapter adapter;
    private ImageView backButton,posterView;
    private LinearLayout searchLayout;
    
    /**
     * Banners from the latest successful first page; only entry 0 is shown in posterView, and
     * onBannerClick reads entries by index from here. The list is replaced only when a first page
     * brings at least one banner, so a reply with no banners keeps the previous ones.
     */
    private List<Banners> banners = new ArrayList<>();


    /**
     * Fetches audio details for a banner id; on result code 200 it opens AudioMainFragment with
     * the reply's sort value under the key videoinfo. Other codes do nothing here, and request
     * errors go to the inherited errorListener.
     */
    private void loadAudioInfo(String ID) {
        Response.Listener<VideoInfosResponse> listener = new Response.Listener<VideoInfosResponse>() {
            @Override
            public void onResponse(VideoInfosResponse videoInfosResponse) {
                // Stops when isDetachedOrNoActivity() is true, before getActivity() is used to
                // start a screen.
                if (isDetachedOrNoActivity()) {
                    return;
                }
                if (videoInfosResponse.getResultCode() == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoinfo", videoInfosResponse.getResult().getSort());
                    CreateFragmentActivity.start(getActivity(), AudioMainFragment.class, bundle);
                }

            }
        };
        AppManager.getInstance().getHttpHelper().fetchFidVideos(ID, listener, errorListener);
    }

    //加载分页列表
    private void loadVideoList() {
        // With no stored login info no request is sent: the refresh indicator is stopped and
        // requestIdle is set back to true, the same state the non-200 branch below leaves.
        if (AppManager.getInstance().getLoginInfo().length == 0) {
            stopRefreshing();
            requestIdle = true;
            return;
        }

        Response.Listener<VideoListResponse> listener = new Response.Listener<VideoListResponse>() {
            @Override
            public void onResponse(VideoListResponse videoListResponse) {
                if (isDetachedOrNoActivity()) {
                    return;
                }
                if (videoListResponse.getResultCode()==200) {
                    //第一页处理
                    if (pageIndex == 1) {
                        // Only page 1 updates the banners; the poster gets the first banner's
                        // image, center-cropped and shaped, with loading and error drawables and
                        // no animation.
                        if (videoListResponse.getBanners().size() > 0) {
                            Glide.with(context).load(videoListResponse.getBanners().get(0).getImageURL())
                                    .transform(new CenterCrop(Zhongyi.getInstance()), new ShapeTransformation(Zhongyi.getInstance(), 8))
                                    .placeholder(R.drawable.loading).error(R.drawable.error).dontAnimate()
                                    .into(posterView);
                            banners.clear();
                            banners.addAll(videoListResponse.getBanners());
                        }
                        // Cleared on every successful page 1, even when there are no banners, so a
                        // refresh replaces the list instead of appending duplicates.
                        adapter.clear();
                    }
                    adapter.addItems(videoListResponse.getList());
                    // Hands the number of items in this page to the inherited onLoadResult; on
                    // this path stopRefreshing and requestIdle are left to that method.
                    onLoadResult(videoListResponse.getList().size());
                } else {
                    // A non-200 code leaves the current list untouched and only ends the refresh,
                    // as in the no-login case.
                    stopRefreshing();
                    requestIdle = true;
                }
            }
        };
        // Page number and size go out as strings; pageIndex is not changed in this class, and the
        // listener reads it again when the reply arrives.
        AppManager.getInstance().getHttpHelper().fetchTxListOne(String.valueOf(pageIndex), String.valueOf(pageSize), listener, errorListener);
    }

    /**
     * Fetches one news item for the id and opens ZiXunActivity with the result as webdata and
     * position 0.
     */
    private void loadWebInfo(String ID) {
        Response.Listener<FaceOne> listener = new Response.Listener<FaceOne>() {
            @Override
            public void onResponse(FaceOne faceOne) {
                // Unlike the other listeners, these check the result code before
                // isDetachedOrNoActivity(). Both checks must pass before anything starts.
                if (faceOne.getResultCode()==200) {
                    if (isDetachedOrNoActivity()) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ZiXunActivity.class);
                    intent.putExtra("webdata", faceOne.getResult());
                    intent.putExtra("position", 0);
                    getActivity().startActivity(intent);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchNotice1(ID, listener, errorListener);
    }
    //获取商品信息
    private void loadShopGoods(String ID) {
        // On code 200 only the first entry of getShop() is passed on, cast to Serializable, to
        // GoodsInfoFragment.
        Response.Listener<SignResponse> listener = new Response.Listener<SignResponse>() {
            @Override
            public void onResponse(SignResponse signResponse) {
                if (signResponse.getResultCode() == 200) {
                    if (isDetachedOrNoActivity()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SignResponse.ShopResult", (Serializable) signResponse.getShop().get(0));
                    CreateFragmentActivity.start(getActivity(), GoodsInfoFragment.class, bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchShopTwo(ID, listener, errorListener);
    }
    //获取资讯二级列表
    private void loadZiXunList(String ID){
        // Fetches a second-level news list for the id and opens ZiXunFragment with the whole list
        // as webdata, starting at position 0.
        Response.Listener<FaceOne> listener = new Response.Listener<FaceOne>() {
            @Override
            public void onResponse(FaceOne faceOne) {
                if (faceOne.getResultCode() == 200) {
                    if (isDetachedOrNoActivity()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("webdata", faceOne.getList());
                    bundle.putInt("position", 0);
                    CreateFragmentActivity.start(getActivity(), ZiXunFragment.class, bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchXtListThree(ID, listener, errorListener);
    }
    //获取视频信息
    private void loadVideoInfo(String ID) {
        // Fetches the video entries for the id and opens SkyInfoFragment with that list under
        // videoinfo.
        Response.Listener<VideoInfoOne> listener = new Response.Listener<VideoInfoOne>() {
            @Override
            public void onResponse(VideoInfoOne videoInfoOne) {
                if (videoInfoOne.getResultCode() == 200) {
                    if (isDetachedOrNoActivity()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoinfo", videoInfoOne.getList());
                    CreateFragmentActivity.start(getActivity(), SkyInfoFragment.class, bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchTxListThree(ID, listener, errorListener);
    }
    /**
     * Load-more and refresh share loadVideoList; the inherited pageIndex tells it which page to
     * fetch and whether to reset the list.
     */
    @Override
    protected void loadMore()
    {
        loadVideoList();
    }

    @Override
    protected void refreshData()
    {
        loadVideoList();
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup savedInstanceState, View view) {
        setToolbarVisibility(NewBaseFragment.ToolbarType.ALL,View.GONE);
        backButton=view.findViewById(R.id.sky_back);
        searchLayout=view.findViewById(R.id.ll_search);
        posterView=view.findViewById(R.id.poster);
        // scrollView is an inherited field; it is assigned before setUseScrollView(true) so that
        // the scroll mode has a view to work on.
        scrollView=view.findViewById(R.id.scrollView);
        setUseScrollView(true);


        // Poster width is the screen width minus 15 dp on each side; e.g. a 1080 px screen at 3 px
        // per dp gives 1080 - 90 = 990 px.
        int width = DeviceHelper.getScreenWidth(context) - 2 * DeviceHelper.dpToPxIfActive(context, 15.0F);
        ViewGroup.LayoutParams layoutParams = posterView.getLayoutParams();
        layoutParams.width = width;
        // Keeps a 345:140 shape with integer division; for width 990 the height is 138600 / 345 =
        // 401 px.
        layoutParams.height = width * 140 / 345;
        posterView.setLayoutParams(layoutParams);
        recyclerView=view.findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The outer scroll view handles scrolling, so the list grows to its full height instead of
        // scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new SkyDoctorAdapter(getActivity());
        recyclerView.setAdapter(adapter);

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sky_back:
                getActivity().finish();
                break;

            case R.id.ll_search:
                CreateFragmentActivity.start(getActivity(), SkyDoctorSearchFragment.class, null);
                break;

            case R.id.poster:
                // Without a loaded banner, index 0 would not exist, so the tap is ignored.
                if (!banners.isEmpty()) {
                    onBannerClick(0);
                }
                break;
        }
    }
    /**
     * Routes a banner tap by its tkey; position must be a valid index into banners, and a tkey not
     * listed below does nothing.
     */
    public void onBannerClick(int position) {
        String tkey=banners.get(position).getTkey();
        // For kc the aid is the tid prefixed with fid|, e.g. tid 12 gives aid fid|12, and the fid
        // is the bare tid.
        if (tkey.equals("kc")) {
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setAid("fid|"+banners.get(position).getTid());
            videoInfo.setFid(banners.get(position).getTid());
            videoInfo.setName(banners.get(position).getTitle());
            Intent intent=new Intent(getActivity(),ViewPagerParallax.class);
            intent.putExtra("videoinfo",videoInfo);
            getActivity().startActivity(intent);
        }
        else if(tkey.equals("bk")) {
            // For bk the tid is a code that picks an in-app page; codes other than the ones tested
            // below do nothing.
            String penzhu = banners.get(position).getTid();
            if (penzhu.equals("1")) {//签到
                // A stored login_id of "1" counts as logged in; otherwise the login screen opens
                // instead.
                if (prefs.getStringValue("login_id").equals("1")) {
                    CreateFragmentActivity.start(getActivity(), SignedFragment.class, null);
                } else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }
            } else if (penzhu.equals("2")) {
                // 无操作
            } else if (penzhu.equals("3")) {//邀请好友
                CreateFragmentActivity.start(getActivity(), InviteFragment.class, null);
            } else if (penzhu.equals("4")) {//积分
                CreateFragmentActivity.start(getActivity(), JifenFragment.class, null);
            } else if (penzhu.equals("5")) {//测试
                if (prefs.getStringValue("login_id").equals("1")) {
                    UserInfo userInfo = AppManager.getInstance().getUserInfo();
                    Bundle bundle = new Bundle();
                    // The test page address carries the display name (the true name unless it is
                    // empty, else the username), the icon path and the group id of the current
                    // user.
                    bundle.putSerializable("webdata","https://wapi.app.example/Webapp/Get-vip-test.html?username="+(!userInfo.getTruename().equals("") ? userInfo.getTruename() : userInfo.getUsername())+"&icon=https://wapi.app.example/zy/"+userInfo.getIcon()+"&groupid="+ userInfo.getGroupid());
                    CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, bundle);
                } else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }
            } else if (penzhu.equals("6")) {//商城
                CreateFragmentActivity.start(getActivity(), MoneyShopFragment.class, null);
            } else if (penzhu.equals("7")) {
                Intent intent = new Intent();
                intent.setAction("ACTION_SHEQU");
                // Starts no screen itself; it sends a broadcast with action ACTION_SHEQU for a
                // receiver to act on.
                getActivity().sendBroadcast(intent);
            }
        }
        else if(tkey.equals("url")){
            Bundle bundle = new Bundle();
            // For url the tid itself is the page address passed as webdata.
            bundle.putSerializable("webdata",banners.get(position).getTid());
            CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class,bundle);
        }
        else if(tkey.equals("ms"))
        {
            // For ms the id is resolved through loadWebInfo before anything opens.
            loadWebInfo(banners.get(position).getTid());
        }
        else if(tkey.equals("sort"))//进二级页面
        {
            // For sort the course list gets a fixed name and list type video; ssort below builds
            // the same VideoInfo without a type and opens the audio list instead.
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setFid(banners.get(position).getTid());
            videoInfo.setName("课程");
            videoInfo.setClassListType("video");

            Bundle bundle = new Bundle();
            bundle.putSerializable("videoinfo", videoInfo);

            CreateFragmentActivity.start(getActivity(), ClassListFragment.class, bundle);
        }
        else if(tkey.equals("song"))//音频信息
        {
            loadAudioInfo(banners.get(position).getTid());
        }
        else if(tkey.equals("ssort"))//音频课程列表
        {
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setFid(banners.get(position).getTid());
            videoInfo.setName("课程");

            Bundle bundle = new Bundle();
            bundle.putSerializable("videoinfo", videoInfo);
            CreateFragmentActivity.start(getActivity(), AudioClassListFragment.class, bundle);

        }
        else if(tkey.equals("xt"))//资讯二级列表
        {
            loadZiXunList(banners.get(position).getTid());
        }
        else if(tkey.equals("tx"))
        {
            loadVideoInfo(banners.get(position).getTid());
        }
        else if(tkey.equals("shop"))//商品
        {
            loadShopGoods(banners.get(position).getTid());
        }
    }

    @Override
    protected void initData2()
    {
        super.initData2();
        // First load once the base setup has run; pageIndex is read as set at that point.
        loadVideoList();
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // Back, search and poster taps all go to onClick in this class.
        backButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        posterView.setOnClickListener(this);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the fragment as visible to the user from creation.
        setUserVisibleHint(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sky_doctor;
    }

    @Override
    protected String getTitleText() {
        // No title text is needed because initViews hides every toolbar.
        return "";
    }

}
