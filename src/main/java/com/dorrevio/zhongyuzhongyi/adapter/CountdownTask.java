/*
 * Runs once a second on the adapter's Timer, taking 1000 ms off the shared remainingMillis. At
 * zero or above it posts TickRunnable to the main thread to redraw the digits; below zero it
 * cancels the timer and posts FinishRunnable with the row's today and tomorrow items.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import com.dorrevio.zhongyuzhongyi.model.VideoInfo;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final HomePageStudyAdapter adapter;
    final HomePageStudyAdapter.ViewHolder holder;

    CountdownTask(HomePageStudyAdapter adapter, HomePageStudyAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * startTimer schedules this with no delay, so the first run already subtracts: a
     * remainingMillis of 3500 is first shown as 2500.
     */
    @Override
    public void run() {
        // 倒计时
        adapter.remainingMillis -= 1000;
        // 检查倒计时是否结束
        if (adapter.remainingMillis < 0 ) {
            // 倒计时结束，关闭 Timer
            adapter.cancelTimer();
            //今日抢购
            VideoInfo todayVi = adapter.videos.get(holder.position).getVideoInfos().get(0);
            // 明日抢购
            VideoInfo tomorrowVi = adapter.videos.get(holder.position).getVideoInfos().get(1);
            // 更新抢购状态
            HomePageStudyAdapter.mainHandler.post(new FinishRunnable(this, todayVi, tomorrowVi));
            return;
        }

        HomePageStudyAdapter.mainHandler.post(new TickRunnable(this));
    }
}
