/*
 * Clips an image view to a rectangle with rounded corners. onLayout caches the current width and
 * height, and onDraw builds a path from them using a corner radius set once at construction, then
 * clips the canvas before the image is drawn.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

public class RoundImageView extends AppCompatImageView {

    float viewWidth, viewHeight;
    private int cornerRadius;

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public RoundImageView(Context context) {
        this(context, null);
        init(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The radius is the value DeviceHelper.dpToPxIfActive returns for 6 and does not change
        // after construction.
        cornerRadius = DeviceHelper.dpToPxIfActive(context, 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Views smaller than the radius are drawn without the clip.
        if (viewWidth >= cornerRadius && viewHeight > cornerRadius) {
            Path path = new Path();
            // Each corner is a quadratic curve whose control point is the true corner. Example: a
            // 100 by 50 view with radius 12 has a straight top edge from 12 to 88 and a right edge
            // from 12 to 38.
            path.moveTo(cornerRadius, 0);
            path.lineTo(viewWidth - cornerRadius, 0);
            path.quadTo(viewWidth, 0, viewWidth, cornerRadius);//右上角
            path.lineTo(viewWidth, viewHeight - cornerRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth - cornerRadius, viewHeight);//右下角
            path.lineTo(cornerRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - cornerRadius);//左下角
            path.lineTo(0, cornerRadius);
            path.quadTo(0, 0, cornerRadius, 0);//左上角
            canvas.clipPath(path);
        }
        // The clip is set before super.onDraw so the image drawing is confined to the path.
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
