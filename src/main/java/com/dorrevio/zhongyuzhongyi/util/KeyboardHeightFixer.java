/*
 * Resizes a root view to follow the visible window area, for example when a soft keyboard opens.
 * attach passes the view to a private constructor that registers a global-layout listener, and
 * that listener is what keeps the instance reachable. On each layout pass, onLayoutChanged
 * compares the frame bottom with the last height it applied.
 */
package com.dorrevio.zhongyuzhongyi.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps the view's height equal to the bottom of the visible window frame
 * whenever the layout changes.
 */
public class KeyboardHeightFixer {

    private View rootView;

    private ViewGroup.LayoutParams layoutParams;

    private int lastHeight;

    public static void attach(View rootView) {
        new KeyboardHeightFixer(rootView);
    }

    private KeyboardHeightFixer(View rootView) {
        // A null view gets no listener, so attach then does nothing.
        if (rootView == null) {
            return;
        }

        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                KeyboardHeightFixer.this.onLayoutChanged();
            }
        });
        this.layoutParams = this.rootView.getLayoutParams();
    }

    private int getVisibleBottom() {
        Rect r = new Rect();
        this.rootView.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    private void onLayoutChanged() {
        int currentVisibleBottom = getVisibleBottom();
        // lastHeight starts at 0, so the first nonzero bottom is applied; skipping unchanged
        // values keeps requestLayout from setting off another identical pass on every layout.
        if (currentVisibleBottom != this.lastHeight) {
            this.layoutParams.height = currentVisibleBottom;
            this.rootView.requestLayout();
            this.lastHeight = currentVisibleBottom;
        }
    }

}
