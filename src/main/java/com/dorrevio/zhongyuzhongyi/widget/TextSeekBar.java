/*
 * Draws the progress and the maximum on the seek bar's thumb, with both values read as
 * milliseconds and formatted as clock times. The paint is built once through the constructor
 * chain. onDraw formats both values on every draw and places the text over the thumb's current
 * bounds.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.SeekBar;

@SuppressLint("AppCompatCustomView")
public class TextSeekBar extends SeekBar {

    private TextPaint paint;

    public TextSeekBar(Context context) {
        this(context, null);
    }

    public TextSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private  int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at density
        // 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * scale + 0.5f);
    }

    private String formatTime(long ms) {
        // Hours appear only when non-zero, and minutes and seconds are padded to two digits.
        // 3,725,000 ms is 3725 s, which gives "1:02:05", while 65,000 ms gives "01:05".
        int has = (int) (ms / 1000);
        int h = has / (60 * 60);
        int m = has % (60 * 60) / 60;
        int s = has % 60;
        return new StringBuffer("")
            .append(h != 0 ? (h + ":") : "")
            .append(m < 10 ? ("0" + m) : m)
            .append(":")
            .append(s < 10 ? ("0" + s) : s)
            .toString();

    }

    private void initPaint() {
        paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dpToPx(getContext(), 10));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        // Progress and max are both treated as milliseconds, so a max of 90000 shows "/01:30".
        String text = formatTime(getProgress()) + "/" + formatTime(getMax());
        paint.getTextBounds(text, 0, text.length(), rect);
        Drawable thumb = getThumb();
        // These hold the thumb's width and height. Half of each is added to the thumb's top-left
        // corner to reach its centre, and half the text height is added to y so the centred text
        // sits about midway vertically.
        int centerPointX = thumb.getIntrinsicWidth();
        int centerPointY = thumb.getIntrinsicHeight();
        canvas.drawText(text,
            thumb.getBounds().left + getPaddingLeft() + centerPointX / 2,
            thumb.getBounds().top + getPaddingTop() + centerPointY / 2 + rect.height() / 2, paint);
    }

}
