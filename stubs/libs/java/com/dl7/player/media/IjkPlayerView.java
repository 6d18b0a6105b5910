// Stand-in for IjkPlayerView of the dl7 player (com.dl7.player.media). The real view plays video
// with ijkplayer; this one is a plain black view that keeps the video path it is given as its
// content description. It has no fullscreen and no volume bar, so it consumes neither back nor
// volume keys.
package com.dl7.player.media;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class IjkPlayerView extends FrameLayout {

    public IjkPlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public IjkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public IjkPlayerView init() {
        return this;
    }

    public IjkPlayerView setTitle(String title) {
        return this;
    }

    public IjkPlayerView setVideoPath(String path) {
        setContentDescription(path);
        return this;
    }

    public void start() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean handleVolumeKey(int keyCode) {
        return false;
    }
}
