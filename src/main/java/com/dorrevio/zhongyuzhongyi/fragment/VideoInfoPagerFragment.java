/*
 * Builds a two-tab screen: a details page (VideoInfoFragment) and a catalogue page
 * (VideoInfoListFragment) in a ViewPager. bindViews sizes the pager to the screen height minus
 * fixed bars, creates both pages, gives them to an adapter on the child fragment manager and links
 * the tabs to the pager. Header callbacks from the catalogue page are passed on to the
 * PagerListener set by the host, if there is one.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.HomapageAdapter;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.JudgeNestedScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoInfoPagerFragment extends BaseFragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Order matches the fragments list: index 0 is details, index 1 is the catalogue.
     */
    private String[] tabTitles = {"详情", "目录"};
    private List<Fragment> fragments;
    private HomapageAdapter pagerAdapter;
    private JudgeNestedScrollView scrollView;
    /**
     * May stay null. It is checked when a callback arrives, so the host can set it before or after
     * bindViews.
     */
    private PagerListener listener;

    public void setPagerListener(PagerListener listener) {
        this.listener = listener;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_videoinfopager;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableToolbar();
    }

    @Override
    protected void initViews() {

    }
    @Override
    protected void bindViews(LayoutInflater inflater, View rootView) {
        viewPager = rootView.findViewById(R.id.pager);
        tabLayout = rootView.findViewById(R.id.tab);
        tabLayout.setTabTextColors(getResources().getColor(R.color.black), getResources().getColor(R.color.title));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.title));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // This offset is added as raw pixels, while the three bar heights go through
        // dpToPxIfActive.
        int offset = 40;
        int height = DeviceHelper.dpToPxIfActive(getActivity(), 48) + offset
                + DeviceHelper.dpToPxIfActive(getActivity(), 50) + DeviceHelper.dpToPxIfActive(getActivity(), 50);
        // When the intent's "info" extra is "video", one 50dp bar is not reserved, so the pager
        // grows by that much.
        if (getActivity().getIntent().getStringExtra("info")!=null&&getActivity().getIntent().getStringExtra("info").equals("video")){
            height = height- DeviceHelper.dpToPxIfActive(getActivity(), 50);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // The pager gets the rest of the screen height. The cast requires its parent layout to be
        // a LinearLayout.
        params.height = DeviceHelper.getScreenHeight(getActivity()) - height;
        viewPager.setLayoutParams(params);

        fragments = new ArrayList<>();
        VideoInfoFragment videoInfoFragment = new VideoInfoFragment();
        VideoInfoListFragment videoListFragment = new VideoInfoListFragment();
        // Passes the list page's headers and referer on to the host listener, and drops them when
        // none is set.
        videoListFragment.setHeadersCallback(new VideoInfoListFragment.HeadersCallback() {
            @Override
            public void onHeadersReady(Map<String, String> headers, String referer) {
                if (listener != null) {
                    listener.onPlayRequested(headers, referer);
                }
            }
        });
        fragments.add(videoInfoFragment);
        fragments.add(videoListFragment);
        // The child fragment manager makes both pages owned by this fragment rather than by the
        // activity.
        pagerAdapter = new HomapageAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    protected void initListeners() {

    }
    @Override
    protected void initData() {

    }
    public interface PagerListener {
        void onPlayRequested(Map<String, String> headers, String referer);

        void onEvent(String name, String value);
    }
}
