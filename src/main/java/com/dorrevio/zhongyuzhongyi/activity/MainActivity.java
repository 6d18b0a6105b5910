/*
 * Tab fragments are created on first selection and from then on are only hidden and shown, so each
 * keeps its state. The tag "tab" plus the index lets onCreate recover fragments the system
 * restored instead of adding copies. currentTab drives every switch and is saved for recreation.
 * The history bubble's visibility is recomputed from the stored login on create, on each resume
 * and on the logout broadcast.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.fragment.HomePageFragment241211;
import com.dorrevio.zhongyuzhongyi.fragment.MyClassFragment;
import com.dorrevio.zhongyuzhongyi.fragment.PersonalCenterFragment;
import com.dorrevio.zhongyuzhongyi.fragment.RecordFragment;
import com.dorrevio.zhongyuzhongyi.fragment.ShequFragment;
import com.dorrevio.zhongyuzhongyi.fragment.ZixunHomepageFragment;

/**
 * The tab shell: Home, News, Study centre, Community and Me, with a floating "history" bubble for
 * logged-in users that opens the play history. Other screens switch tabs with the broadcasts
 * ACTION_ONE (news), ACTION_TWO_STUDY_CENTER (study centre) and ACTION_SHEQU (community).
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each constant is both an index into tabs and the position of that tab's child in the tab
     * bar.
     */
    public static final int TAB_HOME = 0, TAB_NEWS = 1, TAB_STUDY = 2, TAB_COMMUNITY = 3, TAB_ME = 4;

    private LinearLayout tabBar;
    private View historyLayout;
    private final Fragment[] tabs = new Fragment[5];
    /**
     * -1 means no tab is shown yet, so the first selectTab hides nothing and never returns early.
     */
    private int currentTab = -1;

    private final BroadcastReceiver tabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "ACTION_ONE":
                    selectTab(TAB_NEWS);
                    break;
                case "ACTION_TWO_STUDY_CENTER":
                    selectTab(TAB_STUDY);
                    break;
                case "ACTION_SHEQU":
                    selectTab(TAB_COMMUNITY);
                    break;
                // Sent on logout, for example by account deletion; the bubble is hidden right
                // away.
                case "ACTION_LONG_OUT":
                    updateHistoryLayout();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabBar = findViewById(R.id.main_tabs);
        historyLayout = findViewById(R.id.main_history);
        historyLayout.setOnClickListener(this);
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            // The child's position becomes its tag, which onClick reads back as the tab index.
            tabBar.getChildAt(i).setTag(i);
            tabBar.getChildAt(i).setOnClickListener(this);
        }
        for (int i = 0; i < tabs.length; i++) {
            // On a fresh start these are null; after recreation they reuse the fragments the
            // manager restored, so selectTab does not add duplicates.
            tabs[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        updateHistoryLayout();
        // Restores the saved tab, so a saved 3 reopens Community; a fresh start opens Home.
        selectTab(savedInstanceState == null ? TAB_HOME : savedInstanceState.getInt("tab"));

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_ONE");
        filter.addAction("ACTION_TWO_STUDY_CENTER");
        filter.addAction("ACTION_SHEQU");
        filter.addAction("ACTION_LONG_OUT");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The flags overload lets the receiver be registered as not exported.
            registerReceiver(tabReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(tabReceiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateHistoryLayout();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", currentTab);
    }

    @Override
    protected void onDestroy() {
        // The home tab's countdown is stopped before the activity goes away.
        if (tabs[TAB_HOME] instanceof HomePageFragment241211) {
            ((HomePageFragment241211) tabs[TAB_HOME]).cancelCountDown();
        }
        unregisterReceiver(tabReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == historyLayout) {
            CreateFragmentActivity.start(this, RecordFragment.class, null);
            return;
        }
        selectTab((Integer) v.getTag());
    }

    private void selectTab(int index) {
        // Reselecting the shown tab does nothing, so no fragment is re-added.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The old tab is hidden, not removed, keeping its view and state for a return visit.
        if (currentTab >= 0 && tabs[currentTab] != null) {
            transaction.hide(tabs[currentTab]);
        }
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            transaction.add(R.id.main_content, tabs[index], "tab" + index);
        } else {
            transaction.show(tabs[index]);
        }
        // Allows a switch from a broadcast that arrives after state was saved; such a change may
        // be lost on restore.
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            // Highlights only the chosen child of the tab bar.
            tabBar.getChildAt(i).setSelected(i == index);
        }
        currentTab = index;
    }

    private Fragment createTab(int index) {
        switch (index) {
            case TAB_HOME:
                return new HomePageFragment241211();
            case TAB_NEWS:
                return new ZixunHomepageFragment();
            case TAB_STUDY:
                return new MyClassFragment();
            case TAB_COMMUNITY:
                return new ShequFragment();
            // TAB_ME and any index outside the named ones fall through to the Me tab.
            default:
                return new PersonalCenterFragment();
        }
    }

    private boolean isLoggedIn() {
        // True only when the login flag is set and a stored user exists.
        return AppManager.getInstance().getLoginInfo().length > 0;
    }

    private void updateHistoryLayout() {
        historyLayout.setVisibility(isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    /**
     * The floating "history" bubble, or null for a guest, who has no play history.
     */
    public View getHistoryLayoutIfLoggedIn() {
        return isLoggedIn() ? historyLayout : null;
    }

    public View getFloatingActionButton() {
        // Returns the bubble whatever the login state, unlike getHistoryLayoutIfLoggedIn.
        return historyLayout;
    }
}
