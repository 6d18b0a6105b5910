/*
 * A WebView that forwards every scroll position change to one optional listener, passing the new
 * and old horizontal and vertical scroll offsets in pixels.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class DefWebView extends WebView {

    /**
     * 滚动变化监听接口
     */
    public  interface  OnScrollChangedListener{
        void onScrollChanged2(int l, int t, int oldl, int oldt);
    }

    /**
     * 滚动变化监听对象
     */
    OnScrollChangedListener scrollListener;

    public DefWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DefWebView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base WebView handling runs before the listener hears of the change.
        super.onScrollChanged(l, t, oldl, oldt);
        /**
         * 通知监听者滚动位置变化
         */
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(l,t,oldl,oldt);
        }
    }

    /**
     * 设置滚动变化监听
     */
    public void setOnCustumScrollChangeListener(OnScrollChangedListener listener){
        // Only one listener is held: setting another replaces it, and null stops the callbacks.
        this.scrollListener=listener;

    }
}
