/*
 * Binds a list of face items to rows with a picture and details, and opens ZiXunActivity for the
 * tapped item. addItems appends and redraws, while clear empties the list without notifying, so
 * the emptied state appears at the next notify, such as the one addItems makes. Each tap passes
 * the item itself as a Serializable under 'webdata' together with its row position under
 * 'position'.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunActivity;
import com.dorrevio.zhongyuzhongyi.model.FaceResponse;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FaceAdapter extends BaseAdapter {
    private Context context;
    private List<FaceResponse.Face> items = new ArrayList<>();

    public FaceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends to the current rows and redraws; it never replaces existing rows.
     */
    public void addItems(List<FaceResponse.Face> items){
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear(){
        items.clear();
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
        FaceViewHolder viewHolder;
        View rowView = convertView;
        if(rowView == null){
            viewHolder = new FaceViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.item_face_new,null);
            viewHolder.picView = (ImageView) rowView.findViewById(R.id.pic);
            viewHolder.countView = (TextView) rowView.findViewById(R.id.count);
            viewHolder.dateView = (TextView) rowView.findViewById(R.id.date);
            viewHolder.addressView = (TextView) rowView.findViewById(R.id.address);
            viewHolder.mobileView = (TextView) rowView.findViewById(R.id.mobile);
            // The picture is sized only when a row is inflated, and recycled rows keep that size.
            DeviceHelper.setAspectRatioFullWidth(context, viewHolder.picView, 6, 15);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (FaceViewHolder) rowView.getTag();
        }
        // Glide shows the loading drawable while fetching and the error drawable if the load
        // fails; dontAnimate shows the result without a transition.
        com.bumptech.glide.Glide.with(context).load(items.get(position).getPicurl()).placeholder(R.drawable.loading).error(R.drawable.error).dontAnimate().into(viewHolder.picView);
        // The count gets the suffix 人, so a count of 12 is shown as '12人'.
        viewHolder.countView.setText(items.get(position).getScount()+"人");
        viewHolder.dateView.setText(items.get(position).getSdate());
        viewHolder.addressView.setText(items.get(position).getSadss());
        viewHolder.mobileView.setText(items.get(position).getMobnum());

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ZiXunActivity.class);
                // The cast requires Face to implement Serializable, otherwise the tap throws
                // ClassCastException.
                intent.putExtra("webdata",  (Serializable) items.get(position));
                intent.putExtra("position",  position);
                context.startActivity(intent);
            }
        });
        return rowView;
    }
    private class FaceViewHolder {
        private ImageView picView;
        private TextView countView;
        private TextView dateView;
        private TextView addressView;
        private TextView mobileView;
    }
}
