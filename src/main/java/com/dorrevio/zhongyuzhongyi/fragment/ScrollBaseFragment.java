package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base for scrolling pages inside a view pager: inflates getLayoutId(), hands the view to
 * initView and loads data once, the first time the page is both created and visible.
 */
public abstract class ScrollBaseFragment extends Fragment {
    protected Context context;
    private boolean viewCreated;
    /**
     * Set before fetchData is called and never reset, so each instance fetches only once, even
     * when its view is recreated.
     */
    private boolean dataFetched;

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    public abstract void fetchData();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here, because the container adds the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        viewCreated = true;
        fetchIfVisible();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint can arrive before the view exists. In that case viewCreated defers the fetch to
        // onCreateView.
        super.setUserVisibleHint(isVisibleToUser);
        fetchIfVisible();
    }

    private void fetchIfVisible() {
        if (viewCreated && getUserVisibleHint() && !dataFetched) {
            dataFetched = true;
            fetchData();
        }
    }
}
