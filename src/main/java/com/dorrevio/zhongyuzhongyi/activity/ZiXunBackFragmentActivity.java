/*
 * Hosts a NewZixunFragment for the item passed as webdata and drives a round hongbao button whose
 * progress is the shared Constant.times, against a max of 30. Tapping the button opens
 * HongBaoFragment for a result; a matching result resets Constant.times for logged-in users. Each
 * onResume may reset Constant.times, redraws the progress and, when slidingEnabled, attaches a
 * ProgressAnimationListener to the button's current animation. When that animation ends with times
 * of at least 30, the listener asks the current fragment to check the hongbao, and the callbacks
 * play a gif before hiding the button.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.umeng.socialize.UMShareAPI;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.fragment.HongBaoFragment;
import com.dorrevio.zhongyuzhongyi.fragment.NewZixunFragment;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.ZixunClassResult;
import com.dorrevio.zhongyuzhongyi.util.DateUtil;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.RoundProgressBar;

/**
 * 抢红包 activity
 */

public class ZiXunBackFragmentActivity extends BaseMoreFragmentActivity {

    /**
     * These pair the button's startForResult with the check in onActivityResult; both codes must
     * match for times to be reset.
     */
    public static final int REQUEST_CODE_HONGBAO = 100;
    public static final int RESULT_CODE_HONGBAO = 200;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_moreactivity_base;
    }

    @Override
    protected Fragment createFirstFragment() {
        ZixunClassResult.ZixunList zixunList = (ZixunClassResult.ZixunList) getIntent()
                .getSerializableExtra("webdata");
        int position = getIntent().getIntExtra("position",0);
        return NewZixunFragment.newInstance(zixunList, position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this exact code pair resets times, and only when logged in; every other result goes
        // to the current fragment, if there is one, and to UMShareAPI.
        if (requestCode == REQUEST_CODE_HONGBAO && resultCode == RESULT_CODE_HONGBAO) {
            String[] loginInfo = AppManager.getInstance().getLoginInfo();
            if (loginInfo.length == 0) {
                return;
            }
            Constant.times = 0.0F;
        } else {
            if (getCurrentFragment() != null) {
                getCurrentFragment().onActivityResult(requestCode, resultCode, data);
            }
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // progressBar is the view with id fab in this layout, used as a RoundProgressBar.
        progressBar = (RoundProgressBar) findViewById(R.id.fab);
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length > 0) {
            ErrorRespone errorRespone = DeviceHelper.getHongbaoResponse(this, loginInfo[0]);
            new StringBuilder().append("ZiXunBackFragmentActivity onCreate").append(errorRespone.getResultCode()).append("::").append(errorRespone.getResult());
        }
        progressBar.setBackgroundColor(getResources().getColor(R.color.white));
        progressBar.setImageResource(R.drawable.hongbao1);
        progressBar.setCircleProgressColor(getResources().getColor(R.color.title));
        progressBar.setCircleColor(getResources().getColor(R.color.white));
        progressBar.setTextColor(R.color.black);
        progressBar.setRoundWidth(DeviceHelper.dpToPxIfActive(this, 4.0F));
        progressBar.setTexts("");
        // A max of 30 matches the times threshold that ProgressAnimationListener checks before
        // calling checkHongbao.
        progressBar.setMax(30.0F);
        progressBar.setMargin(DeviceHelper.dpToPxIfActive(this, 3.0F));
        // Tapping opens HongBaoFragment with REQUEST_CODE_HONGBAO whether or not the user is
        // logged in.
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果 没有登录 是否需要提示去登陆？
                CreateFragmentActivity.startForResult(ZiXunBackFragmentActivity.this, HongBaoFragment.class, null, REQUEST_CODE_HONGBAO);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (progressBar != null) {
            // Pausing drops the button's animation; onResume attaches a listener only when an
            // animation is present again.
            progressBar.clearAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (progressBar == null) {
            return;
        }
        // A button already set to GONE by the hide paths skips the reset and the progress update.
        if (progressBar.getVisibility() == View.GONE) {
            return;
        }
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length > 0) {
            ErrorRespone errorRespone = DeviceHelper.getHongbaoResponse(this, loginInfo[0]);
            new StringBuilder().append("ZiXunBackFragmentActivity onResume").append(errorRespone.getResultCode()).append("::").append(errorRespone.getResult());
            // 如果登陆 则判断日期是否相同
            if (DateUtil.getTodayDateInt() >= errorRespone.getResultCode()) {
                Constant.times = 0.0F;
            }
        } else {
            // Logged-out users always start from 0.
            Constant.times = 0.0F;
        }
        progressBar.setProgress(Constant.times);
        // The listener is attached only when slidingEnabled is set and an animation exists;
        // ProgressAnimationListener clears slidingEnabled after it requests a check.
        if (slidingEnabled) {
            if (progressBar.getAnimation() != null)
                progressBar.getAnimation().setAnimationListener(new ProgressAnimationListener(this));
        }
    }
}
