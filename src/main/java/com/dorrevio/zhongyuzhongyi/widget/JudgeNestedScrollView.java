/*
 * Scroll container that records where each touch starts and does not intercept a move that has
 * travelled further horizontally than vertically, so children keep such drags. All other events go
 * through NestedScrollView's usual intercept logic.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * NestedScrollView that leaves mostly horizontal drags to its children (pagers, banners).
 */
public class JudgeNestedScrollView extends NestedScrollView {
    private float downX;
    private float downY;

    public JudgeNestedScrollView(Context context) {
        super(context);
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
            // Distances are measured from the down point. For example, 30 px right and 10 px down
            // is left to children, while 10 right and 30 down is decided by the superclass.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
