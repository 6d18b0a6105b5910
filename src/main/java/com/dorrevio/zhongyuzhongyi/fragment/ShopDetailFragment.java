/*
 * Shows one exchangeable goods item passed in the arguments under SHOP: an image banner, its bean
 * price, a struck-through cash price, its name and spec, and a web page loaded from the item's
 * detail URL. The item is read in getLayoutId, so bindViews, initViews and the click handlers can
 * all use it afterwards. The phone button asks for CALL_PHONE and dials the item's number from
 * onPermissionsGranted. The buy button opens order confirmation for one unit marked as an
 * exchange, and the points area opens JifenFragment. Banner autoplay stops in onPause and resumes
 * in onResume.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.model.SignResponse;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.DefWebView;
import com.dorrevio.zhongyuzhongyi.widget.ShapeTransformation;
import com.dorrevio.zhongyuzhongyi.widget.bannerview.BannerAdapter2;
import com.dorrevio.zhongyuzhongyi.widget.bannerview.BannerIndicator;
import com.dorrevio.zhongyuzhongyi.widget.bannerview.BannerView;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailFragment extends BaseFragment implements View.OnClickListener {
    private DefWebView webView;
    /**
     * These two fields set the banner's aspect ratio in bindViews; at 1:1 the banner is as tall as
     * it is wide.
     */
    private int widthRatio = 1;
    private int heightRatio = 1;
    private BannerView bannerView;
    private List<String> bannerUrls = new ArrayList<>();
    /**
     * These are argument keys shared between screens. ShopOrderFragment and
     * ShopOrderResultFragment read SHOP_NAME and orderdid, and the buy bundle carries
     * IS_EXCHANGE_ORDER.
     */
    public static final String SHOP = "shop";
    private SignResponse.ShopResult shopResult;
    private RelativeLayout integralLayout;
    public static final String SHOP_NAME = "shopname";
    public static final String orderdid="orderid";
    public static final String IS_EXCHANGE_ORDER="isExchangeOrder";
    private class DetailWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load tapped links itself instead of handing them to
            // another app.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

    }

    private TextView beanText;
    private TextView moneyText;
    private TextView nameText;
    private Button phoneButton;
    private TextView standardText;

    /**
     * ACTION_CALL places the call directly without the dialer's confirmation, which needs
     * CALL_PHONE. The only caller is onPermissionsGranted, so the permission has been granted
     * whenever this runs.
     */
    @SuppressLint("MissingPermission")
    private void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    private Button buyButton;

    private void setupBanner() {
        // The indicator count is set from bannerUrls before the data and the loop start, so there
        // is one dot per image.
        bannerView.setAdapters();
        bannerView.setNesting(true, 20);
        ((BannerIndicator) bannerView.getIndicator()).setCount(bannerUrls.size(), getActivity());
        bannerView.setData(bannerUrls, new BannerAdapter2<String>() {

            @Override
            public View createView() {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_banner, null, false);
                return view;
            }

            @Override
            public void bindView(View view, int position, String item) {
                // Each banner item is a file name appended to a fixed upload-folder URL. The image
                // is center-cropped, then passed through ShapeTransformation, with the loading and
                // error drawables covering the wait and a failed load.
                Glide.with(getActivity()).load("http://files.example/upload_files/" + item)
                        .transform(new CenterCrop(Zhongyi.getInstance()),
                                new ShapeTransformation(Zhongyi.getInstance(), 6))
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.error)
                        .into((ImageView) view.findViewById(R.id.iv_banner));
            }

        });
        bannerView.setLoop(true);
        bannerView.startLoop();
    }

    @Override
    public void onPermissionsDenied() {
        super.onPermissionsDenied();
        ToastUtil.showToast(getActivity(), getString(R.string.get_permission_fail));
    }

    @Override
    protected int getLayoutId() {
        // bindViews and initViews both dereference shopResult, so it has to be read here, before
        // they run; the arguments bundle must be present.
        shopResult = (SignResponse.ShopResult) getArguments().getSerializable(SHOP);
        return R.layout.fragment_shopdetail;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.goods_detail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone:
                String[] permissions = new String[]{
                        Manifest.permission.CALL_PHONE
                };
                // The result comes back through onPermissionsGranted, which dials, or
                // onPermissionsDenied, which shows a toast.
                requestPermissionsWithMessage(permissions, this.getString(R.string.phone_state));
                break;
            case R.id.buy:
                Bundle bundle = new Bundle();
               // The quantity is fixed at "1" on the shared shopResult object before it is
               // serialized into the bundle for the confirm screen.
               shopResult.setBuynumber("1");
                bundle.putSerializable("SignResponse.ShopResult",shopResult);
                bundle.putBoolean(IS_EXCHANGE_ORDER,true);
                CreateFragmentActivity.start(getActivity(), ConfirmOrderFragment.class, bundle);
                break;
            case R.id.integral:
                CreateFragmentActivity.start(getActivity(), JifenFragment.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableToolbar();
    }

    private void releaseData() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // bannerView stays null until bindViews runs, so the check covers a pause or resume that
        // happens before the views exist.
        if (bannerView != null) {
            bannerView.stopLoop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerView != null) {
            bannerView.startLoop();
        }
    }

    @Override
    protected void initViews() {
        if (shopResult != null) {
            // The item's photo names become the banner pages.
            bannerUrls.addAll(shopResult.getPhotourl());
            setupBanner();
        }
        // Builds the bean price by appending the localized unit text to sprice; for example,
        // sprice "500" shows as "500" followed by the unit.
        String beanPrice = shopResult.getSprice() + getString(R.string.bean);
        beanText.setText(beanPrice);
        // The yuan sign is prefixed to the price, so price "39" shows as "￥39", struck through by
        // the paint flag set in bindViews.
        String moneyPrice = "￥" + shopResult.getPrice();
        moneyText.setText(moneyPrice);
        nameText.setText(shopResult.getShopname());
        standardText.setText(shopResult.getSpec());

    }

    @Override
    protected void initData() {
        phoneButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        integralLayout.setOnClickListener(this);
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        beanText = view.findViewById(R.id.biandou);
        moneyText = view.findViewById(R.id.money);
        webView =  view.findViewById(R.id.webviews);
        nameText = view.findViewById(R.id.name);
        phoneButton = view.findViewById(R.id.phone);
        buyButton = view.findViewById(R.id.buy);
        integralLayout = view.findViewById(R.id.integral);
        standardText = view.findViewById(R.id.standard);
        bannerView =  view.findViewById(R.id.id_banner);
        ViewGroup.LayoutParams bannerParam = bannerView.getLayoutParams();
        // The banner height is (screen width − 30dp in px) / widthRatio * heightRatio. For
        // example, a 1080px screen at 3x density gives 1080 − 90 = 990px, and at 1:1 the height is
        // 990px.
        bannerParam.height = (int) ((DeviceHelper.getScreenWidth(getActivity())
                - DeviceHelper.dpToPxIfActive(getActivity(), 30))
                / widthRatio * heightRatio);
        bannerView.setLayoutParams(bannerParam);
        bannerView.setIndicator(new BannerIndicator());
        moneyText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        DeviceHelper.configureWebView(webView);
        webView.setWebViewClient(new DetailWebViewClient());
        // The web view shows the item's detail page from getDurl, with links kept inside it by
        // DetailWebViewClient.
        webView.loadUrl(shopResult.getDurl());
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onPermissionsGranted() {
        super.onPermissionsGranted();
        // Dials the item's mobile number once CALL_PHONE has been granted.
        callPhone(shopResult.getMob());
    }
}
