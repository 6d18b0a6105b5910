/*
 * Shows teacher rows with a name and an icon, where position 9 becomes a 'more' entry whenever
 * moreItems is non-empty. getView and openDetail apply the same test, so that tenth row shows a
 * local drawable and opens MoreItemFragment with the whole moreItems list. Every other row loads
 * its logo with Glide and opens ClassListFragment for its own item. setItems replaces only the
 * main rows, while setItemsAndMore replaces both lists and redraws once.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.ClassListFragment;
import com.dorrevio.zhongyuzhongyi.fragment.MoreItemFragment;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.util.ClickThrottle;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeacherAdapter extends BaseAdapter {

    private Context context;
    private List<VideoInfo> items = new ArrayList<>();
    /**
     * Extra entries handed to the more screen; while this list is empty, position 9 is an ordinary
     * row.
     */
    private List<VideoInfo> moreItems = new ArrayList<>();

    public TeacherAdapter(Context context) {
        this.context = context;
    }

    /**
     * Any Volley error passed to this listener is ignored.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {

        }

    };

    /**
     * Position 9 opens the more screen only when moreItems has entries, just as getView only
     * draws the local icon there when moreItems has entries.
     */
    private void openDetail(int position) {
        if (position == 9 && moreItems.size() > 0) {
            Bundle bundle = new Bundle();
            // The more screen receives type 3, the full moreItems list as a single Serializable,
            // and the tag 'song'.
            bundle.putInt("type", 3);
            bundle.putSerializable("MOREDATA", (Serializable) moreItems);
            bundle.putString("tag", "song");
            CreateFragmentActivity.start(context, MoreItemFragment.class, bundle);
        } else {
            Bundle bundle = new Bundle();
            VideoInfo info = items.get(position);
            bundle.putSerializable("videoinfo", info);
            // The class-list type is cleared on the same item object that was just put in the
            // bundle.
            info.setClassListType("");
            CreateFragmentActivity.start(context, ClassListFragment.class, bundle);
        }
    }

    /**
     * Leaves moreItems as it was, so the list from an earlier setItemsAndMore still decides what
     * position 9 does.
     */
    public void setItems(List<VideoInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setItemsAndMore(List<VideoInfo> items, List<VideoInfo> moreItems) {
        this.items.clear();
        this.items.addAll(items);

        this.moreItems.clear();
        this.moreItems.addAll(moreItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TeacherViewHolder viewHolder;
        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);// 利用LayoutInflater获得View
            rowView = inflater.inflate(R.layout.item_audio_teacher, null);
            viewHolder = new TeacherViewHolder();
            viewHolder.iconView =  (ImageView)rowView.findViewById(R.id.item_audio_teacher_icon);
            viewHolder.nameView = (FontTextView)rowView.findViewById(R.id.item_audio_teacher_name);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (TeacherViewHolder) rowView.getTag();
        }

        viewHolder.nameView.setText(items.get(position).getName());

        if (position == 9 && moreItems.size() > 0) {
            // getLacalUrl supplies a drawable resource id here, not a URL to load.
            viewHolder.iconView.setImageResource(items.get(position).getLacalUrl());
        } else {
            // A row with an empty logo starts no image load.
            if (context != null && !TextUtils.isEmpty(items.get(position).getLogo())) {
                com.bumptech.glide.Glide.with(context).load(items.get(position).getLogo()).placeholder(R.drawable.loading).error(R.drawable.error).dontAnimate().into(
                        viewHolder.iconView);
            }
        }

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens without a context, or when ClickThrottle.isFastClick returns true.
                if (context == null) return;
                if (ClickThrottle.isFastClick()) return;
                openDetail(position);
            }
        });
        return rowView;
    }

    private class TeacherViewHolder {
        private ImageView iconView;
        private FontTextView nameView;
    }
}
