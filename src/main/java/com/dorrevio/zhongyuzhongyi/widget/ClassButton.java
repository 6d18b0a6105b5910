/*
 * A compound button that inflates a fixed icon-and-label layout into itself and styles it from XML
 * attributes: an optional background, an image, the label text and the label color, all applied
 * once during construction.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;

import com.dorrevio.zhongyuzhongyi.R;

public class ClassButton extends LinearLayout {
    private ImageView icon;
    private TextView label;

    private int backgroundResId;
    private int imageResId;
    private int textColor;
    private String text;

    /**
     * Delegates with a defStyleAttr of 0, so no theme attribute supplies default styling.
     */
    public ClassButton(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ClassButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs,defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs,int defStyleAttr){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views as children, which is why the
        // findViewById calls below can find the icon and the label.
        inflater.inflate(R.layout.button_class, this);

        icon = (ImageView) findViewById(R.id.img);
        label = (TextView) findViewById(R.id.tv);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.ClassButton,defStyleAttr,0);

        // Attributes are read by index into the ClassButton styleable; index 0 is taken as the
        // background and 0 means none.
        backgroundResId = typedArray.getResourceId(0,0);
        // Unset attributes fall back to 0 for the image and the color, and getString returns null
        // for missing text, which leaves the label empty.
        imageResId = typedArray.getResourceId(1,0);
        textColor = typedArray.getColor(3,0);
        text = typedArray.getString(2);

        // Skipped when backgroundResId is 0, so the view keeps its default background.
        if (backgroundResId != 0) {
            ViewCompat.setBackground(this, AppCompatResources.getDrawable(context,backgroundResId));
        }
        icon.setImageResource(imageResId);
        label.setText(text);
        label.setTextColor(textColor);
    }
}
