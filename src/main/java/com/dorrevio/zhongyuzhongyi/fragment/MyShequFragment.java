/*
 * Shows two swipeable pages, 圈子 and 问答, each a QuanZiListFragment built from a Quanzi whose type
 * is "quanzi" or "wenda" and tagged with QUANZI_TAG or WENDA_TAG. bindViews builds both pages and
 * hands them, with the titles, to HomapageAdapter on the child fragment manager. It then links the
 * TabLayout to the ViewPager so that the tabs follow the pages.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.HomapageAdapter;
import com.dorrevio.zhongyuzhongyi.model.QuanziHomepage;

import java.util.ArrayList;
import java.util.List;

public class MyShequFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The titles are given in the same order as the fragments list, so title i labels page i.
     */
    private String[] titles = new String[]{"圈子", "问答"};
    private HomapageAdapter pagerAdapter;
    public static final String QUANZI_TAG = "myquanzi";
    public static final String WENDA_TAG = "mywenda";

    @Override
    protected String getTitleText() {
        return getString(R.string.myshequ);
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View rootView) {
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // Unselected tab text is black and selected text uses the title color, which the indicator
        // line also uses.
        tabLayout.setTabTextColors(getResources().getColor(R.color.black), getResources().getColor(R.color.title));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.title));
        List<QuanZiListFragment> fragments = new ArrayList<>();

        QuanziHomepage.Quanzi quanzi = new QuanziHomepage.Quanzi();
        quanzi.setType("quanzi");
        QuanziHomepage.Quanzi wenda = new QuanziHomepage.Quanzi();
        wenda.setType("wenda");

        fragments.add(QuanZiListFragment.newInstance(quanzi, QUANZI_TAG));
        fragments.add(QuanZiListFragment.newInstance(wenda, WENDA_TAG));
        pagerAdapter = new HomapageAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // The tabs are created from the adapter's pages and stay in step with swipes in either
        // direction.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);


    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myshequ;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }
}
