/*
 * A RelativeLayout that stores its height from the first layout as a collapsed height. A press is
 * taken from its children when the layout is shorter than that height or when click-to-hide is on.
 * That press goes to an optional HideListener instead of normal handling. Other events, and
 * presses while the layout is at least that tall with click-to-hide off, are handled as usual.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {
    private Context context;
    private int collapsedHeight;
    private boolean firstLayout = true;
    private boolean clickToHide = false;
    private HideListener hideListener;


    public MyRelativeLayout(Context context) {
        super(context);
        this.context = context;
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is intercepted. This condition is the exact negation of the
        // pass-through test in onTouchEvent, so every press intercepted here reaches the
        // HideListener branch there.
        boolean isTouch = ev.getAction() == MotionEvent.ACTION_DOWN && (this.getHeight() < collapsedHeight || clickToHide)? true : false;
        return isTouch;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (firstLayout) {
            // Recorded once; later size changes never update it. Before the first layout the value
            // is 0, so the height-below-collapsed test cannot hold.
            collapsedHeight = this.getHeight();
            firstLayout = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN
                || this.getHeight() >= collapsedHeight && !clickToHide) {
            return super.onTouchEvent(event);
        }

        if (hideListener != null) {
            hideListener.onHide();
        }

        // Returning true consumes the press, so it does not fall through to the base handling.
        return true;
    }

    public void setClickToHide(boolean clickToHide) {
        this.clickToHide = clickToHide;
    }

    /**
     * Takes a HideListener and overloads View.setOnClickListener(OnClickListener) rather than
     * replacing it.
     */
    public void setOnClickListener(HideListener listener) {
        this.hideListener = listener;
    }

    public interface HideListener {
        void onHide();
    }
}
