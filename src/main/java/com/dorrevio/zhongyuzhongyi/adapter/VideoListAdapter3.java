/*
 * Binds VideoInfo items into rows with a rounded thumbnail, title, author, description, price and
 * membership tip. A tap opens the matching video, audio or live screen with no login or access
 * check. The type string sets price visibility and routing, but showPrice can force the price
 * visible, and canShare is passed to the video screen. Three constructors set type alone, or with
 * canShare, or with canShare and showPrice, and hideTip is read on each bind.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.LiveMainActivity;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.fragment.AudioMainFragment;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.util.ClickThrottle;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.ShapeTransformation;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter3 extends BaseAdapter {

    private Context context;
    private List<VideoInfo> videoList = new ArrayList<>();
    private String type;
    private Boolean hideTip = false;
    /**
     * Passed to ViewPagerParallax as can_share on video taps; it stays true unless a constructor
     * sets it.
     */
    private boolean canShare = true;

    /**
     * When true, the price is always shown, whatever the type.
     */
    private boolean showPrice = false;

    public VideoListAdapter3(Context context, String type) {
        this.context = context;
        this.type = type;
    }


    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public VideoInfo getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // Rows are inflated once and reused through the ViewHolder tag, so the shown fields are
        // set again on each bind to replace what a recycled row held.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_class_list_v2, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.tip = (FontTextView) convertView.findViewById(R.id.tip);
            holder.title = (FontTextView) convertView.findViewById(R.id.title);
            holder.describe = (FontTextView) convertView.findViewById(R.id.describe);
            holder.author = (FontTextView) convertView.findViewById(R.id.author);
            holder.price = (FontTextView) convertView.findViewById(R.id.price);

            // Square thumbnail sized from the screen width; the tip bar spans its width
            int ss = (DeviceHelper.getScreenWidth(context) - DeviceHelper.dpToPxIfActive(context, 40.0F)) / 67 * 19;
            // Integer math divides before it multiplies: for a 1080 px wide screen and, say, 120
            // px from dpToPxIfActive, (1080 - 120) / 67 = 14, times 19 gives 266 px, and the tip
            // bar becomes 266 / 5 = 53 px tall.
            RelativeLayout.LayoutParams imageParam = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
            imageParam.height = ss;
            imageParam.width = ss;
            holder.image.setLayoutParams(imageParam);

            RelativeLayout.LayoutParams tipParam = (RelativeLayout.LayoutParams) holder.tip.getLayoutParams();
            tipParam.width = ss;
            tipParam.height = ss / 5;
            holder.tip.setLayoutParams(tipParam);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This tip step runs even when context is null. An empty allowpost hides the tip, "15"
        // shows one fixed label, and any other non-empty value shows the other label.
        if (TextUtils.isEmpty(videoList.get(position).getAllowpost())) {
            holder.tip.setText("");
            holder.tip.setVisibility(View.GONE);
        } else {
            if (videoList.get(position).getAllowpost().equals("15")) {
                holder.tip.setText("关门弟子免费");
                holder.tip.setVisibility(View.VISIBLE);
            } else {
                holder.tip.setText("入门弟子免费");
                holder.tip.setVisibility(View.VISIBLE);
            }
        }

        if (context != null) {
            // A null, empty or "0" list_html counts as free: the price shows the free string and
            // the tip is hidden, which overrides the allowpost result above.
            if (videoList.get(position).getList_html() == null) {
                holder.price.setText(R.string.freeofcharge);
                holder.tip.setText("");
                holder.tip.setVisibility(View.GONE);
            } else if (videoList.get(position).getList_html().equals("")) {
                holder.price.setText(R.string.freeofcharge);
                holder.tip.setText("");
                holder.tip.setVisibility(View.GONE);
            } else if ("0".equals(videoList.get(position).getList_html())) {
                holder.price.setText(R.string.freeofcharge);
                holder.tip.setText("");
                holder.tip.setVisibility(View.GONE);
            } else if (videoList.get(position).getDomain_dir().equals("")) {
                holder.price.setText(videoList.get(position).getList_html() + "\t\t" + context.getString(R.string.bean));
            } else {
                holder.price.setText(String.format(context.getString(R.string.shop_money), videoList.get(position).getList_html()));
            }

            // showPrice comes before the type rule. When it is false, video, song and live hide
            // the price and every other type shows it.
            if (showPrice) {
                holder.price.setVisibility(View.VISIBLE);
            } else {
                if (type.equals("video")) {
                    holder.price.setVisibility(View.GONE);
                } else if (type.equals("song")) {
                    holder.price.setVisibility(View.GONE);
                } else if (type.equals("live")) {
                    holder.price.setVisibility(View.GONE);
                } else {
                    holder.price.setVisibility(View.VISIBLE);
                }
            }

            if (!TextUtils.isEmpty(videoList.get(position).getMetakeywords())) {
                holder.author.setText(String.format(context.getString(R.string.author),
                        videoList.get(position).getMetakeywords()));
            } else {
                holder.author.setText(String.format(context.getString(R.string.author),
                        context.getString(R.string.app_name)));
            }

            // An empty description clears the text a recycled view may still hold.
            if (!TextUtils.isEmpty(videoList.get(position).getDescrip())) {
                holder.describe.setText(String.format(context.getString(R.string.describe),
                        videoList.get(position).getDescrip()));
            } else {
                holder.describe.setText("");
            }
            holder.title.setText(videoList.get(position).getName());

            // Same loading chain as the class list, but ShapeTransformation gets 6 instead of 8.
            Glide.with(context).load(videoList.get(position).getLogo())
                    .transform(new CenterCrop(Zhongyi.getInstance()),
                            new ShapeTransformation(Zhongyi.getInstance(), 6))
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.error)
                    .crossFade()
                    .into(holder.image);
        }

        if (hideTip) {
            holder.tip.setVisibility(View.GONE);
        }
        // A new listener is set on every bind and captures this position, so a recycled row opens
        // the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                if (type.equals("video")) {
                    Intent intent = new Intent(context, ViewPagerParallax.class);
                    intent.putExtra("videoinfo", videoList.get(position));
                    intent.putExtra("info", type);
                    intent.putExtra("can_share", canShare);
                    context.startActivity(intent);
                } else if (type.equals("song")) {
                    Bundle bundle = new Bundle();
                    // Sets show to false on the list's own item before bundling it, so the change
                    // stays on that item afterwards.
                    videoList.get(position).setShow(false);
                    bundle.putSerializable("videoinfo", videoList.get(position));
                    CreateFragmentActivity.start(context, AudioMainFragment.class, bundle);
                } else if (type.equals("live")) {
                    Intent intent = new Intent(context, LiveMainActivity.class);
                    intent.putExtra("videoinfo", videoList.get(position));
                    intent.putExtra("info", type);
                    context.startActivity(intent);
                } else {
                    // Returns when the list has been emptied, for example by clear, which does not
                    // redraw the rows still on screen.
                    if (videoList.size() == 0) {
                        return;
                    }
                    // Other types route by jumpurl: "0", "1" and "2" open the video, audio and
                    // live screens, an empty value shows an error toast, and any other value does
                    // nothing.
                    if (TextUtils.isEmpty(videoList.get(position).getJumpurl())) {
                        ToastUtil.showToast(context, "数据错误");
                    } else if (videoList.get(position).getJumpurl().equals("0")) {
                        Intent intent = new Intent(context, ViewPagerParallax.class);
                        intent.putExtra("videoinfo", videoList.get(position));
                        context.startActivity(intent);
                    } else if (videoList.get(position).getJumpurl().equals("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("videoinfo", videoList.get(position));
                        CreateFragmentActivity.start(context, AudioMainFragment.class, bundle);
                    } else if (videoList.get(position).getJumpurl().equals("2")) {
                        Intent intent = new Intent(context, LiveMainActivity.class);
                        intent.putExtra("videoinfo", videoList.get(position));
                        context.startActivity(intent);
                    }
                }
            }
        });


        return convertView;
    }

    /**
     * Appends a non-empty list and calls notifyDataSetChanged in every case, so passing an empty
     * list still redraws the rows, for example after clear.
     */
    public void addItems(List<VideoInfo> newList) {
        if (newList.size() > 0) {
            videoList.addAll(newList);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the data without notifying, so the rows on screen stay until addItems or another
     * notify redraws them.
     */
    public void clear() {
        videoList.clear();
    }

    /**
     * Read on each getView, so rows already shown change only after the adapter is notified.
     */
    public void setHideTip(boolean ss) {
        hideTip = ss;
    }

    /**
     * Sets canShare only; showPrice keeps its false default.
     */
    public VideoListAdapter3(Context context, String type, boolean canShare){
        this.context = context;
        this.type = type;
        this.canShare = canShare;
    }

    /**
     * Sets both flags, so showPrice true shows the price even for video, song and live rows.
     */
    public VideoListAdapter3(Context context, String type, boolean canShare, boolean showPrice){
        this.context = context;
        this.type = type;
        this.canShare = canShare;
        this.showPrice = showPrice;
    }

    /**
     * Caches each row's child views so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        private ImageView image;
        private ImageView icon;
        private FontTextView tip;
        private FontTextView title;
        private FontTextView describe;
        private FontTextView author;
        private FontTextView price;
    }
}
