package com.dorrevio.zhongyuzhongyi.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dorrevio.zhongyuzhongyi.fragment.VideoClassCustomFragment;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Page count follows titles, so videos must be at least as long as titles, or getItem throws.
 */
public class Homapage2Adapter extends FragmentPagerAdapter {

    private List<VideoInfo> videos = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public Homapage2Adapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Both lists are copied, so later changes to the arguments do not affect the adapter. Null
     * arguments throw.
     */
    public void setVideosAndTitles(List<VideoInfo> videos, List<String> titles) {
        this.videos.clear();
        this.titles.clear();
        this.videos.addAll(videos);
        this.titles.addAll(titles);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Fragments are cached by position, so after the lists change, existing positions may keep
        // their old fragment.
        return VideoClassCustomFragment.newInstance(videos.get(position));
    }

    @Override
    public int getCount() {
        return titles.size();

    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
