/*
 * Exercises DownLoadService in two ways. The first test publishes version 2 on the test server and
 * gets its URL through checkUpdate. It starts the service with that URL and waits for an activity
 * start. It checks that the start is a VIEW intent of APK type, that its URI uses the app's
 * fileprovider authority, and that the cached zhongyuzhongyi.apk is non-empty. The second test
 * points the service at a missing file and runs the worker directly. It then checks the first
 * notification for the down_failed text and a cleared ongoing flag.
 */
package com.dorrevio.zhongyuzhongyi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.model.CheckUpdate;
import com.dorrevio.zhongyuzhongyi.util.AppStorage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** the update's APK comes down from the stand-in and is handed to the installer through the FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadServiceTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void downloadsTheUpdateAndOpensTheInstaller() {
        backend.server().publishVersion(2, "2.0", 1);
        BackendRule.Reply<CheckUpdate> update = new BackendRule.Reply<>();
        // The same Reply fills both callback arguments, so value() below holds whatever
        // checkUpdate delivered.
        AppManager.getInstance().getHttpHelper().checkUpdate(1, update, update);
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, DownLoadService.class).putExtra(DownLoadService.EXTRA_APK_URL, update.value().getUrl());
        // startCommand(0, 1) passes no flags and start id 1, matching Service.onStartCommand.
        Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1);

        // The download runs on the IntentService worker thread, so the test idles until the
        // installer launch is recorded.
        BackendRule.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Unlike peek, getNextStartedActivity removes the recorded intent as it returns it.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.dorrevio.zhongyuzhongyi.fileprovider", install.getData().getAuthority());
        File apk = new File(AppStorage.getCacheDirectory(app), "zhongyuzhongyi.apk");
        assertTrue(apk.length() > 0);
    }

    @Test
    public void aFailedDownloadEndsWithANoticeTheUserCanClear() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, DownLoadService.class).putExtra(DownLoadService.EXTRA_APK_URL, backend.server().baseUrl() + "/files/app/missing.zip");
        // The IntentService's worker: it returns only once the download is over.
        Robolectric.buildService(DownLoadService.class, start).create().get().onHandleIntent(start);

        // get(0) relies on the failure notice being the first notification posted in this test.
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.down_failed), shadowOf(notice).getContentText());
        // A zero result means the ongoing flag is off, so the notice can be dismissed.
        assertEquals(0, notice.flags & Notification.FLAG_ONGOING_EVENT);
    }
}
