/*
 * Shows a full-screen banner image before the main screen, with a countdown skip button.
 * onCreateView loads the banner image through ImageUtils using AppManager.cachedBitmap. Once the
 * image is ready, a Timer posts a message every second to the handler, which counts down on the
 * button and opens MainActivity when the count reaches zero. Tapping skip opens MainActivity at
 * once, tapping the bottom area opens it with the banner attached, and every exit path and
 * onDestroy cancel the timer.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.model.Banners;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PassFragment extends Fragment {
    public static final String ARG_VIDEO_INFO = "VIDEOINFO";
    private LinearLayout bottomLayout;
    private ImageView topImage;
    private RelativeLayout topLayout;
    private Timer timer;
    private TimerTask timerTask;
    private Button skipButton;
    /**
     * Seconds left on the skip button. The first tick fires immediately and lowers the count to 5,
     * so the label runs from 5 down to 0, and the seventh tick, about six seconds after the image
     * appears, leaves the screen.
     */
    private int countdown = 6;
    private Banners banner;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pass, container, false);
        banner = (Banners) getArguments().getSerializable(ARG_VIDEO_INFO);
        topLayout = view.findViewById(R.id.rl_top);
        bottomLayout = view.findViewById(R.id.ll_p);
        skipButton = view.findViewById(R.id.btn_pass);
        topImage = view.findViewById(R.id.img_top);
        // Without a cached bitmap the banner is skipped entirely: MainActivity starts, this
        // activity finishes, and no listeners or status-bar change are set up.
        if (AppManager.cachedBitmap == null) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
            return view;
        } else {
            ImageUtils.displayFitImage(getActivity(), banner.getImageURL(), topImage, AppManager.cachedBitmap, new RequestListener<String, GlideDrawable>() {

                @Override
                public boolean onResourceReady(GlideDrawable resource, String s, Target<GlideDrawable> target, boolean b, boolean b1) {

                    // The countdown starts only from this success callback, so if loading fails,
                    // onException starts no timer and the screen stays until a tap. Returning
                    // false lets Glide still put the image into topImage.
                    timer = new Timer();// 实例化Timer类
                    timerTask = new TimerTask() {
                        public void run() {
                            // The timer runs on its own background thread, so it only sends
                            // message 1 and leaves all view changes to the handler.
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            // Cleared on every tick once the countdown runs, so a later
                            // onCreateView finds it null and goes straight to MainActivity.
                            AppManager.cachedBitmap = null;
                        }
                    };
                    timer.schedule(timerTask, 0, 1000);
                    return false;
                }

                @Override
                public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                    return false;
                }

            });

            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the ticks before leaving, so the handler receives no further countdown
                    // messages from this timer.
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask.cancel();
                    }
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            });

            bottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask.cancel();
                    }
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    // Unlike the skip button, this path passes the banner to MainActivity under
                    // ARG_VIDEO_INFO.
                    intent.putExtra(ARG_VIDEO_INFO, banner);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            });
        }
        DeviceHelper.setTransparentStatusBar(getActivity());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the background timer if the fragment is destroyed before any exit path has run.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks already queued can arrive after the fragment has lost its activity; they are
            // ignored.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (countdown > 0) {
                        countdown--;
                        skipButton.setText(countdown + " 跳过");
                    } else {
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                            timer = null;
                        }
                        if (timerTask != null) {
                            timerTask.cancel();
                        }
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                    break;

                case 2:
                    ToastUtil.showToast(getActivity(), getString(R.string.http_error));
                    break;
            }
        }

    };

}
