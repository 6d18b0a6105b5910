/*
 * Exercises the famous-doctor and medical-case screens. The first test reads a grouped doctor row
 * and a case row from the two pages of MedicalCaseDoctorFragment. It then opens the doctor and
 * checks the detail page title, the overview page's AcupointsInfo URL, and a book on the third
 * tab. The second test checks that an empty search is refused with a toast and that a found case
 * opens FangDetailFragment with that case's AcupointsInfo. StudyScreens.find locates a fragment of
 * a class in an activity, and StudyScreens.row takes a row from a list.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.model.AcupointsInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** famous doctors and medical cases (tools home -> MedicalCaseDoctorFragment). */
@RunWith(RobolectricTestRunner.class)
public class MedicalCaseDoctorTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void doctorOpensWithCasesAndBooks() {
        Activity screen = Screens.open(MedicalCaseDoctorFragment.class, null);
        View group = StudyScreens.row(StudyScreens.find(screen, MedicalDoctorFragment.class).listView.getRefreshableView(), 1, 0);
        assertEquals("手部", text(group, R.id.title));
        // Each group row nests its own ListView of doctors.
        ListView doctors = group.findViewById(R.id.listView);
        // getView builds the first doctor's row from the nested adapter without waiting for
        // layout, and this same view is clicked later to open the detail.
        View doctor = doctors.getAdapter().getView(0, null, doctors);
        assertEquals("灵骨", text(doctor, R.id.content));
        View caseRow = StudyScreens.row(StudyScreens.find(screen, MedicalCaseFragment.class).listView.getRefreshableView(), 3, 1);
        assertEquals("手阳明大肠经", text(caseRow, R.id.title));

        doctor.performClick();
        Activity detail = Screens.next(screen);
        Fragment page = StudyScreens.find(detail, MedicalDoctorDetailFragment.class);
        assertEquals("灵骨", ((TextView) page.getView().findViewById(R.id.tv_title)).getText().toString());
        // The detail activity also holds a FangDetailFragment whose AcupointsInfo argument carries
        // the page URL. Only the suffix is checked, so the server host does not matter.
        AcupointsInfo overview = (AcupointsInfo) StudyScreens.find(detail, FangDetailFragment.class).getArguments().getSerializable("AcupointsInfo");
        assertTrue(overview.getUrl().endsWith("/page/ref/16.html"));
        ((ViewPager) page.getView().findViewById(R.id.viewPager)).setCurrentItem(2);
        // The pager was moved to index 2, its third page, so the BookListFragment there exists
        // before its row is read.
        View book = StudyScreens.row(StudyScreens.find(detail, BookListFragment.class).listView.getRefreshableView(), 2, 0);
        assertEquals("黄帝内经", text(book, R.id.title));
    }

    @Test
    public void caseSearchNeedsAWordAndFindsTheCase() {
        Activity screen = Screens.open(MedicalCaseSearchFragment.class, null);
        screen.findViewById(R.id.search).performClick();
        // The toast is read with no waiting, so an empty search must be refused synchronously by
        // the click.
        assertEquals(screen.getString(R.string.not_empty), ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.search_content)).setText("合谷");
        screen.findViewById(R.id.search).performClick();
        MedicalCaseSearchFragment search = StudyScreens.find(screen, MedicalCaseSearchFragment.class);
        View found = StudyScreens.row(search.listView.getRefreshableView(), 1, 0);
        assertEquals("合谷", text(found, R.id.title));
        // The describe view inside the row, not the row itself, opens the case detail.
        found.findViewById(R.id.describe).performClick();
        assertEquals("合谷", ((AcupointsInfo) StudyScreens.find(Screens.next(screen), FangDetailFragment.class)
                .getArguments().getSerializable("AcupointsInfo")).getTitle());
    }
}
