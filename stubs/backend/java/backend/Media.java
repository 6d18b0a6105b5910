// Stand-in for the app's backend server (backend.example and the other .example hosts), which
// can't be had here: the files its replies name (media, books, the update APK, images, web
// pages, uploaded avatars). All bytes are made at run time; GETs honour Range.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static backend.Store.s;

final class Media {
    private Media() {
    }

    static void serve(Store store, HttpExchange x, String path) throws IOException {
        byte[] body;
        String type;
        synchronized (store) {
            String name = path.substring(path.lastIndexOf('/') + 1), id = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
            JsonObject row;
            if (store.uploads.containsKey(name)) {
                body = store.uploads.get(name);
                type = "image/jpeg";
            } else if (path.startsWith("/files/v/") && ext.equals("mp4") && media(store, id)) {
                body = mp4();
                type = "video/mp4";
            } else if (path.startsWith("/files/a/") && ext.equals("mp3") && media(store, id)) {
                body = mp3();
                type = "audio/mpeg";
            } else if (ext.equals("srt") && media(store, id)) {
                body = "1\n00:00:00,000 --> 00:00:01,000\n字幕\n".getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else if (path.startsWith("/files/live/") && ext.equals("flv")) {
                // Only the FLV file header and the zero first tag-size field are sent, with no
                // audio or video tags, so a live stream here ends at once with nothing to play.
                body = new byte[]{'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0};
                type = "video/x-flv";
            } else if (path.startsWith("/files/book/") && (row = store.find("refs", "aid", id)) != null) {
                body = (s(row, "title") + "\n\n" + s(row, "text") + "\n").getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else if (path.startsWith("/files/app/") && ext.equals("apk")) {
                body = apk(s(store.data.getAsJsonObject("version"), "versionName"));
                type = "application/vnd.android.package-archive";
            } else if (ext.equals("gif")) {
                body = gif();
                type = "image/gif";
            } else if (Arrays.asList("png", "jpg", "jpeg", "webp").contains(ext)) {
                // Every image name gets a 32x32 one-colour PNG labelled image/png, including .jpg,
                // .jpeg and .webp, where a real server would send the named file in its own
                // format.
                body = png(name);
                type = "image/png";
            } else if (ext.startsWith("htm") || path.endsWith("/") || ext.isEmpty()) {
                body = page(store, path, id).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                body = "not found".getBytes(StandardCharsets.UTF_8);
                BackendServer.send(x, 404, "text/plain", body);
                return;
            }
        }
        String range = x.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && body.length > 0) {
            String[] ab = range.substring(6).split("-", -1);
            int from = ab[0].isEmpty() ? Math.max(0, body.length - Integer.parseInt(ab[1])) : Integer.parseInt(ab[0]);
            int to = ab[0].isEmpty() || ab[1].isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(ab[1]));
            if (from > to) {
                x.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                BackendServer.send(x, 416, type, new byte[0]);
                return;
            }
            x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            x.getResponseHeaders().set("Accept-Ranges", "bytes");
            BackendServer.send(x, 206, type, Arrays.copyOfRange(body, from, to + 1));
            return;
        }
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        BackendServer.send(x, 200, type, body);
    }

    private static boolean media(Store store, String videoid) {
        return !videoid.isEmpty() && (store.find("episodes", "videoid", videoid) != null
                || store.find("articles", "videoid", videoid) != null);
    }

    /** About a second of silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz). */
    static byte[] mp3() {
        byte[] out = new byte[417 * 40];
        for (int i = 0; i < out.length; i += 417) {
            out[i] = (byte) 0xFF;
            out[i + 1] = (byte) 0xFB;
            out[i + 2] = (byte) 0x90;
            out[i + 3] = (byte) 0x64;
        }
        return out;
    }

    /** An ISO base-media file: ftyp, free and a small mdat. */
    static byte[] mp4() {
        // With no moov box the file has no tracks, so a player cannot decode it as it would a real
        // video.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        box(out, "ftyp", "isom\0\0\2\0isomiso2mp41".getBytes(StandardCharsets.ISO_8859_1));
        box(out, "free", new byte[0]);
        box(out, "mdat", new byte[2048]);
        return out.toByteArray();
    }

    private static void box(ByteArrayOutputStream out, String type, byte[] content) {
        int size = 8 + content.length;
        out.write(size >>> 24);
        out.write(size >>> 16);
        out.write(size >>> 8);
        out.write(size);
        out.writeBytes(type.getBytes(StandardCharsets.ISO_8859_1));
        out.writeBytes(content);
    }

    static byte[] apk(String versionName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            // A real APK holds a compiled binary manifest, code and a signature; this ZIP holds
            // only a text manifest, so Android cannot install it.
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"com.dorrevio.zhongyuzhongyi\" android:versionName=\"" + versionName + "\"/>")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A small one-colour PNG; the colour comes from the file name. */
    /** A 1x1 GIF of two frames, 0.1 s each (the red packet animation is read as a GIF). */
    static byte[] gif() {
        int[] frame = {0x21, 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0};
        int[] head = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0x80, 0, 0, 0xFF, 0xFF, 0xFF, 0, 0, 0};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b : head) out.write(b);
        for (int i = 0; i < 2; i++) for (int b : frame) out.write(b);
        out.write(0x3B);
        return out.toByteArray();
    }

    static byte[] png(String name) {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xFF) / 255f, 0.4f, 0.9f);
        for (int y = 0; y < 32; y++) for (int x = 0; x < 32; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** /page/{course,face,article,tx,ref,shop}/{id}.html shows that row; other pages show their name. */
    private static String page(Store store, String path, String id) {
        String[] kinds = {"course", "courses", "fid", "face", "faces", "aid", "article", "articles", "aid",
                "tx", "tx", "aid", "ref", "refs", "aid", "shop", "exchange", "sid"};
        JsonObject row = null;
        for (int i = 0; i < kinds.length && row == null; i += 3)
            if (path.startsWith("/page/" + kinds[i] + "/")) row = store.find(kinds[i + 1], kinds[i + 2], id);
        String title = row == null ? path : Catalogue.first(row, "title", "name", "shopname");
        String text = row == null ? "" : Catalogue.first(row, "text", "descrip", "description", "content", "spec");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
    }
}
