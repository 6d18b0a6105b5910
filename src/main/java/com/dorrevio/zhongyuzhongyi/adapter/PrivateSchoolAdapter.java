/*
 * Shows a two-column grid of school cards, each bound from a VideoInfo with a blurred corner
 * image, a title, a city and a short description. Callers append or clear items. A throttled tap
 * wraps the item's title and two links into a FaceResponse.Face and opens ZiXunFragment through
 * CreateFragmentActivity, passing that object and the row position.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.ZiXunFragment;
import com.dorrevio.zhongyuzhongyi.model.FaceResponse;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.util.ClickThrottle;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 民办中医学校详情adapter
 */

public class PrivateSchoolAdapter<T> extends RecyclerView.Adapter<PrivateSchoolAdapter.PrivateSchoolViewHolder> {

    /**
     * Every element must be a VideoInfo, which is cast unchecked on bind.
     */
    private List<T> data = new ArrayList<>();
    private Context context;
    private int itemWidth;

    public PrivateSchoolAdapter(Context context) {
        this.context = context;
        itemWidth = (DeviceHelper.getScreenWidth(context) - DeviceHelper.dpToPxIfActive(this.context, 15) * 2 - DeviceHelper.dpToPxIfActive(this.context, 10)) / 2;
    }

    /**
     * 增加数据
     * @param items
     * @return
     */
    public int addItems(List<T> items) {
        // Null or empty input returns 0 with no redraw; otherwise the items are appended, the list
        // is redrawn and the new total is returned.
        if (items == null) {
            return 0;
        } else if (items.size() == 0) {
            return 0;
        } else {
            data.addAll(items);
            notifyDataSetChanged();
            return data.size();
        }
    }

    /**
     * 清空数据
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull PrivateSchoolViewHolder holder, int i) {
        // No binding happens without a context.
        if(context == null){
            return;
        }
        final VideoInfo videoInfo = (VideoInfo) data.get(i);
        String url = videoInfo.getTicon();
        // The image comes from the ticon field, using corner radius 7 and the same flag values as
        // the other card adapters.
        ImageUtils.loadCornerBlurredImage(
                context,
                videoInfo.getTicon(),
                holder.image,
                7,
                false,
                false,
                true,
                true
        );
        holder.name.setText(videoInfo.getTitle());
        // The city and description come from the scity and genshi fields.
        holder.area.setText(videoInfo.getScity());
        holder.describe.setText(videoInfo.getGenshi());
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进行双击限制
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                // Only title, url and surl are copied, and ZiXunFragment receives them under
                // "webdata".
                FaceResponse.Face face = new FaceResponse.Face();
                face.setTitle(videoInfo.getTitle());
                face.setUrl(videoInfo.getUrl());
                face.setSurl(videoInfo.getSurl());
                Bundle bundle = new Bundle();
                bundle.putSerializable("webdata", face);
                // The position is the one captured when this row was bound.
                bundle.putInt("position",i);
                CreateFragmentActivity.start(context, ZiXunFragment.class, bundle);
            }
        });
    }

    @NonNull
    @Override
    public PrivateSchoolViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_private_school, null);
        PrivateSchoolViewHolder privateSchoolViewHolder = new PrivateSchoolViewHolder(view);
        // Recomputes the half-width column: with a 1080px screen and conversions of 45 and 30 px,
        // (1080 - 90 - 30) / 2 = 480.
        int itemWidth = (DeviceHelper.getScreenWidth(context) - DeviceHelper.dpToPxIfActive(context, 15) * 2 - DeviceHelper.dpToPxIfActive(context, 10)) / 2;
        ViewGroup.LayoutParams layoutParams = privateSchoolViewHolder.image.getLayoutParams();
        layoutParams.width = itemWidth;
        // The height follows a 167:120 ratio: 480 * 120 / 167 = 344 after integer division.
        layoutParams.height = itemWidth*120/167;
        privateSchoolViewHolder.image.setLayoutParams(layoutParams);
        return privateSchoolViewHolder;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    static class PrivateSchoolViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView image;
        private FontTextView name;
        private FontTextView area;
        private FontTextView describe;

        public PrivateSchoolViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            area = itemView.findViewById(R.id.area);
            describe = itemView.findViewById(R.id.describe);
        }
    }
}
