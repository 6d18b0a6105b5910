/*
 * Shows one AcupointsInfo page in a WebView. newInstance puts the item and a toolbar-hiding flag
 * into the arguments, getTitleString reads the item back into a field, and initViews loads that
 * item's URL. Because initViews reads the field that getTitleString sets, the base class must ask
 * for the title before it builds the views. After each page finishes loading, the client hides the
 * page element whose id is myBox.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.model.AcupointsInfo;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

public class FangDetailFragment extends NewBaseFragment {

    private WebView webView;
    private AcupointsInfo acupointsInfo;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fang_detail;
    }

    /**
     * The "noToolsBar" flag is always true here, so every fragment built by this factory hides the
     * whole toolbar in initViews.
     */
    public static FangDetailFragment newInstance(AcupointsInfo acupointsInfo) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("noToolsBar", true);
        bundle.putSerializable("AcupointsInfo", acupointsInfo);
        FangDetailFragment fragment = new FangDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getTitleString() {

        // Also stores the item in the field that initViews later uses for the URL; arguments are
        // required here, because a null Bundle would throw.
        acupointsInfo = (AcupointsInfo) getArguments().getSerializable("AcupointsInfo");
        return acupointsInfo.getTitle();
    }

    @Override
    protected void initViews(LayoutInflater inflater, View rootView) {
        if (getArguments().getBoolean("noToolsBar")) {
            setToolbarVisibility(ToolbarType.ALL, View.GONE);
        }
        webView = rootView.findViewById(R.id.webView);
        DeviceHelper.configureWebView(webView);
        webView.setWebViewClient(new FangDetailWebViewClient());
        // acupointsInfo has to be set already, which getTitleString does.
        webView.loadUrl(acupointsInfo.getUrl());

    }

    @Override
    protected void afterCreate() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setListeners() {

    }

    private class FangDetailWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hide the page's myBox element once loading has finished
                view.evaluateJavascript("javascript:(function() { " +
                        "document.getElementById('myBox').style.display='none'; " +
                        "})();",null);
        }
    }

}
