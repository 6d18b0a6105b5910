/*
 * Covers the video course page, ViewPagerParallax, opened with the "videoinfo" extra of course fid
 * 103 as the catalogue lists it. Separate tests check subscribing, sharing and the bean check for
 * a user who has not bought it, the login prompt when logged out, and a logout when the backend
 * reports the session taken by another device. For a bought course the test follows one path:
 * playback once LicenseManager's callback fires, history, the next lecture from the list, a
 * DownService download, then the download centre and offline playback through the local stream
 * service. Each screen or service is built by hand from the intent its predecessor recorded.
 */
package com.dorrevio.zhongyuzhongyi.video;

import static com.dorrevio.zhongyuzhongyi.BackendRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.BackendRule.Reply;
import com.dorrevio.zhongyuzhongyi.LicenseManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.VideoPlayListActivity;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.db.history.HistoryDatabaseManager;
import com.dorrevio.zhongyuzhongyi.downloader.ReadByStreamService.LocalVideoReadByStreamService;
import com.dorrevio.zhongyuzhongyi.downloader.db.DownloadDao;
import com.dorrevio.zhongyuzhongyi.downloader.service.DownService;
import com.dorrevio.zhongyuzhongyi.fragment.LoaderFragment;
import com.dorrevio.zhongyuzhongyi.fragment.LoginPinFragment;
import com.dorrevio.zhongyuzhongyi.model.LoginResult;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoListResponse;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;
import com.dorrevio.zhongyuzhongyi.widget.TxVideo.SuperPlayerLocalActivity;
import com.dorrevio.zhongyuzhongyi.widget.TxVideo.SuperPlayerVodActivity;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The course page, playback, offline download and offline playback, from the course's intent. */
@RunWith(RobolectricTestRunner.class)
public class VideoCourseTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final Application app = Zhongyi.getInstance();

    /** Signs in with the password the way the login screens store the user. */
    private void login(String user) {
        Reply<LoginResult> r = new Reply<>();
        AppManager.getInstance().getHttpHelper().loginWithPassword(user, "123456", r, r);
        // The phone number is set as the username before storing, so the stored user carries it.
        r.value().getResult().setUsername(user);
        SharedPrefsHelper.getInstance().writeObject2(app, "userinfos", r.value().getResult());
        SharedPrefsHelper.getInstance().putString("login_id", "1");
    }

    /** The course as the catalogue lists it (category 3 holds 伤寒论逐条解读, fid 103, 200 beans). */
    private VideoInfo course() {
        Reply<VideoListResponse> r = new Reply<>();
        // Lists category "3" and picks the entry with fid "103"; any other catalogue content makes
        // the helper fail.
        AppManager.getInstance().getHttpHelper().fetchClassNavItems("3", "1", "20", r, r);
        for (VideoInfo v : r.value().getList()) if ("103".equals(v.getFid())) return v;
        throw new AssertionError("course 103 not listed");
    }

    private ViewPagerParallax openCourse() {
        Intent intent = new Intent(app, ViewPagerParallax.class).putExtra("videoinfo", course());
        ViewPagerParallax page = Robolectric.buildActivity(ViewPagerParallax.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.listView);
        // Both the two-lecture list and the author name have to load before the page is used.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && ((TextView) page.findViewById(R.id.tv_author)).getText().length() > 0);
        // Laid out so episode can fetch view holders; without it findViewHolderForAdapterPosition
        // would return null.
        layOut(list);
        return page;
    }

    private static void layOut(View list) {
        // A fixed 1000×2000 size gives both lecture rows room to be laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
    }

    private static View episode(Activity page, int i) {
        RecyclerView list = page.findViewById(R.id.listView);
        // Only works after layOut; an unlaid list yields null here and a NullPointerException.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString();
    }

    @Test
    public void coursePageListsFollowsSharesAndRefusesTooFewBeans() {
        login("13800000004");
        ViewPagerParallax page = openCourse();
        assertEquals("刘伯安", ((TextView) page.findViewById(R.id.tv_author)).getText().toString());
        idleUntil(() -> ((ImageView) page.findViewById(R.id.top_img)).getDrawable() != null);
        assertEquals("太阳病上篇", ((TextView) episode(page, 0).findViewById(R.id.tv_title)).getText().toString());
        TextView follow = page.findViewById(R.id.tv_dingyue);
        page.findViewById(R.id.ll_dingyue).performClick();
        // Subscribing is confirmed once the label changes to the subscribed string.
        idleUntil(() -> follow.getText().toString().equals(page.getString(R.string.subscribed)));

        // Storage permissions are granted up front so the share flow does not stop at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.findViewById(R.id.shares2).performClick();
        // Sharing first shows an androidx dialog to confirm, then a platform AlertDialog whose
        // list is the share board.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        ListView board = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        board.performItemClick(null, 0, 0);
        // Choosing the board's first entry fails under the test, and the toast ends with the
        // share_fail text.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(page.getString(R.string.share_fail)));

        episode(page, 0).performClick();
        // Tapping a lecture of a course not bought asks to buy; confirming with too few beans
        // leads to the bean dialog and a top-up toast.
        assertEquals(page.getString(R.string.not_buy_class), dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        idleUntil(() -> page.getString(R.string.bean_count_not_enough).equals(dialogTitle()));
        assertEquals("扁豆不足，请先充值", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutTapOnALectureOpensLogin() {
        ViewPagerParallax page = openCourse();
        // Logged out, the pay button reads purchase, and a lecture tap starts the host for
        // LoginPinFragment with the please-login toast.
        assertEquals(page.getString(R.string.purchase), ((TextView) page.findViewById(R.id.btn_pay)).getText().toString());
        episode(page, 0).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginPinFragment.class, next.getSerializableExtra("fragmentClass"));
        assertEquals(page.getString(R.string.pleaselogin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sessionTakenByAnotherDeviceLogsOut() throws Exception {
        login("13800000005");
        // A second login of the same user under another udid is posted straight to the backend,
        // which takes the session over.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.server().baseUrl() + "/zy/login.php").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("username=13800000005&password=123456&udid=another-phone".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        Robolectric.buildActivity(ViewPagerParallax.class,
                new Intent(app, ViewPagerParallax.class).putExtra("videoinfo", course())).setup();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您的账号已在其他设备登录，请重新登录", ShadowToast.getTextOfLatestToast());
        // After the takeover toast the stored login info is empty.
        assertEquals(0, AppManager.getInstance().getLoginInfo().length);
    }

    /**
     * A bought course plays behind the licence gate (the teacher's other courses and the ad alongside),
     * writes history, moves to the next lecture from the list, downloads and plays offline.
     */
    @Test
    public void boughtCoursePlaysDownloadsAndPlaysOffline() throws Exception {
        login("13800000001");
        ViewPagerParallax page = openCourse();
        // The first row's rl_whilte view is hidden once the page treats the course as bought; the
        // test waits for that before tapping.
        idleUntil(() -> episode(page, 0).findViewById(R.id.rl_whilte).getVisibility() == View.GONE);
        episode(page, 0).performClick();
        Intent play = shadowOf(page).getNextStartedActivity();
        ActivityController<SuperPlayerVodActivity> vod = Robolectric.buildActivity(SuperPlayerVodActivity.class, play).setup();
        SuperPlayerView player = vod.get().findViewById(R.id.video_player_item_1);
        idleUntil(() -> LicenseManager.licenseCallback != null);
        // Before the licence is ready the player has no URL.
        assertNull(player.getContentDescription());
        LicenseManager.licenseCallback.onLicenseReady();
        idleUntil(() -> player.getContentDescription() != null);
        // Once the licence is ready the player is given the f20 file of the first lecture.
        assertEquals(backend.server().baseUrl() + "/files/v/528589001007.f20.mp4", player.getContentDescription());
        ListView related = vod.get().findViewById(R.id.listview);
        // The related list and the advert's click listener are both loaded before pause, which
        // writes the history entry checked below.
        idleUntil(() -> related.getAdapter().getCount() > 0 && vod.get().findViewById(R.id.img_guanggao).hasOnClickListeners());
        vod.pause();
        assertTrue(HistoryDatabaseManager.getInstance().queryId("103", "1007") > 0);

        vod.resume();
        vod.get().findViewById(R.id.videodispaly_list).performClick();
        Intent listIntent = shadowOf(vod.get()).getNextStartedActivity();
        VideoPlayListActivity lectures = Robolectric.buildActivity(VideoPlayListActivity.class, listIntent).setup().get();
        layOut(lectures.findViewById(R.id.listView));
        episode(lectures, 1).performClick();
        // Cleared so the wait below sees the registration for the next lecture, not the callback
        // left from the first.
        LicenseManager.licenseCallback = null;
        // The list's result is delivered by hand; the player then switches to lecture 528589001008
        // behind a new licence check.
        shadowOf(vod.get()).receiveResult(listIntent, shadowOf(lectures).getResultCode(), shadowOf(lectures).getResultIntent());
        idleUntil(() -> LicenseManager.licenseCallback != null);
        LicenseManager.licenseCallback.onLicenseReady();
        idleUntil(() -> player.getContentDescription().toString().contains("528589001008"));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        vod.get().findViewById(R.id.download).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // External storage is reported mounted before the download service runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent down = awaitService(DownService.class);
        // DownService is built from the start intent the download button sent and runs the
        // download.
        Robolectric.buildService(DownService.class, down).create().startCommand(0, 1);
        String url = backend.server().baseUrl() + "/files/v/528589001008.f10.mp4";
        DownloadDao dao = new DownloadDao(app);
        // The download record for the f10 URL gets a file name once the file is written.
        idleUntil(() -> dao.findByUrl(url).getFileName() != null);

        // The download centre opens through CreateFragmentActivity.start with LoaderFragment; the
        // activity is rebuilt from the intent that call started.
        CreateFragmentActivity.start(app, LoaderFragment.class, null);
        Activity center = Robolectric.buildActivity(CreateFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView groups = downloadList(center, "LoadSubAG");
        View group = groups.getAdapter().getView(0, null, groups);
        assertEquals("伤寒论逐条解读", ((TextView) group.findViewById(R.id.title)).getText().toString());
        // The course group reports the one downloaded video.
        assertEquals("1个视频", ((TextView) group.findViewById(R.id.downState)).getText().toString());
        group.performClick();
        // The group click starts its activity asynchronously, so the test waits for the intent
        // before building it.
        Activity files = Robolectric.buildActivity(CreateFragmentActivity.class, awaitNextActivity(center)).setup().get();
        ListView loaded = downloadList(files, "LoadedTAG");
        loaded.getAdapter().getView(0, null, loaded).performClick();
        Intent local = shadowOf(files).getNextStartedActivity();
        assertEquals(SuperPlayerLocalActivity.class.getName(), local.getComponent().getClassName());
        SuperPlayerLocalActivity localPlayer = Robolectric.buildActivity(SuperPlayerLocalActivity.class, local).setup().get();
        // Opening the local player starts the stream service, which is only created here, not sent
        // a start command.
        Intent stream = awaitService(LocalVideoReadByStreamService.class);
        Robolectric.buildService(LocalVideoReadByStreamService.class, stream).create();
        String played = localPlayer.findViewById(R.id.player_view).getContentDescription().toString();
        assertTrue(played.startsWith("http://127.0.0.1:8888/?VideoInfo="));
        // The bytes served locally must equal the file downloaded from the backend.
        assertTrue(Arrays.equals(fetch(url), stream(played)));
    }

    private ListView downloadList(Activity host, String tag) {
        // A tab's list sits in the shown fragment's child manager; a list shown on its own, in the activity's.
        List<androidx.fragment.app.Fragment> fragments = new ArrayList<>(((androidx.fragment.app.FragmentActivity) host).getSupportFragmentManager().getFragments());
        fragments.addAll(Screens.shown(host).getChildFragmentManager().getFragments());
        for (androidx.fragment.app.Fragment f : fragments) {
            // Fragments are matched by their "LoadFragment" argument, so fragments without
            // arguments are passed over.
            if (f.getArguments() != null && tag.equals(f.getArguments().getString("LoadFragment"))) {
                return f.getView().findViewById(R.id.listview);
            }
        }
        throw new AssertionError("no " + tag + " list");
    }

    private Intent awaitNextActivity(Activity from) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so once found it is kept in next[0] and not
        // polled again.
        idleUntil(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next start of that service (other services started meanwhile are passed over). */
    private Intent awaitService(Class<?> service) {
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            // Each start taken off the queue is consumed; starts of other services are dropped and
            // waiting continues until the named service's start appears.
            while (next[0] == null && (next[0] = shadowOf(app).getNextStartedService()) != null
                    && !next[0].getComponent().getClassName().equals(service.getName())) {
                next[0] = null;
            }
            return next[0] != null;
        });
        return next[0];
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** What the local stream server sends for the player's URL (it drops a request that is slow to arrive, so retry). */
    private static byte[] stream(String url) throws Exception {
        // Up to 20 tries; an IOException waits 50 ms before the next, while a non-206 answer is
        // retried at once.
        for (int i = 0; i < 20; i++) {
            try {
                // Passing through URI.toASCIIString percent-encodes any non-ASCII characters in
                // the player's URL before it is opened.
                HttpURLConnection c = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
                // The range from byte 0 asks for the whole file as partial content, and only a 206
                // answer is read.
                c.setRequestProperty("Range", "bytes=0-");
                if (c.getResponseCode() == 206) {
                    try (InputStream in = c.getInputStream()) {
                        return in.readAllBytes();
                    }
                }
            } catch (java.io.IOException e) {
                Thread.sleep(50);
            }
        }
        throw new AssertionError("the stream server did not answer");
    }
}
