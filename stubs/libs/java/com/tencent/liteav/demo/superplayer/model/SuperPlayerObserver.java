// Stand-in for SuperPlayerObserver of Tencent's SuperPlayer kit: playback events, each a no-op
// until overridden.
package com.tencent.liteav.demo.superplayer.model;

public abstract class SuperPlayerObserver {

    public void onPlayBegin(String name) {
    }

    public void onPlayPrepare() {
    }

    public void onRealPrepared() {
    }

    public void onPlayLoading() {
    }

    public void onPlayPause() {
    }

    public void onPlayProgress(long current, long duration, long playable) {
    }

    public void onPlayStop() {
    }

    public void onSeek(int position) {
    }
}
