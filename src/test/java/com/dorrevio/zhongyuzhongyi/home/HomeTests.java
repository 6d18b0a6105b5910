package com.dorrevio.zhongyuzhongyi.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.model.LoginResult;
import com.dorrevio.zhongyuzhongyi.util.ClickThrottle;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The home area's test steps: a signed-in user, the rows of a list, what a tap started. */
final class HomeTests {
    private HomeTests() {
    }

    /** Signs the stand-in's user in and keeps them the way the login screen does. */
    static void signIn(String username) {
        BackendRule.Reply<LoginResult> reply = new BackendRule.Reply<>();
        AppManager.getInstance().getHttpHelper().loginWithCode(username, reply, reply);
        // Writes the user under "userinfos" and sets "login_id"; signing in only on the backend
        // would leave the app treating the user as a guest.
        SharedPrefsHelper.getInstance().writeObject2(RuntimeEnvironment.getApplication(), "userinfos", reply.value().getResult());
        SharedPrefsHelper.getInstance().putString("login_id", "1");
    }

    /** Waits for the recycler list to fill, then lays it out and returns item {@code position}. */
    static View item(RecyclerView list, int position) {
        // Waits until the adapter has the requested position.
        BackendRule.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // A RecyclerView creates holders only during layout. Laying out 1080 wide and at most
        // 10000 tall fills the first rows; a position below that height still returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The screen's own adapter, without the list's header or load-more footer. */
    private static Adapter adapter(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        // HeaderViewListAdapter wraps the screen's adapter once a header or footer is added.
        // Positions in the wrapped adapter start at the first real row.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static int count(AdapterView<?> list) {
        // Zero until an adapter is set, so waits that count rows also work before the list exists.
        return list.getAdapter() == null ? 0 : adapter(list).getCount();
    }

    /** Waits for the list to fill, then returns row {@code position} as the screen's adapter builds it. */
    static View row(AdapterView<?> list, int position) {
        BackendRule.idleUntil(() -> count(list) > position);
        // Builds a new view from the adapter, so a click reaches the row's own listeners, not the
        // list's item-click listener.
        return adapter(list).getView(position, null, list);
    }

    /** The texts of the {@code textId} views of all rows. */
    static List<String> texts(AdapterView<?> list, int textId) {
        // Waits for at least one row before reading, so a list still loading is not read as empty.
        row(list, 0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            texts.add(((TextView) adapter(list).getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The position of the row whose {@code textId} view reads {@code text}. */
    static int indexOf(AdapterView<?> list, int textId, String text) {
        int position = texts(list, textId).indexOf(text);
        if (position < 0) throw new AssertionError("no row " + text);
        return position;
    }

    static View row(AdapterView<?> list, int textId, String text) {
        return adapter(list).getView(indexOf(list, textId, text), null, list);
    }

    /** Taps the view and returns the intent of the activity the tap started (after the stand-in answered). */
    static Intent tap(Activity activity, View view) {
        // ClickThrottle drops a tap that comes too soon after the last one.
        forgetLastClick();
        view.performClick();
        // Waits for a started activity, which may come only after a backend reply. A tap that
        // starts nothing never satisfies this wait.
        BackendRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent, so the next tap's wait sees only its own.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps from one test to the next come faster than ClickThrottle lets through; each tap here is a fresh one. */
    private static void forgetLastClick() {
        try {
            Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // The target is null because the field is static.
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen class a CreateFragmentActivity intent hosts. */
    static Class<?> hosted(Intent intent) {
        // CreateFragmentActivity reads the class to host from this extra; intents that don't use
        // it give null.
        return (Class<?>) intent.getSerializableExtra(CreateFragmentActivity.EXTRA_FRAGMENT_CLASS);
    }
}
