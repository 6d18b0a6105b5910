/*
 * Shows the user's step panel: today's steps, the time left until midnight, yesterday's reward
 * bubble and a list of step records. loadData runs after initViews, because it fills views and the
 * adapter that initViews creates. loadData reads and trims step rows through StepDao, decides
 * whether to show the bubble, and starts a Timer. Each minute the Timer posts a message to
 * tickHandler, which calls refreshStepView on the handler's thread. Counting itself happens in
 * StepService: it starts at once below API Q, and on Q and later only after the
 * activity-recognition permission is granted. onDestroy cancels the Timer.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.StepRecordAdapter;
import com.dorrevio.zhongyuzhongyi.db.StepDao;
import com.dorrevio.zhongyuzhongyi.model.StepEntity;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.service.StepService;
import com.dorrevio.zhongyuzhongyi.util.DateUtil;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.CircleImageView;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 健康运动数据界面
 */
public class StepFragment extends NewBaseFragment implements View.OnClickListener {
    // 根布局，按状态栏高度调整
    private LinearLayout rootLayout;

    private ImageView backgroundImage;  // 背景图
    private ImageView backImage;        // 返回
    private ImageView ruleImage;        // 活动规则

    private RelativeLayout lockLayout;  // 锁布局
    private FontTextView lockTimeText;  // 锁范围时长
    private FontTextView lockStepsText; // 今日步数

    private RelativeLayout bubbleLayout; // 上一日步数布局
    private FontTextView bubbleBeanText; // 上一日豆子
    private FontTextView bubbleStepsText;// 上一日步数

    private CircleImageView avatarView;        // 用户头像
    private FontTextView recordText;           // 今日步数记录
    private FontTextView timeText;             // 刷新范围时长
    private ListViewForScrollView stepListView;// 步数记录列表
    private FontTextView noRecordText;         // 没有记录

    private StepRecordAdapter stepAdapter; // 步数记录适配器

    private StepDao stepDao = null;                             // 步数数据库工具
    private List<StepEntity> stepList = new ArrayList<>();      // 数据库步数数据
    private UserInfo userInfo;                                  // 用户信息

    private int pendingStepCount = 0;
    private int reminderCount = 0;

    /**
     * Created in loadData and fires immediately, then every 60 seconds; onDestroy cancels and
     * clears it, so after that no more ticks are posted.
     */
    private Timer timer;                // 计时器

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_step;
    }

    @Override
    protected void afterCreate() {
    }

    @Override
    protected String getTitleString() {
        return "";
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void loadData() {
        // The DAO is obtained with the application context rather than the activity; the rest of
        // this method needs the views and stepAdapter that initViews assigned.
        stepDao = StepDao.getInstance(getActivity().getApplicationContext());
        userInfo = (UserInfo) super.userInfo.readObject2(getActivity(), "userinfos");
        // An empty icon path falls back to the bundled avatar; otherwise Glide loads the server
        // image with a loading placeholder and an error drawable, and without a crossfade.
        if (!TextUtils.isEmpty(userInfo.getIcon())) {
            Glide.with(getActivity())
                    .load("https://wapi.learning.example/zy/" + userInfo.getIcon())
                    .placeholder(R.drawable.loading).error(R.drawable.error).dontAnimate().into(avatarView);
        } else {
            avatarView.setImageResource(R.mipmap.personal_center_avatar);
        }
        loadTestRecords();

        // 获取所有步数数据
        stepList.clear();
        // Takes a fresh snapshot of every stored row, so repeated loads do not duplicate entries
        // in stepList.
        stepList.addAll(stepDao.queryAll());

        // 超过两条时删除过期数据
        if (stepList.size() > 2) {
            for (StepEntity entity : stepList) {
                if (DateUtil.isDateOutdated(entity.getCurDate())) {
                    stepDao.deleteByDate(entity.getCurDate());
                }
            }
        }

        // 检测上一日步数是否大于5步
        StepEntity entity = stepDao.queryByDate(DateUtil.getYesterdayChineseDate());
        // Yesterday's row earns one bean per 5 steps by integer division, e.g. 1234 steps gives
        // 246 beans, and the bubble becomes tappable; 5 steps or fewer, or no row at all, hides
        // it. A non-numeric steps string would make Integer.parseInt throw NumberFormatException.
        if (entity != null && !TextUtils.isEmpty(entity.getSteps())) {
            int steps = Integer.parseInt(entity.getSteps());
            if (steps > 5) {
                bubbleLayout.setVisibility(View.VISIBLE);
                bubbleLayout.setClickable(true);
                bubbleBeanText.setText(String.format(getString(R.string.beans), String.valueOf(steps / 5)));
                bubbleStepsText.setText(steps + "步");
            } else {
                bubbleLayout.setVisibility(View.INVISIBLE);
                bubbleLayout.setClickable(false);
            }
        } else {
            bubbleLayout.setVisibility(View.INVISIBLE);
            bubbleLayout.setClickable(false);
        }

        // 每分钟刷新步数面板
        timer = new Timer();
        // The task runs on the Timer's own thread, so it only sends what = 1 to tickHandler and
        // leaves the view updates to the handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                tickHandler.sendMessage(message);
            }
        }, 0, 60000);

        // 权限判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            requestPermissionsWithRationale(new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, "是否获取健康运动权限");
        } else {
            startStepService();
        }

    }

    @Override
    protected void initViews(LayoutInflater inflater, View view) {
        setToolbarVisibility(ToolbarType.ALL, View.GONE);
        rootLayout = view.findViewById(R.id.ll);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = DeviceHelper.getStatusBarHeightIfPresent(getActivity());
            DeviceHelper.setFullWidthHeight(getActivity(), rootLayout, statusBarHeight);
        }

        backgroundImage = view.findViewById(R.id.step_background);
        backImage = view.findViewById(R.id.step_back);
        ruleImage = view.findViewById(R.id.step_rule);
        lockLayout = view.findViewById(R.id.step_lock);
        lockTimeText = view.findViewById(R.id.step_lock_time);
        lockStepsText = view.findViewById(R.id.step_lock_steps);
        bubbleLayout = view.findViewById(R.id.step_bubble);
        bubbleBeanText = view.findViewById(R.id.step_bubble_bean);
        bubbleStepsText = view.findViewById(R.id.step_bubble_steps);
        avatarView = view.findViewById(R.id.step_avatar);
        recordText = view.findViewById(R.id.step_record);
        timeText = view.findViewById(R.id.step_time);
        stepListView = view.findViewById(R.id.step_listView);
        noRecordText = view.findViewById(R.id.step_no_record);
        // With no adapter items the list hides itself and noRecordText is shown instead.
        stepListView.setEmptyView(noRecordText);
        stepAdapter = new StepRecordAdapter(getActivity());
        stepListView.setAdapter(stepAdapter);

        lockLayout.setOnClickListener(this);
        bubbleLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        ruleImage.setOnClickListener(this);
    }

    /**
     * 填充测试记录
     */
    private void loadTestRecords() {
        // Builds five placeholder rows, 测试数据0 to 测试数据4, and passes them to stepAdapter.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            list.add("测试数据" + i);
        }
        stepAdapter.addItems(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.step_back:
                // 返回
                if (isNotAttached()) return;
                getActivity().finish();
                break;
            case R.id.step_rule:
                // 规则说明
                showRuleDialog();
                break;
            case R.id.step_lock:
                // 时间锁
                showStepToast(lockTimeText.getText() + "小时后领取");
                break;
            case R.id.step_bubble:
                // 点击气泡后切换背景
                backgroundImage.setImageResource(R.mipmap.step_background_done);
                bubbleLayout.setVisibility(View.INVISIBLE);
                bubbleLayout.setClickable(false);
                break;
        }
    }

    /**
     * 活动规则
     */
    private void showRuleDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_step, null);
        FontTextView contentText = view.findViewById(R.id.dialog_step_content);
        FontTextView closeButton = view.findViewById(R.id.dialog_step_close);

        contentText.setText("设置返回的数据\n\n测试一下换行");

        // show() comes before the window is adjusted and before setContentView replaces the
        // dialog's content with the inflated layout. With cancelable set to false, back and
        // outside taps do nothing, so only the close button dismisses it.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width leaves a 20dp margin on each side, and the height keeps a 67:90 ratio, e.g. a
        // width of 1000 px gives a height of 90000 / 67 = 1343 px.
        int width = DeviceHelper.getScreenWidth(getActivity()) - 2 * DeviceHelper.dpToPxIfActive(getActivity(), 20.0F);
        int height = width * 90 / 67;
        params.width = width;
        params.height = height;
        window.setAttributes(params);
        window.setContentView(view);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * toast提示方式
     */
    private void showStepToast(String content) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.toast_step, null);
        FontTextView contentText = view.findViewById(R.id.toast_step_content);
        contentText.setText(content);
        // A custom-view toast centred on screen for the short duration, showing the text in the
        // inflated toast_step layout.
        Toast toast = new Toast(getActivity());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    @Override
    public void onPermissionDenied() {
        super.onPermissionDenied();
        // The dialog cannot be cancelled, so the user must either go to settings or leave the
        // screen.
        new AlertDialog.Builder(getActivity())
                .setTitle("健康运动权限")
                .setMessage("健康运动权限不可用")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 打开应用详情设置页
                        Intent i = new Intent();
                        // Opens this app's system details page, built from a package URI, under
                        // request code 123.
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        startActivityForResult(i, 123);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining closes the hosting activity, because the step panel has no
                        // data source without the permission.
                        Toast.makeText(getActivity(), "没有获得权限，应用无法运行！", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                }).setCancelable(false)
                .show();
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        // Granting the permission is the only route to the service on API Q and later.
        startStepService();
    }

    /**
     * 启动计步服务
     */
    private void startStepService() {
        Intent i = new Intent(getActivity(), StepService.class);
        // Above API level O the service is started with startForegroundService; otherwise
        // startService is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            getActivity().startForegroundService(i);
        } else {
            getActivity().startService(i);
        }
    }

    /**
     * Handles the Timer's ticks; only what = 1 is acted on.
     */
    Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // 面板刷新
                refreshStepView();
            }
        }
    };

    /**
     * 步数面板刷新
     */
    private void refreshStepView() {
        // Both labels use DateUtil.getTimeUntilMidnight; the second appends the 小时后领取 suffix.
        lockTimeText.setText(DateUtil.getTimeUntilMidnight());
        timeText.setText(DateUtil.getTimeUntilMidnight() + "小时后领取");
        StepEntity entity = stepDao.queryByDate(DateUtil.getTodayChineseDate());
        // Today's row gives one 扁豆 per 500 steps by integer division, e.g. 1234 steps shows 2.
        // Without a row, the step texts keep their previous values.
        if (entity != null && !TextUtils.isEmpty(entity.getSteps())) {
            int steps = Integer.parseInt(entity.getSteps());
            lockStepsText.setText(entity.getSteps() + "步");
            recordText.setText("今日步数" + steps + "步，" + steps / 500 + "扁豆");
        }
    }

    @Override
    public void onResume() {
        // Refreshing on resume shows current data when the user comes back, instead of waiting up
        // to a minute for the next tick.
        super.onResume();
        // onResume刷新面板
        refreshStepView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // purge drops the cancelled task from the queue, and setting the field to null stops a
        // later call from reusing the cancelled Timer.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}
