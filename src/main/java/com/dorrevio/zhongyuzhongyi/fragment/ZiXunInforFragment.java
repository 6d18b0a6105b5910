/*
 * Shows a single web address, passed as a String in the arguments, in a WebView with
 * pull-to-refresh. Load failures and page script errors are reported through
 * AppManager.sendAuthorizedRequest. getTitleText reads the url field from the arguments and picks
 * a title by matching it against known pages and against ServerApi.sessionToken, which
 * ZiXunFragment fills before opening this screen; initData and bindViews then use that url. On the
 * feedback page, a "记录" button in the title bar opens another instance of this fragment on the
 * feedback-record page. Page scripts reach native code through JsBridge, and tel: links go through
 * the same CALL_PHONE flow as ZiXunFragment, using telUrl as shared state.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.http.ServerApi;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.DefWebView;
import com.dorrevio.zhongyuzhongyi.widget.VerticalRefreshLayout;

import java.net.URLEncoder;

public class ZiXunInforFragment extends BaseFragment{
    /**
     * Callers store a String under this key with putSerializable; getString still returns it,
     * because the stored object is a String.
     */
    public static final String ARG_WEB_DATA = "webdata";
    /**
     * Optional fallback title, used only when url matches none of the known pages.
     */
    public static final String ARG_TITLE = "title";
    private static final String TAG = "ZiXunInforFragment";
    private DefWebView webView;

    private String telUrl;
    private VerticalRefreshLayout refreshLayout;
    /**
     * Assigned in getTitleText. The error reports include this page address alongside the address
     * that actually failed.
     */
    private String url;

    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                refreshLayout.setRefreshing(false);
            }
        }
    };


    @SuppressLint("NewApi")
    private void  checkCallPermission() {
        boolean result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED;
        if (result) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                new AlertDialog.Builder(getActivity()).setMessage(
                        getString(R.string.phone_state)).setPositiveButton(
                        getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestCallPhonePermission();
                            }
                        }).setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            } else {
                requestCallPhonePermission();
            }
        } else {
            openTelUrl();
        }
    }

    private void requestCallPhonePermission() {
        requestPermissions(new String[] { Manifest.permission.CALL_PHONE },
                14);
    }

    /**
     * Wraps a single address; callers that build their own Bundle must use the same ARG_WEB_DATA
     * key.
     */
    public static ZiXunInforFragment newInstance(String surl) {

        Bundle args = new Bundle();
        args.putSerializable(ARG_WEB_DATA, surl);
        ZiXunInforFragment fragment = new ZiXunInforFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private class WebErrorClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // WebResourceError's getErrorCode and getDescription need API 23, so below that this
            // overload only calls super. Each report line is tab-indented under the page url.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StringBuilder sb = new StringBuilder();
                sb.append("url: ").append(url)
                        .append("\n\tfailUrl: ").append(request.getUrl())
                        .append("\n\terrorCode: ").append(error.getErrorCode())
                        .append("\n\tmessage: ").append(error.getDescription());
                // Reports are sent with emptyErrorListener from the base class, so nothing here
                // reacts to the send's outcome.
                AppManager.getInstance().sendAuthorizedRequest(sb.toString(),
                        emptyErrorListener);
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Called for HTTP error responses (status 400 and above), for the main page or any
            // subresource; only the status code is reported, with no description.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AppManager.getInstance().sendAuthorizedRequest(
                        "url: " + url + "\n\tfailUrl: " + request.getUrl() + "\n\terrorCode: " + errorResponse.getStatusCode(),
                        emptyErrorListener);
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            telUrl = url;
            if (url.startsWith("tel:")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkCallPermission();
                } else {
                    openTelUrl();
                }
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failUrl) {
            AppManager.getInstance().sendAuthorizedRequest(
                    "url: " + url + "\n\tfailUrl: " + failUrl + "\n\terrorCode: " + errorCode + "\n\tmessage: " + description,
                    emptyErrorListener);
            super.onReceivedError(view, errorCode, description, failUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }
    }

    private class ConsoleLogClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Only ERROR-level console messages are reported, with their source file and script
            // line; every other level falls through to default handling.
            switch (consoleMessage.messageLevel()) {
                case ERROR:
                    new StringBuilder().append(consoleMessage.message()).append(" level=").append(consoleMessage.messageLevel());
                    AppManager.getInstance().sendAuthorizedRequest(
                            "url: " + url + "\n\tmessage: " + consoleMessage.message() + "\n\tsourceId: " + consoleMessage.sourceId() + "\n\tlineNumber: " + consoleMessage.lineNumber(),
                            emptyErrorListener);
                    break;
                case LOG:
                case TIP:
                case DEBUG:
                case WARNING:
                default:
                    break;
            }
            // Returning super's value keeps the default console handling for every level.
            return super.onConsoleMessage(consoleMessage);
        }
    }

    private void openTelUrl() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(telUrl));
        getActivity().startActivity(intent);
    }

    @Override
    protected void initViews() {

    }
    @Override
    protected String getTitleText() {
        // url must be present in the arguments, because it is dereferenced right away. Checks run
        // in order: known pages, then ARG_TITLE, then the generic zixun string.
        Bundle bundle = getArguments();
        String title = bundle.getString(ARG_TITLE);
        url = bundle.getString(ARG_WEB_DATA);
        if (url.equals("http://wapi.edu-app.example/app/android/app-agreement.html")) {
            return getString(R.string.recharge_agreement);
        } else if (url.equals(ServerApi.sessionToken)) {
            return getString(R.string.fill_infomation);
        } else if (url.startsWith("https://wapi.edu-app.example/Webapp/Get-vip-test.html")) {
            return getString(R.string.vip_detail);
        } else if(url.startsWith("https://wxapi.edu-app.example/Webapp/Feedback.html")){
            return "意见反馈";
        } else if(url.startsWith("https://wapi.edu-app.example/Webapp/feedback-record.html")){
            return getString(R.string.feedback_recode);
        }
        if (!TextUtils.isEmpty(title)) {
            return title;
        }

        return getString(R.string.zixun);
    }

    @Override
    protected void initListeners() {

    }
    public void callJsShowInfo(View view) {
        webView.loadUrl("javascript:showInfoFromJava('" + "123" + "')");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zixuninfro_fragment;
    }

    @Override
    public void onDestroy() {
        // Unlike ZiXunFragment, super runs first here; webView is still assigned, so clearing the
        // app-wide WebView cache still works.
        super.onDestroy();
        webView.clearCache(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 14) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openTelUrl();
            }
        }
    }

    @Override
    protected void initData() {
        // This depends on getTitleText having set url. Only the feedback page gets the "记录"
        // button.
        if(url.startsWith("https://wxapi.edu-app.example/Webapp/Feedback.html")){
            rightTitleView.setVisibility(View.VISIBLE);
            rightTitleView.setText("记录");
            rightTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo userInfo = (UserInfo) prefs.readObject2(getActivity(), "userinfos");
                    Bundle bundle = new Bundle();
                    // For username u1 and icon a.png, the query becomes ?tel=u1&img= followed by
                    // the image base address and a.png. The opened page then matches the
                    // feedback_recode title branch.
                    String surl = "https://wapi.edu-app.example/Webapp/feedback-record.html?tel="+userInfo.getUsername();
                    if(!TextUtils.isEmpty(userInfo.getIcon())){
                        surl += "&img=https://wapi.edu-app.example/zy/"+userInfo.getIcon();
                    }
                    bundle.putSerializable(ARG_WEB_DATA, surl );
                    CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, bundle);
                }
            });
        }

    }

    @Override
    protected void bindViews(final LayoutInflater inflater, View view) {


        webView = view.findViewById(R.id.webviews);
        refreshLayout = (VerticalRefreshLayout) view.findViewById(R.id.swipe_container2);

        // Both clients are attached before loadUrl so that errors and console output from the
        // first load are reported.
        webView.setWebViewClient(new ZiXunInforFragment.WebErrorClient());
        // A WebChromeClient is required to receive console messages at all.
        webView.setWebChromeClient(new ConsoleLogClient());
        DeviceHelper.configureWebView(webView);

        // This is this file's own JsBridge, which exposes more methods than ZiXunFragment's.
        webView.addJavascriptInterface(new ZiXunInforFragment.JsBridge(getActivity()), "AndroidWebView");
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                    webView.goBack(); // goBack()表示返回WebView的上一页面

                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(url);


        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            /**
             * 松开刷新调用
             */
            @Override
            public void onRefresh() {

                webView.loadUrl(url);
                // Stops the spinner as soon as the message is handled, not when the reload
                // finishes.
                refreshHandler.sendEmptyMessage(2);

            }
        });

        webView.setOnCustumScrollChangeListener(new DefWebView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged2(int l, int t, int oldl, int oldt) {
                if (webView.getContentHeight() * webView.getScale() - (webView.getHeight() + webView.getScrollY()) == 0) {
                    //WebView滑到底部了
                    refreshLayout.setEnabled(false);

                } else {
                    refreshLayout.setEnabled(false);
                }
                // The net effect is that pull-to-refresh works only while the page is scrolled to
                // its very top.
                if (webView.getScrollY() == 0) {
                    //WebView滑到顶部了
                    refreshLayout.setEnabled(true);
                }
            }
        });

    }
    /**
     * JavascriptInterface methods run on a WebView background thread. jumpToWechat posts to
     * refreshHandler to reach the main thread, while the other methods call into Android directly.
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

        @JavascriptInterface
        public void getVip(String str) {
            Bundle bundle = new Bundle();
            // MembersOpenFragment receives the page's string under the "viptype" key.
            bundle.putString("viptype", str);
            CreateFragmentActivity.start(context, MembersOpenFragment.class, bundle);
        }

        @JavascriptInterface
        public void backToList() {
            Activity activity = getActivity();
            // ZiXunFragment.onActivityResult (request 100) receives this RESULT_OK and finishes
            // its own activity, but only when it opened this screen with
            // startForResultFromFragment.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }

        @JavascriptInterface
        public void jumpToWechat(final String accountID) {
            refreshHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Encodes the id so that characters such as spaces or & don't break the URI;
                    // for example, "a b" becomes "a+b". The one-argument form uses the platform's
                    // default charset.
                    String str = URLEncoder.encode(accountID);

                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("weixin://biz/ww/profile/" + str));
                    // The flag makes the intent start in a new task, outside this app's activity
                    // stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        }
    }
}
