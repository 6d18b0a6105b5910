// Stand-in for Umeng share's DingCallBack (com.umeng.socialize.media), the activity DingTalk
// calls back after a share. No share reaches DingTalk here, so it just closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class DingCallBack extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
