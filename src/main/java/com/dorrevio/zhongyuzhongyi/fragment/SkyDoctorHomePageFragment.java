/*
 * Hosts a tabbed pager whose only page is a MoneyShopFragment created with newInstance(true), plus
 * a back button that finishes the activity. loadData builds the page list, gives it with the
 * titles to HomapageAdapter, links the tab bar to the pager and then applies an optional start
 * page from the arguments.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.HomapageAdapter;
import com.dorrevio.zhongyuzhongyi.widget.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

public class SkyDoctorHomePageFragment extends NewBaseFragment {

    /**
     * Argument key for the page to show first; loadData reads it with -1 when it is absent.
     */
    public static final String DEFAULT_SELECT = "default_select";
    private ViewPager viewPager;
    /**
     * One title per page; its single entry matches the single fragment added in loadData.
     */
    private String[] titles = new String[]{"扁鹊商城"};
    private List<Fragment> fragments;
    private ImageView backButton;
    private MyTabLayout tabLayout;

    @Override
    protected String getTitleString() {
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sky_doctor_homepage;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View container) {
        // Only the bottom toolbar is hidden; the tab bar and back button sit in this layout.
        setToolbarVisibility(ToolbarType.BOTTOM, View.GONE);
        backButton=container.findViewById(R.id.img_back_sky_doctor);
        tabLayout = container.findViewById(R.id.tabLayout);
        viewPager = container.findViewById(R.id.viewPager);
        tabLayout.setTabTextColors(getResources().getColor(R.color.colorTextG2),getResources().getColor(R.color.black));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    @Override
    protected void afterCreate() {
    }

    @Override
    protected void loadData() {
        fragments = new ArrayList<>();
        MoneyShopFragment fragment4 = MoneyShopFragment.newInstance(true);
        fragments.add(fragment4);
        HomapageAdapter adapter = new HomapageAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        Bundle bundle = getArguments();
        if (bundle != null) {
            int position = bundle.getInt(DEFAULT_SELECT, -1);
            // Only positive indexes are applied, since page 0 is shown by default and -1 marks a
            // missing argument.
            if (position > 0) {
                viewPager.setCurrentItem(position);
            }
        }
    }

    @Override
    protected void setListeners() {
    }
}
