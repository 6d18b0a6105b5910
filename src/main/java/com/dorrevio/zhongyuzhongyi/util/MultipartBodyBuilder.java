/*
 * Collects text and file form fields in order and serialises them as a multipart/form-data body.
 * Each part is written as a boundary line, a Content-Disposition with the field name, a
 * Content-Type and then the content, and the body ends with a closing boundary. getContentType
 * gives the matching header, so both must come from the same instance.
 */
package com.dorrevio.zhongyuzhongyi.util;

import com.android.volley.Header;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A multipart/form-data body of text fields and files.
 */
public class MultipartBodyBuilder {
    /**
     * "----" followed by the 32 hex digits of a random UUID with its dashes removed, fixed for
     * this instance.
     */
    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    /**
     * Each entry is {name, value}, and writeTo tells files from text by the value's type.
     */
    private final List<Object[]> parts = new ArrayList<>();

    public void addText(String key, String value) {
        parts.add(new Object[]{key, value});
    }

    public void addContent(String key, String value) {
        addText(key, value);
    }

    public void addFile(String key, File file) {
        parts.add(new Object[]{key, file});
    }

    public void writeTo(OutputStream out) throws IOException {
        for (Object[] part : parts) {
            StringBuilder head = new StringBuilder("--").append(boundary)
                    .append("\r\nContent-Disposition: form-data; name=\"").append(part[0]).append('"');
            if (part[1] instanceof File) {
                File file = (File) part[1];
                head.append("; filename=\"").append(file.getName())
                        .append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                // The whole file is read into memory at once, after this part's headers are
                // already written.
                out.write(Files.readAllBytes(file.toPath()));
            } else {
                head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").append(part[1]);
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The closing delimiter adds "--" after the boundary. With no parts, only this line is
        // written.
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    public Header getContentType() {
        return new Header("Content-Type", "multipart/form-data; boundary=" + boundary);
    }
}
