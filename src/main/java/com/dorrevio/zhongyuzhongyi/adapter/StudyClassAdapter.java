/*
 * Shows a small menu of VideoInfo entries, each with a local drawable and a name, and highlights
 * the entry at position 1. A tap is routed by the entry's name string to one of four screens. A
 * name outside those four does nothing. One route checks a stored login flag first.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.ClassCustomFragment;
import com.dorrevio.zhongyuzhongyi.fragment.HomePageVideoFragment;
import com.dorrevio.zhongyuzhongyi.fragment.LoginPinFragment;
import com.dorrevio.zhongyuzhongyi.fragment.MoreItemFragment;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;

import java.util.List;

public class StudyClassAdapter extends BaseAdapter {

    private Context context;
    private List<VideoInfo> items;

    public StudyClassAdapter(Context context, List<VideoInfo> items) {
        this.context = context;
        this.items = items;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        StudyClassHolder holder;
        if (view == null) {
            holder = new StudyClassHolder();

            view = LayoutInflater.from(context).inflate(R.layout.item_study_class, null);
            holder.image = view.findViewById(R.id.imageView);
            holder.hotBadge = view.findViewById(R.id.img_hot);
            holder.label = view.findViewById(R.id.tv);
            view.setTag(holder);

        }else{
            holder = (StudyClassHolder) view.getTag();
        }

        // getLacalUrl supplies a drawable resource id, so images here are always local resources.
        holder.image.setImageResource(items.get(i).getLacalUrl());
        holder.label.setText(items.get(i).getName());
        TextPaint paint = holder.label.getPaint();
        // Only position 1 gets bold text and the hot badge. Both branches set the state because
        // views are recycled: without the else, a reused row would keep the bold text and badge.
        if (i == 1) {
            paint.setFakeBoldText(true);
            holder.hotBadge.setVisibility(View.VISIBLE);
        } else {
            paint.setFakeBoldText(false);
            holder.hotBadge.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context == null)
                    return;

                Bundle bundle = new Bundle();
                // Switching on a String throws if getName() returns null. The case labels must
                // match the names exactly.
                switch (items.get(i).getName()){
                    case "中医学院" :
                        // HomePageVideoFragment gets type 2 for this entry and type 1 for the next
                        // one.
                        bundle.putInt("type",2);
                        CreateFragmentActivity.start(context, HomePageVideoFragment.class,bundle);
                        break;
                    case "课程超市":
                        bundle.putInt("type",1);
                        CreateFragmentActivity.start(context, HomePageVideoFragment.class,bundle);
                        break;
                    case "课程定制":
                        // Only a stored "login_id" equal to "1" opens ClassCustomFragment; any
                        // other value opens the login screen. getStringValue must not return null
                        // here, since equals is called on its result.
                        if(!AppManager.getInstance().getPreferences().getStringValue("login_id").equals("1"))
                            CreateFragmentActivity.start(context, LoginPinFragment.class,null);
                        else
                            CreateFragmentActivity.start(context, ClassCustomFragment.class,null);
                        break;
                    case "扁鹊名师":
                        // MoreItemFragment receives both an int "type" of 2 and a String "tag" of
                        // "video".
                        bundle.putInt("type",2);
                        bundle.putString("tag","video");
                        CreateFragmentActivity.start(context, MoreItemFragment.class,bundle);
                        break;
                }

            }
        });

        return view;
    }

    private class StudyClassHolder {
        private TextView label;
        private ImageView image;
        private ImageView hotBadge;
    }
}
