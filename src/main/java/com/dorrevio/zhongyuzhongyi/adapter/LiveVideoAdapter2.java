package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.LiveMainActivity;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.fragment.AudioMainFragment;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.util.ClickThrottle;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.LoadingView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists live or course videos; a click opens an audio screen, the live screen or a parallax pager
 * depending on the item and mode.
 */
public class LiveVideoAdapter2 extends BaseAdapter {
    private List<VideoInfo> videos = new ArrayList<>();
    private List<String> tags = new ArrayList<>();

    private Context context;
    private LoadingView loadingView;
    private ItemActionListener listener;
    private String mode;
    private String type = "live";
    private  static final String PLAY_VIDEO="PLAYVIDEO";
    private static final String DOWN_VIDEO="DOWNVIDEO";
    private static final String HISTORY_KEY="history";
    public LiveVideoAdapter2(Context context, String mode) {
        this.context = context;
        this.mode = mode;
    }

    public LiveVideoAdapter2(Context context, String mode, String type) {
        this.context = context;
        this.mode = mode;
        this.type = type;
    }

    public void addVideos(List<VideoInfo> videos) {
        if (videos == null) return;
        if (videos.size() == 0) return;
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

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
        LiveViewHolder holder;
        if (v == null) {
            holder = new LiveViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.live_item, null);
            holder.itemLayout = v.findViewById(R.id.rl);
            // Row image area is five elevenths of the width after a 20dp margin; with 1020px
            // usable that is 1020 / 11 * 5 = 92 * 5 = 460px, and the row adds another 20dp on top.
            int lheight = (DeviceHelper.getScreenWidth(context) - DeviceHelper.dpToPxIfActive(context, 20.0F)) / 11 * 5;
            // AbsListView params are needed because the row is inflated without a parent and then
            // placed in a list.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lheight + DeviceHelper.dpToPxIfActive(context, 20.0F));
            v.setLayoutParams(params);

            holder.authorView = v.findViewById(R.id.author);
            holder.titleView = v.findViewById(R.id.title);
            holder.dateView = v.findViewById(R.id.date);
            holder.playView = v.findViewById(R.id.play);
            holder.classIconView=v.findViewById(R.id.item_audio_class_icon);
            holder.downView = v.findViewById(R.id.down);
            holder.posterView = v.findViewById(R.id.imageView);
            DeviceHelper.setScaledSize(context, holder.posterView, 1, 1, 3);
            holder.secondImageView = v.findViewById(R.id.img1);
            v.setTag(holder);
        } else
            holder = (LiveViewHolder) v.getTag();

        // Allowpost "15" maps to one free-access label; any other non-empty value gets the other
        // label.
        if (TextUtils.isEmpty(videos.get(position).getAllowpost()))
            holder.playView.setText("");
        else
        if (videos.get(position).getAllowpost().equals("15"))
            holder.playView.setText("关门弟子免费");
        else holder.playView.setText("入门弟子免费");
        holder.playView.setTextColor(context.getResources().getColor(R.color.title));

        if (context != null) {

            // A null, empty or "0" price means free, and the access label is cleared in that case,
            // overriding the text set above.
            if (videos.get(position).getList_html() == null) {
                holder.downView.setText(R.string.freeofcharge);
                holder.playView.setText("");
            } else if (videos.get(position).getList_html().equals("")) {
                holder.downView.setText(R.string.freeofcharge);
                holder.playView.setText("");
            } else if ("0".equals(videos.get(position).getList_html())) {
                holder.downView.setText(R.string.freeofcharge);
                holder.playView.setText("");
            } else if (videos.get(position).getDomain_dir().equals(""))
                holder.downView.setText(videos.get(position).getList_html() + "\t\t" + context.getString(R.string.bean));
            else
                holder.downView.setText(String.format(context.getString(R.string.yuans), videos.get(position).getList_html()));
            // Compares the shown text with the free label to choose the colour, so it depends on
            // both resources holding matching strings.
            if (holder.downView.getText().equals(context.getString(R.string.freeofcharge)))
                holder.downView.setTextColor(context.getResources().getColor(R.color.title));
            else
                holder.downView.setTextColor(context.getResources().getColor(R.color.black));
            if (context != null)
                com.bumptech.glide.Glide.with(context).load(videos.get(position).getLogo()).placeholder(R.drawable.loading).dontAnimate().error(R.drawable.videoerror).into(holder.posterView);
            // Null metakeywords, descrip or jumpurl throw here, as only empty strings are handled.
            if (!videos.get(position).getMetakeywords().equals("")) {
                holder.authorView.setVisibility(View.VISIBLE);
                holder.authorView.setText(videos.get(position).getMetakeywords());
            } else
                holder.authorView.setVisibility(View.GONE);
            // An empty description clears the text of the row.
            if (!videos.get(position).getDescrip().equals(""))
                holder.dateView.setText(videos.get(position).getDescrip());
            else
                holder.dateView.setText("");
            holder.titleView.setText(videos.get(position).getName());
        }

        // A new listener is attached on every bind; it captures position so the click opens the
        // item currently shown in this row.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops clicks arriving too close together, avoiding opening the same screen
                // twice.
                if (ClickThrottle.isFastClick()) return;
                // Jumpurl "1" takes priority over mode and always opens the audio fragment.
                if(videos.get(position).getJumpurl().equals("1")){
                    Bundle arguments = new Bundle();
                    arguments.putSerializable("videoinfo", (Serializable) videos.get(position));
                    CreateFragmentActivity.start(context, AudioMainFragment.class, arguments);
                }
                else
                if (mode.equals("live")) {
                    Intent intent = new Intent(context, LiveMainActivity.class);
                    intent.putExtra("videoinfo", (Serializable) videos.get(position));
                    intent.putExtra("info", type);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ViewPagerParallax.class);
                    intent.putExtra("videoinfo", (Serializable) videos.get(position));
                    intent.putExtra("info", type);
                    context.startActivity(intent);
                }
            }
        });

        return v;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    private class LiveViewHolder {
        private RelativeLayout itemLayout;

        private ImageView posterView;
        private ImageView secondImageView;
        private ImageView classIconView;

        private TextView authorView;
        private TextView titleView;
        private TextView dateView;
        private TextView playView;
        private TextView downView;

        private LinearLayout contentLayout;
    }

    public interface ItemActionListener {
        void onItemAction(int action, String extra0, String extra1);
    }
}
