/*
 * Displays one shop item's banner images, prices, name, description and HTML details. There are
 * two entry points: start passes a full ShopDataDTO, and startById passes only an id. readIntent
 * keeps whichever one was given, and loadGoods either renders the passed object directly or
 * fetches the item by id and renders the response. goodsData is shared with the buy button, which
 * forwards it to the order confirmation screen. onCreate must call initViews before readIntent and
 * loadGoods, because those use titleView and bannerAdapter.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.util.BannerUtils;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.fragment.ConfirmOrderFragmentV2;
import com.dorrevio.zhongyuzhongyi.model.shop.GoodsDetail;
import com.dorrevio.zhongyuzhongyi.model.shop.ShopDataDTO;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;

import java.util.List;

public class GoodsDetailActivity extends BaseActivity {

    private Banner bannerView;
    private TextView goodsNameView;
    private TextView goodsDescView;
    private TextView realPriceView;
    private TextView originPriceView;
    private TextView vipPriceView;
    private WebView detailWebView;
    private Button buyButton;
    private LinearLayout vipContainer;
    private View toolbarLayout;
    private View backButton;
    private TextView titleView;
    private static final String TAG = "GoodsDetailActivity";

    private void initBanner() {
        // The indicator is rectangular: 3dp tall, 11dp wide in both states, 2dp apart, with square
        // corners. Only its colour marks the selected page.
        bannerView.setIndicator(new RectangleIndicator(this));
        bannerView.setIndicatorHeight(BannerUtils.dp2px(3f));
        bannerView.setIndicatorNormalWidth(BannerUtils.dp2px(11f));
        bannerView.setIndicatorSelectedWidth(BannerUtils.dp2px(11f));
        bannerView.setIndicatorNormalColor(Color.parseColor("#E1DED7"));
        bannerView.setIndicatorSelectedColor(Color.parseColor("#B79868"));
        bannerView.setIndicatorSpace(BannerUtils.dp2px(2f));
        bannerView.setIndicatorRadius(0);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goodsData stays null in the by-id case until the fetch succeeds, so taps made
                // before then, or after a failed fetch, do nothing.
                if (goodsData == null) {
                    return;
                }
                Bundle b = new Bundle();
                b.putSerializable("shop_data", goodsData);
                CreateFragmentActivity.start(GoodsDetailActivity.this, ConfirmOrderFragmentV2.class, b);
            }
        });
    }

    private void readIntent() {
        Intent intent = getIntent();
        // The id takes precedence. The serialized object is read only when the id is missing or
        // empty. Each start method sets only one of the two extras.
        goodsId = intent.getStringExtra(EXTRA_ID);
        if (TextUtils.isEmpty(goodsId)) {
            goodsData = (ShopDataDTO) intent.getSerializableExtra(EXTRA_GOODS_DATA);
        }

        titleView.setText("商品详情");
    }

    private void loadGoods() {
        if (TextUtils.isEmpty(goodsId)){
            showGoodsDetail(goodsData);
        }else {
            Response.Listener<GoodsDetail> listener = new Response.Listener<GoodsDetail>() {
                @Override
                public void onResponse(GoodsDetail response) {
                    // Only resultCode 200 is accepted. Any other code shows the server's msg as a
                    // toast and leaves goodsData unchanged. Network failures go to the shared
                    // BaseActivity.errorListener instead.
                    if (response.resultCode == 200) {
                        goodsData = response.shopData;
                        showGoodsDetail(response.shopData);
                    } else {
                        ToastUtil.showToast(GoodsDetailActivity.this, response.msg);
                    }
                }
            };

            AppManager.getInstance().getHttpHelper().fetchGoodsInfo(goodsId, listener, BaseActivity.errorListener);
        }

    }

    /**
     * Reuses BianqueShopActivity's holder type. Each banner's image URL is loaded with Glide, and
     * both source and transformed images are cached on disk.
     */
    static class BannerImageAdapter extends BannerAdapter<ShopDataDTO.Banners, BianqueShopActivity.BannerImageHolder> {

        public BannerImageAdapter(List<ShopDataDTO.Banners> mDatas) {
            super(mDatas);
        }

        @Override
        public void onBindView(BianqueShopActivity.BannerImageHolder holder, ShopDataDTO.Banners data, int position, int size) {
            Glide.with(holder.itemView.getContext()).load(data.banner_image).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
        }

        @Override
        public BianqueShopActivity.BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
            // The banner_image layout is cast straight to ImageView, so its root view must be an
            // ImageView.
            ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
            return new BianqueShopActivity.BannerImageHolder(imageView);
        }
    }

    private void initViews() {
        toolbarLayout = findViewById(R.id.ll_toolbar);
        backButton = findViewById(R.id.rl_back);
        bannerView = (Banner) findViewById(R.id.banner_goods_detail);
        titleView = (TextView)findViewById(R.id.tv_title);
        realPriceView = (TextView) findViewById(R.id.tv_real_price_activity_goods_detail);
        originPriceView = (TextView) findViewById(R.id.tv_origin_price_activity_goods_detail);
        vipPriceView = (TextView) findViewById(R.id.tv_vip_price_activity_goods_detail);
        goodsNameView = (TextView) findViewById(R.id.tv_goods_name_activity_goods_detail);
        goodsDescView = (TextView) findViewById(R.id.tv_goods_desc_activity_goods_detail);
        detailWebView = (WebView) findViewById(R.id.wv_detail);
        buyButton = (Button) findViewById(R.id.btn_buy_activity_goods_detail);
        vipContainer = (LinearLayout) findViewById(R.id.ll_vip_container_activity_goods_detail);

        bannerView.addBannerLifecycleObserver(this);
        // The adapter starts with no data. showGoodsDetail supplies the banners later.
        bannerAdapter = new BannerImageAdapter(null);
        bannerView.setAdapter(bannerAdapter);

        initBanner();

    }

    /**
     * Expects a non-null shopData. Prices are inserted as given, so a real_price of "88" is shown
     * as "¥88".
     */
    private void showGoodsDetail(ShopDataDTO shopData) {
        bannerAdapter.setDatas(shopData.banners);
        bannerView.setCurrentItem(1, true);

        realPriceView.setText(String.format("¥%s", shopData.real_price));
        // An empty or null line_price hides the original price. Otherwise the strike-through flag
        // is OR-ed into the existing paint flags, so a value of "120" is shown struck through as
        // "原价120".
        if (TextUtils.isEmpty(shopData.line_price)) {
            originPriceView.setVisibility(View.GONE);
        } else {
            originPriceView.setVisibility(View.VISIBLE);
            originPriceView.setPaintFlags(originPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originPriceView.setText(String.format("原价%s", shopData.line_price));
        }
        // The whole VIP row is hidden when vip_price is empty or null, not just the price text.
        if (TextUtils.isEmpty(shopData.vip_price)) {
            vipContainer.setVisibility(View.GONE);
        } else {
            vipContainer.setVisibility(View.VISIBLE);
            vipPriceView.setText(String.format("¥%s", shopData.vip_price));
        }

        goodsNameView.setText(shopData.title);
        goodsDescView.setText(shopData.des);
        // Overview mode combined with a wide viewport scales the page to the view's width. The
        // prepended style block makes every image span the full width and removes paragraph
        // margins, so the item's HTML fits without horizontal scrolling.
        detailWebView.getSettings().setLoadWithOverviewMode(true);
        detailWebView.getSettings().setUseWideViewPort(true);
        detailWebView.loadDataWithBaseURL(null,
                "<style>img{width:100%;height:auto;display: block;}p{margin: 0;padding: 0;}</style>"
                        + shopData.details,
                "text/html", "UTF-8", null);
    }

    private BannerImageAdapter bannerAdapter;
    private String goodsId;
    private static final String EXTRA_GOODS_DATA = "goods_data";
    private static final String EXTRA_ID = "ID";
    private ShopDataDTO goodsData;

    /**
     * Passes the whole item, so no network request is made.
     */
    public static void start(Context context, ShopDataDTO goodsData) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra(EXTRA_GOODS_DATA, goodsData);
        context.startActivity(intent);
    }
    /**
     * Only the id is passed, so the item is fetched when the screen opens.
     */
    public static void startById(Context context, String goodsId) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra(EXTRA_ID, goodsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must exist before readIntent sets the title and loadGoods fills
        // the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);

        initViews();

        readIntent();

        bindListeners();

        loadGoods();

    }
}
