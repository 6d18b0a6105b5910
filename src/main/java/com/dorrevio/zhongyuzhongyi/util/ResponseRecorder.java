/*
 * Writes a string as UTF-8 to a fixed file in the cache directory. prepare must run first to
 * create the directory and set the path, and each record then overwrites the file.
 */
package com.dorrevio.zhongyuzhongyi.util;

import com.dorrevio.zhongyuzhongyi.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes a response body to response.txt in the cache directory, for debugging.
 */
public class ResponseRecorder {
    /**
     * Null until prepare runs.
     */
    private File file;

    public void prepare() throws IOException {
        File dir = AppStorage.getCacheDirectory(Constant.Global_Context);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        file = new File(dir, "response.txt");
    }

    public void record(String json) throws IOException {
        // Opening without append truncates the file, so only the latest body is kept.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
    }
}
