package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;

/**
 * Same as ImageViewFragment but with no fixed target size, so the image loader picks the size from
 * the view.
 */
public class ImageViewFragment2 extends BaseFragment {

    public static final String KEY_POSITION = "position";
    public static final String KEY_IMAGE_URL = "imageurl";

    private VideoInfo videoInfo;
    private ImageView imageView;
    private ImageView placeholderView;
    private LinearLayout container;

    public static ImageViewFragment2 newInstance(final int position, final VideoInfo url) {
        ImageViewFragment2 f = new ImageViewFragment2();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        args.putSerializable(KEY_IMAGE_URL, url);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View parentView) {
        setToolbarColor(R.color.touming);

        imageView = (ImageView) parentView.findViewById(R.id.imageView);
        container = (LinearLayout) parentView.findViewById(R.id.ll);

    }

    @Override
    protected void afterCreate() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        videoInfo = (VideoInfo) getArguments().getSerializable(KEY_IMAGE_URL);

        // A missing image argument leaves the view empty.
        if (videoInfo != null) {
            if (isInvalid()) {
                return;
            }

            // Position 0 loads the metakeywords URL and any other position the descrip URL, with
            // loading and error drawables.
            if (getArguments().getInt(KEY_POSITION) == 0) {
                Glide.with(getActivity())
                    .load(videoInfo.getMetakeywords())
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.error)
                    .dontAnimate()
                    .into(imageView);
            } else {
                Glide.with(getActivity())
                    .load(videoInfo.getDescrip())
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.error)
                    .dontAnimate()
                    .into(imageView);
            }
        }


    }

}
