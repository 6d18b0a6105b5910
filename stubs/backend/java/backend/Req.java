// Stand-in for the app's backend server (backend.example and the other .example hosts), which
// can't be had here: one request's parameters (query string, form body, multipart text and files).
package backend;

import java.nio.charset.StandardCharsets;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

final class Req {
    final String path;
    final Map<String, String> params = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();

    Req(String path) {
        this.path = path;
    }

    /** The parameter, trimmed; "" when it was not sent. */
    String p(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    int i(String key, int def) {
        try {
            return Integer.parseInt(p(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Adds k=v&k2=v2& pairs; the trailing '&' and empty pieces are skipped. */
    void form(String text) {
        if (text == null) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart/form-data body: text parts become parameters, parts with a filename files. */
    void multipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head), content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(headers, "name");
            if (name == null) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attr(headers, "filename") != null) files.put(name, bytes);
            else params.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) at = headers.indexOf(";" + key + "=\"");
        if (at < 0) return null;
        int from = at + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }
}
