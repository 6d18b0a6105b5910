/*
 * Checks the news search screen under Robolectric as user ME. The screen starts with an empty
 * list. A submitted query fills the list, and tapping a hit opens the article screen. After the
 * query is cleared, a refresh leaves the list empty. The refresh is fired through the listener
 * held in SwipeRefreshLayout's private mListener field.
 */
package com.dorrevio.zhongyuzhongyi.news;

import static com.dorrevio.zhongyuzhongyi.news.NewsTests.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunBackFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.ZixunSearchFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewsSearchTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void searchFindsArticlesAndAnEmptySearchClearsThem() throws Exception {
        NewsTests.logIn(ME);
        MainActivity main = NewsTests.main();
        NewsFeedTest.newsPager(main);
        Screens.click(main, R.id.homepage_search);
        Activity search = Screens.next(main);
        assertTrue(Screens.shown(search) instanceof ZixunSearchFragment);
        ListView list = search.findViewById(R.id.listView);
        // Before any query the list is empty.
        assertEquals(0, NewsTests.unwrap(list).getCount());

        SearchView box = search.findViewById(R.id.searchView);
        // Passing true submits the query, which starts the search.
        box.setQuery("艾灸", true);
        BackendRule.idleUntil(() -> !NewsTests.titles(list.getAdapter()).isEmpty());
        assertEquals(Arrays.asList("艾灸的注意事项"), NewsTests.titles(list.getAdapter()));
        // A tap on position 0 opens the article screen.
        list.performItemClick(null, 0, 0);
        assertTrue(Screens.next(search) instanceof ZiXunBackFragmentActivity);

        // The query is cleared without submitting, so only the refresh below acts on the empty
        // text.
        box.setQuery("", false);
        SwipeRefreshLayout refresh = search.findViewById(R.id.swipe_container);
        // SwipeRefreshLayout has no public way to fire its listener, so the field is read by
        // reflection and onRefresh is called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        NewsTests.idle();
        // A refresh with an empty query leaves no rows.
        assertEquals(0, NewsTests.unwrap(list).getCount());
    }
}
