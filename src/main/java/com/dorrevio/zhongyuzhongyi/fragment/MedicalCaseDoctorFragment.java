/*
 * Shows two swipeable tabs. loadData creates one doctors page and one cases page, gives them with
 * tabTitles to a HomapageAdapter on the child fragment manager, and links the TabLayout to the
 * pager.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.HomapageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 名医医案: the famous doctors and the medical cases, one tab each.
 */
public class MedicalCaseDoctorFragment extends NewBaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The order must match the fragments in loadData: index 0 goes with MedicalDoctorFragment and
     * index 1 with MedicalCaseFragment.
     */
    private String[] tabTitles = new String[]{"名医", "医案"};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_medical_case_doctor;
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.medical_case_doctor);
    }

    @Override
    protected void initViews(LayoutInflater inflater, View rootView) {
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
    }

    @Override
    protected void loadData() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MedicalDoctorFragment());
        fragments.add(new MedicalCaseFragment());
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new HomapageAdapter(getChildFragmentManager(), fragments, tabTitles));
        // This must run after setAdapter, so the tab layout builds its tabs from an adapter that
        // is already set.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void afterCreate() {
    }
}
