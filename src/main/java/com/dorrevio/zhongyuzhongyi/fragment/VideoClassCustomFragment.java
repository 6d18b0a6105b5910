/*
 * Lists the entries under a VideoInfo passed in arguments, fetched page by page with fetchLiveAi
 * using the first login field and the video's id. videoInfo is only assigned in getTitleText, so
 * that method must run before any request. Tapping an item opens ViewPagerParallax straight away
 * once the "ke_cheng" preference is true. Otherwise fetchKc is called first. A 200 result stores
 * the preference and opens the item, and any other code opens ZiXunActivity on a product page
 * built from the response's URLs. Users without login info are sent to the login screen instead.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunActivity;
import com.dorrevio.zhongyuzhongyi.adapter.BaseRecyclerHolder;
import com.dorrevio.zhongyuzhongyi.adapter.ClassCustomAdapter;
import com.dorrevio.zhongyuzhongyi.adapter.DefaultAdapter;
import com.dorrevio.zhongyuzhongyi.model.FaceResponse;
import com.dorrevio.zhongyuzhongyi.model.KcResponse;
import com.dorrevio.zhongyuzhongyi.model.LiveListResponse;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;

import java.util.List;

public class VideoClassCustomFragment extends BaseRecyclerFragment {

    public static final String KEY_VIDEO_INFO = "videolistinfo";
    private VideoInfo videoInfo;
    private RecyclerView recyclerView;
    private ClassCustomAdapter adapter;
    private String title;

    /**
     * An empty login-info array calls redirectToLogin and sends no request; otherwise loginInfo[0]
     * is safe to read.
     */
    private void loadVideos() {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            redirectToLogin();
            return;
        }

        Response.Listener<LiveListResponse> listener = new Response.Listener<LiveListResponse>() {
            @Override
            public void onResponse(LiveListResponse response) {
                if (isDetachedOrNoActivity()) return;
                if (response.getResultCode() == 200) {
                    // Page 1 clears the adapter first; onRefreshData resets pageIndex to 1 for
                    // this reason.
                    if (pageIndex == 1) adapter.clear();
                    appendData(response.getList());
                }
            }
        };

        // The request uses the current pageIndex and pageSize, so paging is driven by those
        // inherited fields and onRefreshData's reset.
        AppManager.getInstance().getHttpHelper().fetchLiveAi(loginInfo[0], videoInfo.getId(), String.valueOf(pageIndex), String.valueOf(pageSize), listener, errorListener4);
    }

    /**
     * The VideoInfo is stored under KEY_VIDEO_INFO, which getTitleText reads back into the
     * videoInfo field.
     */
    public static VideoClassCustomFragment newInstance(VideoInfo videoInfo) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_VIDEO_INFO, videoInfo);

        VideoClassCustomFragment fragment = new VideoClassCustomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTitleText() {
        // videoInfo is assigned here and nowhere else, and loadVideos and the click handler both
        // dereference it.
        videoInfo = (VideoInfo) getArguments().getSerializable(KEY_VIDEO_INFO);
        return videoInfo.getName();
    }

    /**
     * Items are added first, and a new click listener is then set after every append that leaves
     * the adapter non-empty.
     */
    @Override
    protected void appendData(List response) {
        adapter.addAll(response);
        if (adapter.getDatas().size() > 0) {
            adapter.setOnItemClickListener(new DefaultAdapter.OnItemClickListener<VideoInfo>() {
                @Override
                public void onItemClick(View view, BaseRecyclerHolder viewHolder, final VideoInfo item, final int position) {
                    if (isDetachedOrNoActivity()) return;
                    if (AppManager.getInstance().getLoginInfo().length > 0) {

                        // A true "ke_cheng" flag records an earlier 200 from fetchKc, so later
                        // taps open the item without a new request.
                        if (AppManager.getInstance().getPreferences().getBooleanOrDefault("ke_cheng", false)) {
                            Intent intent = new Intent(getActivity(), ViewPagerParallax.class);
                            intent.putExtra("videoinfo", item);
                            getActivity().startActivity(intent);
                        } else {
                            Response.Listener<KcResponse> listener = new Response.Listener<KcResponse>() {
                                @Override
                                public void onResponse(KcResponse response) {
                                    if (response.getResultCode() == 200) {
                                        // The flag is stored before the detach check, so it is
                                        // kept even if the fragment has gone by the time the
                                        // response arrives.
                                        AppManager.getInstance().getPreferences().putBoolean("ke_cheng", true);
                                        if (isDetachedOrNoActivity()) return;
                                        Intent intent = new Intent(getActivity(), ViewPagerParallax.class);
                                        intent.putExtra("videoinfo", item);
                                        getActivity().startActivity(intent);
                                    } else {
                                        if (isDetachedOrNoActivity()) return;
                                        FaceResponse.Face face = new FaceResponse.Face();
                                        face.setSurl(response.getBmURL());
                                        String kcURL = response.getKcURL();
                                        // TextUtils.isEmpty treats both null and "" as empty, so
                                        // either one falls back to the fixed course page.
                                        if (TextUtils.isEmpty(kcURL)) {
                                            face.setUrl("https://wapi.example/app/course/index.html");
                                        } else {
                                            face.setUrl(kcURL);
                                        }

                                        face.setTitle("产品介绍");
                                        // This callback uses context and getActivity(); the
                                        // detach check at this branch's start drops a late response
                                        // for a fragment that is no longer attached.
                                        Intent intent = new Intent(context, ZiXunActivity.class);
                                        intent.putExtra("webdata", face);
                                        intent.putExtra("position", 0);
                                        intent.putExtra("back_to_list", false);
                                        context.startActivity(intent);

                                    }
                                }
                            };

                            // The request uses videoInfo's fid from the fragment arguments, not
                            // the tapped item, so every item sends the same value.
                            AppManager.getInstance().getHttpHelper().fetchKc(AppManager.getInstance().getLoginInfo()[0], videoInfo.getFid(), listener, errorListener4);
                        }
                    } else {
                        CreateFragmentActivity.start(context, LoginPinFragment.class, null);
                    }

                }
            });
        }
    }

    @Override
    protected void requestData() {
        loadVideos();
    }

    @Override
    protected void onRefreshData() {
        pageIndex = 1;
        loadVideos();
    }


    @Override
    protected void loadMoreData() {
        // Unlike onRefreshData, pageIndex is left unchanged, so the response is appended rather
        // than replacing the list.
        loadVideos();
    }

    @Override
    protected void initViews(LayoutInflater inflater, View view) {
        swipeLayout.setBackgroundColor(getResources().getColor(R.color.color_search));
        setToolbarVisibility(NewBaseFragment.ToolbarType.ALL, View.GONE);
        recyclerView = (RecyclerView) view.findViewById(R.id.listView);
        // setPadding takes pixels, so the side padding is 15 px and does not scale with screen
        // density.
        recyclerView.setPadding(15, 0, 15, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ClassCustomAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
