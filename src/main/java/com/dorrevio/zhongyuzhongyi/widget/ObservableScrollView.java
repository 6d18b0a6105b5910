/*
 * A ScrollView that forwards each scroll position change, after the base handling, to a single
 * optional listener; setting null stops the callbacks.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    private ScrollViewListener scrollListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null) {
            // x and y are the new scroll offsets in pixels, and oldx and oldy are the offsets
            // before this change.
            scrollListener.onScrollPositionChanged(this, x, y, oldx, oldy);
        }
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    public interface ScrollViewListener {
        void onScrollPositionChanged(ObservableScrollView scrollView,
                                     int x, int y, int oldx, int oldy);
    }
}
