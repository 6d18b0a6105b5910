package com.dorrevio.zhongyuzhongyi;

import android.app.Application;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.util.CrashLogger;
import com.dorrevio.zhongyuzhongyi.util.PushManager;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.InputStream;

/**
 * The Application: global instance and context, and the Volley request queue; once the terms
 * have been agreed to, crash reporting and push.
 */
public class Zhongyi extends Application {
    /**
     * Java system property with a base URL (e.g. http://127.0.0.1:34567); when set, requests to
     * the placeholder hosts (*.example) go there instead.
     */
    public static final String BACKEND_PROPERTY = "zhongyi.backend";

    private static Zhongyi instance;
    private RequestQueue requestQueue;

    public static Zhongyi getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Constant.Global_Context = this;
        SharedPrefsHelper.init(this);
        CrashLogger.init(this);
        // Once the terms have been agreed to (on the splash screen), every launch starts these.
        if ("1".equals(SharedPrefsHelper.getInstance().getStringValue("FIRST"))) {
            // Crash reporting and push start only on launches after the terms were agreed.
            CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
            PushManager.initPush(this);
        }
        // Every Volley request URL passes through rewriteUrl. It never returns null, so no request
        // is blocked.
        requestQueue = Volley.newRequestQueue(this, new HurlStack(Zhongyi::rewriteUrl));
        // Images (Glide) go through the same rewrite.
        Glide.get(this).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                return new StreamModelLoader<GlideUrl>() {
                    @Override
                    public DataFetcher<InputStream> getResourceFetcher(GlideUrl url, int width, int height) {
                        // Each image fetch uses the rewritten URL, so pictures follow the same
                        // backend as API calls.
                        return new HttpUrlFetcher(new GlideUrl(rewriteUrl(url.toStringUrl())));
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }

    static String rewriteUrl(String url) {
        String base = System.getProperty(BACKEND_PROPERTY);
        if (base == null || base.isEmpty()) {
            return url;
        }
        // base is a regex replacement, so a '$' or '\' in it would be read as a group reference or
        // escape.
        return url.replaceFirst("^https?://[^/?#]+\\.example(?=[/?#]|$)", base);
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
