// Stand-in for SuperPlayerView of Tencent's SuperPlayer kit. The real view decodes and renders
// video with the LiteAV SDK; this one is a plain black view that takes the model, keeps the URL
// it would play as its content description, keeps the player's state, mode and position, and
// reports to the observer and the view callback as the kit does. No frames are shown and the
// position only moves by seek().
package com.tencent.liteav.demo.superplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.liteav.demo.superplayer.model.SuperPlayerObserver;

import java.util.List;

public class SuperPlayerView extends FrameLayout {

    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();

        void onPlaying();

        void onPlayEnd();

        void onError(int code);

        void onShowCacheListClick();
    }

    private OnSuperPlayerViewCallback callback;
    private SuperPlayerObserver observer;
    private SuperPlayerDef.PlayerMode playerMode = SuperPlayerDef.PlayerMode.WINDOW;
    private SuperPlayerDef.PlayerState playerState = SuperPlayerDef.PlayerState.END;
    private long progress;

    public SuperPlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.callback = callback;
    }

    public void setSuperPlayerObserver(SuperPlayerObserver observer) {
        this.observer = observer;
    }

    /** The kit shows or hides its quality button here; this view has no controls. */
    public void setQualityVisible(boolean visible) {
    }

    public void playWithModelNeedLicence(SuperPlayerModel model) {
        List<SuperPlayerModel.SuperPlayerURL> urls = model.multiURLs;
        setContentDescription(urls == null || urls.isEmpty() ? null
                : urls.get(Math.min(model.playDefaultIndex, urls.size() - 1)).url);
        progress = 0;
        playerState = SuperPlayerDef.PlayerState.PLAYING;
        if (observer != null) {
            observer.onPlayPrepare();
            observer.onRealPrepared();
            observer.onPlayBegin(model.title);
        }
        if (callback != null) {
            callback.onPlaying();
        }
    }

    public SuperPlayerDef.PlayerState getPlayerState() {
        return playerState;
    }

    public SuperPlayerDef.PlayerMode getPlayerMode() {
        return playerMode;
    }

    /** Seconds played. */
    public long getProgress() {
        return progress;
    }

    public void seek(int position) {
        progress = position;
        if (observer != null) {
            observer.onSeek(position);
        }
    }

    public void switchPlayMode(SuperPlayerDef.PlayerMode mode) {
        SuperPlayerDef.PlayerMode old = playerMode;
        playerMode = mode;
        if (callback == null) {
            return;
        }
        if (mode == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            callback.onStartFullScreenPlay();
        } else if (mode == SuperPlayerDef.PlayerMode.FLOAT) {
            callback.onStartFloatWindowPlay();
        } else if (old == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            callback.onStopFullScreenPlay();
        }
    }

    /** Like the kit, pausing and resuming with the activity leaves the reported state alone. */
    public void onPause() {
    }

    public void onResume() {
    }

    public void resetPlayer() {
        if (playerState != SuperPlayerDef.PlayerState.END) {
            playerState = SuperPlayerDef.PlayerState.END;
            if (observer != null) {
                observer.onPlayStop();
            }
        }
        progress = 0;
    }

    /** The kit frees its decoder here; this view holds none. */
    public void release() {
    }
}
