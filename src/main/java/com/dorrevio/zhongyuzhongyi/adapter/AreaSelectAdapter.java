/*
 * Backs a three-level drill-down picker for province, city and area, where the constructor used
 * decides the level: a list of provinces, one province's cities, or one city's areas. Each tap
 * writes the chosen name into the slot of selectedAreas that matches the level (0, 1 or 2). At the
 * first two levels the tap opens AreaSelectFragment again through CreateFragmentActivity with the
 * picked item and the array, then finishes the current activity. At the last level it broadcasts
 * the filled array and finishes. The context must be an Activity, since every tap casts it to one.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.AreaSelectFragment;
import com.dorrevio.zhongyuzhongyi.model.Province;

import java.io.Serializable;
import java.util.List;

public class AreaSelectAdapter extends BaseAdapter {

    private Context context;
    private Province province;
    private Province.City city;
    private List<Province> provinces;
    /**
     * Starts as three empty slots for the province-list level; the other two constructors replace
     * it with the caller's array, which this adapter then writes into.
     */
    private String[] selectedAreas = new String[3];

    public AreaSelectAdapter(Context context, List<Province> provinces) {
        this.context = context;
        this.provinces = provinces;
    }

    public AreaSelectAdapter(Context context, Province province, String[] selectedAreas) {
        this.context = context;
        this.province = province;
        this.selectedAreas = selectedAreas;
    }

    public AreaSelectAdapter(Context context, Province.City city, String[] selectedAreas) {
        this.context = context;
        this.city = city;
        this.selectedAreas = selectedAreas;
    }

    @Override
    public int getCount() {
        // Each constructor sets exactly one of provinces, province and city, and they are checked
        // in the same order here, in getItem, in getView and in the click handler; with none set
        // the list is empty.
        if (provinces != null) {
            return provinces.size();
        }
        if (province != null) {
            return province.getCity().size();
        }
        if (city != null) {
            return city.getArea().size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (provinces != null) {
            return provinces.get(position);
        }
        if (province != null) {
            return province.getCity().get(position);
        }
        if (city != null) {
            return city.getArea().get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AreaSelectViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new AreaSelectViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.string_item, null);
            holder.label = (TextView) view.findViewById(R.id.textView);
            view.setTag(holder);
        } else {
            holder = (AreaSelectViewHolder) view.getTag();
        }
        if (provinces != null) {
            holder.label.setText(provinces.get(position).getName());
        }
        if (province != null) {
            // These casts require getCity() to hold Province.City entries and getArea() to hold
            // strings; anything else fails with ClassCastException when the row is bound.
            holder.label.setText(((Province.City) province.getCity().get(position)).getName());
        }
        if (city != null) {
            holder.label.setText((CharSequence) city.getArea().get(position));
        }

        // position is final so the listener can read the same row's item when it is tapped.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (provinces != null) {
                    Bundle args = new Bundle();
                    args.putSerializable("DATA", (Serializable) provinces.get(position));
                    // TAG2 here and TAG3 below mark which level was picked. They are sent
                    // alongside the picked item under DATA and the partly filled array under
                    // AREADATA.
                    args.putString("TAG", "TAG2");
                    selectedAreas[0] = provinces.get(position).getName();
                    args.putStringArray("AREADATA", selectedAreas);
                    CreateFragmentActivity.start(context, AreaSelectFragment.class, args);
                    ((Activity) context).finish();
                }
                if (province != null) {
                    Bundle args = new Bundle();
                    args.putSerializable("DATA", (Serializable) province.getCity().get(position));
                    args.putString("TAG", "TAG3");
                    selectedAreas[1] = ((Province.City) province.getCity().get(position)).getName();
                    args.putStringArray("AREADATA", selectedAreas);
                    CreateFragmentActivity.start(context, AreaSelectFragment.class, args);
                    ((Activity) context).finish();
                }
                if (city != null) {
                    // The final level returns its result by broadcast with action
                    // AreaSelectFragment. A receiver registered for that action gets the array
                    // under DATA, e.g. {province, city, area} when earlier levels filled slots 0
                    // and 1.
                    Intent intent = new Intent();
                    intent.setAction("AreaSelectFragment");
                    selectedAreas[2] = (String) city.getArea().get(position);
                    intent.putExtra("DATA", selectedAreas);
                    context.sendBroadcast(intent);
                    ((Activity) context).finish();
                }
            }
        });

        return view;
    }

    private class AreaSelectViewHolder {
        private TextView label;
    }

}
