/*
 * Checks the selection of WheelView in two ways: first set directly, then after a drag that is
 * released partway between rows. With offset 1 and three items, selection 1 must read back as
 * "标清", and the drag must then settle on "高清".
 */
package com.dorrevio.zhongyuzhongyi.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void selectedItemIsTheSetOneThenTheRowADragSettlesOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        activity.setContentView(wheel);
        wheel.setOffset(1);
        wheel.setItems(Arrays.asList("流畅", "标清", "高清"));
        wheel.setSeletion(1);
        // Runs the work queued on the main looper, so layout and the selection take effect before
        // the item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("标清", wheel.getSeletedItem());

        // The test counts one row as a third of the view's height.
        int row = wheel.getHeight() / 3;
        // Scrolls 1.6 rows down; for example, a height of 300 gives a row of 100 and a scrollY of
        // 160. This is past the midpoint toward item 2, which is why "高清" is expected.
        wheel.scrollTo(0, row * 16 / 10);
        // A bare ACTION_UP at (0,0) ends the drag, and the 500 ms idle that follows lets the
        // settling scroll finish.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("高清", wheel.getSeletedItem());
    }
}
