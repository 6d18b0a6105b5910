/*
 * Fills a three-column grid of square thumbnails for either live items or other video entries,
 * chosen by the type string given at construction. When type is "live", each cell uses the item's
 * title and imageurl and a tap opens LiveInfoFragment. For any other type it uses name and logo,
 * and a tap opens ViewPagerParallax. Images load through Glide with a center crop followed by
 * ShapeTransformation, showing a loading drawable meanwhile and an error drawable on failure.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.fragment.LiveInfoFragment;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.ShapeTransformation;

import java.util.ArrayList;
import java.util.List;

public class VideoGridAdapter extends BaseAdapter {
    private Context                 context;
    /**
     * Compared with equals both while binding and on click, so it must be non-null; only "live" is
     * treated specially.
     */
    private String                  type;
    private List<VideoInfo> items = new ArrayList<VideoInfo>();

    public VideoGridAdapter(Context context,String type) {
        this.context = context;
        this.type = type;
    }

    public void addVideos(List<VideoInfo> list) {
        // Only null is rejected; an empty list appends nothing but still triggers a refresh.
        if (list == null) {
            return;
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public VideoInfo getItem(int position) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        VideoViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grideview2_item, null);
            viewHolder = new VideoViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.title = (TextView) convertView.findViewById(R.id.textView);
            // Three square cells from the screen width minus 30dp: with 30dp at 90 px on a 1080 px
            // screen, (1080 - 90) / 3 = 330 px per side.
            int w = (DeviceHelper.getScreenWidth(context) - DeviceHelper.dpToPxIfActive(context, 30)) / 3;
            // The cast requires the image's layout params to be LinearLayout params, as given by
            // its parent in grideview2_item; any other params throw ClassCastException.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.image.getLayoutParams();
            lp.height = w;
            lp.width = w;
            viewHolder.image.setLayoutParams(lp);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VideoViewHolder) convertView.getTag();
        }


            if(type.equals("live")){
                viewHolder.title.setText(items.get(position).getTitle());
            // An empty imageurl skips the load, and the equals call requires imageurl to be
            // non-null.
            if(context!=null && !items.get(position).getImageurl().equals("")){
                Glide.with(context).load(items.get(position).getImageurl())
                        .transform(new CenterCrop(Zhongyi.getInstance()),new ShapeTransformation(Zhongyi.getInstance(),6))
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.error)
                        .dontAnimate()
                        .into(viewHolder.image);}
        }else{
                viewHolder.title.setText(items.get(position).getName());
                // The same empty-string check applies to logo, which must also be non-null.
                if(context!=null && !items.get(position).getLogo().equals("")){
                    String imageExtra = "logo"+items.get(position).getFid();
                    String url = items.get(position).getLogo();
                    Glide.with(context).load(items.get(position).getLogo())
                            .transform(new CenterCrop(Zhongyi.getInstance()),new ShapeTransformation(Zhongyi.getInstance(),6))
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.error)
                            .dontAnimate()
                            .into(viewHolder.image);}
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context == null) {
                    return;
                }
                if (type.equals("live")) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoInfo", items.get(position));
                    // The type string goes along under info, together with the item under
                    // videoInfo.
                    bundle.putString("info",type);
                    CreateFragmentActivity.start(context, LiveInfoFragment.class, bundle);
                }else{
                    Intent intent = new Intent(context, ViewPagerParallax.class);
                    // Non-live items open the activity directly, with the item under the lowercase
                    // videoinfo key rather than the videoInfo key used for live items.
                    intent.putExtra("videoinfo", items.get(position));
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the cell's title and image views in the row's tag for reuse.
     */
    private class VideoViewHolder {
        private TextView title;
        private ImageView image;
    }
}
