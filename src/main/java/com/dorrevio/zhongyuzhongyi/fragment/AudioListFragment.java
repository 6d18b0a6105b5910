/*
 * Shows the audio entries of one category, given as a serialized VideoInfo argument, in a divided
 * vertical list, and opens the player when an entry is tapped. loadData picks the request from the
 * category: an empty fid fetches by aid, replaces videoInfo with the returned sort and reports it
 * to the SortCallback; otherwise it fetches by fid. Both requests ask for page "1" with size
 * "10000", so the whole list arrives at once. initViews must assign videoInfo and adapter before
 * loadData or any response uses them. Taps require a login and then start AudioPlayFragment, or
 * for priced items in edit mode ask the parent to show a purchase dialog.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.adapter.AudioMainAdapter;
import com.dorrevio.zhongyuzhongyi.db.AudioDao;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfosResponse;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.MyRecyclerView;

public class AudioListFragment extends NewBaseFragment{
    public static final String ARG_VIDEO_INFO = "videoinfo";

    private MyRecyclerView recyclerView;
    private AudioDao dbHelper;
    private AudioMainAdapter adapter;
    private VideoInfo videoInfo;
    /**
     * Optional; only the fid-less path reports to it, and only when set before that response
     * arrives.
     */
    private SortCallback sortListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragmentthreechouti;
    }

    @Override
    protected String getTitleString() {
        return "";
    }

    @Override
    protected void setListeners() {

    }

    private void loadLists() {
        Response.Listener<VideoInfosResponse> listener=new Response.Listener<VideoInfosResponse>() {
            @Override
            public void onResponse(VideoInfosResponse response) {
                if (isNotAttached()) return;
                if (response.getResultCode() == 200) {
                    // The list is stored on videoInfo as well as shown, because onItemClick hands
                    // videoInfo, not the tapped item, to the player.
                    videoInfo.setLists(response.getResult().getVideoInfos());
                    adapter.addVideos(response.getResult().getVideoInfos());
                }
            }
        };

        // Size "10000" in one page fetches everything, so this fragment has no paging or load-more
        // logic.
        AppManager.getInstance().getHttpHelper().fetchVideoListTwo(videoInfo.getFid(), "1", "10000", listener, errorListener);
    }
    private void loadSort(){
        Response.Listener<VideoInfosResponse> listener = new Response.Listener<VideoInfosResponse>() {
            @Override
            public void onResponse(VideoInfosResponse response) {
                if (isNotAttached()) return;

                if (response.getResultCode() == 200) {
                    if(sortListener!=null){
                        // The listener gets the sort before the field is replaced, so it sees the
                        // same object the fragment then keeps.
                        sortListener.onSortLoaded(response.getResult().getSort());
                    }
                    // From here on the fragment holds the server's sort object instead of the
                    // argument, so later taps and isShow checks use the fetched data.
                    videoInfo=response.getResult().getSort();
                    videoInfo.setLists(response.getResult().getVideoInfos());
                    adapter.addVideos(response.getResult().getVideoInfos());
                }
            }
        };

        // This path keys the request on aid, because fid is empty here.
        AppManager.getInstance().getHttpHelper().fetchVideoByFid(videoInfo.getAid(), "1", "10000", listener, errorListener);
    }

    public static AudioListFragment newInstance(VideoInfo videoInfo){
        AudioListFragment fragment=new AudioListFragment();
        Bundle args=new Bundle();
        args.putSerializable(ARG_VIDEO_INFO,videoInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public void setSortListener(SortCallback listener) {
        this.sortListener = listener;
    }

    public interface SortCallback{
        void onSortLoaded(VideoInfo videoInfo);
        void onSortCleared();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws all bound rows each time the fragment resumes, so changed item state shows
        // without a reload.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void loadData() {
        // An empty fid selects the sort request; any other value lists that category directly.
        if (videoInfo.getFid().equals("")) {
            loadSort();
        } else {
            loadLists();
        }
    }

    @Override
    protected void initViews(LayoutInflater inflater, View view) {
        setToolbarVisibility(ToolbarType.ALL,View.GONE);
        videoInfo=(VideoInfo) getArguments().getSerializable(ARG_VIDEO_INFO);
        recyclerView=(MyRecyclerView)view.findViewById(R.id.myrecyle);
        LinearLayoutManager manager=new LinearLayoutManager(getActivity());
        DividerItemDecoration itemDecoration=new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.audio_list_decoration));
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(itemDecoration);
        adapter=new AudioMainAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // The argument's show flag switches the adapter into edit mode and makes onItemClick check
        // prices.
        if(videoInfo.isShow()){
            adapter.enableEditMode();
        }

        adapter.setOnItemClickListener(new AudioMainAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, VideoInfo videos) {
                if(isNotAttached()) return;
                // An empty login array means no user; the tap opens the PIN login screen instead
                // of playing.
                if(AppManager.getInstance().getLoginInfo().length==0){
                    ToastUtil.showToast(getActivity(),getString(R.string.pleaselogin));
                    CreateFragmentActivity.start(getActivity(),LoginPinFragment.class,null);
                    return;
                }

                // The parameter passed on shadows the videoInfo field, so onItemClick uses
                // this.videoInfo for the container and the parameter for the tapped item.
                AudioListFragment.this.onItemClick(position,videos);
            }
        });
    }

    private void onItemClick(int position,VideoInfo videoInfo){
        // With the show flag off, every item plays regardless of price.
        if (this.videoInfo.isShow()) {
            // Price is compared as a string, so only the exact text "0" counts as free; anything
            // else calls showBuyOrWatchDialog, which requires the parent fragment to be an
            // AudioMainFragment.
            if(videoInfo.getPrice().equals("0")){
                Bundle bundle = new Bundle();
                bundle.putInt("POSITION", position);
                bundle.putSerializable("videoinfo", this.videoInfo);
                CreateFragmentActivity.start(getActivity(),AudioPlayFragment.class,bundle);
            }else{
                ((AudioMainFragment)getParentFragment()).showBuyOrWatchDialog();
            }
        } else {
            // The player receives the container with its full list plus the tapped index, e.g.
            // position 3 selects the fourth loaded entry.
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoinfo", this.videoInfo);
            bundle.putInt("POSITION", position);
            CreateFragmentActivity.start(getActivity(),AudioPlayFragment.class,bundle);
        }
    }

    @Override
    protected void afterCreate() {

    }
}
