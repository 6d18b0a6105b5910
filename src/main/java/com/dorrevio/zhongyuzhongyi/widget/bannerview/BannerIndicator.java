/*
 * The dot row is created and attached by BannerView.setIndicator. setCount rebuilds one 6 dp dot
 * per page and selects the first. select repaints every dot: opaque white for the current page,
 * half-transparent white for the others.
 */
package com.dorrevio.zhongyuzhongyi.widget.bannerview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of dots under a BannerView, one per page; the current page's dot is the selected one.
 */
public class BannerIndicator {
    /**
     * This must be assigned by BannerView.setIndicator before setCount or select is called.
     */
    LinearLayout dots;

    public void setCount(int count, Context context) {
        dots.removeAllViews();
        int size = (int) (6 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Half a dot of margin on each side leaves one dot's width between neighbours.
            lp.setMargins(size / 2, 0, size / 2, 0);
            dots.addView(dot, lp);
        }
        select(0);
    }

    void select(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            View dot = dots.getChildAt(i);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            dot.setBackground(shape);
            dot.setSelected(i == position);
        }
    }
}
