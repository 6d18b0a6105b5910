/*
 * Receives the GIF's total duration from ImageUtils and schedules a DelayedHideRunnable on the
 * button after that many milliseconds. The alreadyReceived flag travels with it to decide whether
 * the counter is reset.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;

class DelayedShowCallback implements ImageUtils.GifDurationCallback {
    final AdvertCallbackImpl advertCallback;
    final boolean alreadyReceived;

    DelayedShowCallback(AdvertCallbackImpl advertCallbackImpl, boolean alreadyReceived) {
        this.advertCallback = advertCallbackImpl;
        this.alreadyReceived = alreadyReceived;
    }

    @Override
    public void onTotalDuration(int millis) {
        this.advertCallback.listener.activity.hongBaoButton.postDelayed(new DelayedHideRunnable(this), millis);
    }
}
