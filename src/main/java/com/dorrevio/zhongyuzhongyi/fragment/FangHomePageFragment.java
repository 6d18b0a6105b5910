/*
 * Builds the tools home screen: a grid of entries plus two layouts that open the medical-case and
 * book screens. The first entries are fixed, made from local strings and drawables, and the rest
 * come from a tool list fetched from the server. bindViews finds the views, initViews starts the
 * fetch, whose reply fills the grid through buildMedicalInfos, and initData attaches the click
 * handlers. The grid must already be bound when the reply arrives. The class also holds a
 * storage-permission dialog, an empty Classic enum, and a nested FileDownloadTask that copies a
 * URL to a file and then reports through DownloadCallback.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.adapter.ClassicAdapter;
import com.dorrevio.zhongyuzhongyi.model.FangSelect;
import com.dorrevio.zhongyuzhongyi.model.MedicalInfo;
import com.dorrevio.zhongyuzhongyi.model.ToolListModel;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FangHomePageFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "FangHomePageFragment";
    private GridView gridView;
    private LinearLayout medicalCaseLayout;
    private LinearLayout medicalBookLayout;
    private ClassicAdapter adapter;
    private List<MedicalInfo> medicalInfos;

    @Override
    protected String getTitleText() {
        return getString(R.string.classic);
    }

    @Override
    public void onClick(View v) {

        // Clicks are dropped once isInvalid reports the fragment unusable, because starting a
        // screen needs getActivity().
        if (!isInvalid()) {
            switch (v.getId()) {
                case R.id.medicalcase:
                    // Opens MedicalCaseDoctorFragment with no arguments.
                    CreateFragmentActivity.start(getActivity(), MedicalCaseDoctorFragment.class, null);
                    break;
                case R.id.medicalbook:
                    // BookFistFragment receives "book_mark" = 1 in its argument Bundle.
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("book_mark", 1);
                    CreateFragmentActivity.start(getActivity(), BookFistFragment.class, bundle2);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void showStoragePermissionDialog() {
        // Explains the need first. The permission request runs only when the user presses OK, and
        // Cancel just closes the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).
                setMessage(getString(R.string.permission_storage_explain_file)).
                setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        XXPermissions.with(getContext())
                                .permission("android.permission.MANAGE_EXTERNAL_STORAGE").request(new OnPermissionCallback() {
                            @Override
                            public void onDenied(List<String> list, boolean never) {
                                if (never) {
                                    ToastUtil.showToast(getContext(), "\u88ab\u6c38\u4e45\u62d2\u7edd\u6388\u6743\uff0c\u8bf7\u624b\u52a8\u6388\u4e88\u5b58\u50a8\u6743\u9650");
                                    // Open the system settings page so the permission can be granted by hand
                                    XXPermissions.startPermissionActivity(getContext(), list);
                                } else {
                                    ToastUtil.showToast(getContext(), "\u83b7\u53d6\u5b58\u50a8\u6743\u9650\u5931\u8d25");
                                }
                            }

                            @Override
                            public void onGranted(List<String> list, boolean all) {
                            }
                        });
                    }
                }).setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Rebuilds medicalInfos from scratch on each call, so a repeated reply replaces the entries
     * instead of duplicating them. The fixed entries come first, in this order, each with a local
     * drawable and one FangSelect.Classic tag. Then each server item adds one entry, flagged as
     * coming from the web, with its title, logo URL and API URL, and tagged FROM_WEB. For example,
     * when both conditional entries are added, a reply with 3 tools gives 8 + 3 = 11 grid cells.
     */
    private void buildMedicalInfos(List<ToolListModel.ResultDTO> list) {
        medicalInfos = new ArrayList<>();
        MedicalInfo medicalInfo = new MedicalInfo();
        medicalInfo.setName(getString(R.string.yangshizhenjiu));
        medicalInfo.setLocalUrl(R.drawable.yangshizhenjiu);
        medicalInfo.addClassic(FangSelect.Classic.YANGSHIZHENJIU);
        medicalInfos.add(medicalInfo);
        medicalInfo = new MedicalInfo();
        medicalInfo.setName(getString(R.string.meridians));
        medicalInfo.setLocalUrl(R.drawable.jingluoxue);
        medicalInfo.addClassic(FangSelect.Classic.MERIDIANS);
        medicalInfos.add(medicalInfo);
        medicalInfo = new MedicalInfo();
        medicalInfo.setName(getString(R.string.dongs_den));
        medicalInfo.setLocalUrl(R.drawable.dongshixue);
        medicalInfo.addClassic(FangSelect.Classic.DONGSDEN);
        medicalInfos.add(medicalInfo);
        medicalInfo = new MedicalInfo();
        medicalInfo.setName(getString(R.string.convertall));
        medicalInfo.setLocalUrl(R.drawable.jilaingzhuanhan);
        medicalInfo.addClassic(FangSelect.Classic.CONVERTALL);
        medicalInfos.add(medicalInfo);
        medicalInfo = new MedicalInfo();
        medicalInfo.setName(getString(R.string.jingluoxunxing));
        medicalInfo.setLocalUrl(R.drawable.jingluoxunxing);
        medicalInfo.addClassic(FangSelect.Classic.JINGLUOXUNXING);
        medicalInfos.add(medicalInfo);
        medicalInfo = new MedicalInfo();
        medicalInfo.setName(getString(R.string.zhenfangchaxun));
        medicalInfo.setLocalUrl(R.drawable.zhenfang);
        medicalInfo.addClassic(FangSelect.Classic.ZHENFANG);
        medicalInfos.add(medicalInfo);
        boolean isXiaomi = TextUtils.equals("zyxx", "xiaomi");
        if (!isXiaomi) {
            medicalInfo = new MedicalInfo();
            medicalInfo.setName(getString(R.string.zhouyizhanbu));
            medicalInfo.setLocalUrl(R.drawable.taiji);
            medicalInfo.addClassic(FangSelect.Classic.ZHOUYIZHANBU);
            medicalInfos.add(medicalInfo);
        }
        if (!isXiaomi) {
            medicalInfo = new MedicalInfo();
            medicalInfo.setName(getString(R.string.bazipaipan));
            medicalInfo.setLocalUrl(R.drawable.bazi);
            medicalInfo.addClassic(FangSelect.Classic.BAZIPAIPAN);
            medicalInfos.add(medicalInfo);
        }
        // An empty server list leaves only the fixed entries; the list itself must not be null, or
        // size() throws.
        int toolLen = list.size();
        for (int i = 0; i < toolLen; i++) {
            ToolListModel.ResultDTO item = list.get(i);
            medicalInfo = new MedicalInfo();
            medicalInfo.setItemFromWeb(true);
            medicalInfo.setName(item.title);
            medicalInfo.setImgUrl(item.logo);
            medicalInfo.setApiUrl(item.apiurl);
            medicalInfo.addClassic(FangSelect.Classic.FROM_WEB);
            medicalInfos.add(medicalInfo);
        }

        // A new ClassicAdapter is built on every call and replaces the grid's adapter, so the grid
        // always shows the list just built.
        adapter = new ClassicAdapter(getActivity(), medicalInfos);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void initViews() {

        // gridView is bound in bindViews and used when this reply is handled, so binding has to
        // come before the reply.
        Response.Listener<ToolListModel> listener = new Response.Listener<ToolListModel>() {
            @Override
            public void onResponse(ToolListModel responseHome) {
                // The reply can arrive after the fragment is unusable; returning here keeps
                // buildMedicalInfos from touching the grid.
                if (isInvalid()) {
                    return;
                }
                // Only 200 fills the grid. Any other code shows the server's msg as a toast, and
                // if this is the first reply the grid stays without an adapter.
                if (responseHome.resultCode == 200) {
                    buildMedicalInfos(responseHome.result);
                } else {
                    ToastUtil.showToast(getContext(), responseHome.msg);
                }
            }
        };
        // Failures go to the inherited errorListener, and the grid is then not filled.
        AppManager.getInstance().getHttpHelper().fetchToolList(listener, errorListener);

    }

    @Override
    protected void initData() {
        // Both layouts share onClick, which tells them apart by view id.
        medicalCaseLayout.setOnClickListener(this);
        medicalBookLayout.setOnClickListener(this);
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        medicalCaseLayout = view.findViewById(R.id.medicalcase);
        medicalBookLayout = view.findViewById(R.id.medicalbook);
        gridView = view.findViewById(R.id.gridview);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fang_homepage;
    }

    /**
     * Declares no constants; the Classic values used in buildMedicalInfos come from
     * FangSelect.Classic.
     */
    public enum Classic {
        ;
    }


    /**
     * run() does blocking network and file I/O, which Android rejects on the main thread, so it
     * has to run on a background thread. url, savePath and callback must all be set before run
     * starts.
     */
    public static class FileDownloadTask implements Runnable {
        private DownloadCallback callback;

        public DownloadCallback getCallback() {
            return callback;
        }

        public void setCallback(DownloadCallback callback) {
            this.callback = callback;
        }

        private String url;
        private String savePath;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSavePath(String savePath) {
            this.savePath = savePath;
        }

        @Override
        public void run() {
            try {
                URL url = new URL(FileDownloadTask.this.url);
                HttpURLConnection conn =
                        (HttpURLConnection) url.openConnection();
                InputStream is;
                FileOutputStream fos;
                conn.setDoInput(true);
                // Asking for identity encoding stops the server from compressing the body, so the
                // saved bytes are the file's own bytes.
                conn.setRequestProperty("Accept-Encoding",
                        "identity");
                conn.connect();
                conn.getContentLength();
                is = conn.getInputStream();
                // Opening the FileOutputStream creates the file at savePath, or truncates it if it
                // exists.
                File file = new File(savePath);
                fos = new FileOutputStream(file);
                // Copies in 1 KB chunks and writes only the readSize bytes filled in each read
                // until read returns -1; a 2500-byte body, for example, is written as 1024, 1024
                // and 452 bytes.
                byte[] buffer = new byte[1024];
                int readSize = 0;
                while ((readSize = is.read(buffer))
                        != -1) {
                    fos.write(buffer, 0, readSize);
                }
                is.close();
                fos.close();
                // onFinish is reached only after both streams have closed without error. On a
                // malformed URL or an I/O error, the stack trace is printed and the callback is
                // not called.
                callback.onFinish();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Called once a download has been written completely.
     */
    public interface DownloadCallback {

        public void onFinish();
    }
}
