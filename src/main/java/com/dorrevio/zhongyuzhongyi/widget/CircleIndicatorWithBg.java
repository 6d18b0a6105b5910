/*
 * Banner indicator that first draws a translucent pill behind the dots and then lets the parent
 * class draw the dots.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.youth.banner.indicator.CircleIndicator;

/**
 * youth banner's circle indicator drawn on a translucent rounded background.
 */
public class CircleIndicatorWithBg extends CircleIndicator {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleIndicatorWithBg(Context context) {
        super(context);
        // Black at alpha 0x4D, about 30% opaque.
        bgPaint.setColor(0x4D000000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With fewer than two pages, no background is drawn.
        if (config.getIndicatorSize() > 1) {
            // A corner radius of half the height turns the ends into semicircles.
            float r = getHeight() / 2f;
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, bgPaint);
        }
        super.onDraw(canvas);
    }
}
