/*
 * Draws a circular progress indicator on top of the app's FloatingActionButton: a background ring,
 * a progress arc or filled shape in one of three styles, and centred text. Setting progress below
 * max starts a linear ProgressAnimation that moves progress toward max and copies each frame's
 * value into the shared Constant.times, which the next setProgress call reads as its starting
 * point. Colors, sizes and style are plain fields read in onDraw, and their setters do not request
 * a redraw, so changes appear on the next draw.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.widget.floatingActionButton.FloatingActionButton;

public class RoundProgressBar extends FloatingActionButton {
    /**
     * 画笔
     */
    private Paint paint;

    /**
     * 圆环外的边距
     */
    private int margin = 0;

    /**
     * 圆环的颜色
     */
    private int circleColor;

    /**
     * 圆环进度的颜色
     */
    private int circleProgressColor;

    /**
     * 中间进度百分比的字符串的颜色
     */
    private int textColor;

    /**
     * 中间进度百分比的字符串的字体大小
     */
    private float textSize;

    /**
     * 圆环的宽度
     */
    private float roundWidth;

    /**
     * 最大进度
     */
    private float max;

    /**
     * 当前进度
     */
    private float progress;
    /**
     * 是否显示中间的进度
     */
    private boolean textDisplayable;

    /**
     * 进度的风格
     */
    private int style;

    /**
     * Values for style: an outlined arc, a pie wedge from the centre, or a segment filled
     * symmetrically about the bottom of the circle.
     */
    public static final int STYLE_STROKE = 0;
    public static final int STYLE_SECTOR = 1;
    public static final int STYLE_FILL_STROKE = 2;

    /**
     * One animation object is reused for every setProgress call, which resets its duration and
     * interpolator each time.
     */
    private ProgressAnimation animation;
    private boolean enabled = true;
    private String text;
    /**
     * Progress at which the running animation begins, copied from Constant.times.
     */
    private float startProgress;

    public class ProgressAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Frames move progress only while it is below max. Example: startProgress 40, max 100
            // and interpolatedTime 0.5 give 40 + 0.5 * 60 = 70.
            if (progress < max) {
                progress = startProgress + (interpolatedTime * (max - startProgress));
            }
            // Writes the frame's progress to the shared static so a later setProgress starts from
            // it; postInvalidate schedules onDraw.
            Constant.times = progress;
            postInvalidate();
        }
    }

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaults();
    }

    /**
     * The color fields hold ARGB values resolved from color resources, and paint.setColor uses
     * them directly unless a setter supplies another color.
     */
    private void initDefaults() {
        paint = new Paint();

        circleColor = getResources().getColor(R.color.white);
        circleProgressColor = getResources().getColor(R.color.white);
        textColor = getResources().getColor(R.color.white);
        textSize = 15f;
        roundWidth = 10f; // 圆环的宽度
        max = 100; // 最大进度为100
        textDisplayable = true;
        style = STYLE_STROKE;

        margin = 0;

        animation = new ProgressAnimation();
        // A placeholder duration that setProgress replaces before each start.
        animation.setDuration(1);
    }

    public int getCircleColor() {
        return circleColor;
    }

    public int getCircleProgressColor() {
        return circleProgressColor;
    }

    public synchronized float getMax() {
        return max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized float getProgress() {
        return progress;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centre = getWidth() / 2; // 获取圆心的x坐标
        // Width alone sets both the centre and the radius, so the circle assumes a square view;
        // margin / 2 is integer division. Example: width 200, roundWidth 10 and margin 6 give
        // centre 100 and radius 100 - 10 - 3 = 87.
        float radius = centre - roundWidth - margin / 2; // 圆环的半径

        int renderRadius = (int) radius;

        paint.setColor(circleColor); // 设置圆环的颜色
        if(style == STYLE_FILL_STROKE) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
        }else {
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        // 画出圆环
        canvas.drawCircle(centre, centre, renderRadius, paint);

        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度

        paint.setColor(circleProgressColor); // 设置圆环进度的颜色

        //饼状范围
        RectF rect = new RectF(centre - renderRadius, centre - renderRadius, centre + renderRadius, centre + renderRadius);
        switch (style) {
            case STYLE_STROKE: {
                paint.setStyle(Paint.Style.STROKE);

                // -90 degrees is twelve o'clock and the sweep runs clockwise. Example: progress 25
                // of 100 sweeps 90 degrees and ends at three o'clock.
                canvas.drawArc(rect, -90, 360 * progress / max, false, paint); // 根据进度画圆弧
                break;
            }
            case STYLE_SECTOR: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // Zero progress draws no wedge, leaving only the ring.
                if (progress != 0) {
                    canvas.drawArc(rect, -90, 360 * progress / max, true, paint); // 根据进度画圆弧
                }
                break;
            }
            case STYLE_FILL_STROKE: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);

                if (progress != 0) {
                    // ang is half the sweep, and both branches give a start of 90 - ang modulo
                    // 360, so the arc is centred on 90 degrees, the bottom. With useCenter false
                    // and a fill style, the chord closes the shape, so it reads as a level rising
                    // from below. Example: progress 50 of 100 gives ang 90, start 360 and sweep
                    // 180, filling the lower half; progress 25 gives start 45 and sweep 90.
                    float ang = progress * 360 / max / 2;
                    float start = 360 - Math.abs(90 - ang);
                    if (ang < 90) {
                        start = Math.abs(90 - ang);
                    }
                    canvas.drawArc(rect, start, 360 * progress / max, false, paint); // 根据进度画圆弧
                }
                break;
            }
        }

        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体

        // The cast truncates toward zero, so progress 33.9 of 100 shows 33.
        int percent = (int) (((float) progress / (float) max) * 100); // 中间的进度百分比
        float textWidth = 0;
        // Text from setTexts takes precedence; the percentage is drawn only when there is no
        // custom text, textDisplayable is on and the percent is nonzero. Adding textSize / 2 to
        // the centre moves the baseline down so the glyphs sit roughly centred.
        if (text != null) {
            textWidth = paint.measureText(text); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
            canvas.drawText(text, centre - textWidth / 2, centre + textSize / 2,//纵坐标正为下
                    paint); // 画出进度百分比
        } else if (text == null && (textDisplayable && percent != 0)) {
            textWidth = paint.measureText(percent + "" + "%"); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
            canvas.drawText(percent + "" + "%", centre - textWidth / 2, centre + textSize / 2,//纵坐标正为下
                    paint); // 画出进度百分比
        }
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setCircleProgressColor(int circleProgressColor) {
        this.circleProgressColor = circleProgressColor;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public synchronized void setMax(float max) {
        // A negative max throws; any other value is stored without a redraw.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized void setProgress(float progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped, so setProgress(150) with max 100 behaves like
        // setProgress(100).
        if (progress > max) {
            progress = max;
        }
        // Below max the animation starts from Constant.times; at max the progress is set directly
        // and redrawn without animation.
        if (progress < max) {
            this.progress = progress;
            startProgress = Constant.times;
            // The cast applies before the multiplication, so the fraction is dropped: max 100 and
            // progress 40.5 give 59 * 1000 = 59000 ms.
            animation.setDuration((long) (max - progress) * 1000);
            animation.setInterpolator(new LinearInterpolator());
            startAnimation(animation);
        } else {
            this.progress = progress;
            postInvalidate();
        }
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextIsDisplayable(boolean textDisplayable) {
        this.textDisplayable = textDisplayable;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * Non-null text replaces the percentage in onDraw; null brings the percentage back.
     */
    public void setTexts(String text) {
        this.text = text;
    }
}
