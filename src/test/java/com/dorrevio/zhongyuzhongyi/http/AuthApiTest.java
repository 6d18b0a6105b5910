/*
 * Checks sign-in, registration and profile edits against the backend that BackendRule supplies.
 * SMS codes are not delivered anywhere: after sendSms the test reads the code that the backend
 * recorded for the phone. Success is read through value() and refusals through error(), because
 * one Reply serves as both listeners. A profile is checked by logging in again with the password
 * and reading the returned UserInfo.
 */
package com.dorrevio.zhongyuzhongyi.http;

import static org.junit.Assert.assertEquals;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.BackendRule.Reply;
import com.dorrevio.zhongyuzhongyi.model.LoginResult;
import com.dorrevio.zhongyuzhongyi.model.Result;
import com.dorrevio.zhongyuzhongyi.model.SmsResult;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthApiTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final ServerApi api = AppManager.getInstance().getHttpHelper();

    /**
     * Asks the server to send a code, requires code 200, then takes the code from the backend's
     * record for that phone.
     */
    private String smsCode(String phone) {
        Reply<SmsResult> sms = new Reply<>();
        api.sendSms(phone, sms, sms);
        assertEquals(200, sms.value().getCode());
        return backend.server().smsCode(phone);
    }

    /**
     * Logs in with a password, requires result code 200 and returns the profile carried in the
     * result.
     */
    private UserInfo loginWithPassword(String phone, String password) {
        Reply<LoginResult> login = new Reply<>();
        api.loginWithPassword(phone, password, login, login);
        assertEquals(200, login.value().getResultCode());
        return login.value().getResult();
    }

    @Test
    public void smsCodeLogsIn() {
        Reply<LoginResult> login = new Reply<>();
        api.login("13800000001", smsCode("13800000001"), login, login);
        assertEquals("张三", login.value().getResult().getTruename());
    }

    @Test
    public void newPhoneRegistersWithItsSmsCode() {
        // The code is fetched once and reused, first for the failing login and then for
        // registering.
        String phone = "13912345678", code = smsCode(phone);
        Reply<LoginResult> login = new Reply<>();
        api.login(phone, code, login, login);
        // A phone with no account makes an SMS login fail. The reply reaches the error listener
        // with code 5.
        assertEquals(5, login.error().getResultCode());
        Reply<Result> register = new Reply<>();
        api.register(phone, "abc123", code, register, register);
        assertEquals(200, register.value().getResultCode());
        // After registering, a password login returns a profile whose username is the phone
        // number.
        assertEquals(phone, loginWithPassword(phone, "abc123").getUsername());
    }

    @Test
    public void passwordLoginGivesProfile() {
        UserInfo user = loginWithPassword("13800000001", "123456");
        assertEquals("13800000001", user.getUsername());
        assertEquals("1990-05-01", user.getBday());
    }

    @Test
    public void wrongPasswordShowsMessage() {
        Reply<LoginResult> login = new Reply<>();
        api.loginWithPassword("13800000001", "654321", login, login);
        // For a wrong password, the error's result field holds the message text rather than a
        // profile.
        assertEquals("密码错误", login.error().getResult());
    }

    @Test
    public void profileEditIsKept() {
        Reply<Result> edit = new Reply<>();
        // The edit reply carries only a result code, so the new name and sex are checked through a
        // fresh login.
        api.updateMemberProfile("13800000001", "杏林", "1991-02-03", "2", edit, edit);
        assertEquals(200, edit.value().getResultCode());
        UserInfo user = loginWithPassword("13800000001", "123456");
        assertEquals("杏林", user.getTruename());
        assertEquals("2", user.getSex());
    }
}
