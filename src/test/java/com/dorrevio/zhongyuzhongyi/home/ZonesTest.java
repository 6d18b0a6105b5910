/*
 * Opens each zone fragment through Screens.open and checks its list and taps. The face-to-face
 * zone opens a class's page, and the private-school zone narrows to one school through its city
 * picker; a flexbox image then restores the full list, and its poster opens a page. The audio
 * zone's banner and category grid each open a list, and the shop zone's first tab is the bean
 * shop. withText finds the picker's OK button by its label, since no id is used for it. Lists are
 * read through the HomeTests helpers, which wait on BackendRule.idleUntil for the backend's
 * answers.
 */
package com.dorrevio.zhongyuzhongyi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunActivity;
import com.dorrevio.zhongyuzhongyi.fragment.AudioClassListFragment;
import com.dorrevio.zhongyuzhongyi.fragment.ClassListFragment;
import com.dorrevio.zhongyuzhongyi.fragment.FaceFragment;
import com.dorrevio.zhongyuzhongyi.fragment.HomePageAudioFragment;
import com.dorrevio.zhongyuzhongyi.fragment.MoneyShopFragment;
import com.dorrevio.zhongyuzhongyi.fragment.PrivateSchoolFragment;
import com.dorrevio.zhongyuzhongyi.fragment.SkyDoctorHomePageFragment;
import com.dorrevio.zhongyuzhongyi.fragment.ZiXunFragment;
import com.dorrevio.zhongyuzhongyi.model.FaceResponse;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** the zone pages - face-to-face classes, private schools (with the city filter and poster), the audio zone (with its banner), the shop zone. */
@RunWith(RobolectricTestRunner.class)
public class ZonesTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void faceClassesListAndOpenTheirPage() {
        Activity zone = Screens.open(FaceFragment.class, new Bundle());
        ListView classes = ((PullToRefreshListView) zone.findViewById(R.id.refreshListView)).getRefreshableView();
        // The class is chosen by the text of its address view rather than by position.
        Intent intent = HomeTests.tap(zone, HomeTests.row(classes, R.id.address, "北京市朝阳区中医大厦"));
        assertEquals(ZiXunActivity.class.getName(), intent.getComponent().getClassName());
        // The class page receives the whole FaceResponse.Face under "webdata", not just an id.
        assertEquals("中医经典面授班（北京）", ((FaceResponse.Face) intent.getSerializableExtra("webdata")).getTitle());
    }

    /**
     * Searches depth-first, a parent before its children, and returns the first TextView (a Button
     * included) whose text equals text, or null when none matches, in which case the caller's
     * performClick throws.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void privateSchoolsFilterByCityAndThePosterOpensItsPage() {
        HomeTests.signIn("13800000001");
        Activity zone = Screens.open(PrivateSchoolFragment.class, null);
        RecyclerView schools = zone.findViewById(R.id.recyclerView);
        // Waiting for item 2 ensures the unfiltered list holds at least three schools before
        // filtering.
        HomeTests.item(schools, 2);

        Screens.click(zone, R.id.select);
        // The select button shows the city picker as a dialog, read back as the latest one shown.
        Dialog picker = ShadowDialog.getLatestDialog();
        // Pressing OK with the picker's initial choice applies the filter.
        withText(picker.getWindow().getDecorView(), zone.getString(android.R.string.ok)).performClick();
        // The filtered list holds one school.
        BackendRule.idleUntil(() -> schools.getAdapter().getItemCount() == 1);
        assertEquals("岐黄中医学堂", ((TextView) HomeTests.item(schools, 0).findViewById(R.id.name)).getText().toString());
        // The poster is hidden while the city filter is applied.
        assertEquals(View.GONE, zone.findViewById(R.id.poster_ll).getVisibility());

        ((ViewGroup) zone.findViewById(R.id.flexbox)).getChildAt(0).findViewById(R.id.image).performClick();
        BackendRule.idleUntil(() -> schools.getAdapter().getItemCount() == 3);
        Intent poster = HomeTests.tap(zone, zone.findViewById(R.id.poster));
        assertEquals(ZiXunFragment.class, HomeTests.hosted(poster));
        // The poster hosts ZiXunFragment and passes the school as a FaceResponse.Face inside the
        // "args" bundle.
        assertEquals("岐黄中医学堂", ((FaceResponse.Face) poster.getBundleExtra("args").getSerializable("webdata")).getTitle());
    }

    @Test
    public void audioZoneListsItsCoursesAndACategoryOrItsBannerOpensItsList() {
        HomeTests.signIn("13800000002");
        Activity zone = Screens.open(HomePageAudioFragment.class, null);
        RecyclerView courses = zone.findViewById(R.id.audio_recyclerView);
        // The list holds 3 courses for this user.
        BackendRule.idleUntil(() -> courses.getAdapter().getItemCount() == 3);
        // The banner view's first child holds its pages, and pages appear only after the banner
        // data arrive, hence the second wait.
        ViewGroup bannerPages = (ViewGroup) ((ViewGroup) zone.findViewById(R.id.id_banner)).getChildAt(0);
        BackendRule.idleUntil(() -> bannerPages.getChildCount() > 0);
        Intent banner = HomeTests.tap(zone, bannerPages.getChildAt(0));
        assertEquals(AudioClassListFragment.class, HomeTests.hosted(banner));
        // The banner opens an audio class list, passing a VideoInfo with fid "5".
        assertEquals("5", ((VideoInfo) banner.getBundleExtra("args").getSerializable("videoinfo")).getFid());
        GridView categories = zone.findViewById(R.id.audio_gridView);
        // The category is found by the text of its grid cell.
        Intent intent = HomeTests.tap(zone, HomeTests.row(categories, R.id.item_audio_teacher_name, "中医听书"));
        assertEquals(ClassListFragment.class, HomeTests.hosted(intent));
        // The hosted list is built from the tapped intent, so its rows come from what the intent
        // passed.
        ListView list = ((PullToRefreshListView) Robolectric.buildActivity(CreateFragmentActivity.class, intent).setup().get()
                .findViewById(R.id.refreshListView)).getRefreshableView();
        // containsAll only checks that both titles are present, not the order or the total count.
        assertTrue(HomeTests.texts(list, R.id.title).containsAll(Arrays.asList("黄帝内经听读", "本草纲目故事")));
    }

    @Test
    public void shopZoneHoldsTheBeanShop() {
        Activity zone = Screens.open(SkyDoctorHomePageFragment.class, null);
        ViewPager pages = zone.findViewById(R.id.viewPager);
        // The first tab's title is "扁鹊商城".
        assertEquals("扁鹊商城", pages.getAdapter().getPageTitle(0));
        // getItem asks the adapter for the fragment it creates at position 0, which has to be a
        // MoneyShopFragment.
        assertTrue(((FragmentPagerAdapter) pages.getAdapter()).getItem(0) instanceof MoneyShopFragment);
    }
}
