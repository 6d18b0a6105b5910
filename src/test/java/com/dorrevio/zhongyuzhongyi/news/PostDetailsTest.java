/*
 * Drives the community details screen against the test backend: a logged-in user opens a post or
 * question from a community page, reads its replies, likes one and answers through the compose
 * screen, and deletes an own post from the personal posts pager. The static helpers are meant to
 * run in order: details launches PostQuestionDetailsActivity, answers waits for its AnswerAdapter
 * to reach a row count, and reply drives PostQuestionActivity and hands its result back by hand.
 * Server state is checked through direct HttpHelper calls with a Reply passed as both callbacks,
 * so list contents are compared with what the backend keeps.
 */
package com.dorrevio.zhongyuzhongyi.news;

import static com.dorrevio.zhongyuzhongyi.news.NewsTests.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.BackendRule.Reply;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.activity.PostQuestionActivity;
import com.dorrevio.zhongyuzhongyi.activity.PostQuestionDetailsActivity;
import com.dorrevio.zhongyuzhongyi.adapter.AnswerAdapter;
import com.dorrevio.zhongyuzhongyi.fragment.MyShequFragment;
import com.dorrevio.zhongyuzhongyi.model.PostList;
import com.dorrevio.zhongyuzhongyi.model.QuanziHomepage;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostDetailsTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** Opens the post or question with this title (or question text) from a community page. */
    static Activity details(MainActivity main, int page, String title) {
        // Page 0 is matched on each row's title and page 1 on its content text (see the ternary
        // below), so question titles are looked up by their question text.
        ListView list = CommunityTest.communityPage(main, page);
        ListAdapter posts = NewsTests.unwrap(list);
        // Starts at position 2 and casts every later item to PostList, so the first two positions
        // are never compared and an item of another type after them would throw
        // ClassCastException.
        for (int i = 2; i < posts.getCount(); i++) {
            PostList p = (PostList) posts.getItem(i);
            if (title.equals(page == 0 ? p.getTitle() : p.getContent())) {
                // The row is clicked on a fresh view from getView, so the adapter's own row
                // listener opens the details rather than a ListView item click.
                posts.getView(i, null, list).performClick();
                Activity details = Screens.next(main);
                assertTrue(details instanceof PostQuestionDetailsActivity);
                return details;
            }
        }
        throw new AssertionError("no post " + title);
    }

    static AnswerAdapter answers(Activity details, int rows) {
        AnswerAdapter adapter = (AnswerAdapter) NewsTests.unwrap(details.findViewById(R.id.listView));
        // Waits for an exact count, so the test does not continue until the replies fetched
        // asynchronously have all arrived; a count that is never reached keeps waiting.
        BackendRule.idleUntil(() -> adapter.getCount() == rows);
        return adapter;
    }

    /** Writes in the compose screen the details screen opened, and hands its answer back. */
    static void reply(Activity details, String text) {
        // Only direct children of the shown fragment's root view are searched for R.id.answer; a
        // button nested deeper would never be clicked and the peek below would find no request.
        ViewGroup screen = (ViewGroup) Screens.shown(details).getView();
        for (int i = 0; i < screen.getChildCount(); i++)
            if (screen.getChildAt(i).getId() == R.id.answer) screen.getChildAt(i).performClick();
        // Peeked rather than taken, so the same request intent can be passed to receiveResult
        // below, which routes the result by it.
        Intent request = shadowOf(details).peekNextStartedActivityForResult().intent;
        Activity compose = Screens.next(details);
        assertTrue(compose instanceof PostQuestionActivity);
        PostingTest.type(compose, R.id.post_question_content, text);
        Screens.click(compose, R.id.post_question_commit);
        // The compose screen finishes only after the post succeeds, so waiting on isFinishing also
        // waits for the network round trip.
        BackendRule.idleUntil(compose::isFinishing);
        // Robolectric does not carry a result between separately built activities, so the compose
        // screen's result code and data are delivered to the details screen here, which then adds
        // the new answer.
        shadowOf(details).receiveResult(request, shadowOf(compose).getResultCode(), shadowOf(compose).getResultIntent());
        NewsTests.idle();
    }

    @Test
    public void aPostShowsItsRepliesTakesALikeAndAComment() {
        NewsTests.logIn(ME);
        Activity details = details(NewsTests.main(), 0, "每天艾灸足三里的体会");
        AnswerAdapter answers = answers(details, 3);
        // getAnswers is indexed by group then entry: the first group holds a reply and the
        // response under it.
        assertEquals("我也在坚持，效果不错。", answers.getAnswers().get(0).get(0).getContent());
        assertEquals("谢谢支持！", answers.getAnswers().get(0).get(1).getContent());

        ListView list = details.findViewById(R.id.listView);
        answers.getView(0, null, list).findViewById(R.id.img_num).performClick();
        BackendRule.idleUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first row's hit count reads 12 once the like has been accepted and the toast shown.
        assertEquals("12", ((PostList) answers.getItem(0)).getHits());

        reply(details, "我也试试");
        // From 3 rows to 4, and the new answer starts a group of its own at index 2.
        assertEquals(4, answers.getCount());
        assertEquals("我也试试", answers.getAnswers().get(2).get(0).getContent());
    }

    @Test
    public void aQuestionTakesAnAnswer() {
        NewsTests.logIn(ME);
        Activity details = details(NewsTests.main(), 1, "经常手脚冰凉怎么调理？");
        AnswerAdapter answers = answers(details, 2);
        reply(details, "可以多晒太阳，适当运动。");
        assertEquals(3, answers.getCount());
        // The new answer becomes the second group, after the single existing one.
        assertEquals("可以多晒太阳，适当运动。", answers.getAnswers().get(1).get(0).getContent());
    }

    @Test
    public void myOwnPostIsDeletedFromMyPosts() {
        NewsTests.logIn(ME);
        MainActivity main = NewsTests.main();
        CommunityTest.communityPage(main, 0);
        // The community tab's fragment is found under the same "tab" plus index tag that
        // NewsTests.tab uses.
        main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_COMMUNITY).getView().findViewById(R.id.mymenu).performClick();
        Activity mine = Screens.next(main);
        assertTrue(Screens.shown(mine) instanceof MyShequFragment);
        ViewPager pages = mine.findViewById(R.id.viewpager);
        // The first pager page's list is waited on for 3 rows and laid out, so
        // findViewHolderForAdapterPosition below returns real holders.
        RecyclerView posts = NewsTests.rows(((Fragment) pages.getAdapter().instantiateItem(pages, 0)).getView().findViewById(R.id.listView), 3);
        assertEquals("四季养生口诀", CommunityTest.titles(posts).get(0));

        posts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        BackendRule.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The negative button cancels: both the backend list and the shown rows must still hold 3
        // posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        NewsTests.idle();
        Reply<QuanziHomepage> kept = new Reply<>();
        AppManager.getInstance().getHttpHelper().fetchPersonPosts(ME, DeviceHelper.getUdid(Zhongyi.getInstance()), "1", "7", kept, kept);
        assertEquals(3, kept.value().getPostlist().size());
        assertEquals(3, CommunityTest.titles(posts).size());

        // The holder at position 0 is looked up again, since the list may have rebound after the
        // cancelled dialog.
        posts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        BackendRule.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmed delete removes the row asynchronously; 3 becomes 2 both in the list and on
        // the backend.
        BackendRule.idleUntil(() -> CommunityTest.titles(posts).size() == 2);
        assertEquals(2, CommunityTest.titles(posts).size());

        Reply<QuanziHomepage> left = new Reply<>();
        AppManager.getInstance().getHttpHelper().fetchPersonPosts(ME, DeviceHelper.getUdid(Zhongyi.getInstance()), "1", "7", left, left);
        assertEquals(2, left.value().getPostlist().size());
    }
}
