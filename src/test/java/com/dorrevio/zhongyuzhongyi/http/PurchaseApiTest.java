/*
 * Checks course purchases, access checks and order listing against the backend that BackendRule
 * supplies. Bean and limited-price purchases open a course at once. A voucher purchase charges the
 * discounted amount. A cash order stays unpaid, and the course stays locked, until the backend
 * marks the order paid. Each purchase is confirmed through checkFid, which returns 200 for an open
 * course and 401 for a locked one.
 */
package com.dorrevio.zhongyuzhongyi.http;

import static org.junit.Assert.assertEquals;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.BackendRule.Reply;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.model.OrderInfo;
import com.dorrevio.zhongyuzhongyi.model.OrderListResponse;
import com.dorrevio.zhongyuzhongyi.model.ScoreResponse;
import com.dorrevio.zhongyuzhongyi.model.WxPayInfoResponse;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseApiTest {
    private static final String ME = "13800000001";
    @Rule
    public BackendRule backend = new BackendRule();
    private final ServerApi api = AppManager.getInstance().getHttpHelper();
    private final String udid = DeviceHelper.getUdid(Zhongyi.getInstance());

    /**
     * Creates an order and requires code 200, using the server's text as the failure message.
     * Returns the order details from getMes.
     */
    private OrderInfo buy(String fid, String type, String payType) {
        Reply<ErrorRespone> buy = new Reply<>();
        api.createDjInfo(ME, udid, fid, "课程", type, payType, "", buy, buy);
        assertEquals(buy.value().getResult(), 200, buy.value().getResultCode());
        return buy.value().getMes();
    }

    /**
     * Returns checkFid's result code for ME on this device.
     */
    private int access(String fid) {
        Reply<ErrorRespone> check = new Reply<>();
        api.checkFid(ME, udid, fid, check, check);
        return check.value().getResultCode();
    }

    @Test
    public void beanAndLimitedPriceCoursesOpenAtOnce() {
        // Both purchase kinds come back with paystatus "2", and the course opens at once. The
        // score is then read once both purchases are done.
        assertEquals("2", buy("111", "song", "b").getPaystatus());
        assertEquals(200, access("111"));
        assertEquals("2", buy("104", "video", "qfree").getPaystatus());
        assertEquals(200, access("104"));
        Reply<ScoreResponse> score = new Reply<>();
        api.fetchScore(ME, score, score);
        assertEquals("460", score.value().getScore());
    }

    @Test
    public void voucherBuysAtTheOfferedNinetyPercent() {
        Reply<ErrorRespone> buy = new Reply<>();
        // Course 102 lists at "99" (see the cash test), and 99 × 0.9 = 89.1 is the charged total.
        api.buyDj(ME, udid, "102", "中医诊断学精讲", buy, buy);
        assertEquals("89.1", buy.value().getMes().getTotalmoney());
        assertEquals(200, access("102"));
        Reply<ErrorRespone> balance = new Reply<>();
        // The call with empty arguments is used here only to read the remaining balance from
        // getScore.
        api.buyScoreItem(ME, udid, "", "", "video", "", "", balance, balance);
        assertEquals("10.9", balance.value().getScore());
    }

    @Test
    public void cashCourseOrderStaysUnpaid() {
        OrderInfo order = buy("102", "video", "q");
        assertEquals("99", order.getTotalmoney());
        Reply<WxPayInfoResponse> pay = new Reply<>();
        // The WeChat pay request is accepted with code 200, but that alone does not change the
        // order's state.
        api.payByWeChatClass(order.getClassname(), order.getOrderid(), order.getTotalmoney(), pay, pay);
        assertEquals(200, pay.value().getResultcode());
        Reply<OrderListResponse> orders = new Reply<>();
        api.fetchMyOrders(ME, "1", "10", orders, orders);
        OrderInfo listed = orders.value().getResult().get(0);
        assertEquals(order.getOrderid(), listed.getOrderid());
        // The order still shows paystatus "1" and pay type "q", and the course answers 401.
        assertEquals("1", listed.getPaystatus());
        assertEquals("q", listed.getPaytype());
        assertEquals(401, access("102"));
        // Only once the backend marks the order paid does the same access check return 200.
        backend.server().markPaid(order.getOrderid());
        assertEquals(200, access("102"));
    }
}
