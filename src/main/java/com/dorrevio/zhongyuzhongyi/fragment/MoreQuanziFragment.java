/*
 * Shows a grid of circle entries that are handed in through the fragment arguments. bindViews
 * builds the adapter with the tag before initViews fills it from EXTRA_MORE_DATA, so the two must
 * run in that order.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.QuanziGridAdapter;
import com.dorrevio.zhongyuzhongyi.model.QuanziHomepage;

import java.io.Serializable;
import java.util.List;

public class MoreQuanziFragment extends BaseFragment {

    public static final String EXTRA_MORE_DATA = "MOREDATA";
    public static final String EXTRA_TAG = "tag";

    private GridView gridView;
    private QuanziGridAdapter adapter;
    private String tag;

    /**
     * The list is cast to Serializable for the Bundle, so the caller must pass a serializable List
     * implementation or the cast throws.
     */
    public static MoreQuanziFragment newInstance(List<QuanziHomepage.Quanzi> data, String tag) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_MORE_DATA, (Serializable) data);
        args.putSerializable(EXTRA_TAG, tag);
        MoreQuanziFragment fragment = new MoreQuanziFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_moreitem;
    }

    @Override
    protected void initViews() {
        // Unchecked cast back to the element type that was stored.
        List<QuanziHomepage.Quanzi> data = (List<QuanziHomepage.Quanzi>) getArguments().getSerializable(EXTRA_MORE_DATA);
        adapter.setData(data);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getTitleText() {
        return getString(R.string.all_category);
    }

    @Override
    protected void bindViews(LayoutInflater mInflater, View mRootView) {
        tag = getArguments().getString(EXTRA_TAG);
        gridView = mRootView.findViewById(R.id.gridView);
        adapter = new QuanziGridAdapter(getActivity(), tag);
        gridView.setAdapter(adapter);
    }


}
