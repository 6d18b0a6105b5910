/*
 * Shows a paged home screen of video categories, a video grid and a banner carousel, and picks its
 * title and data request from the "type" argument. loadBanners wires the two adapters and sends
 * the first request. refreshData and requestNextPage both reuse loadHomePage, whose listener
 * rebuilds banners and categories only on page 1 and passes each successful page's live list to
 * onDataLoaded. Banner taps are dispatched by tkey and tid: some open a screen directly, and
 * others first send a request whose listener opens the screen on result code 200. A receiver
 * registered in onCreate and removed in onDestroy closes the host activity when a study-centre
 * broadcast arrives.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunActivity;
import com.dorrevio.zhongyuzhongyi.adapter.VideoGridAdapter;
import com.dorrevio.zhongyuzhongyi.adapter.VideoListAdapter2;
import com.dorrevio.zhongyuzhongyi.model.FaceOne;
import com.dorrevio.zhongyuzhongyi.model.HomePageResponse;
import com.dorrevio.zhongyuzhongyi.model.SignResponse;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfoOne;
import com.dorrevio.zhongyuzhongyi.model.VideoInfosResponse;

import java.util.ArrayList;
import java.util.List;

public class HomePageVideoFragment extends BaseHomePageFragment {

    /**
     * Fills firstGrid with category tiles. A new instance replaces it on each loadBanners call.
     */
    private VideoListAdapter2 categoryAdapter;
    /**
     * Fills secondGrid. It is emptied in loadHomePage's listener when page is 1, and onLoadData
     * appends to it.
     */
    private VideoGridAdapter videoAdapter;

    //1：课程超市  2：医学院
    private int pageType = 0;

    /**
     * Kept so onDestroy unregisters the same instance that onCreate registered.
     */
    private StudyCenterReceiver studyCenterReceiver;

    @Override
    protected String getTitleText() {
        //不同类型页面跳转过来判断不同值
        pageType = getArguments().getInt("type");
        if (pageType == 1) {
            return getString(R.string.course_supermarket);
        } else if (pageType == 2) {
            return getString(R.string.medical_college);
        } else {
            return getString(R.string.demand_zone);
        }
    }

    @Override
    protected void onLoadData(List data) {
        // Appends rather than replaces, so earlier pages stay in the grid.
        videoAdapter.addVideos(data);
    }

    @Override
    protected void refreshData() {
        // bannerView may not exist yet, so the reset is guarded before page data is requested
        // again.
        if (bannerView != null) {
            bannerView.reset();
        }
        loadHomePage();
    }

    @Override
    protected void requestNextPage() {
        // Sends the same request as a refresh, with whatever page and pageSize the base class
        // holds at this point.
        loadHomePage();
    }

    @Override
    public void onBannerClick(int position) {
        // tkey selects the kind of target. tid carries its identifier, or for "url" the address
        // itself.
        String tkey = banners.get(position).getTkey();
        if (tkey.equals("kc")) {
            VideoInfo videoinfo = new VideoInfo();
            // The aid is the tid prefixed with "fid|", so tid 12 gives "fid|12", while fid holds
            // the bare tid.
            videoinfo.setAid("fid|" + banners.get(position).getTid());
            videoinfo.setFid(banners.get(position).getTid());
            videoinfo.setName(banners.get(position).getTitle());
            Intent intent = new Intent(getActivity(), ViewPagerParallax.class);

            intent.putExtra("videoinfo", videoinfo);
            getActivity().startActivity(intent);
        } else if (tkey.equals("bk")) {
            // For "bk" banners, tid picks one of the built-in features numbered 1 to 7. Tid 2 and
            // any value outside that range do nothing.
            String tid = banners.get(position).getTid();
            if (tid.equals("1")) {
                // A stored login_id of "1" counts as signed in. Otherwise the login screen opens
                // instead.
                if (prefs.getStringValue("login_id").equals("1")) {
                    CreateFragmentActivity.start(getActivity(), SignedFragment.class, null);
                } else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }
            } else if (tid.equals("2")) {

            } else if (tid.equals("3")) {
                CreateFragmentActivity.start(getActivity(), InviteFragment.class, null);
            } else if (tid.equals("4")) {
                CreateFragmentActivity.start(getActivity(), JifenFragment.class, null);
            } else if (tid.equals("5")) {
                if (prefs.getStringValue("login_id").equals("1")) {
                    UserInfo user = AppManager.getInstance().getUserInfo();
                    Bundle bd = new Bundle();
                    // The page gets the true name when it is not empty, otherwise the username,
                    // along with the icon path and group id as query parameters.
                    String username = user.getUsername();
                    bd.putSerializable("webdata", "https://wapi.example/Webapp/Get-vip-test.html?username=" + (!user.getTruename().equals("") ? user.getTruename() : username) + "&icon=https://wapi.example/zy/" + user.getIcon() + "&groupid=" + user.getGroupid());
                    CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, bd);

                } else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }
            } else if (tid.equals("6")) {
                CreateFragmentActivity.start(getActivity(), MoneyShopFragment.class, null);
            } else if (tid.equals("7")) {
                // Broadcasts ACTION_SHEQU and then finishes the host activity, leaving the rest to
                // whichever receiver handles that action.
                Intent intent = new Intent();
                intent.setAction("ACTION_SHEQU");
                getActivity().sendBroadcast(intent);
                getActivity().finish();
            }
        } else if (tkey.equals("url")) {
            Bundle bd = new Bundle();
            // Here tid itself is the address handed to ZiXunInforFragment as webdata.
            bd.putSerializable("webdata", banners.get(position).getTid());
            CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, bd);
        } else if (tkey.equals("ms")) {
            // This and the four branches after "ssort" fetch details by tid first and open a
            // screen only once a response with code 200 arrives.
            openZixun(banners.get(position).getTid());
        } else if (tkey.equals("song")) {
            openAudioList(banners.get(position).getTid());
        } else if (tkey.equals("ssort")) {
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setFid(banners.get(position).getTid());
            // The list screen opens straight away with a fixed title and the tid as fid, without
            // any request.
            videoInfo.setName("课程");
            Bundle b = new Bundle();
            b.putSerializable("videoinfo", videoInfo);
            CreateFragmentActivity.start(getActivity(), AudioClassListFragment.class, b);
        } else if (tkey.equals("xt")) {
            openStudyInfo(banners.get(position).getTid());
        } else if (tkey.equals("tx")) {
            openTixing(banners.get(position).getTid());
        } else if (tkey.equals("shop")) {
            openShop(banners.get(position).getTid());
        }

    }

    @Override
    protected void loadBanners() {

        setToolbarVisibility(NewBaseFragment.ToolbarType.ALL, 0);

        // Hides the first row and gives fresh adapters to both grids: categories go to firstGrid
        // and videos to secondGrid.
        row1Layout.setVisibility(View.GONE);
        categoryAdapter = new VideoListAdapter2(getActivity(), "video");
        firstGrid.setAdapter(categoryAdapter);
        videoAdapter = new VideoGridAdapter(getActivity(), "video");
        secondGrid.setAdapter(videoAdapter);
        secondGrid.setFocusable(false);
        // Set before loadHomePage so the first request already asks for 15 items per page.
        setPageSize(15);
        loadHomePage();
    }

    @Override
    protected void initViews() {
        super.initViews();

        setupLoadMore();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().getActivityManager().addActivity(getActivity());
        setUserVisibleHint(true);
        // The receiver is registered on the host activity. Until onDestroy removes it, an
        // ACTION_TWO_STUDY_CENTER broadcast finishes that activity.
        studyCenterReceiver = new StudyCenterReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_TWO_STUDY_CENTER");
        getActivity().registerReceiver(studyCenterReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check skips unregistering if onCreate never created the receiver.
        if (studyCenterReceiver != null) {
            getActivity().unregisterReceiver(studyCenterReceiver);
        }
    }

    private void loadHomePage() {

        Response.Listener<HomePageResponse> listener = new Response.Listener<HomePageResponse>() {

            @Override
            public void onResponse(HomePageResponse response) {

                // A response can arrive after the fragment has lost its activity. In that case
                // nothing is updated, and the handler message below is not sent either.
                if (isDetachedOrNoActivity()) {
                    return;
                }

                if (response.getResultCode() == 200) {

                    // Page 1 is a fresh load: the grid is cleared and banners and categories are
                    // rebuilt. Later pages only pass on live items.
                    if (page == 1) {

                        videoAdapter.clear();

                        // An empty banner list leaves the previous banners and carousel as they
                        // were.
                        if (response.getBanners().size() > 0) {

                            banners.clear();
                            banners.addAll(response.getBanners());
                            setupBanner();
                        }

                        if (response.getVideo().getVideoInfos().size() > 0) {

                            // With more than 10 categories, only the first 9 are shown plus an
                            // all-categories tile, so 14 categories give 10 tiles, and the full
                            // list is passed as well. Ten or fewer are shown as they are. An empty
                            // list leaves the adapter untouched.
                            if (response.getVideo().getVideoInfos().size() > 10) {
                                List<VideoInfo> list = new ArrayList<>();
                                for (int i = 0; i < 9; i++) {
                                    list.add(response.getVideo().getVideoInfos().get(i));
                                }
                                VideoInfo videoMore = new VideoInfo();
                                videoMore.setName(getString(R.string.all_category));
                                videoMore.setLacalUrl(R.drawable.more);
                                list.add(videoMore);

                                categoryAdapter.setVideosWithMore(list, response.getVideo().getVideoInfos());
                            } else {
                                categoryAdapter.setVideos(response.getVideo().getVideoInfos());
                            }

                        }
                    }
                    // Runs for every successful page and passes the live list, not the video list,
                    // to the base class.
                    onDataLoaded(response.getLive().getLiveInfos());

                }

                // Sent after non-200 results too. Only a detached fragment skips it.
                handler.sendEmptyMessage(2);
            }
        };
        // Types other than 1 and 2 send no request, so this listener never runs for them.
        if (pageType == 1) {//课程超市
            AppManager.getInstance().getHttpHelper().fetchHomepageVideo(String.valueOf(page), String.valueOf(pageSize), listener, errorListener3);
        } else if (pageType == 2) {//医学院课程
            AppManager.getInstance().getHttpHelper().fetchHomepageZy(String.valueOf(page), String.valueOf(pageSize), listener, errorListener3);
        }
    }

    private void openZixun(String id) {
        Response.Listener<FaceOne> listener = new Response.Listener<FaceOne>() {

            @Override
            public void onResponse(FaceOne response) {
                // Here the detachment check runs only after the result code is known, unlike in
                // openAudioList.
                if (response.getResultCode() == 200) {
                    if (isDetachedOrNoActivity()) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ZiXunActivity.class);
                    // The response result is passed as webdata, with position 0.
                    intent.putExtra("webdata", response.getResult());
                    intent.putExtra("position", 0);
                    getActivity().startActivity(intent);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchNotice1(id, listener, errorListener3);
    }

    private void openAudioList(String id) {
        Response.Listener<VideoInfosResponse> listener = new Response.Listener<VideoInfosResponse>() {

            @Override
            public void onResponse(VideoInfosResponse response) {
                if (isDetachedOrNoActivity()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    Bundle bd = new Bundle();
                    // Only the sort part of the result is handed on as the videoinfo argument.
                    bd.putSerializable("videoinfo", response.getResult().getSort());
                    CreateFragmentActivity.start(getActivity(), AudioMainFragment.class, bd);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchFidVideos(id, listener, errorListener3);
    }

    private void openStudyInfo(String id) {
        Response.Listener<FaceOne> listener = new Response.Listener<FaceOne>() {

            @Override
            public void onResponse(FaceOne response) {
                if (response.getResultCode() == 200) {
                    if (isDetachedOrNoActivity()) {
                        return;
                    }
                    Bundle bd = new Bundle();
                    // The returned list becomes webdata, with position 0.
                    bd.putSerializable("webdata", response.getList());
                    bd.putInt("position", 0);
                    CreateFragmentActivity.start(getActivity(), ZiXunFragment.class, bd);

                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchXtListThree(id, listener, errorListener3);
    }

    private void openShop(String id) {
        Response.Listener<SignResponse> listener = new Response.Listener<SignResponse>() {

            @Override
            public void onResponse(SignResponse response) {
                if (response.getResultCode() == 200) {
                    if (isDetachedOrNoActivity()) {
                        return;
                    }
                    Bundle bd = new Bundle();
                    // Only the first shop entry is passed on, so a 200 response must hold at least
                    // one entry.
                    bd.putSerializable("SignResponse.ShopResult", response.getShop().get(0));
                    CreateFragmentActivity.start(getActivity(), GoodsInfoFragment.class, bd);

                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchShopTwo(id, listener, errorListener3);
    }

    private void openTixing(String id) {
        Response.Listener<VideoInfoOne> listener = new Response.Listener<VideoInfoOne>() {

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
        AppManager.getInstance().getHttpHelper().fetchTxListThree(id, listener, errorListener3);
    }

    /**
     * Non-static so it can finish the activity of the fragment that registered it.
     */
    private class StudyCenterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_TWO_STUDY_CENTER")) {
                HomePageVideoFragment.this.getActivity().finish();
            }
        }
    }
}
