package com.dorrevio.zhongyuzhongyi.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.adapter.DownloadListAdapter;
import com.dorrevio.zhongyuzhongyi.downloader.db.DownloadDao;
import com.dorrevio.zhongyuzhongyi.downloader.db.DownloadSubDao;
import com.dorrevio.zhongyuzhongyi.downloader.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.downloader.service.DownService;
import com.dorrevio.zhongyuzhongyi.model.StringResult;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.FontButton;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.floatingActionButton.FloatingButtonHelper;

import java.util.List;

public class LoadingFragment extends NewBaseFragment {

    public static final String TAG_LOADING = "LoadingTAG";
    public static final String TAG_LOADED = "LoadedTAG";
    public static final String TAG_LOAD_SUB = "LoadSubAG";

    public static final String ARG_LOAD_FRAGMENT = "LoadFragment";
    public static final String ARG_VIDEO_INFO = "VIDEOINFO";

    public static final int REQUEST_CODE_VIEW = 1;
    public static final int RESULT_CODE_VIEW = 101;

    private String fromTag;
    private ListView listView;

    // database
    private List<VideoInfo> videoList;
    private DownloadDao downloadDb;
    private DownloadSubDao subDb;

    // adapter
    private DownloadListAdapter listAdapter;
    private VideoInfo videoInfo;
    private int selectedPosition;
    private SelectListener selectListener;

    private FontTextView stopAllView;

    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private RelativeLayout bottomPopLayout;

    private FontTextView memoryText;

    private FontTextView editButton;
    private EditListener editListener;

    FontButton selectAllButton;

    public interface SelectListener {
        void onItemSelected(int position);
    }

    public interface EditListener {
        void onEditStarted();

        void onItemClicked(int position);

        void onEditEnded();
    }

    private void openItem(final int position) {
        String[] s = AppManager.getInstance().getLoginInfo();
        if (s.length == 0)
            return;
        Response.Listener<StringResult> listener = new Response.Listener<StringResult>() {
            @Override
            public void onResponse(StringResult arg0) {
                if (isNotAttached()) {
                    return;
                }

                if (arg0.getResultCode() == 200) {
                    Bundle args = new Bundle();
                    //noinspection unchecked
                    args.putSerializable(ARG_VIDEO_INFO, listAdapter.getItem(position));
                    args.putString(ARG_LOAD_FRAGMENT, TAG_LOADED);
                    CreateFragmentActivity.startForResult(getActivity(), LoadingFragment.class, args, REQUEST_CODE_VIEW);
                } else if (arg0.getResultCode() == 201) {
                    showConfirmDialog(arg0.getResult(), position);
                } else if (arg0.getResultCode() == 1) {
                    ToastUtil.showToast(getActivity(), arg0.getResult());
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }
            }
        };

        AppManager.getInstance().getHttpHelper().verifyDownloadAccess(s[0], listAdapter.getItem(position).getFid(), listener, errorListener);
    }

    private void showConfirmDialog(String message, final int position) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listAdapter.deleteItem(position);
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    private void stopAllDownloads() {
        Intent intent = new Intent(getActivity(), DownService.class);
        intent.setAction("ACTION_STOPALL");
        getActivity().startService(intent);
    }

    public void deleteChecked() {
        listAdapter.confirmDelete();
        refreshWithIntent(null);
    }

    public void refreshWithIntent(Intent intent) {
        if (listAdapter != null && null != intent) {
            listAdapter.handleBroadcast(intent, listView);
        }
    }

    public void reloadList() {
        if (fromTag.equals(TAG_LOADING)) {
            videoList = downloadDb.getMergedDownloads();
        } else if (fromTag.equals(TAG_LOADED)) {
            videoList = downloadDb.getDownloadsByFid(videoInfo.getFid());
        } else if (fromTag.equals(TAG_LOAD_SUB)) {
            videoList = subDb.getAll();
        }
        listAdapter.setData(videoList);
    }

    public void setAllChecked(boolean checked) {
        listAdapter.selectAll(checked);
    }

    public void setSelectListener(SelectListener listener) {
        selectListener = listener;
    }

    public void setEditListener(EditListener listener) {
        editListener = listener;
    }

    public void dismiss() {
        listAdapter.clearSelection();
        editButton.setText(getString(R.string.bianjis));
        listAdapter.cancelSelectMode();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // the sub list is reloaded when returning to it
        if (fromTag.equals(TAG_LOAD_SUB)) {
            reloadList();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_listview;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View parentView) {
        fromTag = getArguments().getString(ARG_LOAD_FRAGMENT);

        // ini db and adapter
        downloadDb = new DownloadDao(getActivity());
        subDb = new DownloadSubDao(getActivity());
        listAdapter = new DownloadListAdapter(getActivity(), this, fromTag);

        listView = (ListView) parentView.findViewById(R.id.listview);
        stopAllView = (FontTextView) parentView.findViewById(R.id.stop_all);
        topLayout = (LinearLayout) parentView.findViewById(R.id.ll_top);
        bottomPopLayout = (RelativeLayout) parentView.findViewById(R.id.rl_bottom);
        bottomLayout = (LinearLayout) parentView.findViewById(R.id.ll_bottom);
        memoryText = (FontTextView) parentView.findViewById(R.id.tv);
        editButton = (FontTextView) parentView.findViewById(R.id.bianji);

        if (fromTag.equals(TAG_LOADED)) {
            getActivity().setResult(RESULT_CODE_VIEW, null);
            videoInfo = (VideoInfo) getArguments().getSerializable(ARG_VIDEO_INFO);
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);

            memoryText.setText(getString(R.string.total_memory)
                    + Formatter.formatFileSize(getActivity(), DeviceHelper.getTotalStorageSize()) + "/"
                    + getString(R.string.remain_memory)
                    + Formatter.formatFileSize(getActivity(), DeviceHelper.getAvailableStorageSize()));
            setTitle3(videoInfo.getName());

            View bottomPopView = LayoutInflater.from(getActivity()).inflate(R.layout.end_popwindow, bottomPopLayout, false);
            Button delete = (FontButton) bottomPopView.findViewById(R.id.delete);
            selectAllButton = (FontButton) bottomPopView.findViewById(R.id.select_all);
            bottomPopLayout.addView(bottomPopView);
            bottomPopLayout.setVisibility(View.GONE);

            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteChecked();
                }
            });
            selectAllButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String a = selectAllButton.getText().toString();
                    if (a.equals(getResources().getString(R.string.check_all))) {
                        setAllChecked(true);
                        selectAllButton.setText(R.string.check_null);
                    } else {
                        setAllChecked(false);
                        selectAllButton.setText(R.string.check_all);
                    }
                }
            });
            showRightText(getResources().getString(R.string.bianjis), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String a = rightText.getText().toString();
                    if (a.equals(getString(R.string.bianjis))) {
                        rightText.setText(getString(R.string.done));
                        listAdapter.enterSelectMode();
                        bottomPopLayout.setVisibility(View.VISIBLE);
                    } else {
                        rightText.setText(getString(R.string.bianjis));
                        listAdapter.cancelSelectMode();
                        bottomPopLayout.setVisibility(View.GONE);
                        selectAllButton.setText(R.string.check_all);
                    }
                }
            });
        } else {
            if (fromTag.equals(TAG_LOAD_SUB)) {
                stopAllView.setText("");
            }
            setToolbarVisibility(ToolbarType.ALL, View.GONE);
        }

        // ini view
        listView.setAdapter(listAdapter);
        listAdapter.setItemStartListener(new DownloadListAdapter.OnItemStartListener() {
            @Override
            public void onItemStart(int position) {
                selectedPosition = position;
                requestPermissionsWithRationale(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        getString(R.string.phone_state_permission_not_write));
            }
        });
        // ini fab buttons
        if (getActivity().getIntent().getSerializableExtra("fragmentClass") == null) {
            FloatingButtonHelper floatingButtonHelper = new FloatingButtonHelper();
            floatingButtonHelper.setScrollView(listView);
            floatingButtonHelper
                    .attachToActivity(getActivity(), ((MainActivity) getActivity()).getHistoryLayoutIfLoggedIn());
        }
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        if (selectListener != null) {
            selectListener.onItemSelected(selectedPosition);
        }
    }

    @Override
    protected void setListeners() {
        stopAllView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopAllDownloads();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String s = editButton.getText().toString();
                if (s.equals(getString(R.string.bianjis))) {
                    editButton.setText(getString(R.string.done));
                    listAdapter.enterSelectMode();
                    if (editListener != null)
                        editListener.onEditStarted();
                } else {
                    editButton.setText(getString(R.string.bianjis));
                    listAdapter.cancelSelectMode();
                    if (editListener != null)
                        editListener.onEditEnded();
                }
            }
        });
        listAdapter.setListCallback(new DownloadListAdapter.DownloadListCallback() {

            @Override
            public void onItemSelected(int position) {
                openItem(position);
            }

            @Override
            public void onListChanged() {
                if (fromTag.equals(TAG_LOADED)) {
                    rightText.setText(getString(R.string.bianjis));
                    bottomPopLayout.setVisibility(View.GONE);
                    selectAllButton.setText(R.string.check_all);
                } else {
                    if (editListener != null)
                        editListener.onEditEnded();
                }
            }

            @Override
            public void onSelectModeExit() {
            }
        });
    }

    @Override
    protected void afterCreate() {

    }

    @Override
    protected void loadData() {
        reloadList();
    }

    @Override
    protected String getTitleString() {
        return "";
    }
}
