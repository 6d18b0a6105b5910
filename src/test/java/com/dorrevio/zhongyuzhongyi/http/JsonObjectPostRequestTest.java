/*
 * Runs a real HTTP server on the loopback address and points the app at it through the system
 * property "zhongyi.backend". Each test sets the JSON the server will send back, makes one
 * ServerApi call and waits for a listener to fire. The server records the request path and body,
 * so the test can check what was sent. One test checks that a reply becomes a typed model. The
 * other checks that a reply of the wrong shape is turned into an ErrorRespone for the error
 * listener.
 */
package com.dorrevio.zhongyuzhongyi.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.model.VideoInfoOne;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class JsonObjectPostRequestTest {
    /**
     * Both are volatile because the server's handler thread writes received and reads reply, while
     * the test thread does the reverse.
     */
    private static volatile String reply;
    private static volatile String received;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 lets the system choose a free port. The chosen port is read back below when the
        // base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Stores the URI and the body separated by one space. The assertion below can then
            // check the path as a prefix and the form fields inside.
            received = exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The length is that of the UTF-8 bytes, not of the string, because the Chinese text
            // takes several bytes per character.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zhongyi.backend", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Polls up to 500 times at 20 ms, about 10 s in all. Each round idles the Robolectric main
     * looper so callbacks posted to the main thread get to run. Returns null if nothing arrived in
     * time.
     */
    private static Object await(AtomicReference<Object> result) throws InterruptedException {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void replyBecomesModel() throws Exception {
        // The numeric aid 7 must come out as the string "7", and the null list_html as "".
        reply = "{\"resultCode\":200,\"list\":{\"aid\":7,\"title\":\"伤寒论\",\"list_html\":null}}";
        AtomicReference<Object> result = new AtomicReference<>();
        AppManager.getInstance().getHttpHelper().fetchTxListThree("12", result::set, result::set);
        VideoInfoOne one = (VideoInfoOne) await(result);
        assertEquals(200, one.getResultCode());
        assertEquals("伤寒论", one.getList().getTitle());
        assertEquals("7", one.getList().getAid());
        assertEquals("", one.getList().getList_html());
        // The recorded request is the failure message. The request must target tx_list.php with
        // a=3 and carry tid=12.
        assertTrue(received, received.startsWith("/zy/tx_list.php?a=3 ") && received.contains("tid=12"));
    }

    @Test
    public void mismatchedReplyReachesErrorListener() throws Exception {
        // The reply carries a string in result where a login expects a profile. This shape must
        // reach the error listener as an ErrorRespone, keeping its code and text.
        reply = "{\"resultCode\":5,\"result\":\"该手机号未注册\"}";
        AtomicReference<Object> result = new AtomicReference<>();
        AppManager.getInstance().getHttpHelper().loginWithPassword("13800000000", "pw", result::set, result::set);
        ErrorRespone error = (ErrorRespone) await(result);
        assertEquals(5, error.getResultCode());
        assertEquals("该手机号未注册", error.getResult());
    }
}
