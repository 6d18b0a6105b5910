// Stand-in for TxtConfig of txtreaderlib (com.bifan): the reader's saved settings.
package com.bifan.txtreaderlib.main;

import android.content.Context;

public class TxtConfig {

    public static void saveIsOnVerticalPageMode(Context context, Boolean isOnVerticalPageMode) {
        context.getSharedPreferences("TxtConfig", Context.MODE_PRIVATE).edit()
                .putBoolean("IsOnVerticalPageMode", isOnVerticalPageMode).apply();
    }
}
