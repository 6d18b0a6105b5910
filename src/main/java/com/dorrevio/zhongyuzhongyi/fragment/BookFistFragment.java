/*
 * Shows a grid of books whose source depends on the book_mark argument: 0 loads the classic
 * book-first list through FangSelect.getResponse, and 1 loads FangSelect.getBookList. bindViews
 * reads the argument and sets the adapter mode. initViews sends the request, and its callback
 * fills the adapter when the result code is 200.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.BookAdapter;
import com.dorrevio.zhongyuzhongyi.model.AcupointsResponse;
import com.dorrevio.zhongyuzhongyi.model.FangSelect;

public class BookFistFragment extends BaseFragment {
    private GridView gridView;
    private BookAdapter bookAdapter;
    /**
     * Page 1 with size 1000 is sent as a single request, so at most the first 1000 entries can
     * appear.
     */
    private int pageIndex = 1;
    private int pageSize = 1000;
    private int bookType;

    public static final String BOOK_MARK_KEY = "book_mark";

    @Override
    protected String getTitleText() {
        return getString(FangSelect.getTitle(FangSelect.Classic.BOOKFIRST));
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View fragmentLayout) {
        gridView = (GridView) fragmentLayout.findViewById(R.id.gridView);
        bookAdapter = new BookAdapter(getActivity());
        bookAdapter.setMode(bookType);
        gridView.setAdapter(bookAdapter);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments or the key, bookType stays 0; the mode is set again here so the
            // adapter gets the final bookType.
            bookType = bundle.getInt(BOOK_MARK_KEY, 0);
        }
        bookAdapter.setMode(bookType);
    }

    @Override
    protected void initViews() {
        // A bookType other than 0 or 1 sends no request and leaves the grid empty. Non-200 results
        // are also ignored, and request failures go to the inherited errorListener.
        switch (bookType) {
            case 0:
                FangSelect.getResponse(FangSelect.Classic.BOOKFIRST, "1", "",
                        String.valueOf(pageIndex), String.valueOf(pageSize), errorListener, new FangSelect.CallBack() {
                    @Override
                    public void callback(AcupointsResponse response) {
                        //isDetached()或isAdded()判断Fragment页面是否已经销毁，响应请求之前做判断
                        if (isInvalid()) {
                            return;
                        }
                        if (response.getResultCode() == 200) {
                            bookAdapter.setItems(response.getList());
                        }
                    }
                });
                break;
            case 1:
                FangSelect.getBookList(String.valueOf(pageIndex), String.valueOf(pageSize), errorListener, new FangSelect.CallBack() {
                    @Override
                    public void callback(AcupointsResponse response) {
                        //isDetached()或isAdded()判断Fragment页面是否已经销毁，响应请求之前做判断
                        if (isInvalid()) {
                            return;
                        }
                        if (response.getResultCode() == 200) {
                            bookAdapter.setItems(response.getList());
                        }
                    }
                });
                break;
        }
    }


    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bookfirst;
    }
}
