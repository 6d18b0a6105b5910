/*
 * Drives the news tab of MainActivity under Robolectric against the backend that BackendRule
 * supplies. newsPager waits until the server-built tabs exist. page switches the pager to a page
 * and waits until that page's list has article rows. experts finds the grid of experts inside a
 * list. The tests cover the tab titles and the ad dialog, following and unfollowing an expert, a
 * tap on the banner row, and what a guest sees on the follows tab.
 */
package com.dorrevio.zhongyuzhongyi.news;

import static com.dorrevio.zhongyuzhongyi.news.NewsTests.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.activity.TeacherArticleDetailActivity;
import com.dorrevio.zhongyuzhongyi.model.ZixunClassResult;
import com.google.android.material.tabs.TabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** The news tab with its tabs built; the recommend page is showing. */
    static ViewPager newsPager(MainActivity main) {
        // The tabs come from the server, so the helper waits until there are more than two before
        // returning the pager.
        Fragment news = NewsTests.tab(main, MainActivity.TAB_NEWS);
        TabLayout tabs = news.getView().findViewById(R.id.tab2);
        BackendRule.idleUntil(() -> tabs.getTabCount() > 2);
        return news.getView().findViewById(R.id.viewpager2);
    }

    /** The list of a news page once it holds more rows than its header. */
    static ListView page(ViewPager pager, int index) {
        // instantiateItem returns the fragment for that index. The pager is idled first so the
        // fragment has its view.
        pager.setCurrentItem(index);
        NewsTests.idle();
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.refreshListView)).getRefreshableView();
        BackendRule.idleUntil(() -> !NewsTests.titles(list.getAdapter()).isEmpty());
        return list;
    }

    @Test
    public void newsTabListsTheArticlesByCategoryAndShowsTheAd() {
        NewsTests.logIn(ME);
        MainActivity main = NewsTests.main();
        ViewPager pager = newsPager(main);
        List<String> tabs = Arrays.asList("关注", "推荐", "养生", "方药", "临床");
        // Pages 0 to 4 must carry these titles in this order.
        for (int i = 0; i < tabs.size(); i++) assertEquals(tabs.get(i), pager.getAdapter().getPageTitle(i));

        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        assertEquals("名家专栏", ((TextView) ad.getWindow().getDecorView().findViewById(R.id.textView)).getText().toString());
        // The ad dialog shows over the news tab. Its button is pressed so the dialog no longer
        // covers the pages.
        ad.getWindow().getDecorView().findViewById(R.id.button).performClick();

        // The recommend page holds 11 titles, and the page at index 3 exactly three.
        assertEquals(11, NewsTests.titles(page(pager, 1).getAdapter()).size());
        assertEquals(Arrays.asList("三伏贴适合哪些人", "桂枝汤的临床应用", "黄芪的妙用"), NewsTests.titles(page(pager, 3).getAdapter()));
    }

    @Test
    public void followingAnExpertOpensTheirArticlesAndFillsTheFollowsTabWhereATapUnfollows() {
        NewsTests.logIn(ME);
        MainActivity main = NewsTests.main();
        ViewPager pager = newsPager(main);
        GridView experts = experts(page(pager, 1));
        // Position 1 in the grid is "陈静". Her btn both follows her and opens her articles screen.
        View chen = experts.getAdapter().getView(1, null, experts);
        assertEquals("陈静", ((TextView) chen.findViewById(R.id.name)).getText().toString());
        chen.findViewById(R.id.btn).performClick();

        Activity expert = Screens.awaitNext(main);
        assertTrue(expert instanceof TeacherArticleDetailActivity);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        ListView articles = ((PullToRefreshListView) expert.findViewById(R.id.refreshListView)).getRefreshableView();
        BackendRule.idleUntil(() -> NewsTests.titles(articles.getAdapter()).size() == 3);
        assertEquals(Arrays.asList("经方入门三步", "颈椎病的针灸治疗", "黄芪的妙用"), NewsTests.titles(articles.getAdapter()));

        ListView followsPage = page(pager, 0);
        List<String> follows = NewsTests.titles(followsPage.getAdapter());
        // After the follow, the follows page holds all of her articles plus "春季养肝正当时".
        assertTrue(follows.containsAll(NewsTests.titles(articles.getAdapter())));
        assertTrue(follows.contains("春季养肝正当时"));

        GridView followed = experts(followsPage);
        View followedChen = followed.getAdapter().getView(1, null, followed);
        assertEquals("陈静", ((TextView) followedChen.findViewById(R.id.name)).getText().toString());
        // On the follows page her button reads the followed string. Tapping it again unfollows her
        // and also opens a screen.
        assertEquals(main.getString(R.string.followed), ((TextView) followedChen.findViewById(R.id.btn)).getText().toString());
        followedChen.findViewById(R.id.btn).performClick();
        Screens.awaitNext(main);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingTheBannerRowOfTheRecommendListOpensNothing() {
        MainActivity main = NewsTests.main();
        ListView recommend = page(newsPager(main), 1);
        // Position 1 is passed as both the position and the id.
        recommend.performItemClick(null, 1, 1); // row 0 is the pull header, row 1 the banner
        NewsTests.idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The experts' grid of a news list (its row with imgtype 200). */
    private static GridView experts(ListView list) {
        int row = 0;
        // Scans rows until a ZixunList with imgtype "200" turns up. The loop has no upper limit,
        // so such a row must exist.
        while (!(list.getAdapter().getItem(row) instanceof ZixunClassResult.ZixunList)
                || !"200".equals(((ZixunClassResult.ZixunList) list.getAdapter().getItem(row)).getImgtype())) row++;
        return list.getAdapter().getView(row, null, list).findViewById(R.id.gridView);
    }

    @Test
    public void followsTabAsksAGuestToLogIn() {
        MainActivity main = NewsTests.main();
        ViewPager pager = newsPager(main);
        // Without logIn, the follows page shows rll and hides ll.
        pager.setCurrentItem(0);
        NewsTests.idle();
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rll).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll).getVisibility());
    }
}
