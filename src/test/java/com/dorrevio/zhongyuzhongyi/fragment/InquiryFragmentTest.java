/*
 * Opens the online-inquiry screen and expects four doctors in its RecyclerView. Clicking the first
 * laid-out child must open DoctorInfoActivity, and that page's back view must finish it.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.activity.DoctorInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** the online inquiry screen lists its doctors; a doctor opens DoctorInfoActivity, whose back closes it. */
@RunWith(RobolectricTestRunner.class)
public class InquiryFragmentTest {
    @Test
    public void doctorOpensItsPage() {
        Activity screen = Screens.open(InquiryFragment.class, null);
        // Without this idle the RecyclerView has laid out no children, and getChildAt(0) would
        // return null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView doctors = screen.findViewById(R.id.rv_fragment_inquiry);
        assertEquals(4, doctors.getAdapter().getItemCount());
        doctors.getChildAt(0).performClick();
        Activity doctor = Screens.next(screen);
        assertTrue(doctor instanceof DoctorInfoActivity);
        doctor.findViewById(R.id.back).performClick();
        assertTrue(doctor.isFinishing());
    }
}
