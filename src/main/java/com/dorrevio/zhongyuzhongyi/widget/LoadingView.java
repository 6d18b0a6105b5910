/*
 * Builds a full-size translucent overlay with a spinner and a message, and adds it to the parent
 * in the constructor, so it is visible from construction. show raises it above its siblings and
 * makes it visible again. hide only sets it GONE, leaving it in the parent.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message laid over the whole parent; the overlay swallows touches and, when
 * cancelable, a tap on it hides it.
 */
public class LoadingView {
    private final LinearLayout overlay;

    public LoadingView(ViewGroup parent, Context context, String message, boolean cancelable) {
        overlay = new LinearLayout(context);
        overlay.setOrientation(LinearLayout.VERTICAL);
        overlay.setGravity(Gravity.CENTER);
        // Black at alpha 0x66, about 40% opaque.
        overlay.setBackgroundColor(0x66000000);
        // Clickable even without a listener, so touches stop here instead of reaching the views
        // below.
        overlay.setClickable(true);
        overlay.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        overlay.addView(text);
        if (cancelable) {
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
        }
        // How it overlays depends on the parent. In a FrameLayout it covers the children added
        // before it.
        parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void show() {
        // Moves it last among the parent's children, so it draws over views added after it.
        overlay.bringToFront();
        overlay.setVisibility(View.VISIBLE);
    }

    public void hide() {
        overlay.setVisibility(View.GONE);
    }
}
