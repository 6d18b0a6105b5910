/*
 * Covers the login paths: SMS code, a wrong code, a new phone that goes through registration, and
 * password login. requestCode types a phone and taps get-code, then idles until the backend has
 * recorded a code for that phone, so the test types the exact code that was sent. storedUser reads
 * the UserInfo persisted under "userinfos", and login_id in shared preferences shows whether a
 * session exists. Each test starts from LoginPinFragment and follows the screens it starts through
 * Screens.awaitNext or Screens.next.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asks for a code on the SMS login screen and returns the one the stand-in sent. */
    private String requestCode(Activity login, String phone) {
        type(login, R.id.login_pin_phone, phone);
        Screens.click(login, R.id.login_pin_getcode);
        // The code is sent by a request after the click, so reading smsCode at once could see
        // null. idleUntil runs the looper until a code appears.
        BackendRule.idleUntil(() -> backend.server().smsCode(phone) != null);
        return backend.server().smsCode(phone);
    }

    private static UserInfo storedUser() {
        // readObject2 returns Object, so this cast assumes the value saved under this key is a
        // UserInfo.
        return (UserInfo) SharedPrefsHelper.getInstance().readObject2(RuntimeEnvironment.getApplication(), "userinfos");
    }

    @Test
    public void smsCodeLogsIn() {
        Activity login = Screens.open(LoginPinFragment.class, null);
        String code = requestCode(login, "13800000001");
        type(login, R.id.login_pin_code, code);
        Screens.click(login, R.id.login_pin_login);

        assertTrue(Screens.awaitNext(login) instanceof MainActivity);
        // Account 13800000001 has id 1 in the backend data, so login_id "1" shows the session
        // belongs to it.
        assertEquals("1", SharedPrefsHelper.getInstance().getStringValue("login_id"));
        assertEquals("张三", storedUser().getTruename());
        assertEquals("the code is kept so the splash logs in again through login_yz.php", code, storedUser().getPwd());
    }

    @Test
    public void wrongCodeIsRefusedEvenTheAccountsPassword() {
        Activity login = Screens.open(LoginPinFragment.class, null);
        requestCode(login, "13800000001");
        // 123456 is the password that passwordLogsIn uses, so this shows a password typed into the
        // code field is refused.
        type(login, R.id.login_pin_code, "123456");
        Screens.click(login, R.id.login_pin_login);

        BackendRule.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Null here means no activity was started after the refusal.
        assertNull(shadowOf(login).getNextStartedActivity());
        // Only checks that login_id does not point at account 1, whatever value it holds.
        assertNotEquals("1", SharedPrefsHelper.getInstance().getStringValue("login_id"));
    }

    @Test
    public void unknownPhoneRegistersWithItsCode() {
        String phone = "13912345678";
        Activity login = Screens.open(LoginPinFragment.class, null);
        // 13912345678 has no account in the backend data, so a valid code leads to registration
        // instead of the main screen.
        type(login, R.id.login_pin_code, requestCode(login, phone));
        Screens.click(login, R.id.login_pin_login);

        Activity register = Screens.awaitNext(login);
        assertTrue(Screens.shown(register) instanceof RegisterFragment);
        type(register, R.id.register_password, "abc123");
        Screens.click(register, R.id.register_confirm);

        Activity next = Screens.awaitNext(register);
        assertTrue(Screens.shown(next) instanceof RegisterNextFragment);
        // Registration has already stored the session and the new username before the continue
        // button is tapped.
        assertEquals("1", SharedPrefsHelper.getInstance().getStringValue("login_id"));
        assertEquals(phone, storedUser().getUsername());
        Screens.click(next, R.id.register_next_continue);
        assertTrue(Screens.next(next) instanceof MainActivity);
    }

    @Test
    public void passwordLogsIn() {
        Activity login = Screens.open(LoginPinFragment.class, null);
        Screens.click(login, R.id.login_pin_password);
        Activity password = Screens.next(login);
        assertTrue(Screens.shown(password) instanceof LoginPasswordFragment);
        type(password, R.id.login_password_phone, "13800000002");
        type(password, R.id.login_password_password, "123456");
        Screens.click(password, R.id.login_password_login);
        // The phone-state explanation: "我再想想" logs in without the permission.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertTrue(Screens.awaitNext(password) instanceof MainActivity);
        assertEquals("李四", storedUser().getTruename());
        // The student flag must come through from the password login reply into the stored
        // UserInfo.
        assertTrue(storedUser().isStuden());
    }
}
