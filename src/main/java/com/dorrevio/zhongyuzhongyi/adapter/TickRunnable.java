/*
 * Runs on the main thread for each countdown tick and writes remainingMillis into the row's six
 * digit views as two-digit hours, minutes and seconds.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

class TickRunnable implements Runnable {
    final CountdownTask task;

    TickRunnable(CountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // 更新UI，例如在TextView中显示剩余时间
        long hours = task.adapter.remainingMillis / (60 * 60 * 1000);
        // e.g. 3,725,000 ms gives 1 h, then (3,725,000 - 3,600,000)/60,000 = 2 min, then 5 s,
        // shown as 01:02:05; at 100 hours or more, hour1 shows more than one digit.
        long minutes = (task.adapter.remainingMillis
                - hours * 60 * 60 * 1000) / (60 * 1000);
        long seconds = (task.adapter.remainingMillis
                - hours * 60 * 60 * 1000 - minutes * 1000 * 60) / 1000;
        // 更新液晶屏模式的TextViews
        task.holder.hour1.setText(String.valueOf(hours / 10));
        task.holder.hour2.setText(String.valueOf(hours % 10));
        task.holder.minute1.setText(String.valueOf(minutes / 10));
        task.holder.minute2.setText(String.valueOf(minutes % 10));
        task.holder.second1.setText(String.valueOf(seconds / 10));
        task.holder.second2.setText(String.valueOf(seconds % 10));
    }
}
