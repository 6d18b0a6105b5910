/*
 * Displays the web page of the VideoInfo passed in the fragment arguments and adds native actions
 * around it: pull-to-refresh reloads that page, a call button and in-page tel: links dial a
 * number, and a join button opens a further page for logged-in users or the PIN login screen
 * otherwise. Dialing is shared by the button and the WebViewClient through the targetUrl field,
 * which is written first and read later by dialPhone, possibly only after the CALL_PHONE
 * permission result arrives. On API 23 and up, dialing first goes through checkCallPermission.
 * Page scripts reach the app through a bridge registered as "AndroidWebView".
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
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.http.ServerApi;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.DefWebView;
import com.dorrevio.zhongyuzhongyi.widget.VerticalRefreshLayout;

public class SkyInfoFragment extends NewBaseFragment {

    /**
     * Argument key under which the caller stores the Serializable VideoInfo that getTitleString
     * reads.
     */
    public static final String VIDEO_INFO_KEY = "videoinfo";

    private VideoInfo videoInfo;

    private DefWebView webView;
    private RelativeLayout callLayout;
    private RelativeLayout joinLayout;
    private VerticalRefreshLayout refreshLayout;

    /**
     * Holds the tel: URI to dial. It is kept in a field because, when a permission request is
     * needed, dialPhone runs later from onRequestPermissionsResult and has no other way to get the
     * number.
     */
    private String targetUrl;

    /**
     * Message 2 stops the refresh spinner. onRefresh sends it right after calling loadUrl, so the
     * spinner is hidden as soon as the reload is requested, not when the page finishes loading.
     */
    Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 2: //update
                    refreshLayout.setRefreshing(false);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Takes one of three paths: if CALL_PHONE is already granted it dials at once; if a rationale
     * should be shown, a dialog explains it, and OK requests the permission while Cancel does
     * nothing; otherwise it requests the permission directly. The request's outcome arrives in
     * onRequestPermissionsResult.
     */
    @SuppressLint("NewApi")
    private void checkCallPermission(){
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
            // The phone permission has not been granted.
            // Checking whether permission rationale should be shown
            if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)){
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.phone_state))
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                requestPhonePermission();
                            }
                        })
                        .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).show();
            }else{
                // Phone permission is not granted yet. Ask for the permission.
                requestPhonePermission();
            }
        }else{
            // Phone permissions is granted. Show information.
            dialPhone();
        }
    }

    private void requestPhonePermission(){
        // Request code 14 must match the check in onRequestPermissionsResult, which dials only
        // when the first result is granted. The permission requested here is CALL_PHONE, the one
        // checkCallPermission tests.
        requestPermissions(new String [] {Manifest.permission.CALL_PHONE}, 14);
    }

    /**
     * Starts an ACTION_VIEW activity for the URI in targetUrl, so targetUrl must already hold a
     * tel: URI when this runs.
     */
    private void dialPhone(){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
        getActivity().startActivity(intent);
    }

    /**
     * videoInfo is assigned only here, so initViews and every listener that reads it depend on
     * this method having run first.
     */
    @Override
    protected String getTitleString() {
        videoInfo = (VideoInfo) getArguments().getSerializable(VIDEO_INFO_KEY);
        return videoInfo.getTitle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_skyinfo;
    }

    @Override
    protected void afterCreate() {
    }


    /**
     * Dials only for request code 14 and only if the first result is granted. A denial, or an
     * empty result array from a cancelled request, leaves targetUrl unused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 14){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                dialPhone();
            }
        }
    }

    @Override
    protected void setListeners() {

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // A pull reloads the original page from videoInfo, not whatever page the WebView has
        // navigated to since.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.loadUrl(videoInfo.getUrl());
                refreshHandler.sendEmptyMessage(2);
            }
        });

        // Builds the tel: URI from the video's mobile number. For example, a number of 12345 gives
        // "tel:12345", which is stored before any permission check so that a later grant can still
        // dial it.
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                targetUrl = "tel:" + videoInfo.getMobnum();
                // Android 6.0 permission handling
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    checkCallPermission();
                }else {
                    dialPhone();
                }
            }
        });

        // A "login_id" value of "1" counts as logged in; any other value opens the PIN login
        // screen instead.
        joinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value = userInfo.getStringValue("login_id");
                if(value.equals("1")){
                    UserInfo userInfo2 = (UserInfo) userInfo.readObject2(getActivity(), "userinfos");
                    // Appends the stored username to the video's surl and keeps the result in the
                    // static ServerApi.sessionToken. For example, "page?id=5" and user "li" give
                    // "page?id=5&username=li". The same string is then passed to
                    // ZiXunInforFragment as "webdata".
                    ServerApi.sessionToken = videoInfo.getSurl() + "&username=" + userInfo2.getUsername();

                    Bundle viewIntent = new Bundle();
                    viewIntent.putSerializable("webdata", ServerApi.sessionToken);
                    CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, viewIntent);

                }else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }
            }
        });


        // webview scroll change listner.
        webView.setOnCustumScrollChangeListener(new DefWebView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged2(int l, int t, int oldl, int oldt) {
                // f is the rendered content height in pixels, and f2 is the bottom edge of the
                // visible area.
                float f = webView.getContentHeight() * webView.getScale();
                float f2 = webView.getHeight() + webView.getScrollY();
                if (f - f2 == 0) {
                    refreshLayout.setEnabled(false);
                }
                else
                {
                    refreshLayout.setEnabled(false);
                }

                // Whatever the comparison above gives, refresh ends up enabled only while the page
                // is scrolled to its very top (scrollY 0). A downward drag in the middle of the
                // page therefore scrolls the page rather than triggering a refresh.
                if(webView.getScrollY() == 0){
                    refreshLayout.setEnabled(true);
                }
            }
        });

    }

    @Override
    protected void loadData() {
    }

    /**
     * Wires the WebView before the first loadUrl, so the tel: interception and the JavaScript
     * bridge already apply to the initial page.
     */
    @Override
    protected void initViews(LayoutInflater inflater, View view) {

        callLayout = (RelativeLayout) view.findViewById(R.id.rl_tell);
        joinLayout = (RelativeLayout) view.findViewById(R.id.rl_join);

        refreshLayout = (VerticalRefreshLayout) view.findViewById(R.id.swipe_container2);

        webView = (DefWebView) view.findViewById(R.id.webviews);
        DeviceHelper.configureWebView(webView);
        webView.setWebViewClient(new TelWebViewClient());
        webView.addJavascriptInterface(new WebJsBridge(getActivity()), "AndroidWebView");

        webView.loadUrl(videoInfo.getUrl());
    }

    private class WebJsBridge {

        private Context context;

        public WebJsBridge(Context context) {
            this.context = context;
        }

        /**
         * Opens MembersOpenFragment, passing the string the page supplies under "viptype".
         */
        @JavascriptInterface
        public void getVip(String vipType){
            Bundle bundle = new Bundle();
            bundle.putString("viptype", vipType);
            CreateFragmentActivity.start(context, MembersOpenFragment.class, bundle);
        }

        @JavascriptInterface
        public void showInfoFromJs(String msg) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private class TelWebViewClient extends WebViewClient {

        /**
         * Sets targetUrl for every URL, but acts only on tel: links. Returning true stops the
         * WebView from loading the tel: URI itself, and returning false lets the WebView load any
         * other URL in place.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            targetUrl = url;
            if(url.startsWith("tel:")) {
                // Android 6.0 permission handling
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    checkCallPermission();
                }else {
                    dialPhone();
                }
            } else {
                return false;
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {}

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {}
    }


}
