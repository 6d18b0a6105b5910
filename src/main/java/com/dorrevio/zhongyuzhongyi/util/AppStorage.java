/*
 * Resolves app storage directories, preferring external storage when StorageUtil reports it
 * available, and supplies a per-installation ID. The ID is a random UUID written once to a file in
 * the internal files directory, then read back and kept in a static cache so later calls skip the
 * disk.
 */
package com.dorrevio.zhongyuzhongyi.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class AppStorage {
    private static final String INSTALLATION_FILE_NAME = "INSTALLATION";

    private static String cachedInstallationId;

    public static File getCacheDirectory(Context context) {
        return StorageUtil.isExternalStorageAvailable() ? context.getExternalCacheDir() : context
                .getCacheDir();
    }

    public static File getExternalFilesDirectory(Context context) {
        // Falls back to the internal cache directory, not the files directory, when external
        // storage is unavailable.
        return StorageUtil.isExternalStorageAvailable() ? context.getExternalFilesDir(null)
                : context.getCacheDir();
    }

    /**
     * Synchronized so concurrent first calls cannot both create the file; any I/O failure is
     * rethrown unchecked and leaves the cache null, so the next call tries again.
     */
    public synchronized static String getInstallationId(Context context) {
        if (cachedInstallationId == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION_FILE_NAME);
            try {
                if (!installation.exists())
                    createInstallationFile(installation);
                cachedInstallationId = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return cachedInstallationId;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Sizes the buffer to the whole file so the full 36-character UUID text comes back,
        // decoded with the same default charset used when it was written.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void createInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }
}
