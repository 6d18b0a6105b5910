package com.dorrevio.zhongyuzhongyi.util;

import android.content.res.Resources;

/**
 * dp to px without a Context, from the system display metrics.
 */
public class DisplayUtil {

    public static int dpToPx(int dp) {
        // Math.round rounds to nearest: 3 dp at density 2.625 gives 7.875, so 8 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
