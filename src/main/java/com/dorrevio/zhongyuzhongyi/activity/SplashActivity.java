package com.dorrevio.zhongyuzhongyi.activity;

import android.os.Bundle;

import com.dorrevio.zhongyuzhongyi.fragment.SplashFragment;

/**
 * The launcher: shows SplashFragment, which routes to the guide, the startup ad or MainActivity.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the splash only on first creation; a recreated activity gets the restored fragment
        // back, so adding it again would overlay a second splash.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SplashFragment()).commit();
        }
    }
}
