/*
 * An AppBarLayout behavior that stops the app bar from following a fling-driven nested scroll once
 * a new touch arrives. A non-touch pre-scroll sets nonTouchScrolling, and the next intercepted
 * touch event then sets blockScroll. While blockScroll is set, nested pre-scroll and scroll are
 * not forwarded to the base behavior; both flags are cleared when the nested scroll stops.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    private boolean nonTouchScrolling;
    private boolean blockScroll;

    /**
     * 非手指滑动
     */
    private static final int NON_TOUCH_TYPE = 1;
    public FixAppBarLayoutBehavior() {
    }
    /**
     * CoordinatorLayout uses the Context and AttributeSet constructor when the behavior is named
     * in a layout attribute.
     */
    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // blockScroll is worked out again on each intercepted touch event, so a touch during a
        // finger-driven scroll leaves forwarding on.
        blockScroll = false;

        // 判断是手指触摸滑动还是 fling
        if (nonTouchScrolling) {
            blockScroll = true;
        }

        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // 1 is the value ViewCompat uses for TYPE_NON_TOUCH, the type of scroll driven by a fling
        // rather than a finger.
        if (type == NON_TOUCH_TYPE) {
            nonTouchScrolling = true;
        }
        if (!blockScroll) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (!blockScroll) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
        // Clearing both flags lets the next scroll, whether from a touch or a fling, reach the
        // base behavior again.
        nonTouchScrolling = false;
        blockScroll = false;
    }
}
