/*
 * Caches bitmaps decoded from raw resources, keyed by resource id, and holds them through soft
 * references so the garbage collector can reclaim them when memory runs low. loadBitmap returns
 * the cached bitmap while its reference still holds one; otherwise it decodes the resource again
 * and stores it through put. Each reference is registered with refQueue, and cleanQueue drains
 * that queue before every put and clear, removing table entries whose bitmaps were reclaimed.
 * getInstance creates one shared instance lazily.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class BitmapCache {

    private ReferenceQueue<Bitmap> refQueue;
    private Hashtable<Integer, BitmapRef> bitmaps = new Hashtable<>();
    private static BitmapCache instance;

    private BitmapCache() {
        refQueue = new ReferenceQueue<>();
    }

    /**
     * 添加
     *
     * @param bitmap
     */
    private void put(Bitmap bitmap, Integer resId) {
        cleanQueue();
        BitmapRef ref = new BitmapRef(bitmap, refQueue, resId);
        bitmaps.put(resId, ref);
    }

    /**
     * 清除已被回收的引用
     */
    private void cleanQueue() {
        BitmapRef ref;
        // The queue only hands back references whose bitmaps were already cleared, and each
        // BitmapRef carries its resId so the matching key can be removed.
        while ((ref = (BitmapRef) refQueue.poll()) != null) {
            bitmaps.remove(ref.resId);
        }
    }


    // 单例
    public static BitmapCache getInstance() {

        if (instance == null) {
            instance = new BitmapCache();
        }

        return instance;

    }

    /**
     * 清空 Hashtable
     */
    public void clear() {
        cleanQueue();
        bitmaps.clear();
        System.gc();
        System.runFinalization();
    }

    public Bitmap loadBitmap(int resId, Context context) {

        Bitmap bmp = null;
        if (bitmaps.containsKey(resId)) {
            BitmapRef ref = (BitmapRef) bitmaps.get(resId);
            // A cleared soft reference returns null here, so a reclaimed entry falls through to
            // decoding, and put then replaces it under the same id.
            bmp = (Bitmap) ref.get();
        }
        if (bmp == null) {
            InputStream is = context.getResources().openRawResource(resId);
            bmp = BitmapFactory.decodeStream(is);
            put(bmp, resId);
        }
        return bmp;

    }

    private class BitmapRef extends SoftReference<Bitmap> {
        //每个软引用中增加了图片资源 id 的成员变量
        private Integer resId = 0;

        public BitmapRef(Bitmap pic, ReferenceQueue<Bitmap> refQueue, int id) {
            super(pic, refQueue);
            resId = id;
        }
    }

}
