/*
 * Same fragment host, opened through startWithAnimation and closed by finish, both with bottom
 * slide transitions.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dorrevio.zhongyuzhongyi.R;

/**
 * CreateFragmentActivity that slides in from the bottom and slides out the same way.
 */
public class CreateFragmentSlideActivity extends CreateFragmentActivity {

    public static void startWithAnimation(Context context, Class<?> fragmentClass, Bundle args) {
        context.startActivity(newIntent(context, CreateFragmentSlideActivity.class, fragmentClass, args));
        // Only an Activity can override its transition; a plain Context opens with the default
        // animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_bottom, R.anim.stay);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the slide-out replaces the exit transition.
        overridePendingTransition(R.anim.stay, R.anim.slide_out_bottom);
    }
}
