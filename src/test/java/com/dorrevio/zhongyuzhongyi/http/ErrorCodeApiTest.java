/*
 * Pins down the numeric result codes that the backend returns for particular refusals, and which
 * listener receives each one. Some refusals arrive through value(), which is the success path, and
 * others through error(). The phone numbers used here are accounts that the backend is expected to
 * hold in a set state, such as having too few beans or being signed in on another device.
 */
package com.dorrevio.zhongyuzhongyi.http;

import static org.junit.Assert.assertEquals;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.BackendRule.Reply;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.model.LoginResult;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorCodeApiTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final ServerApi api = AppManager.getInstance().getHttpHelper();
    /**
     * The device id sent with purchase and course-check calls comes from DeviceHelper for the
     * running application.
     */
    private final String udid = DeviceHelper.getUdid(Zhongyi.getInstance());

    /**
     * Tries a bean purchase ("song", "b", no coupon) and returns the code, which arrives through
     * value() even when the purchase is refused.
     */
    private int buyCode(String phone, String fid) {
        Reply<ErrorRespone> buy = new Reply<>();
        api.createDjInfo(phone, udid, fid, "课程", "song", "b", "", buy, buy);
        return buy.value().getResultCode();
    }

    @Test
    public void unknownPhoneIs5() {
        Reply<LoginResult> login = new Reply<>();
        api.loginWithPassword("13912345678", "123456", login, login);
        assertEquals(5, login.error().getResultCode());
    }

    @Test
    public void tooFewBeansIs7() {
        // Phone ...04 lacks the beans for course 111, giving code 7.
        assertEquals(7, buyCode("13800000004", "111"));
    }

    @Test
    public void boughtCourseIs1002() {
        // Course 110 is already bought by ...01, giving code 1002.
        assertEquals(1002, buyCode("13800000001", "110"));
    }

    @Test
    public void otherDeviceSessionReachesErrorListener() {
        Reply<LoginResult> login = new Reply<>();
        // For phone ...05 the login goes to the error listener with code 1, yet the course check
        // below reports the same code 1 through value().
        api.loginWithCode("13800000005", login, login);
        assertEquals(1, login.error().getResultCode());
    }

    @Test
    public void otherDeviceCourseCheckIs1() {
        Reply<ErrorRespone> check = new Reply<>();
        api.checkFid("13800000005", udid, "101", check, check);
        assertEquals(1, check.value().getResultCode());
    }
}
