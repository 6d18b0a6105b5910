/*
 * A Scroller that forces one fixed duration on every scroll it starts, ignoring the duration a
 * caller asks for. attachTo puts it into a ViewPager's private scroller field by reflection, so
 * the pager's animated page changes run at that speed.
 */
package com.dorrevio.zhongyuzhongyi.widget.banners;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 控制速度
 */
public class SpeedScroller extends Scroller {
    /**
     * Milliseconds per scroll; this value is used until attachTo sets another one.
     */
    private int duration = 800;
    public SpeedScroller(Context context) {
        super(context);
    }


    public void attachTo(ViewPager viewPager, int duration) {
        this.duration = duration;
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public SpeedScroller(Context context,
                         Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy,
                            int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
