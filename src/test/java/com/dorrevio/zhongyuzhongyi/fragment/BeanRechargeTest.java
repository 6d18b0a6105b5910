/*
 * Buys a bean package and a VIP plan as the seeded RICH user. Each payment attempt must fail with
 * a toast yet leave a sales order behind with paystatus "1". newestSalesOrder asks the backend
 * directly through HttpHelper for page "1" of up to "10" sales orders and takes entry 0 as the
 * order just made.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import static com.dorrevio.zhongyuzhongyi.fragment.CommerceScreens.*;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.BackendRule.Reply;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.model.OrderInfo;
import com.dorrevio.zhongyuzhongyi.model.OrderListResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** a bean top-up and a VIP membership become orders the payment SDKs can't pay here, so they stay unpaid. */
@RunWith(RobolectricTestRunner.class)
public class BeanRechargeTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private OrderInfo newestSalesOrder() {
        Reply<OrderListResponse> orders = new Reply<>();
        AppManager.getInstance().getHttpHelper().fetchSOrders(RICH, "1", "10", orders, orders);
        return orders.value().getResult().get(0);
    }

    @Test
    public void rechargeWithAlipayStaysUnpaid() {
        login(RICH);
        FragmentActivity recharge = (FragmentActivity) Screens.open(JifenFragment.class, null);
        ListView packages = recharge.findViewById(R.id.listView);
        // The package list loads asynchronously, and three entries are expected before choosing
        // one.
        waitFor(() -> packages.getAdapter() != null && packages.getAdapter().getCount() == 3);
        assertText("500", recharge.findViewById(R.id.bean));
        // Index 1 is the second of the three packages; the order assertions below hold for that
        // choice.
        packages.setItemChecked(1, true);
        recharge.findViewById(R.id.go_pay).performClick();
        waitForToast(string(R.string.pay_fail_repay));
        OrderInfo order = newestSalesOrder();
        // "330" is the score the order carries for the chosen package.
        assertEquals("330", order.getScore());
        assertEquals("1", order.getPaystatus());
    }

    @Test
    public void vipWithWechatNeedsWechatInstalled() {
        login(RICH);
        Bundle bundle = new Bundle();
        bundle.putString("viptype", "v2");
        FragmentActivity vip = (FragmentActivity) Screens.open(MembersOpenFragment.class, bundle);
        ListView plans = vip.findViewById(R.id.listView);
        waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 3);
        // Plan 1's label is built from vip_plan with "VIP2会员", 2 and "796", the same "796" the
        // order's total must show.
        assertEquals(string(R.string.vip_plan, "VIP2会员", 2, "796"), plans.getAdapter().getItem(1));
        plans.setItemChecked(1, true);
        // WeChat is selected before go_pay, and the toast that follows is the one for a missing or
        // old WeChat app.
        vip.findViewById(R.id.wechat).performClick();
        vip.findViewById(R.id.go_pay).performClick();
        waitForToast("微信未安装或微信版本较低");
        OrderInfo order = newestSalesOrder();
        assertEquals("v2", order.getBtype());
        assertEquals("796", order.getTotalmoney());
        assertEquals("1", order.getPaystatus());
    }
}
