/*
 * Lets a RecyclerView report the height of all its items when it is nested in a scrolling parent,
 * by replacing only the height spec during measurement.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewForSrollView extends RecyclerView {

    public RecyclerViewForSrollView(@NonNull Context context) {
        super(context);
    }

    public RecyclerViewForSrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewForSrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Shifting right by two keeps the size clear of the MeasureSpec mode bits, and AT_MOST
        // lets the children set the final height up to that bound.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
