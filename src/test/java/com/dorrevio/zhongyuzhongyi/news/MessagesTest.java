/*
 * Checks the message centre under Robolectric. The message button opens MessageFragment. Its rows
 * hold FaceResponse.Face items, and tapping a message starts ZiXunActivity with that item in the
 * "webdata" extra. The list's first row instead opens NoticeFragment, whose entries are Face items
 * too. Lists load asynchronously, so each check first waits with BackendRule.idleUntil.
 */
package com.dorrevio.zhongyuzhongyi.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunActivity;
import com.dorrevio.zhongyuzhongyi.fragment.MessageFragment;
import com.dorrevio.zhongyuzhongyi.fragment.NoticeFragment;
import com.dorrevio.zhongyuzhongyi.model.FaceResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Reads each title through the unwrapped adapter. Every item must be a Face, or the cast
     * throws.
     */
    static List<String> faces(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = NewsTests.unwrap(list);
        for (int i = 0; i < adapter.getCount(); i++) titles.add(((FaceResponse.Face) adapter.getItem(i)).getTitle());
        return titles;
    }

    @Test
    public void messageCentreListsMessagesAndOpensTheNotices() {
        MainActivity main = NewsTests.main();
        // Waits for the news tab to be built before the message button is tapped.
        NewsFeedTest.newsPager(main);
        Screens.click(main, R.id.homepage_message);
        Activity messages = Screens.next(main);
        assertTrue(Screens.shown(messages) instanceof MessageFragment);
        ListView list = messages.findViewById(R.id.listView);
        BackendRule.idleUntil(() -> NewsTests.unwrap(list).getCount() > 0);
        assertEquals("圈子公约", faces(list).get(0));
        // Position 1 of the wrapped adapter is the first Face, the one with title "圈子公约". The
        // intent is read back without launching the screen.
        list.getAdapter().getView(1, null, list).performClick();
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals(ZiXunActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("圈子公约", ((FaceResponse.Face) open.getSerializableExtra("webdata")).getTitle());

        // Row 0 of the wrapped adapter opens the notices screen, not a message.
        list.getAdapter().getView(0, null, list).performClick();
        Activity notices = Screens.next(messages);
        assertTrue(Screens.shown(notices) instanceof NoticeFragment);
        ListView noticeList = notices.findViewById(R.id.listView);
        BackendRule.idleUntil(() -> NewsTests.unwrap(noticeList).getCount() > 0);
        assertEquals("推拿手法面授班（广州）", faces(noticeList).get(0));
    }
}
