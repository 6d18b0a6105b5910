package com.dorrevio.zhongyuzhongyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.fragment.AudioCourseTest;
import com.dorrevio.zhongyuzhongyi.fragment.PayResultFragment;
import com.dorrevio.zhongyuzhongyi.model.VideoInfosResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** a live course (jumpurl "2") opens LiveMainActivity with its info and its sessions. */
@RunWith(RobolectricTestRunner.class)
public class LiveCourseTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** Opens the course the way the home's lists do: LiveMainActivity with the course as "videoinfo". */
    private static Activity open(String fid) {
        BackendRule.Reply<VideoInfosResponse> reply = new BackendRule.Reply<>();
        AppManager.getInstance().getHttpHelper().fetchFidVideos(fid, reply, reply);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveMainActivity.class)
                .putExtra("videoinfo", reply.value().getResult().getSort());
        return Robolectric.buildActivity(LiveMainActivity.class, intent).setup().get();
    }

    /** The second tab: the course's sessions once they have loaded. */
    private static RecyclerView sessions(Activity live, int count) {
        ((ViewPager) live.findViewById(R.id.live_main_viewpager)).setCurrentItem(1);
        RecyclerView list = live.findViewById(R.id.listView);
        // Waiting on the adapter count rather than a fixed delay covers however long the reply
        // takes to reach the list.
        BackendRule.idleUntil(() -> list.getAdapter().getItemCount() == count);
        // RecyclerView creates and binds its rows only during layout. Measuring and laying out by
        // hand makes getChildAt return real rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    @Test
    public void liveCourseShowsItsInfoAndSessionsAndStartsTheStream() {
        Activity live = open("112");
        assertEquals("春季养生直播", ((TextView) live.findViewById(R.id.title)).getText());
        RecyclerView list = sessions(live, 1);
        // The row shows the session's own title, which differs from the course title checked
        // above.
        assertEquals("春季养肝直播", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText());

        AudioCourseTest.tap(list.getChildAt(0));
        // Off Wi-Fi (Robolectric's network is mobile) the list asks first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets delayed posts on the main looper run before looking for the started player
        // activity.
        Screens.advance(Duration.ofMillis(10));
        Activity player = Screens.next(live);
        View view = player.findViewById(R.id.video_player_item_1);
        assertEquals(backend.server().baseUrl() + "/files/live/112_550.flv", view.getContentDescription());
    }

    @Test
    public void unboughtSessionAsksToBuyFirstAndTheInfoPageBuysIt() {
        // A signed-in user without this course. Tapping a session then only brings up a dialog.
        AudioCourseTest.signIn("13800000001");
        Activity live = open("114");
        AudioCourseTest.tap(sessions(live, 1).getChildAt(0));
        assertEquals("请购买后观看\n如果已购买请前往我的课程观看",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // No activity was started: the tap stopped at the dialog.
        assertNull(shadowOf(live).getNextStartedActivity());

        // The info page's purchase button. awaitNext keeps advancing time until the result screen
        // is started.
        Screens.click(live, R.id.purchase);
        Activity result = Screens.awaitNext(live);
        assertTrue(Screens.shown(result) instanceof PayResultFragment);
        // The result text fills in only after a later reply arrives, so the test waits for it to
        // be non-empty.
        BackendRule.idleUntil(() -> ((TextView) result.findViewById(R.id.payText)).getText().length() > 0);
        // get_course formats the course name into the result message.
        assertEquals(result.getString(R.string.get_course, "慢病调理讲座"), ((TextView) result.findViewById(R.id.payText)).getText().toString());
    }

    @Test
    public void webLiveRoomOpensItsPage() {
        Activity live = open("115");
        ((ViewPager) live.findViewById(R.id.live_main_viewpager)).setCurrentItem(1);
        // Lets delayed posts on the main looper run after switching to the second tab.
        Screens.advance(Duration.ofMillis(10));
        WebView room = live.findViewById(R.id.webviews);
        // Robolectric's WebView shadow records the last URL loaded. The room page sits under
        // /page/course/ by fid.
        assertEquals(backend.server().baseUrl() + "/page/course/115.html", shadowOf(room).getLastLoadedUrl());
    }
}
