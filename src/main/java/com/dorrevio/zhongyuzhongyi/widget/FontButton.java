/*
 * Button that applies the app typeface through FontTextView.applyFont in every constructor. This
 * runs after the superclass has read the XML attributes, so the XML text style is kept.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class FontButton extends AppCompatButton {

    public FontButton(Context context) {
        super(context);
        FontTextView.applyFont(this);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontTextView.applyFont(this);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontTextView.applyFont(this);
    }
}
