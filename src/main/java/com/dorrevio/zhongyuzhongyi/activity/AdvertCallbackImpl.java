/*
 * Hides the red-packet button on resetAdvert; on showAdvert it either hides the button or
 * vibrates, plays a coin sound and loads the GIF at imageUrl into it. The GIF load gets a
 * DelayedShowCallback, which hides the button again after the GIF's total duration.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import android.text.TextUtils;
import android.view.View;

import callback.ActionCallback;

import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;

class AdvertCallbackImpl implements ActionCallback {
    final AnimationEndListener listener;

    AdvertCallbackImpl(AnimationEndListener animationEndListener) {
        this.listener = animationEndListener;
    }

    @Override
    public void resetAdvert() {
        this.listener.activity.hongBaoButton.setVisibility(View.GONE);
    }

    @Override
    public void showAdvert(String imageUrl, boolean alreadyReceived) {
        // The button is hidden only when both conditions hold, so a new packet, or an
        // already-received one with an image, still gets the vibration, sound and GIF.
        if (alreadyReceived && TextUtils.isEmpty(imageUrl)) {
            this.listener.activity.hongBaoButton.setVisibility(View.GONE);
            return;
        }
        DeviceHelper.vibratePattern(this.listener.activity, new long[]{100, 200, 400, 200}, -1);
        DeviceHelper.playCoinSound(this.listener.activity);
        ZiXunVideoActivity activities = this.listener.activity;
        ImageUtils.loadGifDurationFromUrl(activities, imageUrl, activities.hongBaoButton, new DelayedShowCallback(this, alreadyReceived));
    }
}
