/*
 * Shows a list of step records, one text row per string added. Strings are appended by addItems
 * and removed by clearItems. getView puts the string at each position into the record column,
 * while the date and time columns get the same text on every row.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class StepRecordAdapter extends BaseAdapter {

    private Context context;
    private List<String> items = new ArrayList<>();

    public StepRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * 添加列表项
     *
     * @param list 列表
     */
    public void addItems(List<String> list) {
        // Null or empty input returns without changing the list or redrawing.
        if (list == null) {
            return;
        }
        if (list.size() == 0) {
            return;
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 清空列表项
     */
    public void clearItems() {
        // Always notifies, so the list view empties at once even if nothing was stored.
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        StepRecordViewHolder holder;
        View view = convertView;
        // Inflation and view lookups happen only for new rows; reused rows get their holder back
        // from the tag.
        if (view == null) {
            holder = new StepRecordViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_step, null);
            holder.date = (FontTextView) view.findViewById(R.id.item_step_date);
            holder.record = (FontTextView) view.findViewById(R.id.item_step_record);
            holder.time = (FontTextView) view.findViewById(R.id.item_step_time);
            view.setTag(holder);
        } else {
            holder = (StepRecordViewHolder) view.getTag();
        }
        //日期
        holder.date.setText("08-11");
        //纪录
        holder.record.setText(items.get(i));
        //时间
        holder.time.setText("16:41");
        return view;
    }

    private class StepRecordViewHolder {
        FontTextView date;
        FontTextView record;
        FontTextView time;
    }

}
