/*
 * A WebView that consumes no touch events of its own. It measures its height with a near-unbounded
 * limit, so it can grow to the full height its content asks for.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class NoScrollWebView extends WebView {

    @SuppressLint("NewApi")
    public NoScrollWebView(Context context, AttributeSet attrs,
                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    public NoScrollWebView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public NoScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public NoScrollWebView(Context context) {
        super(context);

    }


    @Override
    public boolean onTouchEvent(MotionEvent t) {
        // Returning false leaves every touch, including ACTION_DOWN, unconsumed, so the event goes
        // back to the parent views.
        return false;

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's 30 size bits.
        // With AT_MOST it replaces the parent's height limit, while the width spec passes through
        // unchanged.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }


}
