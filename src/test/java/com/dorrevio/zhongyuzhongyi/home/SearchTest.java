/*
 * Checks the search screen hosted through Screens.open: a teacher's name finds that teacher's
 * course and opens it, a blank query is refused with a toast and leaves the recommendations, and
 * with search_mark set to 1 only bought courses are searched. search types the keyword into
 * et_search, clicks tv_search and returns lv_search, the same ListView that shows recommendations
 * before any query. Results arrive asynchronously, so each test waits through
 * BackendRule.idleUntil, directly or inside HomeTests.texts and row.
 */
package com.dorrevio.zhongyuzhongyi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.fragment.SearchFragment;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** searching the courses, from the home search bar and from the study centre. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Returns as soon as the click is made, without waiting for results.
     */
    private static ListView search(Activity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.et_search)).setText(keyword);
        Screens.click(screen, R.id.tv_search);
        return screen.findViewById(R.id.lv_search);
    }

    @Test
    public void findsACourseByTeacherAndOpensIt() {
        HomeTests.signIn("13800000001");
        Activity screen = Screens.open(SearchFragment.class, null);
        ListView list = search(screen, "刘伯安");
        // Waits for a specific title rather than a row count, because the list already holds
        // recommendations before the results replace them.
        BackendRule.idleUntil(() -> HomeTests.texts(list, R.id.title).contains("伤寒论逐条解读"));
        Intent intent = HomeTests.tap(screen, HomeTests.row(list, R.id.title, "伤寒论逐条解读"));
        assertEquals(ViewPagerParallax.class.getName(), intent.getComponent().getClassName());
        assertEquals("103", ((VideoInfo) intent.getSerializableExtra("videoinfo")).getFid());
    }

    @Test
    public void emptyQueryIsRefusedAndRecommendationsStay() {
        Activity screen = Screens.open(SearchFragment.class, null);
        ListView list = screen.findViewById(R.id.lv_search);
        // Waiting for the first row makes sure the recommendations have loaded before they are
        // counted.
        HomeTests.row(list, 0);
        int recommended = HomeTests.count(list);
        // A keyword of two spaces is treated as empty.
        search(screen, "  ");
        assertEquals(screen.getString(R.string.search_empty), ShadowToast.getTextOfLatestToast());
        // An unchanged count shows the refused query left the list as it was.
        assertEquals(recommended, HomeTests.count(list));
    }

    @Test
    public void studyCentreSearchesOnlyBoughtCourses() {
        HomeTests.signIn("13800000001");
        Bundle bundle = new Bundle();
        bundle.putInt("search_mark", 1);
        Activity screen = Screens.open(SearchFragment.class, bundle);
        ListView list = search(screen, "伤寒");
        assertEquals(Arrays.asList("伤寒论逐条解读"), HomeTests.texts(list, R.id.title));
        // Nothing was tapped, so the assertion shows the search itself started no activity in this
        // mode.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
