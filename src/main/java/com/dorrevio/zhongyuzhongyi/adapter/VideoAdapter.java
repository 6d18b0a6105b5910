/*
 * Shows a list of VideoInfo rows, each sized from the screen width, with a cover image, labels
 * derived from its fields and a tap that opens ViewPagerParallax for that video. addVideos appends
 * data and notifies the list, and getView inflates or reuses a row through a view holder before
 * binding the labels for that position. The category passed to the detail screen is the fixed
 * "live" value held in a field.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {

    private List<VideoInfo> videos = new ArrayList<>();
    private Context context;
    /**
     * Never reassigned here, so every tap passes "live" under the "info" extra.
     */
    private String category = "live";

    public VideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null or empty input returns before notifying, so an empty page leaves the list as it was.
     */
    public void addVideos(List<VideoInfo> data) {
        if (data == null) {
            return;
        }
        if (data.size() == 0) {
            return;
        }
        videos.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the list; the change shows up on the next addVideos with data.
     */
    public void clear() {
        videos.clear();
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int i) {
        return videos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent) {
        final VideoViewHolder holder;

        if (convertView == null) {
            holder = new VideoViewHolder();

            View view = LayoutInflater.from(context).inflate(
                    R.layout.live_item, null);

            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rl);
            // item height: 5/11 of the usable width plus padding
            int height = DeviceHelper.getScreenWidth(context) - DeviceHelper.dpToPxIfActive(context,20);
            height = height/11*5 + DeviceHelper.dpToPxIfActive(context, 20);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,height);
            view.setLayoutParams(params);

            holder.author = (TextView) view.findViewById(R.id.author);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.play = (TextView) view.findViewById(R.id.play);
            holder.down = (TextView) view.findViewById(R.id.down);
            holder.cover = (ImageView) view.findViewById(R.id.imageView);
            DeviceHelper.setScaledSize(context, holder.cover, 1, 1, 3);
            holder.extraImage = (ImageView) view.findViewById(R.id.img1);
            view.setTag(holder);
            convertView = view;
        } else
            holder = (VideoViewHolder) convertView.getTag();

        // An empty allowpost blanks the play label; "15" selects the first text and any other
        // value the second.
        if (TextUtils.isEmpty(videos.get(position).getAllowpost())){
            holder.play.setText("");
        }else{
            if (videos.get(position).getAllowpost().equals("15")) {
                holder.play.setText("关门弟子免费");
            }else{
                holder.play.setText("入门弟子免费");
            }
        }
        holder.play.setTextColor(context.getResources().getColor(R.color.title));

        if(context !=null) {
           // A null, empty or "0" list_html marks the video free and also blanks the play label
           // set just above. Otherwise an empty domain_dir shows the value in beans, and a
           // non-empty one formats it with the yuans string.
           if (videos.get(position).getList_html() == null){
               holder.down.setText(R.string.freeofcharge);
               holder.play.setText("");
           }else if (videos.get(position).getList_html().equals("")) {
                holder.down.setText(R.string.freeofcharge);
               holder.play.setText("");
            } else if ("0".equals(videos.get(position).getList_html())) {
                holder.down.setText(R.string.freeofcharge);
               holder.play.setText("");
            } else if (videos.get(position).getDomain_dir().equals("")) {
                holder.down.setText(videos.get(position).getList_html() + "\t\t" + context.getString(R.string.bean));
            } else {
                holder.down.setText(String.format(context.getString(R.string.yuans), videos.get(position).getList_html()));
            }

            // The color is chosen by comparing the shown text with the freeofcharge string, so it
            // always follows the branch taken above.
            if(holder.down.getText().equals(context.getString(R.string.freeofcharge))){
                holder.down.setTextColor(context.getResources().getColor(R.color.title));
            }else{
                holder.down.setTextColor(context.getResources().getColor(R.color.black));
            }
            if (context != null) {
                Glide.with(context)
                    .load(videos.get(position).getLogo())
                    .placeholder(R.drawable.loading).dontAnimate()
                    .error(R.drawable.videoerror)
                    .into(holder.cover);
            }

            // When metakeywords is empty the author line is hidden rather than left with old text
            // from a recycled row.
            if (!videos.get(position).getMetakeywords().equals("")) {
                holder.author.setVisibility(View.VISIBLE);
            holder.author.setText(videos.get(position).getMetakeywords());
            }else{
                holder.author.setVisibility(View.GONE);
            }

         // An empty description leaves the date text as the recycled row last had it.
         if (!videos.get(position).getDescrip().equals("")) {
            holder.date.setText(videos.get(position).getDescrip());
         }
            holder.title.setText(videos.get(position).getName());
        }

        // The listener captures the final position, so each tap opens the video bound to this row
        // at bind time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Intent intent = new Intent(context, ViewPagerParallax.class);
                    intent.putExtra("videoinfo", (Serializable) videos.get(position));
                    intent.putExtra("info", category);
                    context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * The layout, extraImage and itemLayout entries are cached but never bound in getView.
     */
    private class VideoViewHolder {
        private ImageView extraImage;
        private LinearLayout layout;
        private ImageView cover;
        private TextView author;
        private TextView title;
        private TextView date;
        private TextView play;
        private TextView down;
        private RelativeLayout itemLayout;
    }
}
