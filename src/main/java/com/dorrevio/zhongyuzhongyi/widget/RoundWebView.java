/*
 * Clips a WebView's drawing to a rounded rectangle with a separate radius for each corner. init
 * reads four radii from styled attributes and passes them to setRadius, which stores pixel values
 * in the radii array. onMeasure caches the measured size, and onDraw builds the clip path from
 * both. The clip rectangle follows the scroll position, so the rounded corners stay at the visible
 * edges.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

public class RoundWebView extends WebView {

    private float topLeftRadius = 0;
    private float topRightRadius = 0;
    private float bottomLeftRadius = 0;
    private float bottomRightRadius = 0;
    private Context context;
    private int viewWidth, viewHeight;

    /**
     * Path.addRoundRect reads this array as x and y radius pairs for top-left, top-right,
     * bottom-right and bottom-left, in that order.
     */
    private float[] radii = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
    private Paint clipPaint;
    private Paint paint;

    private int scrollX;
    private int scrollY;

    public RoundWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The context is stored before setRadius runs because setRadius converts through this
        // field.
        this.context = context;

        clipPaint = new Paint();
        clipPaint.setColor(android.graphics.Color.WHITE);
        clipPaint.setAntiAlias(true);
        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        paint = new Paint();
        paint.setXfermode(null);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundWebView);

        // Each attribute is read by its position within the RoundWebView styleable and defaults to
        // 0, which leaves that corner square.
        topLeftRadius = a.getFloat(2, 0);
        topRightRadius = a.getFloat(3, 0);
        bottomLeftRadius = a.getFloat(0, 0);
        bottomRightRadius = a.getFloat(1, 0);

        setRadius(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
    }

    @Override
    public void onDraw(Canvas canvas) {
        scrollX = this.getScrollX();
        scrollY = this.getScrollY();

        Path path = new Path();
        // The view's canvas is already translated by the scroll offset, so the rect starts at
        // scrollX, scrollY to cover what is on screen rather than the top of the content.
        RectF rect = new RectF(scrollX, scrollY, scrollX + viewWidth, scrollY + viewHeight);
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.clipPath(path);

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    /**
     * The arguments run clockwise from top-left, matching the radii order, and each converted
     * value fills both entries of its corner. New radii take effect on the next onDraw, because no
     * redraw is requested here.
     */
    public void setRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii[0] = DeviceHelper.dpToPxIfActive(context, topLeft);
        radii[1] = DeviceHelper.dpToPxIfActive(context, topLeft);
        radii[2] = DeviceHelper.dpToPxIfActive(context, topRight);
        radii[3] = DeviceHelper.dpToPxIfActive(context, topRight);
        radii[4] = DeviceHelper.dpToPxIfActive(context, bottomRight);
        radii[5] = DeviceHelper.dpToPxIfActive(context, bottomRight);
        radii[6] = DeviceHelper.dpToPxIfActive(context, bottomLeft);
        radii[7] = DeviceHelper.dpToPxIfActive(context, bottomLeft);
    }
}
