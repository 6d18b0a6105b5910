/*
 * Builds the Community tab. bindViews hides the back button and sets a toolbar menu text that
 * opens MyShequFragment. It then fills a pager with a circles page and a Q&A page (QuanziFragment
 * "quanzi" and "wenda") and links the tabs to it. The data, view and listener hooks are empty,
 * because bindViews sets everything up.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.adapter.HomapageAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区: the Community tab. Its pages are the circles and the Q&A homepages (QuanziFragment
 * "quanzi" and "wenda"); the toolbar's menu opens my posts and questions (MyShequFragment).
 */
public class ShequFragment extends BaseFragment {
    /**
     * The order must match the pages in bindViews: index 0 is "quanzi" and index 1 is "wenda".
     */
    private String[] titles = new String[]{"圈子", "问答"};

    @Override
    protected String getTitleText() {
        return getString(R.string.main_tab_community);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shequ;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View rootView) {
        hideBackButton();
        // Each tap opens a new MyShequFragment screen with no arguments.
        setMenuText(getString(R.string.myshequ), v -> CreateFragmentActivity.start(getActivity(), MyShequFragment.class, null));
        List<Fragment> pages = new ArrayList<>();
        pages.add(QuanziFragment.newInstance("quanzi"));
        pages.add(QuanziFragment.newInstance("wenda"));
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // The child fragment manager is used because the two pages are nested inside this
        // fragment.
        viewPager.setAdapter(new HomapageAdapter<>(getChildFragmentManager(), pages, titles));
        ((TabLayout) rootView.findViewById(R.id.tab)).setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }
}
