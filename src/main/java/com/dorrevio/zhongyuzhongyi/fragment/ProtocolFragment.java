/*
 * Shows a web page whose URL comes from the fragment arguments under ARG_WEB_DATA, with
 * pull-to-refresh, back navigation through the page history, and native handling of phone links.
 * getTitleText reads the URL into pageUrl and picks the title, and bindViews then loads that URL,
 * so the title must be requested before the views are bound. A tel: link is stored in dialUrl and
 * dialed once CALL_PHONE is granted, either straight away or through the request-code-14
 * permission flow. A refresh reloads pageUrl and posts message 2 to refreshHandler, which stops
 * the spinner.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.DefWebView;
import com.dorrevio.zhongyuzhongyi.widget.VerticalRefreshLayout;

/**
 * 协议界面
 */
public class ProtocolFragment extends BaseFragment {

    /**
     * Argument key for the URL to show; getTitleText reads it and matches it against known
     * agreement pages.
     */
    public static final String ARG_WEB_DATA = "webdata" ;
    private DefWebView webView;
    private VerticalRefreshLayout refreshLayout;

    /**
     * Set only in getTitleText and read by the first load and by every refresh.
     */
    private String pageUrl;
    /**
     * Overwritten on every URL the page navigates to, so dialPhone dials the most recent tel:
     * link.
     */
    private String dialUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_protocol;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View contentView) {
        webView = contentView.findViewById(R.id.protocol_webview);
        refreshLayout = contentView.findViewById(R.id.protocol_container);

        webView.setWebViewClient(new ProtocolWebViewClient());
        DeviceHelper.configureWebView(webView);

        // Page scripts reach the bridge as AndroidWebView, so AndroidWebView.showInfoFromJs(text)
        // shows the text in a toast.
        webView.addJavascriptInterface(new JsBridge(getActivity()), "AndroidWebView");
        // Back steps through the WebView history while there is one; at the first page it returns
        // false and the host handles the key.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });

        // pageUrl must already be set by getTitleText here, or the load gets a null URL.
        webView.loadUrl(pageUrl);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Message 2 is sent right after the reload starts, so the spinner stops without waiting
        // for the page to finish.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.loadUrl(pageUrl);
                refreshHandler.sendEmptyMessage(2);
            }
        });
        webView.setOnCustumScrollChangeListener(new DefWebView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged2(int l, int t, int oldl, int oldt) {
                // getContentHeight is in CSS pixels, so it is scaled to screen pixels: 2000 × 1.5
                // gives 3000.
                float webViewContentHeight = webView.getContentHeight() * webView.getScale();// webview内容的高度
                float webViewCurrentHeight = (webView.getHeight() + webView
                        .getScrollY());// 当前webview的高度
                // Distance still left below the visible area; 3000 − (1200 + 1800) = 0 means the
                // bottom is reached.
                float scro = webViewContentHeight - webViewCurrentHeight;
                if (scro == 0.0F) {//已经处于底端
                    refreshLayout.setEnabled(false);
                } else  {
                    refreshLayout.setEnabled(false);
                }

                // This check runs last, so its result wins: refresh is enabled only while the page
                // sits at its top, and any other scroll position leaves it off.
                if (webView.getScrollY() == 0) {// 已经处于顶端
                    refreshLayout.setEnabled(true);
                }

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected String getTitleText() {
        // The fragment must be created with ARG_WEB_DATA set; a missing value leaves pageUrl null
        // and equals throws.
        pageUrl = getArguments().getString(ARG_WEB_DATA);
        // URLs are compared exactly, scheme included; any URL not listed gets the zixun title.
        if (pageUrl.equals("http://wapi.docs-host.example/app/android/bianquezhongyixieyi.html")) {
            return getString(R.string.recharge_agreement);
        } else if (pageUrl.equals("https://wapi.docs-host.example/down/bqzyagreements_android.html")) {
            return getString(R.string.protocol_title);
        } else if (pageUrl.equals("https://wapi.docs-host.example/down/bqzyPrivacypolicy_android.html")) {
            return getString(R.string.protocol_title2);
        } else if (pageUrl.equals("https://wapi.docs-host.example/down/bqzy_member_android.html")) {
            return getString(R.string.protocol_title3);
        } else if (pageUrl.equals("https://wxapi.sdk-host.example/down/bq_3fangSDK.html")) {
            return "SDK共享清单";
        } else
            return getString(R.string.zixun);
    }

    /**
     * 调用JS中的方法
     */
    public void callJsShowInfo(View view) {
        // The loaded page must define showInfoFromJava; the text is put between single quotes in a
        // javascript: URL.
        String text = "123";
        webView.loadUrl("javascript:showInfoFromJava('" + text + "')");

    }

    private class ProtocolWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        /**
         * Returning true keeps tel: links out of the WebView; returning false for every other URL
         * lets the WebView load it itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            dialUrl = url;
            if (url.startsWith("tel:")) {
                // From API 23 CALL_PHONE is granted at runtime, so the permission is checked
                // first; older versions dial directly.
                if(Build.VERSION.SDK_INT >=23){
                    requestCallPermission();
                }else{
                    dialPhone();
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Holds the activity context captured when the views were bound, and uses it for the toast.
     */
    private class JsBridge {
        private Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showInfoFromJs(String name) {
            Toast.makeText(context, name, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also clears the cached files on disk, not only those in memory.
        webView.clearCache(true);
    }

    @SuppressLint("NewApi")
    private void requestCallPermission() {
        int hasCallPhonePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        if (hasCallPhonePermission == PackageManager.PERMISSION_GRANTED) {
            dialPhone();
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.phone_state))
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPhonePermission();
                            }
                        })
                        .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            } else {
                requestPhonePermission();
            }
        }
    }

    private void requestPhonePermission() {
        // Request code 14 must match the check in onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                14);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first result is read; a denial or an empty
        // result does nothing.
        if (requestCode == 14 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            dialPhone();
        }
    }

    private void dialPhone() {
        // The saved tel: URI is passed with ACTION_VIEW to whichever activity handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dialUrl));
        getActivity().startActivity(intent);
    }

    /**
     * Only message 2 is handled; it turns off the refresh spinner.
     */
    @SuppressLint("HandlerLeak")
    Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 2:
                    refreshLayout.setRefreshing(false);
                    break;
            }
        }
    };
}
