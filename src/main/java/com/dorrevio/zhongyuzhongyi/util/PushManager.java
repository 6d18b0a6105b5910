package com.dorrevio.zhongyuzhongyi.util;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

/**
 * Umeng push, started once the user has agreed to the privacy terms.
 */
public class PushManager {
    // The app's Umeng keys are not part of the source.
    private static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";

    /**
     * Call once, after the user has agreed to the privacy terms.
     */
    public static void initPush(Context context) {
        // Umeng is configured before this device registers with PushAgent; "umeng" is passed as
        // the channel.
        UMConfigure.init(context, APP_KEY, "umeng", UMConfigure.DEVICE_TYPE_PHONE, MESSAGE_SECRET);
        PushAgent.getInstance(context).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
    }
}
