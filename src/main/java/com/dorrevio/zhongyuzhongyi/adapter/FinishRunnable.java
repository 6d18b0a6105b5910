/*
 * Runs on the main thread after a countdown drops below zero and hands the row's holder and its
 * today and tomorrow items to bindEventStatus, which works out the status again and can start the
 * next countdown.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import com.dorrevio.zhongyuzhongyi.model.VideoInfo;

class FinishRunnable implements Runnable {
    final CountdownTask task;
    final VideoInfo info;
    final VideoInfo info1;

    FinishRunnable(CountdownTask task, VideoInfo info, VideoInfo info1) {
        this.task = task;
        this.info = info;
        this.info1 = info1;
    }

    @Override
    public void run() {
        task.adapter.bindEventStatus(task.holder, info, info1);
    }
}
