/*
 * Shows an image banner above a vertical list of doctor rows, and opens the doctor details screen
 * when a row is tapped. onViewCreated looks up both views and then runs banner setup, list setup
 * and click wiring in that order. The click wiring must come after list setup, because it uses the
 * adapter created there. The banner is started in onStart and stopped in onStop, so it runs only
 * while the fragment is visible. Banner images come from InquiryImageDataBean.getTestData3, and
 * the list gets four newly constructed InquiryDoctorDataBean entries.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.util.BannerUtils;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.DoctorInfoActivity;
import com.dorrevio.zhongyuzhongyi.model.InquiryDoctorDataBean;
import com.dorrevio.zhongyuzhongyi.model.InquiryImageDataBean;

import java.util.LinkedList;
import java.util.List;

public class InquiryFragment extends Fragment {

    private RecyclerView recyclerView;
    private InquiryDoctorAdapter adapter;
    private Banner banner;

    /**
     * Row adapter for the doctor list, built with the row layout id passed in; convert writes
     * nothing into the row, so each row shows its views as the layout inflates them.
     */
    static class InquiryDoctorAdapter extends BaseQuickAdapter<InquiryDoctorDataBean, BaseViewHolder> {

        public InquiryDoctorAdapter(int layoutResId) {
            super(layoutResId);
        }
        @Override
        protected void convert(@NonNull BaseViewHolder helper, InquiryDoctorDataBean item) {

        }
    }

    private void initBanner() {
        // The banner gets its image adapter and a rectangle indicator together; the activity
        // serves as the indicator's context.
        banner.setAdapter(new ImageNetAdapter(InquiryImageDataBean.getTestData3()))
                .setIndicator(new RectangleIndicator(getActivity()));

        // Sizes go through BannerUtils.dp2px so they scale with screen density: 7dp-wide, 2dp-high
        // bars, 4dp apart, with square corners because the radius is 0.
        banner.setIndicatorWidth(BannerUtils.dp2px(7), BannerUtils.dp2px(7))
                .setIndicatorHeight(BannerUtils.dp2px(2))
                .setIndicatorSpace(BannerUtils.dp2px(4))
                .setIndicatorRadius(0);
    }

    /**
     * A vertical LinearLayoutManager is attached before the adapter. setNewData then hands the
     * adapter a four-item list, so the list shows four rows.
     */
    private void initRecyclerView() {
        adapter = new InquiryDoctorAdapter(R.layout.item_doctor_fragment_inquiry);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        List<InquiryDoctorDataBean> doctorDataBeanList =new LinkedList<>();
        doctorDataBeanList.add(new InquiryDoctorDataBean());
        doctorDataBeanList.add(new InquiryDoctorDataBean());
        doctorDataBeanList.add(new InquiryDoctorDataBean());
        doctorDataBeanList.add(new InquiryDoctorDataBean());
        adapter.setNewData(doctorDataBeanList);
    }

    /**
     * Every row opens DoctorInfoActivity with a bare intent; neither the position nor the item is
     * put into it, so each row leads to the same screen with no extras.
     */
    private void initItemClickListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), DoctorInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    public InquiryFragment() {

    }

    /**
     * Attaches an empty arguments Bundle, so getArguments() is non-null even though nothing is
     * stored in it.
     */
    public static InquiryFragment newInstance() {
        InquiryFragment fragment = new InquiryFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inquiry,container,false);
        return view;
    }

    /**
     * Both views are looked up before the init methods run, because each init method dereferences
     * them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        banner = view.findViewById(R.id.banner);
        recyclerView = view.findViewById(R.id.rv_fragment_inquiry);

        initBanner();
        initRecyclerView();
        initItemClickListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        // banner is assigned in onViewCreated, which runs before onStart, so it is set by the time
        // it is started here.
        banner.start();
    }
    @Override
    public void onStop() {
        super.onStop();
        banner.stop();
    }

    public static class ImageNetAdapter extends BannerAdapter<InquiryImageDataBean, ImageHolder> {

        public ImageNetAdapter(List<InquiryImageDataBean> mDatas) {
            super(mDatas);
        }

        @Override
        public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
            // The cast assumes the root of banner_image is an ImageView; any other root type
            // throws ClassCastException here.
            ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);

            // The corner-rounding call is only made on API 21 and above; older devices get the
            // image with square corners.
            if (Build.VERSION.SDK_INT >= 21) {
                BannerUtils.setBannerRound(imageView, 20f);
            }
            return new ImageHolder(imageView);
        }

        @Override
        public void onBindView(ImageHolder holder, InquiryImageDataBean data, int position, int size) {

            // The loading drawable is shown as a thumbnail until the URL image arrives. Memory and
            // disk caching are both turned off, so every bind, including a page the banner comes
            // back to, fetches the image again.
            Glide.with(holder.itemView.getContext())
                    .load(data.imageUrl).thumbnail(Glide.with(holder.itemView.getContext()).load(R.drawable.loading))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.imageView);
        }
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageHolder(@NonNull View view) {
            super(view);
            // Cast on the same assumption as onCreateHolder: the item view itself is the
            // ImageView.
            this.imageView = (ImageView) view;
        }
    }
}
