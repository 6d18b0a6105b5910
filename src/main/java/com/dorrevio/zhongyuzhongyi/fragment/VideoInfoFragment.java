/*
 * Shows the image at the VideoInfo's bencandy_html URL in a vertical LinearLayout. The VideoInfo
 * comes from the host activity's intent extra "videoinfo". bindViews hands the URL to
 * ImageUtils.loadSlicedImage. showHtmlSlices loads the bitmap itself and cuts it into
 * screen-height strips. The toolbar is disabled in onCreate.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dorrevio.zhongyuzhongyi.widget.ImageLoadHelper.ImageLoadCallback;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;

public class VideoInfoFragment extends BaseFragment {

    private VideoInfo videoInfo;
    private LinearLayout contentLayout;
    private ImageView imageView;

    public void showHtmlSlices(String className, String catid, final String aid, String page) {
        if (videoInfo.getBencandy_html() != null) {
            ImageUtils.loadBitmapCallback(getActivity(), videoInfo.getBencandy_html(), new ImageLoadCallback() {
                @Override
                public void onBitmapLoaded(String url, Bitmap bitmap) {
                    int height = bitmap.getHeight();
                    // Only bitmaps taller than the screen are cut, and a shorter bitmap adds
                    // nothing. For a 5000 px bitmap on a 1920 px screen, 5000/1920 is 2, so the
                    // loop runs three times. Strips start at y=0 and y=1920 with height 1920, and
                    // the last strip starts at y=3840 with height 1160.
                    if (height > DeviceHelper.getScreenHeight(getActivity())) {
                        for (int i = 0; i < height / DeviceHelper.getScreenHeight(getActivity()) + 1; i++) {
                            ImageView imageView = new ImageView(getActivity());
                            Bitmap bt;
                            // Every index below the quotient gets a full screen-height strip; the
                            // final index takes the remainder.
                            if (i < height / DeviceHelper.getScreenHeight(getActivity())) {
                                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceHelper.getScreenHeight(getActivity())));
                                bt = Bitmap.createBitmap(bitmap, 0, i * DeviceHelper.getScreenHeight(getActivity()), bitmap.getWidth(), DeviceHelper.getScreenHeight(getActivity()));
                            } else {
                                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height - i * DeviceHelper.getScreenHeight(getActivity())));
                                bt = Bitmap.createBitmap(bitmap, 0, i * DeviceHelper.getScreenHeight(getActivity()), bitmap.getWidth(), height - i * DeviceHelper.getScreenHeight(getActivity()));
                            }
                            imageView.setImageBitmap(bt);
                            contentLayout.addView(imageView);
                        }
                    }
                }

                @Override
                public void onLoadFailed() {

                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_videoinfo;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        // videoInfo comes from the host activity's intent, not fragment arguments, and must be
        // present because it is dereferenced at once.
        videoInfo = (VideoInfo) getActivity().getIntent().getSerializableExtra("videoinfo");
        contentLayout = (LinearLayout) view.findViewById(R.id.ll);
        imageView = (ImageView) view.findViewById(R.id.imageView);

        if (videoInfo.getBencandy_html() != null) {
            ImageUtils.loadSlicedImage(getActivity(), videoInfo.getBencandy_html(), contentLayout);
        }
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // disableToolbar is called at creation, before any views are bound.
        disableToolbar();
    }
}
