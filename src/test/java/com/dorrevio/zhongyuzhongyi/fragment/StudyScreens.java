package com.dorrevio.zhongyuzhongyi.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.BackendRule;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;

/** Study-area test steps (with Screens): a user saved as LoginPinFragment saves it, a fragment of a screen, list rows. */
final class StudyScreens {
    private StudyScreens() {
    }

    /**
     * Writes the preferences a login leaves: only the phone number and the student flag, with
     * login_id "1" marking the user logged in.
     */
    static void login(String phone, boolean student) {
        UserInfo info = new UserInfo();
        info.setUsername(phone);
        info.setStuden(student);
        AppManager.getInstance().getPreferences().writeObject2(Zhongyi.getInstance(), "userinfos", info);
        AppManager.getInstance().getPreferences().putString("login_id", "1");
    }

    /** The first fragment of the class anywhere in the activity. */
    static <F extends Fragment> F find(Activity activity, Class<F> cls) {
        return find(((FragmentActivity) activity).getSupportFragmentManager(), cls);
    }

    /**
     * Depth first through child managers, searching only added fragments. Returns null when no
     * fragment of the class is found.
     */
    private static <F extends Fragment> F find(FragmentManager fm, Class<F> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            F inner = f.isAdded() ? find(f.getChildFragmentManager(), cls) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** Waits for the list to have at least n rows, then gives row i's view. */
    static View row(ListView list, int n, int i) {
        BackendRule.idleUntil(() -> list.getAdapter() != null && adapterCount(list) >= n);
        // Row i is shifted past the header views. With one header, row 0 is adapter position 1.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    static int adapterCount(ListView list) {
        ListAdapter a = list.getAdapter();
        // A ListView with headers or footers reports them in its adapter count. For example, a
        // count of 5 with one header and one footer gives 3 rows.
        return a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
