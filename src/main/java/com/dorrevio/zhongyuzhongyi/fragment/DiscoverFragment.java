/*
 * Shows the fragment_discover layout with the R.string.find title and hides the back button once
 * views are bound; the other setup hooks do nothing.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.dorrevio.zhongyuzhongyi.R;

public class DiscoverFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.find);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindViews(LayoutInflater layoutInflater, View rootView) {
        hideBackButton();
    }
}
