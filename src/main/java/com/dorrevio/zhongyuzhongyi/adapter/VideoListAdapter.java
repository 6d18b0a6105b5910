/*
 * Binds video entries to fixed-height card rows showing a cover, title, author, description, a
 * membership label and a price, and opens AudioMainFragment for the tapped entry. addItems appends
 * non-empty lists and redraws, while clear empties the list without notifying. getView fills in
 * the membership label first and then lets the price block blank it for free entries, so the order
 * of those two blocks decides what a row shows.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.AudioMainFragment;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseAdapter {
    private Context context;
    private List<VideoInfo> items = new ArrayList<>();
    public VideoListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null or empty input returns before notifying.
     */
    public void addItems(List<VideoInfo> items) {
        if(items == null) return;
        if(items.size() == 0) return;
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged; the emptied list shows after the next notify, for
     * example from a non-empty addItems.
     */
    public void clear(){
        items.clear();
    }

    @Override
    public VideoInfo getItem(int position) {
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
        VideoViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new VideoViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.live_item, null);
            viewHolder.rootView = (RelativeLayout) convertView.findViewById(R.id.rl);
            // The row height is derived only when a row is inflated: the width is the screen width
            // minus 20dp converted to pixels.
            int width = DeviceHelper.getScreenWidth(context) - DeviceHelper.dpToPxIfActive(context, 20.0F);
            // Integer division runs before the multiply, so a width of 1020 px gives 1020 / 11 =
            // 92, and then 92 * 5 = 460 px.
            int height = width / 11 * 5;
            // The row is the card height plus another 20dp.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height + DeviceHelper.dpToPxIfActive(context, 20.0F));
            convertView.setLayoutParams(param);
            viewHolder.authorView = (TextView) convertView.findViewById(R.id.author);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.classIconView = (ImageView) convertView.findViewById(R.id.item_audio_class_icon);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.date);
            viewHolder.playView = (TextView) convertView.findViewById(R.id.play);
            viewHolder.downView = (TextView) convertView.findViewById(R.id.down);
            viewHolder.coverView = (ImageView) convertView.findViewById(R.id.imageView);
            DeviceHelper.setScaledSize(context, viewHolder.coverView, 1, 1, 3);

            viewHolder.secondCoverView = (ImageView) convertView.findViewById(R.id.img1);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VideoViewHolder) convertView.getTag();
        }

        // Membership label: an empty allowpost shows nothing, '15' shows one label, and any other
        // value gets the other label, so '7' shows 入门弟子免费.
        if (TextUtils.isEmpty(items.get(position).getAllowpost())) {
            viewHolder.playView.setText("");
        } else {
            if (items.get(position).getAllowpost().equals("15"))
                viewHolder.playView.setText("关门弟子免费");
            else viewHolder.playView.setText("入门弟子免费");
        }
        viewHolder.playView.setTextColor(context.getResources().getColor(R.color.title));

        // Price: a null, empty or '0' list_html counts as free and also blanks the membership
        // label set above. Otherwise an empty domain_dir shows the amount, two tabs and then the
        // bean string, and any other domain_dir formats the amount with the yuans string. For
        // list_html '30' with an empty domain_dir the text is '30', two tabs, then the bean
        // string.
        if (items.get(position).getList_html() == null) {
            viewHolder.downView.setText(R.string.freeofcharge);
            viewHolder.playView.setText("");
        } else if (items.get(position).getList_html().equals("")) {
            viewHolder.downView.setText(R.string.freeofcharge);
            viewHolder.playView.setText("");
        } else if ("0".equals(items.get(position).getList_html())) {
            viewHolder.downView.setText(R.string.freeofcharge);
            viewHolder.playView.setText("");
        } else if (items.get(position).getDomain_dir().equals("")) {
            viewHolder.downView.setText((items.get(position).getList_html() + "\t\t" + context.getString(R.string.bean)));
        } else {
            viewHolder.downView.setText(String.format(context.getString(R.string.yuans),items.get(position).getList_html()));
        }
        // The colour is chosen by comparing the text just set with the free-of-charge string
        // rather than by repeating the price checks: free rows use the title colour and priced
        // rows black.
        if (viewHolder.downView.getText().equals(context.getString(R.string.freeofcharge))) {
            viewHolder.downView.setTextColor(context.getResources().getColor(R.color.title));
        } else {
            viewHolder.downView.setTextColor(context.getResources().getColor(R.color.black));
        }

        if (context != null) {
            com.bumptech.glide.Glide.with(context).load(items.get(position).getLogo()).placeholder(R.drawable.loading).dontAnimate().error(R.drawable.videoerror).into(
                    viewHolder.coverView);
        }

        // The author line is hidden rather than just emptied when metakeywords is empty, so it
        // takes no space in the layout.
        if (!items.get(position).getMetakeywords().equals("")) {
            viewHolder.authorView.setVisibility(View.VISIBLE);
            viewHolder.authorView.setText(items.get(position).getMetakeywords());
        } else {
            viewHolder.authorView.setVisibility(View.GONE);
        }
        if (!items.get(position).getDescrip().equals("")) {
            viewHolder.dateView.setText(items.get(position).getDescrip());
        }
        viewHolder.titleView.setText(items.get(position).getName());

        viewHolder.classIconView.setVisibility(View.VISIBLE);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                VideoInfo info = items.get(position);
                // show is set to false on the list's own item before it goes into the bundle, so
                // the item keeps that value in this adapter afterwards.
                info.setShow(false);
                bundle.putSerializable("videoinfo", info);
                CreateFragmentActivity.start(context, AudioMainFragment.class, bundle);
            }
        });



        return convertView;
    }

    private class VideoViewHolder {
        private RelativeLayout rootView;
        private TextView downView;
        private TextView playView;
        private TextView authorView;
        private TextView titleView;
        private ImageView coverView;
        private ImageView secondCoverView;
        private ImageView classIconView;
        private TextView dateView;
        private LinearLayout layoutView;
    }

}
