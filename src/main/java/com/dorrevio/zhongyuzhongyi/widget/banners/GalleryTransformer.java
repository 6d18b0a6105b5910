/*
 * Fades and shrinks ViewPager pages by their offset from the centre, so neighbouring pages look
 * dimmer and slightly smaller than the current one.
 */
package com.dorrevio.zhongyuzhongyi.widget.banners;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class GalleryTransformer implements ViewPager.PageTransformer {

    private Banner banner;

    private int index = 0;

    private static final float MIN_SCALE = 0.9F;
    private static final float HALF = 0.5F;

    public GalleryTransformer(int i, Banner b) {
        index = i;
        banner = b;
    }

    public void transformPage(View pageView, float position) {
        // Alpha falls linearly from 1 at the centre to 0.5 at one page away, so position -0.5
        // gives 0.75; pages further than one page away keep their alpha.
        if (position < 0 && position >= -1)
            pageView.setAlpha(HALF + (1 + position) * HALF);
        else if (position >= 0 && position <= 1)
            pageView.setAlpha(HALF + (1 - position) * HALF);

        // Scale never drops below 0.9: position 0.05 gives 0.95, while 0.5 is clamped to 0.9.
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
        pageView.setScaleX(scaleFactor);
        pageView.setScaleY(scaleFactor);
    }
}
