/*
 * Checks that web-backed pages load the expected URL and join a JavaScript interface named
 * "AndroidWebView". loaded asserts the interface on R.id.webviews and returns the last URL loaded
 * into it, as Robolectric's shadow WebView records it. classPage reaches a face-to-face class page
 * the way a user does: it opens FaceFragment, taps the row with the given address and builds
 * ZiXunActivity from the intent that tap started. Enrolling from that page opens a form for a
 * signed-in user and the login screen for a guest. The last test covers the check-in page built
 * from a bundle and a doctor page reached through the catalogue.
 */
package com.dorrevio.zhongyuzhongyi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.KnowledgeActivity;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunActivity;
import com.dorrevio.zhongyuzhongyi.fragment.CommonWebFragment;
import com.dorrevio.zhongyuzhongyi.fragment.FaceFragment;
import com.dorrevio.zhongyuzhongyi.fragment.LoginPinFragment;
import com.dorrevio.zhongyuzhongyi.fragment.SkyInfoFragment;
import com.dorrevio.zhongyuzhongyi.fragment.ZiXunInforFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** the info and web pages open with the right URL and their JavaScript bridge joined. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The assertion fails when the interface was not added, even if the URL is right;
     * getLastLoadedUrl reports only the most recent load.
     */
    private static String loaded(Activity page) {
        WebView web = page.findViewById(R.id.webviews);
        assertNotNull("the page joins its bridge", shadowOf(web).getJavascriptInterface("AndroidWebView"));
        return shadowOf(web).getLastLoadedUrl();
    }

    /** A face-to-face class opened from its zone. */
    private static Activity classPage() {
        Activity zone = Screens.open(FaceFragment.class, new Bundle());
        // PullToRefreshListView wraps an ordinary ListView, and its rows are read through
        // getRefreshableView.
        ListView classes = ((PullToRefreshListView) zone.findViewById(R.id.refreshListView)).getRefreshableView();
        // The class is picked by its address row; the tapped intent is reused to build the page
        // itself.
        return Robolectric.buildActivity(ZiXunActivity.class, HomeTests.tap(zone, HomeTests.row(classes, R.id.address, "北京市朝阳区中医大厦"))).setup().get();
    }

    @Test
    public void classPageLoadsAndEnrolsTheSignedInUser() {
        HomeTests.signIn("13800000001");
        Activity page = classPage();
        // The page address is the backend's base URL plus /page/face/ and the class id 1, the same
        // id the enrol form later passes as aid.
        assertEquals(backend.server().baseUrl() + "/page/face/1.html", loaded(page));
        // The bottom bar holding the enrol button is shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_bottom).getVisibility());

        // Signed in earlier, so enrolling opens the hosted form rather than the login screen.
        Intent form = HomeTests.tap(page, page.findViewById(R.id.enroll));
        assertEquals(ZiXunInforFragment.class, HomeTests.hosted(form));
        // The form page is built from the class id and the signed-in username.
        assertEquals("https://web.example/Webapp/enroll.html?aid=1&username=13800000001",
                loaded(Robolectric.buildActivity(CreateFragmentActivity.class, form).setup().get()));
    }

    @Test
    public void enrolmentSendsAGuestToLogin() {
        Activity page = classPage();
        // Without signIn, the same enrol button leads to the login fragment.
        assertEquals(LoginPinFragment.class, HomeTests.hosted(HomeTests.tap(page, page.findViewById(R.id.enroll))));
    }

    @Test
    public void checkInPageAndDoctorPageLoadTheirAddresses() {
        Bundle bundle = new Bundle();
        // CommonWebFragment takes its address and title from these bundle keys; the address is
        // loaded exactly as passed.
        bundle.putSerializable(CommonWebFragment.URL_KEY, "https://api.eduapp.example/app/appPunchCard?username=13800000001");
        bundle.putSerializable(CommonWebFragment.TITLE_KEY, "健康打卡");
        assertEquals("https://api.eduapp.example/app/appPunchCard?username=13800000001", loaded(Screens.open(CommonWebFragment.class, bundle)));

        Activity home = Robolectric.setupActivity(Activity.class);
        KnowledgeActivity.start(home, "全部课程", null);
        Activity catalogue = Robolectric.buildActivity(KnowledgeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The "名医在线" section row holds its own list of doctors; the first doctor row is tapped.
        ListView doctors = HomeTests.row(catalogue.<ListView>findViewById(R.id.lv_knowledge_activity), R.id.title, "名医在线").findViewById(R.id.listView);
        Intent intent = HomeTests.tap(catalogue, HomeTests.row(doctors, 0));
        assertEquals(SkyInfoFragment.class, HomeTests.hosted(intent));
        // The doctor page's address is the backend's base URL plus /page/tx/1.html.
        assertEquals(backend.server().baseUrl() + "/page/tx/1.html", loaded(Robolectric.buildActivity(CreateFragmentActivity.class, intent).setup().get()));
    }
}
