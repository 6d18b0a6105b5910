/*
 * Drives the play-history screen as user 13800000001, whose backend data has played video and
 * audio items. RecordFragment hosts HistoryFragment pages in a ViewPager, one for each "tags"
 * argument. history() finds a page by that argument among the shown fragment's child fragments,
 * and name() reads a row's title view. Clicking the played video row must start ViewPagerParallax
 * with that video and the from_history flag.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** play history (Me -> 播放列表 -> RecordFragment) lists what was played, video and audio. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void historyListsWhatWasPlayed() {
        StudyScreens.login("13800000001", false);
        Activity record = Screens.open(RecordFragment.class, null);
        View played = StudyScreens.row(history(record, "video").listView.getRefreshableView(), 1, 0);
        assertEquals("阴阳学说", name(played));
        ((ViewPager) record.findViewById(R.id.pager1)).setCurrentItem(1);
        // The looper is idled after setCurrentItem so the pager can attach the song page before
        // its row is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上古天真论", name(StudyScreens.row(history(record, "song").listView.getRefreshableView(), 1, 0)));

        played.performClick();
        // getNextStartedActivity removes the intent Robolectric recorded for the click, so it is
        // read right after the click.
        Intent course = shadowOf(record).getNextStartedActivity();
        assertEquals(ViewPagerParallax.class.getName(), course.getComponent().getClassName());
        assertEquals("101", ((VideoInfo) course.getSerializableExtra("videoinfo")).getFid());
        assertTrue(course.getBooleanExtra("from_history", false));
    }

    private static HistoryFragment history(Activity record, String tags) {
        // findFirst().get() throws NoSuchElementException when no page carries the tag, and
        // getArguments() must be non-null for every HistoryFragment checked here.
        return (HistoryFragment) Screens.shown(record).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HistoryFragment && tags.equals(f.getArguments().getString("tags"))).findFirst().get();
    }
}
