package com.dorrevio.zhongyuzhongyi.widget.bannerview;

import android.view.View;

/**
 * Makes and fills the page views of a BannerView.
 */
public abstract class BannerAdapter2<T> {

    /**
     * createView makes a fresh view for every page, and bindView then fills it with the item at
     * position.
     */
    public abstract View createView();

    public abstract void bindView(View view, int position, T item);
}
