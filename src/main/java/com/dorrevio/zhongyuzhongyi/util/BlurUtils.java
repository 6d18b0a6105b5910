/*
 * Produces a blurred copy of a bitmap on a new background thread, then posts the result to the UI
 * thread through the target view. The source is scaled down first, which cuts the work and widens
 * the blur relative to the image. pass then averages along rows and down columns; two 1D box
 * averages make a 2D box blur.
 */
package com.dorrevio.zhongyuzhongyi.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Blurs a bitmap off the UI thread: scales it by scale, box-blurs it with the radius (horizontal
 * then vertical pass) and hands the result to the callback on the target's thread.
 */
public class BlurUtils {

    public interface BlurCallback {
        void onBlurred(Bitmap bitmap);
    }

    public static void blur(final ImageView target, final Bitmap src, final float scale, final int radius, final BlurCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Math.max keeps at least one pixel: a 400x300 source at scale 0.25 becomes
                // 100x75, and at 0.001 it becomes 1x1.
                int w = Math.max(1, Math.round(src.getWidth() * scale));
                int h = Math.max(1, Math.round(src.getHeight() * scale));
                int[] px = new int[w * h];
                Bitmap.createScaledBitmap(src, w, h, true).getPixels(px, 0, w, 0, 0, w, h);
                pass(px, w, h, radius, true);
                pass(px, w, h, radius, false);
                final Bitmap out = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
                // The callback runs on the UI thread, so it may set the bitmap on views directly.
                target.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBlurred(out);
                    }
                });
            }
        }).start();
    }

    private static void pass(int[] px, int w, int h, int r, boolean horizontal) {
        int len = horizontal ? w : h;
        int[] line = new int[len];
        for (int l = 0; l < (horizontal ? h : w); l++) {
            // Copies the line first so every average reads unblurred values, even after earlier
            // pixels of the line have been overwritten in px.
            for (int i = 0; i < len; i++) line[i] = px[horizontal ? l * w + i : i * w + l];
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                // The window is clipped at the edges and n counts its pixels: with r 2 at i 0, k
                // runs 0 to 2 and n is 3; r 0 leaves each pixel unchanged.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++, n++) {
                    a += line[k] >>> 24;
                    red += (line[k] >> 16) & 0xFF;
                    green += (line[k] >> 8) & 0xFF;
                    blue += line[k] & 0xFF;
                }
                px[horizontal ? l * w + i : i * w + l] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | blue / n;
            }
        }
    }
}
