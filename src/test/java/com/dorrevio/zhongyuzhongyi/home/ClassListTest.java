/*
 * Opens ClassListFragment for a given course type and checks its rows and what a tapped row leads
 * to. The open helper passes a VideoInfo with the type set under the "videoinfo" key and returns
 * the pull-to-refresh list's inner ListView. Tapping a row goes through an access check. A guest
 * is sent to login, a buyer opens the course page, and a course that is not bought opens its
 * product web page.
 */
package com.dorrevio.zhongyuzhongyi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunActivity;
import com.dorrevio.zhongyuzhongyi.fragment.ClassListFragment;
import com.dorrevio.zhongyuzhongyi.fragment.LoginPinFragment;
import com.dorrevio.zhongyuzhongyi.model.FaceResponse;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** a course list by type, and the access check a course row goes through. */
@RunWith(RobolectricTestRunner.class)
public class ClassListTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The type chooses which courses are listed, and the name reused as the type is what the
     * screen title shows.
     */
    private static ListView open(String type) {
        VideoInfo video = new VideoInfo();
        video.setClassListType(type);
        video.setName(type);
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoinfo", video);
        Activity screen = Screens.open(ClassListFragment.class, bundle);
        // The rows live in the refreshable view wrapped by the pull-to-refresh control, not in the
        // control itself.
        return ((PullToRefreshListView) screen.findViewById(R.id.refreshListView)).getRefreshableView();
    }

    @Test
    public void freeZoneListsTheFreeCourses() {
        ListView list = open("免费推荐");
        assertTrue(HomeTests.texts(list, R.id.title).containsAll(Arrays.asList("中医基础理论入门", "推拿手法基础", "黄帝内经听读", "春季养生直播")));
        // A paid course from the catalogue must not appear in the free list.
        assertFalse("not free", HomeTests.texts(list, R.id.title).contains("伤寒论逐条解读"));
    }

    @Test
    public void boughtCourseOpensItsCoursePage() {
        HomeTests.signIn("13800000001");
        ListView list = open("精品课程");
        // The list's context is its hosting activity, which HomeTests.tap needs in order to
        // capture the started intent.
        Intent intent = HomeTests.tap((Activity) list.getContext(), HomeTests.row(list, R.id.title, "伤寒论逐条解读"));
        assertEquals(ViewPagerParallax.class.getName(), intent.getComponent().getClassName());
        // A bought course opens its course page, carrying the course id "103".
        assertEquals("103", ((VideoInfo) intent.getSerializableExtra("videoinfo")).getFid());
    }

    @Test
    public void courseNotBoughtOpensTheProductPage() {
        HomeTests.signIn("13800000001");
        ListView list = open("精品课程");
        Intent intent = HomeTests.tap((Activity) list.getContext(), HomeTests.row(list, R.id.title, "中医诊断学精讲"));
        assertEquals(ZiXunActivity.class.getName(), intent.getComponent().getClassName());
        // A course not yet bought opens ZiXunActivity, with its product page address passed as
        // "webdata".
        assertEquals("https://web.example/app/major/index.html", ((FaceResponse.Face) intent.getSerializableExtra("webdata")).getUrl());
    }

    @Test
    public void guestIsSentToLogin() {
        ListView list = open("免费推荐");
        // Any row is enough, since without a login the check stops before the course itself is
        // looked at.
        Intent intent = HomeTests.tap((Activity) list.getContext(), HomeTests.row(list, 0));
        assertEquals(LoginPinFragment.class, HomeTests.hosted(intent));
    }
}
