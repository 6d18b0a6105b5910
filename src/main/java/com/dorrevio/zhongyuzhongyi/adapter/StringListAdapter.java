/*
 * Shows a growing list of strings, one text row each. addItems appends and refreshes the view, and
 * clearItems empties the list without refreshing it.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends BaseAdapter {

    private Context context;
    private List<String> items = new ArrayList<>();

    public StringListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument is ignored. Items are appended after the current ones, and duplicates are
     * kept.
     */
    public void addItems(List<String> newItems) {
        if (newItems == null)
            return;

        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void clearItems() {
        // No notifyDataSetChanged here, so the view keeps its old rows until the next
        // notification. A following addItems sends one and shows only the newly added strings.
        items.clear();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        StringHolder holder;

        if (view == null) {
            holder = new StringHolder();
            view = LayoutInflater.from(context).inflate(R.layout.string_item, null);

            holder.label = view.findViewById(R.id.textView);
            // The 5 dp side margins are set once, at inflation; recycled rows already carry them.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.label.getLayoutParams();
            params.leftMargin = DeviceHelper.dpToPxIfActive(context, 5.0F);
            params.rightMargin = DeviceHelper.dpToPxIfActive(context, 5.0F);
            holder.label.setLayoutParams(params);
            view.setTag(holder);
        } else {
            holder = (StringHolder) view.getTag();
        }

        holder.label.setText(items.get(i));

        return view;
    }

    private class StringHolder {
        private TextView label;
    }
}
