/*
 * A ViewPager's adapter creates a fresh view per page with BannerAdapter2 and maps pager positions
 * to data indices by modulo. With looping on and more than one item, the adapter reports
 * LOOP_ROUNDS copies and the pager starts halfway, so swiping seems endless both ways. setAdapters
 * attaches the adapter; setData and setLoop refresh it and jump to the first page.
 * dispatchTouchEvent serves both auto play and nesting: a touch pauses the timer and, when
 * nesting, claims the gesture from the parent until it turns vertical.
 */
package com.dorrevio.zhongyuzhongyi.widget.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: a pager over the data, an optional dot indicator that follows the page, endless
 * paging when looping, and auto play every 3 s (paused while touched).
 */
public class BannerView extends FrameLayout {
    private static final long INTERVAL = 3000;
    /**
     * This is how many copies of the data are reported when looping, e.g. 5 items give 5000 pages.
     */
    private static final int LOOP_ROUNDS = 1000;
    private final ViewPager pager;
    private BannerIndicator indicator;
    private List<?> data = new ArrayList<>();
    private BannerAdapter2 adapter;
    private boolean loop;
    private boolean playing;
    private boolean nesting;
    private int nestingSlop;
    private float downX, downY;
    private OnPageClickListener pageClickListener;

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = pagerAdapter.getCount();
            // The modulo wraps the last page back to 0, e.g. 5000 pages at 4999 go to 0. When
            // looping, this happens only after all the rounds.
            if (count > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
            postDelayed(this, INTERVAL);
        }
    };

    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // A single item never loops, so it can't be swiped past itself.
            return loop && data.size() > 1 ? data.size() * LOOP_ROUNDS : data.size();
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            // Example: with 3 items, pager position 1502 maps to data index 2. This runs only when
            // getCount is above 0, so data is not empty here.
            final int real = position % data.size();
            View view = adapter.createView();
            adapter.bindView(view, real, data.get(real));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageClickListener != null) pageClickListener.onPageClick(real);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so new data or a
            // new loop mode shows at once.
            return POSITION_NONE;
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The pager position is reduced to the data index that the dots use.
                if (indicator != null && data.size() > 0) indicator.select(position % data.size());
            }
        });
    }

    public void setIndicator(BannerIndicator indicator) {
        this.indicator = indicator;
        // The indicator's dot row is created here and pinned bottom centre, 8 dp up. setCount must
        // follow to add the dots.
        indicator.dots = new LinearLayout(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(indicator.dots, lp);
    }

    public BannerIndicator getIndicator() {
        return indicator;
    }

    public void setAdapters() {
        pager.setAdapter(pagerAdapter);
    }

    public <T> void setData(List<T> data, BannerAdapter2<T> adapter) {
        this.data = data;
        this.adapter = adapter;
        toFirstPage();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        toFirstPage();
    }

    private void toFirstPage() {
        pagerAdapter.notifyDataSetChanged();
        // Looping starts at size × 500, always a multiple of size, so it maps to item 0 with room
        // in both directions, e.g. 4 items start at page 2000.
        pager.setCurrentItem(pagerAdapter.getCount() > data.size() ? data.size() * LOOP_ROUNDS / 2 : 0, false);
    }

    /**
     * While nesting, the banner keeps horizontal drags from the scrolling parent; a drag that goes
     * more than slop px vertically is handed back to it.
     */
    public void setNesting(boolean nesting, int slop) {
        this.nesting = nesting;
        this.nestingSlop = slop;
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        this.pageClickListener = listener;
    }

    public void startLoop() {
        // playing records that auto play is wanted, so the end of a touch can restart the timer
        // after the pause.
        playing = true;
        removeCallbacks(next);
        postDelayed(next, INTERVAL);
    }

    public void stopLoop() {
        playing = false;
        removeCallbacks(next);
    }

    /**
     * This also sets playing to false, so touches no longer restart auto play until startLoop is
     * called.
     */
    public void reset() {
        stopLoop();
        toFirstPage();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // The timer pauses while a finger is down; playing stays as it was.
                removeCallbacks(next);
                // The banner claims the gesture so the scrolling parent doesn't take a horizontal
                // drag.
                if (nesting) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = Math.abs(ev.getY() - downY);
                // The gesture is released only when vertical movement passes slop and beats
                // horizontal movement, e.g. with slop 10, dy 15 and dx 5 releases, but dy 15 and
                // dx 20 does not.
                if (nesting && dy > nestingSlop && dy > Math.abs(ev.getX() - downX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After each touch, the full INTERVAL wait starts over.
                if (playing) startLoop();
                break;
        }
        // The event is always passed on; this override only observes it.
        return super.dispatchTouchEvent(ev);
    }
}
