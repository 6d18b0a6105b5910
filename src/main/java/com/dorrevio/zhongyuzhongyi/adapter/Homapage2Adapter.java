/*
 * Supplies one VideoClassCustomFragment per VideoInfo to a ViewPager, with page titles from a
 * parallel string list. Each setVideosAndTitles call increments a generation counter that is mixed
 * into every item id. Because getItemPosition reports every page as gone, the pager drops the old
 * pages and asks for new fragments.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dorrevio.zhongyuzhongyi.fragment.VideoClassCustomFragment;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class Homapage2Adapter extends FragmentPagerAdapter {

    private List<VideoInfo> videos = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private int generation = 0;

    public Homapage2Adapter(FragmentManager fm) {
        super(fm);
    }

    public void setVideosAndTitles(List<VideoInfo> videos, List<String> titles) {
        this.videos.clear();
        this.titles.clear();
        this.videos.addAll(videos);
        this.titles.addAll(titles);
        generation++;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Fragments are cached by item id, which changes with each new data set, so existing
        // positions get a fresh fragment after the lists change.
        return VideoClassCustomFragment.newInstance(videos.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The generation fills the high 32 bits and the position the low 32; generation 2 at
        // position 3 gives (2 << 32) | 3 = 8589934595.
        return ((long) generation << 32) | (position & 0xFFFFFFFFL);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // The page count follows titles, so videos needs at least as many entries.
        return titles.size();

    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
