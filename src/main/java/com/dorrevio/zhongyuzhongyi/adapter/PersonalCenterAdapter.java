/*
 * Shows a menu of PersonalCenterModel rows, each an icon and a label. setItems replaces the whole
 * list and refreshes the view. getView binds each row's icon resource and text, and tints the
 * label when it matches one of five string resources.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.model.PersonalCenterModel;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterAdapter extends BaseAdapter {

    private Context context;
    private List<PersonalCenterModel> items = new ArrayList<>();

    public PersonalCenterAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null or empty list is ignored and the current rows stay. Otherwise the elements are copied
     * into the adapter's own list, so later changes to the caller's list do not reach it.
     */
    public void setItems(List<PersonalCenterModel> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public PersonalCenterModel getItem(int position) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_personal_center, null);
            // In this layout the icon has the id image.
            holder.icon = (ImageView) convertView.findViewById(R.id.image);
            holder.text = (FontTextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Matching is by the displayed text against localized string resources, so only rows whose
        // text equals one of these five strings get the colorTextG5 tint.
        if (context.getString(R.string.change_password).equals(items.get(position).getText())
                || context.getString(R.string.my_gwsc).equals(items.get(position).getText())
                || context.getString(R.string.my_zlbj).equals(items.get(position).getText())
                || context.getString(R.string.my_ddgl).equals(items.get(position).getText())
                || context.getString(R.string.my_rwzx).equals(items.get(position).getText()) ) {
            holder.text.setTextColor(context.getResources().getColor(R.color.colorTextG5));
        }
        holder.icon.setImageResource(items.get(position).getIcon());
        holder.text.setText(items.get(position).getText());


        return convertView;
    }

    private class ViewHolder {
        private ImageView icon;
        private FontTextView text;
    }
}
