/*
 * Hosts one fragment per tab in the container passed to setup. It creates the fragment through the
 * FragmentManager's factory the first time its tab is chosen, and detaches it, rather than
 * removing it, when another tab is chosen. setup must run before any tab is added. The host
 * registers itself as TabHost's change listener and forwards each change to an optional plain
 * listener and to one that also receives the fragment. Fragment transactions happen only while the
 * view is attached to a window.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * TabHost whose tabs are fragments shown in the container given to setup (as androidx's
 * FragmentTabHost); it also reports each change with the tab's fragment.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    /**
     * Tab records in the order they were added; tabInfo searches them by tag.
     */
    private final ArrayList<TabInfo> tabs = new ArrayList<>();
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    private TabHost.OnTabChangeListener onTabChangeListener;
    private OnFragmentTabChangedListener onMyTabChangedListener;
    /**
     * The tab whose fragment is currently attached, or null before the first switch.
     */
    private TabInfo lastTab;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow. Fragment transactions are made
     * only while it is true.
     */
    private boolean attached;

    public interface OnFragmentTabChangedListener {
        void onMyTabChanged(String tabId, Fragment fragment);
    }

    private static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    public FragmentTabHost(Context context) {
        super(context, null);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before addTab, which uses the context and manager. TabHost.setup needs the standard
     * tab widget and tab content children in the layout.
     */
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        // The super setter is used because this class overrides setOnTabChangedListener to store
        // external listeners instead.
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        // TabHost's own listener stays this class, so the fragment switch always runs before the
        // external listener is called.
        onTabChangeListener = l;
    }

    public void setOnMyTabChangedListener(OnFragmentTabChangedListener l) {
        onMyTabChangedListener = l;
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        // TabHost needs content for each tab. An empty View fills that slot, while the fragments
        // go into the container.
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new View(context);
            }
        });
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        // When a tab is added after attachment, a fragment the manager already holds under its tag
        // is detached, so it stays hidden until its tab is chosen.
        if (attached) {
            info.fragment = fragmentManager.findFragmentByTag(info.tag);
            if (info.fragment != null && !info.fragment.isDetached()) {
                fragmentManager.beginTransaction().detach(info.fragment).commit();
            }
        }
        tabs.add(info);
        // TabHost.addTab can select the first tab and call onTabChanged, so the TabInfo is added
        // to the list before this call.
        addTab(tabSpec);
    }

    public Fragment findFragmentByTag(String tag) {
        TabInfo info = tabInfo(tag);
        return info == null ? null : info.fragment;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Fragments the manager already holds are matched to tabs by tag. Those not belonging to
        // the current tab are detached in one shared transaction.
        String currentTag = getCurrentTabTag();
        FragmentTransaction ft = null;
        for (TabInfo tab : tabs) {
            tab.fragment = fragmentManager.findFragmentByTag(tab.tag);
            if (tab.fragment != null && !tab.fragment.isDetached()) {
                if (tab.tag.equals(currentTag)) {
                    // The current tab's existing fragment stays attached, so doTabChanged sees no
                    // change for it.
                    lastTab = tab;
                } else {
                    if (ft == null) ft = fragmentManager.beginTransaction();
                    ft.detach(tab.fragment);
                }
            }
        }
        attached = true;
        // Attaches or creates the current tab's fragment in the same transaction.
        // executePendingTransactions runs it before this method returns.
        ft = doTabChanged(currentTag, ft);
        if (ft != null) {
            ft.commit();
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Until the view is attached again, tab changes only notify the listeners.
        attached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        // While detached, the switch is skipped, and onAttachedToWindow shows the current tab
        // later.
        if (attached) {
            FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) ft.commit();
        }
        if (onTabChangeListener != null) onTabChangeListener.onTabChanged(tabId);
        // Passes the recorded fragment, which is null if it has not been created yet, for example
        // after a change made while detached.
        if (onMyTabChangedListener != null) onMyTabChangedListener.onMyTabChanged(tabId, findFragmentByTag(tabId));
    }

    private TabInfo tabInfo(String tag) {
        for (TabInfo tab : tabs) {
            if (tab.tag.equals(tag)) return tab;
        }
        return null;
    }

    /**
     * Adds the switch to ft, opening a transaction if none is given. It detaches the previous
     * tab's fragment, then attaches the new one, or instantiates it with the stored args and adds
     * it under its tag. When the tab is unchanged, ft is returned as given. When the tag matches
     * no tab, the transaction only detaches.
     */
    private FragmentTransaction doTabChanged(String tag, FragmentTransaction ft) {
        TabInfo newTab = tabInfo(tag);
        if (lastTab != newTab) {
            if (ft == null) ft = fragmentManager.beginTransaction();
            if (lastTab != null && lastTab.fragment != null) ft.detach(lastTab.fragment);
            if (newTab != null) {
                if (newTab.fragment == null) {
                    // The default FragmentFactory calls the class's public no-argument
                    // constructor.
                    newTab.fragment = fragmentManager.getFragmentFactory().instantiate(context.getClassLoader(), newTab.clss.getName());
                    newTab.fragment.setArguments(newTab.args);
                    // Adding under the tab's tag lets onAttachedToWindow and addTab find the
                    // fragment again after recreation.
                    ft.add(containerId, newTab.fragment, newTab.tag);
                } else {
                    ft.attach(newTab.fragment);
                }
            }
            lastTab = newTab;
        }
        return ft;
    }
}
