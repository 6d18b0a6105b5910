/*
 * Adapts a RecyclerView to the pull-to-refresh base class. createRefreshableView builds the list
 * and keeps it in a field that every position helper reads, so those helpers need it to have run
 * first. The base class calls isReadyForPullStart and isReadyForPullEnd to decide whether a
 * vertical pull may begin. Both report ready when the adapter is missing or has no items.
 * Otherwise they require the first or last adapter item to be shown with its edge within the
 * list's bounds.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

// 刷新控件
public class PullToRefreshRecycleView extends PullToRefreshBase<RecyclerView> {

    /**
     * Assigned only in createRefreshableView; null until then.
     */
    private RecyclerView recyclerView;

    public PullToRefreshRecycleView(Context context) {
        super(context);
    }

    public PullToRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecycleView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public PullToRefreshRecycleView(Context arg0, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle) {
        super(arg0, mode, animStyle);
    }

    @Override
    public final PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return PullToRefreshBase.Orientation.VERTICAL;
    }

    private boolean isAtTop() {
        RecyclerView.Adapter adapter = this.getRefreshableView().getAdapter();
        if (adapter != null && adapter.getItemCount()!=0) {
            // A first child whose adapter position is not 0, or no child at all (-1), falls
            // through to return false.
            if (getFirstVisiblePosition() == 0) {
                View firstVisiableChildView = recyclerView.getChildAt(0);
                if (firstVisiableChildView != null) {
                    // Ready only when the first item's top is at or below the list's top value, so
                    // the item is not partly scrolled off.
                    return firstVisiableChildView.getTop() >= recyclerView.getTop();
                }
            }
        } else {
            return true;
        }
        return false;
    }

    private boolean isAtBottom() {
        RecyclerView.Adapter adapter = this.getRefreshableView().getAdapter();
        if (adapter != null && adapter.getItemCount()!=0) {
            int lastVisiblePosition = getLastVisiblePosition();
            // With 10 items, the last visible position must be 9 or more, and that child's bottom
            // must be within the list's bottom.
            if(lastVisiblePosition >= recyclerView.getAdapter().getItemCount()-1) {
                View lastVisiableChildView = recyclerView.getChildAt(
                        recyclerView.getChildCount()-1);
                if(lastVisiableChildView != null) {
                    return lastVisiableChildView.getBottom() <= recyclerView.getBottom();
                }
            }
        } else {
            return true;
        }
        return false;
    }

    private int getFirstVisiblePosition() {
        int position = -1;
        View firstVisiableChildView = recyclerView.getChildAt(0);
        if (firstVisiableChildView != null) {
            // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a child with no
            // adapter position, so that case and an empty list both give -1.
            position = recyclerView.getChildAdapterPosition(firstVisiableChildView);
        }
        return position;
    }

    private int getLastVisiblePosition() {
        int position = -1;
        View lastVisiableChildView = recyclerView.getChildAt(
                recyclerView.getChildCount()-1);
        if(lastVisiableChildView != null) {
            position = recyclerView.getChildAdapterPosition(lastVisiableChildView);
        }
        return position;
    }

    /**
     * The base class asks through isReadyForPullStart() whether a pull from the start may begin.
     */
    @Override
    protected boolean isReadyForPullStart() {
        return isAtTop();
    }

    /**
     * The base class asks through isReadyForPullEnd() whether a pull from the end may begin.
     */
    @Override
    protected boolean isReadyForPullEnd() {
        return isAtBottom();
    }

    @Override
    protected RecyclerView createRefreshableView(Context context,AttributeSet attrs) {
        // Built from the base class's context and attributes; the base class uses the returned
        // view as its scrolling content.
        recyclerView = new RecyclerView(context, attrs);
        recyclerView.setTag("childs");
        return recyclerView;
    }

    /**
     * Public wrapper that exposes the base class's footer loading layout to callers outside the
     * class.
     */
    public final LoadingLayout getFooterLayouts() {
        return this.getFooterLayout();
    }

}
