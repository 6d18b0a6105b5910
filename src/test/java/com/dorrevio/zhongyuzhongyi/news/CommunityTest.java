/*
 * Robolectric tests of the community tab of MainActivity and the circle and question screens it
 * opens, against a backend started fresh for each test, using the NewsTests helpers. Each
 * community page is a ListView whose row 1 holds the grid of circles, with posts from row 2 on.
 * Tapping a grid cell starts QuanziListActivity or WendaListActivity, and Screens.next runs that
 * screen. One test destroys a circle screen while its header reply is held back, to check that the
 * late reply does no harm.
 */
package com.dorrevio.zhongyuzhongyi.news;

import static com.dorrevio.zhongyuzhongyi.news.NewsTests.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.activity.QuanziListActivity;
import com.dorrevio.zhongyuzhongyi.activity.WendaListActivity;
import com.dorrevio.zhongyuzhongyi.adapter.DefaultAdapter;
import com.dorrevio.zhongyuzhongyi.fragment.LoginPinFragment;
import com.dorrevio.zhongyuzhongyi.fragment.ShequFragment;
import com.dorrevio.zhongyuzhongyi.model.PostList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    /**
     * A fresh backend per test keeps login state and posts from leaking between tests.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /** The community tab's page (0 circles, 1 Q&A) once its posts are in. */
    static ListView communityPage(MainActivity main, int index) {
        // The page is chosen before instantiateItem, which then returns the fragment the pager
        // made for that index.
        Fragment community = NewsTests.tab(main, MainActivity.TAB_COMMUNITY);
        assertTrue(community instanceof ShequFragment);
        ViewPager pager = community.getView().findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        NewsTests.idle();
        ListView list = ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView().findViewById(R.id.listView);
        // More than two rows means at least one post has arrived past the two leading rows.
        BackendRule.idleUntil(() -> NewsTests.unwrap(list).getCount() > 2);
        return list;
    }

    /** The circles of the grid row, by name. */
    static GridView circles(ListView list) {
        // Builds row 1 again with no view to recycle, so the grid comes from the adapter's current
        // data.
        return list.getAdapter().getView(1, null, list).findViewById(R.id.gridView);
    }

    static List<String> posts(ListAdapter adapter, boolean questions) {
        List<String> out = new ArrayList<>();
        // Starts at 2 to skip the two leading rows; question rows are matched by content, and post
        // rows by title.
        for (int i = 2; i < adapter.getCount(); i++) {
            PostList p = (PostList) adapter.getItem(i);
            out.add(questions ? p.getContent() : p.getTitle());
        }
        return out;
    }

    static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Reads the adapter's data list directly, so rows not yet laid out are still counted.
        for (Object p : ((DefaultAdapter<?>) list.getAdapter()).getDatas()) out.add(((PostList) p).getTitle());
        return out;
    }

    @Test
    public void communityTabListsCirclesPostsAndQuestions() {
        NewsTests.logIn(ME);
        MainActivity main = NewsTests.main();
        ListView circles = communityPage(main, 0);
        GridView grid = circles(circles);
        // The seeded data has two circles and nine posts on this page.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("中医养生", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.textView)).getText().toString());
        List<String> posts = posts(NewsTests.unwrap(circles), false);
        assertEquals(9, posts.size());
        assertEquals("四季养生口诀", posts.get(0));

        ListView questions = communityPage(main, 1);
        assertEquals("黄芪泡水每天喝多少合适？", posts(NewsTests.unwrap(questions), true).get(0));
    }

    @Test
    public void aGuestIsSentToLogIn() {
        MainActivity main = NewsTests.main();
        // Opening the community tab as a guest starts the PIN login and finishes the main screen.
        NewsTests.tab(main, MainActivity.TAB_COMMUNITY);
        assertTrue(Screens.shown(Screens.next(main)) instanceof LoginPinFragment);
        assertTrue(main.isFinishing());
    }

    @Test
    public void leavingACircleBeforeItsBannerArrivesDoesNotCrash() {
        NewsTests.logIn(ME);
        MainActivity main = NewsTests.main();
        GridView grid = circles(communityPage(main, 0));
        // Registered before the click so the header request of the circle screen is tracked.
        BooleanSupplier top = BackendRule.delivered("bbs_list_homepage.php?a=p");
        grid.getAdapter().getView(0, null, grid).performClick();
        // The screen is created and destroyed while replies are held, so its header reply arrives
        // only after destroy; this exercises the isDestroyed check in the listener.
        backend.holdingReplies(() -> Robolectric.buildActivity(QuanziListActivity.class, shadowOf(main).getNextStartedActivity()).setup().pause().stop().destroy());
        BackendRule.idleUntil(top);
    }

    @Test
    public void circlesListTheirPostsAndQuestionsInTabs() {
        NewsTests.logIn(ME);
        MainActivity main = NewsTests.main();
        GridView grid = circles(communityPage(main, 0));
        grid.getAdapter().getView(0, null, grid).performClick();
        Activity circle = Screens.next(main);
        assertTrue(circle instanceof QuanziListActivity);
        // The post count text comes from the header request, so the test waits for it before
        // reading the tabs.
        BackendRule.idleUntil(() -> "6个帖子".contentEquals(((TextView) circle.findViewById(R.id.tv_num)).getText()));
        ViewPager tabs = circle.findViewById(R.id.viewpager);
        assertEquals("全部", tabs.getAdapter().getPageTitle(0));
        RecyclerView all = NewsTests.rows(((Fragment) tabs.getAdapter().instantiateItem(tabs, 0)).getView().findViewById(R.id.listView), 6);
        assertEquals("四季养生口诀", titles(all).get(0));
        // Selecting page 2 first lets the pager create the essence fragment before it is
        // instantiated and read.
        tabs.setCurrentItem(2);
        NewsTests.idle();
        RecyclerView essence = NewsTests.rows(((Fragment) tabs.getAdapter().instantiateItem(tabs, 2)).getView().findViewById(R.id.listView), 2);
        assertEquals(Arrays.asList("春季养生食谱分享", "每天艾灸足三里的体会"), titles(essence));

        // The question page's grid opens WendaListActivity, whose count and newest tab are checked
        // the same way.
        GridView askGrid = circles(communityPage(main, 1));
        askGrid.getAdapter().getView(0, null, askGrid).performClick();
        Activity ask = Screens.next(main);
        assertTrue(ask instanceof WendaListActivity);
        BackendRule.idleUntil(() -> ((TextView) ask.findViewById(R.id.tv_num2)).getText().toString().equals("2个问题"));
        ViewPager askTabs = ask.findViewById(R.id.viewpager);
        RecyclerView newest = NewsTests.rows(((Fragment) askTabs.getAdapter().instantiateItem(askTabs, 0)).getView().findViewById(R.id.listView), 2);
        assertEquals("舌苔白厚是什么原因？", titles(newest).get(0));
    }
}
