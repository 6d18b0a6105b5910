/*
 * Pages a caller-built list of fragments. Each page is titled either from a string array or from a
 * parallel items list. The adapter copies the fragment and item lists it is given into its own
 * lists, but keeps the title array by reference. Item ids are the position plus a settable offset,
 * which FragmentPagerAdapter uses to tell cached fragments apart.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dorrevio.zhongyuzhongyi.model.ZixunHomepageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Adapter
 */
public class HomapageAdapter<T> extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<T> items = new ArrayList<T>();
    private List<String> stringTitles = new ArrayList<String>();
    private String[] titleArray;
    private int idOffset = 0;

    public HomapageAdapter(FragmentManager fm) {
        super(fm);

    }

    public HomapageAdapter(FragmentManager fm, List<Fragment> fragments,
                           List<T> items) {
        super(fm);
        this.fragments.clear();
        this.items.clear();
        this.fragments.addAll(fragments);
        this.items.addAll(items);
    }

    public HomapageAdapter(FragmentManager fm, List<Fragment> fragments,
                           String[] titles) {
        super(fm);
        this.fragments.clear();
        this.fragments.addAll(fragments);
        this.titleArray = titles;
    }

    public void setFragmentsAndItems(List<Fragment> fragments,
                                     List<T> items) {
        this.fragments.clear();
        this.items.clear();
        this.fragments.addAll(fragments);
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Changing the offset changes every item id; for example, offset 100 makes position 2 id 102.
     * It sends no notice itself.
     */
    public void setIdOffset(int offset) {
        this.idOffset = offset;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return idOffset + position;
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(int position) {
        // A title array wins. Otherwise each item must be a ZixunHomepageResult.Sort, which
        // supplies its name, or a String, since anything else fails the cast.
        if (titleArray != null)
            return titleArray[position];
        if (items.get(position) instanceof ZixunHomepageResult.Sort) {
            return ((ZixunHomepageResult.Sort) items.get(position)).getName();
        }
        return (String) items.get(position);
    }
}
