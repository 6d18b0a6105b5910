/*
 * Handles the outcome of the hongbao check that ProgressAnimationListener starts. An error or an
 * empty result only hides the progress bar. Any other result is used as a gif address: the device
 * vibrates with a fixed pattern, a coin sound plays, and the gif is loaded into the progress bar
 * with a DelayCallback that hides the bar once playback ends.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import android.text.TextUtils;
import android.view.View;

import callback.ActionCallback;

import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;

class ResultCallback implements ActionCallback {

    final ProgressAnimationListener progressListener;

    ResultCallback(ProgressAnimationListener progressAnimationListener) {
        this.progressListener = progressAnimationListener;
    }

    /**
     * 隐藏progress
     */
    @Override
    public void resetAdvert() {
        // Hides the bar directly, with no vibration, sound or gif.
        progressListener.activity.progressBar.setVisibility(View.GONE);
    }

    /**
     * 请求网络之后的 回调
     *
     * @param result
     * @param error
     */
    @Override
    public void showAdvert(String result, boolean error) {
        // An empty result counts the same as an error, so nothing is loaded.
        if (error || TextUtils.isEmpty(result)) {
            new StringBuilder().append("callback").append(error).append("::").append(result);
            progressListener.activity.progressBar.setVisibility(View.GONE);
            return;
        }
        long[] pattern = new long[]{100, 200, 400, 200};
        DeviceHelper.vibratePattern(progressListener.activity, pattern, -1);
        DeviceHelper.playCoinSound(progressListener.activity);
        // 加载 gif
        ImageUtils.loadGifDurationFromUrl(progressListener.activity, result, progressListener.activity.progressBar,
                new DelayCallback(this, error));
    }
}
