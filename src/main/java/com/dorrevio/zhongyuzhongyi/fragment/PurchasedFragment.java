/*
 * Hosts two swipeable tabs: purchased content (PurchasedPageFragment) and downloads
 * (LoaderFragment). Both are wrapped in a HomapageAdapter on the child fragment manager and linked
 * to MyTabLayout. The toolbar is disabled at creation, and the pager opens on the first tab.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.HomapageAdapter;
import com.dorrevio.zhongyuzhongyi.widget.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 已购
 */
public class PurchasedFragment extends BaseFragment {

    private MyTabLayout tabLayout;
    /**
     * Titles are paired by index with fragmentList, so their order must match the order the pages
     * are added.
     */
    private String[] titles = {"已购区", "已下载"}; //默认的tab标签
    private ViewPager viewPager;
    private HomapageAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate, before the layout is built, so the page is set up without a toolbar.
        disableToolbar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_purchased;
    }


    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View contentView) {
        tabLayout = (MyTabLayout) contentView.findViewById(R.id.tablayout1);
        // Unselected tabs use black text and the selected tab uses the title color, which is also
        // used for the indicator.
        tabLayout.setTabTextColors(getResources().getColor(R.color.black), getResources().getColor(R.color.title));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.title));

        viewPager = (ViewPager) contentView.findViewById(R.id.pager1);
        List fragmentList = new ArrayList<>();
        PurchasedPageFragment collectFragment = new PurchasedPageFragment();
        LoaderFragment cacheFragment = new LoaderFragment();
        fragmentList.add(collectFragment);
        fragmentList.add(cacheFragment);
        //初始化适配器
        adapter = new HomapageAdapter<>(getChildFragmentManager(), fragmentList, titles);
        viewPager.setAdapter(adapter);
        //关联
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }
}
