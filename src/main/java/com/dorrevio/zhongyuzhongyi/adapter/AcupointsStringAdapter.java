/*
 * Feeds one acupoint grid inside a row of the outer list. setItems replaces the whole entry list,
 * each cell shows an entry's title, and tapping a cell opens the detail screen with that entry.
 * Divider lines are painted white on the last column and on the last partial row of a three-column
 * layout.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.FangDetailFragment;
import com.dorrevio.zhongyuzhongyi.model.AcupointsInfo;

import java.util.ArrayList;
import java.util.List;

public class AcupointsStringAdapter extends BaseAdapter {
    private List<AcupointsInfo> items = new ArrayList<>();
    private Context context;

    public AcupointsStringAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears this adapter's own list and then adds the given entries to it, so the caller's list
     * object is not held.
     */
    public void setItems(List<AcupointsInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StringViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new StringViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_string, parent, false);
            viewHolder.titleView = convertView.findViewById(R.id.title);
            viewHolder.bottomLineView = convertView.findViewById(R.id.line_bottom);
            viewHolder.rightLineView = convertView.findViewById(R.id.line_right);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StringViewHolder) convertView.getTag();
        }
        viewHolder.titleView.setText(items.get(position).getTitle());
        // Every third cell (positions 2, 5, 8 and so on) has its right line painted white, which
        // marks the end of a three-wide row.
        if ((position + 1) % 3 == 0) viewHolder.rightLineView.setBackgroundColor(context.getResources().getColor(R.color.white));
        // Cells from the last multiple of three onward get a white bottom line. With 7 entries the
        // threshold is (7/3)*3 = 6, so only position 6 gets it; with 6 entries the threshold is
        // also 6, so no cell does.
        if (position >= (items.size() / 3) * 3)  viewHolder.bottomLineView.setBackgroundColor(context.getResources().getColor(R.color.white));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("AcupointsInfo", items.get(position));
                CreateFragmentActivity.start(context, FangDetailFragment.class, bundle);
            }
        });
        return convertView;
    }

    private class StringViewHolder {
        private TextView titleView, bottomLineView, rightLineView;
    }
}
