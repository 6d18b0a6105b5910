/*
 * Plain holder for the app id, file id, timeout, exper value and signature of a player
 * authorization; its toString prints the signature under the label "us".
 */
package com.dorrevio.zhongyuzhongyi.widget.TxVideo;

/**
 * TXPlayer 对应的 AuthParam
 */
public class TxPlayerAuthParam {
    public String appId;
    public String fileId;
    public String timeout;
    public int   exper;
    public String sign;

    @Override
    public String toString() {
        return "TXPlayerAuthParam{" +
                "appId='" + appId + '\'' +
                ", fileId='" + fileId + '\'' +
                ", timeout='" + timeout + '\'' +
                ", exper=" + exper +
                ", us='" + sign + '\'' +
                '}';
    }
}
