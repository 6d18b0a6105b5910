/*
 * Checks the payment choice for a course order and the result screen of a bean purchase, all as
 * RICH. choosePayment places an order through createDjInfo with the device id, asserts a 200 code,
 * and opens PaySelectFragment with the returned OrderInfo in its bundle. courseOrderStatus reads
 * the first order on the user's first page of ten, which these tests expect to be the new course
 * order. The bean test opens PayResultFragment directly with the order and the bean pay type, then
 * waits for the balance left.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import static com.dorrevio.zhongyuzhongyi.fragment.CommerceScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.BackendRule.Reply;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.OrderInfo;
import com.dorrevio.zhongyuzhongyi.model.OrderListResponse;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.wxapi.WXPayEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** a course order goes to the payment choice; neither Alipay nor WeChat can pay here, so it stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaySelectTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** The course page's buy request ("q": a course sold for money) and the screen it opens with the order. */
    private FragmentActivity choosePayment(String fid, String payType) {
        Reply<ErrorRespone> buy = new Reply<>();
        AppManager.getInstance().getHttpHelper().createDjInfo(RICH, DeviceHelper.getUdid(RuntimeEnvironment.getApplication()),
                fid, "课程", "video", payType, "", buy, buy);
        // The result text is the assertion message, so a refused order shows the server's reason
        // whenever the code is not 200.
        assertEquals(buy.value().getResult(), 200, buy.value().getResultCode());
        Bundle bundle = new Bundle();
        // PaySelectFragment reads the created OrderInfo, taken from getMes, back under
        // ORDER_INFO_KEY.
        bundle.putSerializable(PaySelectFragment.ORDER_INFO_KEY, buy.value().getMes());
        return (FragmentActivity) Screens.open(PaySelectFragment.class, bundle);
    }

    private String courseOrderStatus() {
        Reply<OrderListResponse> orders = new Reply<>();
        AppManager.getInstance().getHttpHelper().fetchMyOrders(RICH, "1", "10", orders, orders);
        // get(0) relies on the new course order being listed first. "1" means unpaid in these
        // tests.
        return orders.value().getResult().get(0).getPaystatus();
    }

    @Test
    public void alipayLeavesTheOrderUnpaid() {
        login(RICH);
        FragmentActivity pay = choosePayment("102", "q");
        // No method is picked before go_pay, so the screen's default choice is used, and the test
        // name shows that is Alipay.
        pay.findViewById(R.id.go_pay).performClick();
        waitForToast(string(R.string.pay_fail_repay));
        assertEquals("1", courseOrderStatus());
    }

    @Test
    public void wechatIsNotInstalled() {
        login(RICH);
        FragmentActivity pay = choosePayment("102", "q");
        pay.findViewById(R.id.wechat).performClick();
        pay.findViewById(R.id.go_pay).performClick();
        waitForToast("微信未安装或微信版本较低");
        assertEquals("1", courseOrderStatus());
        assertTrue("WeChat's pay callback with no result closes", Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().isFinishing());
    }

    @Test
    public void aBeanPurchaseShowsTheCourseAndTheBalanceLeft() {
        login(RICH);
        Reply<ErrorRespone> buy = new Reply<>();
        AppManager.getInstance().getHttpHelper().createDjInfo(RICH, DeviceHelper.getUdid(RuntimeEnvironment.getApplication()),
                "111", "课程", "song", "b", "", buy, buy);
        OrderInfo order = buy.value().getMes();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PaySelectFragment.ORDER_INFO_KEY, order);
        // With PAY_TYPE set to "bean", the result screen is expected to show the course name and
        // the bean balance left.
        bundle.putString(PayResultFragment.PAY_TYPE, "bean");
        FragmentActivity result = (FragmentActivity) Screens.open(PayResultFragment.class, bundle);
        assertText(string(R.string.get_course, order.getClassname()), result.findViewById(R.id.payText));
        // The balance arrives by a later request, so it is awaited. 470 is the RICH user's bean
        // balance after this purchase in the backend data.
        waitFor(() -> "470".equals(((android.widget.TextView) result.findViewById(R.id.bean)).getText().toString()));
    }
}
