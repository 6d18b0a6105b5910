/*
 * Draws soft rectangular shadows under chosen views from an overlay view placed in a
 * RelativeLayout. The constructor adds this view to that layout, and addShadow records a target
 * view with its angle, distance, spread, blur size and color. onDraw walks each target's parent
 * chain to find its position inside the layout, then paints a transparent rectangle with a shadow
 * layer there. Shadows are redrawn only when this view is invalidated, through refresh or
 * otherwise.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShadowGroup extends View {
    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF shadowRect = new RectF();
    /**
     * The fields from shadowColor to offsetLeft are scratch values that onDraw overwrites for each
     * shadow.
     */
    private int shadowColor = Color.argb(0, 0, 0, 0);
    private float shadowRadius = 0;
    private float shadowOffsetX = 0;
    private float shadowOffsetY = 0;
    private int angle = 0;
    private int distance = 0;
    private int size = 0;
    private int extend = 0;
    private int offsetTop = 0;
    private int offsetLeft = 0;
    private RelativeLayout parentLayout;
    private List<ShadowView> shadowViews = new ArrayList<>();

    public ShadowGroup(Context context, RelativeLayout parentLayout) {
        super(context);
        this.parentLayout = parentLayout;
        // The software layer lets the paint's shadow layer render on the drawn rectangle, since
        // hardware-accelerated canvases on older Android versions support setShadowLayer only for
        // text.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        // The size is taken from the parent's width and height at construction time, so an
        // unmeasured parent gives 0 by 0.
        parentLayout.addView(this, new RelativeLayout.LayoutParams(parentLayout.getWidth(), parentLayout.getHeight()));
    }

    /**
     * distance and size are in dp and converted at draw time, extend is a percentage of the view's
     * size, angle is in degrees and color is an ARGB int. Duplicate entries are kept and drawn
     * twice.
     */
    public void addShadow(View view, int angle, int distance, int extend, int size, int color) {
        shadowViews.add(new ShadowView(view, angle, distance, extend, size, color));
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < shadowViews.size(); i++) {
            ShadowView shadowView = shadowViews.get(i);
            angle = shadowView.getAngle();
            distance = DeviceHelper.dpToPxIfActive(getContext(), shadowView.getDistance());
            extend = shadowView.getExtend();
            size = DeviceHelper.dpToPxIfActive(getContext(), shadowView.getSize());
            shadowColor = shadowView.getColor();

            // Converts degrees to radians, then the polar angle to an offset. With y growing
            // downward, angle 90 and distance 10 px give about (0, 10), a shadow below the view.
            shadowOffsetX = (float) Math.cos(angle * 2 * Math.PI / 360) * distance;
            shadowOffsetY = (float) Math.sin(angle * 2 * Math.PI / 360) * distance;
            shadowRadius = size;

            shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadowRect = new RectF();

            shadowPaint.setAntiAlias(true);
            // The transparent fill means only the shadow layer shows, not the rectangle itself.
            shadowPaint.setColor(Color.TRANSPARENT);
            shadowPaint.setDither(true);
            boolean flag = true;
            shadowPaint.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, shadowColor);


            View mTempView = shadowView.getView();
            offsetTop = 0;
            offsetLeft = 0;
            // 累加到父布局为止的偏移量
            while (flag) {
                ViewParent parent = mTempView.getParent();
                offsetTop = offsetTop + mTempView.getTop();
                offsetLeft = offsetLeft + mTempView.getLeft();
                mTempView = (View) parent;
                if (mTempView.findViewById(parentLayout.getId()) != null) {
                    flag = false;
                }
            }

            // extend widens each side by half its percentage in integer math: width 200 and extend
            // 10 give 200 * 10 / 100 / 2 = 10 px per side, while width 15 gives 0.
            shadowRect.left = offsetLeft - (shadowView.getView().getWidth() * extend / 100 / 2);
            shadowRect.right = offsetLeft + shadowView.getView().getWidth() + (shadowView.getView().getWidth() * extend / 100 / 2);
            shadowRect.top = offsetTop - (shadowView.getView().getHeight() * extend / 100 / 2);
            shadowRect.bottom = offsetTop + shadowView.getView().getHeight() + (shadowView.getView().getHeight() * extend / 100 / 2);

            canvas.drawRect(shadowRect, shadowPaint);
        }
    }

    /**
     * Holds one target view and its shadow settings, which the setters change in place for the
     * next draw.
     */
    class ShadowView implements Serializable {
        private View view;

        public ShadowView(View view, int angle, int distance, int extend, int size, int color) {
            this.view = view;
            this.angle = angle;
            this.distance = distance;
            this.extend = extend;
            this.size = size;
            this.color = color;
        }

        private int angle;
        private int distance;
        private int extend;
        private int size;
        private int color;

        public int getAngle() {
            return angle;
        }

        public int getColor() {
            return color;
        }

        public int getDistance() {
            return distance;
        }

        public int getExtend() {
            return extend;
        }

        public int getSize() {
            return size;
        }

        public View getView() {
            return view;
        }

        public void setAngle(int angle) {
            this.angle = angle;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public void setExtend(int extend) {
            this.extend = extend;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setView(View view) {
            this.view = view;
        }
    }
}
