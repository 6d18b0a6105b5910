package com.dorrevio.zhongyuzhongyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.BaseRecyclerHolder;
import com.dorrevio.zhongyuzhongyi.adapter.DefaultAdapter;
import com.dorrevio.zhongyuzhongyi.adapter.ItemAdapter;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;

/**
 * The lecture list of the course playing in SuperPlayerVodActivity ("videoinfo" carries the playing
 * lecture with the list). A playable lecture goes back to the player as "videoinfo" with its
 * RESULT_VIDEO_CHANGED (101); a locked one answers RESULT_FINISH (102), which closes the player,
 * back on the course page where it is bought.
 */
public class VideoPlayListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play_list);
        // The extra is required: both the list and every result are built from it.
        final VideoInfo playing = (VideoInfo) getIntent().getSerializableExtra("videoinfo");
        ItemAdapter adapter = new ItemAdapter(this);
        // A course not flagged to show builds the list with disablePrice.
        if (!playing.isShow()) {
            adapter.disablePrice();
        }
        adapter.addAll(playing.getLists());
        adapter.setOnItemClickListener(new DefaultAdapter.OnItemClickListener<VideoInfo>() {
            @Override
            public void onItemClick(View view, BaseRecyclerHolder holder, VideoInfo item, int position) {
                // A visible overlay in the row marks a locked lecture; it answers 102 with no
                // data.
                if (holder.getView(R.id.rl_whilte).getVisibility() == View.VISIBLE) {
                    setResult(102);
                    finish();
                    return;
                }
                // The tapped row carries only its own lecture, so the list, course info and show
                // flag are copied from the playing one before it goes back as "videoinfo".
                item.setLists(playing.getLists());
                item.setVideoInfo(playing.getVideoInfo());
                item.setShow(playing.isShow());
                // The chosen lecture always goes back with current 0, not the playing lecture's
                // value.
                item.setCurrent(0);
                setResult(101, new Intent().putExtra("videoinfo", item));
                finish();
            }
        });
        RecyclerView listView = findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
    }
}
