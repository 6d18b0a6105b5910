/*
 * Colours an activity's status bar and turns on dark status bar icons when the colour is white.
 */
package com.dorrevio.zhongyuzhongyi.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * A white bar (-1) gets dark icons.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        // The colour only takes effect while the window draws the system bar backgrounds.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
        if (color == Color.WHITE) {
            View decor = activity.getWindow().getDecorView();
            // ORing keeps the other visibility flags. A later non-white colour leaves this flag
            // set.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
