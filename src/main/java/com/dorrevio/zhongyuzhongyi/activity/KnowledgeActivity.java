/*
 * Shows a scrollable knowledge page: a title bar filled from intent extras, an image banner, five
 * shortcut tiles and a list fed by HomePageStudyAdapter. onCreate binds and sizes the views,
 * configures content, wires listeners and then issues the first home-data request, and
 * pull-to-refresh repeats that same request. The response fills the banner and the list, and every
 * outcome, success or error, ends the refresh animation. Banner taps dispatch on the banner's tkey
 * and tid, either opening a screen at once or first fetching data and opening the screen only on
 * result code 200. The shortcut tiles scroll the page to the list child with the matching index.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.HomePageStudyAdapter;
import com.dorrevio.zhongyuzhongyi.fragment.AudioClassListFragment;
import com.dorrevio.zhongyuzhongyi.fragment.AudioMainFragment;
import com.dorrevio.zhongyuzhongyi.fragment.ClassListFragment;
import com.dorrevio.zhongyuzhongyi.fragment.FangHomePageFragment;
import com.dorrevio.zhongyuzhongyi.fragment.GoodsInfoFragment;
import com.dorrevio.zhongyuzhongyi.fragment.InviteFragment;
import com.dorrevio.zhongyuzhongyi.fragment.JifenFragment;
import com.dorrevio.zhongyuzhongyi.fragment.LoginPinFragment;
import com.dorrevio.zhongyuzhongyi.fragment.SignedFragment;
import com.dorrevio.zhongyuzhongyi.fragment.SkyInfoFragment;
import com.dorrevio.zhongyuzhongyi.fragment.ZiXunFragment;
import com.dorrevio.zhongyuzhongyi.fragment.ZiXunInforFragment;
import com.dorrevio.zhongyuzhongyi.model.Banners;
import com.dorrevio.zhongyuzhongyi.model.ClassTypeInfo;
import com.dorrevio.zhongyuzhongyi.model.FaceOne;
import com.dorrevio.zhongyuzhongyi.model.SignResponse;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfoOne;
import com.dorrevio.zhongyuzhongyi.model.VideoInfosResponse;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KnowledgeActivity extends BaseActivity {
    /**
     * Extra keys read back in setupContent; start() is the helper that fills both of them.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_RIGHT_TITLE = "right_title";

    private RelativeLayout backLayout;
    private TextView titleView;
    private TextView rightTitleView;
    private View topLayout;
    private PullToRefreshScrollView scrollView;
    private LinearLayout zsgxLayout;
    private ImageView zsgxIcon;
    private LinearLayout mfzqLayout;
    private ImageView mfzqIcon;
    private LinearLayout zyzsLayout;
    private ImageView zyzsIcon;
    private LinearLayout rmdzLayout;
    private ImageView rmdzIcon;
    private LinearLayout gmdzLayout;
    private ImageView gmdzIcon;
    private Banner banner;
    private ListView listView;

    private KnowledgeBannerAdapter bannerAdapter;
    private HomePageStudyAdapter studyAdapter;

    /**
     * Launches the screen with both extras; a null or empty value leaves the layout's own title
     * and does not touch the right title, because setupContent skips empty strings.
     */
    public static void start(Context context, String title, String rightTitle) {
        Intent intent = new Intent(context, KnowledgeActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_RIGHT_TITLE, rightTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge);
        // Order matters: setupContent and setupListeners use the views found here, and the
        // response started by initData writes into bannerAdapter and studyAdapter, which
        // setupContent creates.
        bindViews();
        setupContent();
        setupListeners();
        initData();
    }

    private void bindViews() {
        backLayout = findViewById(R.id.rl_back);
        titleView = findViewById(R.id.tv_title);
        rightTitleView = findViewById(R.id.tv_right_title);
        topLayout = findViewById(R.id.ll_top_knowledge_activity);
        scrollView = findViewById(R.id.scrollView);
        zsgxLayout = findViewById(R.id.ll_zsgx);
        zsgxIcon = findViewById(R.id.iv_zsgx);
        mfzqLayout = findViewById(R.id.ll_mfzq);
        mfzqIcon = findViewById(R.id.iv_mfzq);
        zyzsLayout = findViewById(R.id.ll_zyzs);
        zyzsIcon = findViewById(R.id.iv_zyzs);
        rmdzLayout = findViewById(R.id.ll_rmdz);
        rmdzIcon = findViewById(R.id.iv_rmdz);
        gmdzLayout = findViewById(R.id.ll_gmdz);
        gmdzIcon = findViewById(R.id.iv_gmdz);

        // Icon side length is one fifth of the screen width left after subtracting the px value
        // for 132 dp, so five square icons fit across one row. Example: a 1080 px screen where 132
        // dp maps to 396 px gives (1080 - 396) / 5 = 136 px after integer division, used for both
        // width and height.
        ViewGroup.LayoutParams layoutParams = zsgxIcon.getLayoutParams();
        layoutParams.width = (DeviceHelper.getScreenWidth(this) - DeviceHelper.dpToPxIfActive(this, 132)) / 5;
        layoutParams.height = layoutParams.width;

        // All five icons receive the same LayoutParams instance taken from the first icon, so any
        // later change to it affects every icon at once.
        zsgxIcon.setLayoutParams(layoutParams);
        mfzqIcon.setLayoutParams(layoutParams);
        zyzsIcon.setLayoutParams(layoutParams);
        rmdzIcon.setLayoutParams(layoutParams);
        gmdzIcon.setLayoutParams(layoutParams);

        banner = findViewById(R.id.banner_knowledge_activity);
        listView = findViewById(R.id.lv_knowledge_activity);
    }

    private void setupContent() {
        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);
        String rightTitle = intent.getStringExtra(EXTRA_RIGHT_TITLE);

        // Missing or empty extras keep whatever text the layout defines; the right title is made
        // visible only when a value is supplied.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(rightTitle)) {
            rightTitleView.setText(rightTitle);
            rightTitleView.setVisibility(View.VISIBLE);
        }

        // Banner width is the screen width minus 30 dp; the height keeps a 345:140 ratio of that
        // width and then adds 45 dp. Example at 3 px per dp on a 1080 px screen: width 990, 990 *
        // 420 / 1260 = 330, plus 135 gives 465 px. Multiplying before dividing matters, since 140
        // / 345 alone would truncate to zero in integer math.
        int width = DeviceHelper.getScreenWidth(this) - DeviceHelper.dpToPxIfActive(this, 30);
        int height = width * DeviceHelper.dpToPxIfActive(this, 140) / DeviceHelper.dpToPxIfActive(this, 345) + DeviceHelper.dpToPxIfActive(this, 45);
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        banner.setLayoutParams(layoutParams);
        // Ties the banner to this activity's lifecycle so it follows the activity's start, stop
        // and destroy events.
        banner.addBannerLifecycleObserver(this);
        // The adapter starts with no data; requestHomeData supplies the banners through setDatas
        // once a reply arrives.
        bannerAdapter = new KnowledgeBannerAdapter(null);
        banner.setAdapter(bannerAdapter);
        setupBannerIndicator();

        // Only the pull-down-from-top gesture triggers a refresh, and it reruns the same request
        // used for the first load.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                requestHomeData();
            }
        });

        // List content is replaced wholesale by setData whenever requestHomeData gets usable
        // sections.
        studyAdapter = new HomePageStudyAdapter(this);
        listView.setAdapter(studyAdapter);
    }

    private void setupListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each tile scrolls to the list child at a fixed index from 0 to 4, in the order the tiles
        // are bound.
        zsgxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToSection(0);
            }
        });

        mfzqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToSection(1);
            }
        });

        zyzsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToSection(2);
            }
        });

        rmdzLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToSection(3);
            }
        });

        gmdzLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToSection(4);
            }
        });

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // Banner items that are not Banners instances are ignored.
                if (data instanceof Banners) {
                    Banners banners = (Banners) data;
                    handleBannerClick(banners);
                }
            }
        });
    }

    private void initData() {
        requestHomeData();
    }

    private void requestHomeData() {
        // The listener runs on a successful HTTP reply; network failures go to errorListener
        // instead.
        Response.Listener<ClassTypeInfo> response = new Response.Listener<ClassTypeInfo>() {
            @Override
            public void onResponse(ClassTypeInfo classTypeInfo) {
                int resultCode = classTypeInfo.getResultCode();
                // Any code other than 200 changes no content but still ends the refresh below.
                if (resultCode == 200) {
                    List<Banners> banners = classTypeInfo.getBanners();
                    // A null or empty banner list keeps the banners already shown instead of
                    // clearing them.
                    if (null != banners && banners.size() > 0) {
                        bannerAdapter.setDatas(banners);
                    }

                    if (classTypeInfo.getShop() != null) {
                        // With shop status "0", a synthetic first section of type "qj" carrying a
                        // fixed title and the shop's current time is built from the shop results
                        // and placed ahead of the regular video sections. Example: 3 shop items
                        // and 4 video sections give a list of 5 entries. In this branch setData
                        // runs even when both are empty, which clears the list.
                        if (classTypeInfo.getShop().getStatus().equals("0")) {
                            List<VideoInfo> videoInfos = classTypeInfo.getShop().getResult();
                            List<ClassTypeInfo.Video> myList = new ArrayList<>();
                            if (videoInfos != null && videoInfos.size() > 0) {
                                ClassTypeInfo.Video video = new ClassTypeInfo.Video();
                                video.setTitle("抢购");
                                video.setNowtime(classTypeInfo.getShop().getNowtime());
                                video.setType("qj");
                                video.setVideoInfos(videoInfos);
                                myList.add(video);
                            }
                            if (classTypeInfo.getVideo().size() > 0) {
                                myList.addAll(classTypeInfo.getVideo());
                            }
                            studyAdapter.setData(myList);
                        } else {
                            if (classTypeInfo.getVideo().size() > 0){
                                studyAdapter.setData(classTypeInfo.getVideo());
                            }
                        }
                    } else {
                        if (classTypeInfo.getVideo().size() > 0){
                            studyAdapter.setData(classTypeInfo.getVideo());
                        }
                    }
                }
                // Runs for every reply, whatever the result code, so the pull-to-refresh header
                // does not stay spinning after a response.
                if (scrollView != null) {
                    scrollView.onRefreshComplete();
                }
            }
        };
        // errorListener is a field initialized when the activity object is constructed, so it is
        // already set by the time onCreate first calls this.
        AppManager.getInstance().getHttpHelper().fetchHomepageKc(response, errorListener);
    }

    /**
     * Shared by every request in this class; on failure it only ends the refresh animation and
     * opens nothing, so a failed banner lookup leaves the user on this page.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (scrollView != null) {
                scrollView.onRefreshComplete();
            }
        }
    };

    private void scrollToSection(int index) {
        // getChildAt counts the list's laid-out child views, not adapter positions, so an index is
        // reachable only when that many rows exist as children.
        View view = listView.getChildAt(index);
        // the section may not be shown yet while the list is still loading
        if (view == null) {
            return;
        }
        int top = view.getTop();
        // The child's top is relative to the list; adding the top layout and banner heights turns
        // it into an offset within the scroll content, treating the list as starting right after
        // those two views.
        top += topLayout.getHeight() + banner.getHeight();
        // Scrolls, with animation, the inner ScrollView that the pull-to-refresh view wraps.
        scrollView.getRefreshableView().smoothScrollTo(0, top);
    }

    /**
     * Routes on tkey: kc, bk, url, sort, ssort and shop open screens at once, while ms, song, xt
     * and tx first fetch data and open their screen only when the reply's code is 200.
     * Unrecognized keys do nothing.
     */
    private void handleBannerClick(Banners banners) {
        String tkey = banners.getTkey();
        String tid = banners.getTid();
        if (tkey.equals("kc")) {
            VideoInfo videoInfo = new VideoInfo();
            // The course screen receives a VideoInfo holding only the id, as fid and as an aid
            // prefixed with "fid|"; for tid 12 that is aid "fid|12".
            videoInfo.setAid("fid|" + tid);
            videoInfo.setFid(tid);
            Intent intent = new Intent(this, ViewPagerParallax.class);
            intent.putExtra("videoinfo", videoInfo);
            startActivity(intent);

        } else if (tkey.equals("bk")) {
            // For bk, tid values 1 to 9 pick a target; ids 1 and 5 require a login, detected as an
            // empty login info array, and open the login screen instead when there is none.
            if (tid.equals("1")) {
                if (AppManager.getInstance().getLoginInfo().length == 0) {
                    CreateFragmentActivity.start(this, LoginPinFragment.class, null);
                } else {
                    CreateFragmentActivity.start(this, SignedFragment.class, null);
                }
            } else if (tid.equals("2")) {
                // nothing is opened for this id
            } else if (tid.equals("3")) {
                CreateFragmentActivity.start(this, InviteFragment.class, null);
            } else if (tid.equals("4")) {
                CreateFragmentActivity.start(this, JifenFragment.class, null);
            } else if (tid.equals("5")) {
                if (AppManager.getInstance().getLoginInfo().length == 0) {
                    CreateFragmentActivity.start(this, LoginPinFragment.class, null);
                } else {
                    UserInfo userinfo = AppManager.getInstance().getUserInfo();
                    Bundle myBundle = new Bundle();
                    String userName = userinfo.getUsername();
                    // Passes a web address built from the user's profile: the true name is used
                    // unless it is empty, in which case the username is used, followed by the icon
                    // path and group id as query values.
                    myBundle.putSerializable("webdata", "https://api.example/Webapp/Get-vip-test.html?" + "username=" + (userinfo.getTruename().equals("") ? userName : userinfo.getTruename()) + "&icon=https://api.example/zy/" + userinfo.getIcon() + "&groupid=" + userinfo.getGroupid());
                    CreateFragmentActivity.start(this, ZiXunInforFragment.class, myBundle);
                }
            } else if (tid.equals("6")) {
                Intent intent = new Intent(this, BianqueShopActivity.class);
                startActivity(intent);
            } else if (tid.equals("7")) {
                Intent intent = new Intent();
                // Sends a broadcast with a custom action for whatever receiver listens for it;
                // this page stays open.
                intent.setAction("ACTION_SHEQU");
                sendBroadcast(intent);
            } else if (tid.equals("8")) {
                CreateFragmentActivity.start(this,FangHomePageFragment.class, null);
            } else if (tid.equals("9")) {
                Intent intent = new Intent();
                // Broadcasts the action, then closes every activity tracked by the activity
                // manager and this one as well.
                intent.setAction("ACTION_TWO_STUDY_CENTER");
                sendBroadcast(intent);
                AppManager.getInstance().getActivityManager().finishAllActivities();
                finish();
            }
        } else if (tkey.equals("url")) {
            Bundle myBundle = new Bundle();
            // For url banners the tid itself is passed on as the web address.
            myBundle.putSerializable("webdata", tid);
            CreateFragmentActivity.start(this,  ZiXunInforFragment.class, myBundle);
        } else if (tkey.equals("ms")) {
            openNewsDetail(tid);
        } else if (tkey.equals("sort")) {
            VideoInfo infos = new VideoInfo();
            infos.setFid(tid);
            infos.setName("课程");
            // Unlike ssort, sort also sets the list type to video and opens ClassListFragment;
            // ssort opens the audio class list with the same fid and name.
            infos.setClassListType("video");
            Bundle myBundle = new Bundle();
            myBundle.putSerializable("videoinfo", infos);
            CreateFragmentActivity.start(this,  ClassListFragment.class, myBundle);
        } else if(tkey.equals("song")){
            loadAudioMain(tid);
        } else if (tkey.equals("ssort")){
            VideoInfo infos = new VideoInfo();
            infos.setFid(tid);
            infos.setName("课程");
            Bundle myBundle = new Bundle();
            myBundle.putSerializable("videoinfo", infos);
            CreateFragmentActivity.start(this, AudioClassListFragment.class, myBundle);
        } else if (tkey.equals("xt")) {
            openNewsList(tid);
        } else if (tkey.equals("tx")) {
            openSkyInfo(tid);
        } else if (tkey.equals("shop")) {
            GoodsDetailActivity.startById(this, tid);
        }
    }

    /**
     * Looks up the sort for the given id and opens the audio main screen with it only on code 200;
     * other codes do nothing.
     */
    private void loadAudioMain(String tid) {
        Response.Listener<VideoInfosResponse> response = new Response.Listener<VideoInfosResponse>() {
            @Override
            public void onResponse(VideoInfosResponse info) {
                int resultCode = info.getResultCode();
                if (resultCode == 200) {
                    Bundle myBundle = new Bundle();
                    myBundle.putSerializable("videoinfo", info.getResult().getSort());
                    CreateFragmentActivity.start(KnowledgeActivity.this, AudioMainFragment.class, myBundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchFidVideos(tid, response, errorListener);
    }

    /**
     * Fetches one notice by id and, on code 200, opens ZiXunActivity at position 0 with the
     * result.
     */
    private void openNewsDetail(String tid) {
        Response.Listener<FaceOne> response = new Response.Listener<FaceOne>() {
            @Override
            public void onResponse(FaceOne faceOne) {
                int resultCode = faceOne.getResultCode();
                if (resultCode == 200) {
                    Intent intent = new Intent(KnowledgeActivity.this, ZiXunActivity.class);
                    intent.putExtra("webdata", faceOne.getResult());
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchNotice1(tid, response, errorListener);
    }

    /**
     * On code 200 passes the first shop entry to GoodsInfoFragment; it expects at least one entry,
     * and the cast requires that entry's type to be Serializable.
     */
    private void openGoodsInfo(String tid) {
        Response.Listener<SignResponse> response = new Response.Listener<SignResponse>() {
            @Override
            public void onResponse(SignResponse signResponse) {
                int resultCode = signResponse.getResultCode();
                if (resultCode == 200) {
                    Bundle myBundle = new Bundle();
                    myBundle.putSerializable("SignResponse.ShopResult", (Serializable) signResponse.getShop().get(0));
                    CreateFragmentActivity.start(KnowledgeActivity.this, GoodsInfoFragment.class, myBundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchShopTwo(tid, response, errorListener);
    }

    /**
     * Fetches the list for the id and, on code 200, opens ZiXunFragment at position 0 with it.
     */
    private void openNewsList(String tid) {
        Response.Listener<FaceOne> response = new Response.Listener<FaceOne>() {
            @Override
            public void onResponse(FaceOne faceOne) {
                int resultCode = faceOne.getResultCode();
                if (resultCode == 200) {
                    Bundle myBundle = new Bundle();
                    myBundle.putSerializable("webdata", faceOne.getList());
                    myBundle.putInt("position", 0);
                    CreateFragmentActivity.start(KnowledgeActivity.this, ZiXunFragment.class, myBundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchXtListThree(tid, response, errorListener);
    }

    /**
     * Same pattern for SkyInfoFragment, passing the returned list under the videoinfo key.
     */
    private void openSkyInfo(String tid) {
        Response.Listener<VideoInfoOne> response = new Response.Listener<VideoInfoOne>() {
            @Override
            public void onResponse(VideoInfoOne videoInfoOne) {
                int resultCode = videoInfoOne.getResultCode();
                if (resultCode == 200) {
                    Bundle myBundle = new Bundle();
                    myBundle.putSerializable("videoinfo", videoInfoOne.getList());
                    CreateFragmentActivity.start(KnowledgeActivity.this, SkyInfoFragment.class, myBundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchTxListThree(tid, response, errorListener);
    }

    private void setupBannerIndicator() {
        // Rectangle indicator items 7 dp wide in both normal and selected states, 2 dp high, 4 dp
        // apart, with square corners.
        banner.setIndicator(new RectangleIndicator(this));
        banner.setIndicatorWidth(BannerUtils.dp2px(7), BannerUtils.dp2px(7));
        banner.setIndicatorHeight(BannerUtils.dp2px(2));
        banner.setIndicatorSpace(BannerUtils.dp2px(4));
        banner.setIndicatorRadius(0);
    }

    /**
     * Binds each Banners item to an ImageView; the list given to the constructor may be null, as
     * it is here, until setDatas fills it.
     */
    static class KnowledgeBannerAdapter extends BannerAdapter<Banners, BannerViewHolder> {
        public KnowledgeBannerAdapter(List<Banners> banners) {
            super(banners);
        }

        @Override
        public void onBindView(BannerViewHolder holder, Banners data, int position, int size) {
            Context ctx = holder.itemView.getContext();
            // A local loading drawable shows as the thumbnail while the image loads; memory and
            // disk caching are both turned off, so each bind fetches the image again.
            Glide.with(ctx).load(data.getImageURL()).thumbnail(Glide.with(ctx).load(R.drawable.loading)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.imageView);
        }

        @Override
        public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
            // Corner rounding of 12 dp is applied only on API 21 and later.
            if (Build.VERSION.SDK_INT >= 21) {
                BannerUtils.setBannerRound(imageView, BannerUtils.dp2px(12));
            }
            return new BannerViewHolder(imageView);
        }
    }

    /**
     * The item root is the ImageView itself, so the banner_image layout's root must be an
     * ImageView or the cast fails.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public BannerViewHolder(@NonNull View view) {
            super(view);
            imageView = (ImageView) view;
        }
    }
}
