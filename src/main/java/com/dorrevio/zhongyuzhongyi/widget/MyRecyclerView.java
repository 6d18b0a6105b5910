/*
 * A RecyclerView that keeps its own running scroll offsets by adding up every dx and dy its scroll
 * listener receives. The listener is attached in each constructor. getScrollX2 and getScrollY2
 * expose the totals, and scrollTo uses them to turn an absolute target into a relative scrollBy.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {

    private int scrollOffsetY = 0;
    private int scrollOffsetX = 0;

    public MyRecyclerView(@NonNull Context context) {
        super(context);
        initScrollListener();
    }

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }

    /**
     * Called from all three constructors, so the totals count from zero starting at creation.
     */
    private void initScrollListener() {
        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The totals are only as exact as the deltas delivered here; e.g. scrolling down
                // 30 px and then up 10 px leaves scrollOffsetY at 20.
                scrollOffsetX += dx;
                scrollOffsetY += dy;
            }
        });
    }

    /**
     * 滑动对象的X轴的距离;
     */
    public int getScrollX2() {
        return scrollOffsetX;
    }

    /**
     * 滑动对象的Y轴的距离;
     */
    public int getScrollY2() {
        return scrollOffsetY;
    }

    /**
     * 按记录的偏移量换算为相对滑动
     *
     * @param x x轴滑动位置
     * @param y y轴滑动位置
     */
    @Override
    public void scrollTo(int x, int y) {
        // The difference from the recorded offset becomes a relative scroll; e.g. with
        // scrollOffsetY at 20, scrollTo(0, 50) calls scrollBy(0, 30).
        int dx = x - scrollOffsetX;
        int dy = y - scrollOffsetY;
        scrollBy(dx, dy);
    }
}
