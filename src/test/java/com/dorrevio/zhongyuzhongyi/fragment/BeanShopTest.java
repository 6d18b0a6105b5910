/*
 * Walks the bean shop as RICH (500 beans) and as POOR (20 beans). confirmFirstItem is the shared
 * path: shop list, the first item's detail, the buy popup, confirmation at 59 beans, then commit;
 * it returns the confirmation screen for the caller to judge. With enough beans the test goes on
 * to fill in name, a three-level area and an address. It then expects the result page to show 441
 * (500 less 59) and finds the exchange in tab 2 of My orders. With too few beans it expects a
 * toast and a confirmation screen that stays open.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import static com.dorrevio.zhongyuzhongyi.fragment.CommerceScreens.*;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.HomapageAdapter;
import com.dorrevio.zhongyuzhongyi.widget.PullToRefreshRecycleView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** the bean shop lists and searches its goods; an exchange becomes an order with shipping details (listed as done in My orders), or is refused for too few beans. */
@RunWith(RobolectricTestRunner.class)
public class BeanShopTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** From the bean shop list to the order confirmation of its first item (艾灸盒, 59 beans). */
    private FragmentActivity confirmFirstItem() {
        FragmentActivity shop = (FragmentActivity) Screens.open(MoneyShopFragment.class, null);
        RecyclerView goods = shop.findViewById(R.id.recyclerView);
        // Four goods are expected on the list before tapping.
        waitFor(() -> goods.getAdapter().getItemCount() == 4);
        tapRow(goods, 0);
        FragmentActivity info = (FragmentActivity) Screens.next(shop);
        assertText("艾灸盒", info.findViewById(R.id.goods_info_title));
        info.findViewById(R.id.btn_buy).performClick();
        // The buy button shows a PopupWindow, and Robolectric's application shadow hands back the
        // latest one so that its own buy button can be pressed.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_buy_pop).performClick();
        FragmentActivity confirm = (FragmentActivity) Screens.next(info);
        assertText(string(R.string.beans, "59"), confirm.findViewById(R.id.total));
        confirm.findViewById(R.id.commit).performClick();
        return confirm;
    }

    @Test
    public void searchThenExchangeWithShippingDetails() {
        login(RICH);
        FragmentActivity search = (FragmentActivity) Screens.open(ShopSearchFragment.class, null);
        ((EditText) search.findViewById(R.id.shop_search_search_content)).setText("茶");
        search.findViewById(R.id.shop_search_search).performClick();
        RecyclerView found = ((PullToRefreshRecycleView) search.findViewById(R.id.shop_search_recyclerView)).getRefreshableView();
        // "茶" matches one good; the exchange below starts from the shop list, not from this
        // result.
        waitFor(() -> found.getAdapter().getItemCount() == 1);

        FragmentActivity confirm = confirmFirstItem();
        // A successful commit finishes the confirmation and starts the order form.
        waitFor(confirm::isFinishing);
        FragmentActivity order = (FragmentActivity) Screens.next(confirm);
        order.findViewById(R.id.tv_name).performClick();
        ((EditText) order.findViewById(R.id.name)).setText("张三");
        order.findViewById(R.id.modify_area).performClick();
        // The area is chosen in three steps, each a new list screen started by the previous one,
        // always taking row 0.
        for (int level = 0; level < 3; level++) {
            FragmentActivity area = (FragmentActivity) Screens.next(order);
            ListView list = area.findViewById(R.id.listView);
            list.getAdapter().getView(0, null, list).performClick();
        }
        // Done when the area text has three parts joined by "-", one per level.
        waitFor(() -> ((TextView) order.findViewById(R.id.area)).getText().toString().split("-").length == 3);
        order.findViewById(R.id.tv_address).performClick();
        ((EditText) order.findViewById(R.id.address)).setText("建国路1号");
        order.findViewById(R.id.commit).performClick();
        waitFor(order::isFinishing);
        FragmentActivity result = (FragmentActivity) Screens.next(order);
        assertText(string(R.string.get_goods, "艾灸盒"), result.findViewById(R.id.paytext));
        // 441 is RICH's 500 beans less the 59 spent.
        waitFor(() -> string(R.string.payalltext, "441").equals(((TextView) result.findViewById(R.id.payalltext)).getText().toString()));

        result.findViewById(R.id.order).performClick();
        ViewPager pager = Screens.next(result).findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        // The pager's adapter is a HomapageAdapter; page 2 is an OrderListFragment whose adapter
        // field is read directly.
        ListAdapter exchanges = ((OrderListFragment) ((HomapageAdapter) pager.getAdapter()).getItem(2)).adapter;
        // Two entries are expected in that tab once it loads, and row 0 must show
        // exchange_success.
        waitFor(() -> exchanges.getCount() == 2);
        assertText(string(R.string.exchange_success), exchanges.getView(0, null, pager).findViewById(R.id.payStatus));
    }

    @Test
    public void tooFewBeansAreRefused() {
        login(POOR);
        FragmentActivity confirm = confirmFirstItem();
        // POOR holds 20 beans, fewer than the 59 the item costs.
        waitForToast("扁豆不足");
        assertEquals(false, confirm.isFinishing());
    }
}
