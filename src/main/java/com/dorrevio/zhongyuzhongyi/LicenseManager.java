package com.dorrevio.zhongyuzhongyi;

import android.content.Context;

import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveBaseListener;

/**
 * Applies the LiteAV player licence; playback that waits for it sets licenseCallback, which is
 * called once TXLiveBase reports the licence as loaded (result 0).
 */
public class LicenseManager {

    private static final String LICENCE_URL = "YOUR_LITEAV_LICENCE_URL";
    private static final String LICENCE_KEY = "YOUR_LITEAV_LICENCE_KEY";

    public static LicenseCallback licenseCallback;

    public interface LicenseCallback {
        void onLicenseReady();
    }

    /**
     * The listener is set before setLicence so the load result cannot be missed. licenseCallback
     * must already be set, or a success goes unnoticed. A failed load (result not 0) calls
     * nothing.
     */
    public static void setupLicence(Context context) {
        TXLiveBase.setListener(new TXLiveBaseListener() {
            @Override
            public void onLicenceLoaded(int result, String reason) {
                if (result == 0 && licenseCallback != null) {
                    licenseCallback.onLicenseReady();
                }
            }
        });
        // The application context is passed so no activity is held by the player library.
        TXLiveBase.getInstance().setLicence(context.getApplicationContext(), LICENCE_URL, LICENCE_KEY);
    }
}
