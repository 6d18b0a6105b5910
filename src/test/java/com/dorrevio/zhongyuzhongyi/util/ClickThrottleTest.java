/*
 * Checks ClickThrottle.isFastClick's 500 ms window on the real clock: after 510 ms idle a call is
 * not fast, an immediate second call is, and a call 510 ms later is not fast again.
 */
package com.dorrevio.zhongyuzhongyi.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClickThrottleTest {

    @Test
    public void aSecondClickWithin500msIsTooFast() throws InterruptedException {
        // The throttle's last click time is kept across tests in the same JVM, so the test first
        // waits out any earlier click.
        Thread.sleep(510);
        assertFalse(ClickThrottle.isFastClick());
        assertTrue(ClickThrottle.isFastClick());
        Thread.sleep(510);
        assertFalse(ClickThrottle.isFastClick());
    }
}
