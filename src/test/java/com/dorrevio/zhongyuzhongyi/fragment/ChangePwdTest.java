/*
 * Changes a password through ChangePwdFragment. The phone asks for an SMS code, the code the
 * backend recorded is typed in along with the new password twice, and the change is submitted.
 * Success means the screen finishes, login_id drops back to "0", and a fresh login with "654321"
 * returns result code 200.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.BackendRule.Reply;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.model.LoginResult;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangePwdTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void passwordChangeNeedsTheSmsCodeAndLogsOut() {
        String phone = "13800000001";
        SharedPrefsHelper.getInstance().putString("login_id", "1");
        Activity change = Screens.open(ChangePwdFragment.class, null);
        type(change, R.id.phone, phone);
        Screens.click(change, R.id.code);
        // The code request is asynchronous, so typing proceeds only once the server holds a code
        // for this phone.
        BackendRule.idleUntil(() -> backend.server().smsCode(phone) != null);
        type(change, R.id.veriCode, backend.server().smsCode(phone));
        type(change, R.id.password, "654321");
        type(change, R.id.rePassword, "654321");
        Screens.click(change, R.id.change);

        // Waits for the screen to finish before checking the login flag.
        BackendRule.idleUntil(change::isFinishing);
        assertEquals("0", SharedPrefsHelper.getInstance().getStringValue("login_id"));
        Reply<LoginResult> login = new Reply<>();
        AppManager.getInstance().getHttpHelper().loginWithPassword(phone, "654321", login, login);
        assertEquals(200, login.value().getResultCode());
    }
}
