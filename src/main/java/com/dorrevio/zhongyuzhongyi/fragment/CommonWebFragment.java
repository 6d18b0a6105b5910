/*
 * Shows a web page in a WebView and connects it to the app in both directions. newInstance stores
 * the address and title in the arguments, getTitleText reads them back, and bindViews sets up the
 * WebView and loads the address. PageWebViewClient hides page elements once a page has loaded and
 * sends tel: links to the dialer. JsBridge is exposed to page scripts as AndroidWebView and lets
 * the page close the screen, open membership or WeChat, show a toast or hand over an image. A
 * saved image goes from JsBridge.saveImage through the storage permission request (code 100) to
 * saveBase64Image.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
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
import androidx.fragment.app.Fragment;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ShareImageUtils;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonWebFragment extends BaseFragment {
    /**
     * Argument keys written by newInstance and read back in getTitleText.
     */
    public static final String URL_KEY = "web_url";
    public static final String TITLE_KEY = "web_title";

    private static final String TAG = "CommonWebFragment";
    private WebView webView;
    private String url;
    /**
     * The last address seen by shouldOverrideUrlLoading; dialPhone parses it, including after a
     * permission result arrives.
     */
    private String dialUrl;
    private String title;
    /**
     * Request code for the storage permission, matched in onRequestPermissionsResult; the phone
     * permission uses 14.
     */
    public static final int STORAGE_REQUEST_CODE = 100;
    /**
     * Kept so saveBase64Image can read the image data the page last handed over.
     */
    private JsBridge jsBridge;



    /**
     * Any result other than PERMISSION_DENIED counts as granted and dials at once. Otherwise an
     * explanation dialog comes first when the system says a rationale is due, where OK leads to
     * the request and Cancel does nothing; without a rationale the request goes out directly. The
     * answer returns in onRequestPermissionsResult under code 14.
     */
    @SuppressLint("NewApi")
    private void checkCallPhonePermission() {
        int checkSelf = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        if (checkSelf !=  PackageManager.PERMISSION_DENIED) {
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
        // Code 14 is matched by the first case of onRequestPermissionsResult, which then dials
        // dialUrl.
        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 14);
    }

    /**
     * The address and title travel in the arguments so they are kept when the fragment is
     * recreated.
     */
    public static CommonWebFragment newInstance(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(URL_KEY, url);
        bundle.putString(TITLE_KEY, title);
        CommonWebFragment fragment = new CommonWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        /**
         * Runs after each page has loaded. Each hiding script is a separate evaluateJavascript
         * call, so an error in one does not stop the others.
         */
        @Override
        public void onPageFinished(WebView webView, String s) {
            // Hide the page's boxes and header
                        webView.evaluateJavascript("javascript:(function() { document.querySelector('#myBox').style.display='none';document.getElementById('myBox').style.display='none'; })();",null);
                        webView.evaluateJavascript("javascript:(function() { document.querySelector('#myBoxMedicine').style.display='none';document.getElementById('myBoxMedicine').style.display='none'; })();",null);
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
         * Every address passes through here before loading and is stored in dialUrl first so
         * dialPhone can read it. A tel: address such as tel:123 goes to the dialer, and true keeps
         * the WebView from loading it; any other address returns false and loads as usual.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            dialUrl = url;
            if (url.startsWith("tel:")) {
                dialPhone();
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
     * Decodes the image the page sent through JsBridge.saveImage. The string is expected in
     * data-URL form, such as data:image/jpeg;base64,AAAA, where element 1 after splitting on
     * commas, AAAA, is the Base64 payload; a string without a comma leaves index 1 out of range.
     */
    private void saveBase64Image() {
        byte[] decode = Base64.decode(jsBridge.getImageData().split(",")[1], Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);

        //使用时间戳保证文件名唯一
        String fileName = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
        // Android 10 (Q) and later go through saveImageScoped, earlier versions through saveImage;
        // both get the same bitmap, the same timestamped name and 100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ShareImageUtils.saveImageScoped(bitmap, getContext(), String.format("健康养生_%s.jpg", fileName), 100);

        } else{
            ShareImageUtils.saveImage(bitmap, getContext(), String.format("健康养生_%s.jpg", fileName), 100);
        }
        ToastUtil.showToast(getContext(), "图片已保存");
    }

    /**
     * ACTION_DIAL only fills the number from dialUrl into the dialer and leaves placing the call
     * to the user.
     */
    private void dialPhone() {
        Uri uri = Uri.parse(dialUrl);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        getActivity().startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_web_fragment;
    }

    /**
     * Besides giving the title, this fills url and title from the arguments; bindViews loads url,
     * so this has to run before it. A null or empty title falls back to the R.string.zixun text.
     */
    @Override
    protected String getTitleText() {
        url = getArguments().getString(CommonWebFragment.URL_KEY);
        title = getArguments().getString(CommonWebFragment.TITLE_KEY);
        return !TextUtils.isEmpty(title) ? title : getString(R.string.zixun);
    }

    /**
     * Run on the main thread by JsBridge.saveImage. Without WRITE_EXTERNAL_STORAGE an explanation
     * dialog comes first: OK requests the permission under code 100 and saving continues in
     * onRequestPermissionsResult, while Cancel drops the save. With the permission held, the image
     * is saved at once.
     */
    public void requestStoragePermissionAndSave() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.permission_storage_explain_save_image))
                    .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
                        }
                    }).setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).show();
        } else {
            saveBase64Image();
        }
    }

    /**
     * Sends the fixed text 123 into the page by loading a javascript: address, with the text
     * placed inside single quotes in the script.
     */
    public void callJsShowInfo(View view) {
        String s = "123";
        // 调用js中的函数：showInfoFromJava(msg)
        webView.loadUrl("javascript:showInfoFromJava('" + s + "')");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clearCache(true) also removes the WebView's cached files on disk, not only those in
        // memory.
        webView.clearCache(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as returned when a request is interrupted, counts as denied. In
        // that case code 14 does nothing, and code 100 shows a toast asking the user to grant the
        // permission by hand or take a screenshot.
        switch (requestCode) {
            case 14:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dialPhone();
                }
                break;
            case STORAGE_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveBase64Image();
                } else {
                    ToastUtil.showToast(getContext(), "存储权限已拒绝,请手动开启权限或截图保存");
                }
                break;
            default:
                break;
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

    /**
     * The clients, the shared settings from DeviceHelper and the bridge are all set before
     * loadUrl, so the first page can already call AndroidWebView.
     */
    @Override
    protected void bindViews(LayoutInflater layoutInflater, View rootView) {


        webView = (WebView) rootView.findViewById(R.id.webviews);
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new ConsoleChromeClient());
        DeviceHelper.configureWebView(webView);
        jsBridge = new JsBridge(CommonWebFragment.this);
        webView.addJavascriptInterface(jsBridge, "AndroidWebView");

        // Back presses step through the WebView's history first; once there is none, returning
        // false passes the key on to the host.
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

        // url was filled in by getTitleText.
        webView.loadUrl(url);
    }

    private class ConsoleChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }
    }

    private class JsBridge {

        private static final String TAG = "JsInterface";
        private Fragment fragment;
        /**
         * Taken from the fragment when bindViews builds the bridge; saveImage casts it to
         * Activity, so it must be the host activity.
         */
        private Context context;
        /**
         * The last image string from saveImage, replaced by each call and read by saveBase64Image.
         */
        private String imageData;

        public JsBridge(Fragment fragment) {
            this.fragment = fragment;
            this.context = fragment.getContext();
        }

        public String getImageData() {
            return imageData;
        }

        /**
         * Closes the host activity with RESULT_OK so the screen that opened it can react.
         */
        @JavascriptInterface
        public void backToList() {
            Activity activity = CommonWebFragment.this.getActivity();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }

        /**
         * Opens MembersOpenFragment in a new screen, passing the page's value under viptype.
         */
        @JavascriptInterface
        public void getVip(String s) {
            Bundle bundle = new Bundle();
            bundle.putString("viptype", s);
            CreateFragmentActivity.start(context, MembersOpenFragment.class, bundle);
        }

        @JavascriptInterface
        public void jumpToWechat(String wechatNumber) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse("weixin://biz/ww/profile/" + URLEncoder.encode(wechatNumber));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        }

        /**
         * Stores the image before switching to the main thread, because
         * requestStoragePermissionAndSave may first show a dialog and only later read the stored
         * data.
         */
        @JavascriptInterface
        public void saveImage(String base64) {
            imageData = base64;
            CommonWebFragment webFragment = (CommonWebFragment) fragment;
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webFragment.requestStoragePermissionAndSave();
                }
            });
        }

        @JavascriptInterface
        public void showInfoFromJs(String msg) {
            // 显示一个Toast提示，显示js代码中传递过来的消息msg
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

}
