/*
 * Runs once the gif delay has passed and hides the progress bar; when the flag it reads is false,
 * it also resets the shared Constant.times counter to zero first.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import android.view.View;

import com.dorrevio.zhongyuzhongyi.constant.Constant;

class HideRunnable implements Runnable {
    final DelayCallback delayCallback;

    HideRunnable(DelayCallback delayCallback) {
        this.delayCallback = delayCallback;
    }

    @Override
    public void run() {
        if (delayCallback.isError) {
            // 隐藏 红包  and 没有领取
            delayCallback.resultCallback.progressListener.activity.progressBar.setVisibility(View.GONE);
        } else {
            // 隐藏红包  and  领取
            Constant.times = 0.0F;
            delayCallback.resultCallback.progressListener.activity.progressBar.setVisibility(View.GONE);
        }
    }
}
