/*
 * Shows a grid of entry tiles, each with a title, description and Glide-loaded icon, and opens the
 * screen named by the item's type string when a tile is tapped. The adapter owns its item list,
 * which setData replaces and appendItems extends, each followed by a full refresh. The nested
 * GridSpacingItemDecoration spreads a fixed gap evenly across grid columns. A tap opens the target
 * screen through CreateFragmentActivity.start, with a fragment class and an optional bundle.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.ClassListFragment;
import com.dorrevio.zhongyuzhongyi.fragment.FaceFragment;
import com.dorrevio.zhongyuzhongyi.fragment.HomePageAudioFragment;
import com.dorrevio.zhongyuzhongyi.fragment.PrivateSchoolFragment;
import com.dorrevio.zhongyuzhongyi.fragment.SkyDoctorHomePageFragment;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeAdapter extends RecyclerView.Adapter<KnowledgeAdapter.ItemViewHolder> {
    private List<VideoInfo> items = new ArrayList<>();

    /**
     * Adds to the end and redraws all rows; a null list makes addAll throw.
     */
    public void appendItems(List<VideoInfo> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Keeps the three child views, looked up once for each inflated item_knowledge view.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView descView;
        private ImageView imageView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            imageView = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }

    /**
     * The right inset of one column plus the left inset of the next always equals spacing, so the
     * gaps between columns are equal.
     */
    static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With edges, the outer sides also get the full spacing. For example, with
                // spanCount 3 and spacing 30: column 0 gets left 30 and right 10, column 1 gets 20
                // and 20, and column 2 gets 10 and 30. Each inner gap is then 10 + 20 = 30.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the outer sides get nothing. The same example gives column 0 left
                // 0 and right 20, column 1 left 10 and right 10, and column 2 left 20 and right 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            }
            // These two steps run in both modes, so the first row always gets top spacing and
            // every cell gets bottom spacing, whether or not includeEdge is set.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        }
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_knowledge, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

        VideoInfo item = this.items.get(position);
        String title = item.getTitle();
        String desc = item.getDesc();
        String imgurl = item.getImgurl();

        // An empty title or description leaves that view's current text unchanged.
        if (!TextUtils.isEmpty(title)) {
            holder.titleView.setText(title);
        }
        if (!TextUtils.isEmpty(desc)) {
            holder.descView.setText(desc);
        }
        // The icon loads with the view's own context. The loading drawable shows meanwhile, and
        // the error drawable shows on failure.
        Glide.with(holder.imageView.getContext()).load(imgurl)
                .placeholder(R.drawable.loading).error(R.drawable.error).dontAnimate().into(holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = holder.itemView.getContext();
                Bundle bundle = new Bundle();
                VideoInfo classInfo = new VideoInfo();
                // The type is read at tap time from the holder's current layout position, not from
                // the position it was bound at.
                String type = items.get(holder.getLayoutPosition()).getType();
                // The five list types share one path: a new VideoInfo whose list type and name are
                // both set to the label, passed under the key videoinfo to ClassListFragment.
                switch (type) {
                    case "kc1":
                        //新课上线
                        classInfo.setClassListType("新课上线");
                        classInfo.setName("新课上线");
                        bundle.putSerializable("videoinfo", classInfo);
                        CreateFragmentActivity.start(context, ClassListFragment.class, bundle);
                        break;
                    case "kc2":
                        //免费推荐
                        classInfo.setClassListType("免费推荐");
                        classInfo.setName("免费推荐");
                        bundle.putSerializable("videoinfo", classInfo);
                        CreateFragmentActivity.start(context, ClassListFragment.class, bundle);
                        break;
                    case "kc3":
                        //关门弟子专区
                        classInfo.setClassListType("关门弟子专区");
                        classInfo.setName("关门弟子专区");
                        bundle.putSerializable("videoinfo", classInfo);
                        CreateFragmentActivity.start(context, ClassListFragment.class, bundle);
                        break;

                    case "kc4":
                        //入门弟子专区
                        classInfo.setClassListType("入门弟子专区");
                        classInfo.setName("入门弟子专区");
                        bundle.putSerializable("videoinfo", classInfo);
                        CreateFragmentActivity.start(context, ClassListFragment.class, bundle);
                        break;
                    case "live":
                        //直播专区
                        classInfo.setClassListType("直播专区");
                        classInfo.setName("直播专区");
                        bundle.putSerializable("videoinfo", classInfo);
                        CreateFragmentActivity.start(context, ClassListFragment.class, bundle);
                        break;
                    // These three open their screens with no arguments: ms passes an empty bundle,
                    // while xt and song pass null.
                    case "ms":
                        CreateFragmentActivity.start(context, FaceFragment.class, new Bundle());
                        break;
                    case "xt":
                        CreateFragmentActivity.start(context, PrivateSchoolFragment.class, null);
                        break;
                    case "song":
                        CreateFragmentActivity.start(context, HomePageAudioFragment.class, null);
                        break;
                    // Any type not listed above opens SkyDoctorHomePageFragment.
                    default:
                        CreateFragmentActivity.start(context, SkyDoctorHomePageFragment.class, null);
                        break;
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the items into the adapter's own list instead of keeping the caller's list, so later
     * changes to that list do not reach the rows.
     */
    public void setData(List<VideoInfo> data) {
        this.items.clear();
        this.items.addAll(data);
        notifyDataSetChanged();
    }
}
