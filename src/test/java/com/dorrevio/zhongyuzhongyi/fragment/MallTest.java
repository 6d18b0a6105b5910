/*
 * Runs the mall as the RICH user. The mall must fill two category tabs and two goods, and a search
 * must find two goods for a word. A product opened by id leads to order confirmation with the
 * default address and one coupon. Choosing that coupon lowers the total, and submitting ends in
 * the pay-failed toast while the order is listed as unpaid. The second test checks that the buy
 * button starts nothing while the goods reply has not reached the detail screen.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import static com.dorrevio.zhongyuzhongyi.fragment.CommerceScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.BackendRule.Reply;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.BianqueShopActivity;
import com.dorrevio.zhongyuzhongyi.activity.GoodsDetailActivity;
import com.dorrevio.zhongyuzhongyi.model.OrderInfo;
import com.dorrevio.zhongyuzhongyi.model.OrderListResponse;
import com.dorrevio.zhongyuzhongyi.model.shop.ShopDataDTO;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** the mall lists its categories, searches, opens a product and confirms an order with the default address and a coupon. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void listSearchOpenAndOrderWithCoupon() {
        login(RICH);
        // The shop is an activity, so it is built directly from an explicit intent instead of
        // through Screens.open, which hosts fragments.
        FragmentActivity mall = Robolectric.buildActivity(BianqueShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BianqueShopActivity.class)).setup().get();
        TabLayout tabs = mall.findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("道地药材", tabs.getTabAt(0).getText().toString());
        BaseQuickAdapter goods = (BaseQuickAdapter) ((RecyclerView) mall.findViewById(R.id.rv_fragment_shop)).getAdapter();
        // The goods arrive from a request, so the test waits for both items before reading the
        // first one's title.
        waitFor(() -> goods.getData().size() == 2);
        assertEquals("宁夏枸杞500g", ((ShopDataDTO) goods.getData().get(0)).title);

        mall.findViewById(R.id.ll_search).performClick();
        FragmentActivity search = (FragmentActivity) Screens.next(mall);
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("枸杞", true);
        // adapter is a field read straight from GoodsSearchFragment, and the cast fails if the
        // search activity shows a different fragment.
        ListAdapter found = ((GoodsSearchFragment) Screens.shown(search)).adapter;
        waitFor(() -> found.getCount() == 2);
        assertEquals("菊花枸杞茶", ((ShopDataDTO) found.getItem(1)).title);

        // The mall is the context, so the detail screen is taken from the mall's recorded intents.
        GoodsDetailActivity.startById(mall, "1");
        FragmentActivity detail = (FragmentActivity) Screens.next(mall);
        waitFor(() -> "宁夏枸杞500g".equals(((android.widget.TextView) detail.findViewById(R.id.tv_goods_name_activity_goods_detail)).getText().toString()));
        detail.findViewById(R.id.btn_buy_activity_goods_detail).performClick();
        FragmentActivity confirm = (FragmentActivity) Screens.next(detail);
        // The address line joins name and phone with two spaces. A single waitFor holds until both
        // the address and the one-coupon count are shown.
        waitFor(() -> "张三  13800000001".equals(((android.widget.TextView) confirm.findViewById(R.id.tv_name_phone)).getText().toString())
                && string(R.string.coupon_count, 1).equals(((android.widget.TextView) confirm.findViewById(R.id.tv_coupon)).getText().toString()));

        confirm.findViewById(R.id.ll_coupon).performClick();
        FragmentActivity coupons = (FragmentActivity) Screens.next(confirm);
        tapRow(coupons.findViewById(R.id.myrecyle), 0);
        // After returnResult, the confirm screen must show the chosen coupon. The 满50减10 coupon
        // takes 10 off, so the ¥59.00 total means ¥69.00 before the coupon.
        returnResult(coupons, confirm);
        assertText("满50减10", confirm.findViewById(R.id.tv_coupon));
        assertText("¥59.00", confirm.findViewById(R.id.tv_total));

        confirm.findViewById(R.id.btn_submit).performClick();
        // Payment cannot complete in the test, so submitting ends in the pay-failed toast, yet the
        // order still exists on the backend.
        waitForToast(string(R.string.pay_fail_repay));
        Reply<OrderListResponse> orders = new Reply<>();
        AppManager.getInstance().getHttpHelper().findShop(RICH, "1", "10", orders, orders);
        // get(0) assumes the new order comes first on page 1 of ten.
        OrderInfo order = orders.value().getResult().get(0);
        assertEquals("59.00", order.getTotalmoney());
        // Paystatus "1" is the unpaid state that the other order tests also expect.
        assertEquals("1", order.getPaystatus());
    }

    @Test
    public void buyBeforeTheGoodsArriveOpensNoOrder() {
        login(RICH);
        FragmentActivity mall = Robolectric.buildActivity(BianqueShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BianqueShopActivity.class)).setup().get();
        // The mall only records the detail intent. The test builds the activity from that intent
        // itself so it can stop after create().
        GoodsDetailActivity.startById(mall, "1");
        // Only created, the looper not yet idled: the goods reply has not been handed to the screen.
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, shadowOf(mall).getNextStartedActivity()).create().get();
        // Buy is tapped before the goods reply is handled, and the null next-started activity
        // shows no confirm screen opened.
        detail.findViewById(R.id.btn_buy_activity_goods_detail).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
