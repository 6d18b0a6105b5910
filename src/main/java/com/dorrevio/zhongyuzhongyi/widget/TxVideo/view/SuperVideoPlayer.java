/*
 * A VideoView and a MediaController are stacked to fill the layout. Clicks on the three controls
 * go to the registered VideoPlayCallback, and any other click on the player shows the controls
 * again. Playback calls pass straight to the VideoView. selectClarity looks its key up in the map
 * given to setPlayUrl, so setPlayUrl must come first. When the video ends, onCoverShow is called.
 * The hideController runnable is the only timer; each showController cancels the pending hide
 * before posting a new one.
 */
package com.dorrevio.zhongyuzhongyi.widget.TxVideo.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * Video player view: plays the URL of the chosen clarity in a VideoView under a MediaController;
 * a tap shows the controls, which hide again after 3 s when auto hide is on.
 */
public class SuperVideoPlayer extends RelativeLayout {
    private final VideoView videoView;
    private final MediaController controller;
    private VideoPlayCallback callback;
    /**
     * Keys are clarity names and values are paths or URLs. setPlayUrl stores the caller's map by
     * reference.
     */
    private Map<String, String> urls = new HashMap<>();
    private boolean autoHideController = true;
    private final Runnable hideController = new Runnable() {
        @Override
        public void run() {
            controller.setVisibility(GONE);
        }
    };

    public interface VideoPlayCallback {
        void onControllerReady(ControllerListener listener);

        void onCloseClick();

        void onCoverShow();

        void onBackClick();

        void onFullScreenToggle();
    }

    public SuperVideoPlayer(Context context) {
        this(context, null);
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(videoView, lp);
        controller = new MediaController(context);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        OnClickListener controls = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a callback is set, no click does anything, not even showing the controls
                // again.
                if (callback == null) return;
                if (v == controller.back) callback.onBackClick();
                else if (v == controller.close) callback.onCloseClick();
                else if (v == controller.fullScreen) callback.onFullScreenToggle();
                else showController();
            }
        };
        controller.back.setOnClickListener(controls);
        controller.close.setOnClickListener(controls);
        controller.fullScreen.setOnClickListener(controls);
        // This listener on the player itself is the fallback branch: a tap anywhere off the three
        // controls shows them.
        setOnClickListener(controls);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callback != null) callback.onCoverShow();
            }
        });
    }

    public void setVideoPlayCallback(VideoPlayCallback callback) {
        this.callback = callback;
        // onControllerReady is called at once with the controller, so the callback must be
        // non-null here.
        callback.onControllerReady(controller);
    }

    public void setPlayUrl(Map<String, String> urls) {
        this.urls = urls;
    }

    public void selectClarity(String clarity) {
        // A clarity missing from the map passes null from urls.get to setVideoPath.
        videoView.setVideoPath(urls.get(clarity));
    }

    public void play() {
        videoView.start();
        // Playing also shows the controls and starts the 3 s hide timer when auto hide is on.
        showController();
    }

    public void pause() {
        videoView.pause();
    }

    public void resume() {
        // This restarts playback like play, but leaves the controls as they are.
        videoView.start();
    }

    public void release() {
        videoView.stopPlayback();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void setPageType(MediaController.PageType type) {
        controller.setPageType(type);
    }

    public void setAutoHideController(boolean autoHide) {
        this.autoHideController = autoHide;
    }

    private void showController() {
        controller.setVisibility(VISIBLE);
        // Removing the pending hide first keeps only one hide queued, so the 3 s count restarts on
        // every show.
        removeCallbacks(hideController);
        // With auto hide off, the controls stay visible, because nothing else here hides them.
        if (autoHideController) postDelayed(hideController, 3000);
    }
}
