/*
 * Lists doctor groups; each row shows a title above an embedded list of that group's entries.
 * addItems appends groups. getView tags the embedded list with the bound position, then gives it a
 * newly created MedicalDoctorAdapter2 filled with the group's sub-list.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.model.AcupointsInfo;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class MedicalDoctorAdapter extends BaseAdapter {
    private List<AcupointsInfo> items = new ArrayList<>();
    private Context context;

    public MedicalDoctorAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends groups in order; null or empty input returns without a refresh.
     */
    public void addItems(List<AcupointsInfo> dataList) {
        if (dataList == null || dataList.size() == 0) return;
        items.addAll(dataList);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctorViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_medical_doctor, parent, false);
            viewHolder = new DoctorViewHolder();
            viewHolder.titleView = convertView.findViewById(R.id.title);
            viewHolder.listView = convertView.findViewById(R.id.listView);
            // The tag holds the position the row is being bound to, and it is rewritten on
            // recycled rows as well.
            viewHolder.listView.setTag(position);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DoctorViewHolder) convertView.getTag();
            viewHolder.listView.setTag(position);
        }
        // A new inner adapter is created on every bind, so the embedded list starts empty before
        // this group's entries are added.
        viewHolder.doctorAdapter = new MedicalDoctorAdapter2(context);
        if ((Integer) viewHolder.listView.getTag() == position) {
            viewHolder.listView.setAdapter(viewHolder.doctorAdapter);
            viewHolder.doctorAdapter.addItems(items.get(position).getList());
        } else {
            viewHolder.listView.setAdapter(null);
        }
        viewHolder.titleView.setText(items.get(position).getTitle());
        return convertView;
    }

    private class DoctorViewHolder {
        public FontTextView titleView;
        public ListViewForScrollView listView;
        public MedicalDoctorAdapter2 doctorAdapter;
    }
}
