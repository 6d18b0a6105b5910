package com.dorrevio.zhongyuzhongyi.widget;

import android.app.Activity;

/**
 * SlidingLayout that closes on a downward drag; setIsCan turns the drag on or off.
 */
public class SlidingVLayout extends SlidingLayout {

    public SlidingVLayout(Activity activity) {
        super(activity);
        // drag() and across() swap axes on this flag.
        vertical = true;
    }

    public void setIsCan(boolean can) {
        // When false, touches are neither intercepted nor handled.
        enabled = can;
    }
}
