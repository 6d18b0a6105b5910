/*
 * Shows a course web page in a WebView, using the bencandy_html URL of the VideoInfo in the
 * fragment arguments, and turns tel: links into dialer launches. The WebViewClient records each
 * overridden URL in telUrl. For a tel: link it checks CALL_PHONE on Android M and later, showing a
 * rationale dialog when the system asks for one, and opens the dialer directly on older versions.
 * A permission result with request code 14 opens the dialer once the permission is granted. Create
 * instances through newInstance, because initViews reads the VideoInfo from the arguments.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

public class VideoInfosFragment extends NewBaseFragment {
    /**
     * Argument key for the VideoInfo, written by newInstance and read in initViews.
     */
    public static final String DATA_KEY = "webdata";
    private VideoInfo videoInfo;
    private WebView webView;
    /**
     * Last URL seen by shouldOverrideUrlLoading. callPhone reads it, including when the permission
     * result comes back later.
     */
    private String telUrl;

    /**
     * If the permission is granted the call goes ahead at once. If a rationale is wanted, a
     * dialog's OK requests the permission and Cancel drops the call. Otherwise the permission is
     * requested directly.
     */
    @SuppressLint("NewApi")
    private void checkCallPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.phone_state))
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestCallPermission();
                            }
                        }).setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            } else {
                requestCallPermission();
            }
        } else {
            callPhone();
        }
    }

    private void requestCallPermission() {
        // Request code 14 must match the check in onRequestPermissionsResult, or a grant never
        // leads to callPhone.
        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 14);
    }

    @Override
    protected void initViews(LayoutInflater inflater, View savedView) {
        setToolbarVisibility(ToolbarType.ALL, View.GONE);

        // The arguments must hold the VideoInfo under DATA_KEY, as newInstance stores it.
        videoInfo = (VideoInfo) getArguments().getSerializable(DATA_KEY);
        webView = (WebView) savedView.findViewById(R.id.webviews);
        webView.setWebViewClient(new TelLinkWebViewClient());
        DeviceHelper.configureWebView(webView);
        String url = "url"+videoInfo.getBencandy_html();
        // The bencandy_html value itself is the page URL.
        webView.loadUrl(videoInfo.getBencandy_html());
    }

    @Override
    protected String getTitleString() {
        return "";
    }
    public static VideoInfosFragment newInstance(VideoInfo info) {
        Bundle args = new Bundle();
        args.putSerializable(DATA_KEY, info);
        VideoInfosFragment fragment = new VideoInfosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void afterCreate() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.zixuninfros_fragment;
    }


    private class TelLinkWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            telUrl = url;
            // Returning true stops the WebView from loading tel: links itself. Every other URL
            // returns false and loads in the page as normal.
            if (url.startsWith("tel:")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkCallPermission();
                } else {
                    callPhone();
                }
                return true;
            }
            return false;
        }
    }

    private void callPhone() {
        // Hands the stored tel: URI to an ACTION_VIEW intent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(telUrl));
        getActivity().startActivity(intent);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also clears the WebView's disk cache, not only memory.
        webView.clearCache(true);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 14) {
            // An empty grant array, as when the request is cancelled, counts as a denial and no
            // call is made.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone();
            }
        }
    }
}
