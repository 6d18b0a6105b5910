/*
 * Shows one image from a VideoInfo passed in its arguments, choosing which address to load by
 * position. newInstance stores the position and VideoInfo. initData reads them back, works out a
 * target width and height, and loads the image with Glide, showing a loading placeholder and an
 * error image on failure.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

public class ImageViewFragment extends BaseFragment {

    public static final String KEY_POSITION = "position";
    public static final String KEY_IMAGE_URL = "imageurl";

    private VideoInfo videoInfo;
    private ImageView imageView;
    private ImageView placeholderView;
    private LinearLayout container;

    /**
     * Position 0 later selects the metakeywords address, and any other position the descrip
     * address.
     */
    public static ImageViewFragment newInstance(final int position, final VideoInfo url) {
        ImageViewFragment f = new ImageViewFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        args.putSerializable(KEY_IMAGE_URL, url);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableToolbar();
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
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        videoInfo = (VideoInfo) getArguments().getSerializable(KEY_IMAGE_URL);
        // The target width is the screen width less 20dp. For example, 1080px less 20px at 1x
        // density gives 1060.
        int width = DeviceHelper.getScreenWidth(getActivity()) - DeviceHelper.dpToPxIfActive(getActivity(), 20.0F);
        // The height is scaled from the image's width and height strings, e.g. 400x300 at a target
        // width of 1060 gives 300*1060/400 = 795. When either value is not a positive integer the
        // image keeps its original height.
        if (videoInfo != null) {
            int height = scaledHeight(videoInfo.getHeight(), videoInfo.getWidth(), width);
            // Stops before loading if the fragment is no longer usable.
            if (isInvalid()) {
                return;
            }

            if (getArguments().getInt(KEY_POSITION) == 0) {
                Glide.with(getActivity())
                    .load(videoInfo.getMetakeywords())
                    .override(width, height)
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.error)
                    .dontAnimate()
                    .into(imageView);
            } else {
                Glide.with(getActivity())
                    .load(videoInfo.getDescrip())
                    .override(width, height)
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.error)
                    .dontAnimate()
                    .into(imageView);
            }
        }


    }

    /**
     * Scales targetWidth by the image's aspect ratio. It returns Target.SIZE_ORIGINAL when either
     * text is not a number, when either value is zero or negative, or when the result rounds down
     * to 0, as with height 1, width 2000 and target 1000.
     */
    private static int scaledHeight(String heightText, String widthText, int targetWidth) {
        try {
            int imageWidth = Integer.parseInt(widthText);
            int imageHeight = Integer.parseInt(heightText);
            if (imageWidth > 0 && imageHeight > 0) {
                // Integer division truncates: 333*1060/400 gives 882.
                int scaled = imageHeight * targetWidth / imageWidth;
                if (scaled > 0) {
                    return scaled;
                }
            }
        } catch (NumberFormatException e) {
            // keep the original height below
        }
        return Target.SIZE_ORIGINAL;
    }

}
