/*
 * The constructor builds three white text controls, each pinned by gravity inside the frame.
 * setPageType swaps only the sign on the full screen control. SuperVideoPlayer compares click
 * targets against the three fields to route clicks.
 */
package com.dorrevio.zhongyuzhongyi.widget.TxVideo.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Controls over the video: back (top left), close (top right) and the full screen toggle (bottom
 * right), whose sign follows the page type.
 */
public class MediaController extends FrameLayout implements ControllerListener {
    /**
     * These fields are package-private so SuperVideoPlayer, in the same package, can attach
     * listeners and tell the clicked control apart.
     */
    final TextView back;
    final TextView close;
    final TextView fullScreen;

    public enum PageType {
        EXPAND, SHRINK
    }

    public MediaController(Context context) {
        super(context);
        back = control("←", Gravity.TOP | Gravity.START);
        close = control("✕", Gravity.TOP | Gravity.END);
        fullScreen = control("⤢", Gravity.BOTTOM | Gravity.END);
    }

    private TextView control(String sign, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(sign);
        view.setTextSize(22);
        view.setTextColor(Color.WHITE);
        // The 12 dp padding is converted to pixels, e.g. 12 × density 2.0 gives 24 px on each
        // side. The cast drops any fraction.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    void setPageType(PageType type) {
        // EXPAND shows the shrink sign. Any other value, including null, shows the expand sign.
        fullScreen.setText(type == PageType.EXPAND ? "⤡" : "⤢");
    }
}
