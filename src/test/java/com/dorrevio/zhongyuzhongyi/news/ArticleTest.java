/*
 * Drives the app's screens under Robolectric against the backend that BackendRule supplies, as
 * logged-in user ME. openArticle reaches an article from the recommend page and fires the
 * WebView's page-finished callback by hand. comments and write are used for posting, and backend
 * calls are awaited with BackendRule.idleUntil. The tests cover showing, adding and answering
 * comments, opening the second-level reply list, refusing a blank comment, and collecting an
 * article so that it appears in the collections screen.
 */
package com.dorrevio.zhongyuzhongyi.news;

import static com.dorrevio.zhongyuzhongyi.news.NewsTests.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunBackFragmentActivity;
import com.dorrevio.zhongyuzhongyi.adapter.CommentGroupAdapter;
import com.dorrevio.zhongyuzhongyi.fragment.CollectFragment;
import com.dorrevio.zhongyuzhongyi.fragment.NewZixunSecondCommentFragment;
import com.dorrevio.zhongyuzhongyi.model.PostList;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** Opens the article from the recommend page; the page "finishes loading" (a WebView loads nothing here). */
    static Activity openArticle(MainActivity main, String title) {
        // Page index 1 is the recommend page. Tapping the row with this title starts the article
        // screen, which Screens.next returns.
        NewsTests.open(NewsFeedTest.page(NewsFeedTest.newsPager(main), 1), title);
        Activity article = Screens.next(main);
        assertTrue(article instanceof ZiXunBackFragmentActivity);
        WebView web = article.findViewById(R.id.webviews);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/page/article/"));
        // Calls onPageFinished by hand with the URL that was requested, so whatever the screen
        // does when the page finishes loading runs here too.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return article;
    }

    static CommentGroupAdapter comments(Activity article) {
        // The list's adapter is unwrapped to reach the CommentGroupAdapter itself.
        return (CommentGroupAdapter) NewsTests.unwrap(article.findViewById(R.id.listView));
    }

    static void write(Activity article, String text) {
        ((EditText) article.findViewById(R.id.et_comment)).setText(text);
        // Fills the comment box and then taps commit. The box must already be open.
        Screens.click(article, R.id.commit);
    }

    @Test
    public void articleShowsItsCommentsAndTakesACommentAndAReply() {
        NewsTests.logIn(ME);
        MainActivity main = NewsTests.main();
        Activity article = openArticle(main, "春季养肝正当时");
        CommentGroupAdapter comments = comments(article);
        // The one existing comment arrives asynchronously, so the test waits for it before
        // checking its text.
        BackendRule.idleUntil(() -> comments.getCount() == 1);
        assertEquals("很实用的文章。", comments.getGroups().get(0).get(0).getContent());

        // Opens the comment box before anything is typed.
        Screens.click(article, R.id.comment);
        write(article, "讲得很清楚");
        // The new comment forms a second group, with ME's nickname "张三".
        BackendRule.idleUntil(() -> comments.getCount() == 2);
        assertEquals("讲得很清楚", comments.getGroups().get(1).get(0).getContent());
        assertEquals("张三", comments.getGroups().get(1).get(0).getNickname());

        ListView list = article.findViewById(R.id.listView);
        // getView builds a fresh row for group 0 so that its answer button can be tapped.
        View first = comments.getView(0, null, list);
        first.findViewById(R.id.answer).performClick();
        write(article, "谢谢分享");
        List<PostList> group = comments.getGroups().get(0);
        // The answer joins group 0 as its third entry, addressed to "李四".
        BackendRule.idleUntil(() -> group.size() == 3);
        assertEquals("谢谢分享", group.get(2).getContent());
        assertEquals("李四", group.get(2).getTo_nickname());

        // The row's more button opens the second-level reply screen. Its list must show the same
        // three entries.
        comments.getView(0, null, list).findViewById(R.id.more).performClick();
        Activity replies = Screens.next(article);
        assertTrue(Screens.shown(replies) instanceof NewZixunSecondCommentFragment);
        ListView replyList = replies.findViewById(R.id.listView);
        BackendRule.idleUntil(() -> NewsTests.unwrap(replyList).getCount() == 3);
        assertEquals("谢谢分享", ((PostList) NewsTests.unwrap(replyList).getItem(2)).getContent());
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        NewsTests.logIn(ME);
        Activity article = openArticle(NewsTests.main(), "春季养肝正当时");
        CommentGroupAdapter comments = comments(article);
        BackendRule.idleUntil(() -> comments.getCount() == 1);
        Screens.click(article, R.id.comment);
        // Text of spaces only is refused: a toast asks for content, the input stays visible and
        // the comment count stays at 1.
        write(article, "   ");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, article.findViewById(R.id.ll_comment).getVisibility());
        assertEquals(1, comments.getCount());
    }

    @Test
    public void collectedArticleShowsInTheCollections() {
        NewsTests.logIn(ME);
        MainActivity main = NewsTests.main();
        Activity article = openArticle(main, "艾灸的注意事项");
        Screens.click(article, R.id.img_collect);
        // Collecting is done once the label reads "已收藏", which the test waits for.
        BackendRule.idleUntil(() -> "已收藏".contentEquals(((TextView) article.findViewById(R.id.tv_shoucang)).getText()));

        Screens.click(main, R.id.homepage_collect);
        Activity collections = Screens.next(main);
        assertTrue(Screens.shown(collections) instanceof CollectFragment);
        ListView list = ((PullToRefreshListView) collections.findViewById(R.id.refreshListView)).getRefreshableView();
        // The collections list should hold two titles, one of them the article just collected.
        BackendRule.idleUntil(() -> NewsTests.titles(list.getAdapter()).size() == 2);
        assertTrue(NewsTests.titles(list.getAdapter()).contains("艾灸的注意事项"));
    }
}
