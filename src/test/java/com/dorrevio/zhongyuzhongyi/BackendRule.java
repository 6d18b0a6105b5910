package com.dorrevio.zhongyuzhongyi;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.LoginResult;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** @Rule (fresh stand-in per test) or @ClassRule: runs backend.BackendServer with zhongyi.backend set, server() gives its hooks; Reply is a listener pair (value()/error() wait for it); idleUntil(cond) idles the main looper until cond holds. */
public class BackendRule extends ExternalResource {
    private BackendServer server;

    public BackendServer server() {
        return server;
    }

    @Override
    protected void before() {
        server = BackendServer.start(0);
        System.setProperty(Zhongyi.BACKEND_PROPERTY, server.baseUrl());
        // Host: a bound service connects under a name, as on a device (Umeng push's channel,
        // bound from its own threads, reads the name).
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("host", "bound"), null);
    }

    @Override
    protected void after() {
        System.clearProperty(Zhongyi.BACKEND_PROPERTY);
        server.stop();
    }

    /** Logs a seed user in (password 123456) and keeps the session as the login screens do. */
    public UserInfo login(String phone) {
        Reply<LoginResult> reply = new Reply<>();
        AppManager.getInstance().getHttpHelper().loginWithPassword(phone, "123456", reply, reply);
        UserInfo user = reply.value().getResult();
        user.setUsername(phone);
        AppManager.getInstance().getPreferences().writeObject2(RuntimeEnvironment.getApplication(), "userinfos", user);
        AppManager.getInstance().getPreferences().putString("login_id", "1");
        return user;
    }

    public static void idleUntil(BooleanSupplier cond) {
        for (int i = 0; i < 1000 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!cond.getAsBoolean()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertTrue("no reply from the backend stand-in within 10 s", cond.getAsBoolean());
    }

    /** Runs the steps while the stand-in holds back its replies, so that they arrive after the steps. */
    public void holdingReplies(Runnable steps) {
        Object store = ReflectionHelpers.getField(server, "store");
        synchronized (store) {
            steps.run();
        }
    }

    /** Watches the app's request queue from now on: true once a reply to a URL holding that part has gone to its listener. */
    public static BooleanSupplier delivered(String urlPart) {
        AtomicBoolean done = new AtomicBoolean();
        RequestQueue queue = ReflectionHelpers.getField(Zhongyi.getInstance(), "requestQueue");
        queue.addRequestFinishedListener(request -> {
            if (request.getUrl().contains(urlPart)) {
                done.set(true);
            }
        });
        return done::get;
    }

    public static final class Reply<T> implements Response.Listener<T>, Response.ErrorListener {
        private volatile T value;
        private volatile VolleyError error;

        @Override
        public void onResponse(T response) {
            value = response;
        }

        @Override
        public void onErrorResponse(VolleyError e) {
            error = e;
        }

        public T value() {
            idleUntil(() -> value != null || error != null);
            if (error != null) fail("error listener got " + error);
            return value;
        }

        public ErrorRespone error() {
            idleUntil(() -> value != null || error != null);
            if (!(error instanceof ErrorRespone)) fail("expected ErrorRespone, got " + (error != null ? error : value));
            return (ErrorRespone) error;
        }
    }
}
