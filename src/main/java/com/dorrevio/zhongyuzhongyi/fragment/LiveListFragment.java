/*
 * Shows the live sessions for the video passed in the host activity's intent, and opens a live
 * player when a playable row is tapped. onCreate reads the VideoInfo and picks a mode: when
 * getList_html() is null, reloadList fetches by aid, otherwise by fid. Each fetch keeps only
 * entries with an empty video id and passes them to handleData, which adds rows through
 * appendData; a page-1 response first clears the adapter. A tap either shows a purchase prompt or,
 * for a session not yet ended, builds a quality-to-URL map from its .flv address and opens
 * SuperPlayerLiveActivity, asking first when the device is not on Wi‑Fi.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.BaseRecyclerHolder;
import com.dorrevio.zhongyuzhongyi.adapter.DefaultAdapter;
import com.dorrevio.zhongyuzhongyi.adapter.ItemAdapter;
import com.dorrevio.zhongyuzhongyi.downloader.db.DownloadDao;
import com.dorrevio.zhongyuzhongyi.model.TeacherInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfosResponse;
import com.dorrevio.zhongyuzhongyi.util.NetworkUtil;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.TxVideo.SuperPlayerLiveActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveListFragment extends BaseRecyclerFragment {

    public static final String TAG = "VIDEOTAG";
    public static final String VIDEO_INFO_KEY = "videoinfo";

    private RecyclerView listView;
    private ItemAdapter adapter;
    private PlayListener playListener;
    /**
     * Set in onCreate from the activity intent under VIDEO_INFO_KEY; every fetch reads its fid or
     * aid, so it must be non-null before reloadList runs.
     */
    private VideoInfo videoInfo;
    private TeacherInfo teacherInfo;
    private ListListener listListener;
    /**
     * True when the passed VideoInfo has no list HTML; it makes reloadList use the aid-based
     * fetch.
     */
    private boolean isLiveMode = false;

    /**
     * Shared by every tap: it is cleared and refilled before each play and then handed by
     * reference to startPlayer or the Wi‑Fi dialog.
     */
    private Map<String, String> playMap = new HashMap<>();
    private DownloadDao dbHelper;
    private Response.ErrorListener errorListener8 = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {

        }

    };

    /**
     * Requests page pageIndex of size pageSize for the video's fid. A response is dropped once the
     * fragment is detached or has no activity, and also when the result code is not 200, so a
     * failed page leaves the current rows as they are.
     */
    private void loadVideosByFid() {
        Response.Listener<VideoInfosResponse> listener =
                new Response.Listener<VideoInfosResponse>() {
                    @Override
                    public void onResponse(VideoInfosResponse response) {

                        if (isDetachedOrNoActivity()) {
                            return;
                        }

                        if (response.getResultCode() == 200) {
                            // A page-1 response replaces the rows instead of appending to them,
                            // which is how onRefreshData resets the list.
                            if (pageIndex == 1) {
                                adapter.clear();
                            }
                            if (listListener != null) {
                                listListener.onRefreshed();

                            }

                            // Only entries without a recorded video id are live items
                            List list = new ArrayList();
                            for (int i = 0; i < response.getResult().getVideoInfos().size(); i++) {
                                if (TextUtils.isEmpty(response.getResult().getVideoInfos().get(i).getVideoid())) {
                                    list.add(response.getResult().getVideoInfos().get(i));
                                }

                            }
                            handleData(list);

                        }
                    }
                };  AppManager.getInstance().getHttpHelper().fetchVideoListTwo(videoInfo.getFid(),
                String.valueOf(pageIndex),
                String.valueOf(pageSize),
                listener, errorListener4);
    }

    /**
     * Same flow as loadVideosByFid but keyed on the video's aid; on page 1 it also reports the
     * response's sort entry to listListener before onRefreshed.
     */
    private void loadVideosByAid() {
        Response.Listener<VideoInfosResponse> listener =
                new Response.Listener<VideoInfosResponse>() {
                    @Override
                    public void onResponse(VideoInfosResponse response) {

                        if (isDetachedOrNoActivity()) {
                            return;
                        }

                        if (response.getResultCode() == 200) {
                            if (pageIndex == 1) {
                                adapter.clear();

                                if (listListener != null) {
                                    listListener.onSorted(response.getResult().getSort());
                                }
                            }
                            if (listListener != null) {
                                listListener.onRefreshed();

                            }

                            // Same empty-video-id filter as in loadVideosByFid.
                            List list = new ArrayList();
                            for (int i = 0; i < response.getResult().getVideoInfos().size(); i++) {
                                if (TextUtils.isEmpty(response.getResult().getVideoInfos().get(i).getVideoid())) {
                                    list.add(response.getResult().getVideoInfos().get(i));
                                }

                            }
                            handleData(list);

                        }
                    }
                };

        AppManager.getInstance().getHttpHelper().fetchVideoByFid(videoInfo.getAid(),
                String.valueOf(pageIndex),
                String.valueOf(pageSize),
                listener, errorListener4);
    }

    /**
     * The map goes into the intent as a Serializable extra under "playmap", with the title under
     * "playTitle"; the HashMap passed in satisfies that cast.
     */
    private void startPlayer(Map<String, String> playMap, String playTitle) {
        Intent intent = new Intent(getActivity(), SuperPlayerLiveActivity.class);
        intent.putExtra("playmap", (Serializable) playMap);
        intent.putExtra("playTitle", playTitle);
        startActivity(intent);
    }

    /**
     * Single dispatch point for the first load, refresh and load-more, so all three follow the
     * mode chosen in onCreate.
     */
    private void reloadList() {
        if (isLiveMode) {
            loadVideosByAid();
        } else {
            loadVideosByFid();
        }
    }


    /**
     * Appends the page after the current rows, then installs the row click handler whenever the
     * adapter holds at least one item; a first load with no rows installs no click handler.
     */
    @Override
    protected void appendData(List datas) {
        adapter.insertAll(datas, adapter.getItemCount());

        if (adapter.getDatas().size() > 0) {
            adapter.setOnItemClickListener(new DefaultAdapter.OnItemClickListener<VideoInfo>() {
                @Override
                public void onItemClick(View v, BaseRecyclerHolder holder, VideoInfo vid, int position) {
                    // The rl_whilte overlay decides access: GONE means the row can be played,
                    // VISIBLE means a purchase prompt is shown instead.
                    if (holder.getView(R.id.rl_whilte).getVisibility() == View.GONE) {
                        if (isDetachedOrNoActivity()) {
                            return;
                        }
                        adapter.isPriceEnabled();
                        // Sent on every tap of an unlocked row, before the date and URL checks
                        // below.
                        Intent broadIntent = new Intent("audio_close");
                        getActivity().sendBroadcast(broadIntent);
                        // Today's date plus "000000" gives a 14-digit number for midnight today.
                        // The live date loses its '-', ':' and spaces, so a yyyy-MM-dd HH:mm:ss
                        // value also becomes 14 digits and the two compare as longs. Only sessions
                        // dated before today count as finished; one held earlier today still
                        // passes. The live date must reduce to digits only, or parseLong throws.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        String date = sdf.format(new Date()) + "000000";
                        String livedate = vid.getLive_date();
                        livedate = livedate.replace("-", "").replace(":", "").replace(" ", "");
                        if (Long.parseLong(date) > Long.parseLong(livedate)) {
                            ToastUtil.showToast(getActivity(), getString(R.string.living_finish));
                            return;
                        }
                        // A null or an empty mvurl means no stream address yet, and both are
                        // reported as not started.
                        if (vid.getMvurl() != null) {
                            if (!vid.getMvurl().equals("")) {
                                // Only .flv addresses are played. The base name without its
                                // 4-character extension gets "_900" and "_550" for the two other
                                // entries, so a URL ending in live.flv yields live.flv,
                                // live_900.flv and live_550.flv.
                                if (vid.getMvurl().endsWith(".flv")) {
                                    String video = vid.getMvurl().substring(0, vid.getMvurl().length() - 4);
                                    playMap.clear();
                                    playMap.put("原画", video + ".flv");
                                    playMap.put("标清", video + "_900" + ".flv");
                                    playMap.put("流畅", video + "_550" + ".flv");
                                    // On Wi‑Fi the player starts at once; otherwise the user
                                    // confirms first.
                                    if (NetworkUtil.isWifiConnected(getActivity())) {
                                        startPlayer(playMap, vid.getTitle());
                                    } else {
                                        showWifiPlayDialog(playMap, vid.getTitle());
                                    }
                                } else {
                                    ToastUtil.showToast(getActivity(), getString(R.string.video_format_error));
                                }
                            } else {
                                ToastUtil.showToast(getActivity(), getString(R.string.living_not_start));

                            }
                        } else {
                            ToastUtil.showToast(getActivity(), getString(R.string.living_not_start));

                        }

                    } else if (holder.getView(R.id.rl_whilte).getVisibility() == View.VISIBLE) {
                        new AlertDialog.Builder(getActivity())
                                .setMessage("请购买后观看" + "\n" + "如果已购买请前往我的课程观看")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setCancelable(false).create().show();
                    }
                }
            });
            // When the host was opened with an "info" extra of "video" or "live", price display is
            // turned off once the data is in.
            if (getActivity().getIntent() != null) {
                if (getActivity().getIntent().getStringExtra("info") != null) {
                    if (getActivity().getIntent().getStringExtra("info").equals("video") || getActivity().getIntent().getStringExtra("info").equals("live")) {
                        adapter.disablePrice();
                    }
                }
            }

        }
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    /**
     * Back to the first page, so the next response clears the adapter.
     */
    @Override
    protected void onRefreshData() {
        pageIndex = 1;
        reloadList();
    }

    @Override
    protected void requestData() {
        // One request can return up to 10000 entries as a single page.
        setPageSize(10000);
        dbHelper = new DownloadDao(getActivity());

        // Replaces the adapter set up in initViews with a fresh one before the first fetch, so
        // rows from any earlier request are dropped.
        adapter = new ItemAdapter(getActivity(), true);
        listView.setAdapter(adapter);
        reloadList();

    }

    /**
     * Fetches with the current pageIndex; this method does not change it.
     */
    @Override
    protected void loadMoreData() {

        reloadList();
    }

    @Override
    protected void initViews(LayoutInflater inflater, View view) {
        listView = view.findViewById(R.id.listView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        adapter = new ItemAdapter(getActivity(), true);
        listView.setAdapter(adapter);
    }


    private class ItemClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    }


    /**
     * Confirmation used off Wi‑Fi: the positive button starts the player with the given map and
     * title, and the negative button only closes the dialog. Nothing is shown once the fragment is
     * detached.
     */
    public void showWifiPlayDialog(final Map<String, String> map, final String enterTitle) {
        if (isDetachedOrNoActivity()) {
            return;
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.no_wifi_play_or_not);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                startPlayer(map, enterTitle);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        builder.create().show();
    }

    public void setListListener(ListListener listListener) {
        this.listListener = listListener;
    }

    /**
     * Host callbacks: onSorted receives the page-1 sort entry in aid mode only, and onRefreshed
     * fires for every response with code 200.
     */
    public interface ListListener {
        void onSorted(VideoInfo sort);

        void onRefreshed();

    }

    public interface PlayListener {
        void onPlay(Map<String, String> playMap, String enterTitle);
    }

    /**
     * Turns off price display on the adapter, which initViews has already created.
     */
    public void notifyAdapterChanged() {
        adapter.disablePrice();
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    public void setTeacherInfo(TeacherInfo teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    /**
     * Runs the base setup and then turns on load-more for the list.
     */
    @Override
    protected void initViews() {
        super.initViews();

        setupLoadMore();
    }

    /**
     * Reads the VideoInfo from the host activity's intent; the extra must be present, because
     * getList_html() is called on it directly.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoInfo = (VideoInfo) getActivity().getIntent().getSerializableExtra(VIDEO_INFO_KEY);

        if (videoInfo.getList_html() == null) {

            isLiveMode = true;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPermissionGranted(String permission) {
        super.onPermissionGranted(permission);
        isDetachedOrNoActivity();
    }
}
