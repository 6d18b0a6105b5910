/*
 * Receives the total play length of a loaded gif and, after that many milliseconds, posts a
 * HideRunnable on the progress bar, carrying along the error flag given at construction.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;

class DelayCallback implements ImageUtils.GifDurationCallback {
    final ResultCallback resultCallback;
    final boolean isError;

    DelayCallback(ResultCallback resultCallback, boolean error) {
        this.resultCallback = resultCallback;
        this.isError = error;
    }

    /**
     * 获取 gif 图片 的播放时长
     *
     * @param duration
     */
    @Override
    public void onTotalDuration(int duration) {
        resultCallback.progressListener.activity.progressBar.postDelayed(new HideRunnable(this), duration);
    }
}
