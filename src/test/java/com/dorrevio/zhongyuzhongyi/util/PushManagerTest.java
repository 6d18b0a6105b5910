/*
 * Checks that the Umeng SDK is configured only after the splash screen's privacy dialog is agreed
 * to, and that a later Application.onCreate configures it with no dialog. The sign of
 * configuration is the appkey the SDK writes to the "umeng_common_config" preferences, read by
 * umengAppKey.
 */
package com.dorrevio.zhongyuzhongyi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.SplashActivity;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private String umengAppKey(Application app) {
        // Returns null while no key has been written, which the test reads as not yet started.
        return app.getSharedPreferences("umeng_common_config", 0).getString("appkey", null);
    }

    @Test
    public void umengStartsOnlyOnceThePrivacyTermsAreAgreedTo() {
        // The SDK keeps "started" in a static that outlives a test; the preferences do not.
        UMConfigure.isInit = false;
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Right after the splash is shown, with the dialog still open, no key has been written.
        assertNull(umengAppKey(app));

        // Clicking R.id.button2 in the dialog is the agreement that lets the SDK start.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("YOUR_UMENG_APP_KEY", umengAppKey(app));

        // A later launch (FIRST is 1): the Application starts push without the splash's dialog.
        UMConfigure.isInit = false;
        // Cleared so the key checked below can only come from this onCreate call.
        app.getSharedPreferences("umeng_common_config", 0).edit().clear().commit();
        app.onCreate();
        assertEquals("YOUR_UMENG_APP_KEY", umengAppKey(app));
    }
}
