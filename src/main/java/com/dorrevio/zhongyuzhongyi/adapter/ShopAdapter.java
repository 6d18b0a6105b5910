/*
 * Lays out shop items as equal-width image cards and opens ShopDetailFragment for the tapped item.
 * Each card shows a price, a struck-through original price, a stock figure and a name. The image
 * size is computed once per inflated row from the screen width, and each bind loads the first
 * photo and fills in the texts. The stock number is not read from the item; it is drawn at random
 * on every bind and written back into the item before a click passes it on.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.ShopDetailFragment;
import com.dorrevio.zhongyuzhongyi.model.SignResponse;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ShopAdapter extends BaseAdapter {
    private Context                      context;
    private List<SignResponse.ShopResult> items = new ArrayList<SignResponse.ShopResult>();

    public ShopAdapter(Context context) {
        this.context = context;
    }

    public void addItems(List<SignResponse.ShopResult> results) {
        // Null or empty input is ignored without a refresh.
        if(results == null || results.size() == 0) {
            return;
        }
        items.addAll(results);
        notifyDataSetChanged();
    }
    public void clear(){
        items.clear();
        notifyDataSetChanged();
    }
    @Override
    public SignResponse.ShopResult getItem(int position) {
        // An empty adapter returns null instead of throwing; a non-empty list still throws for an
        // out-of-range position.
        if(items.size()>0){
            return items.get(position);
        }else{
            return null;
        }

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
        ShopViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_exchange, null);
            viewHolder = new ShopViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.bean = (FontTextView) convertView.findViewById(R.id.bean);
            viewHolder.money = (FontTextView) convertView.findViewById(R.id.money);
            viewHolder.stock = (FontTextView) convertView.findViewById(R.id.stock);
            viewHolder.name = (FontTextView) convertView.findViewById(R.id.name);
            // Two columns: the screen width minus 15dp padding on each side and a 9dp gap, halved.
            // If 15dp and 9dp convert to 45 and 27 px on a 1080 px screen, (1080 - 90 - 27) / 2 =
            // 481.
            int width = (DeviceHelper.getScreenWidth(context) - DeviceHelper.dpToPxIfActive(context, 15) * 2 - DeviceHelper
                    .dpToPxIfActive(context, 9)) / 2;

            ViewGroup.LayoutParams lp = viewHolder.image.getLayoutParams();
            lp.width = width;
            // Keeps a 336:340 width-to-height ratio using integer division, so a width of 481
            // gives 481 * 340 / 336 = 486.
            lp.height = width * 340 / 336;
            viewHolder.image.setLayoutParams(lp);
            // Set only on inflation, because the flag stays on the view's Paint when the row is
            // recycled.
            viewHolder.money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShopViewHolder) convertView.getTag();
        }

        if (context != null) {
            // Only the first photo is shown; an empty photo list loads no image.
            if (!items.get(position).getPhotourl().isEmpty()
                    && !TextUtils.isEmpty(items.get(position).getPhotourl().get(0))) {
                // The first photo name is appended to a fixed upload base path and handed to
                // ImageUtils with the card image as the target.
                ImageUtils.loadCornerBlurredImage(context,
                        "http://files.example/upload_files/" + items.get(position).getPhotourl().get(0), viewHolder.image, 5,false, false, true,true);
            }
            if (!TextUtils.isEmpty(items.get(position).getSprice())) {
                viewHolder.bean.setText(items.get(position).getSprice());
            }
            if (!TextUtils.isEmpty(items.get(position).getPrice())) {
                viewHolder.money.setText(String.format(context.getString(R.string.shop_money),
                        items.get(position).getPrice()));
            }
            // The displayed stock is a random number between 500 and 999
            int data = new Random().nextInt(999) % 500 + 500;
            // The draw is nextInt(999) % 500 + 500, so a draw of 742 gives 242 + 500 = 742 and 123
            // gives 623. A new value is drawn on every bind, and setStock stores it on the item,
            // so the click below passes the last stock shown.
            items.get(position).setStock(String.valueOf(data));
            viewHolder.stock.setText(String.format(context.getString(R.string.shop_kucun),
                    String.valueOf(data)));
            if (!TextUtils.isEmpty(items.get(position).getShopname())) {
                viewHolder.name.setText(items.get(position).getShopname());
            }
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The whole item, including the stock written during binding, is passed under the
                // shop key.
                bundle.putSerializable("shop", items.get(position));
                CreateFragmentActivity.start(context, ShopDetailFragment.class, bundle);
            }
        });

        return convertView;
    }

    private class ShopViewHolder {
        private FontTextView bean;
        private FontTextView money;
        private FontTextView name;
        private FontTextView stock;
        private ImageView image;
    }

}
