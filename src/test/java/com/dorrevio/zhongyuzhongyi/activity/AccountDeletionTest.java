package com.dorrevio.zhongyuzhongyi.activity;

import static com.dorrevio.zhongyuzhongyi.BackendRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.BackendRule.Reply;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.fragment.AboutFragmentTest;
import com.dorrevio.zhongyuzhongyi.model.LoginResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountDeletionTest {
    private static final String PHONE = "13800000004";

    @Rule
    public BackendRule backend = new BackendRule();

    private LogOffVerifyCodeActivity screen;

    /** Me → About → "注销账号" → the 5 s notice → the code screen, which has a code sent; returns it. */
    private String openCodeScreen() {
        backend.login(PHONE);
        Activity about = AboutFragmentTest.openAbout();
        Screens.click(about, R.id.rl_log_off_account);
        Activity pre = Screens.next(about);
        TextView confirm = pre.findViewById(R.id.confirm_count_down);
        // The confirm button starts disabled. Advancing 6 s of main-looper time runs its
        // count-down past the 5 s notice.
        assertFalse(confirm.isEnabled());
        Screens.advance(Duration.ofSeconds(6));
        confirm.performClick();
        screen = (LogOffVerifyCodeActivity) Screens.next(pre);
        screen.findViewById(R.id.btn_log_off_code).performClick();
        idleUntil(() -> backend.server().smsCode(PHONE) != null);
        return backend.server().smsCode(PHONE);
    }

    private void confirmWith(String code) {
        ((EditText) screen.findViewById(R.id.et_log_off_code)).setText(code);
        screen.findViewById(R.id.btn_log_off_confirm).performClick();
    }

    private Reply<LoginResult> passwordLogin() {
        Reply<LoginResult> reply = new Reply<>();
        AppManager.getInstance().getHttpHelper().loginWithPassword(PHONE, "123456", reply, reply);
        return reply;
    }

    @Test
    public void deletionAfterTheCodeCheckRemovesTheUser() {
        confirmWith(openCodeScreen());
        idleUntil(screen::isFinishing);
        // login_id goes from "1", written by login, to "0".
        assertEquals("0", AppManager.getInstance().getPreferences().getStringValue("login_id"));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // After deletion, the server answers a password login with result code 5 instead of a
        // session.
        assertEquals(5, passwordLogin().error().getResultCode());
    }

    @Test
    public void wrongCodeIsRefused() {
        String code = openCodeScreen();
        // Builds a code that always differs: add one, wrap at 10000 and pad to four digits. For
        // example, "9999" becomes "0000" and "0420" becomes "0421".
        confirmWith(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("验证码错误", shadowOf(dialog).getMessage().toString());
        assertFalse(screen.isFinishing());
        assertEquals("1", AppManager.getInstance().getPreferences().getStringValue("login_id"));
        // The account still works: a password login returns result code 200.
        assertEquals(200, passwordLogin().value().getResultCode());
    }
}
