/*
 * A Runnable base carrying a cancel flag. Subclasses implement run and must poll isCancelled
 * themselves to stop early.
 */
package com.dorrevio.zhongyuzhongyi.downloader.ReadByStreamService;

public abstract class CancellableTask implements Runnable {

    private boolean cancelled = false;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
