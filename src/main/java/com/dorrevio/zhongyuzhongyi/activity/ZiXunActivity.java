/*
 * Hosts a ZiXunFragment built from the Face passed as webdata and from the position extra (0 when
 * absent), inside the shared base layout, and passes activity results on to UMShareAPI after the
 * base handling.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.umeng.socialize.UMShareAPI;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.fragment.ZiXunFragment;
import com.dorrevio.zhongyuzhongyi.model.FaceResponse;

public class ZiXunActivity extends BaseMoreFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_moreactivity_base;
    }


    @Override
    protected Fragment createFirstFragment() {

        FaceResponse.Face face = (FaceResponse.Face) getIntent()
                .getSerializableExtra("webdata");
        int position = getIntent().getIntExtra("position",0);
        return ZiXunFragment.newInstance(face,position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called after super, so both the base class and the share SDK receive each result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }
}
