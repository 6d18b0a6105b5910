/*
 * Exercises the study tab of MainActivity for a guest, an ordinary buyer and a student, all
 * against the backend rule's data. studyTab builds MainActivity and switches tabs with the app's
 * own broadcast. It then drains the main looper so that the fragments exist before
 * StudyScreens.find searches the fragment tree. Logged-in state is written straight into
 * preferences by StudyScreens.login before the activity is built. A student gets a fourth tab, and
 * the logout broadcast rebuilds the tab host back to the three guest tabs.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** the Study tab of MainActivity: bought courses and their search, the guest tabs, the student zone. */
@RunWith(RobolectricTestRunner.class)
public class StudyCentreTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** MainActivity switched to the study tab by the broadcast the app sends for it. */
    private static Activity studyTab() {
        // setup takes the activity through create, start and resume, so its views and receivers
        // are in place before the broadcast.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.sendBroadcast(new Intent("ACTION_TWO_STUDY_CENTER"));
        // The broadcast and the fragment transactions it triggers run only when the main looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static TabHost tabs(Activity main) {
        // The tab host sits inside MyClassFragment's view, not directly in the activity layout.
        return StudyScreens.find(main, MyClassFragment.class).getView().findViewById(android.R.id.tabhost);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void guestSeesTheNotLoggedInTabs() {
        Activity main = studyTab();
        TabHost host = tabs(main);
        // A guest gets three tabs, and the current tag names the not-logged-in set.
        assertEquals(3, host.getTabWidget().getTabCount());
        assertEquals("notLogin_one", host.getCurrentTabTag());
        PurchasedPageFragment bought = StudyScreens.find(main, PurchasedPageFragment.class);
        // rll is the not-logged-in prompt in the bought-courses page, shown only while no user is
        // saved.
        assertEquals(View.VISIBLE, bought.getView().findViewById(R.id.rll).getVisibility());
        Screens.click(main, R.id.img);
        // The guest prompt's image opens the PIN login screen.
        assertTrue(Screens.shown(Screens.next(main)) instanceof LoginPinFragment);
    }

    @Test
    public void logoutSwapsInTheNotLoggedInTabs() {
        // Passing true for student is what produces the fourth tab asserted below.
        StudyScreens.login("13800000002", true);
        Activity main = studyTab();
        assertEquals(4, tabs(main).getTabWidget().getTabCount());
        // ACTION_LONG_OUT is the logout broadcast; the tab host is looked up again afterwards
        // because the tabs are rebuilt.
        main.sendBroadcast(new Intent("ACTION_LONG_OUT"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, tabs(main).getTabWidget().getTabCount());
        assertEquals("notLogin_one", tabs(main).getCurrentTabTag());
    }

    @Test
    public void boughtCoursesListAndSearchFindsOne() {
        StudyScreens.login("13800000001", false);
        Activity main = studyTab();
        // A non-student buyer has the same three tabs as a guest, not the four a student gets.
        assertEquals(3, tabs(main).getTabWidget().getTabCount());
        // row waits until the list holds at least one course and then returns row 0, skipping any
        // header views.
        ListView videos = StudyScreens.find(main, MyVideoFragment.class).listView.getRefreshableView();
        assertEquals("伤寒论逐条解读", title(StudyScreens.row(videos, 1, 0)));
        ((ViewPager) main.findViewById(R.id.pager2)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView songs = StudyScreens.find(main, MyAudioFragment.class).listView.getRefreshableView();
        assertEquals("本草纲目故事", title(StudyScreens.row(songs, 1, 0)));

        Screens.click(main, R.id.ll_search_fragment_study_center);
        Activity search = Screens.next(main);
        ((TextView) search.findViewById(R.id.et_search)).setText("伤寒");
        Screens.click(search, R.id.tv_search);
        // The search results show only the matching course: "伤寒" finds the video course and "本草"
        // finds the audio one.
        assertEquals("伤寒论逐条解读", title(StudyScreens.row(search.findViewById(R.id.lv_search), 1, 0)));
        ((TextView) search.findViewById(R.id.et_search)).setText("本草");
        Screens.click(search, R.id.tv_search);
        assertEquals("本草纲目故事", title(StudyScreens.row(search.findViewById(R.id.lv_search), 1, 0)));
    }

    @Test
    public void studentSeesTheStudentZone() {
        StudyScreens.login("13800000002", true);
        Activity main = studyTab();
        TabHost host = tabs(main);
        assertEquals(4, host.getTabWidget().getTabCount());
        // Index 3 is the fourth tab, the student zone, which exists only for student users.
        host.setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        StudenFragment zone = StudyScreens.find(main, StudenFragment.class);
        // Waits until exactly one class has loaded into the zone's adapter.
        BackendRule.idleUntil(() -> zone.recycleView.getRefreshableView().getAdapter().getItemCount() == 1);
        RecyclerView classes = zone.recycleView.getRefreshableView();
        // A second idle lets the RecyclerView lay out its first child before getChildAt(0) reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024级中医专业班", title(classes.getChildAt(0)));
        classes.getChildAt(0).performClick();
        Activity courses = Screens.next(main);
        ListView list = StudyScreens.find(courses, MyVideoFragment.class).listView.getRefreshableView();
        // Tapping the class opens its course list; this waits for two rows and checks the first.
        assertEquals("中医内科学", title(StudyScreens.row(list, 2, 0)));
    }
}
