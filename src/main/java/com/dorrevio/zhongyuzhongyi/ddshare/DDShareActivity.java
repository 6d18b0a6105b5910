/*
 * Inherits the Umeng DingCallBack behaviour unchanged, adding nothing of its own.
 */
package com.dorrevio.zhongyuzhongyi.ddshare;

import com.umeng.socialize.media.DingCallBack;

public class DDShareActivity extends DingCallBack {
}
