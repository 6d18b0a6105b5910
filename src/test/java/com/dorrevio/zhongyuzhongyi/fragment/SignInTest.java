/*
 * Checks the daily sign-in for the POOR account across three screens that read the same backend
 * state. The first sign-in raises the bean count from 20 to 30 and flips the button text.
 * Reopening the screen shows the same state with the button no longer clickable. The task centre
 * and the sign-in rank then reflect the sign-in.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import static com.dorrevio.zhongyuzhongyi.fragment.CommerceScreens.*;
import static org.junit.Assert.assertFalse;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** the daily sign-in adds beans once a day; the task centre and the rank show it. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Opens a fresh sign-in screen and returns it once the bean count has loaded.
     */
    private FragmentActivity openSignIn() {
        FragmentActivity signed = (FragmentActivity) Screens.open(SignedFragment.class, null);
        // Both counts are accepted because the screen shows 20 before today's sign-in and 30 after
        // it, and this helper is used in both states.
        waitFor(() -> "20".equals(((TextView) signed.findViewById(R.id.bean)).getText().toString())
                || "30".equals(((TextView) signed.findViewById(R.id.bean)).getText().toString()));
        return signed;
    }

    @Test
    public void signOnceThenTaskCentreAndRank() {
        login(POOR);
        FragmentActivity signed = openSignIn();
        assertText(string(R.string.sign), signed.findViewById(R.id.sign));
        signed.findViewById(R.id.sign).performClick();
        // One sign-in adds 10 beans, taking 20 to 30, which matches the "10" shown later in the
        // task-centre tip.
        waitFor(() -> "30".equals(((TextView) signed.findViewById(R.id.bean)).getText().toString()));
        assertText(string(R.string.signed), signed.findViewById(R.id.sign));

        // A second screen reads the state back from the backend rather than from the first screen,
        // so this checks what was stored.
        FragmentActivity again = openSignIn();
        assertText("30", again.findViewById(R.id.bean));
        assertText(string(R.string.signed), again.findViewById(R.id.sign));
        // The button stays visible with the signed text but ignores taps, so a second sign-in on
        // the same day is not offered.
        assertFalse(again.findViewById(R.id.sign).isClickable());

        FragmentActivity tasks = (FragmentActivity) Screens.open(TaskCenterFragment.class, null);
        waitFor(() -> string(R.string.signed).equals(((TextView) tasks.findViewById(R.id.sign)).getText().toString()));
        assertText(string(R.string.sign_earn_, "10"), tasks.findViewById(R.id.signTips));

        again.findViewById(R.id.sign_rank).performClick();
        FragmentActivity rank = (FragmentActivity) Screens.next(again);
        // The account's own rank is 4, and the count line below reports one sign-in.
        waitFor(() -> "4".equals(((TextView) rank.findViewById(R.id.tv_rank_fragment_sign_rank)).getText().toString()));
        assertText(string(R.string.have_signed, "1"), rank.findViewById(R.id.tv_sign_count_fragment_sign_rank));
        // Places 1-3 show a medal image instead of their number; the others show the number.
        RecyclerView rows = rank.findViewById(R.id.rv_fragment_sign_rank);
        // Waits until row 3 is bound and row 0's medal has loaded a drawable, because rows bind
        // and images load after the data arrives.
        waitFor(() -> rows.findViewHolderForAdapterPosition(3) != null && ((ImageView) rows.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.iv_medal_fragment_sign_rank_item)).getDrawable() != null);
        assertText("4", rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_rank_fragment_sign_rank_item));
    }
}
