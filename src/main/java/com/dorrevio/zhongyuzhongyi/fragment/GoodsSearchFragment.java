/*
 * Searches goods by keyword and shows the matching products as a paged pull-to-refresh list in
 * which each row opens its product detail. A query submitted from the keyboard or the search
 * button stores the keyword, resets pageIndex to 1 and calls loadGoods. The response listener
 * clears the adapter on page 1 and appends the results on later pages. The list runs in
 * ShopAdapter, which fills recycled rows from ShopDataDTO fields. A broadcast receiver is
 * registered on the host activity in initViews and unregistered in onDestroy, and finishes that
 * activity when its action arrives.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.activity.GoodsDetailActivity;
import com.dorrevio.zhongyuzhongyi.model.shop.GoodsCategory;
import com.dorrevio.zhongyuzhongyi.model.shop.ShopDataDTO;
import com.dorrevio.zhongyuzhongyi.util.ClickThrottle;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.RoundedBitmapTransformation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GoodsSearchFragment extends BasePullToRefreshFragment {

    public static final String SEARCH_MARK_KEY = "search_mark";
    public static final String VIDEO_INFO_KEY = "videoinfo";
    /**
     * The list adapter; the search callbacks and the response listener share it, together with
     * keyword and the inherited pageIndex.
     */
    private ShopAdapter adapter7;
    private FinishReceiver receiver;
    private SearchView searchView;
    /**
     * Sent as-is to searchGoods; it stays empty until the first search, so a refresh or load-more
     * before any search sends an empty keyword.
     */
    private String keyword = "";  // 搜索关键字
    private TextView searchButton;


    /**
     * Caches a row's child views in the row's tag, so findViewById runs only when a row is first
     * inflated, not on every rebind.
     */
    static class ViewHolder {
        TextView titleView;
        TextView buyCountView;
        TextView priceView;
        TextView vipPriceView;
        TextView originPriceView;
        ImageView logoView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_goods;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    /**
     * Holds the accumulated rows across pages; the fragment decides when to clear them and when to
     * append.
     */
    static class ShopAdapter extends BaseAdapter {

        private List<ShopDataDTO> items = new ArrayList<ShopDataDTO>();
        private Context context;

        /**
         * The tags argument is accepted but not stored.
         */
        public ShopAdapter(Context context, String tags) {
            this.context = context;

        }

        /**
         * An empty page returns before notifyDataSetChanged, so a caller that has just cleared the
         * list must notify itself for the cleared state to show.
         */
        public void addItems(List<ShopDataDTO> item) {
            if (item.size() == 0) {
                return;
            }
            this.items.addAll(item);
            notifyDataSetChanged();
        }

        /**
         * Does not notify the list; a following addItems or an explicit notifyDataSetChanged makes
         * the change visible.
         */
        public void clearItems() {
            items.clear();
        }

        @Override
        public ShopDataDTO getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A null convertView means a new row: inflate it and store a holder in its tag;
            // otherwise reuse the holder of the recycled row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_bianque_shop, null);
                holder.titleView = convertView.findViewById(
                        R.id.tv_name_item_bianque_shop);
                holder.buyCountView = convertView.findViewById(
                        R.id.tv_buy_count_item_bianque_shop);
                holder.vipPriceView = convertView.findViewById(
                        R.id.tv_vip_price_item_bianque_shop);//弟子价格

                holder.originPriceView = convertView.findViewById(
                        R.id.tv_origin_price_item_bianque_shop);

                holder.priceView = convertView.findViewById(
                        R.id.tv_price_item_bianque_shop);

                holder.logoView = convertView.findViewById(
                        R.id.iv_logo_item_bianque_shop);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ShopDataDTO shopDataDTO = getItem(position);

            holder.titleView.setText(shopDataDTO.title);
            holder.buyCountView.setText(String.format("%s人购买", shopDataDTO.person_time));
            // With no vip_price only the main price shows and the member-price line is hidden;
            // with one, the main price is struck through and the member price shown beside it.
            if (TextUtils.isEmpty(shopDataDTO.vip_price)) {
                holder.priceView.setPaintFlags(holder.priceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.priceView.setText(String.format("¥%s", shopDataDTO.real_price));
                holder.vipPriceView.setVisibility(View.GONE);
            } else {
                // The strike-through flag is added here and cleared above for rows without
                // vip_price, so a recycled row shows the main price correctly.
                holder.priceView.setPaintFlags(holder.priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.priceView.setText(String.format("¥%s", shopDataDTO.real_price));
                holder.vipPriceView.setVisibility(View.VISIBLE);
                holder.vipPriceView.setText(String.format("弟子价:¥%s", shopDataDTO.vip_price));
            }
            // The list price is shown struck through only when present; otherwise its view is
            // hidden, so a recycled row never keeps the old value.
            if (TextUtils.isEmpty(shopDataDTO.line_price)) {
                holder.originPriceView.setVisibility(View.GONE);
            } else {
                holder.originPriceView.setVisibility(View.VISIBLE);
                holder.originPriceView.setPaintFlags(holder.originPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.originPriceView.setText(String.format("原价¥%s", shopDataDTO.line_price));
            }
            ImageView logoView = holder.logoView;
            List<ShopDataDTO.Banners> banners = shopDataDTO.banners;
            // With no banners the image is cleared, so a recycled row shows nothing from the
            // previous item.
            if (banners != null && banners.size() > 0) {
                // Rounds corners by a 10 dp radius converted to pixels, and center-crops before
                // rounding so the image fills the view first.
                RoundedBitmapTransformation roundedBitmapTransformation = new RoundedBitmapTransformation(context,
                        DeviceHelper.dpToPxIfActive(context, 10.0F));
                roundedBitmapTransformation.setSquareCorners(true, true, true, true);
                // 加载第一张横幅图片并应用变换
                Glide
                        .with(context)
                        .load(banners.get(0).banner_image)
                        .asBitmap()
                        .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(Zhongyi.getInstance()), roundedBitmapTransformation).into
                                (logoView);
            } else {
                Glide.clear(logoView);
                logoView.setImageDrawable(null);
            }
            // The listener is replaced on every bind, so a recycled row opens the item at its
            // current position, not the one it first showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Rapid repeat taps are dropped, so one tap opens one detail screen.
                    if (ClickThrottle.isFastClick())
                        return;
                    GoodsDetailActivity.start(context, getItem(position));
                }
            });

            return convertView;
        }
    }

    @Override
    protected void loadMore() {
        // Both load-more and refresh call loadGoods with the pageIndex the base class holds;
        // neither resets it here.
        loadGoods();
    }

    @Override
    protected void refreshData() {
        loadGoods();
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup viewGroup, View view) {
        //设置toolbar是否隐藏
        setToolbarVisibility(NewBaseFragment.ToolbarType.ALL, View.VISIBLE);
        setToolbarVisibility(NewBaseFragment.ToolbarType.BOTTOM, View.GONE);
        // The query view gets focus at once, ready for typing.
        searchView = view.findViewById(R.id.searchView);
        searchButton = view.findViewById(R.id.tv_search_fragment_search);
        searchView.requestFocus();
        //        设置搜索框背景
        if (searchView != null) {
            // Reads the private mSearchPlate field of SearchView by reflection to recolor the
            // input plate; any failure is only printed, and the default background stays.
            try {     //--拿到字节码
                Class<?> argClass = searchView.getClass();
                //--指定字段名称
                Field ownField = argClass.getDeclaredField("mSearchPlate");
                //--暴力反射,只有暴力反射才能拿到私有属性
                ownField.setAccessible(true);
                View mView = (View) ownField.get(searchView);
                //--设置背景
                mView.setBackgroundResource(R.color.activity_bg_color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //设置列表每页的数量
        setPageSize(14);
        //设置空页面视图
        listView = view.findViewById(R.id.refreshListView);
        listView.setEmptyView(emptyView);
        this.adapter7 = new ShopAdapter(getActivity(), "");
        // The adapter exists before the receiver is registered, so a finish broadcast never meets
        // a half-built screen.
        setAdapter2(adapter7);

        receiver = new FinishReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_TWO_STUDY_CENTER");
        // Registered on the activity, not the fragment, so onDestroy must unregister it from the
        // same activity.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void initData2() {
        super.initData2();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Listeners are set here rather than in the inflater overload, which relies on searchView
        // and searchButton having been bound first.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                //服务器加载商品列表
                if (query != null) {
                    // Trims surrounding spaces; a null query stays null and becomes the keyword.
                    query = query.trim();
                }
                keyword = query;
                // Back to page 1 so the response listener clears the previous results before
                // adding new ones.
                pageIndex = 1;
                loadGoods();
                searchView.clearFocus();
                // Returning false keeps the SearchView's default submit handling; clearFocus hides
                // the keyboard.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //服务器加载商品列表
                keyword = searchView.getQuery().toString();
                pageIndex = 1;
                loadGoods();
                searchView.clearFocus();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserVisibleHint(true);
    }

    private void loadGoods() {
        // An empty login-info array means no logged-in user: go to login and send no request.
        if (AppManager.getInstance().getLoginInfo().length == 0) {
            redirectToLogin();
            return;
        }
        Response.Listener<GoodsCategory> listener = new Response.Listener<GoodsCategory>() {
            @Override
            public void onResponse(GoodsCategory response) {
                // The response may arrive after the fragment has left its activity; touching views
                // then would fail, so it is dropped.
                if (isDetachedOrNoActivity())
                    return;
                // Only result code 200 changes the list; any other code leaves the current rows in
                // place.
                if (response.resultCode == 200) {
                    if (pageIndex == 1) {
                        adapter7.clearItems();
                    }
                    List<ShopDataDTO> shopDTOList = response.shopData;
                    if (shopDTOList != null) {
                        adapter7.addItems(shopDTOList);
                        onLoadResult(shopDTOList.size());
                        // Page 1 with no results: the list was cleared above, but addItems
                        // returned without notifying, so notify here for the empty view to appear.
                        if (shopDTOList.size() == 0 && pageIndex == 1) {
                            adapter7.clearItems();
                            adapter7.notifyDataSetChanged();
                        }
                    } else {
                        onLoadResult(0);
                        adapter7.clearItems();
                        adapter7.notifyDataSetChanged();
                    }
                }
            }
        };
        AppManager.getInstance().getHttpHelper().
                searchGoods(keyword,
                        String.valueOf(pageIndex),
                        "10000",
                        listener,
                        errorListener
                );
    }

    // 收到该广播时结束所在的Activity
    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action finishes the host activity, which closes the search
            // screen with it.
            if (intent.getAction().equals("ACTION_TWO_STUDY_CENTER")) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }


}
