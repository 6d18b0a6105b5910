// Stand-in for the app's backend server (backend.example and the other .example hosts), which
// can't be had here. A small HTTP server on 127.0.0.1 that serves the app's API paths (the app
// sends every .example URL here, keeping path and query), and the files the replies name.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private Store store;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(job -> {
            Thread t = new Thread(job, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts the stand-in on the port (0 = any free port), loopback only. */
    public static BackendServer start(int port) {
        try {
            BackendServer b = new BackendServer(port);
            Store s = new Store(b.baseUrl());
            Users.routes(s);
            Home.routes(s);
            Catalogue.routes(s);
            News.routes(s);
            Bbs.routes(s);
            Purchases.routes(s);
            Shop.routes(s);
            Addresses.routes(s);
            Personal.routes(s);
            Beans.routes(s);
            b.store = s;
            b.http.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot listen on port " + port, e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Test hook: the last SMS code made for the phone, or null. */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.sms.get(phone);
        }
    }

    /** Test hook: marks the order paid and gives what it bought, as a payment callback would. */
    public void markPaid(String orderNo) {
        synchronized (store) {
            Purchases.markPaid(store, orderNo);
        }
    }

    /** Test hook: the stand-in offers a newer app version (mincode: the oldest one still allowed), as a release would. */
    public void publishVersion(int versioncode, String versionName, int mincode) {
        synchronized (store) {
            JsonObject v = store.data.getAsJsonObject("version");
            v.addProperty("versioncode", versioncode);
            v.addProperty("versionName", versionName);
            v.addProperty("mincode", mincode);
        }
    }

    public static void main(String[] args) {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[backend] stand-in listening at " + b.baseUrl());
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = URLDecoder.decode(x.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
            Store.Api api = store.routes.get(path);
            if (api == null && !path.endsWith(".php")) {
                Media.serve(store, x, path);
                return;
            }
            Req r = new Req(path);
            r.form(x.getRequestURI().getRawQuery());
            byte[] body;
            try (InputStream in = x.getRequestBody()) {
                body = in.readAllBytes();
            }
            String type = x.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                r.multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0]);
            } else {
                r.form(new String(body, StandardCharsets.UTF_8));
            }
            JsonElement out;
            synchronized (store) {
                try {
                    store.viewer = store.user(r);
                    out = api == null ? Store.err(404, "接口不存在: " + path) : api.handle(r);
                } catch (Store.Fail f) {
                    out = f.body;
                }
            }
            send(x, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(x, 200, "application/json; charset=utf-8",
                    GSON.toJson(Store.err(500, "服务器错误")).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
        }
    }

    static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(x.getRequestMethod());
        x.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = x.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
