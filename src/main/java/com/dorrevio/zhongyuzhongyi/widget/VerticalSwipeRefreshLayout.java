/*
 * SwipeRefreshLayout that adds a "load more" footer under a ListView, or under a ListView or grid
 * inside a scroll view, and calls LoadMoreListener when the user drags up at the bottom.
 * onInterceptTouchEvent records the down and move raw Y values that isDragDistanceEnough compares.
 * Once setLoad or setOnLoadListener enables loading, onLayout finds the content view, attaches the
 * footer and installs a scroll or touch listener. The footer text doubles as state: only while it
 * equals the load_more string does a drag trigger notifyLoadMore, and setNoMore, setBottomText and
 * showLoadMore switch it.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;

import java.lang.reflect.Field;

/**
 * 一般的下拉刷新和自动加载更多控件代码
 */

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    /**
     * Spinner view of the superclass, read by reflection from its mCircleView field.
     */
    View circleView;
    boolean usingCustomStart = false;
    private ListView listView;
    private View footerView;
    private TextView footerText;
    private int touchSlop;
    /**
     * Raw screen Y at ACTION_DOWN and at the latest ACTION_MOVE; down minus move is positive when
     * the finger moved up.
     */
    private int touchDownY;
    private int touchMoveY;
    private boolean loadEnabled = false;
    /**
     * Set only through setLoading; while true the ListView path will not start another load.
     */
    private boolean loading;
    private LoadMoreListener loadListener;
    private ScrollListener scrollListener;
    private float lastTouchX;
    private float touchDownX;
    private GridViewWithHeaderAndFooter gridView;
    private ProgressBar footerProgress;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();


        // Inflated with no parent, so it stays detached until onLayout adds it to a list or
        // layout.
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_more, null);
        footerText = (TextView) footerView.findViewById(R.id.tv_load_more);
        footerText.setText(R.string.load_more);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pb_load_progress);
        footerProgress.setVisibility(GONE);
    }

    /**
     * 是否可以加载更多, 条件是到了最底部, listview/scrollview 不在加载中, 并且手指为上滑状态
     */
    private boolean shouldLoadMore() {
        // All three must hold: the list's last row shown, no load in progress, and an upward drag
        // of at least touchSlop.
        return isLastItemVisible() && !loading && isDragDistanceEnough();
    }

    private void hideFooter() {
        footerView.setVisibility(GONE);
    }


    /**
     * 判断是否滚到最后一行
     */
    private boolean isLastItemVisible() {
        if (listView != null && listView.getAdapter() != null) {
            // After addFooterView the ListView reports a wrapping adapter whose count includes the
            // footer, so this holds when the footer row itself is the last visible position.
            if (listView.getLastVisiblePosition() == (listView.getAdapter().getCount() - 1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判定上滑距离是否够
     */
    private boolean isDragDistanceEnough() {
        // With touchSlop 8, down at 900 and move at 880 give 20 >= 8, so the drag counts; a
        // downward drag gives a negative value and fails.
        return (touchDownY - touchMoveY) >= touchSlop;
    }

    /**
     * 通知listener 加载更多
     */
    private void notifyLoadMore() {
        if (loadListener != null) {
            // The footer view is passed so the listener can update it during the load.
            loadListener.onLoadMore(footerView);
        }
    }

    // 隐藏加载更多
    public void setNoMore() {
        // Once the text is no_more, both load paths stop, since they compare the text against
        // load_more.
        footerText.setText(R.string.no_more);
        footerText.setVisibility(GONE);
    }

    public String getBottomText() {
        if (footerText != null) {
            return footerText.getText().toString();
        }
        return null;
    }

    /**
     * @return 是否处于可加载更多的状态
     */
    public boolean getLoad() {
        return loadEnabled;
    }

    /**
     * Returns true while the spinner view is not GONE, so it turns false after
     * setMUsingCustomStart hides it.
     */
    public boolean getMUsingCustomStart() {
        try {
            Field mCircleView = getClass().getSuperclass().getDeclaredField("mCircleView");
            mCircleView.setAccessible(true);
            circleView = ((View) mCircleView.get(this));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (circleView.getVisibility() == GONE) {
            usingCustomStart = false;
        } else usingCustomStart = true;
        return usingCustomStart;
    }

    public ScrollListener getScrollListener() {
        return scrollListener;
    }

    // 设置显示加载更多
    public void showLoadMore() {
        footerText.setText(R.string.load_more);
        footerText.setVisibility(VISIBLE);
        footerView.setVisibility(VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Raw Y is in screen coordinates, so the drag distance does not depend on how far
                // the content has scrolled.
                touchDownY = (int) ev.getRawY();
                touchDownX = (int) ev.getX();

                break;

            case MotionEvent.ACTION_MOVE:
                float touchMoveX = ev.getX();
                touchMoveY = (int) ev.getRawY();

                // With touchSlop 8, a horizontal move of more than 208 pixels returns false, so
                // the gesture is never intercepted for a refresh pull.
                if (Math.abs(touchMoveX - touchDownX) > touchSlop + 200) {
                    // 横向滑动过多时不拦截
                    return false;
                }

                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout until a target ListView is found, so the footer is added only once;
        // for the grid path listView stays null and the footer's parent check guards instead.
        if (listView == null && loadEnabled) {
            int childs = getChildCount();
            if (childs > 0) {
                // The content is taken as the child second from the end; with a single child
                // getChildAt(-1) returns null and nothing is attached.
                View childView = getChildAt(childs - 2);
                if (childView instanceof ListView) {
                    listView = (ListView) childView;
                    listView.addFooterView(footerView);
                    listView.setOnScrollListener(this);
                }
                else if (childView instanceof VerticalScrollView) {
                    VerticalScrollView verticalScrollView = (VerticalScrollView) childView;
                    if (verticalScrollView.getChildCount() > 0) {
                        // Requires the scroll view's first child to be a LinearLayout; any other
                        // type makes this cast throw.
                        LinearLayout linearLayout = (LinearLayout) verticalScrollView.getChildAt(0);
                        // view1 and view2 are the last two children of that layout: a
                        // ListViewForScrollView is looked for in the first, a layout ending in a
                        // GridViewForScrollView in the second.
                        View view1 = linearLayout.getChildAt((linearLayout.getChildCount() - 2));
                        View view2 = linearLayout.getChildAt((linearLayout.getChildCount() - 1));

                        if (view1 instanceof ListViewForScrollView) {
                            // Setting listView stops later layout passes from re-entering this
                            // block, but no scroll listener is set, so the touch listener below
                            // drives loading.
                            listView = (ListView) view1;
                            listView.addFooterView(footerView);
                            verticalScrollView.setOnTouchListener(new OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (event.getAction() == MotionEvent.ACTION_UP) {
                                        if (isDragDistanceEnough()) {
                                            // True only when the scroll view is exactly at its
                                            // bottom, for example scrollY 1500 plus height 1000
                                            // against content height 2500.
                                            if (v.getScrollY() + v.getHeight() == verticalScrollView.getChildAt(0).getMeasuredHeight()) {
                                                if (footerText.getText().equals(Zhongyi.getInstance().getString(R.string.load_more))) {
                                                    footerView.setVisibility(VISIBLE);
                                                    notifyLoadMore();
                                                }
                                            }
                                        }

                                    }
                                    // Returning false leaves the touch to the scroll view, so
                                    // scrolling works normally.
                                    return false;
                                }
                            });
                        }
                        else if (view2 instanceof LinearLayout) {
                            LinearLayout linearLayout2 = (LinearLayout) view2;
                            if (linearLayout2.getChildAt((linearLayout2.getChildCount() - 1)) instanceof GridViewForScrollView) {
                                // The footer already has a parent once it has been added, so later
                                // layout passes return here.
                                if (footerView.getParent() != null) return;
                                // The footer goes after the grid's container, at the end of the
                                // grid layout.
                                linearLayout2.addView(footerView);
                                verticalScrollView.setOnTouchListener(new OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        if (event.getAction() == MotionEvent.ACTION_UP) {
                                            if (isDragDistanceEnough()) {
                                                if (v.getScrollY() + v.getHeight() == verticalScrollView.getChildAt(0).getMeasuredHeight()) {
                                                    if (footerText.getText().equals(Zhongyi.getInstance().getString(R.string.load_more))) {
                                                        footerView.setVisibility(VISIBLE);
                                                        notifyLoadMore();
                                                    }
                                                }
                                            }

                                        }
                                        return false;
                                    }
                                });
                            }
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Forwarded on every scroll callback, whether or not loading is enabled.
        if (scrollListener != null) {
            scrollListener.onScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
//		  scrollState - 此时的滚动状态.有以下的三种状态:
//					SCROLL_STATE_TOUCH_SCROLL - 正在滚动
//					SCROLL_STATE_FLING - 手指做了抛的动作（手指离开屏幕前，用力滑了一下）
//					SCROLL_STATE_IDLE - 停止滚动
//		  SCROLL_STATE_IDLE - 是当屏幕停止滚动时为0；
//		  SCROLL_STATE_TOUCH_SCROLL - 是当屏幕滚动且用户使用的触碰或手指还在屏幕上时为1；
//		  SCROLL_STATE_FLING - 由于用户的操作，屏幕产生惯性滑动时为2

        if (!loadEnabled) {
            return;
        }
        if (footerText.getText().equals(Zhongyi.getInstance().getString(R.string.load_more))) {
            // scrollState is not checked, so each state change that meets the conditions calls
            // notifyLoadMore again unless the caller sets loading to true.
            if (shouldLoadMore()) {
                footerView.setVisibility(VISIBLE);
                notifyLoadMore();
            } else {
                footerView.setVisibility(GONE);
            }
        } else {
            // 非"加载更多"状态下,按上滑距离显示或隐藏底部
            if (!isDragDistanceEnough()) {
                footerView.setVisibility(GONE);

            } else {
                footerView.setVisibility(VISIBLE);
            }
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged2(view, scrollState);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_UP:

        }
        return super.onTouchEvent(event);
    }

    public void setBottomText(String nextStr) {
        // Any text other than the load_more string turns off load triggering, while the footer
        // keeps showing on an upward drag.
        footerText.setText(nextStr);
    }

    // 设置上下滚动的监听器
    public void setLayoutScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    // 允许加载更多
    public void setLoad() {

        loadEnabled = true;
        // The layout request makes onLayout run, which attaches the footer and its listener.
        requestLayout();
    }

    public void setLoading(boolean loading) {
        // The caller sets true while a load runs and false when it ends; the scroll-view touch
        // listeners do not check this flag.
        this.loading = loading;
    }

    public void setMUsingCustomStart() {
        try {
            Field mCircleView = getClass().getSuperclass().getDeclaredField("mCircleView");
            mCircleView.setAccessible(true);
            circleView = ((View) mCircleView.get(this));
            // Hides the pull-down spinner; if the reflection fails, only a stack trace is printed
            // and the spinner stays as it was.
            circleView.setVisibility(View.GONE);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }//控制显示或隐藏下拉圈
    }

    // 设置监听器
    public void setOnLoadListener(LoadMoreListener loadListener) {
        // Enabling loading here means registering a listener is enough to attach the footer on the
        // next layout.
        setLoad();
        this.loadListener = loadListener;
    }

    // 上下滚动监听器
    public interface ScrollListener {
        /**
         * Receives every ListView scroll callback passed through onScroll.
         */
        void onScrolled(View view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount);

        /**
         * Receives scroll-state changes, but only while loading is enabled.
         */
        void onScrollStateChanged2(View view, int scrollState);
    }

    // 加载更多的加载器
    public interface LoadMoreListener {
        /**
         * Called with the footer view when an upward drag at the bottom should load more items.
         */
        void onLoadMore(View footer);
    }
}
