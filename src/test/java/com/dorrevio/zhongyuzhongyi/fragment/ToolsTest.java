/*
 * Covers the tools home grid, which holds BUILT_IN local tools followed by tools from the backend,
 * and one reference list with its search. The tool helper waits until the grid holds all twelve
 * entries and then returns one cell's view. A server tool opens its web page for a logged-in user
 * and sends a guest to login. The acupoint list opens an entry either from a row or through
 * search.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.model.AcupointsInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** the tools home lists the stand-in's tools and opens one; a reference list and its search open an entry. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    /**
     * The local tools come first in the grid, so index BUILT_IN is the first server tool; with
     * four server tools the grid holds 8 + 4 = 12 cells.
     */
    private static final int BUILT_IN = 8;
    @Rule
    public BackendRule backend = new BackendRule();

    private static View tool(Activity home, int i) {
        GridView grid = home.findViewById(R.id.gridview);
        // Waiting for the exact total guarantees the server tools have arrived, not just the local
        // ones.
        BackendRule.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == BUILT_IN + 4);
        return grid.getAdapter().getView(i, null, grid);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void serverToolOpensItsPage() {
        StudyScreens.login("13800000001", false);
        Activity home = Screens.open(FangHomePageFragment.class, null);
        View zhouyi = tool(home, BUILT_IN);
        assertEquals("周易", text(zhouyi, R.id.textView));
        zhouyi.performClick();
        Activity web = Screens.awaitNext(home);
        // The tool's address reaches the web screen as the URL_KEY argument of its fragment.
        assertEquals("http://static.example/tg/HxQuery/zhouyi/", Screens.shown(web).getArguments().getString(CommonWebFragment.URL_KEY));
    }

    @Test
    public void guestTappingAServerToolIsSentToLogin() {
        Activity home = Screens.open(FangHomePageFragment.class, null);
        tool(home, BUILT_IN).performClick();
        assertTrue(Screens.shown(Screens.next(home)) instanceof LoginPinFragment);
        // Besides opening login, the tools home finishes itself.
        assertTrue(home.isFinishing());
    }

    @Test
    public void acupointListAndSearchOpenAnEntry() {
        Activity home = Screens.open(FangHomePageFragment.class, null);
        // Index 1 is a local tool, so it is usable without waiting for the backend's tools.
        View meridians = tool(home, 1);
        assertEquals(home.getString(R.string.meridians), text(meridians, R.id.textView));
        meridians.performClick();
        Activity list = Screens.next(home);
        ListView entries = list.findViewById(R.id.listView);
        // Waits for at least three acupoints and returns the second one.
        View entry = StudyScreens.row(entries, 3, 1);
        assertEquals("合谷", text(entry, R.id.title));
        // The side index list holds "合" at position 1, the first character of the acupoint "合谷"
        // shown at row 1.
        assertEquals("合", ((ListView) list.findViewById(R.id.scroll_listview)).getAdapter().getItem(1));

        Screens.click(list, R.id.rl);
        Activity search = Screens.next(list);
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("内关", true);
        View found = StudyScreens.row(search.findViewById(R.id.listView), 1, 0);
        assertEquals("内关", text(found, R.id.textView));
        found.performClick();
        AcupointsInfo opened = (AcupointsInfo) Screens.shown(Screens.next(search)).getArguments().getSerializable("AcupointsInfo");
        // The opened entry's page address ends in the reference page path that the backend gave
        // for this acupoint.
        assertTrue(opened.getUrl().endsWith("/page/ref/6.html"));
    }
}
