/*
 * Waits for the red-packet button's animation to end, then tries a claim once Constant.times has
 * reached 30. It passes a new AdvertCallbackImpl to fetchRedPacket and clears
 * shouldAnimateHongBao, so onResume stops attaching listeners.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import android.view.animation.Animation;

import com.dorrevio.zhongyuzhongyi.constant.Constant;

class AnimationEndListener implements Animation.AnimationListener {
    final ZiXunVideoActivity activity;

    AnimationEndListener(ZiXunVideoActivity video) {
        this.activity = video;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The threshold of 30 matches the button's setMax in onCreate.
        if (Constant.times < 30.0f) {
            return;
        }
        this.activity.fetchRedPacket(new AdvertCallbackImpl(this));
        this.activity.shouldAnimateHongBao = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
