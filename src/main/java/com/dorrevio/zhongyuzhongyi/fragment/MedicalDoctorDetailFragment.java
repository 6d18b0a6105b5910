/*
 * Shows one doctor's details as three swipeable tabs, an overview, medical cases and related
 * books, each hosted as a child fragment in a ViewPager. getTitleString reads the AcupointsInfo
 * argument into a field, and loadData relies on that field when it builds the overview and book
 * fragments. After the pager is wired to the TabLayout, initTabs swaps in custom tab views and
 * restyles them as the selection changes.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.HomapageAdapter;
import com.dorrevio.zhongyuzhongyi.model.AcupointsInfo;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class MedicalDoctorDetailFragment extends NewBaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabHolder tabHolder;

    private HomapageAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * The order of these titles must match the order fragments are added in loadData, because the
     * adapter pairs them by index.
     */
    private String[] tabTitles = new String[]{"概述", "医案", "相关医书"};

    private AcupointsInfo acupointsInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_medical_doctor_detail;
    }

    @Override
    protected String getTitleString() {
        // Stores the argument in a field as a side effect, and loadData depends on it. A missing
        // "AcupointsInfo" argument makes this fail when getTitle is called.
        acupointsInfo = (AcupointsInfo) getArguments().get("AcupointsInfo");
        return acupointsInfo.getTitle();
    }

    @Override
    protected void loadData() {
        fragments.add(FangDetailFragment.newInstance(acupointsInfo));
        // The case tab gets no doctor-specific argument, unlike the other two tabs.
        fragments.add(MedicalCaseFragment.newInstance());
        fragments.add(BookListFragment.newInstance(acupointsInfo));

        pagerAdapter = new HomapageAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);

        // setupWithViewPager creates one tab per adapter page, so initTabs must run after it for
        // getTabAt to return non-null tabs.
        tabLayout.setupWithViewPager(viewPager);
        initTabs();
    }

    private void initTabs() {
        tabHolder = null;
        TabLayout.Tab tab;
        // Walks tabTitles by index, which assumes the adapter produced exactly as many tabs as
        // there are titles.
        for (int i = 0; i < tabTitles.length; i++) {
            tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.item_tablayout_medical_doctor_detail);
            tabHolder = new TabHolder(tab.getCustomView());
            tabHolder.titleView.setText(tabTitles[i]);

            // The first tab is styled as selected by hand because the selection listener is only
            // added after this loop and does not fire for the initial selection.
            if (i == 0) {
                tabHolder.titleView.setSelected(true);
                tabHolder.titleView.setTextSize(16);
                tabHolder.titleView.setTextColor(getResources().getColor(R.color.title));
                tabHolder.lineView.setVisibility(View.VISIBLE);
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A fresh holder is built from the tab's custom view on every event. The tabHolder
                // field only serves as a scratch variable.
                tabHolder = new TabHolder(tab.getCustomView());
                tabHolder.titleView.setSelected(true);
                tabHolder.titleView.setTextSize(16);
                tabHolder.titleView.setTextColor(getResources().getColor(R.color.title));
                tabHolder.lineView.setVisibility(View.VISIBLE);

                // Keeps the pager in step when a tab is tapped.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tabHolder = new TabHolder(tab.getCustomView());
                tabHolder.titleView.setSelected(false);
                tabHolder.titleView.setTextSize(14);
                tabHolder.titleView.setTextColor(getResources().getColor(R.color.colorTextG3));
                tabHolder.lineView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initViews(LayoutInflater inflater, View rootView) {
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
    }

    @Override
    protected void afterCreate() {
    }


    /**
     * Looks up the title text and the underline view inside one custom tab view.
     */
    private class TabHolder {
        FontTextView titleView;
        View lineView;

        TabHolder(View itemView) {
            titleView = (FontTextView) itemView.findViewById(R.id.item_tab_textView);
            lineView = itemView.findViewById(R.id.item_tab_line);
        }
    }
}
