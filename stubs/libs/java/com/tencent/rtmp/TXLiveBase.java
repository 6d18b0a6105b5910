// Stand-in for the Tencent LiteAV SDK's TXLiveBase (com.tencent.rtmp), here only its licence
// part. There is no licence here and none is made: the licence info stays empty and every
// setLicence is refused through the listener.
package com.tencent.rtmp;

import android.content.Context;

public class TXLiveBase {

    private static final TXLiveBase INSTANCE = new TXLiveBase();
    private static TXLiveBaseListener listener;

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public static void setListener(TXLiveBaseListener baseListener) {
        listener = baseListener;
    }

    public void setLicence(Context context, String url, String key) {
        // This fires inside the call, before it returns, whereas the SDK reports later.
        if (listener != null) {
            listener.onLicenceLoaded(-1, "licence refused: no LiteAV licence in this build");
        }
    }

    public String getLicenceInfo(Context context) {
        return "";
    }
}
