/*
 * A plain GridView subclass whose two constructors pass straight through and add no behaviour.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewWithHeaderAndFooter extends GridView {

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
