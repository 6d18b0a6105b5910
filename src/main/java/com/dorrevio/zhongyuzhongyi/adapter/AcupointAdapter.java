/*
 * Backs a list of AcupointsInfo rows, each shown as its title with either a small icon or a larger
 * image, depending on the viewType chosen at construction. Callers fill the list with addItems and
 * empty it with clear, and both refresh the list. A row click opens a CreateFragmentActivity
 * screen. With bookMode off it shows only the tapped item; with bookMode on it receives the whole
 * list and the tapped index, so the fragment can page through them.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.BookInfoFragment;
import com.dorrevio.zhongyuzhongyi.fragment.FangDetailFragment;
import com.dorrevio.zhongyuzhongyi.model.AcupointsInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AcupointAdapter extends BaseAdapter {

    private Context context;
    /**
     * Always the same ArrayList instance, which is what lets the click handler cast it to
     * Serializable for the book screen.
     */
    private List<AcupointsInfo> items = new ArrayList<>();
    private int viewType;
    private boolean bookMode = false;

    public AcupointAdapter(Context context, int viewType) {
        this.context = context;
        this.viewType = viewType;
    }

    public void addItems(List<AcupointsInfo> addressInfos) {
        // Null or empty input is ignored without a refresh, so a caller cannot use this to clear
        // the list.
        if (addressInfos == null || addressInfos.size() == 0) {
            return;
        }
        items.addAll(addressInfos);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Read only inside the click handler, so a change applies to the next tap without any refresh.
     */
    public void setBookMode(boolean bookMode) {
        this.bookMode = bookMode;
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
        AcupointViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new AcupointViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fang, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.title = (TextView) convertView.findViewById(R.id.textView);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AcupointViewHolder) convertView.getTag();
        }

        // viewType 1 shows the image and hides the icon, and 2 does the reverse; any other value
        // leaves both views as the inflated or recycled row had them.
        if (viewType == 1) {
            viewHolder.icon.setVisibility(View.GONE);
            viewHolder.image.setVisibility(View.VISIBLE);
        } else if (viewType == 2) {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.image.setVisibility(View.GONE);
        }
        viewHolder.title.setText(items.get(position).getTitle());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                if (!bookMode) {
                    bundle.putSerializable("AcupointsInfo", items.get(position));
                    CreateFragmentActivity.start(context, FangDetailFragment.class, bundle);
                } else {
                    // In book mode the receiver gets every item plus the tapped index under PAGES;
                    // for example, tapping the third row passes the full list with PAGES set to 2.
                    bundle.putSerializable("AcupointsInfo", (Serializable) items);
                    bundle.putInt("PAGES", position);
                    CreateFragmentActivity.start(context, BookInfoFragment.class, bundle);
                }
            }
        });

        return convertView;
    }

    private class AcupointViewHolder {
        ImageView icon;
        TextView  title;
        ImageView image;

    }
}
