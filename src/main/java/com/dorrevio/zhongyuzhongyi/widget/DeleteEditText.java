/*
 * An edit text that shows a clear icon at its right edge while it holds text, and empties itself
 * when a tap is released over the right-hand strip of the field. A text watcher keeps the icon's
 * visibility in step with the length. The touch handler only clears the text, and the watcher then
 * hides the icon.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.dorrevio.zhongyuzhongyi.R;

public class DeleteEditText extends AppCompatEditText {

    private Drawable clearIcon;
    private Context context;

    public DeleteEditText(Context context) {
        super(context);
        this.context = context;
        initClearIcon();
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initClearIcon();
    }

    public DeleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initClearIcon();
    }

    /**
     * 初始化清空按钮
     */
    private void initClearIcon() {
        clearIcon = context.getResources().getDrawable(R.drawable.edittext_delete);
        // setCompoundDrawables draws a drawable at its own bounds, so the bounds are set here to
        // the intrinsic size; without this the icon would have no size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        //增加文本改变监听
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { //文本改变之前执行
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { //文本正在改变时执行
            }

            @Override
            public void afterTextChanged(Editable editable) { //文本改变之后执行
                setIcon(length() > 0);
            }
        });
        setIcon(false);
    }

    /**
     * 根据输入框内的内容显示或隐藏清空按钮
     */
    private void setIcon(boolean isVisible) {
        // The left, top and bottom drawables are read back and passed unchanged, so only the right
        // slot changes.
        Drawable rightIcon = isVisible ? clearIcon : null; //显示时为清空图标，否则为null
        //参数依次为左、上、右、下的图标
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], rightIcon, getCompoundDrawables()[3]);  //图标在右
    }

    /**
     * 点击右侧区域时清空文本
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearIcon != null && event.getAction() == MotionEvent.ACTION_UP) {  //点击事件
            //getRawX()     获取触摸点相对于屏幕的X坐标
            int touchX = (int) event.getRawX();
            int touchY = (int) event.getRawY();

            Rect rect = new Rect();
            getGlobalVisibleRect(rect); //可见矩形区域，获得该矩形对象

            // The hit zone is the rightmost 80 pixels of the visible rectangle, and it is checked
            // whether or not the icon is shown. For example, a rectangle ending at 1000 accepts
            // taps from 920 up to 1000.
            rect.left = rect.right - 80;              // 右侧80像素宽的区域
            if (rect.contains(touchX, touchY)) {   //点击落在清空区域内，清除文本
                setText("");
            }
        }
        // The event still goes to the base class, so normal editing behaviour such as cursor
        // placement runs after a clear too.
        return super.onTouchEvent(event);
    }
}
