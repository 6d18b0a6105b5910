/*
 * Tests the custom course plan, which shows the chosen study direction as its header and tabs,
 * with each tab's courses in a pager fragment. A user who has never chosen a direction sees the
 * navigation screen opened over the plan. Choosing a direction there shows a success toast and
 * reloads the plan behind it. The helpers read tab titles and the header so that idleUntil can
 * poll for the plan's content.
 */
package com.dorrevio.zhongyuzhongyi.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.fragment.ClassCustomFragment;
import com.dorrevio.zhongyuzhongyi.fragment.ClassCustomNavigationFragment;
import com.dorrevio.zhongyuzhongyi.fragment.VideoClassCustomFragment;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** the custom course plan - the chosen direction's tabs and courses, and choosing another direction. */
@RunWith(RobolectricTestRunner.class)
public class ClassCustomTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Joins the custom-view titles of all tabs with single spaces, so two tabs read as "中医基础 经典研读"
     * and an empty tab bar reads as "".
     */
    private static String tabs(Activity plan) {
        TabLayout tabs = plan.findViewById(R.id.tab);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.item_tab_textView)).getText()).append(' ');
        }
        return titles.toString().trim();
    }

    private static String header(Activity plan) {
        return ((TextView) plan.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void planShowsTheDirectionsCoursesAndOpensThem() {
        HomeTests.signIn("13800000002");
        Activity plan = Screens.open(ClassCustomFragment.class, null);
        // For this user the plan first shows a default direction and opens the navigation screen
        // over it straight away.
        assertEquals("a user who never chose opens the navigation first",
                ClassCustomNavigationFragment.class, HomeTests.hosted(shadowOf(plan).getNextStartedActivity()));
        BackendRule.idleUntil(() -> tabs(plan).equals("中医基础 经典研读"));
        assertEquals("中医入门", header(plan));

        Fragment page = null;
        // The page == null check keeps the first VideoClassCustomFragment found, which is the
        // first tab's page.
        for (Fragment f : ((FragmentActivity) plan).getSupportFragmentManager().getFragments())
            if (f instanceof VideoClassCustomFragment && page == null) page = f;
        RecyclerView courses = page.getView().findViewById(R.id.listView);
        // HomeTests.tap clicks the course and returns the intent it started rather than launching
        // a real screen.
        Intent intent = HomeTests.tap(plan, HomeTests.item(courses, 0));
        assertEquals(ViewPagerParallax.class.getName(), intent.getComponent().getClassName());
        // The course is passed to the course page under the "videoinfo" key.
        assertEquals("中医基础理论入门", ((VideoInfo) intent.getSerializableExtra("videoinfo")).getName());
    }

    @Test
    public void choosingADirectionReloadsThePlan() {
        // A different account, which also has never chosen a direction, is used here.
        HomeTests.signIn("13800000003");
        Activity plan = Screens.open(ClassCustomFragment.class, null);
        Activity navigation = Screens.next(plan);
        // The plan behind the navigation screen loads the default tabs before any choice is made.
        BackendRule.idleUntil(() -> tabs(plan).equals("中医基础 经典研读"));
        ListView directions = navigation.findViewById(R.id.listView);
        HomeTests.row(directions, R.id.name, "针灸推拿").performClick();
        // "选择成功" is the toast the navigation shows once the choice is saved.
        BackendRule.idleUntil(() -> "选择成功".equals(ShadowToast.getTextOfLatestToast()));
        // The plan reloads behind the navigation screen and shows only the chosen direction's
        // single tab.
        BackendRule.idleUntil(() -> tabs(plan).equals("针灸推拿"));
        assertEquals("针灸推拿", header(plan));
    }
}
