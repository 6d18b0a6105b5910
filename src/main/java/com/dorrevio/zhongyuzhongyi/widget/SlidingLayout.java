/*
 * Wraps an activity's content in a frame that watches raw touch positions. Once a move goes far
 * enough in the closing direction (right, or down when vertical is set), the frame takes over the
 * gesture and slides the content with the finger. On release or cancel, a slide past a third of
 * the frame's size finishes the activity with no transition, and a shorter one animates back.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Swipe-to-close: wraps the activity's content; dragging it right (down in SlidingVLayout) past a
 * third of the screen finishes the activity, a shorter drag springs back.
 */
public class SlidingLayout extends FrameLayout {
    private Activity activity;
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Package-private switch that measures drags along Y instead of X.
     */
    boolean vertical;
    /**
     * When false, no gesture is intercepted and onTouchEvent consumes nothing.
     */
    boolean enabled = true;

    public SlidingLayout(Activity activity) {
        super(activity);
        // Minimum travel before a move counts as a drag rather than a tap.
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * Needs the decor view's first child to be the content root. That child is moved into this
     * frame, and this frame is added to the decor in its place.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    private float drag(MotionEvent ev) {
        // Raw screen coordinates are used because the content itself moves during the drag.
        return vertical ? ev.getRawY() - downY : ev.getRawX() - downX;
    }

    private float across(MotionEvent ev) {
        return vertical ? ev.getRawX() - downX : ev.getRawY() - downY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && enabled) {
            // For example, with a slop of 24 px, a move 40 px right and 10 px down is taken over.
            // A move 40 right and 50 down, or any leftward move, is not.
            return drag(ev) > touchSlop && drag(ev) > Math.abs(across(ev));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enabled) return false;
        View content = getChildAt(0);
        // Backward drags clamp to 0, so the content never moves past its start position.
        float d = Math.max(0, drag(ev));
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (vertical) content.setTranslationY(d);
                else content.setTranslationX(d);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int size = vertical ? getHeight() : getWidth();
                // For example, on a 1080 px wide frame the limit is 360 px: releasing at 400 px
                // finishes, and at 300 px the content springs back.
                if (d > size / 3f) {
                    activity.finish();
                    // Zero animations stop a system transition from playing after the content has
                    // already slid away.
                    activity.overridePendingTransition(0, 0);
                } else {
                    // Both axes animate back, so this works in either direction.
                    content.animate().translationX(0).translationY(0).start();
                }
                break;
        }
        // Consumes every event while enabled, including a down event that no child took.
        return true;
    }
}
