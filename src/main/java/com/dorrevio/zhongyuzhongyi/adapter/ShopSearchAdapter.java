/*
 * Shows shop search results as a two-column grid of goods, each bound from a
 * SignResponse.ShopResult with its first photo, its sale price, its struck-through original price
 * and its stock. Callers append or clear results. A throttled tap opens GoodsInfoFragment through
 * CreateFragmentActivity, with the tapped ShopResult in a Bundle.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.GoodsInfoFragment;
import com.dorrevio.zhongyuzhongyi.model.SignResponse;
import com.dorrevio.zhongyuzhongyi.util.ClickThrottle;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopSearchAdapter<T> extends RecyclerView.Adapter<ShopSearchAdapter.ShopSearchViewHolder> {

    /**
     * Every element must be a SignResponse.ShopResult, because binding casts without a check.
     */
    private List<T> data = new ArrayList<>();
    private Context context;

    public ShopSearchAdapter(Context context) {
        this.context = context;
    }

    /**
     * 增加数据
     * @param items
     * @return
     */
    public int addItems(List<T> items) {
        // Null or empty input returns 0 with no redraw; otherwise the items are appended, the list
        // is redrawn, and the number passed in is returned rather than the new total.
        if (items == null) {
            return 0;
        } else if (items.size() == 0) {
            return 0;
        } else {
            data.addAll(items);
            notifyDataSetChanged();
            return items.size();
        }
    }

    /**
     * 清空数据
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull ShopSearchViewHolder holder, int i) {
        // No context means the row is not bound.
        if(context == null){
            return;
        }
        SignResponse.ShopResult shopResult = (SignResponse.ShopResult) data.get(i);
        // Only the first photo is used; an empty photo list or an empty first entry clears the
        // image instead.
        if(!shopResult.getPhotourl().isEmpty() && !shopResult.getPhotourl().get(0).equals("")) {
            ImageUtils.loadCornerBlurredImage(
                    context,
                    "http://api.edu-host.example/zyw/upload_files/" + shopResult.getPhotourl().get(0),
                    holder.image,
                    7,
                    false,
                    false,
                    true,
                    true
            );
        } else {
            // Cancelling any pending Glide load and dropping the drawable keeps a recycled row
            // from showing the previous product's photo, and stops a late load from landing on it.
            Glide.clear(holder.image);
            holder.image.setImageDrawable(null);
        }
        holder.title.setText(shopResult.getShopname());
        // Both prices go through the shop_money format string, and the stock goes through
        // shop_kucun.
        holder.price.setText(String.format(context.getString(R.string.shop_money), shopResult.getSprice()));
        holder.oldPrice.setText(String.format(context.getString(R.string.shop_money), shopResult.getPrice()));
        // Marks the original price with a strike-through.
        holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.num.setText(String.format(context.getString(R.string.shop_kucun), shopResult.getStock()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 进行双击限制
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The whole ShopResult is passed under the key "SignResponse.ShopResult".
                bundle.putSerializable("SignResponse.ShopResult", shopResult);
                CreateFragmentActivity.start(context, GoodsInfoFragment.class, bundle);
            }
        });
    }

    @NonNull
    @Override
    public ShopSearchViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_svideo, null);
        ShopSearchViewHolder shopViewHolder = new ShopSearchViewHolder(view);
        // The half-width column is recomputed for each new holder: a 1080px screen with
        // conversions of 45 and 30 px gives (1080 - 90 - 30) / 2 = 480.
        int itemWidth = (DeviceHelper.getScreenWidth(context) - DeviceHelper.dpToPxIfActive(context, 15) * 2 - DeviceHelper.dpToPxIfActive(context, 10)) / 2;
        ViewGroup.LayoutParams layoutParams = shopViewHolder.image.getLayoutParams();
        layoutParams.width = itemWidth;
        // The height keeps a 336:340 ratio: 480 * 340 / 336 = 485 after integer division.
        layoutParams.height = itemWidth*340/336;
        shopViewHolder.image.setLayoutParams(layoutParams);
        return shopViewHolder;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Caches the five card views so that binding only sets their contents.
     */
    static class ShopSearchViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private FontTextView price;
        private FontTextView oldPrice;
        private FontTextView title;
        private FontTextView num;

        public ShopSearchViewHolder(@NonNull View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img);
            price = (FontTextView) itemView.findViewById(R.id.price);
            title = (FontTextView) itemView.findViewById(R.id.title);
            oldPrice = (FontTextView) itemView.findViewById(R.id.old_price);
            num = (FontTextView) itemView.findViewById(R.id.num);
        }
    }
}
