/*
 * Edit field in the app font whose text is masked by the password transformation. The one-argument
 * constructor delegates to the two-argument one, so both set the mask.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

/**
 * Password field: the text is shown as dots.
 */
public class PasswordEditText extends FontEditText {

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
}
