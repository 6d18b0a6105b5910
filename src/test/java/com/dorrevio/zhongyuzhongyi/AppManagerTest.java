/*
 * Exercises AppManager's static tryEnter and decrementCounter pair: only the first tryEnter
 * succeeds, and it still fails after one decrementCounter.
 */
package com.dorrevio.zhongyuzhongyi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    @Test
    public void onlyTheFirstExpiredSessionOpensLogin() {
        assertTrue(AppManager.tryEnter());
        assertFalse(AppManager.tryEnter());
        AppManager.decrementCounter();
        // One decrementCounter after two tryEnter calls is not enough to let a third one in.
        assertFalse(AppManager.tryEnter());
        AppManager.decrementCounter();
    }
}
