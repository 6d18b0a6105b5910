package com.dorrevio.zhongyuzhongyi.activity;

import android.view.animation.Animation;

import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.fragment.BaseRefreshFragment;

class ProgressAnimationListener implements android.view.animation.Animation.AnimationListener {
    final ZiXunBackFragmentActivity activity;

    ProgressAnimationListener(ZiXunBackFragmentActivity ziXunBackFragmentActivity) {
        this.activity = ziXunBackFragmentActivity;
    }

    /**
     * <p>Notifies the start of the original animation.</p>
     *
     * @param animation The started animation.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * <p>Notifies the end of the original animation.</p>
     *
     * @param animation The animation which reached its end.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // 提交 领取
        new StringBuilder().append("onAnimationEnd").append(Constant.times);
        // Claims only when the shared progress has reached the 30.0 maximum; below that, each
        // animation end does nothing.
        if (Constant.times < 30.0f) {
            return;
        }
        ((BaseRefreshFragment) activity.getCurrentFragment()).checkHongbao(new ResultCallback(this));
        // Cleared after the claim is requested so onResume attaches no further listener.
        activity.slidingEnabled = false;
    }

    /**
     * <p>Notifies the repetition of the original animation.</p>
     *
     * @param animation The animation which was repeated.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
