/*
 * Opens the video article "颈椎病的针灸治疗" from page 1 of the news pager and checks that
 * ZiXunVideoActivity shows its title and hands the player a URL under the backend's /files/v/
 * path. It then writes a comment through the shared ArticleTest helper and waits for it to appear
 * as the first comment group.
 */
package com.dorrevio.zhongyuzhongyi.news;

import static com.dorrevio.zhongyuzhongyi.news.NewsTests.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunVideoActivity;
import com.dorrevio.zhongyuzhongyi.adapter.CommentGroupAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoArticleTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void videoArticlePlaysTheStandInsFileAndTakesAComment() {
        NewsTests.logIn(ME);
        MainActivity main = NewsTests.main();
        NewsTests.open(NewsFeedTest.page(NewsFeedTest.newsPager(main), 1), "颈椎病的针灸治疗");
        Activity video = Screens.next(main);
        assertTrue(video instanceof ZiXunVideoActivity);
        assertEquals("颈椎病的针灸治疗", ((TextView) video.findViewById(R.id.title)).getText().toString());
        // The player's content description carries the URL it was given; it is set asynchronously,
        // so the test waits for it to be non-null.
        BackendRule.idleUntil(() -> video.findViewById(R.id.video_player_item_1).getContentDescription() != null);
        String url = video.findViewById(R.id.video_player_item_1).getContentDescription().toString();
        // A prefix match allows anything after the file id; passing url as the message shows the
        // actual value on failure.
        assertTrue(url, url.startsWith(backend.server().baseUrl() + "/files/v/528589102004.f"));

        Screens.click(video, R.id.comment);
        ArticleTest.write(video, "手法很清楚");
        CommentGroupAdapter comments = (CommentGroupAdapter) NewsTests.unwrap(video.findViewById(R.id.listView));
        // A count of 1 means the new comment is the only group in the list.
        BackendRule.idleUntil(() -> comments.getCount() == 1);
        assertEquals("手法很清楚", comments.getGroups().get(0).get(0).getContent());
    }
}
