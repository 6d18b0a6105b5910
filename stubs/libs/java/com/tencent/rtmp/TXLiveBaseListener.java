// Stand-in for the Tencent LiteAV SDK's TXLiveBaseListener (com.tencent.rtmp); result 0 would
// mean the licence loaded.
package com.tencent.rtmp;

public abstract class TXLiveBaseListener {

    public void onLicenceLoaded(int result, String reason) {
    }
}
