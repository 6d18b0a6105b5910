/*
 * Rounds the corners of images loaded through Glide by repainting each source bitmap onto a bitmap
 * of the same size, taken from the pool when one is available. The constructors fix a radius in
 * pixels and a corner type. transform hands the bitmap to createShapedBitmap, which picks one
 * static draw helper by corner type, and getId puts both values into the id it reports. Each
 * helper builds the shape from plain rectangles that cover the square corners, plus rounded
 * rectangles or circles for the chosen corners.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class ShapeTransformation extends BitmapTransformation {
    //圆角
    public static final int SHAPE_ROUNDED_RECT	= 347120;

    //四个位置的切法
    //上
    public static final int SHAPE_TOP_ROUNDED		= 547120;
    //左
    public static final int SHAPE_LEFT_ROUNDED		= 647120;
    //右
    public static final int SHAPE_RIGHT_ROUNDED	    = 747120;
    //下
    public static final int SHAPE_BOTTOM_ROUNDED	= 847120;
    //同时有左上和右下
    public static final int SHAPE_DIAGONAL_TL_BR	= 0x0123;
    //同时有右上和左下
    public static final int SHAPE_DIAGONAL_TR_BL	= 0x0223;


    /**
     * Per instance, so each transformation keeps the radius it was constructed with, including the
     * value getId reports.
     */
    private float radius = 0.0f;
    /**
     * 0 draws all four corners round with the float radius as is. Any value that matches no
     * constant, SHAPE_ROUNDED_RECT included, reaches drawRoundedRect with the radius cut to an
     * int.
     */
    private int cornerType = 0;

    public ShapeTransformation(Context context) {
        this(context, 4);
    }

    /**
     * Converts dp to pixels with the system display density, not the given context's; for example,
     * 3 dp at density 2.75 gives a radius of 8.25.
     */
    public ShapeTransformation(Context context, int dp) {
        super(context);
        radius = dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public ShapeTransformation(Context context, int dp, int cornerType) {
        super(context);
        radius = dp * Resources.getSystem().getDisplayMetrics().density;
        this.cornerType = cornerType;
    }
    private static void drawRoundedRect(Canvas cvs, Paint pt, int radius, int cvsw, int cvsh){
        RectF rect = new RectF(0, 0, cvsw, cvsh);
        cvs.drawRoundRect(rect, radius, radius, pt);
    }
    /**
     * The plain rectangle stops radius above the bottom edge and the rounded one is 2*radius tall,
     * so its upper curved corners fall inside the plain one and only the bottom pair shows; with
     * w=100, h=80 and radius=10 the plain part spans y 0..70 and the rounded part y 60..80.
     */
    private static void drawBottomRounded( Canvas canvas, Paint paint, int radius,  int w,  int h){
        RectF rectToRnd = new RectF(0, 0, w, h - radius);
        canvas.drawRect(rectToRnd, paint);
        rectToRnd = new RectF(0, h - radius * 2, w, h);
        canvas.drawRoundRect(rectToRnd, radius, radius, paint);
    }
    /**
     * Same overlap as drawBottomRounded, turned so that only the two left corners stay curved.
     */
    private static void drawLeftRounded( Canvas canvas, Paint paint, int radius, int w, int h){
        RectF rectToRnd = new RectF(radius, 0, w, h);
        canvas.drawRect(rectToRnd, paint);
        rectToRnd = new RectF(0, 0, radius * 2, h);
        canvas.drawRoundRect(rectToRnd, radius, radius, paint);
    }
    /**
     * Each rectangle is shifted by radius, so together they cover everything but an r-by-r square
     * at the top-left and the bottom-right; the circles centred radius in from those corners fill
     * the squares with quarter discs.
     */
    private static void drawDiagonalTlBr( Canvas canvas, Paint paint, int radius, int w, int h){
        RectF rectToRnd = new RectF(radius, 0, w, h - radius);
        canvas.drawRect(rectToRnd, paint);
        rectToRnd = new RectF(0, radius, w - radius, h);
        canvas.drawRect(rectToRnd, paint);
        canvas.drawCircle(radius, radius, radius, paint);
        canvas.drawCircle(w - radius, h - radius, radius, paint);
    }
    private static void drawRightRounded( Canvas canvas, Paint paint, int radius, int w, int h){
        RectF rectToRnd = new RectF(0, 0, w - radius, h);
        canvas.drawRect(rectToRnd, paint);
        rectToRnd = new RectF(w - radius * 2, 0, w, h);
        canvas.drawRoundRect(rectToRnd, radius, radius, paint);
    }
    /**
     * Mirror of drawDiagonalTlBr: the uncovered squares sit at the top-right and bottom-left,
     * where the circles are centred.
     */
    private static void drawDiagonalTrBl( Canvas canvas, Paint paint, int radius, int w, int h){
        RectF rectToRnd = new RectF(0, 0, w - radius, h - radius);
        canvas.drawRect(rectToRnd, paint);
        rectToRnd = new RectF(radius, radius, w, h);
        canvas.drawRect(rectToRnd, paint);
        canvas.drawCircle(w - radius, radius, radius, paint);
        canvas.drawCircle(radius, h - radius, radius, paint);
    }

    /**
     * Unlike the other helpers it takes the float radius, so a fractional radius is kept here.
     */
    private static void drawTopRounded( Canvas canvas, Paint paint, float radius, int w, int h){
        RectF rectToRnd = new RectF(0, radius, w, h);
        canvas.drawRect(rectToRnd, paint);
        rectToRnd = new RectF(0, 0, w, radius * 2);
        canvas.drawRoundRect(rectToRnd, radius, radius, paint);
    }

    private Bitmap createShapedBitmap( BitmapPool pool,Bitmap source){
        // A null source returns null before the pool is touched.
        if(source == null) return null;
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap cvsBm = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if(cvsBm == null)
            cvsBm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cvs = new Canvas(cvsBm);
        Paint paint = new Paint();
        BitmapShader imgShader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(imgShader);
        paint.setAntiAlias(true);
        // Type 0 paints the shader straight through the rounded rectangle and skips the SRC_IN
        // pass below.
        if (cornerType == 0)
        {
            RectF rectToRnd = new RectF(0, 0, source.getWidth(), source.getHeight());
            cvs.drawRoundRect(rectToRnd, radius, radius, paint);
        }
        else
        {
            if (SHAPE_TOP_ROUNDED == cornerType)
            {
                drawTopRounded(cvs, paint, radius, source.getWidth(), source.getHeight());
            }
            else if (SHAPE_LEFT_ROUNDED == cornerType)
            {
                // The cast truncates: 8.25 pixels draws as 8, while getId reports
                // Math.round(8.25), also 8; a radius of 8.6 would draw with 8 but report 9.
                drawLeftRounded(cvs, paint, (int) radius, source.getWidth(), source.getHeight());
            }
            else if (SHAPE_RIGHT_ROUNDED == cornerType)
            {
                drawRightRounded(cvs, paint, (int) radius, source.getWidth(), source.getHeight());
            }
            else if (SHAPE_BOTTOM_ROUNDED == cornerType)
            {
                drawBottomRounded(cvs, paint, (int) radius, source.getWidth(), source.getHeight());
            }
            else if (SHAPE_DIAGONAL_TL_BR == cornerType)
            {
                drawDiagonalTlBr(cvs, paint, (int) radius, source.getWidth(), source.getHeight());
            }
            else if (SHAPE_DIAGONAL_TR_BL == cornerType)
            {
                drawDiagonalTrBl(cvs, paint, (int) radius, source.getWidth(), source.getHeight());
            }
            else
            {
                drawRoundedRect(cvs, paint, (int) radius, source.getWidth(), source.getHeight());
            }
            // SRC_IN keeps the redrawn source only where the shape already has alpha, so pixels
            // outside the shape stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            cvs.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()), new Rect(0, 0, source.getWidth(), source.getHeight()), paint);
        }
        return cvsBm;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int i, int i1) {
        // The requested width and height are ignored; the result always has the source's size.
        return createShapedBitmap(pool,bitmap);
    }

    /**
     * Glide tells transformations apart by this string. A radius of 11.0 with SHAPE_TOP_ROUNDED
     * yields the class name followed by 11_547120.
     */
    @Override
    public String getId() {
        // The id varies with the rounded radius and the corner type.
        return getClass().getName() + Math.round(radius) + "_" + cornerType;
    }

}
