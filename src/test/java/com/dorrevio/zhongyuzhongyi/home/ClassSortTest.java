/*
 * Walks the two-pane category browser: the left list picks a top category, and the right list
 * holds rows, each with a grid of entries. openEntry finds a right-hand row by its name and taps
 * an entry in that row's grid. It then builds the course-list screen from the captured intent
 * itself, because the tap only records the intent. The tests check which courses that list shows.
 */
package com.dorrevio.zhongyuzhongyi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.ClassSortClassListFragment;
import com.dorrevio.zhongyuzhongyi.fragment.ClassSortFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** the two-pane category browser, by category and by famous teacher, down to a course list. */
@RunWith(RobolectricTestRunner.class)
public class ClassSortTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** Taps the entry {@code name} in the grid of the right-hand row {@code row}; returns the course list it opens. */
    private static ListView openEntry(Activity browser, String row, String name) {
        // Finds the right-hand row labelled by row and then the grid nested inside that row.
        AdapterView<?> grid = HomeTests.row(browser.<ListView>findViewById(R.id.secondLevel), R.id.sortName, row).findViewById(R.id.gridView);
        Intent intent = HomeTests.tap(browser, HomeTests.row(grid, R.id.sortName, name));
        assertEquals(ClassSortClassListFragment.class, HomeTests.hosted(intent));
        // The captured intent is launched by hand as CreateFragmentActivity so that the course
        // list really loads.
        return Robolectric.buildActivity(CreateFragmentActivity.class, intent).setup().get().findViewById(R.id.listView);
    }

    @Test
    public void categoryLeadsToItsCourses() {
        Activity browser = Screens.open(ClassSortFragment.class, null);
        ListView sorts = browser.findViewById(R.id.oneLevel);
        int basics = HomeTests.indexOf(sorts, R.id.sortName, "中医基础");
        // Clicking with the found index as both position and id mimics a user's tap on that
        // category.
        sorts.performItemClick(sorts.getAdapter().getView(basics, null, sorts), basics, basics);
        ListView courses = openEntry(browser, "经典研读", "伤寒论");
        // The entry "伤寒论" under "经典研读" lists exactly one course.
        assertEquals(Arrays.asList("伤寒论逐条解读"), HomeTests.texts(courses, R.id.title));
    }

    @Test
    public void famousTeacherLeadsToHisCourses() {
        Activity browser = Screens.open(ClassSortFragment.class, null);
        // No left-hand category is tapped first, so the teacher entry is taken from the right
        // pane's first content.
        ListView courses = openEntry(browser, "中医基础", "刘伯安");
        assertTrue(HomeTests.texts(courses, R.id.title).containsAll(Arrays.asList("伤寒论逐条解读", "金匮要略选讲", "黄帝内经听读")));
        // A basic course that this teacher does not teach must be absent, so the list is filtered
        // rather than complete.
        assertFalse(HomeTests.texts(courses, R.id.title).contains("中医基础理论入门"));
    }
}
