package com.dorrevio.zhongyuzhongyi.util;

/**
 * Double-click guard: a click within 500 ms of the last accepted one is too fast.
 */
public class ClickThrottle {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // lastClickTime is static, so a tap on any button blocks taps on every other button for
        // 500 ms. Rejected taps don't move it.
        if (now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
