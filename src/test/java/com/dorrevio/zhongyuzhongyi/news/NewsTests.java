package com.dorrevio.zhongyuzhongyi.news;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.BackendRule.Reply;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.model.LoginResult;
import com.dorrevio.zhongyuzhongyi.model.ZixunClassResult;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** News and community tests: a seed user of the stand-in logged in, MainActivity on a tab, list contents. */
final class NewsTests {
    /**
     * Phone number of a seeded user that the password login accepts.
     */
    static final String ME = "13800000001";

    private NewsTests() {
    }

    /** Logs in with the stand-in's password login and keeps what the login screen keeps. */
    static void logIn(String phone) {
        // One Reply serves as both the success and the failure callback.
        Reply<LoginResult> login = new Reply<>();
        AppManager.getInstance().getHttpHelper().loginWithPassword(phone, "123456", login, login);
        SharedPrefsHelper prefs = AppManager.getInstance().getPreferences();
        // The app reads these keys to treat the user as logged in, so the key names must match the
        // ones it reads.
        prefs.writeObject2(Zhongyi.getInstance(), "userinfos", login.value().getResult());
        prefs.putString("login_id", "1");
    }

    /** MainActivity with the given tab tapped; returns the tab's fragment. */
    static Fragment tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(index).performClick();
        // Lets the fragment transaction commit; otherwise the lookup by "tab" + index can come
        // back null.
        idle();
        return main.getSupportFragmentManager().findFragmentByTag("tab" + index);
    }

    static MainActivity main() {
        // setup() runs the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle() {
        // Runs only what is queued on the main looper now; replies still in flight are waited for
        // with BackendRule.idleUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the article with this title in a news list (a fresh app has no last click to throttle). */
    static void open(android.widget.ListView list, String title) {
        try {
            // lastClickTime is static, hence the null target. Setting it to 0 stops an earlier tap
            // in the same process from swallowing this one.
            java.lang.reflect.Field last = com.dorrevio.zhongyuzhongyi.util.ClickThrottle.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ZixunClassResult.ZixunList && title.equals(((ZixunClassResult.ZixunList) item).getTitle())) {
                // i is a position in the wrapped adapter, the one performItemClick expects.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no article " + title);
    }

    /** The rows a recycler list has laid out, once it has this many. */
    static androidx.recyclerview.widget.RecyclerView rows(android.view.View list, int count) {
        androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) list;
        // Waits for exactly this many items, then lays the list out by hand, since nothing else
        // does under Robolectric.
        com.dorrevio.zhongyuzhongyi.BackendRule.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        // A 1080 by 4000 box gives the first rows view holders, so
        // findViewHolderForAdapterPosition can find them.
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /** A list's own adapter, without the header and footer rows. */
    static ListAdapter unwrap(android.view.View list) {
        ListAdapter adapter = ((android.widget.ListView) list).getAdapter();
        return adapter instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The titles of the articles a news list shows (headers and the expert row left out). */
    static List<String> titles(ListAdapter adapter) {
        List<String> titles = new ArrayList<>();
        // A list with no adapter yet yields an empty list rather than failing, so callers can poll
        // on it.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Untitled ZixunList rows, such as banners and the expert grid, are skipped.
            if (item instanceof ZixunClassResult.ZixunList && ((ZixunClassResult.ZixunList) item).getTitle() != null) {
                titles.add(((ZixunClassResult.ZixunList) item).getTitle());
            }
        }
        return titles;
    }
}
