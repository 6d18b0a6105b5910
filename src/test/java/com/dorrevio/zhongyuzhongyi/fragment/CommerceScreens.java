package com.dorrevio.zhongyuzhongyi.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.BackendRule.Reply;
import com.dorrevio.zhongyuzhongyi.model.LoginResult;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** For the commerce screens' tests (with Screens): a seeded user logged in as the login screen leaves it, results handed back, toasts, texts, list rows. */
final class CommerceScreens {
    /** 500 beans, one address, orders in three tabs, follows teacher 1. */
    static final String RICH = "13800000001";
    /** 20 beans, never signed in. */
    static final String POOR = "13800000004";

    private CommerceScreens() {
    }

    static void login(String phone) {
        Reply<LoginResult> reply = new Reply<>();
        AppManager.getInstance().getHttpHelper().loginWithPassword(phone, "123456", reply, reply);
        SharedPrefsHelper prefs = AppManager.getInstance().getPreferences();
        prefs.writeObject2(RuntimeEnvironment.getApplication(), SharedPrefsHelper.USER_INFO_KEY, reply.value().getResult());
        prefs.putString(SharedPrefsHelper.LOGIN_ID_KEY, SharedPrefsHelper.FLAG_TRUE);
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    static void returnResult(Activity finished, Activity caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    static void waitFor(BooleanSupplier cond) {
        BackendRule.idleUntil(cond);
    }

    static void waitForText(String text, View view) {
        waitFor(() -> text.equals(((TextView) view).getText().toString()));
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps row i of a RecyclerView once it is laid out, past the double-tap guard that an earlier test may have armed. */
    static void tapRow(RecyclerView list, int i) {
        waitFor(() -> list.findViewHolderForAdapterPosition(i) != null);
        AudioCourseTest.tap(list.findViewHolderForAdapterPosition(i).itemView);
    }

    /** The first view under root showing exactly text. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    static void assertText(String expected, View view) {
        assertEquals(expected, ((TextView) view).getText().toString());
    }
}
