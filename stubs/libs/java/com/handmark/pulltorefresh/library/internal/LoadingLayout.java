// Stand-in for the handmark pull-to-refresh library's LoadingLayout: the header or footer shown
// while pulling, built in code (a spinner and a label).
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Concrete here, while in the library this class is abstract, with rotating and flipping loading
 * layouts as its subclasses.
 */
public class LoadingLayout extends FrameLayout {

    private final TextView label;
    private final ProgressBar progress;
    private final String pullLabel;

    public LoadingLayout(Context context, boolean fromStart) {
        super(context);
        pullLabel = fromStart ? "下拉刷新" : "上拉加载更多";
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        label = new TextView(context);
        int size = Math.round(20 * getResources().getDisplayMetrics().density);
        row.addView(progress, new LinearLayout.LayoutParams(size, size));
        row.addView(label);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        reset();
    }

    public final void reset() {
        show(pullLabel, false);
    }

    public final void releaseToRefresh() {
        show("松开立即刷新", false);
    }

    public final void refreshing() {
        show("正在加载...", true);
    }

    private void show(String text, boolean busy) {
        label.setText(text);
        progress.setVisibility(busy ? View.VISIBLE : View.GONE);
    }
}
