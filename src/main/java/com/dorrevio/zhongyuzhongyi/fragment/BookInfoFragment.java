/*
 * Shows a list of chapters one page at a time in a WebView, with previous and next buttons to step
 * through them. The chapter list and starting index arrive in the fragment arguments and are read
 * in getTitleString, which must run before initViews because initViews loads the current chapter's
 * URL from them. Each step changes currentIndex, relabels the buttons, loads the new URL and
 * retitles the page. ChapterWebViewClient turns the buttons back on when the page finishes
 * loading.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.model.AcupointsInfo;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

import java.util.List;

public class BookInfoFragment extends NewBaseFragment implements View.OnClickListener {

    private WebView webView;
    private LinearLayout bottomBar;

    private TextView lastButton;
    private TextView nextButton;

    /**
     * Argument key for the starting chapter index; currentIndex starts from it, and onClick keeps
     * it within 0 to size - 1.
     */
    public static final String PAGES_KEY = "PAGES";
    //当前章节
    private int currentIndex = 0;

    //章节列表
    private List<AcupointsInfo> acupoints;

    @Override
    protected String getTitleString() {
        // Precondition: the arguments hold a serialized List<AcupointsInfo> under "AcupointsInfo"
        // and, under PAGES_KEY, an index within that list's range.
        acupoints = (List<AcupointsInfo>) getArguments().getSerializable("AcupointsInfo");
        currentIndex = getArguments().getInt(PAGES_KEY);
        return acupoints.get(currentIndex).getTitle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fang_detail;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View fragmentLayout) {
        webView = (WebView) fragmentLayout.findViewById(R.id.webView);
        bottomBar = (LinearLayout) fragmentLayout.findViewById(R.id.ll_bottom);
        lastButton = (TextView) fragmentLayout.findViewById(R.id.tv_last);
        nextButton = (TextView) fragmentLayout.findViewById(R.id.tv_next);
        DeviceHelper.configureWebView(webView);
        webView.setWebViewClient(new ChapterWebViewClient());
        webView.loadUrl(acupoints.get(currentIndex).getUrl());

        // The bottom bar appears only when there are two or more chapters, and a blank label marks
        // the end in that direction. With two chapters, starting at 0 gives a blank previous and
        // "下一章"; starting at 1 gives "上一章" and a blank next.
        if (acupoints.size() > 1) {
            bottomBar.setVisibility(View.VISIBLE);
            if (currentIndex == 0) {
                lastButton.setText("");
                nextButton.setText("下一章");
            }

            if (currentIndex == acupoints.size() - 1) {
                nextButton.setText("");
                lastButton.setText("上一章");
            }

        }
    }

    @Override
    protected void setListeners() {
        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

    }

    @Override
    protected void afterCreate() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_last:
                // A blank button stays clickable, so these end checks keep the index from leaving
                // the list. The labels describe the position after the move: going back from index
                // 1 lands on 0, so previous is blanked.
                if (currentIndex == 0) {
                    return;
                }
                if (currentIndex <= 1) {
                    lastButton.setText("");
                    nextButton.setText("下一章");
                } else {
                    lastButton.setText("上一章");
                    nextButton.setText("下一章");
                }
                currentIndex--;
                // Both buttons stay disabled until onPageFinished, so repeated taps cannot step
                // the index past a chapter that is still loading.
                lastButton.setClickable(false);
                nextButton.setClickable(false);
                webView.loadUrl(acupoints.get(currentIndex).getUrl());
                setTitle3(acupoints.get(currentIndex).getTitle());
                break;
            case R.id.tv_next:
                // Example with 5 chapters: from index 3, the check 3 >= 3 blanks next, because the
                // move lands on the last chapter, index 4.
                if (currentIndex == acupoints.size() - 1) {
                    return;
                }
                if (currentIndex >= acupoints.size() - 2) {
                    nextButton.setText("");
                    lastButton.setText("上一章");
                } else {
                    nextButton.setText("下一章");
                    lastButton.setText("上一章");
                }
                currentIndex++;
                lastButton.setClickable(false);
                nextButton.setClickable(false);
                webView.loadUrl(acupoints.get(currentIndex).getUrl());
                setTitle3(acupoints.get(currentIndex).getTitle());
                break;
        }
    }

    private class ChapterWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            lastButton.setClickable(true);
            nextButton.setClickable(true);
        }
    }
}
