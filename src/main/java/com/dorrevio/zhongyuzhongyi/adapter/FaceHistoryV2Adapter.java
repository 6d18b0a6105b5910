/*
 * Lists playback history with section headers. The first row is headed as the last played entry,
 * the second row opens the earlier group, and later rows carry no header. Rows come from
 * addHistories and show a title, a date and a cover image. A tap builds a VideoInfo from the row's
 * name, aid and fid and routes it by mediaType and fid: video entries with fid "771" open the live
 * screen, other video entries open the video screen, and non-video entries open the audio
 * fragment.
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

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.LiveMainActivity;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.fragment.AudioMainFragment;
import com.dorrevio.zhongyuzhongyi.model.HistoryReponse;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class FaceHistoryV2Adapter extends BaseAdapter {

    private Context context;
    /**
     * equals is called on it at each tap, so a null value would fail there.
     */
    private String mediaType = "";
    private List<HistoryReponse.MyHistory> histories = new ArrayList<>();

    public FaceHistoryV2Adapter(Context context, String mediaType) {
        this.context = context;
        this.mediaType = mediaType;
    }

    public void addHistories(List<HistoryReponse.MyHistory> list) {
        histories.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Unlike addHistories, this does not notify the list view; a following addHistories call does.
     */
    public void clearHistories() {
        histories.clear();
    }

    @Override
    public HistoryReponse.MyHistory getItem(int i) {
        return histories.get(i);
    }

    @Override
    public int getCount() {
        return histories.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FaceHistoryV2ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_face_v2, null);
            holder = new FaceHistoryV2ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.tipText = (TextView) view.findViewById(R.id.tv_play_tip);
            holder.divider = view.findViewById(R.id.divider_item_face_v2);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.topLayout = (LinearLayout) view.findViewById(R.id.ll_top);
            holder.cover = (ImageView) view.findViewById(R.id.imageView);
            view.setTag(holder);
        } else {
            holder = (FaceHistoryV2ViewHolder) view.getTag();
        }

        // Headers are set explicitly for positions 0 and 1 and hidden otherwise, because recycled
        // rows carry over the visibility of whatever row they last showed.
        if (position == 0) {
            holder.topLayout.setVisibility(View.VISIBLE);
            holder.tipText.setText("上次播放");
            holder.divider.setVisibility(View.GONE);
        } else if (position == 1) {
            holder.topLayout.setVisibility(View.VISIBLE);
            holder.tipText.setText("更早播放");
        } else {
            holder.topLayout.setVisibility(View.GONE);
        }

        if (context != null) {
            holder.name.setText(histories.get(position).getTitle());
            holder.date.setText(histories.get(position).getBdate());
            ImageUtils.loadCornerBlurredImage(context, histories.get(position).getImgurl(), holder.cover, 6, false, false, false, false);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoInfo info = new VideoInfo();
                info.setName(histories.get(position).getName());
                info.setAid(histories.get(position).getAid());
                // fid is kept in a local for the live check. In video mode it must not be null,
                // since equals is called on it.
                String fid = histories.get(position).getFid();
                info.setFid(fid);
                if (mediaType.equals("video")) {
                    // The live screen gets the extra info set to "live", in addition to the fields
                    // the normal video screen receives, including from_history.
                    if (fid.equals("771")) {
                        Intent intent = new Intent(context, LiveMainActivity.class);
                        intent.putExtra("videoinfo", info);
                        intent.putExtra("info", "live");
                        intent.putExtra("from_history", true);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ViewPagerParallax.class);
                        intent.putExtra("videoinfo", info);
                        intent.putExtra("from_history", true);
                        context.startActivity(intent);
                    }
                } else {
                    // For audio, show is set to false before the info is handed to
                    // AudioMainFragment through CreateFragmentActivity.
                    info.setShow(false);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoinfo", info);
                    CreateFragmentActivity.start(context, AudioMainFragment.class, bundle);
                }
            }
        });

        return view;
    }

    public class FaceHistoryV2ViewHolder {
        private TextView name;
        private TextView extraText;
        private TextView tipText;
        private TextView date;
        private View divider;
        private LinearLayout topLayout;
        private ImageView cover;
    }

}
