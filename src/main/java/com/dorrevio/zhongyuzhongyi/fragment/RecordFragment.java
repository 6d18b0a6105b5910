/*
 * Shows play history as two tabs, video and audio, each backed by a HistoryFragment in a
 * ViewPager. initViews builds the pager through HomapageAdapter with the child fragment manager
 * and binds MyTabLayout to it. Tab order therefore follows the order of the fragments list and of
 * tabTitles.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.HomapageAdapter;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放记录
 *
 */
public class RecordFragment extends NewBaseFragment {
    private MyTabLayout tabLayout;
    private ViewPager viewPager;
    private HomapageAdapter pagerAdapter;
    /**
     * Index-aligned with the fragments list: entry 0 labels the "video" history and entry 1 the
     * "song" history.
     */
    private String[] tabTitles = {"视频课程", "音频课程"};//tab的标题
    private LinearLayout tabContainer;

    /**
     * Marks only the child at index pos as selected, with the selected background; every other
     * child gets the unselected one, and a pos outside the range leaves all unselected.
     */
    private void selectTab(int pos) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View child = tabContainer.getChildAt(i);
            if (i == pos) {
                child.setSelected(true);
                child.setBackgroundResource(R.drawable.tab_purchasedpage_intor);
            } else {
                child.setSelected(false);
                child.setBackgroundResource(R.drawable.tab_unselect_purchasedpage_intor);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_purchased;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View rootView) {
        // The toolbar is hidden when the hosting activity's intent has no fragmentClass extra.
        if(getActivity().getIntent().getSerializableExtra("fragmentClass")==null){
            setToolbarVisibility(ToolbarType.ALL, View.GONE);
        }

        tabLayout = (MyTabLayout) rootView.findViewById(R.id.tablayout1);
        //设置文字颜色，第一个参数为默认颜色，第二个参数为选中颜色
        tabLayout.setTabTextColors(getResources().getColor(R.color.black), getResources().getColor(R.color.black));
        // 32 dp, converted to pixels for the current activity through DeviceHelper.dpToPxIfActive.
        tabLayout.setTabWidth(DeviceHelper.dpToPxIfActive(getActivity(), 32f));
        tabContainer = (LinearLayout) rootView.findViewById(R.id.ll_container);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager1);
        List fragments = new ArrayList<>();
        HistoryFragment fragment1 = HistoryFragment.newInstance("video");
        HistoryFragment fragment2 = HistoryFragment.newInstance("song");
        fragments.add(fragment1);
        fragments.add(fragment2);
        pagerAdapter = new HomapageAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected String getTitleString() {
        return "播放记录";
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void afterCreate() {

    }

    @Override
    protected void loadData() {

    }
}
