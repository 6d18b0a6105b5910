/*
 * Hosts two download tabs, each a LoadingFragment, in a swipeable pager, with storage usage on top
 * and a bottom popup for bulk select and delete. loadData runs only when the stored login_id is
 * "1": it registers a receiver for download broadcasts, builds both tabs and links their edit
 * start and end to showing and closing the popup. The receiver refreshes the storage line and
 * routes each broadcast action to one or both tabs, while the popup's buttons act on the tab on
 * screen. Swiping is off while the popup shows and back on when it closes or the page changes.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.adapter.TabAdapter;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;
import com.dorrevio.zhongyuzhongyi.widget.FontButton;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.MyTabLayout;
import com.dorrevio.zhongyuzhongyi.widget.ViewPagerSlide;

import java.util.ArrayList;
import java.util.List;

public class LoaderFragment extends NewBaseFragment implements View.OnClickListener {


    /**
     * Tab 0 and tab 1 in pager order, filled only by loadData; every get(0) and get(1) below
     * relies on that.
     */
    List<Fragment> fragments = new ArrayList<>();
    /**
     * Tab titles, in the same order as fragments.
     */
    private String[] tabTitles = {"下载中", "已下载"};
    private ViewPagerSlide viewPager;
    private TabAdapter tabAdapter;
    private DownloadReceiver receiver;
    private MyTabLayout tabLayout;
    private FontTextView memoryText;
    private TextView bottomText;
    private SharedPrefsHelper userSession;
    private ImageView imgView;
    private RelativeLayout tipLayout;
    private PopupWindow popupWindow;
    FontButton selectAllButton;
    /**
     * Last selected page, so a page change closes an open popup only when the page really differs.
     */
    private int currentPage = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Closes the popup and unregisters the receiver; receiver stays null when loadData returned
     * early for a user who is not logged in, and then nothing is unregistered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissPopup();

        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    protected void loadData() {
        userSession = AppManager.getInstance().getPreferences();
        // Not logged in: no receiver and no tabs, and the pager gets no adapter.
        if (!userSession.getStringValue("login_id").equals("1")) {
            return;

        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DOWN_START");
        intentFilter.addAction("ACTION_UPDATE");
        intentFilter.addAction("RECEVER_STOP");
        intentFilter.addAction("ACTION_FINISHED");
        intentFilter.addAction("ACTION_LONG_OUT");

        receiver = new DownloadReceiver();
        // From Android O the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
        // other apps are not delivered to it; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, intentFilter);
        }
        // Both tabs are LoadingFragment instances that differ only in their "LoadFragment"
        // argument, and they get identical edit listeners.
        LoadingFragment mdf = new LoadingFragment();
        Bundle mb = new Bundle();
        mb.putString("LoadFragment", "LoadingTAG");
        mdf.setArguments(mb);

        LoadingFragment sdf = new LoadingFragment();
        Bundle sb = new Bundle();
        sb.putString("LoadFragment", "LoadSubAG");
        sdf.setArguments(sb);
        mdf.setEditListener(new LoadingFragment.EditListener() {
            @Override
            public void onEditStarted() {
                showPopup();
            }

            @Override
            public void onEditEnded() {
                dismissPopup();
            }

            @Override
            public void onItemClicked(int count) {

            }
        });
        sdf.setEditListener(new LoadingFragment.EditListener() {
            @Override
            public void onEditStarted() {
                showPopup();
            }

            @Override
            public void onEditEnded() {
                dismissPopup();
            }

            @Override
            public void onItemClicked(int count) {

            }
        });
        // The receiver is registered before the tabs are added, but both happen in this one call
        // on the main thread, where onReceive also runs, so the list is filled before any
        // broadcast is handled.
        fragments.add(mdf);
        fragments.add(sdf);
        tabAdapter = new TabAdapter(tabTitles, getChildFragmentManager(), fragments);

        viewPager.setAdapter(tabAdapter);
        viewPager.setScroll(true);
        tabLayout.setupWithViewPager(viewPager);
        currentPage = 0;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position != currentPage) {
                    dismissPopup();
                    currentPage = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mydown;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View rootView) {
        // The toolbar is hidden when the host intent carries no "fragmentClass" extra.
        if (getActivity().getIntent().getSerializableExtra("fragmentClass") == null) {
            setToolbarVisibility(ToolbarType.ALL, View.GONE);

        }
        memoryText = rootView.findViewById(R.id.tv);
        // Storage line: total size, then available size, both formatted by
        // Formatter.formatFileSize.
        memoryText.setText(getString(R.string.total_memory)
                + Formatter.formatFileSize(getActivity(), DeviceHelper.getTotalStorageSize())
                + "/"
                + getString(R.string.remain_memory)
                + Formatter.formatFileSize(getActivity(),
                DeviceHelper.getAvailableStorageSize()));
        tabLayout = rootView.findViewById(R.id.loder_tab);
        tabLayout.setTabTextColors(getResources().getColor(R.color.black), getResources()
                .getColor(R.color.black));
        tabLayout.setTabWidth(DeviceHelper.dpToPxIfActive(getActivity(), 32.0F));

        viewPager = rootView.findViewById(R.id.loder_viewpager);
        bottomText = rootView.findViewById(R.id.bottom);
        imgView = rootView.findViewById(R.id.img);
        tipLayout = rootView.findViewById(R.id.rll);
        imgView.setOnClickListener(this);
        userSession = AppManager.getInstance().getPreferences();
        // The tip layout stays visible for users who are not logged in and is hidden otherwise;
        // ACTION_LONG_OUT shows it again.
        if (!userSession.getStringValue("login_id").equals("1")) {
            return;

        }
        tipLayout.setVisibility(View.GONE);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void afterCreate() {

    }

    @Override
    protected String getTitleString() {
        return getString(R.string.load_list);
    }

    /**
     * Sends delete to the tab on screen; any other pager index does nothing.
     */
    private void deleteChecked() {
        if (viewPager.getCurrentItem() == 0) {
            LoadingFragment loadingFragment = (LoadingFragment) fragments.get(0);
            loadingFragment.deleteChecked();
        } else if (viewPager.getCurrentItem() == 1) {
            LoadingFragment loadingFragment = (LoadingFragment) fragments.get(1);
            loadingFragment.deleteChecked();
        }
    }

    private void setItemsChecked(boolean checkedAll) {
        if (viewPager.getCurrentItem() == 0) {
            LoadingFragment loadingFragment = (LoadingFragment) fragments.get(0);
            loadingFragment.setAllChecked(checkedAll);
        } else if (viewPager.getCurrentItem() == 1) {
            LoadingFragment loadingFragment = (LoadingFragment) fragments.get(1);
            loadingFragment.setAllChecked(checkedAll);
        }
    }

    /**
     * Called on page change, on a tab's edit end and on destroy. Only when the popup is showing
     * does it close it, end select mode in both tabs and reset the select-all label; swiping is
     * turned back on whenever the pager exists, open popup or not.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            ((LoadingFragment) fragments.get(1)).dismiss();
            ((LoadingFragment) fragments.get(0)).dismiss();
            selectAllButton.setText(R.string.check_all);
        }
        if (viewPager != null) {
            viewPager.setScroll(true);
        }
    }

    /**
     * False until the popup has been created at least once.
     */
    public boolean isPopupShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        } else {
            return false;
        }
    }

    /**
     * Reloads both tabs; loadData must have built them.
     */
    public void refreshLists() {
        ((LoadingFragment) fragments.get(0)).reloadList();
        ((LoadingFragment) fragments.get(1)).reloadList();
    }

    /**
     * The first call builds and shows the popup, and later calls reshow the same window when it is
     * hidden. Swiping is turned off in both cases, so the page under the popup stays in place.
     */
    public void showPopup() {
        if (popupWindow == null) {
            createPopup(bottomText);
            viewPager.setScroll(false);
        } else {
            if (!popupWindow.isShowing()) {
                popupWindow.showAsDropDown(bottomText, 0, 0);
                viewPager.setScroll(false);
            }
        }
    }

    /**
     * Inflates the popup content and shows it below the given view at full width and 49dp high,
     * not focusable.
     */
    public void createPopup(View view) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.end_popwindow, null,
                false);
        FontButton b = (FontButton) contentView.findViewById(R.id.delete);
        selectAllButton = (FontButton) contentView.findViewById(R.id.select_all);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deleteChecked();
            }
        });
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label holds the toggle state: check_all selects every item in the
                // current tab and switches the label to check_null, and a second tap does the
                // reverse.
                if (selectAllButton.getText().toString().equals(getResources().getString(R.string.check_all))) {
                    setItemsChecked(true);
                    selectAllButton.setText(R.string.check_null);
                } else {
                    setItemsChecked(false);
                    selectAllButton.setText(R.string.check_all);
                }
            }

        });

        float h = 49.0F;
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, DeviceHelper.dpToPxIfActive(getActivity(), h), false);
        popupWindow.setAnimationStyle(R.style.pop_bottom_style);
        popupWindow.showAsDropDown(view, 0, 0);

    }

    /**
     * Passes every result on to both tabs as well as to the base handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignored when detached; the img view opens LoginPinFragment in CreateFragmentActivity.
        if (isNotAttached()) {
            return;
        }

        if ((v.getId() == R.id.img)) {
            CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
        }
    }

    /**
     * Each broadcast first refreshes the storage line, here joined by a comma. Then DOWN_START
     * reloads tab 0, ACTION_UPDATE passes the intent to tab 0 and refreshes tab 1 with null,
     * RECEVER_STOP goes to tab 0 only, ACTION_FINISHED goes to both tabs, and ACTION_LONG_OUT
     * shows the tip layout.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            memoryText.setText(getString(R.string.total_memory)
                    + Formatter.formatFileSize(getActivity(),
                    DeviceHelper.getTotalStorageSize())
                    + ","
                    + getString(R.string.remain_memory)
                    + Formatter.formatFileSize(getActivity(),
                    DeviceHelper.getAvailableStorageSize()));

            if ("DOWN_START".equals(intent.getAction())) {

                ((LoadingFragment) fragments.get(0)).reloadList();

            } else if ("ACTION_UPDATE".equals(intent.getAction())) {
                ((LoadingFragment) fragments.get(0)).refreshWithIntent(intent);
                ((LoadingFragment) fragments.get(1)).refreshWithIntent(null);
            } else if ("RECEVER_STOP".equals(intent.getAction())) {
                ((LoadingFragment) fragments.get(0)).refreshWithIntent(intent);
            } else if ("ACTION_FINISHED".equals(intent.getAction())) {
                ((LoadingFragment) fragments.get(0)).refreshWithIntent(intent);
                ((LoadingFragment) fragments.get(1)).refreshWithIntent(intent);
            } else if ("ACTION_LONG_OUT".equals(intent.getAction())) {
                tipLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
