/*
 * Shows a tab bar with one page for each entry of the list that the host activity's intent carries
 * under AcupointsType. bindViews reads the list, adds a title and an AcupointsFragment for each
 * entry in the same order, and links the TabLayout to the ViewPager. initData then sets up the
 * back arrow, which closes the activity.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.HomapageAdapter;
import com.dorrevio.zhongyuzhongyi.model.FangSelect;

import java.util.ArrayList;
import java.util.List;

public class DietFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private HomapageAdapter pagerAdapter;
    private ImageView backButton3;
    private List<FangSelect.Classic> acupointTypes;

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_diet;
    }

    /**
     * Turns off the base toolbar, since this screen has its own back arrow.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableToolbar();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Relies on bindViews having already set backButton3.
     */
    @Override
    protected void initData() {
        backButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View rootView) {
        backButton3 = (ImageView) rootView.findViewById(R.id.back);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // The intent must carry a serializable list under AcupointsType; an empty list gives no
        // tabs.
        acupointTypes = ((List<FangSelect.Classic>) getActivity().getIntent().getExtras().getSerializable("AcupointsType"));
        tabLayout.setTabTextColors(getResources().getColor(R.color.black), getResources().getColor(R.color.title));
        // The tab strip is the TabLayout's first child; dividers go only between tabs, with 30 px
        // of padding.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_line));
        linearLayout.setDividerPadding(30);

        // Page i gets index i in the same order as titles, so each tab stays paired with its page.
        for (int i = 0; i < acupointTypes.size(); i++) {
            titles.add(getString(FangSelect.getTitle(acupointTypes.get(i))));
            fragments.add(AcupointsFragment.newInstance(i));
        }
        pagerAdapter = new HomapageAdapter<>(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }
}
