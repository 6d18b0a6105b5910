/*
 * Logs in as RICH, opens the order manager, and checks that its four tabs list 1, 2, 1 and 0
 * orders. It then cancels the unpaid course order in tab 1. Each tab's OrderListFragment is
 * reached through the ViewPager's HomapageAdapter, and its adapter field holds the orders once the
 * tab's request answers. Cancelling must toast success, change that same OrderInfo's paystatus
 * from 1 to 5, and re-render the row as closed.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import static com.dorrevio.zhongyuzhongyi.fragment.CommerceScreens.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.HomapageAdapter;
import com.dorrevio.zhongyuzhongyi.model.OrderInfo;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** my orders in their four tabs; an unpaid course order is cancelled. */
@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void tabsListTheirOrdersAndAnUnpaidOneIsCancelled() {
        login(RICH);
        FragmentActivity orders = (FragmentActivity) Screens.open(OrderManagerFragment.class, null);
        assertEquals(4, ((TabLayout) orders.findViewById(R.id.tabLayout)).getTabCount());
        ViewPager pager = orders.findViewById(R.id.viewPager);
        HomapageAdapter tabs = (HomapageAdapter) pager.getAdapter();
        int[] counts = {1, 2, 1, 0};
        for (int tab = 0; tab < 4; tab++) {
            // Each tab is selected before its list is read, so its fragment is shown and can load.
            pager.setCurrentItem(tab);
            ListAdapter list = ((OrderListFragment) tabs.getItem(tab)).adapter;
            // Copied into an effectively final local because the lambda cannot capture tab, which
            // the loop changes.
            int expected = counts[tab];
            waitFor(() -> list.getCount() == expected);
        }

        ListAdapter courses = ((OrderListFragment) tabs.getItem(1)).adapter;
        OrderInfo unpaid = (OrderInfo) courses.getItem(0);
        assertEquals("1", unpaid.getPaystatus());
        // The pager is passed only as a parent to build a detached row. The row is built again
        // after cancelling so the new status can be read.
        View row = courses.getView(0, null, pager);
        assertText(string(R.string.shop_money, "299"), row.findViewById(R.id.price));
        assertEquals(View.VISIBLE, row.findViewById(R.id.cancelOrder).getVisibility());
        row.findViewById(R.id.cancelOrder).performClick();
        waitForToast(string(R.string.delete_success));
        assertEquals("5", unpaid.getPaystatus());
        assertText(string(R.string.pay_close), courses.getView(0, null, pager).findViewById(R.id.payStatus));
    }
}
