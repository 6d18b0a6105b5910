/*
 * Hosts a tab bar over a ViewPager with four OrderListFragment pages: sales, class, exchange and
 * shop orders. loadData builds the titles, creates one page per title with its index as the order
 * type, and attaches or updates the HomapageAdapter. setupTabItems then gives each tab a custom
 * text view and restyles tabs as they are selected and unselected. initViews must have found
 * tabLayout and viewPager before loadData runs.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.HomapageAdapter;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单管理
 */

public class OrderManagerFragment extends NewBaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private HomapageAdapter pagerAdapter;

    /**
     * Titles and pages share indices: position i holds title i and the OrderListFragment created
     * with type String.valueOf(i).
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<OrderListFragment> tabFragments = new ArrayList<>();
    /**
     * Reused as a scratch holder for whichever tab is being styled, so after setup it points at
     * the last tab, not necessarily the selected one.
     */
    private TabItemHolder selectedTabHolder;

    private class TabItemHolder {
        FontTextView textView;

        TabItemHolder(View v) {
            textView = v.findViewById(R.id.item_tab_textView);
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_manager;
    }

    @Override
    protected String getTitleString() {
        // A non-empty "title" argument replaces the default order-management title.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString("title");
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
        }
        return getString(R.string.my_ddgl);
    }

    @Override
    protected void loadData() {
        tabTitles.clear();
        tabTitles.add(getString(R.string.sorders));
        tabTitles.add(getString(R.string.class_order));
        tabTitles.add(getString(R.string.exchange_order));
        tabTitles.add(getString(R.string.shop_order));


        for (int i = 0; i < tabTitles.size(); i++) {
            // Index 0 to 3 becomes the type "0" to "3" that OrderListFragment switches on to
            // choose its request.
            tabFragments.add(OrderListFragment.newInstance(String.valueOf(i)));
        }


        // The first call creates the adapter and links the tab bar to the pager, which builds the
        // tabs from the adapter's titles. Later calls hand the lists to the existing adapter
        // instead.
        if (pagerAdapter == null){
            pagerAdapter = new HomapageAdapter(getChildFragmentManager(), tabFragments, tabTitles);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }else {
            pagerAdapter.setFragmentsAndItems(tabFragments, tabTitles);
        }

        viewPager.setCurrentItem(0);
        // Must run after the tabs exist, because it fetches each tab by position and replaces its
        // view.
        this.setupTabItems();

    }

    @Override
    protected void initViews(LayoutInflater inflater, View rootView) {
        setToolbarColor(R.color.color_search);

        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);


    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void afterCreate() {

    }

    private void setupTabItems() {
        selectedTabHolder = null;
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.item_tablayout);

            selectedTabHolder = new TabItemHolder(tab.getCustomView());
            selectedTabHolder.textView.setText(tabTitles.get(i));
            // Only the first tab starts in the selected style (16sp, title colour, bold), which
            // matches the pager being set to item 0; the other tabs keep the layout's look.
            if (i == 0) {
                selectedTabHolder.textView.setSelected(true);
                selectedTabHolder.textView.setTextSize(16);
                selectedTabHolder.textView.setTextColor(getResources().getColor(R.color.title));
                selectedTabHolder.textView.getPaint().setFakeBoldText(true);
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Selecting a tab applies the selected style and moves the pager to that tab.
            // Unselecting a tab restores 14sp, the grey text colour and normal weight.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTabHolder = new TabItemHolder(tab.getCustomView());
                selectedTabHolder.textView.setSelected(true);
                selectedTabHolder.textView.setTextSize(16);
                selectedTabHolder.textView.setTextColor(getResources().getColor(R.color.title));
                selectedTabHolder.textView.getPaint().setFakeBoldText(true);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                selectedTabHolder = new TabItemHolder(tab.getCustomView());
                selectedTabHolder.textView.setSelected(false);
                selectedTabHolder.textView.setTextSize(14);
                selectedTabHolder.textView.setTextColor(getResources().getColor(R.color.colorTextG5));
                selectedTabHolder.textView.getPaint().setFakeBoldText(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
