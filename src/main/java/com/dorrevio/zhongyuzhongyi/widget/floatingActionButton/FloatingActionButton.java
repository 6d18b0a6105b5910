/*
 * The button keeps its own visible flag and moves by translationY instead of changing its View
 * visibility, so it keeps its place in the layout while hidden. show and hide both go through
 * toggle, which ignores a request for the state the button is already in. The scroll listener
 * calls into toggle only for scroll steps larger than the threshold.
 */
package com.dorrevio.zhongyuzhongyi.widget.floatingActionButton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Floating button that slides out of sight below its parent on hide() and back on show(); attached
 * to a RecyclerView it hides while the list scrolls down and shows while it scrolls up.
 */
public class FloatingActionButton extends ImageButton {
    private boolean visible = true;
    /**
     * About 4 dp in pixels. Scroll steps of this size or smaller leave the button as it is.
     */
    private final int mScrollThreshold;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // For example, density 2.75 gives (int) 11.0 = 11 px. The cast truncates any fraction.
        mScrollThreshold = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public int getMScrollThreshold() {
        return mScrollThreshold;
    }

    public boolean isVisible() {
        return visible;
    }

    public void show() {
        toggle(true);
    }

    public void hide() {
        toggle(false);
    }

    private void toggle(boolean show) {
        // Repeated show or hide calls return here, so a stream of scroll events doesn't restart
        // the animation.
        if (visible == show) return;
        visible = show;
        int offset = 0;
        if (!show) {
            // The hidden offset is the height plus the bottom margin, e.g. 56 + 16 = 72 px. This
            // moves a button anchored at the parent's bottom fully past that edge.
            offset = getHeight();
            if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                offset += ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin;
            }
        }
        animate().translationY(offset).setDuration(200).start();
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Positive dy means the list is scrolling down, so the button hides. Negative dy
                // brings it back.
                if (Math.abs(dy) > mScrollThreshold) {
                    if (dy > 0) hide();
                    else show();
                }
            }
        });
    }
}
