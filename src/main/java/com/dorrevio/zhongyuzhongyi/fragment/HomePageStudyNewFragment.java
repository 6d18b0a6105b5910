/*
 * Builds the study home screen: a banner carousel made of a text switcher and an image switcher
 * that rotate in step, a row of five shortcut icons, four feature tiles with drawn shadows, and a
 * course list filled through HomePageStudyAdapter. loadHomeData runs on the first data load and on
 * every pull-to-refresh, and its response replaces the shared banners list and the adapter
 * sections. A Handler posts autoScrollTask every 3000 ms to advance the carousel while the
 * autoScrolling flag is set, and the resume, pause and hidden-state callbacks start and stop it.
 * Clicks on shortcuts, tiles and banners open other screens through CreateFragmentActivity or an
 * Intent, and many of these paths first require the stored login_id to equal "1".
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;

import com.dorrevio.zhongyuzhongyi.widget.ImageLoadHelper.ImageLoadCallback;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunActivity;
import com.dorrevio.zhongyuzhongyi.adapter.HomePageStudyAdapter;
import com.dorrevio.zhongyuzhongyi.model.Banners;
import com.dorrevio.zhongyuzhongyi.model.ClassTypeInfo;
import com.dorrevio.zhongyuzhongyi.model.FaceOne;
import com.dorrevio.zhongyuzhongyi.model.FaceResponse;
import com.dorrevio.zhongyuzhongyi.model.KcResponse;
import com.dorrevio.zhongyuzhongyi.model.SignResponse;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfoOne;
import com.dorrevio.zhongyuzhongyi.model.VideoInfosResponse;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.ListViewForScrollView;
import com.dorrevio.zhongyuzhongyi.widget.ShadowGroup;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;
import com.dorrevio.zhongyuzhongyi.widget.floatingActionButton.FloatingButtonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the base pull-to-refresh fragment's hooks (layout id, title, view setup, listeners,
 * first load and refresh) and handles clicks for every shortcut and tile registered in
 * setupListeners.
 */
public class HomePageStudyNewFragment extends BasePullToRefreshFragment implements View.OnClickListener {

    private LinearLayout mfzqLayout;
    private LinearLayout ypkcLayout;
    private LinearLayout kcdhLayout;
    private LinearLayout zsdzLayout;
    private LinearLayout czhyLayout;
    private ImageView mfzqIcon;
    private ImageView ypkcIcon;
    private ImageView kcdhIcon;
    private ImageView zsdzIcon;
    private ImageView czhyIcon;
    private ImageView rmkcIcon;
    private ImageSwitcher imageSwitcher;
    private TextSwitcher textSwitcher;
    /**
     * Carousel position of the title. Both indices are reset together in refreshBanners and
     * advanced and wrapped together in autoScrollTask, so titleIndex and imageIndex always hold
     * the same value.
     */
    private int titleIndex = 0;
    /**
     * Carousel position of the image. Readers take it modulo banners.size(), so an out-of-range
     * value still maps to a valid banner.
     */
    private int imageIndex = 0;
    private RelativeLayout xtssLayout;
    private RelativeLayout txscLayout;
    private RelativeLayout libraryLayout;
    private RelativeLayout hdbmLayout;
    private ListViewForScrollView courseListView;

    private HomePageStudyAdapter studyAdapter;
    private RelativeLayout container;
    private RelativeLayout shadowLayout;
    private LinearLayout shadowView;
    /**
     * Uses the no-argument constructor, so it binds to the Looper of the thread that constructs
     * the fragment, and autoScrollTask runs there.
     */
    private Handler scrollHandler = new Handler();
    /**
     * True while an autoScrollTask post is meant to be pending. startAutoScroll sets it,
     * stopAutoScroll clears it, and the task returns without rescheduling once it is false.
     */
    private boolean autoScrolling = false;
    /**
     * Filled in place by loadHomeData and read by the carousel, the click handlers and the scroll
     * task. It is only replaced by a non-empty list, so once filled it stays non-empty.
     */
    private List<Banners> banners = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homepage_study;
    }

    @Override
    protected String getTitleText() {
        // The home screen shows no title text.
        return "";
    }

    @Override
    protected void refreshData() {
        // Pull-to-refresh issues the same request as the first load.
        loadHomeData();
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup parent, View view) {
        // scrollView is not declared in this class, so it belongs to the base fragment. Its
        // refreshable view is later handed to the floating button helper.
        scrollView = view.findViewById(R.id.scrollView);

        mfzqLayout = view.findViewById(R.id.study_mfzq);
        mfzqIcon = view.findViewById(R.id.study_mfzq_icon);
        ypkcLayout = view.findViewById(R.id.study_ypkc);
        ypkcIcon = view.findViewById(R.id.study_ypkc_icon);
        kcdhLayout = view.findViewById(R.id.study_kcdh);
        kcdhIcon = view.findViewById(R.id.study_kcdh_icon);
        zsdzLayout = view.findViewById(R.id.study_zsdz);
        zsdzIcon = view.findViewById(R.id.study_zsdz_icon);
        czhyLayout = view.findViewById(R.id.study_czhy);
        czhyIcon = view.findViewById(R.id.study_czhy_icon);
        // five square icons share the screen width left after the margins
        ViewGroup.LayoutParams lp = mfzqIcon.getLayoutParams();
        // Five icons share whatever width is left after 132 dp of margins, and each one is made
        // square. For example, a 1080 px screen at density 3 loses 396 px, leaving (1080 − 396) /
        // 5 = 136 px per side. Integer division drops any remainder.
        lp.width = lp.height = ((DeviceHelper.getScreenWidth(getActivity()) - DeviceHelper.dpToPxIfActive(getActivity(), 132.0F))) / 5;
        // The same LayoutParams instance is given to all five icons, so a later change to one
        // icon's params would resize every one of them.
        mfzqIcon.setLayoutParams(lp);
        ypkcIcon.setLayoutParams(lp);
        kcdhIcon.setLayoutParams(lp);
        zsdzIcon.setLayoutParams(lp);
        czhyIcon.setLayoutParams(lp);
        rmkcIcon = view.findViewById(R.id.study_rmkc);

        imageSwitcher = view.findViewById(R.id.image_switcher);
        textSwitcher = view.findViewById(R.id.text_switcher);
        xtssLayout = view.findViewById(R.id.study_xtss);
        txscLayout = view.findViewById(R.id.study_txsc);
        libraryLayout = view.findViewById(R.id.study_library);
        hdbmLayout = view.findViewById(R.id.study_hdbm);

        courseListView = view.findViewById(R.id.listView);

        // The adapter must exist before loadHomeData's response calls setData on it. onDestroy
        // also cancels its timers.
        studyAdapter = new HomePageStudyAdapter(getActivity());
        courseListView.setAdapter(studyAdapter);
        // The switchers need their view factories before refreshBanners calls setText or
        // setImageDrawable, and refreshBanners only runs after a network response.
        initTextSwitcher();
        initImageSwitcher();


        FloatingButtonHelper floatingButtonHelper = new FloatingButtonHelper();
        floatingButtonHelper.setScrollView(scrollView.getRefreshableView());
        // The cast requires the host activity to be MainActivity. Any other host throws
        // ClassCastException here.
        floatingButtonHelper.attachToActivity(getActivity(), ((MainActivity) getActivity()).getHistoryLayoutIfLoggedIn());
        container = view.findViewById(R.id.container);
        shadowLayout = view.findViewById(R.id.shadowLayout);
        shadowView = view.findViewById(R.id.shadowView1);
        // container has no height until it has been laid out, so the resize is posted to run after
        // layout. Without the post, getHeight() would still return 0.
        container.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shadowLayout.getLayoutParams();
                layoutParams.height = container.getHeight();
                shadowLayout.setLayoutParams(layoutParams);
                // A second post waits for shadowLayout to lay out at its new height before
                // ShadowGroup reads the positions of the child views it decorates.
                shadowLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        ShadowGroup group = new ShadowGroup(getActivity(), shadowLayout);
                        // The numeric shadow parameters and colour resources are passed to
                        // ShadowGroup as given. refresh() draws the four shadows once all of them
                        // are added.
                        group.addShadow(shadowView, 90, 20, 10, 44, getResources().getColor(R.color.study_1FCD2425));
                        group.addShadow(xtssLayout, 90, 5, 8, 20, getResources().getColor(R.color.study_291965F0));
                        group.addShadow(libraryLayout, 90, 20, 0, 48, getResources().getColor(R.color.study_24CD2425));
                        group.addShadow(hdbmLayout, 90, 20, 0, 48, getResources().getColor(R.color.study_24CD2425));
                        group.refresh();
                    }
                });
            }
        });
    }

    @Override
    protected void loadMore() {
    }

    @Override
    protected void initData2() {
        // The base class runs its own first-load step before the home data request is made.
        super.initData2();
        loadHomeData();

    }

    @Override
    protected void setupListeners() {
        // The base listeners are registered first. All nine shortcut and tile layouts then route
        // to this fragment's onClick.
        super.setupListeners();
        mfzqLayout.setOnClickListener(this);
        ypkcLayout.setOnClickListener(this);
        kcdhLayout.setOnClickListener(this);
        zsdzLayout.setOnClickListener(this);
        czhyLayout.setOnClickListener(this);
        xtssLayout.setOnClickListener(this);
        txscLayout.setOnClickListener(this);
        libraryLayout.setOnClickListener(this);
        hdbmLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch below starts a screen from getActivity(), so a detached fragment returns
        // before doing anything.
        if (isDetachedOrNoActivity()) {
            return;
        }
        // Only the first case uses this bundle and VideoInfo. The other cases build their own
        // arguments or pass none.
        Bundle bundle = new Bundle();
        VideoInfo videoInfo = new VideoInfo();
        switch (v.getId()) {
            case R.id.study_mfzq:
                // The list type and name are fixed strings that ClassListFragment receives inside
                // the serialized VideoInfo.
                videoInfo.setClassListType("免费推荐");
                videoInfo.setName("免费专区");
                bundle.putSerializable("videoinfo", videoInfo);
                CreateFragmentActivity.start(getActivity(), ClassListFragment.class, bundle);
                break;
            case R.id.study_ypkc:
                CreateFragmentActivity.start(getActivity(), FaceFragment.class, new Bundle());
                break;
            case R.id.study_kcdh:
                CreateFragmentActivity.start(getActivity(), ClassSortFragment.class, null);
                break;
            case R.id.study_zsdz:
                // A stored login_id of "1" counts as logged in. Any other value sends the user to
                // the login screen instead of the custom-course screen.
                if (!prefs.getStringValue("login_id").equals("1")) {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                } else {
                    CreateFragmentActivity.start(getActivity(), ClassCustomFragment.class, null);
                }
                break;
            case R.id.study_czhy:
                if (prefs.getStringValue("login_id").equals("1")) {
                    UserInfo info = AppManager.getInstance().getUserInfo();
                    Bundle webdata = new Bundle();
                    String username = info.getUsername();
                    // The page URL carries the true name when it is non-empty and the username
                    // otherwise, plus the icon path and group id. For example, an empty true name
                    // with username "abc" produces username=abc.
                    webdata.putSerializable("webdata", "https://web.example/Webapp/Get-vip-test.html?username=" + (!info.getTruename().equals("") ? info.getTruename() : username) + "&icon=https://web.example/zy/" + info.getIcon() + "&groupid=" + info.getGroupid());
                    CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, webdata);
                } else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }
                break;
            case R.id.study_xtss:
                CreateFragmentActivity.start(getActivity(), PrivateSchoolFragment.class, null);
                break;
            case R.id.study_txsc:
                if (prefs.getStringValue("login_id").equals("1")) {
                    Bundle bundle1 = new Bundle();
                    // This tile opens SkyDoctorHomePageFragment with default_select set to 1. The
                    // study_hdbm tile opens the same fragment with no arguments.
                    bundle1.putInt("default_select", 1);
                    CreateFragmentActivity.start(getActivity(), SkyDoctorHomePageFragment.class, bundle1);
                } else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }
                break;
            case R.id.study_library:
                CreateFragmentActivity.start(getActivity(), FangHomePageFragment.class, null);
                break;
            case R.id.study_hdbm:
                if (prefs.getStringValue("login_id").equals("1")) {
                    CreateFragmentActivity.start(getActivity(), SkyDoctorHomePageFragment.class, null);
                } else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's countdown and timer are cancelled here so that they stop once the fragment
        // is destroyed.
        studyAdapter.cancelCountdown();
        studyAdapter.cancelTimer();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown or hidden inside its host, the carousel pauses while hidden
        // and resumes when shown again.
        super.onHiddenChanged(hidden);
        if (hidden) {
            stopAutoScroll();
        } else {
            startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Checking the flag first skips the stop call when no rotation is scheduled.
        if (autoScrolling) {
            stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // startAutoScroll still does nothing with fewer than two banners, so the rotation only
        // restarts when there is something to rotate.
        if (!autoScrolling) {
            startAutoScroll();
        }
    }





    /**
     * Dispatches on the banner's tkey, and the meaning of tid changes with it: a course id, a
     * numbered action, a URL, or an id passed to a fetch helper. The index must fall within
     * banners, which is why callers pass an index modulo banners.size(). A tkey that matches no
     * branch does nothing.
     */
    public void onBannerClick(int index) {
        String tkey = banners.get(index).getTkey();
        if (tkey.equals("kc")) {
            VideoInfo videoInfo = new VideoInfo();
            // The aid is tid with a "fid|" prefix. For example, tid "12" gives aid "fid|12", and
            // tid is also stored as fid.
            videoInfo.setAid("fid|" + banners.get(index).getTid());
            videoInfo.setFid(banners.get(index).getTid());
            videoInfo.setName(banners.get(index).getTitle());
            Intent intent = new Intent(getActivity(), ViewPagerParallax.class);
            intent.putExtra("videoinfo", videoInfo);
            getActivity().startActivity(intent);
        } else if (tkey.equals("bk")) {
            // For "bk", tid selects a fixed action by the string values "1" to "7". Any other
            // value falls through and does nothing.
            String str = banners.get(index).getTid();
            if (str.equals("1")) {
                if (prefs.getStringValue("login_id").equals("1")) {
                    CreateFragmentActivity.start(getActivity(), SignedFragment.class, null);
                } else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }
            } else if (str.equals("2")) {
                // no action for this banner type
            } else if (str.equals("3")) {
                CreateFragmentActivity.start(getActivity(), InviteFragment.class, null);
            } else if (str.equals("4")) {
                CreateFragmentActivity.start(getActivity(), JifenFragment.class, null);
            } else if (str.equals("5")) {
                if (prefs.getStringValue("login_id").equals("1")) {
                    UserInfo info = AppManager.getInstance().getUserInfo();
                    Bundle webdata = new Bundle();
                    String username = info.getUsername();
                    webdata.putSerializable("webdata", "https://web.example/Webapp/Get-vip-test.html?username=" + (!info.getTruename().equals("") ? info.getTruename() : username) + "&icon=https://web.example/zy/" + info.getIcon() + "&groupid=" + info.getGroupid());
                    CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, webdata);
                } else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }
            } else if (str.equals("6")) {
                CreateFragmentActivity.start(getActivity(), MoneyShopFragment.class, null);
            } else if (str.equals("7")) {
                Intent intent = new Intent();
                // Sends a broadcast with the action string "ACTION_SHEQU". What happens next
                // depends on whichever receiver is registered for it.
                intent.setAction("ACTION_SHEQU");
                getActivity().sendBroadcast(intent);
            }
        } else if (tkey.equals("url")) {
            Bundle webdata = new Bundle();
            // For "url", tid itself is the address passed to the web screen.
            webdata.putSerializable("webdata", banners.get(index).getTid());
            CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, webdata);
        } else if (tkey.equals("ms")) {
            openWebInfo(banners.get(index).getTid());
        } else if (tkey.equals("sort")) {
            // "sort" opens ClassListFragment with list type "video". "ssort" below leaves the type
            // unset and opens AudioClassListFragment instead.
            VideoInfo info = new VideoInfo();
            info.setFid(banners.get(index).getTid());
            info.setName("课程");
            info.setClassListType("video");
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoinfo", info);
            CreateFragmentActivity.start(getActivity(), ClassListFragment.class, bundle);
        } else if (tkey.equals("song")) {
            openAudioCourse(banners.get(index).getTid());
        } else if (tkey.equals("ssort")) {
            VideoInfo info = new VideoInfo();
            info.setFid(banners.get(index).getTid());
            info.setName("课程");
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoinfo", info);
            CreateFragmentActivity.start(getActivity(), AudioClassListFragment.class, bundle);
        } else if (tkey.equals("xt")) {
            openZixunList(banners.get(index).getTid());
        } else if (tkey.equals("tx")) {
            openSkyInfo(banners.get(index).getTid());
        } else if (tkey.equals("shop")) {
            openGoodsInfo(banners.get(index).getTid());
        }
    }

    /**
     * Each open* helper follows the same pattern: fetch by tid, then open a screen only if the
     * result code is 200. Other codes are dropped silently, and request errors go to the inherited
     * errorListener.
     */
    private void openSkyInfo(String tid) {
        Response.Listener<VideoInfoOne> faceListener = new Response.Listener<VideoInfoOne>() {
            @Override
            public void onResponse(VideoInfoOne response) {
                if (response.getResultCode() == 200) {
                    if (isDetachedOrNoActivity()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // The list from the response is passed on as the serialized "videoinfo"
                    // argument.
                    bundle.putSerializable("videoinfo", response.getList());
                    CreateFragmentActivity.start(getActivity(), SkyInfoFragment.class, bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchTxListThree(tid, faceListener, errorListener);
    }

    private void openZixunList(String tid) {
        Response.Listener<FaceOne> faceListener = new Response.Listener<FaceOne>() {
            @Override
            public void onResponse(FaceOne response) {
                if (response.getResultCode() == 200) {
                    if (isDetachedOrNoActivity()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // The list from the response is passed as "webdata", with position 0 selecting
                    // its first entry.
                    bundle.putSerializable("webdata", response.getList());
                    bundle.putInt("position", 0);
                    CreateFragmentActivity.start(getActivity(), ZiXunFragment.class, bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchXtListThree(tid, faceListener, errorListener);
    }

    private void openWebInfo(String tid) {
        Response.Listener<FaceOne> faceListener = new Response.Listener<FaceOne>() {
            @Override
            public void onResponse(FaceOne response) {
                if (response.getResultCode() == 200) {
                    if (isDetachedOrNoActivity()) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ZiXunActivity.class);
                    // This helper puts the response's result, not its list, into the Intent and
                    // starts ZiXunActivity directly.
                    intent.putExtra("webdata", response.getResult());
                    intent.putExtra("position", 0);
                    getActivity().startActivity(intent);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchNotice1(tid, faceListener, errorListener);
    }

    private void openAudioCourse(String fid) {
        Response.Listener<VideoInfosResponse> dataListener = new Response.Listener<VideoInfosResponse>() {
            @Override
            public void onResponse(VideoInfosResponse response) {
                // Unlike the other helpers, this one checks for detachment before it checks the
                // result code. The outcome is the same either way.
                if (isDetachedOrNoActivity()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    Bundle bundle = new Bundle();
                    // Only the sort object from the response's result is passed to
                    // AudioMainFragment.
                    bundle.putSerializable("videoinfo", response.getResult().getSort());
                    CreateFragmentActivity.start(getActivity(), AudioMainFragment.class, bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchFidVideos(fid, dataListener, errorListener);
    }

    private void openGoodsInfo(String tid) {
        Response.Listener<SignResponse> signListener = new Response.Listener<SignResponse>() {

            @Override
            public void onResponse(SignResponse response) {
                if (response.getResultCode() == 200) {
                    if (isDetachedOrNoActivity()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // Only the first shop entry is opened, and it is cast to Serializable so that
                    // it can go into the bundle. An empty shop list would throw here.
                    bundle.putSerializable("SignResponse.ShopResult", (Serializable) response.getShop().get(0));
                    CreateFragmentActivity.start(getActivity(), GoodsInfoFragment.class, bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchShopTwo(tid, signListener, errorListener);
    }


    /**
     * Loads the banners and course sections in a single request. stopRefreshing runs after every
     * response that arrives while attached, including responses whose code is not 200, but not
     * after a detached early return.
     */
    private void loadHomeData() {
        Response.Listener<ClassTypeInfo> niceListener = new Response.Listener<ClassTypeInfo>() {
            @Override
            public void onResponse(ClassTypeInfo response) {
                if (isDetachedOrNoActivity()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    // An empty or missing banner list leaves the previous banners and carousel
                    // unchanged instead of clearing them.
                    if (response.getBanners() != null && response.getBanners().size() > 0) {
                        banners.clear();
                        banners.addAll(response.getBanners());
                        refreshBanners();
                    }
                    if (response.getShop() != null) {
                        // Status "0" adds a section built by hand in front of the regular
                        // sections. For example, with three video sections the adapter receives
                        // four, and the first has type "qj", the shop's nowtime, and the shop's
                        // results as its videos.
                        if (response.getShop().getStatus().equals("0")) {
                            // an active flash sale is shown as the first section
                            List<ClassTypeInfo.Video> arr = new ArrayList<>();
                            ClassTypeInfo.Video video = new ClassTypeInfo.Video();
                            video.setTitle("抢购");
                            video.setNowtime(response.getShop().getNowtime());
                            video.setType("qj");
                            video.setVideoInfos(response.getShop().getResult());
                            arr.add(video);
                            if (response.getVideo().size() > 0) {
                                arr.addAll(response.getVideo());
                            }
                            studyAdapter.setData(arr);
                        } else {
                            // If the video list is empty, setData is skipped, so the adapter keeps
                            // whatever sections it showed before.
                            if (response.getVideo().size() > 0) {
                                studyAdapter.setData(response.getVideo());
                            }
                        }
                    } else {
                        if (response.getVideo().size() > 0) {
                            studyAdapter.setData(response.getVideo());
                        }
                    }
                }
                stopRefreshing();
            }
        };
        AppManager.getInstance().getHttpHelper().fetchHomepage823(niceListener, errorListener);
    }

    /**
     * Both views that ImageSwitcher creates through this factory fill the switcher, stretch the
     * image, and share the same click behaviour.
     */
    private void initImageSwitcher() {
        Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        imageSwitcher.setInAnimation(in);
        imageSwitcher.setOutAnimation(out);
        imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking a banner requires login. If the "ke_cheng" preference is
                        // already true, the current banner opens at once. Otherwise fetchKc is
                        // called with the first login-info entry and the current banner's tid.
                        if (prefs.getStringValue("login_id").equals("1")) {
                            if (AppManager.getInstance().getPreferences().getBooleanOrDefault("ke_cheng", false)) {
                                if (banners.size() > 0) {
                                    onBannerClick(imageIndex % banners.size());
                                }
                            } else {
                                Response.Listener<KcResponse> kcListener = new Response.Listener<KcResponse>() {
                                    @Override
                                    public void onResponse(KcResponse response) {
                                        if (isDetachedOrNoActivity()) {
                                            return;
                                        }
                                        if (response.getResultCode() == 200) {
                                            // A 200 response stores "ke_cheng" as true, so later
                                            // clicks skip the request, and then the banner opens.
                                            AppManager.getInstance().getPreferences().putBoolean("ke_cheng", true);
                                            if (banners.size() > 0) {
                                                onBannerClick(imageIndex % banners.size());
                                            }
                                        } else {
                                            // Any other code opens an introduction page in
                                            // ZiXunActivity instead. It uses the response's kcURL,
                                            // or a fixed default page when that is empty, and
                                            // passes back_to_list as false.
                                            FaceResponse.Face face = new FaceResponse.Face();
                                            face.setSurl(response.getBmURL());
                                            String url = response.getKcURL();
                                            if (TextUtils.isEmpty(url)) {
                                                face.setUrl("https://web.example/app/intro/index.html");
                                            } else {
                                                face.setUrl(url);
                                            }
                                            face.setTitle("产品介绍");
                                            Intent intent = new Intent(getActivity(), ZiXunActivity.class);
                                            intent.putExtra("webdata", face);
                                            intent.putExtra("position", 0);
                                            intent.putExtra("back_to_list", false);
                                            getActivity().startActivity(intent);
                                        }
                                    }
                                };
                                // fetchKc is only called when there is a banner to take a tid
                                // from. This also avoids a modulo by zero.
                                if (banners.size() > 0) {
                                    AppManager.getInstance().getHttpHelper().fetchKc(AppManager.getInstance().getLoginInfo()[0],
                                            banners.get(imageIndex % banners.size()).getTid(), kcListener, errorListener);
                                }
                            }
                        } else {
                            CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                        }
                    }
                });
                return imageView;
            }
        });
    }

    /**
     * Called only with a non-empty list. One banner is shown statically. Two or more also reset
     * both indices to 0, reload the animations, and start the rotation.
     */
    private void refreshBanners() {
        if (banners.size() == 1) {
            textSwitcher.setText(banners.get(0).getTitle());
            ImageUtils.loadBlurredThumbnail(getActivity(), banners.get(0).getImageURL(), new ImageLoadCallback() {
                @Override
                public void onBitmapLoaded(String url, Bitmap bitmap) {
                    // The blurred thumbnail loads asynchronously and replaces the image when it
                    // arrives. A failed load keeps the previous image.
                    imageSwitcher.setImageDrawable(new BitmapDrawable(null, bitmap));
                }

                @Override
                public void onLoadFailed() {
                }

            });
            titleIndex = 0;
            imageIndex = 0;
            
        }
        if (banners.size() > 1) {
            textSwitcher.setText(banners.get(0).getTitle());
            ImageUtils.loadBlurredThumbnail(getActivity(), banners.get(0).getImageURL(), new ImageLoadCallback() {
                @Override
                public void onBitmapLoaded(String url, Bitmap bitmap) {
                    imageSwitcher.setImageDrawable(new BitmapDrawable(null, bitmap));
                }

                @Override
                public void onLoadFailed() {
                }

            });
            // Resetting both indices together keeps titleIndex and imageIndex equal, so the title
            // and image always belong to the same banner.
            titleIndex = 0;
            imageIndex = 0;
            textSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom));
            textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top));
            imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
            imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out));
            // This reschedules the rotation from the first banner. Any pending task is removed
            // first, so only one rotation chain exists.
            startAutoScroll();
        }
    }

    /**
     * Creates the title views: 12 sp white text, at most two lines with an ellipsis at the end,
     * and padding given in pixels. Each view gets the same login, "ke_cheng" and fetchKc click
     * flow as the image views.
     */
    private void initTextSwitcher() {
        textSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom));
        textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top));
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getActivity());
                textView.setTextSize(12);
                textView.setTextColor(Color.WHITE);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setMaxLines(2);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textView.setPadding(20, 5, 20, 5);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (prefs.getStringValue("login_id").equals("1")) {
                            if (AppManager.getInstance().getPreferences().getBooleanOrDefault("ke_cheng", false)) {
                                if (banners.size() > 0) {
                                    // Opens the banner at titleIndex. Because both indices stay
                                    // equal, this is the banner whose tid the request below sends.
                                    onBannerClick(titleIndex % banners.size());
                                }
                            } else {
                                Response.Listener<KcResponse> kcListener = new Response.Listener<KcResponse>() {
                                    @Override
                                    public void onResponse(KcResponse response) {
                                        if (isDetachedOrNoActivity()) {
                                            return;
                                        }
                                        if (response.getResultCode() == 200) {
                                            AppManager.getInstance().getPreferences().putBoolean("ke_cheng", true);
                                            if (banners.size() > 0) {
                                                onBannerClick(titleIndex % banners.size());
                                            }
                                        } else {
                                            FaceResponse.Face face = new FaceResponse.Face();
                                            face.setSurl(response.getBmURL());
                                            String url = response.getKcURL();
                                            if (TextUtils.isEmpty(url)) {
                                                face.setUrl("https://web.example/app/intro/index.html");
                                            } else {
                                                face.setUrl(url);
                                            }
                                            face.setTitle("产品介绍");
                                            Intent intent = new Intent(getActivity(), ZiXunActivity.class);
                                            intent.putExtra("webdata", face);
                                            intent.putExtra("position", 0);
                                            intent.putExtra("back_to_list", false);
                                            getActivity().startActivity(intent);
                                        }
                                    }
                                };
                                if (banners.size() > 0) {
                                    AppManager.getInstance().getHttpHelper().fetchKc(AppManager.getInstance().getLoginInfo()[0],
                                            banners.get(imageIndex % banners.size()).getTid(), kcListener, errorListener);
                                }
                            }
                        } else {
                            CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                        }
                    }
                });
                return textView;
            }
        });
    }

    /**
     * Removing any pending task before posting keeps a single rotation chain alive, even when
     * resume, show and refresh all call this method. With zero or one banner, nothing is
     * scheduled.
     */
    public void startAutoScroll() {
        if (banners.size() > 1) {
            scrollHandler.removeCallbacks(autoScrollTask);
            autoScrolling = true;
            scrollHandler.postDelayed(autoScrollTask, 3000);
        }
    }

    /**
     * Clears the flag and drops the pending post. Both steps only run when there are at least two
     * banners.
     */
    public void stopAutoScroll() {
        if (banners.size() > 1) {
            autoScrolling = false;
            scrollHandler.removeCallbacks(autoScrollTask);
        }
    }

    // shows the next banner title and image, then schedules itself again
    private Runnable autoScrollTask = new Runnable() {

        // Advances first and then shows the banner at index modulo size. With three banners the
        // indices go 1, 2, then 3, which shows 3 % 3 = 0 and is reset to 0. Between runs the
        // indices therefore stay within 0 to size − 1.
        @Override
        public void run() {
            // A run that was already queued when stopAutoScroll cleared the flag exits here
            // without rescheduling.
            if (!autoScrolling) {
                return;
            }
            if (banners.size() == 0) {
                return;
            }
            titleIndex++;
            imageIndex++;
            textSwitcher.setText(banners.get(titleIndex % banners.size()).getTitle());
            ImageUtils.loadBlurredThumbnail(getActivity(), banners.get(imageIndex % banners.size()).getImageURL(), new ImageLoadCallback() {
                @Override
                public void onBitmapLoaded(String url, Bitmap bitmap) {
                    imageSwitcher.setImageDrawable(new BitmapDrawable(null, bitmap));
                }

                @Override
                public void onLoadFailed() {
                }
            });
            if (titleIndex == banners.size()) {
                titleIndex = 0;
            }
            if (imageIndex == banners.size()) {
                imageIndex = 0;
            }
            // Re-posting through startAutoScroll removes any duplicate post, so the rotation
            // continues every 3000 ms until the flag is cleared.
            startAutoScroll();
        }

    };

}
