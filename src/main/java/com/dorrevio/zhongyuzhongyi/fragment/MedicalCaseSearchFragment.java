/*
 * Searches medical cases by a keyword the user submits, using the same endpoint and adapter as the
 * unfiltered case list but with a page size of 15. Pressing the search button stores the typed
 * text in the keyword field, resets paging to page 1 and requests results. Later pull-to-refresh
 * and load-more calls reuse that stored keyword, not the current contents of the input box. Until
 * a keyword has been submitted, those gestures only stop the refresh animation.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.MedicalCaseAdapter;
import com.dorrevio.zhongyuzhongyi.model.AcupointsResponse;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.FontEditText;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

/**
 * 病历搜索
 */

public class MedicalCaseSearchFragment extends BasePullToRefreshFragment implements View.OnClickListener {

    private ImageView backButton;
    private FontTextView searchButton;
    private FontEditText keywordInput;

    private MedicalCaseAdapter caseAdapter;

    /**
     * Stays empty until the first successful submit. refreshData and loadMore test it to decide
     * whether to send a request at all.
     */
    private String keyword = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_medical_case_search;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void loadMore() {
        if (!TextUtils.isEmpty(keyword))
            requestCases(keyword);
        else {
            // No request is sent, so the refresh indicator is stopped here and the inherited
            // requestIdle flag is set back to true by hand.
            stopRefreshing();
            requestIdle = true;
        }
    }

    @Override
    protected void refreshData() {
        if (!TextUtils.isEmpty(keyword))
            requestCases(keyword);
        else {
            stopRefreshing();
            requestIdle = true;
        }
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, View rootView) {
        // Shows every toolbar part first, then hides only the bottom one.
        setToolbarVisibility(NewBaseFragment.ToolbarType.ALL, View.VISIBLE);
        setToolbarVisibility(NewBaseFragment.ToolbarType.BOTTOM, View.GONE);
        setPageSize(15);

        backButton = (ImageView) rootView.findViewById(R.id.search_back);
        keywordInput = (FontEditText) rootView.findViewById(R.id.search_content);
        searchButton = (FontTextView) rootView.findViewById(R.id.search);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.refreshListView);
        listView.setVerticalScrollBarEnabled(false);

        caseAdapter = new MedicalCaseAdapter(getActivity());
        setAdapter2(caseAdapter);
    }

    @Override
    protected void initViews() {
        super.initViews();
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserVisibleHint(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_back:
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                // Hides the soft keyboard, using the title view's window token, before closing the
                // hosting activity.
                imm.hideSoftInputFromWindow(titleView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                getActivity().finish();
                break;
            case R.id.search:
                String content = keywordInput.getText().toString();
                // Only a completely empty string is rejected. Input made only of spaces is still
                // sent as a keyword.
                if (content.equals("")) {
                    ToastUtil.showToast(getActivity(), getString(R.string.not_empty));
                } else {
                    keyword = keywordInput.getText().toString();
                    // Resetting to page 1 makes the response handler clear the previous search's
                    // rows before adding the new ones.
                    pageIndex = 1;
                    requestCases(keyword);
                }
                break;
        }
    }

    /**
     * The parameter shadows the keyword field. Callers pass the field's current value.
     */
    private void requestCases(final String keyword) {
        Response.Listener listener = new Response.Listener<AcupointsResponse>() {
            @Override
            public void onResponse(AcupointsResponse response) {
                if (isDetachedOrNoActivity()) return;

                if (response.getResultCode() == 200) {
                    // A page-1 response replaces the list, and later pages are appended for the
                    // same keyword.
                    if (pageIndex == 1)
                        caseAdapter.clear();

                    caseAdapter.addItems(response.getList());
                    onLoadResult(response.getList().size());
                }
            }
        };


        // Identical to the unfiltered case request except that the keyword fills the third
        // argument.
        AppManager.getInstance().getHttpHelper().fetchUrlWithKey("jlsx.php?a=", "1", keyword, String.valueOf(pageIndex),
                String.valueOf(pageSize), listener, errorListener);
    }
}
