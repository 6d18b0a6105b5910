/*
 * Shows knowledge shop goods as a two-column grid, each bound from a SignResponse.ShopResult with
 * its first photo, its sale price, its struck-through original price and its stock. The list
 * passed to the constructor becomes the adapter's list. Items can be appended one at a time or in
 * bulk, removed by index, or cleared, and each change is followed by the matching notify call.
 * Taps go to an optional listener set through setOnItemClickListener.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.model.SignResponse;
import com.dorrevio.zhongyuzhongyi.util.ClickThrottle;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识店铺商品适配器
 */

public class SVideoAdapter<T> extends RecyclerView.Adapter<SVideoAdapter.SVideoViewHolder> {

    Context context;
    /**
     * Replaced by the caller's list in the constructor, so that list and this adapter share one
     * instance.
     */
    List<T> items = new ArrayList<>();
    /**
     * Computed once from the screen width: with 1080px and dp conversions of 45 and 30 px, (1080 -
     * 90 - 30) / 2 = 480.
     */
    private int itemWidth;

    public SVideoAdapter(List<T> data , Context context) {
        items = data;
        this.context = context;
        itemWidth = (DeviceHelper.getScreenWidth(context) - DeviceHelper.dpToPxIfActive(context, 15) * 2 - DeviceHelper.dpToPxIfActive(context, 10)) / 2;
    }

    public void addItem(T item) {
        items.add(item);
        // The inserted position passed is the new last index, size - 1.
        notifyItemInserted(items.size() - 1);
        // Also marks that single new row as changed.
        notifyItemRangeChanged(items.size() - 1, 1);
    }

    public int addItems(List<T> items) {
        // Null or empty input returns 0 with no redraw.
        if (items == null) {
            return 0;
        } else if (items.size() == 0) {
            return 0;
        } else {
            this.items.addAll(items);
            notifyDataSetChanged();
            // The parameter hides the field here, so the returned value is the number of items
            // passed in, not the new total: adding 3 to 4 returns 3.
            return items.size();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }


    public void removeItem(int index) {
        // An index outside the list throws. After removal, rows from that index on are marked
        // changed, using the new size as the count.
        items.remove(index);
        notifyItemRemoved(index);
        notifyItemRangeChanged(index, items.size());
    }
    @Override
    public void onBindViewHolder(SVideoViewHolder holder, int position) {
        if(context == null){
            return;
        }
        SignResponse.ShopResult shopResult = (SignResponse.ShopResult) items.get(position);
        // Only the first photo is used; an empty photo list or an empty first entry skips the
        // image load.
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
        }
        holder.title.setText(shopResult.getShopname());
        holder.price.setText(String.format(context.getString(R.string.shop_money), shopResult.getSprice()));
        holder.oldPrice.setText(String.format(context.getString(R.string.shop_money), shopResult.getPrice()));
        // The old price is drawn with a strike-through.
        holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.num.setText(String.format(context.getString(R.string.shop_kucun), shopResult.getStock()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until a listener is set; the position is the one captured at
                // bind time, and the item is read from the list at that position when tapped.
                if (listener != null) {
                    // 进行双击限制
                    if (ClickThrottle.isFastClick()) {
                        return;
                    }
                    listener.onItemClick(v, position, items.get(position));
                }
            }
        });
    }

    @Override
    public SVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_svideo, null);
        SVideoViewHolder holder = new SVideoViewHolder(view);
        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
        layoutParams.width = itemWidth;
        // The height follows a 336:340 ratio: 480 * 340 / 336 = 485 after integer division.
        layoutParams.height = itemWidth*340/336;
        holder.image.setLayoutParams(layoutParams);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class SVideoViewHolder<T> extends RecyclerView.ViewHolder {

        private ImageView image;
        private FontTextView price;
        private FontTextView oldPrice;
        private FontTextView title;
        private FontTextView num;

        public SVideoViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img);
            price = (FontTextView) itemView.findViewById(R.id.price);
            title = (FontTextView) itemView.findViewById(R.id.title);
            oldPrice = (FontTextView) itemView.findViewById(R.id.old_price);
            num = (FontTextView) itemView.findViewById(R.id.num);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener){
        this.listener = listener;
    }

    /**
     * Null until set; onBindViewHolder checks it on every tap.
     */
    private OnItemClickListener<T> listener;

    public interface OnItemClickListener<T>{
        void onItemClick(View v, int position, T t);
    }

}
