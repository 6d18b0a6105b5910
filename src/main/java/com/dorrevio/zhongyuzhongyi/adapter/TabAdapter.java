/*
 * Pages a fixed list of fragments, one per position, and labels each tab with the title at the
 * same index.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private String[] titles;

    public TabAdapter(String[] titles, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * The titles array is indexed by page position, so it needs at least as many entries as there
     * are fragments.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
