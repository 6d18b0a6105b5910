/*
 * Runs once the GIF's duration has passed and hides the red-packet button. For a packet not
 * already received, it first resets Constant.times to 0, restarting the count that
 * AnimationEndListener checks.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import android.view.View;

import com.dorrevio.zhongyuzhongyi.constant.Constant;

class DelayedHideRunnable implements Runnable {
    final DelayedShowCallback callback;

    DelayedHideRunnable(DelayedShowCallback delayedShowCallback) {
        this.callback = delayedShowCallback;
    }

    @Override
    public void run() {
        DelayedShowCallback cb = this.callback;
        if (cb.alreadyReceived) {
            cb.advertCallback.listener.activity.hongBaoButton.setVisibility(View.GONE);
            return;
        }
        Constant.times = 0.0f;
        cb.advertCallback.listener.activity.hongBaoButton.setVisibility(View.GONE);
    }
}
