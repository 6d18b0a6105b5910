/*
 * Holds only a nested callback interface, with one method for a loaded URL and bitmap and one for
 * failure.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.graphics.Bitmap;

public class ImageLoadHelper {

    /**
     * Result of ImageUtils' bitmap loads.
     */
    public interface ImageLoadCallback {
        void onBitmapLoaded(String url, Bitmap bitmap);

        void onLoadFailed();
    }
}
