/*
 * Checks that a success callback set after the status is already LoadSuccess still runs. Nothing
 * may run at once, but after one second of main-looper time the success callback must have run
 * exactly once and the failure callback never.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MdStyleProgressTest {

    @Test
    public void payResultCallbackSetAfterTheStatusRunsOnceTheMarkIsDrawn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MdStyleProgress progress = new MdStyleProgress(activity);
        activity.setContentView(progress);
        // Counters live in an array so the lambdas can change them: index 0 counts success calls,
        // index 1 failure calls.
        final int[] calls = new int[2];
        progress.setStatus(MdStyleProgress.Status.LoadSuccess);
        progress.setLoadSuccessCallback(() -> calls[0]++);
        progress.setLoadFailCallback(() -> calls[1]++);
        // Zero here requires that setting the callback does not call it straight away.
        assertEquals(0, calls[0]);
        // Moves the main looper's clock on by one second and runs the delayed work that falls due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
    }
}
