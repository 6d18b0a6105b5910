/*
 * Glide transformation that crops the source bitmap to the requested output's aspect ratio,
 * centered, and paints the crop with rounded corners. transform keeps the source's full extent on
 * one axis, computes the other from the output ratio, and shrinks the first axis if the second
 * would overflow. The crop is drawn through a shifted BitmapShader into a bitmap from Glide's
 * pool, or a new one. setSquareCorners picks corners that are painted square again, and getId
 * folds the radius and those flags into the cache key.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class RoundedBitmapTransformation implements Transformation<Bitmap> {
    private BitmapPool bitmapPool;
    private float radius;
    private boolean squareTopLeft;
    private boolean squareTopRight;
    private boolean squareBottomLeft;
    private boolean squareBottomRight;

    public RoundedBitmapTransformation(Context context, float radius) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        int width;
        int height;
        // Landscape output, for example source 400x300 and output 200x100: width stays 400 and
        // height becomes 400*100/200 = 200, so the crop is 400x200.
        if (outWidth > outHeight) {
            width = source.getWidth();
            height = (int) (source.getWidth() * ((float) outHeight / (float) outWidth));
            // If the full width would need more height than exists, height is pinned instead:
            // source 400x100 with output 200x100 gives height 200 > 100, so height becomes 100 and
            // width 100*200/100 = 200.
            if (height > source.getHeight()) {
                height = source.getHeight();
                width = (int) (source.getHeight() * ((float) outWidth / (float) outHeight));
            }
        } else if (outWidth < outHeight) {
            height = source.getHeight();
            width = (int) (source.getHeight() * ((float) outWidth / (float) outHeight));
            if (width > source.getWidth()) {
                width = source.getWidth();
                height = (int) (source.getWidth() * ((float) outHeight / (float) outWidth));
            }
        } else {
            // A square output takes the shorter source side as its side, so the longer side is
            // cropped.
            width = Math.min(source.getWidth(), source.getHeight());
            height = width;
        }
        // The radius is given in output pixels, so it is scaled by crop height over output height:
        // radius 10, crop height 200 and outHeight 100 give 20.
        float scaledRadius = radius * (height / (float) outHeight);//按裁剪区域与目标尺寸的比例换算圆角半径
        // ARGB_8888 keeps an alpha channel, so the areas outside the rounded corners stay
        // transparent.
        Bitmap squared = this.bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (squared == null) {
            squared = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(squared);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Half the excess on each axis, so the crop is centered.
        int dx = (source.getWidth() - width) / 2;
        int dy = (source.getHeight() - height) / 2;

        // Handle square crop
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF (0, 0, canvas.getWidth(), canvas.getHeight());

        // Each square-corner rectangle below is painted with the same shader after the rounded
        // rectangle, filling that corner's cut-off area with the matching pixels.
        canvas.drawRoundRect(rectF, scaledRadius, scaledRadius, paint);
        if (this.squareTopLeft) {
            canvas.drawRect(0.0F, 0.0F, scaledRadius, scaledRadius, paint);
        }

        if (this.squareTopRight) {
            canvas.drawRect((float) canvas.getWidth() - scaledRadius, 0.0F, (float) canvas.getWidth(), scaledRadius, paint);
        }

        if (this.squareBottomLeft) {
            canvas.drawRect(0.0F, (float) canvas.getHeight() - scaledRadius, scaledRadius, (float) canvas.getHeight(), paint);
        }

        if (this.squareBottomRight) {
            canvas.drawRect((float) canvas.getWidth() - scaledRadius, (float) canvas.getHeight() - scaledRadius, (float) canvas.getWidth(), (float) canvas.getHeight(), paint);
        }

        // Wrapping with the pool lets Glide return the bitmap to that pool when the resource is
        // released.
        return BitmapResource.obtain(squared, this.bitmapPool);
    }

    /**
     * The flags take effect on the next transform and also change getId, so differently flagged
     * instances keep separate cache entries.
     */
    public void setSquareCorners(boolean squareTopLeft, boolean squareTopRight, boolean squareBottomLeft, boolean squareBottomRight) {
        this.squareTopLeft = squareTopLeft;
        this.squareTopRight = squareTopRight;
        this.squareBottomLeft = squareBottomLeft;
        this.squareBottomRight = squareBottomRight;
    }

    @Override
    public String getId() {
        // Uses the class name, radius and corner flags as the cache key, so instances with
        // different radii or corner flags keep separate cached results.
        return this.getClass().getName() + "-" + radius + "-" + squareTopLeft + "-" + squareTopRight
                + "-" + squareBottomLeft + "-" + squareBottomRight;
    }
}
