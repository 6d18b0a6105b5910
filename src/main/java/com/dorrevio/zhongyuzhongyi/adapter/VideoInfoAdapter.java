package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs a list of video cards; items accumulate across addVideos calls until clearVideos empties
 * the list.
 */
public class VideoInfoAdapter extends BaseAdapter {
    private List<VideoInfo> videos = new ArrayList<>();
    private Context context;

    public VideoInfoAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list throws here, and an empty one still triggers a redraw, unlike the other
     * adapters' add methods.
     */
    public void addVideos(List<VideoInfo> videos) {
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and notifies so the view drops the old rows at once.
     */
    public void clearVideos() {
        videos.clear();
        notifyDataSetChanged();
    }

    @Override
    public VideoInfo getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        VideoViewHolder holder;
        if (v == null) {
            // Inflating with a null parent means the XML root's layout params are ignored; the
            // image and root heights are set by hand below instead.
            v = LayoutInflater.from(context).inflate(R.layout.item_video, null);
            holder = new VideoViewHolder();
            holder.imageView = v.findViewById(R.id.imageView);
            // Height is two sevenths of the usable width after a 20dp margin; for a 1080px screen
            // with 60px margin, (1080 - 60) / 7 * 2 = 145 * 2 = 290px, since integer division
            // truncates first.
            int height = (DeviceHelper.getScreenWidth(context) - DeviceHelper.dpToPxIfActive(context, 20.0F)) / 7 * 2;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
            layoutParams.height = height;
            holder.imageView.setLayoutParams(layoutParams);
            holder.authorView = v.findViewById(R.id.name);
            holder.titleView = v.findViewById(R.id.title);
            holder.timeView = v.findViewById(R.id.time);
            holder.rootLayout = v.findViewById(R.id.rl);
            // The same height is applied to the root so the image and its container line up; both
            // casts assume LinearLayout parents in item_video.
            layoutParams = (LinearLayout.LayoutParams) holder.rootLayout.getLayoutParams();
            layoutParams.height = height;
            holder.rootLayout.setLayoutParams(layoutParams);
            v.setTag(holder);
        } else
            holder = (VideoViewHolder) v.getTag();
        holder.titleView.setText(videos.get(position).getTitle());
        holder.authorView.setText(videos.get(position).getAuthor());
        holder.timeView.setText(videos.get(position).getPosttime());

        // An image URL of null throws here; an empty URL skips loading, leaving whatever image a
        // recycled row last showed.
        if (context != null && !videos.get(position).getImageurl().equals(""))
            com.bumptech.glide.Glide.with(context).load(videos.get(position).getImageurl()).placeholder(R.drawable.loading).error(R.drawable.error).dontAnimate().into(holder.imageView);
        return v;
    }

    private class VideoViewHolder {
        private ImageView imageView;
        private TextView authorView;
        private TextView titleView;
        private TextView timeView;
        private RelativeLayout rootLayout;
    }

}
