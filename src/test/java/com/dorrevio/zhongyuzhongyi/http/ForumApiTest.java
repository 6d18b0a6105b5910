/*
 * Checks forum actions against the backend that BackendRule supplies: posting into a circle,
 * replying to a post, and the one-per-user limit on the action behind deletePost. Each check makes
 * a call as ME with this device's id, then reads a listing back to see the effect.
 */
package com.dorrevio.zhongyuzhongyi.http;

import static org.junit.Assert.assertEquals;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.BackendRule.Reply;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.model.PostInfo;
import com.dorrevio.zhongyuzhongyi.model.PostList;
import com.dorrevio.zhongyuzhongyi.model.QuanziHomepage;
import com.dorrevio.zhongyuzhongyi.model.Result;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForumApiTest {
    private static final String ME = "13800000001";
    @Rule
    public BackendRule backend = new BackendRule();
    private final ServerApi api = AppManager.getInstance().getHttpHelper();
    private final String udid = DeviceHelper.getUdid(Zhongyi.getInstance());

    @Test
    public void newPostHeadsItsCircle() {
        Reply<Result> post = new Reply<>();
        // Posts into circle "2". The post's title must then head that circle's listing.
        api.addPost(ME, udid, "2", "针刺得气的体会", "酸麻胀重都算得气吗？", post, post);
        assertEquals(200, post.value().getResultCode());
        Reply<QuanziHomepage> list = new Reply<>();
        // The first entry of the returned post list is expected to be the post just made, with
        // ME's nickname.
        api.fetchQuanziListN(ME, udid, "2", "1", "7", list, list);
        PostList first = list.value().getPostlist().get(0);
        assertEquals("针刺得气的体会", first.getTitle());
        assertEquals("张三", first.getNickname());
    }

    @Test
    public void replyJoinsThePost() {
        Reply<PostInfo> reply = new Reply<>();
        api.addReply(ME, udid, "1", "同感，我也在灸。", reply, reply);
        // The reply's rid comes back in the result, so it can be matched against the post's
        // floors.
        String rid = reply.value().getResult().getRid();
        Reply<PostInfo> content = new Reply<>();
        api.fetchPostContent(ME, udid, "1", "1", "100", content, content);
        PostList last = null;
        // Each floor is a list whose first element is the floor's head. The loop leaves the head
        // of the last floor in last. With no floors, last stays null and getRid throws.
        for (List<PostList> floor : content.value().getReplylist()) last = floor.get(0);
        assertEquals(rid, last.getRid());
    }

    @Test
    public void likeCountsOncePerUser() {
        Reply<Result> like = new Reply<>();
        api.deletePost(ME, udid, "1", like, like);
        // The first call by ME on post "1" returns the count "12" as its result.
        assertEquals("12", like.value().getResult());
        Reply<Result> again = new Reply<>();
        api.deletePost(ME, udid, "1", again, again);
        // A second call by the same user is refused with result code 2, so the count moves only
        // once per user.
        assertEquals(2, again.value().getResultCode());
    }
}
