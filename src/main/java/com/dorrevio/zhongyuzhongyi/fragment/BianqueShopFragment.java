/*
 * Shows one shop tab's goods as a vertical list. The host passes a tab mark through newInstance,
 * and onActivityCreated builds the RecyclerView with a transparent divider, a footer and
 * BianqueShopAdapter, then requests that tab's goods and fills the adapter from the response.
 * Tapping a row opens GoodsDetailActivity with that row's ShopDataDTO. The adapter binds the
 * title, buyer count, prices and first banner image for each row.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.activity.BaseActivity;
import com.dorrevio.zhongyuzhongyi.activity.GoodsDetailActivity;
import com.dorrevio.zhongyuzhongyi.model.shop.GoodsCategory;
import com.dorrevio.zhongyuzhongyi.model.shop.ShopDataDTO;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.RoundedBitmapTransformation;

import java.util.List;

public class BianqueShopFragment extends Fragment {


    private static final String KEY_TAB_MARK = "tab_mark";
    private static final String KEY_TAB_INDEX = "tab_index";

    private String tabMark;
    private int tabIndex;

    private RecyclerView shopList;
    private BianqueShopAdapter shopAdapter;

    /**
     * Arguments survive fragment recreation, unlike constructor fields; onCreate reads back only
     * the tab mark.
     */
    public static BianqueShopFragment newInstance(String tabMark, int tabIndex) {
        BianqueShopFragment fragment = new BianqueShopFragment();

        Bundle args = new Bundle();
        args.putString(KEY_TAB_MARK, tabMark);
        args.putInt(KEY_TAB_INDEX, tabIndex);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            tabMark = args.getString(KEY_TAB_MARK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bianque_shop, container, false);
        shopList = view.findViewById(R.id.rv_fragment_shop);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.divider_transparent_15));
        shopList.setLayoutManager(new LinearLayoutManager(getContext()));
        shopList.addItemDecoration(divider);
        shopAdapter = new BianqueShopAdapter();
        shopList.setAdapter(shopAdapter);
        shopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The cast holds because the adapter is typed to ShopDataDTO.
                GoodsDetailActivity.start(getContext(), (ShopDataDTO) adapter.getData().get(position));
            }
        });
        View footView = LayoutInflater.from(getContext()).inflate(R.layout.bianque_shop_footer, shopList, false);
        shopAdapter.addFooterView(footView);

        // Requests page "1" with size "10000", so the whole tab arrives in one response; failures
        // go to BaseActivity.errorListener rather than to anything in this fragment.
        if (shopAdapter.getData().size() == 0) {
            Response.Listener<GoodsCategory> listener = new Response.Listener<GoodsCategory>() {
                @Override
                public void onResponse(GoodsCategory goodsCategory) {
                    // A 200 with a null or empty shopData clears the list. Any other result code
                    // leaves the current rows and shows the server's msg as a toast.
                    if (goodsCategory.resultCode == 200) {
                        if (goodsCategory.shopData != null && goodsCategory.shopData.size() > 0) {
                            shopAdapter.setNewData(goodsCategory.shopData);
                        } else {
                            shopAdapter.setNewData(null);
                        }
                    } else {
                        ToastUtil.showToast(getContext(), goodsCategory.msg);
                    }
                }
            };


            AppManager.getInstance().getHttpHelper().fetchGoodsList(tabMark, "1", "10000", listener, BaseActivity.errorListener);

        }

    }


    /**
     * Binds each row of item_bianque_shop from one ShopDataDTO. Every branch sets both states of a
     * view (visibility, text, strike-through), so recycled rows do not keep values from earlier
     * items.
     */
    public static class BianqueShopAdapter extends BaseQuickAdapter<ShopDataDTO, BaseViewHolder> {

        public BianqueShopAdapter() {
            super(R.layout.item_bianque_shop);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, ShopDataDTO item) {
            helper.setText(R.id.tv_name_item_bianque_shop, item.title);
            helper.setText(R.id.tv_buy_count_item_bianque_shop, String.format("%s人购买", item.person_time));
            // Price example: real_price "12" with an empty vip_price shows a plain "¥12" and hides
            // the member price. With vip_price "9", "¥12" is struck through and "弟子价:¥9" is shown
            // next to it.
            if (TextUtils.isEmpty(item.vip_price)) {
                TextView plain = helper.getView(R.id.tv_price_item_bianque_shop);
                plain.setPaintFlags(plain.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                helper.setText(R.id.tv_price_item_bianque_shop, String.format("¥%s", item.real_price));
                helper.getView(R.id.tv_vip_price_item_bianque_shop).setVisibility(View.GONE);
            } else {
                TextView original = helper.getView(R.id.tv_price_item_bianque_shop);
                // Paint flags are OR-ed in here and cleared in the plain branch, so a recycled
                // row does not keep the strike-through after rebinding.
                original.setPaintFlags(original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                original.setText(String.format("¥%s", item.real_price));
                TextView present = helper.getView(R.id.tv_vip_price_item_bianque_shop);
                present.setVisibility(View.VISIBLE);
                present.setText(String.format("弟子价:¥%s",item.vip_price));
            }
            // When present, line_price adds a separate struck-through "原价¥…" label, whatever the
            // member-price branch above did.
            if (TextUtils.isEmpty(item.line_price)) {
                helper.getView(R.id.tv_origin_price_item_bianque_shop).setVisibility(View.GONE);
            } else {
                TextView originPrice = helper.getView(R.id.tv_origin_price_item_bianque_shop);
                originPrice.setVisibility(View.VISIBLE);
                originPrice.setPaintFlags(originPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                originPrice.setText(String.format("原价¥%s", item.line_price));
            }
            ImageView logo = helper.getView(R.id.iv_logo_item_bianque_shop);
            Context context = helper.itemView.getContext();
            List<ShopDataDTO.Banners> banners = item.banners;
            // Only the first banner is used as the logo; with no banners the image view is
            // cleared so a recycled row shows nothing from before.
            if (banners != null && banners.size() > 0) {
                // The corner radius is 10 dp converted to pixels for this context. CenterCrop is
                // listed before the rounding transformation, so the rounding applies to the
                // cropped bitmap.
                RoundedBitmapTransformation transformation = new RoundedBitmapTransformation(context, DeviceHelper.dpToPxIfActive(context, 10.0F));
                transformation.setSquareCorners(true, true, true, true);
                Glide.with(context).load(banners.get(0).banner_image).asBitmap()
                        .transform(new CenterCrop(Zhongyi.getInstance()), transformation)
                        .into(logo);
            } else {
                Glide.clear(logo);
                logo.setImageDrawable(null);
            }
            // Taps on the cart icon go to the adapter's child-click listener rather than to the
            // row's item-click listener.
            helper.addOnClickListener(R.id.iv_shopping_cart_item_bianque_shop);
        }
    }
}
