/*
 * TextView whose constructors all apply the app typeface through applyFont. FontButton and
 * FontEditText reuse the same method.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorrevio.zhongyuzhongyi.AppManager;

/**
 * TextView in the app font (typeface key "0"), keeping the style (bold, italic) set in XML.
 */
public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        super(context);
        applyFont(this);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(this);
    }

    /**
     * Package-private so the sibling font widgets can share it.
     */
    static void applyFont(TextView view) {
        Typeface current = view.getTypeface();
        // Runs after super has set any XML typeface, so its style (bold, italic) carries over.
        // With no typeface set, it falls back to NORMAL.
        view.setTypeface(AppManager.getInstance().getTypeface("0"), current == null ? Typeface.NORMAL : current.getStyle());
    }
}
