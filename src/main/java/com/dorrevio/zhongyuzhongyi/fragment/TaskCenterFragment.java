/*
 * Shows the task center: the sign-in and reading tasks with their reward texts and button states,
 * plus a grid of shop items. All of it comes from a single fetchKeepOne request, made on first
 * load and on each pull-to-refresh. A broadcast receiver registered on the host activity in
 * initViews switches the sign button to its signed look when SIGN_UPDATE_ACTION arrives, and
 * onDestroy unregisters it. The buttons either open other fragments through CreateFragmentActivity
 * or send a broadcast and close this screen.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.adapter.ShopAdapter;
import com.dorrevio.zhongyuzhongyi.model.SignResponse;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.FontButton;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.GridViewForScrollView;

/**
 * 任务中心界面
 */
public class TaskCenterFragment extends BasePullToRefreshFragment implements View.OnClickListener {
    private FontTextView signTipsText;      // 签到提示
    private FontButton signButton;          // 签到
    private FontButton detailsButton;       // 邀请详情
    private FontTextView readTipsText;      // 阅读提示
    private FontButton readButton;          // 阅读
    private GridViewForScrollView shopGrid; // 商品布局

    private ShopAdapter shopAdapter;        // 商品适配器

    public static final String SIGN_UPDATE_ACTION = "action_update_sign";   // 签到成功的过滤action标志
    /**
     * Registered in initViews and unregistered in onDestroy, both on the host activity.
     */
    private SignUpdateReceiver signReceiver;                                // 签到成功后的广播接受者

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_center;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.my_rwzx);
    }

    /**
     * 加载签到信息
     */
    private void loadSignInfo() {
        // 没有登录信息时不请求
        String[] info = AppManager.getInstance().getLoginInfo();
        // Without login info no request is sent.
        if (info.length == 0) return;

        Response.Listener<SignResponse> listener = new Response.Listener<SignResponse>() {
            @Override
            public void onResponse(SignResponse response) {
                // A response that arrives after detach is dropped, because getString and
                // getResources need an attached fragment.
                if (isDetachedOrNoActivity()) return;
                if (response.getResultCode() == 200) {
                    signTipsText.setText(String.format(getString(R.string.sign_earn_), String.valueOf(response.getScore())));
                    readTipsText.setText(String.format(getString(R.string.max_earn_), String.valueOf(response.getBup())));
                    // type 0 means not yet signed and gives the red button; any other value gives
                    // the grey signed button. type2 works the same way for the reading task.
                    if (response.getType() == 0) {
                        // 未签到
                        signButton.setText(getString(R.string.sign_immediately));
                        signButton.setTextColor(getResources().getColor(R.color.title));
                        signButton.setBackgroundResource(R.drawable.shape_ffffff_16_e94748);
                    } else {
                        // 已签到
                        signButton.setText(getString(R.string.signed));
                        signButton.setTextColor(getResources().getColor(R.color.colorTextG2));
                        signButton.setBackgroundResource(R.drawable.shape_ffffff_16_cccccc);
                    }

                    if (response.getType2() == 0) {
                        readButton.setText(getString(R.string.read_information));
                        readButton.setTextColor(getResources().getColor(R.color.title));
                        readButton.setBackgroundResource(R.drawable.shape_ffffff_16_e94748);
                    } else {
                        readButton.setText(getString(R.string.read_max));
                        readButton.setTextColor(getResources().getColor(R.color.colorTextG2));
                        readButton.setBackgroundResource(R.drawable.shape_ffffff_16_cccccc);
                    }

                    // Clearing first makes each refresh replace the shop grid instead of appending
                    // to it.
                    shopAdapter.clear();
                    shopAdapter.addItems(response.getShop());
                }
                // The spinner stops after any response while attached, whatever the result code.
                stopRefreshing();
            }
        };
        // Sends the first login value and the device id from DeviceHelper.getUdid.
        AppManager.getInstance().getHttpHelper().fetchKeepOne(info[0], DeviceHelper.getUdid(getActivity()), listener, errorListener);
    }

    /**
     * 签到状态更新的广播接受者
     */
    private class SignUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sets the same signed text, colour and grey background as the signed branch in
            // loadSignInfo, without fetching again.
            if (intent.getAction().equals(SIGN_UPDATE_ACTION)) {
                // 此处更新相关数据
                signButton.setText(getString(R.string.signed));
                signButton.setTextColor(getResources().getColor(R.color.colorTextG2));
                signButton.setBackgroundResource(R.drawable.shape_ffffff_16_cccccc);
            }
        }
    }

    /**
     * Everything arrives in one response, so there is nothing to load on scroll.
     */
    @Override
    protected void loadMore() {
    }

    @Override
    protected void refreshData() {
        loadSignInfo();
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, View view) {
        setToolbarVisibility(NewBaseFragment.ToolbarType.ALL, View.VISIBLE);

        // scrollView is the base class's pull-to-refresh container.
        scrollView = view.findViewById(R.id.scrollView);
        signTipsText = view.findViewById(R.id.signTips);
        signButton = view.findViewById(R.id.sign);
        detailsButton = view.findViewById(R.id.details);
        readTipsText = view.findViewById(R.id.readTips);
        readButton = view.findViewById(R.id.read);
        shopGrid = view.findViewById(R.id.gridView);

        shopAdapter = new ShopAdapter(getActivity());
        shopGrid.setAdapter(shopAdapter);

        // 签到成功后的广播相关
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SIGN_UPDATE_ACTION);
        signReceiver = new SignUpdateReceiver();
        // The receiver is registered on the activity, so unregistering must use that same
        // activity.
        getActivity().registerReceiver(signReceiver, intentFilter);
    }


    @Override
    protected void initData2() {
        super.initData2();
        loadSignInfo();
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        signButton.setOnClickListener(this);
        detailsButton.setOnClickListener(this);
        readButton.setOnClickListener(this);
    }

    /**
     * 默认设为可见
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.setUserVisibleHint(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign:
                // 进入签到页
                CreateFragmentActivity.start(getActivity(), SignedFragment.class, null);
                getActivity().finish();
                break;
            case R.id.details:
                // 邀请详情
                CreateFragmentActivity.start(getActivity(), InviteFragment.class, null);
                break;
            case R.id.read:
                // 阅读
                // 发送一个广播并关闭页面
                Intent intent = new Intent();
                // An implicit broadcast with action ACTION_ONE and no extras; the activity then
                // closes.
                intent.setAction("ACTION_ONE");
                getActivity().sendBroadcast(intent);
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when initViews never ran and no receiver was registered.
        if (signReceiver != null) getActivity().unregisterReceiver(signReceiver);
    }
}
