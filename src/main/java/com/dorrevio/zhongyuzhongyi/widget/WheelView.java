/*
 * A vertical LinearLayout inside a ScrollView holds offset blank rows, the items, then offset
 * blank rows. onMeasure fixes the view's height to 2·offset+1 rows, so scrollY / itemHeight is the
 * index of the item in the middle window. Scrolling recolours that row as it moves. When the
 * finger lifts, the settle runnable polls scrollY every 50 ms until it stops changing, then snaps
 * to the nearest row and calls select. select notifies the listener only when the index changes.
 * setOffset must be called before setItems, because the blank rows are built in setItems.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: offset blank rows above and below the items, the row in the middle window is the
 * selected one. After a drag or fling the wheel settles on the nearest row; a change of selection
 * is reported to the listener.
 */
public class WheelView extends ScrollView {
    private final LinearLayout rows;
    private final List<String> items = new ArrayList<>();
    private final int itemHeight;
    private final Paint linePaint = new Paint();
    private int offset = 1;
    private int selectedIndex;
    private OnWheelViewListener listener;

    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    private final Runnable settle = new Runnable() {
        // -1 marks idle. The value is kept between runs, so two equal samples 50 ms apart mean a
        // fling has stopped.
        private int lastY = -1;

        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastY) {
                lastY = y;
                postDelayed(this, 50);
                return;
            }
            lastY = -1;
            // This rounds to the nearest row and clamps to the items, e.g. y = 100 with 40 px rows
            // gives 2.5, which rounds to 3.
            int index = Math.max(0, Math.min(items.size() - 1, Math.round((float) y / itemHeight)));
            smoothScrollTo(0, index * itemHeight);
            select(index);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        // Rows are 40 dp, converted to pixels once at construction.
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        linePaint.setColor(0xFFCCCCCC);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        rows.removeAllViews();
        for (int i = 0; i < offset; i++) addRow("");
        for (String item : list) addRow(item);
        for (int i = 0; i < offset; i++) addRow("");
        // This resets the selection to the first item directly, without calling the listener.
        selectedIndex = 0;
        scrollTo(0, 0);
        highlight(0);
        requestLayout();
    }

    private void addRow(String text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(18);
        row.setSingleLine(true);
        row.setGravity(Gravity.CENTER);
        rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
    }

    private void highlight(int index) {
        // The child index is shifted by offset because the blank rows come first, e.g. with offset
        // 1, item 2 is child 3.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((TextView) rows.getChildAt(i)).setTextColor(i == index + offset ? 0xFF0288CE : 0xFFBBBBBB);
        }
    }

    private void select(int index) {
        // The listener fires only on a change. Because setItems sets selectedIndex to 0 directly,
        // a later select(0) stays silent.
        if (index == selectedIndex) return;
        selectedIndex = index;
        highlight(index);
        if (listener != null) listener.onSelected(index, items.get(index));
    }

    public void setSeletion(int position) {
        // This jumps without animation. position must be a valid item index, since select stores
        // it and items.get reads it.
        scrollTo(0, position * itemHeight);
        select(position);
    }

    public String getSeletedItem() {
        return items.get(selectedIndex);
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly 2·offset+1 rows whatever the parent asks, e.g. offset 1
        // with 40 px rows gives 120 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The selection is reapplied after every layout. ScrollView clamps scrollTo to the child's
        // size, so a scroll set before the rows were measured would otherwise be lost.
        scrollTo(0, selectedIndex * itemHeight);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // This gives a live highlight while dragging. The listener is only told once the wheel
        // settles.
        highlight(Math.round((float) t / itemHeight));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the end of a touch starts settling. A fling keeps moving after ACTION_UP, which is
        // why settle polls instead of snapping at once.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(settle);
            postDelayed(settle, 50);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawing is in content coordinates, so adding scrollY keeps the two lines fixed on screen
        // around the middle window, one row apart.
        float top = getScrollY() + offset * itemHeight;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }
}
