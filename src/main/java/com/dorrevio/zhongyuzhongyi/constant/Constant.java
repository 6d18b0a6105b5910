/*
 * Gathers app-wide values in static members: fixed keys and integer codes used across modules,
 * plus non-final fields that act as process-wide state any class can read and overwrite.
 */
package com.dorrevio.zhongyuzhongyi.constant;

import android.content.Context;

import java.io.Serializable;

/**
 * Only static members are declared, and Java serialization skips statics, so a serialized instance
 * carries none of these values.
 */
public class Constant implements Serializable {

    public static final float Max = 30;
    public static final String APPID = "YOUR_ALIPAY_APP_ID";
    public static final String RSA2_PRIVATE="YOUR_RSA2_PRIVATE_KEY";
    public static final int SDK_PAY_FLAG = 1;
    public static final int CALL_PHONE = 14;
    public static final int MY_READ_PHONE_STATE = 10;
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Non-final statics start at Java defaults or the values given here and keep whatever was last
     * written, shared by every caller.
     */
    public static int payTage;
    public static float times = 0;
    public static String Udid = "";

    public static final String AUDIO = "song";//音频模块
    public static final String VIDEO = "video";//视频模块
    public static final String LIVE = "live";
    public static final String WENDA = "wenda";//问答
    public static final String QUANZI = "quanzi";//圈子
    public static final String HOMEPAGE = "homepage";//首页
    public static final String VIDEOLISTINFO="videolistinfo";
    public static final String FILENAME_PICTURE = "fhPictures";
    public static Context Global_Context;

    public static final int REQ_VERSION_DIALOG = 2;

    public static final String XIAO_MI = "xiaomi";
    /**
     * Both version fields start at -1, so a reader that runs before any assignment sees -1.
     */
    public static int mVersionCode = -1;
    public static int mLatestVersion = -1;
    public static boolean isStart = false;
    public static final String EXTRA_IGNORE = "VersionDialog.IGNORE";
    public static final int MUSTUPDATECODE = 1001;//强制更新
    public static final int UPDATECODE = 1002;//建议更新
    public static final int NOTUPDATE = 1003;//不建议更新
    public static final String DOWNLOADURL="downloadurl";
}
