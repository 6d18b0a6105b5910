/*
 * Drives the featured home page: a banner, two grids of courses and a vertically scrolling line of
 * article titles. loadBanners creates both grid adapters and the text switcher before calling
 * loadHomePage. A single loadHomePage response fills the banners, the live grid, the video grid
 * and videoList. The title ticker runs on textHandler: updateTitleSwitch starts it once videoList
 * holds more than one item, and scrollRunnable re-posts itself every 3 seconds while autoScrolling
 * is true. resumeBanner and pauseBanner start and stop the ticker along with the banner.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.adapter.VideoGridAdapter;
import com.dorrevio.zhongyuzhongyi.adapter.VideoListAdapter2;
import com.dorrevio.zhongyuzhongyi.model.HomePageResponse;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选页面
 *
 */
public class RecommendFragment extends BaseHomePageFragment {

    private TextSwitcher textSwitcher;//滚动显示的文字内容
    private VideoGridAdapter liveAdapter;//直播课
    private VideoListAdapter2 videoAdapter;//视频课
    /**
     * Counts ticks since the ticker last wrapped; scrollRunnable takes it modulo videoList.size()
     * to choose the title.
     */
    private int currentIndex = 0;//当前要显示的索引
    private Handler textHandler = new Handler();
    private boolean autoScrolling = false;//是否自动滚动
    /**
     * Titles shown by textSwitcher; the list is replaced only when a response has at least one
     * entry.
     */
    private List<VideoInfo> videoList = new ArrayList<>();

    @Override
    protected void refreshData() {
        // bannerView can be null here, so the reset is guarded before the page is reloaded.
        if (bannerView != null) {
            bannerView.reset();
        }
        loadHomePage();
    }

    @Override
    public void resumeBanner() {
        super.resumeBanner();
        startAutoScroll();
    }

    @Override
    public void pauseBanner() {
        super.pauseBanner();
        stopAutoScroll();
    }

    @Override
    protected void loadBanners() {
        // Both adapters must exist before loadHomePage, because its listener writes into them;
        // setupTextSwitcher needs textSwitcher already assigned by setupViews.
        videoAdapter = new VideoListAdapter2(getActivity(), "video");
        firstGrid.setAdapter(videoAdapter);//视频课
        liveAdapter = new VideoGridAdapter(getActivity(), "video");
        secondGrid.setAdapter(liveAdapter);//直播课
        //初始化文字切换器
        setupTextSwitcher();

        loadHomePage();
    }

    private void loadHomePage() {
        Response.Listener<HomePageResponse> listener = new Response.Listener<HomePageResponse>() {
            @Override
            public void onResponse(HomePageResponse result) {
                if (isDetachedOrNoActivity()) {
                    return;
                }
                if (result.getResultCode() == 200) {
                    // Each section is replaced only when its new list is non-empty, so an empty
                    // section in a response keeps the previous content.
                    if (result.getBanners().size() > 0) {
                        banners.clear();
                        banners.addAll(result.getBanners());
                        setupBanner();
                    }
                    if (result.getLive().getLiveInfos().size() > 0) {
                        liveAdapter.clear();
                        liveAdapter.addVideos(result.getLive().getLiveInfos());
                    }
                    if (result.getVideo().getVideoInfos().size() > 0) {
                        // More than 10 videos are cut to the first 9 plus an extra "all
                        // categories" entry using the local more drawable, so 15 videos give 10
                        // grid cells; the full list is passed alongside. Exactly 10 videos are
                        // shown as they are.
                        if (result.getVideo().getVideoInfos().size() > 10) {
                            List<VideoInfo> list = new ArrayList<VideoInfo>();
                            for(int i=0;i<9;i++ ){
                                list.add(result.getVideo().getVideoInfos().get(i));
                            }
                            VideoInfo info = new VideoInfo();
                            info.setName(getString(R.string.all_category));
                            info.setLacalUrl(R.drawable.more);
                            list.add(info);
                            videoAdapter.setVideosWithMore(list,result.getVideo().getVideoInfos());
                        }else {
                            videoAdapter.setVideos(result.getVideo().getVideoInfos());
                        }
                    }
                    if (result.getList().getWz().size() > 0) {
                        videoList.clear();
                        videoList.addAll(result.getList().getWz());
                        updateTitleSwitch();
                    }
                }
                // Message 2 is sent whatever the result code, including non-200 results.
                handler.sendEmptyMessage(2);
            }
        };

        AppManager.getInstance().getHttpHelper().fetchHomepageTg(listener, errorListener3);
    }

    /**
     * 启动切换显示文字的定时器
     */
    private void updateTitleSwitch() {
        // With one title it is shown at once and no ticker starts; with none, nothing changes.
        if (videoList.size() == 1) {
            textSwitcher.setText(videoList.get(0).getTitle());
            currentIndex = 0;
        }
        if (videoList.size() > 1) {
            // With several titles the first appears after 1 second. startAutoScroll schedules the
            // first advance 3 seconds from now, so the second title follows about 2 seconds after
            // the first.
            textHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    textSwitcher.setText(videoList.get(0).getTitle());
                    currentIndex = 0;
                }
            }, 1000);
            textSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom));
            textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top));
            startAutoScroll();
        }
    }

    /**
     * 滚动显示文字的Runnable
     */
    private Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            if (!autoScrolling) {
                return;
            }
            // Example with 3 titles: 0→1 shows title 1, 1→2 shows title 2, and 2→3 shows 3%3 =
            // title 0 and is then reset to 0, so the cycle repeats.
            currentIndex = currentIndex + 1;
            textSwitcher.setText(videoList.get(currentIndex%videoList.size()).getTitle());
            if(currentIndex == videoList.size()){
                currentIndex = 0;
            }
            // Re-posting from inside run keeps the ticker going; startAutoScroll first removes any
            // queued copy, so one tick stays pending at a time.
            startAutoScroll();
        }
    };

    /**
     * 初始化文字切换器
     */
    private void setupTextSwitcher() {
        textSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom));
        textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top));
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView textView = new TextView(getActivity());
                textView.setSingleLine();
                textView.setTextSize(12);
                textView.setTextColor(Color.BLACK);
                // Long titles are cut in the middle with an ellipsis and kept on one line.
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                textView.setSingleLine();
                textView.setGravity(Gravity.CENTER_VERTICAL);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                textView.setLayoutParams(layoutParams);
                textView.setPadding(25,0,25,0);
                return textView;
            }
        });
        textSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateFragmentActivity.start(getActivity(), KuaiBaoFragment.class, null);
            }
        });
    }

    /**
     * 启动文字切换器
     */
    public void startAutoScroll() {
        if (videoList.size() > 1) {
            // Removing pending callbacks first stops two chained tickers from running at double
            // speed when start is called repeatedly, as from resumeBanner and updateTitleSwitch.
            textHandler.removeCallbacks(scrollRunnable);
            autoScrolling = true;
            textHandler.postDelayed(scrollRunnable, 3000);
        }
    }

    /**
     * 停止文字切换器
     */
    public void stopAutoScroll() {
        // With one title or none, startAutoScroll scheduled nothing, so there is nothing to
        // cancel.
        if (videoList.size() >1) {
            autoScrolling = false;
            textHandler.removeCallbacks(scrollRunnable);
        }
    }

    @Override
    protected void setupViews(LayoutInflater inflater, @Nullable ViewGroup container, View rootView) {
        super.setupViews(inflater, container, rootView);
        textSwitcher = (TextSwitcher) rootView.findViewById(R.id.text_switcher);
    }
}
