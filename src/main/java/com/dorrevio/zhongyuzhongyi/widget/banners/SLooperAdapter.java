/*
 * Wraps another PagerAdapter. When that adapter has more than one page, it adds a copy of the last
 * page before the first and a copy of the first page after the last, so a pager can scroll past
 * either end. Loop positions are mapped back to the wrapped adapter's positions when pages are
 * created and destroyed.
 */
package com.dorrevio.zhongyuzhongyi.widget.banners;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * 补首位页面的适配器
 */

public class SLooperAdapter extends PagerAdapter {
    private PagerAdapter delegate;
    private int cachedCount = 0;

    public SLooperAdapter(PagerAdapter adapter) {
        this.delegate = adapter;
    }

    public int toRealPosition(int position) {
        int realCount = getRealCount();
        if (realCount == 0) {
            return 0;
        }
        // Loop position 0 is the copy of the last item: with 3 items, 0 maps to 2, 1 maps to 0 and
        // 4 maps to 0, because Java's remainder can be negative.
        int realPosition = (position - 1) % realCount;
        if (realPosition < 0) {
            realPosition += realCount;
        }
        return realPosition;
    }

    public int getRealCount() {
        return delegate.getCount();
    }

    /**
     * Shifts past the leading copy only when copies exist, which matches getCount.
     */
    public int toLoopPosition(int position) {
        int count = getRealCount();
        if (count > 1) {
            return position + 1;
        } else {
            return position;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        delegate.destroyItem(container, toRealPosition(position), object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        delegate.finishUpdate(container);
    }

    @Override
    public int getCount() {
        if (delegate.getCount() <= 1) {
            return delegate.getCount();
        } else {
            return delegate.getCount() + 2;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return delegate.instantiateItem(container, toRealPosition(position));
    }

    /**
     * Reporting every page as gone makes the pager rebuild all pages on each data change.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return delegate.isViewFromObject(view, object);
    }

    @Override
    public void notifyDataSetChanged() {
        cachedCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        delegate.setPrimaryItem(container, position, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        delegate.startUpdate(container);
    }
}
