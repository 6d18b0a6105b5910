/*
 * Lists doctors in pages from the "dsqx.php?a=" endpoint, with a side ListView of index entries
 * for jumping through the list. Each page of results feeds two adapters in the same order: the
 * doctor rows and one index entry per doctor, the first character of its title. Because of this
 * one-to-one alignment, tapping index entry i selects doctor row i, offset by the pull-to-refresh
 * header. Refresh, load-more and the initial load all call requestDoctors with the inherited page
 * size.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.MedicalDoctorAdapter;
import com.dorrevio.zhongyuzhongyi.adapter.StringListAdapter;
import com.dorrevio.zhongyuzhongyi.model.AcupointsInfo;
import com.dorrevio.zhongyuzhongyi.model.AcupointsResponse;

import java.util.ArrayList;
import java.util.List;

public class MedicalDoctorFragment extends BasePullToRefreshFragment {

    private ListView scrollList;
    private StringListAdapter letterIndexAdapter;

    /**
     * Holds the same doctors, in the same order, as the index entries in letterIndexAdapter.
     */
    private MedicalDoctorAdapter doctorAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_medical_doctor;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void loadMore() {
        requestDoctors();
    }

    @Override
    protected void refreshData() {
        requestDoctors();
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, View rootView) {
        scrollList = (ListView) rootView.findViewById(R.id.scrollListView);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.refreshListView);
        listView.setVerticalScrollBarEnabled(false);

        letterIndexAdapter = new StringListAdapter(getActivity());
        scrollList.setAdapter(letterIndexAdapter);

        doctorAdapter = new MedicalDoctorAdapter(getActivity());
        setAdapter2(doctorAdapter);
    }

    @Override
    protected void initData2() {
        super.initData2();
        requestDoctors();
    }

    @Override
    protected void initViews() {
        super.initViews();
        scrollList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Offset by one for the pull-to-refresh header row
                listView.getRefreshableView().setSelection(i + 1);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserVisibleHint(true);
    }

    private void requestDoctors() {
        Response.Listener listener = new Response.Listener<AcupointsResponse>() {
            @Override
            public void onResponse(AcupointsResponse response) {
                if (isDetachedOrNoActivity())
                    return;

                if (response.getResultCode() == 200) {
                    // Both adapters are cleared together on page 1 so their positions stay
                    // aligned.
                    if (pageIndex == 1) {
                        doctorAdapter.clear();
                        letterIndexAdapter.clearItems();
                    }

                    // Index entries are not deduplicated. Two doctors whose titles start with the
                    // same character produce two identical entries, which keeps index positions
                    // equal to row positions.
                    List<String> letters = new ArrayList<>();
                    for (AcupointsInfo doctor : response.getList()) {
                        letters.add(doctor.getTitle().substring(0, 1));
                    }

                    letterIndexAdapter.addItems(letters);
                    // notifyDataSetChanged is called explicitly after the index entries are added.
                    letterIndexAdapter.notifyDataSetChanged();

                    doctorAdapter.addItems(response.getList());
                    // Reports how many rows this page returned, so the base class can handle the
                    // end of the list.
                    onLoadResult(response.getList().size());
                }
            }
        };

        // Uses the same request shape as the case lists, with an empty keyword and the current
        // pageIndex and pageSize.
        AppManager.getInstance().getHttpHelper().fetchUrlWithKey("dsqx.php?a=", "1", "", String.valueOf(pageIndex),
                String.valueOf(pageSize), listener, errorListener);
    }
}
