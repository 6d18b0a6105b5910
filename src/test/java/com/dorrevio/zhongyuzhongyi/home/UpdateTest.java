/*
 * Publishes a version on the test backend, builds MainActivity and checks the update dialog that
 * its startup check shows under the tag "VersionDialog.ALERTDIALOG". The first test walks the
 * whole update path. It presses btn2 on that dialog, then the positive button of the AlertDialog
 * that follows, then returns RESULT_OK from the unknown-app-sources settings screen, after which
 * the activity starts DownLoadService with the APK's URL. The second test publishes with 2 rather
 * than 1 as the third argument, which by its name puts the installed version below the minimum. It
 * checks that the dialog then hides the ignore checkbox and btn1.
 */
package com.dorrevio.zhongyuzhongyi.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.service.DownLoadService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** a newer version on the stand-in brings up the update dialog, and updating starts the download service. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The version check answers after setup, so the fragment is only looked up once the wait shows
     * it exists.
     */
    private static DialogFragment updateDialog(MainActivity main) {
        BackendRule.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("VersionDialog.ALERTDIALOG") != null);
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("VersionDialog.ALERTDIALOG");
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() {
        // The version name "2.0" published here is what the dialog title and the APK file name
        // carry.
        backend.server().publishVersion(2, "2.0", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = updateDialog(main).getDialog();
        assertEquals(main.getString(R.string.title_newversion, "2.0"), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn2).performClick();
        // Idling runs the click's follow-up, so the AlertDialog it shows exists before
        // getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings screen is started for a result, and the download only begins after that
        // result comes back.
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        // Feeding RESULT_OK back is what leads the activity to start DownLoadService.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);

        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
        // The URL is the backend's base URL plus /files/app/ and an APK name holding the version
        // name.
        assertEquals(backend.server().baseUrl() + "/files/app/zhongyuzhongyi-2.0.apk", service.getStringExtra(DownLoadService.EXTRA_APK_URL));
    }

    @Test
    public void versionBelowTheMinimumMustUpdate() {
        backend.server().publishVersion(3, "3.0", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = updateDialog(main).getDialog();
        // With the checkbox and btn1 gone, the dialog offers no way to skip the update.
        assertEquals(View.GONE, dialog.findViewById(R.id.cb_ignore).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn1).getVisibility());
    }
}
