/*
 * Lists AcupointsInfo titles as text rows and opens MedicalDoctorDetailFragment for the tapped
 * entry through CreateFragmentActivity. Rows are appended with addItems and removed with clear,
 * and both redraw the list. A tap passes the whole item as a Serializable under the key
 * 'AcupointsInfo'.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.MedicalDoctorDetailFragment;
import com.dorrevio.zhongyuzhongyi.model.AcupointsInfo;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MedicalDoctorAdapter2 extends BaseAdapter {

    private Context context;
    private List<AcupointsInfo> items = new ArrayList<AcupointsInfo>();

    public MedicalDoctorAdapter2(Context context) {
        this.context = context;
    }

    /**
     * Null or empty input returns before notifying, so the list is not redrawn when nothing
     * changed.
     */
    public void addItems(List<AcupointsInfo> items) {
        if(items == null) return;
        if(items.size() == 0) return;
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear(){
        this.items.clear();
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
        MedicalDoctorViewHolder viewHolder;
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);// 利用LayoutInflater获得View
            rowView = inflater.inflate(R.layout.item_item_medical_doctor, null);
            viewHolder = new MedicalDoctorViewHolder();
            viewHolder.contentView =  (FontTextView)rowView.findViewById(R.id.content);
            viewHolder.iconView = (ImageView)rowView.findViewById(R.id.icon);
            viewHolder.moreView = (ImageView)rowView.findViewById(R.id.more);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (MedicalDoctorViewHolder) rowView.getTag();
        }

        // Only the title is bound for each row.
        viewHolder.contentView.setText(items.get(position).getTitle());

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a context no screen can be started, so the tap is ignored.
                if (context == null) return;
                Bundle bundle = new Bundle();
                // The cast requires AcupointsInfo to implement Serializable; the detail screen
                // reads the item back under this key.
                bundle.putSerializable("AcupointsInfo", (Serializable) items.get(position));
                CreateFragmentActivity.start(context, MedicalDoctorDetailFragment.class, bundle);
            }
        });
        return rowView;
    }

    private class MedicalDoctorViewHolder {
        public FontTextView contentView;
        public ImageView iconView;
        public ImageView moreView;
    }
}
