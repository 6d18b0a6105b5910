/*
 * A looping ViewPager: setAdapter wraps the given adapter in SLooperAdapter, and the public
 * position methods take and return real item indexes. One inner listener is registered with the
 * base pager. Once scrolling settles on an edge copy, it jumps silently to the matching real page.
 * It then forwards events, with positions turned into real indexes, to listeners added through
 * addOnPageChangeListener. Those listeners are kept in a separate list and are never registered
 * with the base class.
 */
package com.dorrevio.zhongyuzhongyi.widget.banners;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环ViewPager
 */


public class SLooperViewPager extends ViewPager {
    private SLooperAdapter loopAdapter;
    private List<OnPageChangeListener> pageListeners;

    public SLooperViewPager(Context context) {
        this(context, null);
    }

    /**
     * 注册监听
     */
    private void initPageListener(Context context) {
        // 注册内部监听
        if (innerListener != null) {
            // Uses the base methods directly, because the overrides only touch the forwarded list;
            // removing first keeps the inner listener from being added twice.
            super.removeOnPageChangeListener(innerListener);
        }
        super.addOnPageChangeListener(innerListener);
    }

    /**
     * 添加额外监听
     */
    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (pageListeners == null) {
            pageListeners = new ArrayList<>();
        }
        pageListeners.add(listener);
    }

    @Override
    public void clearOnPageChangeListeners() {
        if (pageListeners != null) {
            pageListeners.clear();
        }
    }

    /**
     * 返回包装后的循环适配器
     */
    @Override
    public PagerAdapter getAdapter() {
        return loopAdapter;
    }

    /**
     * 重写定位页面
     */
    @Override
    public int getCurrentItem() {
        // 转换实际数据的index
        return loopAdapter.toRealPosition(super.getCurrentItem());
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        if (pageListeners != null) {
            pageListeners.remove(listener);
        }
    }

    /**
     * 重写设置方法
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        loopAdapter = new SLooperAdapter(adapter);
        super.setAdapter(loopAdapter);
        // Real index 0 becomes loop position 1 when copies exist, so the first page shown has a
        // copy on both sides.
        setCurrentItem(0, false);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public SLooperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPageListener(context);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Needs setAdapter to have run, because loopAdapter is read here; with no items, nothing
        // is moved.
        if (loopAdapter.getRealCount() == 0) {
            return;
        }
        super.setCurrentItem(loopAdapter.toLoopPosition(item), smoothScroll);
    }

    private OnPageChangeListener innerListener = new OnPageChangeListener() {
        private float lastOffset = -1;
        private float lastSelected = -1;

        @Override
        public void onPageScrollStateChanged(int state) {
            if (loopAdapter != null) {
                int loopPosition = SLooperViewPager.super.getCurrentItem();
                int realPosition = loopAdapter.toRealPosition(loopPosition);
                if (state == SCROLL_STATE_IDLE) {
                    // The pager has settled on an edge copy. With 3 items, loop position 4 is real
                    // item 0, so the pager jumps without animation to loop position 1.
                    if (loopPosition == 0 || loopPosition == loopAdapter.getCount() - 1) {
                        setCurrentItem(realPosition, false);
                    }
                }
            }
            if (pageListeners != null) {
                for (int i = 0; i < pageListeners.size(); i++) {
                    OnPageChangeListener l = pageListeners.get(i);
                    if (l != null) {
                        l.onPageScrollStateChanged(state);
                    }
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            if (loopAdapter != null) {
                int realPosition = loopAdapter.toRealPosition(position);
                // Two zero offsets in a row at an edge copy mean the pager is resting there, so it
                // jumps as above without waiting for the idle state.
                if (offset == 0 && lastOffset == 0 && (position == 0 || position == loopAdapter.getCount() - 1)) {
                    setCurrentItem(realPosition, false);
                }
                lastOffset = offset;
                if (pageListeners != null) {
                    for (int i = 0; i < pageListeners.size(); i++) {
                        OnPageChangeListener l = pageListeners.get(i);
                        if (l != null) {

                            // While scrolling from the last real item into the copy of the first,
                            // listeners get no partial offset: past halfway they see item 0,
                            // otherwise the last item, both at zero offset.
                            if (realPosition != loopAdapter.getRealCount() - 1) {
                                l.onPageScrolled(realPosition, offset, offsetPixels);

                            } else {
                                if (offset > .5) {
                                    l.onPageScrolled(0, 0, 0);
                                } else {
                                    l.onPageScrolled(realPosition, 0, 0);
                                }
                            }
                        }
                    }
                }
            }
        }

        public void onPageSelected(int position) {
            int realPosition = loopAdapter.toRealPosition(position);
            // The silent jump selects the same real item again; comparing with the last selected
            // item keeps listeners from seeing it twice.
            if (lastSelected != realPosition) {
                lastSelected = realPosition;
                if (pageListeners != null) {
                    for (int i = 0; i < pageListeners.size(); i++) {
                        OnPageChangeListener l = pageListeners.get(i);
                        if (l != null) {
                            l.onPageSelected(realPosition);
                        }
                    }
                }
            }
        }
    };
}
