/*
 * Logs in as user 13800000003 and opens the invite screen, then waits for the user's own invite
 * code and a zero invite count to show. bind() taps the top-right action, types into the newest
 * dialog's text field and confirms. The three binds run in a fixed order: a short code, then a
 * valid referrer, then a second code that is refused as already bound.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import static com.dorrevio.zhongyuzhongyi.fragment.CommerceScreens.*;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** my invite code, and binding a referrer's code (8 characters, once). */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private void bind(FragmentActivity invite, String code) {
        invite.findViewById(R.id.tv_right).performClick();
        // The dialog is read straight after the click, so bind relies on the click showing it
        // synchronously.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(code);
        dialog.findViewById(R.id.yes).performClick();
    }

    @Test
    public void showCodeThenBindAReferrerOnce() {
        login("13800000003");
        FragmentActivity invite = (FragmentActivity) Screens.open(InviteFragment.class, null);
        waitFor(() -> "ZY100003".equals(((TextView) invite.findViewById(R.id.inviteCode)).getText().toString()));
        assertText(string(R.string.invite_count, "0"), invite.findViewById(R.id.inviteCount));
        assertText("微信", ((ViewGroup) invite.findViewById(R.id.wechat)).getChildAt(0));

        // ZY1001 has six characters, two short of the eight a code needs, so it is refused with
        // the input hint.
        bind(invite, "ZY1001");
        waitForToast(string(R.string.input_invitecode));
        bind(invite, "ZY100001");
        waitForToast("绑定成功，您和邀请人各得20扁豆");
        bind(invite, "ZY100002");
        waitForToast("您已经绑定过邀请码");
    }
}
