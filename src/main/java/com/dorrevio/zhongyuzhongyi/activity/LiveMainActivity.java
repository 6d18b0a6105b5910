package com.dorrevio.zhongyuzhongyi.activity;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.HomapageAdapter;
import com.dorrevio.zhongyuzhongyi.fragment.CommonWebLiveFragment;
import com.dorrevio.zhongyuzhongyi.fragment.LiveInfoFragment;
import com.dorrevio.zhongyuzhongyi.fragment.LiveListFragment;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A live course (jumpurl "2"): its info page and its sessions. The extra "videoinfo" is the
 * course; "info" is the list it was opened from. A course whose stream address is a web page
 * instead of an .flv stream shows that page as its live room.
 */
public class LiveMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_main);
        VideoInfo videoInfo = (VideoInfo) getIntent().getSerializableExtra("videoinfo");
        String info = getIntent().getStringExtra("info");
        // A null address becomes "" so the prefix and suffix checks cannot throw.
        String mvurl = videoInfo.getMvurl() == null ? "" : videoInfo.getMvurl();

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(LiveInfoFragment.newInstance(videoInfo, info == null ? "" : info));
        if (mvurl.startsWith("http") && !mvurl.endsWith(".flv")) {
            fragments.add(CommonWebLiveFragment.newInstance(mvurl, videoInfo.getTitle()));
        } else {
            fragments.add(new LiveListFragment());
        }
        ViewPager viewPager = findViewById(R.id.live_main_viewpager);
        // There are always two tabs. The second is either the web room or the list, under the same
        // title.
        viewPager.setAdapter(new HomapageAdapter<String>(getSupportFragmentManager(), fragments,
                new String[]{getString(R.string.live_main_info), getString(R.string.live_main_list)}));
        ((TabLayout) findViewById(R.id.live_main_tab)).setupWithViewPager(viewPager);
    }

    /**
     * A locked session was tapped in the course's list.
     */
    public void showPurchaseHint() {
        new AlertDialog.Builder(this).setMessage(R.string.live_buy_hint)
                .setPositiveButton(R.string.ok, null).show();
    }
}
