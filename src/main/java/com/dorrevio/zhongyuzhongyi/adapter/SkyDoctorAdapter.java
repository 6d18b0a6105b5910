/*
 * Shows shop entries as cards in a RecyclerView. Each card has a rounded, center-cropped logo, a
 * shortened title, a price, a joined count, a shop count and up to three labels, and tapping a
 * card opens a detail screen. onCreateViewHolder sizes the logo as a square so that three cards
 * fit across the screen. onBindViewHolder casts every item to VideoInfo, so each added item must
 * be a VideoInfo whatever the type parameter says.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.SkyInfoFragment;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.util.ClickThrottle;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.ShapeTransformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SkyDoctorAdapter<T> extends RecyclerView.Adapter<SkyDoctorAdapter.DoctorViewHolder> {
    private List<T> items = new ArrayList<>();
    private Context context;

    public SkyDoctorAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the total item count after the append, or 0 when nothing is given, in which case no
     * refresh happens.
     */
    public int addItems(List<T> result) {
        if (result == null || result.size() == 0) {
            return 0;
        }
        items.addAll(result);
        notifyDataSetChanged();
        return items.size();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull DoctorViewHolder doctorViewHolder, int position) {
        // Binding stops and leaves the card unfilled when the context is null.
        if (context == null) return;
        final VideoInfo videoInfo = (VideoInfo) (items.get(position));
        // Glide loads the logo, crops it to the center and then applies ShapeTransformation with
        // 9. It shows the loading drawable while loading and the error drawable on failure, with
        // no fade animation.
        com.bumptech.glide.Glide.with(context)
                .load(videoInfo.getShoplogo())
                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(Zhongyi.getInstance()), new ShapeTransformation(Zhongyi.getInstance(), 9))
                .placeholder(R.drawable.loading)
                .error(R.drawable.error)
                .dontAnimate()
                .into(doctorViewHolder.image);
        // Titles longer than 8 characters show only their first 8: a 10-character title loses its
        // last 2.
        if (videoInfo.getTitle().length() > 8) {
            doctorViewHolder.title.setText(videoInfo.getTitle().substring(0, 8));
        } else doctorViewHolder.title.setText(videoInfo.getTitle());
        doctorViewHolder.price.setText(String.format(context.getString(R.string.wan), videoInfo.getShopa()));
        Random random = new Random();
        // nextInt(9999) gives 0 to 9998; modulo 5000 folds that to 0 to 4999, and adding 5000
        // gives 5000 to 9999. For example, 7321 becomes 2321 and then 7321. A new number is drawn
        // on every bind, so the shown count changes whenever the card is bound again.
        int join = random.nextInt(9999) % 5000 + 5000;
        doctorViewHolder.join.setText(String.format(context.getString(R.string.want_join), join));
        doctorViewHolder.count.setText(String.format(context.getString(R.string.number_shops), videoInfo.getShopnum()));
        // Labels are split on "、". One, two or three parts show that many label views. With four
        // or more parts none of the branches runs, and the label views keep their earlier state.
        String[] labels = videoInfo.getShopn().split("、");
        if (labels.length == 1) {
            doctorViewHolder.label1.setVisibility(View.VISIBLE);
            doctorViewHolder.label2.setVisibility(View.GONE);
            doctorViewHolder.label3.setVisibility(View.GONE);
            doctorViewHolder.label1.setText(labels[0]);
        } else if (labels.length == 2) {
            doctorViewHolder.label1.setVisibility(View.VISIBLE);
            doctorViewHolder.label2.setVisibility(View.VISIBLE);
            doctorViewHolder.label3.setVisibility(View.GONE);
            doctorViewHolder.label1.setText(labels[0]);
            doctorViewHolder.label2.setText(labels[1]);
        } else if (labels.length == 3) {
            doctorViewHolder.label1.setVisibility(View.VISIBLE);
            doctorViewHolder.label2.setVisibility(View.VISIBLE);
            doctorViewHolder.label3.setVisibility(View.VISIBLE);
            doctorViewHolder.label1.setText(labels[0]);
            doctorViewHolder.label2.setText(labels[1]);
            doctorViewHolder.label3.setText(labels[2]);
        }
        doctorViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickThrottle.isFastClick gates repeated taps, and a throttled tap opens
                // nothing.
                if (ClickThrottle.isFastClick()) return;
                Bundle bundle = new Bundle();
                // The card's VideoInfo is passed to SkyInfoFragment under the key "videoinfo".
                bundle.putSerializable("videoinfo", videoInfo);
                CreateFragmentActivity.start(context, SkyInfoFragment.class, bundle);
            }
        });
    }

    @NonNull
    @Override
    public DoctorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_sky_doctor, null);
        DoctorViewHolder holder = new DoctorViewHolder(rootView);
        int screenWidth = DeviceHelper.getScreenWidth(context);
        int padding = DeviceHelper.dpToPxIfActive(context, 15.0F) * 2;
        int horizontalSpacing = DeviceHelper.dpToPxIfActive(context, 15.0F);
        // The image is a square whose side is a third of the screen width left after 15 dp of
        // padding on each side and one 15 dp spacing, each converted through DeviceHelper. With a
        // 1080 px screen and 15 dp converting to 45 px, the side is (1080 - 90 - 45) / 3 = 315 px.
        int itemWidth = (screenWidth - padding - horizontalSpacing) / 3;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemWidth;
        holder.image.setLayoutParams(layoutParams);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class DoctorViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView image;
        private FontTextView title, price, count, join, label1, label2, label3;

        public DoctorViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            join = itemView.findViewById(R.id.join);
            count = itemView.findViewById(R.id.count);
            label1 = itemView.findViewById(R.id.label1);
            label2 = itemView.findViewById(R.id.label2);
            label3 = itemView.findViewById(R.id.label3);
        }
    }
}
