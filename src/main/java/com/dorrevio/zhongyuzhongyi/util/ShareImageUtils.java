/*
 * Writes a Bitmap as a JPEG into shared storage and returns a filesystem path for it. saveImage
 * writes a file directly under the external storage root and asks the media scanner to index it.
 * saveImageScoped, for Android Q and later, instead inserts a MediaStore image record under
 * Pictures/bianque and streams the JPEG into that record. Both pass the resulting Uri through
 * resolveImagePath and return an empty string on failure, so callers should test for "" rather
 * than null.
 */
package com.dorrevio.zhongyuzhongyi.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

import com.dorrevio.zhongyuzhongyi.Zhongyi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ShareImageUtils {
    private static final String TAG = "ShareImageUtils";

    /**
     * Queries the Uri through the application singleton's resolver and reads the DATA column of
     * the first row. When the resolver returns no cursor, it falls back to the Uri's own path, so
     * a file Uri for /storage/emulated/0/a.jpg yields that path unchanged.
     */
    private static String resolveImagePath(Uri uri) {
        String path;
        Cursor cursor = Zhongyi.getInstance().getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            path = uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            path = cursor.getString(idx);
            cursor.close();
        }
        return path;
    }

    /**
     * 保存到外部存储根目录，并通知媒体扫描
     *
     * @param bitmap
     * @param context
     * @param fileName
     * @param rate     JPEG 压缩质量
     * @return 图片路径，失败时为空字符串
     */
    public static String saveImage(Bitmap bitmap, Context context, String fileName, int rate) {
        String fileImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        File fileImageDir = new File(fileImagePath);
        if (!fileImageDir.exists()) {
            fileImageDir.mkdirs();
        }
        File file = new File(fileImagePath, fileName);
        try {
            // Bitmap.compress takes rate as the JPEG quality, from 0 to 100. The stream is flushed
            // and closed before the scan broadcast so the scanner finds the complete file.
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, rate, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(file);
            // 需要告知媒体相册里保存有图片
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return resolveImagePath(uri);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 图片使用公有目录进行存储，设置 MediaStore.Images.Media.RELATIVE_PATH 这个字段。
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static String saveImageScoped(Bitmap bitmap, Context context, String fileName, int rate) {
        String fileImagePath = Environment.DIRECTORY_PICTURES + File.separator + "bianque";
        File fileImageDir = new File(fileImagePath);
        if (!fileImageDir.exists()) {
            fileImageDir.mkdirs();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, fileImagePath);
        /*
         * Insert a new record into the MediaStore.
         */
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = null;
        OutputStream fos = null;
        try {
            // insert returns the new record's content Uri, and the JPEG bytes are written into
            // that record through openOutputStream rather than through a File.
            uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            /*
             * Open an output stream for the new media record.
             */
            fos = contentResolver.openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, rate, fos);
            fos.flush();
            fos.close();
            return resolveImagePath(uri);
        } catch (Exception e) {
            e.printStackTrace();
            // Deleting the inserted record on failure keeps an empty, half-written entry out of
            // the gallery.
            if (uri != null) {
                contentResolver.delete(uri, null, null);
            }
            return "";
        } finally {
            // The bitmap is recycled on success and failure alike, so callers must not draw or
            // reuse it after this call. saveImage, by contrast, leaves the bitmap intact.
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
