/*
 * Shows the purchased area: a login prompt when the user is logged out, or video and audio course
 * tabs when the login_id preference equals "1". In the logged-out case bindViews returns early, so
 * the pager, adapter and logout receiver are never created, and getCurrentTab and
 * dispatchVideoList depend on the logged-in path. When logged in, an ACTION_LONG_OUT broadcast
 * shows the login prompt again, and the receiver is unregistered in onDestroy.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.adapter.HomapageAdapter;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 已购
 */
public class PurchasedPageFragment extends BaseFragment implements View.OnClickListener {
    private MyTabLayout tabLayout;
    private String[] titles = {"视频课程", "音频课程"}; //默认的tab标签
    private ViewPager viewPager;
    private HomapageAdapter adapter;
    private RelativeLayout loginLayout;
    private ImageView imgLogin;
    /**
     * Non-null only if the user was logged in when the views were bound; onDestroy checks this
     * before unregistering.
     */
    private LogoutReceiver logoutReceiver;
    private LinearLayout tabContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_purchasedpage;
    }


    @Override
    protected String getTitleText() {
        return "";
    }

    /**
     * Marks the child at position as selected with the selected background, and resets every other
     * child in tabContainer.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {//遍历LinearLayout
            View childView = tabContainer.getChildAt(i);//获得子view
            if (i == position) {
                childView.setSelected(true);//设置为选中状态
                childView.setBackgroundResource(R.drawable.tab_purchasedpage_intor);
            } else {
                childView.setSelected(false);//设置为不选中状态
                childView.setBackgroundResource(R.drawable.tab_unselect_purchasedpage_intor);
            }
        }
    }

    /**
     * Needs the pager built by the logged-in path of bindViews; it stays null otherwise.
     */
    public int getCurrentTab() {
        return viewPager.getCurrentItem();
    }

    /**
     * 分发数据到当前页面
     */
    public void dispatchVideoList(List<VideoInfo> datas) {
        // Only the tab now showing gets the list: tab 0 replaces the videos and tab 1 replaces the
        // audio data; any other index is ignored.
        int currentTab = getCurrentTab();
        switch (currentTab) {
            case 0:
                // The casts rely on fragmentList holding MyVideoFragment at index 0 and
                // MyAudioFragment at index 1.
                MyVideoFragment myVideoFragment = (MyVideoFragment) adapter.getItem(0);
                myVideoFragment.replaceVideos(datas);
                break;
            case 1:
                MyAudioFragment myAudioFragment = (MyAudioFragment) adapter.getItem(1);
                myAudioFragment.replaceData(datas);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (isInvalid()) {
            return;
        }
        int i = v.getId();
        // Tapping the login image opens LoginPinFragment inside CreateFragmentActivity.
        if (i == R.id.img) {
            CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(logoutReceiver!=null){
            // The receiver is unregistered from the same activity it was registered on in
            // bindViews.
            getActivity().unregisterReceiver(logoutReceiver);
        }
    }

    @Override
    protected void initData() {
        // imgLogin is assigned in bindViews, so this relies on bindViews having run first.
        imgLogin.setOnClickListener(this);
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View contentView) {
        hideToolbar();
        tabLayout = (MyTabLayout) contentView.findViewById(R.id.tablayout2);
        tabLayout.setTabTextColors(getResources().getColor(R.color.black), getResources().getColor(R.color.black));
        // A 32 dp tab width is converted to pixels for the current screen.
        tabLayout.setTabWidth(DeviceHelper.dpToPxIfActive(getActivity(), 32.0F));
        tabContainer = (LinearLayout) contentView.findViewById(R.id.ll_container);
        loginLayout = (RelativeLayout) contentView.findViewById(R.id.rll);
        imgLogin = (ImageView) contentView.findViewById(R.id.img);
        // Logged out: return here and leave the login prompt visible with no tabs. Logged in: hide
        // the prompt and build the tabs below.
        if (!prefs.getStringValue("login_id").equals("1")) {
            return;
        } else {
            loginLayout.setVisibility(View.GONE);
        }
        viewPager = (ViewPager) contentView.findViewById(R.id.pager2);
        List fragmentList = new ArrayList<>();

        MyVideoFragment crVideoFragment = new MyVideoFragment();
        MyAudioFragment myAudioFragment = new MyAudioFragment();
        fragmentList.add(crVideoFragment);
        fragmentList.add(myAudioFragment);
        //初始化适配器
        adapter = new HomapageAdapter<>(getChildFragmentManager(), fragmentList, titles);
        viewPager.setAdapter(adapter);
        //关联
        tabLayout.setupWithViewPager(viewPager);

        logoutReceiver = new LogoutReceiver();
        IntentFilter filter = new IntentFilter();
        // This action string must match both the broadcast sender and the case in LogoutReceiver.
        filter.addAction("ACTION_LONG_OUT");
        getActivity().registerReceiver(logoutReceiver, filter);
    }

    @Override
    protected void initViews() {

    }



    @Override
    protected void initListeners() {

    }

    class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "ACTION_LONG_OUT"://登出操作
                    // Logging out only brings the login prompt back; the pager and its pages stay
                    // as they are.
                    loginLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
