/*
 * Drives MainActivity under Robolectric with BackendRule in place. One test moves between the
 * bottom tabs by tapping the bar and by sending broadcasts. The other checks that the history
 * bubble exists and opens the record screen only while a login is stored, and that it goes away on
 * the logout broadcast. shownTab is the shared check, and it settles the main looper first so each
 * assertion reads the state after queued work has run.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.fragment.RecordFragment;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** The index of the one tab that is shown and marked selected in the tab bar. */
    private static int shownTab(MainActivity main) {
        // Fragment transactions and broadcast receivers run on the main looper, so without idling
        // the tab state read below could still be the previous one.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup bar = main.findViewById(R.id.main_tabs);
        int shown = -1;
        for (int i = 0; i < bar.getChildCount(); i++) {
            // A tab never opened has no fragment under its "tab"+i tag and counts as not shown.
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (tab != null && !tab.isHidden()) {
                assertEquals("only one tab shows", -1, shown);
                shown = i;
            }
            // Each bar child must be selected exactly when its tab is the visible one.
            assertEquals(tab != null && !tab.isHidden(), bar.getChildAt(i).isSelected());
        }
        // Stays -1 when no tab is visible.
        return shown;
    }

    @Test
    public void tabBarAndBroadcastsSwitchTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, shownTab(main));
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(4).performClick();
        assertEquals(4, shownTab(main));

        // Going 3, 2, 1 after tab 4 means each broadcast must move the selection; a broadcast that
        // was ignored would leave the previous tab shown.
        main.sendBroadcast(new Intent("ACTION_SHEQU"));
        assertEquals(3, shownTab(main));
        main.sendBroadcast(new Intent("ACTION_TWO_STUDY_CENTER"));
        assertEquals(2, shownTab(main));
        main.sendBroadcast(new Intent("ACTION_ONE"));
        assertEquals(1, shownTab(main));
    }

    @Test
    public void historyBubbleOnlyForLoggedInUsers() {
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance();
        UserInfo user = new UserInfo();
        user.setUsername("13800000001");
        // A stored user plus login_id "1", written before the activity is built, makes it start as
        // logged in.
        prefs.writeObject2(RuntimeEnvironment.getApplication(), "userinfos", user);
        prefs.putString("login_id", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(main.findViewById(R.id.main_history), main.getHistoryLayoutIfLoggedIn());
        main.findViewById(R.id.main_history).performClick();
        assertEquals(RecordFragment.class, shadowOf(main).getNextStartedActivity().getSerializableExtra(CreateFragmentActivity.EXTRA_FRAGMENT_CLASS));

        // The flag is switched to "0" first, and the logout broadcast is then expected to remove
        // the bubble.
        prefs.putString("login_id", "0");
        main.sendBroadcast(new Intent("ACTION_LONG_OUT"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getHistoryLayoutIfLoggedIn());
        assertEquals(View.GONE, main.findViewById(R.id.main_history).getVisibility());
    }
}
