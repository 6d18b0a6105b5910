/*
 * Builds the app's home page from one homepage request and routes taps on it to other screens. The
 * request fills four sections: a banner carousel, a horizontal tools row, a today/tomorrow
 * flash-sale panel with a live countdown, and a hot-recommendation list. Each section hides itself
 * when its part of the response is null. The response objects are cached in shopInfo and
 * videoInfo, and later clicks and the flash-sale methods read them from there. An update check
 * runs alongside the homepage request; once it settles without a prompt, or after the update
 * dialog is dismissed with "ignore", handleLaunchBanner replays a banner target handed to the host
 * activity. Update downloads go through DownLoadService, after the user grants the
 * install-from-unknown-sources permission where the platform requires it.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.BianqueShopActivity;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.GoodsDetailActivity;
import com.dorrevio.zhongyuzhongyi.activity.KnowledgeActivity;
import com.dorrevio.zhongyuzhongyi.activity.LiveMainActivity;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunActivity;
import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.model.Banners;
import com.dorrevio.zhongyuzhongyi.model.CheckUpdate;
import com.dorrevio.zhongyuzhongyi.model.ClassTypeInfo241220;
import com.dorrevio.zhongyuzhongyi.model.FaceOne;
import com.dorrevio.zhongyuzhongyi.model.FaceResponse;
import com.dorrevio.zhongyuzhongyi.model.KcResponse;
import com.dorrevio.zhongyuzhongyi.model.SignResponse;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfoOne;
import com.dorrevio.zhongyuzhongyi.model.VideoInfosResponse;
import com.dorrevio.zhongyuzhongyi.service.DownLoadService;
import com.dorrevio.zhongyuzhongyi.util.DateUtil;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.CircleIndicatorWithBg;
import com.dorrevio.zhongyuzhongyi.widget.floatingActionButton.FloatingButtonHelper;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends BaseFragment, which supplies the members used here without a declaration: errorListener,
 * prefs, handler, isInvalid() and the lifecycle hooks overridden below.
 */
public class HomePageFragment241211 extends BaseFragment {
    private static final String TAG = "HomePageFragment241211";

    // ===================== 状态常量 =====================
    private static final int STATE_COUNTDOWN_TO_START = 0;
    /**
     * updateCountDownState chooses one of the first three states for today's item by comparing the
     * clock with its start and end times. STATE_NOT_STARTED is used only for tomorrow's item.
     * updatePanicState stops the timer for both STATE_ENDED and STATE_NOT_STARTED.
     */
    private static final int STATE_COUNTDOWN_TO_END = 1;
    private static final int STATE_ENDED = 2;
    private static final int STATE_NOT_STARTED = 3;

    // ===================== 视图组件 =====================
    private ImageView topBgImage, signInImage, followImage, premiumCourseImage,
            ancientBookImage, viewCourseImage, panicPicImage, panicBgImage;
    private TextView titleText4, panicCourseName, teacherName, originPrice,
            startPanicText, freeBuyText, panicStateText;
    /**
     * bindViews fills the three slots, and each countdown tick writes to them by index. Their
     * order must therefore match the hour, minute and second split in startCountDown.
     */
    private TextView[] countDownTexts = { null, null, null }; // 时/分/秒 倒计时
    private RelativeLayout searchLayout;
    private LinearLayout freeCourseLayout, goodCourseLayout, healthCheckInLayout,
            collectionLayout, toolsLayout, countDownLayout, hotRecommendLayout,
            hotRecommendTitle;
    private RecyclerView toolsRecycler, hotRecommendRecycler;
    private ConstraintLayout toolsContainer, panicBuyingLayout;
    private Button todayPanicButton, tomorrowPanicButton;
    private PullToRefreshScrollView pullRefresh;
    private Banner banner;

    // ===================== 工具适配器 =====================
    private ToolAdapter toolAdapter;

    // ===================== 热门推荐适配器 =====================
    private HotRecommendAdapter hotRecommendAdapter;

    // ===================== 控制标志 =====================
    private boolean isToday = true;
    /**
     * Stays -1 until the first scroll event, when the scroll listener computes it from the
     * banner's position. Any value <= 0 makes the listener compute it again on the next event.
     */
    private int scrollThreshold = -1;
    /**
     * Records the current title style, so the scroll listener changes colors only when the scroll
     * position crosses scrollThreshold, not on every event.
     */
    private boolean isTitleOpaque = false;

    // ===================== 数据模型 =====================
    private ClassTypeInfo241220.Shop shopInfo;
    /**
     * Both fields are replaced by each successful homepage response. The flash-sale methods call
     * shopInfo.getResult().get(0), and hot-recommendation clicks index videoInfo's list by adapter
     * position. Each therefore must come from the same response that filled the view.
     */
    private ClassTypeInfo241220.Video videoInfo;

    // ===================== 定时器 =====================
    private Timer countDownTimer;
    /**
     * Set by updatePanicState from the gap to the target time, then lowered by 1000 on each timer
     * tick. Once it falls below zero, the countdown cancels itself.
     */
    private long remainingMillis = -1; // 记录剩余毫秒数

    // ===================== 点击事件 =====================
    private class HomeClickListener implements View.OnClickListener {
        /**
         * One instance serves every header, shortcut and flash-sale view, and picks its action by
         * view id.
         */
        @Override
        public void onClick(View v) {
            // Login state is read again on each click, and an empty array counts as logged out.
            // Most branches then open LoginPinFragment instead of their target. Search, free
            // courses and new courses skip the check, and sign-in, follow and collection also show
            // a toast first.
            String[] loginInfo = AppManager.getInstance().getLoginInfo();
            if (v.getId() == R.id.rl_search) {
                CreateFragmentActivity.start(getActivity(), SearchFragment.class, null);
            } else if (v.getId() == R.id.iv_sign_in) {
                if (loginInfo.length == 0) {
                    ToastUtil.showToast(getActivity(), getString(R.string.loginedsign));
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                } else {
                    CreateFragmentActivity.start(getActivity(), SignedFragment.class, null);
                }
            } else if (v.getId() == R.id.iv_follow) {
                if (loginInfo.length == 0) {
                    ToastUtil.showToast(getActivity(), getString(R.string.pleaselogin));
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                } else {
                    CreateFragmentActivity.start(getActivity(), FollowFragment.class, null);
                }
            } else if (v.getId() == R.id.ll_collection) {
                if (loginInfo.length == 0) {
                    ToastUtil.showToast(getActivity(), getString(R.string.loginedsign));
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                } else {
                    KnowledgeActivity.start(getContext(), "全部课程", null);
                }
            } else if (v.getId() == R.id.ll_free_course) {
                // The list screen receives a VideoInfo that carries only a list type and a display
                // name. ClassListFragment reads it under the "videoinfo" key.
                VideoInfo video = new VideoInfo();
                Bundle bundle = new Bundle();
                video.setClassListType("免费推荐");
                video.setName("免费专区");
                bundle.putSerializable("videoinfo", video);
                CreateFragmentActivity.start(getActivity(), ClassListFragment.class, bundle);
            } else if (v.getId() == R.id.ll_good_course) {
                VideoInfo video = new VideoInfo();
                Bundle bundle = new Bundle();
                video.setClassListType("新课上线");
                video.setName("新课上线");
                bundle.putSerializable("videoinfo", video);
                CreateFragmentActivity.start(getActivity(), ClassListFragment.class, bundle);
            } else if (v.getId() == R.id.ll_bianque_health_check_in) {
                if (loginInfo.length == 0) {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                } else {
                    Bundle bundle = new Bundle();
                    // The web page's query string carries the logged-in username, which
                    // String.format inserts into the %s placeholder.
                    bundle.putSerializable("web_url", String.format("https://api.eduapp.example/app/appPunchCard?username=%s", AppManager.getInstance().getLoginUsername()));
                    bundle.putSerializable("web_title", "健康打卡");
                    CreateFragmentActivity.start(getActivity(), CommonWebFragment.class, bundle);
                }
            } else if (v.getId() == R.id.iv_premium_course) {
                if (loginInfo.length == 0) {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                } else {
                    VideoInfo video = new VideoInfo();
                    video.setClassListType("精品课程");
                    video.setName("精品课程");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoinfo", video);
                    CreateFragmentActivity.start(getActivity(), ClassListFragment.class, bundle);
                }
            } else if (v.getId() == R.id.iv_ancient_book) {
                if (loginInfo.length == 0) {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("book_mark", 1);
                    CreateFragmentActivity.start(getActivity(), BookFistFragment.class, bundle);
                }
            } else if (v.getId() == R.id.iv_view_course) {
                if (loginInfo.length == 0) {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                } else {
                    Intent intent = new Intent();
                    // The study center is not opened here. A broadcast with this action is sent
                    // instead, and whichever receiver is registered for it performs the switch.
                    intent.setAction("ACTION_TWO_STUDY_CENTER");
                    getActivity().sendBroadcast(intent);
                }
            } else if (v.getId() == R.id.ll_tools) {
                if (loginInfo.length == 0) {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                } else {
                    CreateFragmentActivity.start(getActivity(), FangHomePageFragment.class, null);
                }
            } else if (v.getId() == R.id.ll_hot_recommend_title) {
                if (loginInfo.length == 0) {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                } else {
                    VideoInfo video = new VideoInfo();
                    Bundle bundle = new Bundle();
                    // Uses the same list type and name as the new-courses shortcut, so both open
                    // the same course list; only this one requires login.
                    video.setClassListType("新课上线");
                    video.setName("新课上线");
                    bundle.putSerializable("videoinfo", video);
                    CreateFragmentActivity.start(getActivity(), ClassListFragment.class, bundle);
                }
            } else if (v.getId() == R.id.btn_panic_buying_today) {
                if (loginInfo.length == 0) {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                } else {
                    // Switching tabs only flips isToday and redraws from the cached shopInfo. No
                    // new request is made.
                    isToday = true;
                    refreshPanicBuyingView();
                }
            } else if (v.getId() == R.id.btn_panic_buying_tomorrow) {
                if (loginInfo.length == 0) {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                } else {
                    isToday = false;
                    refreshPanicBuyingView();
                }
            } else if (v.getId() == R.id.tv_free_buy) {
                if (loginInfo.length == 0) {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                } else {
                    tryFreeBuy();
                }
            }
        }
    }

    private void openZiXunPage(String id) {
        // Fetches one item by id. On result code 200 it opens ZiXunActivity with that result at
        // position 0. Other codes do nothing here, and request failures go to the inherited
        // errorListener.
        Response.Listener<FaceOne> successListener = new Response.Listener<FaceOne>() {
            @Override
            public void onResponse(FaceOne response) {
                if (response.getResultCode() == 200) {
                    // When isInvalid() reports true, the response is dropped before getActivity()
                    // is used to start anything.
                    if (isInvalid()) {
                        return;
                    }
                    Intent intent = new Intent(HomePageFragment241211.this.getActivity(), ZiXunActivity.class);
                    intent.putExtra("webdata", response.getResult());
                    intent.putExtra("position", 0);
                    HomePageFragment241211.this.getActivity().startActivity(intent);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchNotice1(id, successListener, errorListener);
    }

    private void openGoodsDetail(String pid) {
        Response.Listener<SignResponse> succesListener = new Response.Listener<SignResponse>() {
            @Override
            public void onResponse(SignResponse response) {
                if (response.getResultCode() == 200) {
                    if (isInvalid()) {
                        return;
                    }
                    Bundle bd = new Bundle();
                    bd.putSerializable("SignResponse.ShopResult", (Serializable) response.getShop().get(0));
                    CreateFragmentActivity.start(getActivity(), GoodsInfoFragment.class, bd);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchShopTwo(pid, succesListener, errorListener);
    }

    private void openZiXunFragment(String id) {
        // Like openZiXunPage, but it fetches a list by id and passes the whole list to
        // ZiXunFragment, starting at position 0.
        Response.Listener<FaceOne> successListener = new Response.Listener<FaceOne>() {
            @Override
            public void onResponse(FaceOne response) {
                if (response.getResultCode() == 200) {
                    if (isInvalid()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("webdata", response.getList());
                    bundle.putInt("position", 0);
                    CreateFragmentActivity.start(getActivity(), ZiXunFragment.class, bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchXtListThree(id, successListener, errorListener);
    }

    private void openSkyInfo(String id) {
        // Fetches by id and passes the returned list to SkyInfoFragment under "videoinfo" when the
        // result code is 200.
        Response.Listener<VideoInfoOne> successListener = new Response.Listener<VideoInfoOne>() {
            @Override
            public void onResponse(VideoInfoOne response) {
                if (response.getResultCode() == 200) {
                    if (isInvalid()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoinfo", response.getList());
                    CreateFragmentActivity.start(getActivity(), SkyInfoFragment.class, bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchTxListThree(id, successListener, errorListener);
    }

    // ===================== 广告图指示器 =====================
    private void initBannerIndicator() {
        // Indicator dots are 5dp when unselected and 7dp when selected, 2dp apart, with a corner
        // radius of 0. They are light grey when normal and white when selected.
        banner.setIndicator(new CircleIndicatorWithBg(getActivity()));
        banner.setIndicatorNormalWidth(BannerUtils.dp2px(5));
        banner.setIndicatorSelectedWidth(BannerUtils.dp2px(7));
        banner.setIndicatorNormalColor(Color.parseColor("#E1DED7"));
        banner.setIndicatorSelectedColor(Color.parseColor("#FFFFFF"));
        banner.setIndicatorSpace(BannerUtils.dp2px(2));
        banner.setIndicatorRadius(0);
    }

    // ===================== 抢购状态更新 =====================
    private void updateCountDownState() {
        // Index 0 is today's item. Index 1, if present, is tomorrow's; without it, tomorrow's item
        // is an empty VideoInfo. The caller must supply a non-empty result list, which
        // loadHomeData checks before showing the panel.
        VideoInfo todayVideo = shopInfo.getResult().get(0);
        VideoInfo tomorrowVideo = shopInfo.getResult().size() > 1 ? shopInfo.getResult().get(1) : new VideoInfo();

        if (isToday) {
            long currentTime = System.currentTimeMillis();
            String currentTimeString = shopInfo.getNowtime();
            // The server's nowtime must contain a space. Its date part, before the space, is
            // joined with today's btime and etime, so the start and end times parse as full
            // date-times with DateUtil.DATE_TIME_PATTERN.
            String[] timePart = currentTimeString.split(" ");
            String originStartTime = todayVideo.getBtime();
            String originEndTime = todayVideo.getEtime();
            long nowtime = DateUtil.parseTimestamp(currentTimeString, DateUtil.DATE_TIME_PATTERN);
            long startTime = DateUtil.parseTimestamp(timePart[0] + " " + originStartTime, DateUtil.DATE_TIME_PATTERN);
            long endTime = DateUtil.parseTimestamp(timePart[0] + " " + originEndTime, DateUtil.DATE_TIME_PATTERN);
            // Compares the device clock with the parsed bounds. Before the start gives
            // STATE_COUNTDOWN_TO_START, from start up to the end gives STATE_COUNTDOWN_TO_END, and
            // at or after the end gives STATE_ENDED. For example, with start 20:00, end 21:00 and
            // a device time of 20:30, the state is STATE_COUNTDOWN_TO_END.
            int state = currentTime < startTime ? STATE_COUNTDOWN_TO_START
                    : (currentTime < endTime ? STATE_COUNTDOWN_TO_END : STATE_ENDED);
            updatePanicState(todayVideo, state);
        } else {
            updatePanicState(tomorrowVideo, STATE_NOT_STARTED);
        }
    }

    // ===================== 抢购功能 =====================
    private void tryFreeBuy() {
        // Today's item opens only when its bdate equals the device's current date and the device
        // hour lies in [begin hour, end hour). The other same-date cases each show a tip dialog.
        if (isToday) {
            long currentTime = System.currentTimeMillis();
            String nowtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentTime);
            List<VideoInfo> todayVideoInfo = shopInfo.getResult();
            VideoInfo videoInfo = todayVideoInfo.get(0);
            // Only the first two characters of btime and etime are parsed, so both must begin with
            // a two-digit hour, and minutes are ignored. For example, btime "10:00" gives 10 and
            // etime "12:00" gives 12. Device hours 10 and 11 then open the course, and hour 12
            // shows the "ended" tip.
            int begintime = Integer.parseInt(videoInfo.getBtime().substring(0, 2));
            int endtime = Integer.parseInt(videoInfo.getEtime().substring(0, 2));
            if (videoInfo.getBdate().equals(nowtime.split(" ")[0])
                    && Integer.parseInt(nowtime.split(" ")[1].substring(0, 2)) >= begintime
                    && Integer.parseInt(nowtime.split(" ")[1].substring(0, 2)) < endtime) {
                // jumpurl selects the screen: "0" opens the video pager, "1" the audio fragment
                // and "2" the live activity. Any other value opens nothing.
                switch (videoInfo.getJumpurl()) {
                    case "0":
                        Intent intent = new Intent(getContext(), ViewPagerParallax.class);
                        intent.putExtra("videoinfo", videoInfo);
                        getContext().startActivity(intent);
                        break;
                    case "1":
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("videoinfo", videoInfo);
                        CreateFragmentActivity.start(getContext(), AudioMainFragment.class, bundle);
                        break;
                    case "2":
                        Intent liveIntent = new Intent(getContext(), LiveMainActivity.class);
                        liveIntent.putExtra("videoinfo", videoInfo);
                        getContext().startActivity(liveIntent);
                        break;
                    default:
                        break;
                }
            } else if (videoInfo.getBdate().equals(nowtime.split(" ")[0])
                    && Integer.parseInt(nowtime.split(" ")[1].substring(0, 2)) >= endtime) {
                showTipDialog("今日抢购已结束");
            } else if (videoInfo.getBdate().equals(nowtime.split(" ")[0])
                    && Integer.parseInt(nowtime.split(" ")[1].substring(0, 2)) < begintime) {
                showTipDialog("活动马上开始，请做好准备");
            }
        } else {
            // The tomorrow tab never opens the course; it only shows a tip.
            showTipDialog("请明日再来抢购");
        }
    }

    // ===================== 请求首页数据 =====================
    private void loadHomeData() {
        // One request fills all four sections. Sections whose data is null are hidden, and the
        // pull-to-refresh also comes back here to redraw everything.
        Response.Listener<ClassTypeInfo241220> listener = new Response.Listener<ClassTypeInfo241220>() {
            @Override
            public void onResponse(ClassTypeInfo241220 response) {
                if (response.getResultCode() == 200) {
                    // 广告图
                    List<Banners> bannerList = response.getBanners();
                    if (bannerList != null) {
                        bannerAdapter.setDatas(bannerList);
                        banner.setCurrentItem(1);
                    } else {
                        banner.setVisibility(View.GONE);
                    }
                    // 工具区
                    List<ClassTypeInfo241220.Gongj> tools = response.getGongj();
                    if (tools != null) {
                        // The adapter's data is replaced rather than appended to, so a
                        // pull-to-refresh does not duplicate tools.
                        toolAdapter.setNewData(tools);
                    } else {
                        toolsContainer.setVisibility(View.GONE);
                    }
                    // 抢购区
                    shopInfo = response.getShop();
                    // The panel shows only when the status is "0" and the result list has at least
                    // one entry. That check is what lets the get(0) calls in updateCountDownState
                    // and refreshPanicBuyingView find an element.
                    if (TextUtils.equals(shopInfo.getStatus(), "0")
                            && shopInfo.getResult() != null && shopInfo.getResult().size() != 0) {
                        panicBuyingLayout.setVisibility(View.VISIBLE);
                        // The state is computed here and again at the end of
                        // refreshPanicBuyingView. On the second pass startCountDown keeps the
                        // already-running timer and only remainingMillis is recomputed, so no
                        // second timer is created.
                        updateCountDownState();
                        refreshPanicBuyingView();
                    } else {
                        panicBuyingLayout.setVisibility(View.GONE);
                    }
                    // 热门推荐
                    videoInfo = response.getVideo();
                    if (videoInfo != null) {
                        List<VideoInfo> resultList = videoInfo.getVideoInfos();
                        hotRecommendAdapter.setNewData(resultList);
                    } else {
                        hotRecommendLayout.setVisibility(View.GONE);
                    }

                    // 录屏状态
                    SharedPrefsHelper.getInstance().putInt("screen_capture", response.status);
                }

                // Sits outside the result-code check, so the refresh indicator is reset whatever
                // code came back.
                if (pullRefresh != null) {
                    pullRefresh.onRefreshComplete();
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchHomepage20211220(listener, errorListener);
    }

    // ===================== 视图初始化 =====================
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homepage_241211;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View rootView) {
        // Looks up every view and builds all three adapters. initData and the request callbacks
        // dereference these fields, so this must run before either of them.
        topBgImage = rootView.findViewById(R.id.iv_home_page_top_bg);
        pullRefresh = rootView.findViewById(R.id.ptr_home_page);
        titleText4 = rootView.findViewById(R.id.home_page_title);
        searchLayout = rootView.findViewById(R.id.rl_search);
        signInImage = rootView.findViewById(R.id.iv_sign_in);
        followImage = rootView.findViewById(R.id.iv_follow);
        banner = rootView.findViewById(R.id.banner_homepage);
        freeCourseLayout = rootView.findViewById(R.id.ll_free_course);
        goodCourseLayout = rootView.findViewById(R.id.ll_good_course);
        healthCheckInLayout = rootView.findViewById(R.id.ll_bianque_health_check_in);
        collectionLayout = rootView.findViewById(R.id.ll_collection);
        premiumCourseImage = rootView.findViewById(R.id.iv_premium_course);
        ancientBookImage = rootView.findViewById(R.id.iv_ancient_book);
        viewCourseImage = rootView.findViewById(R.id.iv_view_course);
        toolsContainer = rootView.findViewById(R.id.cl_tools);
        toolsLayout = rootView.findViewById(R.id.ll_tools);
        toolsRecycler = rootView.findViewById(R.id.rv_tools);
        panicBuyingLayout = rootView.findViewById(R.id.cl_panic_buying);
        todayPanicButton = rootView.findViewById(R.id.btn_panic_buying_today);
        tomorrowPanicButton = rootView.findViewById(R.id.btn_panic_buying_tomorrow);
        panicPicImage = rootView.findViewById(R.id.iv_panic_pic);
        panicBgImage = rootView.findViewById(R.id.iv_panic_buying_bg);
        panicCourseName = rootView.findViewById(R.id.tv_panic_buying_course_name);
        startPanicText = rootView.findViewById(R.id.tv_start_panic_buying);
        teacherName = rootView.findViewById(R.id.tv_teacher_name);
        originPrice = rootView.findViewById(R.id.tv_origin_price);
        freeBuyText = rootView.findViewById(R.id.tv_free_buy);
        panicStateText = rootView.findViewById(R.id.tv_panic_buying_state);
        countDownLayout = rootView.findViewById(R.id.ll_count_down);
        countDownTexts[0] = rootView.findViewById(R.id.tv_count_down_hour);
        countDownTexts[1] = rootView.findViewById(R.id.tv_count_down_minute);
        countDownTexts[2] = rootView.findViewById(R.id.tv_count_down_second);
        hotRecommendLayout = rootView.findViewById(R.id.ll_hot_recommend);
        hotRecommendTitle = rootView.findViewById(R.id.ll_hot_recommend_title);
        hotRecommendRecycler = rootView.findViewById(R.id.rv_hot_recommend);
        // ORs the strike-through flag into the existing paint flags, so the original price is
        // drawn crossed out without losing the other flags.
        originPrice.setPaintFlags(originPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // 适配手机状态栏高度
        int statusBarHeight = DeviceHelper.getStatusBarHeightIfPresent(getActivity());
        // The title view grows by the status bar height and is padded at the top by the same
        // amount. Its background then reaches under the status bar while the text sits below it.
        ViewGroup.LayoutParams layoutParams = titleText4.getLayoutParams();
        layoutParams.height += statusBarHeight;
        titleText4.setLayoutParams(layoutParams);
        titleText4.setPadding(0, statusBarHeight, 0, 0);

        // 轮播图
        banner.addBannerLifecycleObserver(this); // 添加生命周期观察者
        // Starts with null data; loadHomeData supplies the list later through setDatas.
        bannerAdapter = new BannerImageAdapter(null); // 创建适配器
        banner.setAdapter(bannerAdapter); // 设置适配器
        initBannerIndicator();

        // 工具
        toolsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false)); // 创建布局管理器
        // Four tool items share the screen width minus a 20dp margin on each side. For example, on
        // a 1080px-wide screen where 20dp is 60px, each item is (1080 - 60*2) / 4 = 240px.
        int itemWidth = (DeviceHelper.getScreenWidth(getContext()) - DeviceHelper.dpToPxIfActive(getContext(), 20f) * 2) / 4;
        toolAdapter = new ToolAdapter(getContext(), itemWidth); // 创建适配器
        toolsRecycler.setAdapter(toolAdapter); // 设置适配器

        // 热门推荐
        hotRecommendRecycler.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false; // 禁用子 RecyclerView 的垂直滚动
            }
        });
        hotRecommendRecycler.setFocusable(false);
        hotRecommendAdapter = new HotRecommendAdapter(getContext()); // 创建适配器
        hotRecommendRecycler.setAdapter(hotRecommendAdapter); // 设置适配器
    }

    @Override
    protected void initViews() {
        // Both requests start together. handleLaunchBanner is called only from the update-check
        // callback and from the dialog result, so a launch target waits for the update decision.
        checkAppUpdate();
        loadHomeData();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        // All fifteen clickable views share this one listener.
        HomeClickListener homeClickListener = new HomeClickListener();
        searchLayout.setOnClickListener(homeClickListener);
        signInImage.setOnClickListener(homeClickListener);
        followImage.setOnClickListener(homeClickListener);
        freeCourseLayout.setOnClickListener(homeClickListener);
        goodCourseLayout.setOnClickListener(homeClickListener);
        healthCheckInLayout.setOnClickListener(homeClickListener);
        collectionLayout.setOnClickListener(homeClickListener);
        premiumCourseImage.setOnClickListener(homeClickListener);
        ancientBookImage.setOnClickListener(homeClickListener);
        viewCourseImage.setOnClickListener(homeClickListener);
        toolsLayout.setOnClickListener(homeClickListener);
        todayPanicButton.setOnClickListener(homeClickListener);
        tomorrowPanicButton.setOnClickListener(homeClickListener);
        freeBuyText.setOnClickListener(homeClickListener);
        hotRecommendTitle.setOnClickListener(homeClickListener);
        // 悬浮按钮
        FloatingButtonHelper floatingButtonHelper = new FloatingButtonHelper();
        floatingButtonHelper.setScrollView(pullRefresh.getRefreshableView());
        // The cast requires the host activity to be a MainActivity; any other host throws a
        // ClassCastException here.
        floatingButtonHelper.attachToActivity(getActivity(), ((MainActivity) getActivity()).getHistoryLayoutIfLoggedIn());
        // Only a pull from the top triggers a refresh, and each refresh reloads the whole
        // homepage.
        pullRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadHomeData();
            }
        });
        pullRefresh.getRefreshableView().setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The threshold is computed on the first scroll, once layout has given the banner
                // a size: the banner's on-screen top plus its height, minus the top background's
                // height. For example, a top of 300px, a height of 400px and a background of 500px
                // give 200px. Beyond that the title turns white with black text.
                if (scrollThreshold <= 0) {
                    int[] location = new int[2];
                    banner.getLocationOnScreen(location);
                    scrollThreshold = location[1] + banner.getHeight() - topBgImage.getHeight();
                }
                if (scrollY >= scrollThreshold) {
                    if (!isTitleOpaque) {
                        isTitleOpaque = true;
                        titleText4.setBackgroundColor(Color.WHITE);
                        titleText4.setTextColor(Color.BLACK);
                    }
                } else {
                    if (isTitleOpaque) {
                        isTitleOpaque = false;
                        titleText4.setBackgroundColor(Color.TRANSPARENT);
                        titleText4.setTextColor(Color.WHITE);
                    }
                }
            }
        });
        // 广告图
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                if (data instanceof Banners) {
                    // This local shadows the banner field, so inside this block the name refers to
                    // the tapped item, not the carousel.
                    Banners banner = (Banners) data;
                    handleBannerClick(banner);
                }
            }
        });
        // 工具点击事件
        toolAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Once logged in, every tool item opens the same FangHomePageFragment. The clicked
                // position is not used.
                if (AppManager.getInstance().getLoginInfo().length == 0) {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                } else {
                    CreateFragmentActivity.start(getActivity(), FangHomePageFragment.class, null);
                }
            }
        });

        // 热门推荐点击事件
        hotRecommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String[] loginInfo = AppManager.getInstance().getLoginInfo();
                if (loginInfo.length == 0) {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                } else {
                    // Reads the item from the cached videoInfo by adapter position. The adapter
                    // data and this field come from the same response, so the positions line up.
                    VideoInfo video = videoInfo.getVideoInfos().get(position);
                    Response.Listener<KcResponse> listener = new Response.Listener<KcResponse>() {
                        @Override
                        public void onResponse(KcResponse response) {
                            if (response.getResultCode() == 200) {
                                // 已购买
                                AppManager.getInstance().getPreferences().putBoolean("ke_cheng", true);
                                if (isInvalid()) {
                                    return;
                                }
                                // An empty jumpurl shows an error toast. The values "0", "1" and
                                // "2" map to video, audio and live screens as in tryFreeBuy, and
                                // any other value opens nothing.
                                if (TextUtils.isEmpty(video.getJumpurl())) {
                                    ToastUtil.showToast(getContext(), "数据错误");
                                } else if (video.getJumpurl().equals("0")) {
                                    Intent intent = new Intent(getContext(), ViewPagerParallax.class);
                                    intent.putExtra("videoinfo", video);
                                    getContext().startActivity(intent);
                                } else if (video.getJumpurl().equals("1")) {
                                    // 音频课程
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("videoinfo", video);
                                    CreateFragmentActivity.start(getContext(), AudioMainFragment.class, bundle);
                                } else if (video.getJumpurl().equals("2")) {
                                    // 直播课程
                                    Intent intent = new Intent(getContext(), LiveMainActivity.class);
                                    intent.putExtra("videoinfo", video);
                                    getContext().startActivity(intent);
                                }
                            } else {
                                // 未购买
                                if (isInvalid()) {
                                    return;
                                }
                                // Every non-200 code is treated as not purchased and opens an
                                // intro web page. The page uses bmURL as its surl and kcURL as its
                                // url, with a fixed page used when kcURL is empty.
                                FaceResponse.Face face = new FaceResponse.Face();
                                face.setSurl(response.getBmURL());
                                String kcUrl = response.getKcURL();
                                if (TextUtils.isEmpty(kcUrl)) {
                                    face.setUrl("https://api.eduapp.example/app/major/index.html");
                                } else {
                                    face.setUrl(kcUrl);
                                }
                                face.setTitle("产品介绍");
                                Intent intent = new Intent(getContext(), ZiXunActivity.class);
                                intent.putExtra("webdata", face);
                                intent.putExtra("position", 0);
                                intent.putExtra("back_to_list", false);
                                getContext().startActivity(intent);
                            }
                        }
                    };
                    AppManager.getInstance().getHttpHelper().fetchKc(loginInfo[0], video.getFid(), listener, errorListener);
                }
            }
        });
    }

    /**
     * Assigned in bindViews and read by loadHomeData's callback when banner data arrives.
     */
    private BannerImageAdapter bannerAdapter;

    // ===================== 广告图适配器 =====================
    static class BannerImageAdapter extends BannerAdapter<Banners, BannerViewHolder> {
        public BannerImageAdapter(List<Banners> datas) {
            super(datas);
        }

        // 重写 onBindView 方法，绑定数据到 ViewHolder
        @Override
        public void onBindView(BannerViewHolder holder, Banners data, int position, int size) {
            // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk, so a
            // refresh with the same URLs can load them from cache.
            Glide.with(holder.itemView.getContext()).load(data.getImageURL())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imageView);
        }

        // 重写 onCreateHolder 方法，创建 ViewHolder
        @Override
        public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            // 创建一个 ImageView，并设置为 ViewHolder 的根视图
            ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
            // Corners are rounded only on Lollipop and later; earlier versions show the banner
            // with square corners.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BannerUtils.setBannerRound(imageView, BannerUtils.dp2px(12)); // 12dp 圆角半径
            }
            return new BannerViewHolder(imageView);
        }
    }

    /**
     * The root of the banner_image layout must be an ImageView, because both onCreateHolder and
     * this constructor cast it to one.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }
    }

    // ===================== 工具适配器 =====================
    static class ToolAdapter extends BaseQuickAdapter<ClassTypeInfo241220.Gongj, BaseViewHolder> {
        /**
         * The context is held weakly. When it has been cleared, convert still sets the tool name
         * but skips loading the icon.
         */
        private WeakReference<Context> contextRef;
        private int itemWidth;

        public ToolAdapter(Context context, int itemWidth) {
            super(R.layout.item_home_page_tool);
            contextRef = new WeakReference<>(context);
            this.itemWidth = itemWidth;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, ClassTypeInfo241220.Gongj item) {
            // 设置 item 的宽度
            View itemView = holder.getView(R.id.ll_item_home_page_tool);
            // Sets the width on every bind, so recycled views also get the quarter width computed
            // in bindViews instead of the layout's own width.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = itemWidth; // 设置固定宽度
            itemView.setLayoutParams(layoutParams);

            // 设置名称和图标
            holder.setText(R.id.item_home_page_tool_name, item.getName());
            Context context = contextRef.get();
            if (context != null) {
                ImageView iconView = holder.getView(R.id.item_home_page_tool_icon);
                Glide.with(context).load(item.getPath()).into(iconView);
            }
        }
    }

    // ===================== 热门推荐适配器 =====================
    static class HotRecommendAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {
        private WeakReference<Context> contextRef;

        public HotRecommendAdapter(Context context) {
            super(R.layout.item_home_page_hot_recommend);
            contextRef = new WeakReference<>(context);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, VideoInfo data) {
            // Each setText call returns the holder, so the name, author and introduction lines can
            // be chained.
            baseViewHolder.setText(R.id.tv_hot_recommend_course_name, data.getName())
                    .setText(R.id.tv_hot_recommend_author, String.format(Locale.CHINA, "作者:%s", data.getMetakeywords()))
                    .setText(R.id.tv_hot_recommend_introduction, String.format("简介:%s", data.getDescrip()));
            Context context = contextRef.get();
            ImageView coverImage = baseViewHolder.getView(R.id.iv_hot_recommend_pic);
            Glide.with(context).load(data.getLogo()).into(coverImage);
        }
    }

    /**
     * 关闭抢购倒计时
     **/
    public void cancelCountDown() {
        // Nulling the field after cancel lets a later startCountDown create a fresh timer. When no
        // timer is running, this does nothing. It is also called from the timer thread when the
        // countdown runs out.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * The installed versionCode, sent with the update request and compared against the server's
     * codes. It stays 0 if the package lookup throws.
     */
    private int currentVersionCode;
    /**
     * Set from the dialog result in onActivityResult and read by downloadApk, including after
     * returning from the unknown-sources settings screen.
     */
    private String apkUrl;

    /**
     * 更新app 检查是否有新版本发布
     */
    public void checkAppUpdate() {
        PackageManager pm = getActivity().getPackageManager();
        try {
            // Returning here skips both the version lookup and the update request.
            if (isInvalid()) {
                return;
            }
            PackageInfo pinfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
            currentVersionCode = pinfo.versionCode;
            prefs.putInt("VERSIONCODE", currentVersionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Response.Listener<CheckUpdate> listener = new Response.Listener<CheckUpdate>() {
            @Override
            public void onResponse(CheckUpdate response) {
                if (isInvalid()) {
                    return;
                }
                String result = String.valueOf(response.getResultcode());
                if (response.getResultcode() == 200) {
                    // A showDialog value of "0" means no prompt: the latest-version marker is
                    // reset and the launch target is handled at once.
                    if (TextUtils.equals(response.getShowDialog(), "0")) {
                        Constant.mLatestVersion = 0;
                        handleLaunchBanner();
                    } else {
                        // The server's versioncode is saved here, even when no dialog follows.
                        prefs.putInt("LATESTVERSIONCODE", response.getVersioncode());
                        // 忽略此版本
                        int apkCodeIgnore = prefs.getIntValue("apkCodeIgnore");
                        // A version the user chose to ignore, saved under apkCodeIgnore in
                        // onActivityResult, and anything older skip the dialog. For example, with
                        // 120 ignored, a server code of 120 gives no prompt and 121 prompts again.
                        if (response.getVersioncode() <= apkCodeIgnore) {
                            handleLaunchBanner();
                        } else {
                            // A mincode above the installed code forces the update (ignore=false).
                            // Otherwise a newer versioncode offers it with ignore allowed. For
                            // example, with mincode 105 and versioncode 110, installed 100 is
                            // forced, 106 is offered and 110 gets nothing.
                            if (Integer.valueOf(response.getMincode()) > currentVersionCode) {
                                // 强制更新
                                showUpdateDialog(response, false);
                            } else if (Integer.valueOf(response.getVersioncode()) > currentVersionCode) {
                                // 更新
                                showUpdateDialog(response, true);
                            } else {
                                // 不需要更新
                                Constant.mLatestVersion = 0;
                                handleLaunchBanner();
                            }
                        }
                    }
                } else {
                    // 不需要更新
                    Constant.mLatestVersion = 0;
                    handleLaunchBanner();
                }
            }
        };

        AppManager.getInstance().getHttpHelper().checkUpdate(currentVersionCode, listener, errorListener);
    }

    /**
     * 显示更新对话框
     */

    private void showUpdateDialog(CheckUpdate cu, boolean ignore) {
        // The title string is formatted with the server's version name. The ignore flag decides
        // whether the dialog lets the user skip this version.
        String message = getString(R.string.title_newversion);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        message = String.format(message, cu.getVersionname());
        VersionDialogFragment di = VersionDialogFragment.newInstance(message, cu, ignore);
        // Request code 2 matches the requestCode == 2 branch in onActivityResult, which handles
        // the dialog's outcome.
        di.setTargetFragment(this, 2);
        di.setCancelable(false);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(di, "VersionDialog.ALERTDIALOG");
        // commitAllowingStateLoss lets the dialog be added even if the activity has already saved
        // its state, for example when the response arrives late. In that case the dialog is not
        // restored later.
        ft.commitAllowingStateLoss();
    }

    /**
     * Dispatches on tkey, with tid as the target id or URL; an unknown tkey does nothing. equals
     * is called on both strings, so neither may be null.
     */
    private void handleBannerClick(Banners banner) {
        String tkey = banner.getTkey();
        String tid = banner.getTid();
        if (tkey.equals("kc")) {// 课程
            VideoInfo video = new VideoInfo();
            // 跳转详情页 课程aid ：fid id
            video.setAid("fid" + "|" + tid);
            video.setFid(tid);
            Intent intent = new Intent(getActivity(), ViewPagerParallax.class);
            intent.putExtra("videoinfo", video);
            getActivity().startActivity(intent);
        } else if (tkey.equals("bk")) {// 跳转本地地址
            if (tid.equals("1")) {// 签到

                // Login is judged by whether getLoginInfo() returns a non-empty array; the "1"
                // string only stands for a true result.
                String loginId = AppManager.getInstance().getLoginInfo().length == 0 ? "" : "1";
                if (loginId.equals("1")) {
                    CreateFragmentActivity.start(getActivity(), SignedFragment.class, null);
                } else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }
            } else if (tid.equals("2")) {
                // 不处理
            } else if (tid.equals("3")) {// 邀请

                CreateFragmentActivity.start(getActivity(), InviteFragment.class, null);
            } else if (tid.equals("4")) {// 积分
                CreateFragmentActivity.start(getActivity(), JifenFragment.class, null);
            } else if (tid.equals("5")) {// 会员资料

                String loginId = AppManager.getInstance().getLoginInfo().length == 0 ? "" : "1";
                if (loginId.equals("1")) {
                    UserInfo userinfo = AppManager.getInstance().getUserInfo();
                    Bundle bundle = new Bundle();
                    String username = userinfo.getUsername();
                    // The display name is truename unless it is empty, in which case the username
                    // is used. The icon path and groupid are appended as further query parameters.
                    bundle.putSerializable("webdata", "https://api.eduapp.example/Webapp/Get-vip-test.html?username=" +
                            (!userinfo.getTruename().equals("") ? userinfo.getTruename() : username) + "&icon=https://api.eduapp.example/img/" + userinfo.getIcon() + "&groupid=" + userinfo.getGroupid());
                    CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, bundle);
                } else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }
            } else if (tid.equals("6")) {// 商城
                startActivity(new Intent(getContext(), BianqueShopActivity.class));
            } else if (tid.equals("7")) {// 社区首页
                Intent btIntent = new Intent();
                btIntent.setAction("ACTION_SHEQU");
                getContext().sendBroadcast(btIntent);
            } else if (tid.equals("8")) {
                CreateFragmentActivity.start(getActivity(), FangHomePageFragment.class, null);
            } else if (tid.equals("9")) {// 学习中心
                // Unlike the view-course shortcut, which sends a broadcast, this starts
                // MainActivity directly with the study-center action set on the intent.
                Intent intent = new Intent();
                intent.setAction("ACTION_TWO_STUDY_CENTER");
                intent.setClass(getContext(), MainActivity.class);
                startActivity(intent);
            }
        } else if (tkey.equals("url")) {// 跳转外链
            Bundle bundle = new Bundle();
            // Type 1 banners log an analytics event and set a page title before tid is opened as a
            // web address. Other types pass no title.
            if (banner.type == 1) {
                MobclickAgent.onEvent(getContext(), "banner_home");
                bundle.putString("title", "扁鹊中医");
            }
            bundle.putSerializable("webdata", tid);
            CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, bundle);
        } else if (tkey.equals("ms")) {
            openZiXunPage(tid);
        } else if (tkey.equals("sort")) {// 视频分类
            VideoInfo video = new VideoInfo();
            video.setFid(tid);
            video.setName("课程");
            video.setClassListType("video");
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoinfo", video);
            CreateFragmentActivity.start(getActivity(), ClassListFragment.class, bundle);
        } else if (tkey.equals("song")) {// 听课程
            openAudioList(tid);
        } else if (tkey.equals("ssort")) {// 音频分类
            VideoInfo video = new VideoInfo();
            video.setFid(tid);
            video.setName("课程");
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoinfo", video);
            CreateFragmentActivity.start(getActivity(), AudioClassListFragment.class, bundle);
        } else if (tkey.equals("xt")) {
            openZiXunFragment(tid);
        } else if (tkey.equals("tx")) {// 天象
            openSkyInfo(tid);
        } else if (tkey.equals("shop")) {// 商品
            GoodsDetailActivity.startById(getActivity(), tid);
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.app_name);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Resets the refresh indicator whenever the base class reports a finished request, in addition
     * to the reset in loadHomeData's listener.
     */
    @Override
    protected void onRequestFinished() {
        super.onRequestFinished();
        if (pullRefresh != null) {
            pullRefresh.onRefreshComplete();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page uses titleText4 as its title bar, sized for the status bar in bindViews.
        disableToolbar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the unknown-sources settings screen, which installUpdate launches with
        // this code, starts the download whatever the result. It uses the apkUrl saved from the
        // dialog result.
        if (requestCode == 10086) {
            downloadApk(apkUrl);
            ToastUtil.showToast(getActivity(),"正在下载更新文件");
        }
        // The result of VersionDialogFragment. data must be non-null and carry a CheckUpdate under
        // "downloadurl", because it is cast and dereferenced at once.
        if (requestCode == 2) {
            CheckUpdate item = (CheckUpdate) data.getSerializableExtra("downloadurl");
            apkUrl = item.getUrl();
            switch (resultCode) {
                // Results 1001 and 1002 both install. Result 1003 records the ignored version only
                // when the dialog's checkbox extra is true, and then continues to the launch
                // target.
                case 1001:
                case 1002:
                    installUpdate();
                    break;
                case 1003:// 忽略此版本
                    boolean ifIGNORE = data.getBooleanExtra("VersionDialog.IGNORE", false);
                    if (ifIGNORE) {
                        prefs.putInt("apkCodeIgnore", item.getVersioncode());
                    }
                    handleLaunchBanner();
                    break;
            }
        }
    }

    private void downloadApk(String url) {
        // Skipped when the fragment has no activity or is not added, because the service intent
        // needs the activity as its context.
        if (getActivity() != null && isAdded()) {
            Intent intent = new Intent(getActivity(), DownLoadService.class);
            intent.putExtra("apkUrl", url);
            // 兼容Android 8.0以上的代码
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 启动前台服务
                getActivity().startForegroundService(intent);
            } else {
                // 启动普通服务
                getActivity().startService(intent);
            }
        }
    }

    private void installUpdate() {
        // From API level O, installing an APK needs the per-app unknown-sources permission.
        // Without it the user is sent to settings, and the download begins on return through
        // request code 10086.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = getContext().getPackageManager().canRequestPackageInstalls();
            if (!b) {// 没开启未知来源权限

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // The dialog cannot be cancelled, so the only way out is the button that opens
                // settings.
                builder.setCancelable(false);
                builder.setMessage("安装应用需要打开未知来源权限，请去设置中开启权限");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        startActivityForResult(intent, 10086);
                    }
                });
                builder.show();
            } else {// 直接下载新的app

                downloadApk(apkUrl);
                ToastUtil.showToast(getActivity(),"正在下载更新文件");
            }
        } else {// 直接下载新的app

            downloadApk(apkUrl);
            ToastUtil.showToast(getActivity(),"正在下载更新文件");
        }
    }

    /**
     * Replays a banner passed to the host activity under the VIDEOINFO extra, using the same
     * routing as handleBannerClick. It runs only after the update decision. The local tid holds
     * the banner's tkey, and the real target id comes from banner.getTid().
     */
    private void handleLaunchBanner() {
        if (getActivity().getIntent() != null) {
            // fragment 绑定的activity
            if (getActivity().getIntent().getSerializableExtra("VIDEOINFO") != null) {
                Banners banner = (Banners) getActivity().getIntent().getSerializableExtra("VIDEOINFO");

                String tid = banner.getTkey();

                if (tid.equals("kc")) {// 课程
                    VideoInfo video = new VideoInfo();
                    // 跳转详情页 课程aid ：fid id
                    video.setAid("fid" + "|" + banner.getTid());
                    video.setFid(banner.getTid());
                    // Unlike handleBannerClick, this course branch also copies the banner title
                    // into the course name.
                    video.setName(banner.getTitle());

                    Intent intent = new Intent(getActivity(), ViewPagerParallax.class);
                    intent.putExtra("videoinfo", video);
                    getActivity().startActivity(intent);
                } else if (tid.equals("bk")) {// 跳转本地地址
                    String id = banner.getTid();
                    if (id.equals("1")) {// 签到
                        // Login here is read from the prefs key login_id being "1", whereas
                        // handleBannerClick checks getLoginInfo().
                        if (prefs.getStringValue("login_id").equals("1")) {
                            CreateFragmentActivity.start(getActivity(), SignedFragment.class, null);
                        } else {
                            CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                        }
                    } else if (id.equals("2")) {
                        // 不处理
                    } else if (id.equals("3")) {// 邀请

                        CreateFragmentActivity.start(getActivity(), InviteFragment.class, null);
                    } else if (id.equals("4")) {// 积分
                        CreateFragmentActivity.start(getActivity(), JifenFragment.class, null);
                    } else if (id.equals("5")) {// 会员资料
                        if (prefs.getStringValue("login_id").equals("1")) {
                            UserInfo userinfo = AppManager.getInstance().getUserInfo();
                            Bundle bundle = new Bundle();
                            String username = userinfo.getUsername();
                            bundle.putSerializable("webdata", "https://api.eduapp.example/Webapp/Get-vip-test.html?username=" +
                                    (userinfo.getTruename().equals("") ? username : userinfo.getTruename()) + "&icon="
                                    + "https://api.eduapp.example/img/"
                                    + userinfo.getIcon() + "&groupid=" + userinfo.getGroupid());
                            CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, bundle);
                        } else {
                            CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                        }
                    } else if (id.equals("6")) {// 商城
                        startActivity(new Intent(getContext(), BianqueShopActivity.class));
                    } else if (id.equals("7")) {// 社区首页
                        Intent btIntent = new Intent();
                        btIntent.setAction("ACTION_SHEQU");
                        getActivity().sendBroadcast(btIntent);
                    } else if (id.equals("8")) {
                        CreateFragmentActivity.start(getContext(), FangHomePageFragment.class, null);
                    } else if (id.equals("9")) {// 学习中心
                        Intent intent = new Intent();
                        intent.setAction("ACTION_TWO_STUDY_CENTER");
                        intent.setClass(getContext(), MainActivity.class);
                        startActivity(intent);
                    }
                } else if (tid.equals("url")) {// 跳转外链
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("webdata", banner.getTid());
                    CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, bundle);
                } else if (tid.equals("ms")) {
                    openZiXunPage(banner.getTid());
                } else if (tid.equals("sort")) {// 视频分类
                    VideoInfo video = new VideoInfo();
                    video.setFid(banner.getTid());
                    video.setName("课程");
                    video.setClassListType("video");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoinfo", video);
                    CreateFragmentActivity.start(getActivity(), ClassListFragment.class, bundle);
                } else if (tid.equals("song")) {// 听课程
                    openAudioList(banner.getTid());
                } else if (tid.equals("ssort")) {// 音频分类
                    VideoInfo video = new VideoInfo();
                    video.setFid(banner.getTid());
                    video.setName("课程");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoinfo", video);
                    CreateFragmentActivity.start(getActivity(), AudioClassListFragment.class, bundle);
                } else if (tid.equals("xt")) {
                    openZiXunFragment(banner.getTid());
                } else if (tid.equals("tx")) {// 天象
                    openSkyInfo(banner.getTid());
                } else if (tid.equals("shop")) {// 商品
                    GoodsDetailActivity.startById(getActivity(), banner.getTid());
                }
            }
        }
    }

    private void openAudioList(String id) {
        Response.Listener<VideoInfosResponse> successListener = new Response.Listener<VideoInfosResponse>() {
            @Override
            public void onResponse(VideoInfosResponse response) {
                // Unlike the other fetch helpers, isInvalid() is checked before the result code.
                // On 200, the result's sort object is passed to AudioMainFragment.
                if (isInvalid()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoinfo", response.getResult().getSort());
                    CreateFragmentActivity.start(getActivity(), AudioMainFragment.class, bundle);
                }

            }
        };

        AppManager.getInstance().getHttpHelper().fetchFidVideos(id, successListener, errorListener);
    }

    private void refreshPanicBuyingView() {
        // Rebuilds the panel from the cached shopInfo for the tab chosen by isToday, then
        // re-evaluates the countdown state for that tab.
        VideoInfo todayVideoInfo = shopInfo.getResult().get(0);
        VideoInfo tomorrowVideoInfo = shopInfo.getResult().size() > 1 ? shopInfo.getResult().get(1) : new VideoInfo();
        if (isToday) {
            // 切换为今日
            Glide.with(getContext()).load(todayVideoInfo.getLogo()).into(panicPicImage);
            panicCourseName.setText(todayVideoInfo.getName()); // 设置抢购课程的名字
            teacherName.setText(String.format("老师：%s", todayVideoInfo.getMetakeywords())); // 设置老师
            originPrice.setText(String.format("原价%s元", todayVideoInfo.getList_html())); // 设置原价
            // The today tab uses gold text on the today background with the countdown shown. The
            // tomorrow tab uses black text and hides the countdown.
            teacherName.setTextColor(Color.parseColor("#ffd2b485"));
            originPrice.setTextColor(Color.parseColor("#ffd2b485"));
            countDownLayout.setVisibility(View.VISIBLE); // 显示倒计时
            panicBgImage.setImageResource(R.mipmap.home_page_panic_buying_today_bg); // 设置今日抢购背景
            String btime = todayVideoInfo.getBtime();
            // The start label is hidden when btime is empty; otherwise "开抢" is appended, so btime
            // "20:00" becomes "20:00开抢".
            if (TextUtils.isEmpty(btime)) {
                startPanicText.setVisibility(View.GONE);
            } else {
                startPanicText.setVisibility(View.VISIBLE);
                btime = String.format("%s开抢", btime);
                startPanicText.setText(btime);
            }
        } else {
            // 切换为次日
            Glide.with(getContext()).load(tomorrowVideoInfo.getLogo()).into(panicPicImage);
            panicCourseName.setText(tomorrowVideoInfo.getName());
            teacherName.setText(String.format("老师：%s", tomorrowVideoInfo.getMetakeywords()));
            originPrice.setText(String.format("原价%s元", tomorrowVideoInfo.getList_html()));
            teacherName.setTextColor(Color.parseColor("#ff000000"));
            originPrice.setTextColor(Color.parseColor("#ff000000"));
            countDownLayout.setVisibility(View.GONE);
            panicBgImage.setImageResource(R.mipmap.home_page_panic_buying_tomorrow_bg);
            // Tomorrow's label joins the date and time, so bdate "D" with btime "20:00" becomes "D
            // 20:00开抢". The label is hidden only when bdate is empty.
            String bdate = tomorrowVideoInfo.getBdate();
            String btime = tomorrowVideoInfo.getBtime();
            if (TextUtils.isEmpty(bdate)) {
                startPanicText.setVisibility(View.GONE);
            } else {
                startPanicText.setVisibility(View.VISIBLE);
                bdate = String.format("%s %s开抢", bdate, btime);
                startPanicText.setText(bdate);
            }
        }
        updateCountDownState();
    }

    private void showTipDialog(String tip) {
        Context context = getContext();
        // Builds a tip dialog with a single OK button that only dismisses it; getContext() must be
        // non-null when this is called.
        new android.app.AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.tips))
                .setMessage(tip)
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void startCountDown() {
        // The timer is created only when none exists. A repeat call while it runs keeps the
        // existing timer, which then counts down from the updated remainingMillis.
        if (countDownTimer == null) {
            countDownTimer = new Timer();
            countDownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The first run fires immediately because the delay is 0, so the first value
                    // shown is already 1000ms below the computed gap.
                    remainingMillis -= 1000;
                    if (remainingMillis < 0) {
                        cancelCountDown(); // 倒计时结束，关闭定时器
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else {
                        // TimerTask runs off the main thread, so view updates are posted through
                        // handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 计算时、分、秒
                                long hours = remainingMillis / (1000 * 60 * 60); // 总小时数
                                long minutes = (remainingMillis - hours * 60 * 60 * 1000) / (1000 * 60); // 分钟数
                                long seconds = (remainingMillis - hours * 60 * 60 * 1000 - minutes * 60 * 1000)
                                        / 1000; // 秒数
                                // 更新 TextView
                                countDownTexts[0].setText(String.valueOf(hours)); // 显示时
                                countDownTexts[1].setText(String.valueOf(minutes)); // 显示分
                                countDownTexts[2].setText(String.valueOf(seconds)); // 显示秒
                            }
                        });
                    }
                }
            }, 0, 1000); // 每 1000 毫秒执行一次
        }
    }

    private void updatePanicState(VideoInfo videoInfo, int state) {
        // time stays empty for the two stopped states, so no countdown is started for them.
        String time = "";
        switch (state) {
            case STATE_NOT_STARTED:
                cancelCountDown();
                panicStateText.setText("未开始");
                countDownLayout.setVisibility(View.GONE);
                break;
            case STATE_COUNTDOWN_TO_START:
                panicStateText.setText("距开始");
                // The target is the item's own bdate plus btime before the start, or plus etime
                // before the end. getAbsTimeGap turns it into the remaining milliseconds.
                time = videoInfo.getBdate() + " " + videoInfo.getBtime();
                countDownLayout.setVisibility(View.VISIBLE);
                break;
            case STATE_COUNTDOWN_TO_END:
                panicStateText.setText("距结束");
                time = videoInfo.getBdate() + " " + videoInfo.getEtime();
                countDownLayout.setVisibility(View.VISIBLE);
                break;
            case STATE_ENDED:
                cancelCountDown();
                panicStateText.setText("已结束");
                countDownLayout.setVisibility(View.GONE);
                break;
        }
        if (!TextUtils.isEmpty(time)) {
            remainingMillis = DateUtil.getAbsTimeGap(time);
            // A countdown starts only for a positive gap; zero or a negative value leaves the
            // digits as they were.
            if (remainingMillis > 0) {
                startCountDown();
            }
        }
    }
}
