/*
 * Runs AudioPlayService by hand under Robolectric to check playback of a course's episodes. Each
 * play builds and creates the service, registers its binder so the play screen's bind reaches it,
 * then replays the screen's start intent into the controller and waits for the MediaPlayer, read
 * by reflection, to play. Playing files are identified through ShadowMediaPlayer's data source
 * against the backend's /files/a/ URLs. The notification's expanded view is inflated so its
 * buttons can be clicked, the play list returns its choice through a hand-delivered result, and
 * AudioDao keeps the position a reopened episode resumes from.
 */
package com.dorrevio.zhongyuzhongyi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.activity.AudioPlayListActivity;
import com.dorrevio.zhongyuzhongyi.db.AudioDao;
import com.dorrevio.zhongyuzhongyi.fragment.AudioCourseTest;
import com.dorrevio.zhongyuzhongyi.util.DateUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

/** an episode plays in AudioPlayService (Android's MediaPlayer, the host's), driven by the notification, resuming where it stopped. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlaybackTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<AudioPlayService> service;

    @Before
    public void setUp() {
        AudioCourseTest.resetStatics();
        // Every source gets a MediaInfo of 600000 ms duration and 0 ms preparation delay, so
        // prepare completes without a scheduled wait and 5 s of playback stays well inside the
        // file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        AudioCourseTest.signIn("13800000001");
    }

    /** Taps an episode of the course; its play screen starts and binds AudioPlayService, which the test runs as the host would. */
    private Activity play(Activity course, int episode) {
        // Only created here; the start command arrives later, from the intent the play screen
        // sends.
        service = Robolectric.buildService(AudioPlayService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayService.class), service.get().onBind(null));
        // Cleared so getNextStartedService below returns the play screen's start and not one left
        // over from the course page.
        shadowOf(app).clearStartedServices();
        AudioCourseTest.tap(AudioCourseTest.episodes(course, 12).getChildAt(episode));
        Activity screen = Screens.next(course);
        // The screen re-uses its start intent to bind (action "audio_bind"); Robolectric keeps that one
        // object, where the platform would have delivered a copy made at the start.
        service.withIntent(shadowOf(app).getNextStartedService().setAction(AudioPlayService.ACTION_START)).startCommand(0, 1);
        // Waits for the reflected player to exist and play, since the service prepares it
        // asynchronously after the start command.
        BackendRule.idleUntil(() -> player() != null && player().isPlaying());
        return screen;
    }

    private MediaPlayer player() {
        try {
            // Reads the private "mediaPlayer" field; renaming it in the service turns every check
            // into an AssertionError.
            Field f = AudioPlayService.class.getDeclaredField("mediaPlayer");
            f.setAccessible(true);
            return (MediaPlayer) f.get(service.get());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void assertPlaying(String videoid) {
        // DataSource.toDataSource builds the same key ShadowMediaPlayer records, so equality
        // proves the player was given exactly the backend's .mp3 URL for that id.
        BackendRule.idleUntil(() -> DataSource.toDataSource(backend.server().baseUrl() + "/files/a/" + videoid + ".mp3")
                .equals(shadowOf(player()).getDataSource()) && player().isPlaying());
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.audio_play_title)).getText().toString();
    }

    @Test
    public void freeEpisodePlaysAndTheNotificationButtonsDriveThePlayList() {
        Activity screen = play(AudioCourseTest.openCourse("109"), 0);
        assertPlaying("528589001016");
        assertEquals("上古天真论", title(screen));

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(AudioPlayService.NOTIFICATION_ID);
        // Applying the RemoteViews inflates the expanded notification layout into ordinary views,
        // whose buttons are then clicked directly.
        View buttons = notification.bigContentView.apply(app, new FrameLayout(app));
        buttons.findViewById(R.id.notification_audio_play_next).performClick();
        assertPlaying("528589001017");
        assertEquals("四气调神大论", title(screen));

        // The play button toggles: the first press pauses and the second resumes, each checked
        // after advancing the clock 10 ms.
        buttons.findViewById(R.id.notification_audio_play_play).performClick();
        Screens.advance(Duration.ofMillis(10));
        assertFalse(player().isPlaying());
        buttons.findViewById(R.id.notification_audio_play_play).performClick();
        Screens.advance(Duration.ofMillis(10));
        assertTrue(player().isPlaying());

        buttons.findViewById(R.id.notification_audio_play_last).performClick();
        assertPlaying("528589001016");
        // Previous from the first episode does not stop there but moves to 528589001027.
        buttons.findViewById(R.id.notification_audio_play_last).performClick();
        assertPlaying("528589001027");
        assertEquals("汤液醪醴论", title(screen));
    }

    @Test
    public void playListPicksTheEpisodeToPlay() {
        Activity screen = play(AudioCourseTest.openCourse("109"), 0);
        // Cleared again so the only started service left at the end is the one the play screen
        // sends with the chosen episode.
        shadowOf(app).clearStartedServices();
        Screens.click(screen, R.id.audio_play_list);
        Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity list = Robolectric.buildActivity(AudioPlayListActivity.class, request).setup().get();
        RecyclerView rows = list.findViewById(R.id.audio_play_list_recyclerView);
        // A height spec of 0 is UNSPECIFIED, so every row is measured before the layout gives the
        // list 4000 px.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        rows.layout(0, 0, 1080, 4000);
        // Row 3 is chosen; the list finishes at once with a result naming that episode.
        AudioCourseTest.tap(rows.getChildAt(3));
        assertTrue(list.isFinishing());
        shadowOf(screen).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        // startId 2 follows the start the service already had in play.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertPlaying("528589001019");
        assertEquals("金匮真言论", title(screen));
    }

    @Test
    public void positionIsSavedAndRestoredOnReopening() {
        Activity screen = play(AudioCourseTest.openCourse("109"), 2);
        // Five seconds of playback; a saved position of at least 4000 ms shows the service writes
        // progress while playing.
        Screens.advance(Duration.ofSeconds(5));
        int saved = AudioDao.getInstance(app).queryAudio("109", "528589001018", "13800000001").getCurrentPosition();
        assertTrue("saved " + saved, saved >= 4000);
        // The service and screen are torn down so the next play builds a fresh service that must
        // read the position from AudioDao.
        service.destroy();
        screen.finish();

        // Robolectric hands out bindings before the service has its start: the pages that bind to the
        // playing service (they saw its history) would read it too early, so this play is unbound.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, AudioPlayService.class));
        Activity course = AudioCourseTest.openCourse("109");
        // The course list shows the saved position on row 2 as "已播" plus DateUtil.formatDuration
        // of it.
        assertEquals("已播" + DateUtil.formatDuration(saved), ((TextView) AudioCourseTest.episodes(course, 12).getChildAt(2)
                .findViewById(R.id.tv_yibo)).getText());
        play(course, 2);
        // Reopening the same episode resumes at or after the saved position rather than from 0.
        assertTrue(player().getCurrentPosition() >= saved);
    }
}
