/*
 * Shows one product from a serialized ShopResult passed in the arguments: a square header image,
 * prices, stock, title and a web page of details, under a toolbar that fades in as the app bar
 * collapses. Tapping buy or the spec row opens a full-height popup where the user sees the spec
 * and picks a quantity from 1 to the stock count. The popup's buy button writes that quantity into
 * the ShopResult and opens the order confirmation screen with it. The consult button asks for call
 * permission and, once it is granted, dials the shop's number. setListeners uses topLayout2, which
 * is only assigned in initPopup at the end of initViews, so initViews must run first.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.model.SignResponse;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.FontButton;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;
import com.dorrevio.zhongyuzhongyi.widget.RoundWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsInfoFragment extends BaseCoordinatorNoTabFragment {

    /**
     * The same key is used to read the product from this fragment's arguments and to pass the
     * updated product on to the confirmation screen.
     */
    public static final String SHOP_RESULT_KEY = "SignResponse.ShopResult";
    private TextView bottomBar;

    private FontButton consultButton, buyButton;

    private RoundWebView webView;

    private LinearLayout colorSelectLayout, topLayout2;

    private FontTextView bottomPriceText, oldPriceText, stockText, titleText;

    //************************************************************************* popup
    private ImageView goodsImage, minusImage, plusImage;

    private FontTextView priceText, colorText, numText;

    private PopupWindow popupWindow;

    private View popupView;

    private FlexboxLayout colorFlexbox;

    private LinearLayout minusLayout, plusLayout;

    private FontButton popupBuyButton;

    /**
     * Filled only when there is more than one spec, so that a tap can clear every other spec's
     * selection.
     */
    private Map<Integer, FontTextView> colorViews = new HashMap<>();

    /**
     * 商品信息
     */
    private SignResponse.ShopResult shopResult;

    /**
     * 库存数
     */
    private int stock = 10;

    private int buyNumber = 1;

    /**
     * A value of 0 means the popup height has not been worked out yet; showPopup computes it once
     * and reuses it afterwards.
     */
    private int popupHeight = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_commodityinfo;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View contentView) {
        shopResult = (SignResponse.ShopResult) getArguments().getSerializable(SHOP_RESULT_KEY);
        // The stock arrives as a string and is parsed here; a value that is not a number makes
        // parseInt throw and stops the view setup.
        stock = Integer.parseInt(shopResult.getStock());
        bottomBar = (TextView) contentView.findViewById(R.id.bottom);
        // Only the first photo path is used, so the list must hold at least one entry.
        String url1 = "http://api.example/app/upload_files/" + shopResult.getPhotourl().get(0);
        ImageView headerImage = new ImageView(getActivity());
        // Width and height are both set to the screen width, which makes the header square.
        headerImage.setLayoutParams(new ViewGroup.LayoutParams(DeviceHelper.getScreenWidth(getActivity()), DeviceHelper.getScreenWidth(getActivity())));

        topLayout.addView(headerImage);
        ImageUtils.loadUrlImage(getActivity(), url1, headerImage);

        consultButton = (FontButton) contentView.findViewById(R.id.btn_zixun);
        buyButton = (FontButton) contentView.findViewById(R.id.btn_buy);
        View bottomView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_goodsinfo_bottom, null);
        scrollLayout.addView(bottomView);
        bottomPriceText = (FontTextView) bottomView.findViewById(R.id.goods_info_pirce);
        oldPriceText = (FontTextView) bottomView.findViewById(R.id.goods_info_old_pirce);
        stockText = (FontTextView) bottomView.findViewById(R.id.goods_info_stock);
        titleText = (FontTextView) bottomView.findViewById(R.id.goods_info_title);
        bottomPriceText.setText(String.format(getString(R.string.shop_money), shopResult.getSprice()));
        oldPriceText.setText(String.format(getString(R.string.shop_money), shopResult.getPrice()));
        stockText.setText(String.format(getString(R.string.shop_kucun), shopResult.getStock()));
        titleText.setText(shopResult.getShopname());
        webView = (RoundWebView) bottomView.findViewById(R.id.webviews);
        // This client returns true from shouldOverrideUrlLoading, so links tapped in the detail
        // page are not followed.
        webView.setWebViewClient(new UrlWebViewClient());
        colorSelectLayout = (LinearLayout) bottomView.findViewById(R.id.ll_color_select);
        DeviceHelper.configureWebView(webView);
        webView.loadUrl(shopResult.getDurl());
        rightLayout.setVisibility(View.GONE);
        // Let T be the header height minus 50dp in pixels; the collapse offset is measured against
        // T to fade the toolbar and restyle the back and right buttons.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float offset = verticalOffset * 1.00f;
                // Toolbar opacity is the offset as a fraction of T, capped at 1. For example, with
                // T = 930 px, an offset of -465 gives 0.5, and any offset of -930 or beyond gives
                // a fully opaque white bar.
                float alpha = Math.abs(offset) / (headerImage.getHeight() - DeviceHelper.dpToPxIfActive(getActivity(), 50));
                toolbar.setBackgroundColor(adjustAlpha(getResources().getColor(R.color.white), alpha > 1.0f ? 1 : alpha));
                // In the first half of T the icons stay white on a faint dark circle with alpha
                // 30.
                if (Math.abs(offset) <= (headerImage.getHeight() - DeviceHelper.dpToPxIfActive(getActivity(), 50)) / 2) {
                    backImage.setColorFilter(Color.argb(255, 255, 255, 255));
                    rightImage.setColorFilter(Color.argb(255, 255, 255, 255));
                    ((GradientDrawable) backLayout.getBackground()).setColor(Color.argb(30, 0, 0, 0));
                    ((GradientDrawable) rightLayout.getBackground()).setColor(Color.argb(30, 0, 0, 0));
                } else {
                    // Past the halfway point, temp runs from 0 to 1 over the second half. With T =
                    // 930, an offset of -697.5 gives temp 0.5: the icons turn black at alpha 127
                    // and the circles fade to alpha 15.
                    float temp = ((Math.abs(offset) - (headerImage.getHeight() - DeviceHelper.dpToPxIfActive(getActivity(), 50)) / 2) / ((headerImage.getHeight() - DeviceHelper.dpToPxIfActive(getActivity(), 50)) / 2));
                    backImage.setColorFilter(adjustAlpha(getResources().getColor(R.color.black), temp > 1.0f ? 1 : temp));
                    rightImage.setColorFilter(adjustAlpha(getResources().getColor(R.color.black), temp > 1.0f ? 1 : temp));
                    ((GradientDrawable) backLayout.getBackground()).setColor(Color.argb((int) (30 * (temp > 1.0f ? 0 : (1 - temp))), 0, 0, 0));
                    ((GradientDrawable) rightLayout.getBackground()).setColor(Color.argb((int) (30 * (temp > 1.0f ? 0 : (1 - temp))), 0, 0, 0));
                }
            }
        });
        initPopup();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //购买
            case R.id.btn_buy:
                showPopup();
                break;
            case R.id.btn_buy_pop:
                //购买按钮（全属性）
                Bundle bundle = new Bundle();
                // The quantity is read from the popup's text rather than from buyNumber, then
                // stored on the product that is serialized for the next screen.
                shopResult.setBuynumber(numText.getText().toString());
                bundle.putSerializable(SHOP_RESULT_KEY, shopResult);
                CreateFragmentActivity.start(getActivity(), ConfirmOrderFragment.class, bundle);
                break;
            case R.id.btn_zixun:
                // The outcome arrives later in onPermissionGranted or onPermissionDenied, not
                // here.
                requestPermissionWithRationale(new String[]{Manifest.permission.CALL_PHONE}, getString(R.string.phone_state));
                break;
            case R.id.ll_color_select:
                showPopup();
                break;
            case R.id.jiahao:
                // The next value is worked out from the displayed number. With stock 3 and 3
                // shown, 4 is over the stock, so the display and icons stay as they are.
                int current = Integer.valueOf(numText.getText().toString()) + 1;
                buyNumber = current;
                if (current > stock) {
                    return;
                } else {
                    updateCount(current);
                }
                break;
            case R.id.jianhao:
                // Going below 1 is ignored in the same way, so the displayed quantity never drops
                // under 1.
                int currents = Integer.valueOf(numText.getText().toString()) - 1;
                buyNumber = currents;
                if (currents < 1) {
                    return;
                } else {
                    updateCount(currents);
                }
                break;
            case R.id.ll_tops:
                dismissPopup();
                break;
        }
    }

    @Override
    protected void setListeners() {
        consultButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        // topLayout2 belongs to the popup view and is only assigned in initPopup.
        topLayout2.setOnClickListener(this);
        colorSelectLayout.setOnClickListener(this);
    }

    @Override
    protected void loadContent() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getTitleText() {
        return "";
    }

    private void callPhone(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        // ACTION_CALL places the call straight away, which is why the CALL_PHONE grant is needed
        // before this runs.
        callPhone(shopResult.getMob());
    }

    @Override
    public void onPermissionDenied() {
        super.onPermissionDenied();
        ToastUtil.showToast(getActivity(), getString(R.string.get_permission_fail));
    }

    /**
     * Sets the plus and minus icons for the new quantity. At 1 minus looks disabled; strictly
     * between 1 and the stock both look enabled; at the stock plus looks disabled and a toast says
     * the maximum is reached. With stock 1 the first branch wins, so the plus icon is left
     * unchanged and no toast is shown.
     */
    private void updateCount(int number) {
        if (number == 1) {
            minusImage.setImageResource(R.mipmap.goods_minussign_false);
        } else if (number > 1 && number < stock) {
            minusImage.setImageResource(R.mipmap.goods_minussign_true);
            plusImage.setImageResource(R.mipmap.goods_plussign_true);
        } else if (number == stock) {
            plusImage.setImageResource(R.mipmap.goods_plussign_false);
            ToastUtil.showToast(getActivity(), R.string.kucunmax);
        }
        numText.setText(String.valueOf(number));
    }

    private class UrlWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true cancels every navigation the page starts inside the WebView.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    /**
     * Keeps the colour's red, green and blue and scales its alpha; the cast truncates, so white
     * (alpha 255) with factor 0.5 gives alpha 127.
     */
    public int adjustAlpha(int color, float factor) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alphas = (int) (Color.alpha(color) * factor);
        return Color.argb(alphas, red, green, blue);
    }

    /**
     * 隐藏PopupWindow
     */
    public void dismissPopup() {
        popupWindow.dismiss();
    }

    /**
     * Builds the popup content once and wires its controls to this fragment's onClick; showPopup
     * later wraps this same view in a new PopupWindow each time it is called.
     */
    public void initPopup() {
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_goodsinfo, null, false);
        //购买按钮（popwindow）
        popupBuyButton = (FontButton) popupView.findViewById(R.id.btn_buy_pop);

        goodsImage = (ImageView) popupView.findViewById(R.id.img_goods);
        priceText = (FontTextView) popupView.findViewById(R.id.tv_price);
        colorText = (FontTextView) popupView.findViewById(R.id.tv_color);
        numText = (FontTextView) popupView.findViewById(R.id.tv_num);
        colorFlexbox = (FlexboxLayout) popupView.findViewById(R.id.flexbox);
        minusLayout = (LinearLayout) popupView.findViewById(R.id.jianhao);
        plusLayout = (LinearLayout) popupView.findViewById(R.id.jiahao);
        topLayout2 = (LinearLayout) popupView.findViewById(R.id.ll_tops);
        minusImage = (ImageView) popupView.findViewById(R.id.img_jianhao);
        plusImage = (ImageView) popupView.findViewById(R.id.img_jiahao);
        ImageUtils.loadUrlImage(getActivity(), "http://api.example/app/upload_files/" + shopResult.getPhotourl().get(0), goodsImage);
        priceText.setText(String.format(getString(R.string.shop_money), shopResult.getSprice()));
        minusLayout.setOnClickListener(this);
        plusLayout.setOnClickListener(this);
        popupBuyButton.setOnClickListener(this);
        List<String> spaceList = new ArrayList<>();
        // The product carries a single spec string, so the list always has one entry and
        // showColorOptions takes its single-item path.
        spaceList.add(shopResult.getSpec());
        showColorOptions(spaceList);
    }

    private void showColorOptions(final List<String> itemList) {
        if (itemList == null) return;
        if (itemList.size() == 0) return;

        // A single option is shown already selected and stated in the label; it gets no click
        // listener and is not stored in colorViews.
        if (itemList.size() == 1) {
            View colorView = LayoutInflater.from(getActivity()).inflate(R.layout.btn_color_select, null);
            FontTextView colorButton = (FontTextView) colorView.findViewById(R.id.btn_color);
            colorButton.setText(itemList.get(0));
            colorFlexbox.addView(colorView);
            colorView.setSelected(true);
            colorText.setText(String.format(getString(R.string.isselect), itemList.get(0)));
            return;
        }

        // With several options, each button is stored by its index so that a tap can deselect all
        // of them, select the tapped one and show its name.
        for (int i = 0; i < itemList.size(); i++) {
            View colorView = LayoutInflater.from(getActivity()).inflate(R.layout.btn_color_select, null);
            final FontTextView colorButton = (FontTextView) colorView.findViewById(R.id.btn_color);
            colorButton.setText(itemList.get(i));
            // A final copy of the index is needed because the listener cannot capture the loop
            // counter; it picks the label text from itemList.
            final int index = i;
            colorButton.setTag(i);
            colorViews.put(i, colorButton);
            colorFlexbox.addView(colorView);

            colorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int index : colorViews.keySet()) {
                        colorViews.get(index).setSelected(false);
                    }
                    view.setSelected(true);
                    colorText.setText(String.format(
                        getString(R.string.isselect),
                        itemList.get(index)));
                }
            });
        }
    }

    public void showPopup() {
        // The height is the screen height, minus the status bar on KitKat and later. For example,
        // a 1920 px screen with a 72 px status bar gives a 1848 px popup.
        if (popupHeight == 0) {
            if (isFragmentInvalid()) return;
            popupHeight = DeviceHelper.getScreenHeight(getActivity());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                popupHeight = popupHeight - DeviceHelper.getStatusBarHeightIfPresent(getActivity());
            }
        }
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight, true);
        popupWindow.setAnimationStyle(R.style.pop_bottom_style);
        // The focusable popup is anchored directly under the bottom bar view.
        popupWindow.showAsDropDown(bottomBar, 0, 0);
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        // Back dismisses the popup while it is showing; returning false leaves the key event
        // unconsumed.
        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });
    }
}
