/*
 * Pull-to-refresh layout that stops intercepting a gesture once the finger has moved sideways
 * farther than the system touch slop. This leaves horizontal drags to its children.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class VerticalRefreshLayout extends SwipeRefreshLayout {

    private int touchSlop;
    private float downX;

    public VerticalRefreshLayout(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionevent) {
        float moveX=0;
        int action =motionevent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // downX is kept across calls, so each move is measured from the latest
                // ACTION_DOWN.
                downX = motionevent.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                 moveX = motionevent.getX();
                // Only horizontal distance counts. With a 16px slop, a 20px sideways move returns
                // false, while vertical movement still reaches the refresh handling.
                float instanceX = Math.abs(moveX - downX);
                String log = "move: instanceX:" + instanceX + "=(moveX:" + moveX + " - preX:" + downX + ") , scaleTouchSlop:" + touchSlop;
                if (instanceX > touchSlop) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(motionevent);
    }

}
