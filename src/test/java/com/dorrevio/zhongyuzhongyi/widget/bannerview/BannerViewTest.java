/*
 * Checks that the indicator follows the banner as it loops through its pages by itself. The
 * indicator is attached and given three dots, the data holds three pages, and looping is started.
 * The selected dot must be 0 at once, 1 after 3.1 seconds of main-looper time, and 0 again six
 * seconds later, so the loop must wrap from the last page back to the first.
 */
package com.dorrevio.zhongyuzhongyi.widget.bannerview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

    /**
     * Gives the index of the selected child in the indicator's dots container, or -1 if none is
     * selected. If several are selected, it gives the last one. It reads the dots field directly,
     * which works because this test is in the indicator's package.
     */
    private static int selectedDot(BannerIndicator indicator) {
        int selected = -1;
        for (int i = 0; i < indicator.dots.getChildCount(); i++) {
            if (indicator.dots.getChildAt(i).isSelected()) selected = i;
        }
        return selected;
    }

    @Test
    public void indicatorFollowsTheLoopingPages() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView banner = new BannerView(activity);
        activity.setContentView(banner);
        BannerIndicator indicator = new BannerIndicator();
        banner.setIndicator(indicator);
        banner.setAdapters();
        // The dot count is set by hand here and matches the three items passed to setData.
        indicator.setCount(3, activity);
        banner.setData(Arrays.asList("a", "b", "c"), new BannerAdapter2<String>() {
            @Override
            public View createView() {
                return new TextView(activity);
            }

            @Override
            public void bindView(View view, int position, String item) {
                ((TextView) view).setText(item);
            }
        });
        banner.setLoop(true);
        banner.startLoop();
        assertEquals(0, selectedDot(indicator));

        // 3.1 seconds must bring exactly one advance, from dot 0 to dot 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, selectedDot(indicator));
        // By 9.1 seconds in total, dot 0 must be selected again; with three pages that means the
        // loop wrapped, for example 1 → 2 → 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(0, selectedDot(indicator));
    }
}
