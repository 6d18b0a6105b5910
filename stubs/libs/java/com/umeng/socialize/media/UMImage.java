// Stand-in for Umeng share's UMImage (com.umeng.socialize.media), a share thumbnail. Nothing is
// sent anywhere, so the image is not kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
