/*
 * Robolectric tests that drive an audio course page and the audio search as a user would, against
 * a backend started fresh for each test. A course is opened the way the app does it: its sort data
 * is fetched by fid and passed as the "videoinfo" argument, then the test waits until the
 * directory holds an exact number of rows before tapping or clicking. The static helpers
 * (resetStatics, tap, signIn, openCourse, episodes) are shared with other test classes such as
 * CommerceScreens. Reflection resets static singletons and the click throttle, so state left by an
 * earlier test cannot change the result.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.db.AudioDao;
import com.dorrevio.zhongyuzhongyi.db.AudioDbHelper;
import com.dorrevio.zhongyuzhongyi.model.LoginResult;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfosResponse;
import com.dorrevio.zhongyuzhongyi.util.ClickThrottle;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** an audio course page (directory, subscribe, buy) and the audio search. */
@RunWith(RobolectricTestRunner.class)
public class AudioCourseTest {
    /**
     * The rule starts a new backend before each test and stops it after, so seeded data such as a
     * purchase does not carry over.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // Runs before each test so the database singletons are rebuilt against this test's
        // application.
        resetStatics();
    }

    /** The play-position database is a static singleton: a new test opens it anew. */
    public static void resetStatics() {
        // Nulling both instances makes the next use create them again instead of reusing ones tied
        // to an earlier test's context.
        setStatic(AudioDao.class, "instance", null);
        setStatic(AudioDbHelper.class, "instance", null);
    }

    /** A tap on a list row; rows drop taps that come within 500 ms (wall clock) of the last one. */
    public static void tap(View row) {
        // Zeroing the last click time puts the throttle's 500 ms window in the past, so this tap
        // is never dropped. The 10 ms advance then runs any posts the click made on the main
        // looper.
        setStatic(ClickThrottle.class, "lastClickTime", 0L);
        row.performClick();
        Screens.advance(Duration.ofMillis(10));
    }

    /**
     * Only fields declared on the given class itself are found. A missing or inaccessible field
     * fails the test with an AssertionError instead of passing silently.
     */
    private static void setStatic(Class<?> type, String field, Object value) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in on the stand-in and keeps the user as the login screens do. */
    public static void signIn(String phone) {
        // Reply serves as both listeners; value() idles until one of them fires and fails the test
        // if the error one did.
        BackendRule.Reply<LoginResult> reply = new BackendRule.Reply<>();
        AppManager.getInstance().getHttpHelper().loginWithPassword(phone, "123456", reply, reply);
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance();
        // Saves the user under "userinfos" and sets login_id to "1", where the app reads its
        // session from.
        prefs.writeObject2(RuntimeEnvironment.getApplication(), "userinfos", reply.value().getResult());
        prefs.putString("login_id", "1");
    }

    /** Opens an audio course as a "song" banner does: video_list.php?a=5 by its id, then its page. */
    public static Activity openCourse(String fid) {
        return Screens.open(AudioMainFragment.class, course(fid));
    }

    /**
     * Fetches the course by fid and keeps only the result's sort object as the page argument.
     */
    private static Bundle course(String fid) {
        BackendRule.Reply<VideoInfosResponse> reply = new BackendRule.Reply<>();
        AppManager.getInstance().getHttpHelper().fetchFidVideos(fid, reply, reply);
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoinfo", reply.value().getResult().getSort());
        return bundle;
    }

    /** The course's directory once it has the given number of episodes. */
    public static RecyclerView episodes(Activity course, int count) {
        // Waits for exactly count rows, so any other count times out after 10 s. The measure at
        // 1080 px wide and the layout 4000 px tall turn rows into child views, because getChildAt
        // only sees laid-out rows.
        RecyclerView list = course.findViewById(R.id.myrecyle);
        BackendRule.idleUntil(() -> list.getAdapter().getItemCount() == count);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void courseListsItsEpisodesAndSubscribesToItsTeacher() {
        signIn("13800000001");
        Activity course = openCourse("109");
        assertEquals("黄帝内经听读", text(course, R.id.tv_titles));
        RecyclerView list = episodes(course, 12);
        assertEquals("上古天真论", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText());

        // The subscribe label is empty until the teacher's follow state arrives, so the test waits
        // for any text first.
        BackendRule.idleUntil(() -> !text(course, R.id.tv_dingyue).isEmpty());
        assertEquals(course.getString(R.string.subscribe), text(course, R.id.tv_dingyue));
        Screens.click(course, R.id.ll_dingyue);
        BackendRule.idleUntil(() -> text(course, R.id.tv_dingyue).equals(course.getString(R.string.subscribed)));

        View share = ((AudioMainFragment) Screens.shown(course)).rightImage; // the page's own toolbar, not its tabs'
        assertEquals(View.VISIBLE, share.getVisibility());
        // Storage permissions are granted before the tap so the share action reaches its board,
        // which the test then waits for as an AlertDialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share.performClick();
        BackendRule.idleUntil(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog); // the share board
    }

    @Test
    public void leavingTheCourseBeforeItsTeacherArrivesDoesNotCrash() {
        signIn("13800000001");
        Bundle course = course("109");
        // Registered before the page opens so the follow reply is tracked from the first request.
        BooleanSupplier teacher = BackendRule.delivered("follow.php?a=2");
        Screens.openAndLeave(backend, AudioMainFragment.class, course);
        // Passes if the follow reply reaches the listeners of the already destroyed page without
        // throwing.
        BackendRule.idleUntil(teacher);
    }

    @Test
    public void paidEpisodeIsRefusedUntilBoughtAndTheTrialOnePlays() {
        signIn("13800000002");
        Activity course = openCourse("110");
        RecyclerView list = episodes(course, 2);
        // Seed user 13800000002 has not bought course 110: its second episode shows the rl_whilte
        // cover and refuses a tap, while the first one plays.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.rl_whilte).getVisibility());

        tap(list.getChildAt(1));
        assertEquals(course.getString(R.string.not_buy_class), ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText());

        tap(list.getChildAt(0));
        assertEquals(AudioPlayFragment.class, shadowOf(course).getNextStartedActivity().getSerializableExtra("fragmentClass"));

        Screens.click(course, R.id.audio_main_buy);
        Activity result = Screens.awaitNext(course);
        assertTrue(Screens.shown(result) instanceof PayResultFragment);
        // Reopening builds a new page from fresh data, so the second episode is checked after the
        // purchase.
        Activity again = openCourse("110");
        list = episodes(again, 2);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.rl_whilte).getVisibility());
    }

    @Test
    public void tooFewBeansOffersARecharge() {
        // This user's beans do not cover course 110, so the buy click ends in a dialog instead of
        // a payment.
        signIn("13800000004");
        Activity course = openCourse("110");
        Screens.click(course, R.id.audio_main_buy);
        BackendRule.idleUntil(() -> ShadowAlertDialog.getLatestDialog() != null);
        assertEquals(course.getString(R.string.bean_count_not_enough), ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText());
    }

    @Test
    public void buyingLoggedOutOpensTheLogin() {
        // With no sign-in the buy button starts the login screen directly.
        Activity course = openCourse("110");
        Screens.click(course, R.id.audio_main_buy);
        assertTrue(Screens.shown(Screens.next(course)) instanceof LoginPinFragment);
    }

    @Test
    public void searchFindsACourseAndOpensIt() {
        signIn("13800000002");
        Activity search = Screens.open(AudioSearchFragment.class, null);
        ((TextView) search.findViewById(R.id.audio_search_search_content)).setText("本草");
        Screens.click(search, R.id.audio_search_search);
        RecyclerView results = ((com.dorrevio.zhongyuzhongyi.widget.PullToRefreshRecycleView)
                search.findViewById(R.id.audio_search_recyclerView)).getRefreshableView();
        // The search waits for exactly one result before the list is laid out 2000 px tall so row
        // 0 exists.
        BackendRule.idleUntil(() -> results.getAdapter().getItemCount() == 1);
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        results.layout(0, 0, 1080, 2000);
        assertEquals("本草纲目故事", ((TextView) results.getChildAt(0).findViewById(R.id.item_audio_class_name)).getText());

        tap(results.getChildAt(0));
        Activity course = Screens.awaitNext(search);
        assertTrue(Screens.shown(course) instanceof AudioMainFragment);
    }
}
