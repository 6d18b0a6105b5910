/*
 * Opens KnowledgeActivity as the "全部课程" catalogue and checks that its section rows list courses
 * that open, that each section's "more" link opens its list or zone, that a zone tile opens its
 * zone and that the banner opens a course. open must run first: it launches the catalogue through
 * KnowledgeActivity.start from a bare Activity, takes the intent that call started and builds the
 * catalogue from it. It then stores the screen and its section ListView in the fields that section
 * and the tests read. Sections are found by their title text through HomeTests.row, so their order
 * in the list does not matter.
 */
package com.dorrevio.zhongyuzhongyi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.KnowledgeActivity;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.fragment.ClassListFragment;
import com.dorrevio.zhongyuzhongyi.fragment.FaceFragment;
import com.dorrevio.zhongyuzhongyi.fragment.HomePageAudioFragment;
import com.dorrevio.zhongyuzhongyi.fragment.PrivateSchoolFragment;
import com.dorrevio.zhongyuzhongyi.fragment.SkyDoctorHomePageFragment;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.youth.banner.Banner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** the full course catalogue, its sections, their "more" links and the zone tiles. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Both fields are set by open and are null until it runs.
     */
    private Activity catalogue;
    private ListView sections;

    /**
     * Starting from a throwaway host activity means the intent under test is the one
     * KnowledgeActivity.start itself builds, title and extras included.
     */
    private void open() {
        Activity home = Robolectric.setupActivity(Activity.class);
        KnowledgeActivity.start(home, "全部课程", null);
        // getNextStartedActivity consumes the intent; it is null if start launched nothing.
        Intent intent = shadowOf(home).getNextStartedActivity();
        catalogue = Robolectric.buildActivity(KnowledgeActivity.class, intent).setup().get();
        sections = catalogue.findViewById(R.id.lv_knowledge_activity);
    }

    /**
     * Returns a newly built row view from the adapter, so nested views such as the section's
     * course list or more link are taken from that copy; a missing title throws AssertionError
     * from HomeTests.indexOf.
     */
    private View section(String title) {
        return HomeTests.row(sections, R.id.title, title);
    }

    @Test
    public void sectionsListTheirCoursesAndOpenThem() {
        // Signed in before open, so the catalogue is built for that user.
        HomeTests.signIn("13800000002");
        open();
        // The header shows the title string passed to KnowledgeActivity.start.
        assertEquals("全部课程", ((TextView) catalogue.findViewById(R.id.tv_title)).getText().toString());
        // Each section row holds its own ListView of courses, searched here by course title.
        ListView courses = section("新课上线").findViewById(R.id.listView);
        Intent intent = HomeTests.tap(catalogue, HomeTests.row(courses, R.id.title, "中医内科学"));
        assertEquals(ViewPagerParallax.class.getName(), intent.getComponent().getClassName());
        // The tapped course "中医内科学" reaches the detail screen with fid "107".
        assertEquals("107", ((VideoInfo) intent.getSerializableExtra("videoinfo")).getFid());
    }

    @Test
    public void moreLinksOpenTheListsAndZones() {
        open();
        // A guest is enough here: the "more" links open list and zone screens without a login.
        Intent list = HomeTests.tap(catalogue, section("关门弟子专区").findViewById(R.id.more));
        assertEquals(ClassListFragment.class, HomeTests.hosted(list));
        // The list section passes its own title as the list type, so ClassListFragment knows which
        // section to show.
        assertEquals("关门弟子专区", ((VideoInfo) list.getBundleExtra("args").getSerializable("videoinfo")).getClassListType());
        assertEquals(PrivateSchoolFragment.class, HomeTests.hosted(HomeTests.tap(catalogue, section("私塾学堂").findViewById(R.id.more))));
        assertEquals(FaceFragment.class, HomeTests.hosted(HomeTests.tap(catalogue, section("面授报名").findViewById(R.id.more))));
        assertEquals(HomePageAudioFragment.class, HomeTests.hosted(HomeTests.tap(catalogue, section("中医听书").findViewById(R.id.more))));
        assertEquals(SkyDoctorHomePageFragment.class, HomeTests.hosted(HomeTests.tap(catalogue, section("名医在线").findViewById(R.id.more))));
    }

    @Test
    public void zoneTilesOpenTheirZones() {
        open();
        RecyclerView tiles = section("知识专区").findViewById(R.id.rv_home_page);
        // HomeTests.item lays the tile grid out, so a holder exists at position 3, the fourth
        // tile.
        View tile = HomeTests.item(tiles, 3);
        assertEquals("扁鹊商城", ((TextView) tile.findViewById(R.id.tv_title)).getText().toString());
        // The "扁鹊商城" tile opens SkyDoctorHomePageFragment, the zone whose first tab is the shop.
        assertEquals(SkyDoctorHomePageFragment.class, HomeTests.hosted(HomeTests.tap(catalogue, tile)));
    }

    @Test
    public void bannerOpensItsCourse() {
        open();
        Banner banner = catalogue.findViewById(R.id.banner_knowledge_activity);
        // Banner data arrive after setup; the wait ends once exactly 2 items are loaded.
        BackendRule.idleUntil(() -> banner.getRealCount() == 2);
        // The ViewPager2's first child is its inner RecyclerView, whose holders are the banner
        // pages.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        Intent intent = HomeTests.tap(catalogue, HomeTests.item(pages, banner.getCurrentItem()));
        assertEquals(ViewPagerParallax.class.getName(), intent.getComponent().getClassName());
        VideoInfo course = (VideoInfo) intent.getSerializableExtra("videoinfo");
        // The page shown at banner.getCurrentItem() can be either banner, so both course ids are
        // accepted.
        assertTrue("a study banner's course", course.getFid().equals("107") || course.getFid().equals("104"));
        // Either way the aid is "fid|" followed by the fid.
        assertEquals("fid|" + course.getFid(), course.getAid());
    }
}
