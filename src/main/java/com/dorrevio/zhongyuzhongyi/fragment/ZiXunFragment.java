/*
 * Shows one item's web page in a WebView inside a pull-to-refresh layout, with a bottom enroll bar
 * that is made visible only when the item has a non-empty surl. newInstance stores the serialized
 * FaceResponse.Face and a position in the arguments, and getTitleText is the only place that
 * assigns the face field, which bindViews, initData and the enroll click handler then read.
 * TelWebViewClient intercepts tel: links and stores the address in telUrl. It then dials at once
 * or goes through the CALL_PHONE permission flow, whose result callback reads the same telUrl. The
 * enroll button opens ZiXunInforFragment on a form address when the user is logged in, or the
 * login screen otherwise, and an OK result from that screen closes this activity as well.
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
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.http.ServerApi;
import com.dorrevio.zhongyuzhongyi.model.FaceResponse;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.DefWebView;
import com.dorrevio.zhongyuzhongyi.widget.VerticalRefreshLayout;

public class ZiXunFragment extends BaseFragment {
    public static final String ARG_POSITION = "position";
    /**
     * The key holds the serialized FaceResponse.Face here, while ZiXunInforFragment uses the same
     * string for a plain String address.
     */
    public static final String ARG_WEB_DATA = "webdata";
    public static final String ARG_BACK_TO_LIST = "back_to_list";
    /**
     * Passed to startForResultFromFragment; onActivityResult checks for the literal 100, which
     * equals this value.
     */
    public static final int REQUEST_CODE = 100;

    private DefWebView webView;

    private LinearLayout layoutBottom;
    private Button enrollButton;
    private VerticalRefreshLayout refreshLayout;

    /**
     * Written on every navigation that reaches shouldOverrideUrlLoading, not only tel: links, and
     * read later by openTelUrl, possibly after a permission dialog or request has completed.
     */
    private String telUrl;
    private FaceResponse.Face face;


    /**
     * Message 2 stops the refresh spinner; onRefresh sends it right after calling loadUrl, so the
     * spinner stops when the message is handled rather than when the page finishes loading.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                refreshLayout.setRefreshing(false);
            }
        }
    };
    /**
     * newInstance never sets ARG_BACK_TO_LIST, so this is false unless the caller adds that key to
     * the arguments.
     */
    private boolean backToList;

    private class TelWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            telUrl = url;
            // Returning true stops the WebView from loading the tel: address itself; returning
            // false lets every other address load in the WebView as usual.
            if (url.startsWith("tel:")) {
                // Before API 23 there are no runtime permissions, so the number is opened
                // directly.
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
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }
    }

    private class JsBridge {
        private Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showInfoFromJs(String name) {
            ToastUtil.showToast(context, name);
        }
    }

    /**
     * Each result callback returns early when isInvalid() is true, so that no toast is built from
     * getActivity() or getString() in that case.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            platform.getName();
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (isInvalid())
                return;
            ToastUtil.showToast(getActivity(), platform.getName() + getString(R.string.share_success));
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (isInvalid())
                return;
            ToastUtil.showToast(getActivity(), platform.getName() + getString(R.string.share_fail));
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (isInvalid())
                return;
            ToastUtil.showToast(getActivity(), getString(R.string.share_cancel));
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
        // Request code 14 is the value onRequestPermissionsResult matches before it dials.
        requestPermissions(new String[] { Manifest.permission.CALL_PHONE },
                14);
    }

    public static ZiXunFragment newInstance(FaceResponse.Face face, int i) {

        Bundle args = new Bundle();
        args.putSerializable(ARG_WEB_DATA, face);
        args.putInt(ARG_POSITION, i);
        ZiXunFragment fragment = new ZiXunFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends telUrl as an ACTION_VIEW intent through the host activity, so getActivity() must be
     * non-null when this runs.
     */
    private void openTelUrl() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(telUrl));
        getActivity().startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        // Side effect: this is where face is set, and later code dereferences it. A non-empty surl
        // means the item's own title is used, otherwise the generic zixun string.
        face = (FaceResponse.Face) getArguments().getSerializable(ARG_WEB_DATA);
        if(!TextUtils.isEmpty(face.getSurl())){
            return face.getTitle();
        }
        return getString(R.string.zixun);
    }

    /**
     * Builds a UMWeb for url with the bundled share_icon as its thumbnail, opens the share panel
     * for six platforms and reports the outcome through shareListener.
     */
    public void shareUrl(String url,String title,String desc,String imgUrl) {

        UMImage image = new UMImage(getActivity(), R.drawable.share_icon);

        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(title);//描述
        new ShareAction(getActivity())
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.DINGTALK)
                .setCallback(shareListener)
                .open();
    }


    @Override
    protected void initListeners() {
    }
    public void callJsShowInfo(View view) {
        // Runs the page's showInfoFromJava function with the fixed argument "123" through a
        // javascript: URL; the page must define that function.
        webView.loadUrl("javascript:showInfoFromJava('" + "123" + "')");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zixuninfro_fragment;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK arrives when ZiXunInforFragment's backToList bridge call finishes its
        // activity, so this activity closes too and both screens are left together.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Passing true also deletes disk files, and WebView's cache is per application, so every
        // WebView in the app loses its cache.
        webView.clearCache(true);
        super.onDestroy();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 14) {
            // An empty grantResults array, which occurs when the request is interrupted, leads to
            // no call.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openTelUrl();
            }
        }
    }

    @Override
    protected void initData() {
        enrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A login_id of "1" is treated as logged in; any other value sends the user to
                // LoginPinFragment.
                if (prefs.getStringValue("login_id").equals("1")){
                    UserInfo userInfo = (UserInfo) prefs.readObject2(getActivity(), "userinfos");
                    // surl is expected to already carry a query string. For example, "…?id=5" with
                    // username u1 becomes "…?id=5&username=u1". The result is kept in the static
                    // ServerApi.sessionToken so that ZiXunInforFragment can recognise it by exact
                    // equality and pick its title.
                    ServerApi.sessionToken = face.getSurl() + "&username=" + userInfo.getUsername();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ZiXunInforFragment.ARG_WEB_DATA, ServerApi.sessionToken );

                    // Only in this branch can the opened screen's RESULT_OK reach onActivityResult
                    // here.
                    if (backToList) {
                        CreateFragmentActivity.startForResultFromFragment(ZiXunFragment.this,
                                ZiXunInforFragment.class, bundle, REQUEST_CODE);
                    } else {
                        CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, bundle);
                    }
                } else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }

            }
        });

    }

    @Override
    protected void bindViews(final LayoutInflater inflater, View view) {

        // Read here, before the views are wired, so the enroll click handler sees the flag.
        backToList = getArguments().getBoolean(ARG_BACK_TO_LIST);


        webView = view.findViewById(R.id.webviews);
        layoutBottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        enrollButton = (Button) view.findViewById(R.id.enroll);
        refreshLayout = (VerticalRefreshLayout) view.findViewById(R.id.swipe_container2);



        // The client is attached before the first loadUrl so that tel: links clicked on the first
        // page are intercepted.
        webView.setWebViewClient(new TelWebViewClient());

        DeviceHelper.configureWebView(webView);

        // The name given here is the global object that page scripts use to reach JsBridge.
        webView.addJavascriptInterface(new ZiXunFragment.JsBridge(getActivity()), "AndroidWebView");
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key first walks back through the WebView's history. On the first page
                // it returns false and lets the host handle back.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                    webView.goBack(); // goBack()表示返回WebView的上一页面

                    return true;
                }
                return false;
            }
        });
        // The main page is face.getUrl(); surl is used only for the enroll bar and the enroll
        // form.
        webView.loadUrl(face.getUrl());


        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            /**
             * 松开刷新调用
             */
            @Override
            public void onRefresh() {

                webView.loadUrl(face.getUrl());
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
                // Taken together, the checks disable pulling on every scroll event and re-enable
                // it only when scrollY is 0, so pulling down mid-page scrolls the page instead of
                // refreshing it.
                if (webView.getScrollY() == 0) {
                    //WebView滑到顶部了
                    refreshLayout.setEnabled(true);
                }
            }
        });
        // When surl is empty, the bar keeps whatever visibility the layout inflated it with.
        if(!TextUtils.isEmpty(face.getSurl())){
            layoutBottom.setVisibility(View.VISIBLE);
        }

    }
    @Override
        public void onPermissionsGranted() {
        super.onPermissionsGranted();
    }
}
