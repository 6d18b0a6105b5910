/*
 * Scroll view that leaves mostly horizontal drags to its children and reports scroll changes to
 * one optional listener. onInterceptTouchEvent compares each move with the point stored on
 * ACTION_DOWN. onScrollChanged forwards the four position values after the base class's own
 * handling.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {

    private ScrollViewListener listener = null;
    private float downX = 0;
    private float downY = 0;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    public VerticalScrollView(Context context, AttributeSet attributeset, int defStyle) {
        super(context, attributeset, defStyle);
    }

    @SuppressLint("NewApi")
    public VerticalScrollView(Context context, AttributeSet attributeset, int i, int j) {
        super(context, attributeset, i, j);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionevent) {
        float moveX = 0;
        float moveY = 0;
        int action = motionevent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = motionevent.getX();
                downY = motionevent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = motionevent.getX();
                moveY = motionevent.getY();
                float instanceX = Math.abs(moveX - downX);
                float instanceY = Math.abs(moveY - downY);
                // Declines interception when the sideways distance is greater than the vertical
                // distance. A move of 30px across and 10px down leaves the event to the child,
                // while ties and vertical moves fall through to the normal ScrollView check.
                if (instanceX > instanceY) return false;
        }

        return super.onInterceptTouchEvent(motionevent);
    }


    @Override
    protected void onScrollChanged(int i, int j, int k, int l) {
        super.onScrollChanged(i, j, k, l);
        // With no listener set, which is the default, scroll changes are handled only by the base
        // class.
        if (listener != null) {
            listener.onScrollChanged3(this, i, j, k, l);
        }
    }

    /**
     * Replaces any earlier listener, and passing null stops the callbacks.
     */
    public void setScrollViewListener(ScrollViewListener scrollviewlistener) {
        listener = scrollviewlistener;
    }

    public interface ScrollViewListener {
        /**
         * Receives this view plus the same four values onScrollChanged received, in the same
         * order.
         */
        void onScrollChanged3(VerticalScrollView scrollView, int i, int j, int k, int l);
    }

}
