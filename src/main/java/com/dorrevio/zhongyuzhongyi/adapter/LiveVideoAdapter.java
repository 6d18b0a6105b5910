/*
 * Lists VideoInfo entries with their logo and name, and opens a screen for the tapped one. The
 * adapter keeps its own list, which is empty until replaceVideos fills it. The type string given
 * at construction decides the tap action: "live" opens VideoListFragment and "video" opens
 * ClassListFragment. Any other type makes taps do nothing.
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

import com.bumptech.glide.Glide;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.ClassListFragment;
import com.dorrevio.zhongyuzhongyi.fragment.VideoListFragment;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class LiveVideoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned by the adapter, so callers change the rows only through replaceVideos.
     */
    private List<VideoInfo> items = new ArrayList<>();
    private String type;

    public LiveVideoAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public VideoInfo getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Copies the elements of newItems into the adapter's own list, then refreshes. newItems must
     * not be null, since addAll would throw.
     */
    public void replaceVideos(List<VideoInfo> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        LiveVideoHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_homepage_live, null);
            holder = new LiveVideoHolder();
            holder.image = view.findViewById(R.id.imageView);
            holder.title = view.findViewById(R.id.textView);
            view.setTag(holder);
        } else {
            holder = (LiveVideoHolder) view.getTag();
        }

        holder.title.setText(items.get(i).getName());

        // An empty logo clears the image, so a recycled row does not show an earlier item's
        // picture. The logo must not be null.
        if (context != null && !items.get(i).getLogo().equals("")) {
            // Shows the loading drawable while fetching and the error drawable if the load fails;
            // dontAnimate skips the fade-in.
            Glide.with(context).load(items.get(i).getLogo()).placeholder(R.drawable.loading).error(R.drawable.error).dontAnimate().into(holder.image);
        } else if (context != null) {
            Glide.with(context).load((String) null).into(holder.image);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context == null)
                    return;

                // type must not be null, because equals is called on it at tap time.
                if (type.equals("live")) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videolistinfo", items.get(i));
                    CreateFragmentActivity.start(context, VideoListFragment.class, bundle);
                } else if (type.equals("video")) {
                    Bundle bundle = new Bundle();
                    VideoInfo videoInfo = items.get(i);
                    // This changes the VideoInfo object held in the list, so the "video"
                    // class-list type stays set on that item after the tap.
                    videoInfo.setClassListType("video");
                    bundle.putSerializable("videoinfo", videoInfo);
                    CreateFragmentActivity.start(context, ClassListFragment.class, bundle);
                }
            }
        });

        return view;
    }

    private class LiveVideoHolder {
        private ImageView image;
        private TextView title;
    }
}
