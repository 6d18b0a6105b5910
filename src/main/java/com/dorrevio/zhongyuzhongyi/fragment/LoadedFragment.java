package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.adapter.DownloadListAdapter;
import com.dorrevio.zhongyuzhongyi.downloader.db.DownloadDao;
import com.dorrevio.zhongyuzhongyi.downloader.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.floatingActionButton.FloatingButtonHelper;

import java.util.List;

/**
 * Tab showing finished downloads read from DownloadDao, with a select mode that is switched by the
 * edit button.
 */
public class LoadedFragment extends BaseFragment {
    public static final String TAG_NAME = "LoadedFragment";
    private List<VideoInfo> videos;
    private ListView listView;
    private DownloadListAdapter adapter;
    private DownloadDao dbHelper;
    private EditListener editListener;
    private FontTextView editButton;
    private FontTextView stopAllView;
    private boolean editMode = false;

    /**
     * The null intent is ignored by handleIntent, so reset only clears the adapter.
     */
    public void reset() {
        adapter.clear();
        this.handleIntent(null);

    }

    /**
     * Does nothing until bindViews has created the adapter, and nothing when the intent is null.
     */
    public void handleIntent(Intent intent) {
        if (adapter != null && intent != null)
            adapter.handleBroadcast(intent, listView);
    }

    public void loadVideos() {

        // Reads the database on the calling thread and swaps the adapter's whole data set.
        videos = dbHelper.getAllDownloads();
        adapter.setData(videos);
    }

    public void setAllChecked(boolean isChecked) {
        adapter.selectAll(isChecked);
    }

    public void setEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

    public void toggleEditMode() {
        editMode = !editMode;
    }

    public void dismiss() {
        adapter.clearSelection();
        editButton.setText(getString(R.string.bianjis));
        adapter.cancelSelectMode();
    }

    @Override
    protected void initViews() {
        loadVideos();
    }

    @Override
    protected void initData() {
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own label holds the mode: the edit label means not editing yet, any
                // other label means editing.
                if (editButton.getText().toString().equals(getString(R.string.bianjis))) {
                    editButton.setText(getString(R.string.done));
                    adapter.enterSelectMode();
                    if (editListener != null) {
                        editListener.onEditStart();
                    }
                } else {
                    dismiss();
                    if (editListener != null) {
                        editListener.onEditEnd();
                    }
                }
            }
        });

        // onListChanged calls editListener with no null check, so a listener must be set before
        // the list changes.
        adapter.setListCallback(new DownloadListAdapter.DownloadListCallback() {
            @Override
            public void onListChanged() {
                editListener.onEditEnd();
            }

            @Override
            public void onSelectModeExit() {

            }

            @Override
            public void onItemSelected(int position) {

            }
        });
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View rootView) {
        hideToolbar();
        stopAllView = (FontTextView) rootView.findViewById(R.id.stop_all);
        editButton = (FontTextView) rootView.findViewById(R.id.bianji);
        dbHelper = new DownloadDao(getActivity());

        adapter = new DownloadListAdapter(getActivity(), TAG_NAME);
        listView = (ListView) rootView.findViewById(R.id.listview);
        listView.setAdapter(adapter);

        // editMode is false unless toggleEditMode ran before the views were bound, so the floating
        // button is normally not attached.
        if (editMode) {
            FloatingButtonHelper floatingButtonHelper = new FloatingButtonHelper();
            floatingButtonHelper.setScrollView(listView);
            // Casts the host to MainActivity, so this path works only inside that activity.
            floatingButtonHelper.attachToActivity(getActivity(),
                    ((MainActivity) getActivity()).getHistoryLayoutIfLoggedIn());

        }
    }

    @Override
    protected void initListeners() {


    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_listview;
    }

    @Override
    protected String getTitleText() {
        return "";
    }


    public interface EditListener {
        void onEditStart();

        void onCountChanged(int count);

        void onEditEnd();
    }


}
