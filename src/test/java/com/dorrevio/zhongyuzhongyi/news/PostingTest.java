/*
 * Checks the compose screen for posts and questions: compose walks from a community page to its
 * first circle, taps the floating button and returns the PostQuestionActivity it starts. A post is
 * refused with a toast until it has a title and then lands at the head of circle "1"; a question
 * needs only its text and lands at the head of circle "3". newest reads a circle's list straight
 * from the HttpHelper, choosing the question or post call, so the result is checked on the backend
 * rather than on screen.
 */
package com.dorrevio.zhongyuzhongyi.news;

import static com.dorrevio.zhongyuzhongyi.news.NewsTests.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.BackendRule.Reply;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.activity.PostQuestionActivity;
import com.dorrevio.zhongyuzhongyi.model.QuanziHomepage;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostingTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** The compose screen a circle page's button opens (page 0 circles, 1 Q&A). */
    static Activity compose(MainActivity main, int page) {
        // The first cell of the page's circle grid is built through getView and clicked, so the
        // page 0 and page 1 tests each post into that page's first circle.
        GridView grid = CommunityTest.circles(CommunityTest.communityPage(main, page));
        grid.getAdapter().getView(0, null, grid).performClick();
        Activity circle = Screens.next(main);
        Screens.click(circle, R.id.fab);
        Activity compose = Screens.next(circle);
        assertTrue(compose instanceof PostQuestionActivity);
        return compose;
    }

    static void type(Activity compose, int id, String text) {
        ((EditText) compose.findViewById(id)).setText(text);
    }

    static QuanziHomepage newest(String fid, boolean questions) {
        Reply<QuanziHomepage> list = new Reply<>();
        String udid = DeviceHelper.getUdid(Zhongyi.getInstance());
        // questions chooses fetchQuanziListNq, otherwise fetchQuanziListN; the Reply fills in both
        // callback slots.
        if (questions) AppManager.getInstance().getHttpHelper().fetchQuanziListNq(ME, udid, fid, "1", "7", list, list);
        else AppManager.getInstance().getHttpHelper().fetchQuanziListN(ME, udid, fid, "1", "7", list, list);
        return list.value();
    }

    @Test
    public void aPostNeedsATitleAndThenJoinsItsCircle() {
        NewsTests.logIn(ME);
        Activity compose = compose(NewsTests.main(), 0);
        type(compose, R.id.post_question_content, "每天早晚各练一遍。");
        Screens.click(compose, R.id.post_question_commit);
        // With content but no title the commit stops at validation, shows this toast and leaves
        // the screen open.
        assertEquals("请输入帖子标题", ShadowToast.getTextOfLatestToast());
        assertFalse(compose.isFinishing());

        type(compose, R.id.post_title, "太极拳入门");
        Screens.click(compose, R.id.post_question_commit);
        // After a title is added the screen finishes only once the post has gone through, so the
        // toast and list checks below see the result.
        BackendRule.idleUntil(compose::isFinishing);
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
        // Circle "1" is the first circle of page 0; the new post is expected first in its list.
        assertEquals("太极拳入门", newest("1", false).getPostlist().get(0).getTitle());
    }

    @Test
    public void aQuestionIsAskedInItsCircle() {
        NewsTests.logIn(ME);
        Activity compose = compose(NewsTests.main(), 1);
        type(compose, R.id.post_question_content, "艾叶泡脚有什么讲究？");
        Screens.click(compose, R.id.post_question_commit);
        BackendRule.idleUntil(compose::isFinishing);
        assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
        // Questions have no title field filled in, so the new question is identified by its
        // content at the head of circle "3".
        assertEquals("艾叶泡脚有什么讲究？", newest("3", true).getPostlist().get(0).getContent());
    }
}
