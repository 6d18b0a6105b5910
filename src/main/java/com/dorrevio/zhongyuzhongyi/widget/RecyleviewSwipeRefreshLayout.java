/*
 * Adds a load-more footer to a SwipeRefreshLayout whose first child is a RecyclerView with a
 * LinearLayoutManager. setOnLoadListener calls setLoad, which sets the load flag and requests
 * layout; the next onLayout takes the RecyclerView, adds the footer as a sibling and attaches a
 * scroll listener. onInterceptTouchEvent records the finger's vertical travel, and the scroll
 * listener combines that travel with the last-item check and the loading flag to show the footer
 * and call the listener. Callers toggle setLoading around their fetch and call showNoMore when
 * nothing is left.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;

public class RecyleviewSwipeRefreshLayout extends SwipeRefreshLayout {

    private RecyclerView recyclerView;
    /**
     * Raw screen Y at ACTION_DOWN and at the latest ACTION_MOVE; their difference is the upward
     * drag tested by isDragBeyondSlop.
     */
    private int downRawY;
    private int moveRawY;
    private int touchSlop;
    private TextView footerText;
    private ProgressBar footerProgress;
    private View footerView;
    /**
     * load enables the footer handling, and loading, set only by callers through setLoading,
     * blocks further notifications while a fetch runs.
     */
    private boolean load = false;
    private boolean loading;
    private float downY;
    private float downX;
    private OnLoadListener loadListener;

    public interface OnLoadListener {
        void onLoadMore(View view);
    }

    public RecyleviewSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The footer is inflated without a parent and is attached later in onLayout.
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_more, null);
        footerText = footerView.findViewById(R.id.tv_load_more);
        footerText.setText(R.string.load_more);
        footerView.setVisibility(GONE);
        footerProgress = footerView.findViewById(R.id.pb_load_progress);
        footerProgress.setVisibility(GONE);
    }

    private boolean canLoadMore() {
        return isLastItemVisible() && !loading && isDragBeyondSlop();
    }

    private void hideFooter(){
        footerView.setVisibility(GONE);
    }

    private boolean isLastItemVisible() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // The cast requires a LinearLayoutManager. With an empty adapter no item is visible,
            // so the position is RecyclerView.NO_POSITION (-1), which equals 0 - 1 and counts as
            // the last item being visible.
            int lastPos = (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition());
            return lastPos == recyclerView.getAdapter().getItemCount() - 1;
        }
        return false;
    }

    private boolean isDragBeyondSlop() {
        // Positive when the finger moved up. Example: touchSlop 16, down at 800 and move at 780
        // give 20 >= 16, so the result is true.
        return downRawY - moveRawY >= touchSlop;
    }

    private void notifyLoadListener() {
        if (loadListener != null) {
            loadListener.onLoadMore(footerView);
        }
    }

    public boolean getLoad() {
        return load;
    }

    public void showNoMore() {
        footerText.setText(R.string.no_more);
        footerText.setVisibility(VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawY = (int) event.getRawY();
                downX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                moveRawY = (int) event.getRawY();
                // Horizontal travel beyond the slop plus 100 px returns false, so this layout does
                // not take the gesture and leaves it to its children.
                if (Math.abs(x - downX) > touchSlop + 100) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs once: after recyclerView is set, later layouts skip this block, so the footer and
        // the scroll listener are added a single time.
        if (recyclerView == null && load) {
            if (getChildCount() > 0) {
                View childView = getChildAt(0);
                if (childView instanceof RecyclerView) {
                    recyclerView = (RecyclerView) childView;
                    addView(footerView);
                    // onScrolled runs on each scroll step, so only loading set to true by the
                    // caller keeps canLoadMore from notifying again on later steps.
                    recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            if (!load) {
                                return;
                            }

                            // 提示为加载更多时，满足条件则显示底部并通知加载
                            if (footerText.getText().equals(Zhongyi.getInstance().getString(R.string.load_more))) {
                                if (canLoadMore()) {
                                    footerView.setVisibility(VISIBLE);
                                    notifyLoadListener();
                                } else {
                                    footerView.setVisibility(GONE);
                                }
                            } else {
                                if (isDragBeyondSlop()){
                                    footerView.setVisibility(VISIBLE);
                                } else {
                                    footerView.setVisibility(GONE);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * requestLayout makes onLayout run again, so the RecyclerView can be picked up now that load
     * is true.
     */
    public void setLoad() {
        load = true;
        requestLayout();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Loading is enabled before the listener is stored; the listener later receives the footer
     * view.
     */
    public void setOnLoadListener(OnLoadListener listener) {
        setLoad();
        loadListener = listener;
    }
}
