package com.dorrevio.zhongyuzhongyi.widget;

import androidx.annotation.ColorRes;

/**
 * Contract for a multi-cell verification-code input. The color setters take color resource IDs,
 * not ARGB values.
 */
public interface VerificationCodeView {

    void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener l);

    /**
     * 设置验证码位数
     *
     * @param count 验证码位数
     */
    void setFigures(int count);

    /**
     * 设置验证码间隔
     *
     * @param margin 间隔
     */
    void setVerCodeMargin(int margin);

    /**
     * 设置选中状态下的背景
     *
     * @param color 背景颜色资源
     */
    void setSelectedBackgroundColor(@ColorRes int color);

    /**
     * 设置底部游标颜色(选中)
     *
     * @param color 资源颜色
     */
    void setBottomSelectedColor(@ColorRes int color);

    /**
     * 设置底部游标颜色(普通)
     *
     * @param color 资源颜色
     */
    void setBottomNormalColor(@ColorRes int color);

    /**
     * 设置底部游标的高度
     */
    void setBottomLineHeight(int dp);

    interface OnVerificationCodeChangedListener {

        /**
         * 验证码改变时的回调
         */
        void onTextChanged(CharSequence verCode, int start, int before, int count);

        /**
         * 验证码输入完成时的回调
         */
        void onCodeComplete(CharSequence verCode);
    }
}
