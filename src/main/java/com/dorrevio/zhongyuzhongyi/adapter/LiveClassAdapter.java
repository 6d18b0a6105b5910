/*
 * Shows video course cards in a RecyclerView: callers append or clear a list of items, and each
 * item is bound as a VideoInfo with a blurred corner image, a name, an optional price and a
 * membership tip. Tapping a card opens LiveMainActivity with that VideoInfo. The item image is
 * sized to half the screen width minus margins when each holder is created, so two cards fit side
 * by side.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.LiveMainActivity;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.util.ClickThrottle;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频课程adapter
 */

public class LiveClassAdapter<T> extends RecyclerView.Adapter<LiveClassAdapter.LiveClassViewHolder> {

    /**
     * Holds items in insertion order; every element must be a VideoInfo, since onBindViewHolder
     * casts without checking.
     */
    private List<T> data = new ArrayList<>();
    private Context context;

    public LiveClassAdapter(Context context) {
        this.context = context;
    }

    /**
     * 增加数据
     * @param items
     * @return
     */
    public int addItems(List<T> items) {
        // A null or empty list changes nothing and returns 0 without notifying; otherwise the
        // items are appended, the whole list is redrawn and the new total size is returned, e.g. 4
        // existing plus 3 new gives 7.
        if (items == null) {
            return 0;
        } else if (items.size() == 0) {
            return 0;
        } else {
            data.addAll(items);
            notifyDataSetChanged();
            return data.size();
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
    public void onBindViewHolder(@NonNull LiveClassViewHolder holder, int i) {
        // With no context nothing is bound, so the row keeps whatever a recycled holder last
        // showed.
        if(context == null){
            return;
        }
        final VideoInfo videoInfo = (VideoInfo) data.get(i);
        // The image, name, price and tip are filled only for a non-empty logo; the click listener
        // below is set in both cases.
        if (!videoInfo.getLogo().equals("")) {
            // Any exception inside this block stops the remaining views from being filled and is
            // only printed.
            try {
                holder.icon.setImageResource(R.mipmap.live_icon);
                ImageUtils.loadCornerBlurredImage(
                        context,
                        videoInfo.getLogo(),
                        holder.image,
                        7,
                        false,
                        false,
                        true,
                        true
                );
                holder.name.setText(videoInfo.getName());
                // An empty price or the string "0" hides the price view entirely.
                if(TextUtils.isEmpty(videoInfo.getList_html()) || "0".equals(videoInfo.getList_html())){
                    holder.price.setText("");
                    holder.price.setVisibility(View.GONE);
                }else {
                    holder.price.setVisibility(View.VISIBLE);
                    // A domain_dir of "1" formats the price through the shop_money string; any
                    // other value appends the bean string, so "30" becomes "30" followed by that
                    // text.
                    if(videoInfo.getDomain_dir().equals("1")){
                        holder.price.setText(String.format(context.getString(R.string.shop_money),videoInfo.getList_html()));
                    }else{
                        holder.price.setText(videoInfo.getList_html() + context.getString(R.string.bean));
                    }
                }
                // Allowpost chooses the tip: empty gives no tip, "15" gives the first literal
                // below, and every other value gives the second.
                if(TextUtils.isEmpty(videoInfo.getAllowpost())){
                    holder.vipTips.setText("");
                }else if(videoInfo.getAllowpost().equals("15")){
                    holder.vipTips.setText("(关门弟子免费)");
                }else{
                    holder.vipTips.setText("(入门弟子免费)");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进行双击限制
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                // The tapped VideoInfo is sent to LiveMainActivity under the key "videoinfo".
                Intent intent = new Intent(context, LiveMainActivity.class);
                intent.putExtra("videoinfo",videoInfo);
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public LiveClassViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_audio_class, null);
        LiveClassViewHolder liveItemViewHolder = new LiveClassViewHolder(view);
        // Two columns: the screen width minus 15dp on each side and a 10dp gap, then halved. With
        // a 1080px screen and conversions of 45 and 30 px, the width is (1080 - 90 - 30) / 2 =
        // 480.
        int itemWidth = (DeviceHelper.getScreenWidth(context) - DeviceHelper.dpToPxIfActive(context, 15) * 2 - DeviceHelper.dpToPxIfActive(context, 10)) / 2;
        ViewGroup.LayoutParams layoutParams = liveItemViewHolder.image.getLayoutParams();
        layoutParams.width = itemWidth;
        // The height keeps a 336:252 ratio, multiplying before dividing so integer division loses
        // less: 480 * 252 / 336 = 360.
        layoutParams.height = itemWidth*252/336;
        liveItemViewHolder.image.setLayoutParams(layoutParams);
        return liveItemViewHolder;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Looks up the card's views once per holder, so binding only sets their values.
     */
    static class LiveClassViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView image;
        private ImageView icon;
        private FontTextView name;
        private FontTextView price;
        private FontTextView vipTips;

        public LiveClassViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            image = itemView.findViewById(R.id.item_audio_class_image);
            icon = itemView.findViewById(R.id.item_audio_class_icon);
            name = itemView.findViewById(R.id.item_audio_class_name);
            price = itemView.findViewById(R.id.item_audio_class_price);
            vipTips = itemView.findViewById(R.id.item_audio_class_vip_tips);
        }
    }
}
