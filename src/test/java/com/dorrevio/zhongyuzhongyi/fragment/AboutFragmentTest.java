/*
 * Opens the About screen from the Me tab and follows each of its rows, checking the page URL,
 * activity or fragment that each one starts. The helpers chain together: openAbout returns the
 * About activity, click taps a view and returns the intent it started, and page also checks that
 * this intent hosts ProtocolFragment and takes its web URL. A logged-in user reaches the log-off
 * screen, while a guest is sent to the PIN login.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.LogOffPreActivity;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.activity.PersonalRecommendActivity;
import com.dorrevio.zhongyuzhongyi.model.PersonalCenterModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private Activity about;

    /** Me tab → 关于. */
    public static Activity openAbout() {
        MainActivity main = PersonalCenterFragmentTest.openMe();
        GridView grid = main.findViewById(R.id.gridView3);
        for (int i = 0; i < grid.getCount(); i++) {
            // The About item is found by its text rather than by a fixed index, and any item with
            // that text is clicked.
            if (main.getString(R.string.my_gybq).equals(((PersonalCenterModel) grid.getItemAtPosition(i)).getText())) {
                // The clicked view is built straight from the adapter, and i serves as both
                // position and id.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
        Activity about = Screens.next(main);
        assertTrue(Screens.shown(about) instanceof AboutFragment);
        return about;
    }

    private Intent click(int id) throws InterruptedException {
        Thread.sleep(600); // ClickThrottle drops a second click within 500 ms
        about.findViewById(id).performClick();
        // Null when the tap started nothing.
        return shadowOf(about).getNextStartedActivity();
    }

    private String page(int id) throws InterruptedException {
        Intent intent = click(id);
        assertEquals(ProtocolFragment.class, intent.getSerializableExtra(CreateFragmentActivity.EXTRA_FRAGMENT_CLASS));
        // The URL travels under ARG_WEB_DATA in the "args" bundle of the CreateFragmentActivity
        // intent.
        return intent.getBundleExtra("args").getString(ProtocolFragment.ARG_WEB_DATA);
    }

    @Test
    public void aboutOpensItsPages() throws InterruptedException {
        // The phone logged in here reappears as tel= in the feedback URL below.
        backend.login("13800000001");
        about = openAbout();
        assertEquals("版本号:1", ((TextView) about.findViewById(R.id.tv_version_fragment_about)).getText().toString());
        assertEquals("https://legal.example/down/bqzyagreements_android.html", page(R.id.protocol));
        assertEquals("https://legal.example/down/bqzyPrivacypolicy_android.html", page(R.id.policy));
        assertEquals("https://service.example/down/bq_3fangSDK.html", page(R.id.rl_share_sdk));
        Bundle feedback = click(R.id.feedback).getBundleExtra("args");
        assertEquals("https://service.example/Webapp/Feedback.html?tel=13800000001&appname=中羽中医", feedback.getString("webdata"));
        assertEquals(LogOffPreActivity.class.getName(), click(R.id.rl_log_off_account).getComponent().getClassName());

        Intent recommend = click(R.id.rl_personal_recommend);
        // Builds the settings screen from the intent the row started, so it gets the same extras.
        Activity settings = Robolectric.buildActivity(PersonalRecommendActivity.class, recommend).setup().get();
        ((Switch) settings.findViewById(R.id.switch_personal_recommend)).performClick();
        // A fresh instance shows whether the toggle was kept: Switch.performClick flips the state,
        // so false here means it started on and the change outlived the first instance.
        settings = Robolectric.buildActivity(PersonalRecommendActivity.class, recommend).setup().get();
        assertFalse(((Switch) settings.findViewById(R.id.switch_personal_recommend)).isChecked());
    }

    @Test
    public void guestIsSentToLoginInsteadOfLogOff() throws InterruptedException {
        about = openAbout();
        // With no login, the log-off row opens LoginPinFragment instead of LogOffPreActivity.
        assertEquals(LoginPinFragment.class, click(R.id.rl_log_off_account).getSerializableExtra(CreateFragmentActivity.EXTRA_FRAGMENT_CLASS));
    }
}
