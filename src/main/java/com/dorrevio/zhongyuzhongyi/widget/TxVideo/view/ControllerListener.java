package com.dorrevio.zhongyuzhongyi.widget.TxVideo.view;

/**
 * The player's controls, handed to SuperVideoPlayer.VideoPlayCallback.onControllerReady.
 */
public interface ControllerListener {
}
