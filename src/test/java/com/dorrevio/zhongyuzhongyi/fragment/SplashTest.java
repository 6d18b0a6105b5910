/*
 * Starts the splash screen as a returning user whose saved login lets the app log in again by
 * itself. The test writes the flags and a saved user into shared preferences before launch. It
 * then waits for the startup-ad screen and checks that the re-login replaced the saved user with
 * the backend's profile. Tapping the pass button must lead to the main screen.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;


import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.activity.SplashActivity;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void returningUserLogsInAgainSeesTheStartupAdAndSkipsToMain() {
        Application app = RuntimeEnvironment.getApplication();
        // The splash screen is started with the phone-state permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance();
        // These flags and the saved username and password mark the install as used before and
        // logged in.
        prefs.putString("FIRST", "1");
        prefs.putString("COME", "1");
        prefs.putString("login_id", "1");
        UserInfo user = new UserInfo();
        user.setUsername("13800000002");
        user.setPwd("123456");
        prefs.writeObject2(app, "userinfos", user);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // awaitNext is used because the next screen only starts once the asynchronous re-login has
        // finished.
        Activity ad = Screens.awaitNext(splash);
        assertTrue(Screens.shown(ad) instanceof PassFragment);
        UserInfo again = (UserInfo) prefs.readObject2(app, "userinfos");
        // The stored user now carries fields it never had when saved, such as the name and the
        // student flag, so they came from the login response.
        assertEquals("李四", again.getTruename());
        assertTrue("zczq.php?a=1 marks this user a student", again.isStuden());
        assertEquals("1", prefs.getStringValue("login_id"));

        // btn_pass skips the ad and moves on to MainActivity.
        Screens.click(ad, R.id.btn_pass);
        assertTrue(Screens.next(ad) instanceof MainActivity);
    }
}
