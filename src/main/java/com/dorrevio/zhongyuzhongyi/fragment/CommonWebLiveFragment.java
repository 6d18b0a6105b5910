/*
 * Shows a web page in a WebView and connects it to the app. newInstance stores the address and
 * title in the arguments, getTitleText reads them back, and bindViews sets up the WebView and
 * loads the address. LiveWebViewClient hides page elements after loading and sends tel: links
 * through a runtime permission check on newer Android, with dialUrl and request code 14 carrying
 * the number across that request. LiveJsBridge is exposed to page scripts as AndroidBridge.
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
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

public class CommonWebLiveFragment extends BaseFragment {

    private static final String TAG = "CommonWebLiveFragment";
    private WebView webView;
    private String url;
    /**
     * The last address seen by shouldOverrideUrlLoading; dialPhone reads it, also after the
     * permission result comes back.
     */
    private String dialUrl;
    public static final String URL_KEY = "web_url";
    public static final String TITLE_KEY = "web_title";
    private String title;

    /**
     * Any result other than PERMISSION_DENIED dials at once. Otherwise an explanation dialog comes
     * first when a rationale is due, where OK requests the permission and Cancel does nothing;
     * without a rationale the request goes out directly.
     */
    @SuppressLint("NewApi")
    private void checkCallPhonePermission() {
        int checkSelf = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        if (checkSelf != PackageManager.PERMISSION_DENIED) {
            dialPhone();
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.phone_state))
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                requestCallPhonePermission();
                            }
                        }).setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).show();
            } else {
                requestCallPhonePermission();
            }
        }
    }

    private void requestCallPhonePermission() {
        // The result comes back under code 14 in onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 14);
    }

    /**
     * The address and title travel in the arguments so they are kept when the fragment is
     * recreated.
     */
    public static CommonWebLiveFragment newInstance(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(URL_KEY, url);
        bundle.putString(TITLE_KEY, title);
        CommonWebLiveFragment fragment = new CommonWebLiveFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private class LiveWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        /**
         * Runs after each page has loaded, with each script evaluated on its own. The first two
         * change an element only when the lookup finds it, so pages without those elements are
         * left as they are; the third takes the first uni-page-head element directly.
         */
        @Override
        public void onPageFinished(WebView webView, String s) {
            // Hide the page's boxes and header
                        webView.evaluateJavascript("javascript:(function() { var a=document.getElementById('#myBox');if(a)a.style.display='none';var b=document.getElementById('myBox');if(b)b.style.display='none'; })();",null);
                        webView.evaluateJavascript("javascript:(function() { var a=document.getElementById('#myBoxMedicine');if(a)a.style.display='none';var b=document.getElementById('myBoxMedicine');if(b)b.style.display='none'; })();",null);
                        webView.evaluateJavascript("javascript:(function() { document.getElementsByTagName('uni-page-head')[0].style.display='none'; })();",null);

        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest,
                                        WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        }

        /**
         * Stores every address in dialUrl first. A tel: address never loads in the WebView: from
         * Android 6.0 (M), where CALL_PHONE is a runtime permission, it goes through
         * checkCallPhonePermission, and on older versions it dials at once. Other addresses return
         * false and load normally.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            dialUrl = url;
            if (url.startsWith("tel:")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkCallPhonePermission();
                } else {
                    dialPhone();
                }
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Starts ACTION_VIEW on the tel: address in dialUrl and leaves it to the system to choose the
     * handling app.
     */
    private void dialPhone() {
        Uri uri = Uri.parse(dialUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getActivity().startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_web_fragment;
    }

    /**
     * Also fills url and title from the arguments; bindViews loads url, so this must run first. A
     * null or empty title falls back to R.string.zixun.
     */
    @Override
    protected String getTitleText() {
        url = getArguments().getString(CommonWebLiveFragment.URL_KEY);
        title = getArguments().getString(CommonWebLiveFragment.TITLE_KEY);
        return !TextUtils.isEmpty(title) ? title : getString(R.string.zixun);
    }


    public void callJsShowInfo(View view) {
        String s = "123";
        // 调用js中的函数：showInfoFromJava(msg)
        webView.loadUrl("javascript:showInfoFromJava('" + s + "')");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clearCache(true) also removes cached files on disk.
        webView.clearCache(true);
    }

    /**
     * Only code 14 is handled: a granted result dials the stored number, while an empty or denied
     * result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 14:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dialPhone();
                }
                break;
        }
    }

    /**
     * The bridge is added before loadUrl, so the first page can already call AndroidBridge, and it
     * gets the host activity as its context. Back presses step through the WebView's history
     * before reaching the host.
     */
    @Override
    protected void bindViews(LayoutInflater layoutInflater, View rootView) {
        webView = (WebView) rootView.findViewById(R.id.webviews);
        webView.setWebViewClient(new LiveWebViewClient());
        webView.setWebChromeClient(new LiveChromeClient());
        DeviceHelper.configureWebView(webView);
        webView.addJavascriptInterface(new LiveJsBridge(getActivity()), "AndroidBridge");
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }

                return false;
            }
        });

        webView.loadUrl(url);
    }

    private class LiveChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }
    }

    /**
     * Page scripts call these methods as AndroidBridge.name(...) on a WebView background thread;
     * showInfoFromJs shows its toast using the host activity as context.
     */
    private class LiveJsBridge {
        private Context context;

        public LiveJsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void setOrientation(String orientation) {
        }

        @JavascriptInterface
        public void showInfoFromJs(String msg) {
            // 显示一个Toast提示，显示js代码中传递过来的消息msg
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void kickedOut() {
        }

        @JavascriptInterface
        public void banned() {
        }

        @JavascriptInterface
        public void payment() {
        }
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
}
