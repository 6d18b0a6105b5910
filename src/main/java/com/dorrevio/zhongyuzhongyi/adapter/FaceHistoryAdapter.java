/*
 * Lists playback history entries, each row showing a title, a date and a cover image, and opens
 * the entry again when tapped. Rows are appended through addHistories. A tap builds a VideoInfo
 * from the row's name, aid and fid and sends it to the video screen when mediaType is "video", or
 * to the audio fragment otherwise; the video path is also flagged as coming from history.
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
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.fragment.AudioMainFragment;
import com.dorrevio.zhongyuzhongyi.model.HistoryReponse;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class FaceHistoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * equals is called on it at each tap, so it must not be null.
     */
    private String mediaType = "";
    private List<HistoryReponse.MyHistory> histories = new ArrayList<>();

    public FaceHistoryAdapter(Context context, String mediaType) {
        this.context = context;
        this.mediaType = mediaType;
    }

    public void addHistories(List<HistoryReponse.MyHistory> list) {
        histories.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged; the list view sees the change on the next addHistories
     * call, which does.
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
        FaceHistoryViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_face, null);
            holder = new FaceHistoryViewHolder();
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.topLayout = (LinearLayout) view.findViewById(R.id.ll_top);
            holder.cover = (ImageView) view.findViewById(R.id.imageView);
            view.setTag(holder);
        } else {
            holder = (FaceHistoryViewHolder) view.getTag();
        }

        // Only the first row hides the top block, and every other row sets it visible again. This
        // matters because recycled views keep the state of the row they last showed.
        if (position == 0) {
            holder.topLayout.setVisibility(View.GONE);
        } else {
            holder.topLayout.setVisibility(View.VISIBLE);
        }

        if (context != null) {
            // The row shows getTitle, while the tap below passes getName into VideoInfo.
            holder.name.setText(histories.get(position).getTitle());
            holder.date.setText(histories.get(position).getBdate());
            ImageUtils.loadCornerBlurredImage(context, histories.get(position).getImgurl(), holder.cover, 7, false, false, false, false);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VideoInfo is built at tap time from histories, so it reflects the list as it
                // is then, not as it was when the row was bound.
                VideoInfo info = new VideoInfo();
                info.setName(histories.get(position).getName());
                info.setAid(histories.get(position).getAid());
                info.setFid(histories.get(position).getFid());
                if (mediaType.equals("video")) {
                    Intent intent = new Intent(context, ViewPagerParallax.class);
                    intent.putExtra("videoinfo", info);
                    intent.putExtra("from_history", true);
                    context.startActivity(intent);
                } else {
                    // Audio entries set show to false and travel in a Bundle to AudioMainFragment;
                    // video entries go as an Intent extra together with from_history.
                    info.setShow(false);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoinfo", info);
                    CreateFragmentActivity.start(context, AudioMainFragment.class, bundle);
                }
            }
        });

        return view;
    }

    public class FaceHistoryViewHolder {
        private TextView name;
        private TextView extraText;
        private TextView date;
        private LinearLayout topLayout;
        private ImageView cover;
    }

}
