/*
 * Tests the Me tab of MainActivity for a logged-in user, a guest, and a logout. openMe builds
 * MainActivity, clicks the Me tab and idles the main looper so the tab's views exist. text and
 * visibility read views of the shared main field, which each test sets first. clickEntry finds a
 * menu entry by its label across three grids and clicks it, and everyEntryOpensItsScreen checks
 * the fragment class each entry's intent names. The logout test opens the News tab first so its
 * follows page exists, then checks that this page asks for a login after logout.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import static com.dorrevio.zhongyuzhongyi.BackendRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Screens;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.model.PersonalCenterModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * text, visibility and clickEntry all read views from this field, so a test must assign it
     * before calling any of them.
     */
    private MainActivity main;

    /** The app's main screen with the Me tab selected. */
    public static MainActivity openMe() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(MainActivity.TAB_ME).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void loggedInUserSeesNameBadgeAndVoucherBalance() {
        backend.login("13800000001");
        main = openMe();
        assertEquals("张三", text(R.id.username));
        // getCreatedFromResId gives the resource the badge drawable came from. For this user it
        // must be the vip0 image.
        assertEquals(R.mipmap.personal_center_vip0, shadowOf(((ImageView) main.findViewById(R.id.vip_level)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, visibility(R.id.login_out));
        // The voucher line stays hidden until its reply arrives, so idleUntil waits for it to show
        // before its text is read.
        idleUntil(() -> visibility(R.id.tv_voucher_balance) == View.VISIBLE);
        assertEquals("代金券余额：100元", text(R.id.tv_voucher_balance));
    }

    /** The menu entry with this text, clicked; returns the grid it sits in. */
    private void clickEntry(int text) {
        // Entries are matched by label rather than position, and the first match in grid order is
        // the one clicked.
        for (int id : new int[]{R.id.gridView1, R.id.gridView2, R.id.gridView3}) {
            GridView grid = main.findViewById(id);
            for (int i = 0; i < grid.getCount(); i++) {
                // getItemAtPosition yields the PersonalCenterModel, and its text is compared with
                // the resolved string resource.
                if (main.getString(text).equals(((PersonalCenterModel) grid.getItemAtPosition(i)).getText())) {
                    // performItemClick needs a view, so one is built from the adapter, with the
                    // position also passed as the id.
                    grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                    return;
                }
            }
        }
        // Reached only when no grid holds the label, so the failure names the missing entry's
        // text.
        throw new AssertionError("no entry " + main.getString(text));
    }

    @Test
    public void everyEntryOpensItsScreen() {
        backend.login("13800000001");
        main = openMe();
        Object[][] screens = {
                {R.string.change_password, ChangePwdFragment.class}, {R.string.my_zlbj, EditDataFragment.class},
                {R.string.my_ddgl, OrderManagerFragment.class}, {R.string.my_rwzx, TaskCenterFragment.class},
                {R.string.zsdz, ClassCustomFragment.class}, {R.string.my_bfls, RecordFragment.class},
                {R.string.my_gzls, FollowFragment.class}, {R.string.my_zxsc, CollectFragment.class},
                {R.string.my_dzgl, ShippingManagerAddressFragment.class}, {R.string.my_gybq, AboutFragment.class},
                {R.string.my_bdsj, InviteFragment.class}, {R.string.my_yjfk, ZiXunInforFragment.class},
                {R.string.my_bdcz, JifenFragment.class},
        };
        // Each click is followed at once by reading its started intent, so every check sees only
        // the intent of its own entry.
        for (Object[] entry : screens) {
            clickEntry((Integer) entry[0]);
            Intent started = shadowOf(main).getNextStartedActivity();
            // The entry's label is the assertion message. The fragment class travels as
            // CreateFragmentActivity's serializable extra.
            assertEquals(main.getString((Integer) entry[0]), entry[1], started.getSerializableExtra(CreateFragmentActivity.EXTRA_FRAGMENT_CLASS));
        }
        clickEntry(R.string.my_lxwm);
        // The contact entry starts a dial intent instead of a fragment screen.
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());
        clickEntry(R.string.my_ygkc);
        // This entry switches MainActivity to the Study tab without starting an activity, so the
        // looper is idled before checking which tab is selected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(MainActivity.TAB_STUDY).isSelected());
        clickEntry(R.string.my_bbgx);
        // Before any newer version is published, the update check toasts the "already latest"
        // message.
        idleUntil(() -> main.getString(R.string.islast).equals(ShadowToast.getTextOfLatestToast()));
        // publishVersion adds a newer version on the backend, so the second update check must show
        // the version dialog, found by its fragment tag.
        backend.server().publishVersion(2, "2.0", 1);
        clickEntry(R.string.my_bbgx);
        BackendRule.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("VersionDialog.ALERTDIALOG") != null);
    }

    @Test
    public void guestSeesTheLoginEntry() {
        main = openMe();
        assertEquals(main.getString(R.string.login_register), text(R.id.username));
        assertEquals(View.GONE, visibility(R.id.login_out));
        assertEquals(View.INVISIBLE, visibility(R.id.vip_level));
        main.findViewById(R.id.username).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginPinFragment.class, login.getSerializableExtra(CreateFragmentActivity.EXTRA_FRAGMENT_CLASS));
    }

    @Test
    public void logoutTakesEveryTabBackToTheGuestState() {
        backend.login("13800000001");
        // Built without openMe so the News tab can be visited before Me.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        tabs.getChildAt(MainActivity.TAB_NEWS).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager news = main.findViewById(R.id.viewpager2);
        // The News pager's adapter fills later. The test waits for more than two pages so that
        // page 0, the follows page, can be instantiated.
        idleUntil(() -> news.getAdapter() != null && news.getAdapter().getCount() > 2);
        // This view is kept and checked again after logout, so it must be the page's live view.
        View follows = ((Fragment) news.getAdapter().instantiateItem(news, 0)).getView();
        // While the user is logged in, rll (the follows page's login prompt) is hidden.
        assertEquals(View.GONE, follows.findViewById(R.id.rll).getVisibility());
        tabs.getChildAt(MainActivity.TAB_ME).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.login_out).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logout stores "0" as login_id.
        assertEquals("0", AppManager.getInstance().getPreferences().getStringValue("login_id"));
        assertEquals(main.getString(R.string.login_register), text(R.id.username));
        assertEquals(View.GONE, visibility(R.id.login_out));
        assertEquals(View.GONE, visibility(R.id.main_history));
        main.findViewById(R.id.scrollView).scrollTo(0, 100);
        // Scrolling and then advancing the clock by a second lets any delayed display of the
        // history bubble run, and the bubble must still be hidden for a guest.
        Screens.advance(Duration.ofSeconds(1));
        assertEquals("the bubble stays hidden once the page scrolls", View.GONE, visibility(R.id.main_history));
        assertEquals("the News tab's follows page asks for a login", View.VISIBLE, follows.findViewById(R.id.rll).getVisibility());
    }
}
