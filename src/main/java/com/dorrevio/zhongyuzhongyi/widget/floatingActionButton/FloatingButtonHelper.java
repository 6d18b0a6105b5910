/*
 * Hiding sets INVISIBLE, and the delayed task only restores INVISIBLE, which is how a GONE set by
 * the host is left alone. Each scroll event cancels the pending show and posts a new one, so the
 * bubble returns 600 ms after the last scroll event. setScrollView has to come before
 * attachToActivity, because the scroll listener is only installed if a scroll view is already set.
 */
package com.dorrevio.zhongyuzhongyi.widget.floatingActionButton;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Ties the host's floating view (the history bubble) to a scrolling view: the bubble hides while
 * the view scrolls and comes back once scrolling has stopped; a bubble the host has set gone (after
 * a logout) stays gone. The bubble can be dragged; a tap without a drag is its click.
 */
public class FloatingButtonHelper {
    private static final long SHOW_DELAY = 600;
    private View scrollView;

    public void setScrollView(View scrollView) {
        this.scrollView = scrollView;
    }

    public void attachToActivity(Activity activity, final View floatingView) {
        if (floatingView == null) return;
        // The slop is in pixels for this device. Movement up to it still counts as a tap.
        final int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        final Runnable showAgain = new Runnable() {
            @Override
            public void run() {
                if (floatingView.getVisibility() == View.INVISIBLE) floatingView.setVisibility(View.VISIBLE);
            }
        };
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                    if (floatingView.getVisibility() == View.GONE) return;
                    floatingView.setVisibility(View.INVISIBLE);
                    // Removing first keeps a single pending show. Otherwise the earliest post
                    // would bring the bubble back while scrolling went on.
                    floatingView.removeCallbacks(showAgain);
                    floatingView.postDelayed(showAgain, SHOW_DELAY);
                }
            });
        }
        floatingView.setOnTouchListener(new View.OnTouchListener() {
            // Raw screen coordinates are used because changing the translation moves the view's
            // own coordinate frame during the drag.
            private float downX, downY, startX, startY;
            private boolean dragged;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // The starting translation lets a second drag continue from where the
                        // first one left the bubble.
                        startX = v.getTranslationX();
                        startY = v.getTranslationY();
                        dragged = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                        // Once past the slop, dragged stays true for the rest of the gesture. For
                        // example, with a slop of 24 px, a move of (15, 20) gives hypot 25 > 24.
                        dragged |= Math.hypot(dx, dy) > touchSlop;
                        if (dragged) {
                            v.setTranslationX(startX + dx);
                            v.setTranslationY(startY + dy);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A gesture that never passed the slop becomes a click. ACTION_CANCEL has
                        // no case, so a cancelled gesture produces no click.
                        if (!dragged) v.performClick();
                        break;
                }
                // Consuming every event keeps the whole down, move and up sequence coming here.
                // The view's own touch handling never runs, so clicks come only from performClick
                // above.
                return true;
            }
        });
    }
}
