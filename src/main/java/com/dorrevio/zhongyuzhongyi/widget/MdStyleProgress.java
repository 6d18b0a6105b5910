/*
 * Draws a ring progress indicator. While Loading, onDraw draws a 270-degree arc and moves its
 * start each frame. setStatus with a success or fail state runs a 600 ms animator that closes the
 * arc into a full circle and fades in a tick or cross. When that animator ends, the callback for
 * its status is read at that moment. Each setStatus call cancels the previous animator without
 * running its callback.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Material style progress: a spinning arc while Loading; LoadSuccess/LoadFail close the circle
 * and draw a tick/cross, and when that animation ends the matching callback runs (a callback set
 * just after setStatus is still called).
 */
public class MdStyleProgress extends View {
    private static final long MARK_DURATION = 600;
    /**
     * Starts as Loading, so a new view spins as soon as it is drawn.
     */
    private Status status = Status.Loading;
    private ProgressCallback successCallback;
    private ProgressCallback failCallback;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Arc start angle in degrees, kept in [0, 360). It stops advancing once the status leaves
     * Loading.
     */
    private float rotation;
    /**
     * Runs from 0 to 1 during the mark animation. The arc sweep and the mark alpha both follow it.
     */
    private float progress;
    private ValueAnimator markAnimator;

    public enum Status {
        Loading, LoadSuccess, LoadFail
    }

    public interface ProgressCallback {
        void onComplete();
    }

    public MdStyleProgress(Context context) {
        this(context, null);
    }

    public MdStyleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // A 3 dp stroke converted to pixels.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF4CAF50);
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(final Status status) {
        this.status = status;
        if (markAnimator != null) {
            // Listeners are removed before cancel, because cancel also calls onAnimationEnd, which
            // would otherwise run the old callback.
            markAnimator.removeAllListeners();
            markAnimator.cancel();
        }
        // Reset so a new mark grows from nothing. In the Loading state it is not used.
        progress = 0;
        if (status != Status.Loading) {
            markAnimator = ValueAnimator.ofFloat(0, 1).setDuration(MARK_DURATION);
            markAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            markAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Uses the status passed to setStatus, not the field. The callback field is
                    // read only now, so setLoadSuccessCallback called within 600 ms still takes
                    // effect.
                    ProgressCallback callback = status == Status.LoadSuccess ? successCallback : failCallback;
                    if (callback != null) callback.onComplete();
                }
            });
            markAnimator.start();
        }
        // Also restarts the Loading spin, which then keeps going through
        // postInvalidateOnAnimation.
        invalidate();
    }

    public void setLoadSuccessCallback(ProgressCallback callback) {
        successCallback = callback;
    }

    public void setLoadFailCallback(ProgressCallback callback) {
        failCallback = callback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = paint.getStrokeWidth();
        // Radius is half the shorter side minus one stroke width, so the stroke stays inside the
        // view. For example, 100×60 px with a 3 px stroke gives r = 27.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - stroke;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // Alpha is restored on each draw, because drawing the mark lowers it.
        paint.setAlpha(255);
        if (status == Status.Loading) {
            canvas.drawArc(oval, rotation, 270, false, paint);
            // Advances 8 degrees per frame, and the modulo keeps the angle in range.
            rotation = (rotation + 8) % 360;
            postInvalidateOnAnimation();
            return;
        }
        // The sweep grows from 270 to 360 degrees as progress runs from 0 to 1, closing the ring.
        canvas.drawArc(oval, rotation, 270 + 90 * progress, false, paint);
        // The mark fades in; for example, progress 0.5 gives alpha 127.
        paint.setAlpha((int) (255 * progress));
        float h = r / 2;
        if (status == Status.LoadSuccess) {
            // Tick: a short stroke down to a point left of and below the centre, then a long
            // stroke up to the right.
            canvas.drawLine(cx - h, cy, cx - h / 3, cy + h * 2 / 3, paint);
            canvas.drawLine(cx - h / 3, cy + h * 2 / 3, cx + h, cy - h * 2 / 3, paint);
        } else {
            // Cross: the two diagonals of a square of side r, centred in the view.
            canvas.drawLine(cx - h, cy - h, cx + h, cy + h, paint);
            canvas.drawLine(cx + h, cy - h, cx - h, cy + h, paint);
        }
    }
}
