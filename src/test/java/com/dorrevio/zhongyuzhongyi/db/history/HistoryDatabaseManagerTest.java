/*
 * Checks that HistoryDatabaseManager keeps one playback position per key pair: -1 for a pair never
 * saved, and a second save for "3","41" replacing 1500 with 9000 under the same row id.
 */
package com.dorrevio.zhongyuzhongyi.db.history;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryDatabaseManagerTest {

    @Test
    public void savedPositionIsReadBackAndUpdatedInPlace() {
        HistoryDatabaseManager history = HistoryDatabaseManager.getInstance();
        assertEquals(-1, history.queryCurrentPosition("3", "41"));
        history.saveHistory("3", "41", 1500);
        int id = history.queryId("3", "41");
        history.saveHistory("3", "41", 9000);
        assertEquals(9000, history.queryCurrentPosition("3", "41"));
        assertEquals(id, history.queryId("3", "41"));
        assertEquals(-1, history.queryCurrentPosition("3", "42"));
    }
}
