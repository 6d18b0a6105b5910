/*
 * Opens the book shelf, then a book's contents, then a chapter page, and checks that tv_next loads
 * the following chapter. With BOOK_MARK_KEY set to 1, the first book is fetched and shown in
 * HwTxtPlayActivity, and a second tap opens the reader at once. cell waits on the grid's children
 * before returning one, since the shelf fills asynchronously.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.bifan.txtreaderlib.ui.HwTxtPlayActivity;
import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** a book lists its chapters and turns them; a downloadable book is fetched and opens in the text reader. */
@RunWith(RobolectricTestRunner.class)
public class BookTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private static View cell(GridView grid, int n, int i) {
        // Waits until at least n cells are attached, then hands back cell i; i must be below n.
        BackendRule.idleUntil(() -> grid.getChildCount() >= n);
        return grid.getChildAt(i);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void bookListsItsChaptersAndTurnsThem() {
        Activity shelf = Screens.open(BookFistFragment.class, null);
        View book = cell(shelf.findViewById(R.id.gridView), 2, 0);
        assertEquals("黄帝内经", text(book, R.id.title));
        book.performClick();
        Activity contents = Screens.next(shelf);
        // Row 0 of the chapter list, once two rows exist.
        View chapter = StudyScreens.row(StudyScreens.find(contents, BookSecendFragment.class).listView.getRefreshableView(), 2, 0);
        assertEquals("上古天真论篇第一", text(chapter, R.id.textView));
        chapter.performClick();
        Activity reader = Screens.next(contents);
        WebView page = reader.findViewById(R.id.webView);
        // Chapter pages are matched by URL suffix; tv_next moves from 42 to 43 and updates the
        // title.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/page/ref/42.html"));
        Screens.click(reader, R.id.tv_next);
        assertEquals("四气调神大论篇第二", text(reader.findViewById(android.R.id.content), R.id.tv_title));
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/page/ref/43.html"));
    }

    @Test
    public void downloadedBookOpensInTheReader() {
        Bundle args = new Bundle();
        args.putInt(BookFistFragment.BOOK_MARK_KEY, 1);
        Activity shelf = Screens.open(BookFistFragment.class, args);
        View book = cell(shelf.findViewById(R.id.gridView), 2, 0);
        assertEquals("黄帝内经·素问（节选）", text(book, R.id.title));
        book.performClick();
        // awaitNext is used rather than next because the reader starts only after the fetch.
        Activity reader = Screens.awaitNext(shelf);
        assertTrue(reader instanceof HwTxtPlayActivity);
        String shown = firstText(reader);
        assertTrue(shown, shown.contains("昔在黄帝"));
        // The book is already fetched by now, so next finds the reader without waiting.
        book.performClick();
        assertTrue("a downloaded book opens at once", Screens.next(shelf) instanceof HwTxtPlayActivity);
    }

    private static String firstText(Activity a) {
        View v = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        while (!(v instanceof TextView)) v = ((ViewGroup) v).getChildAt(0);
        return ((TextView) v).getText().toString();
    }
}
