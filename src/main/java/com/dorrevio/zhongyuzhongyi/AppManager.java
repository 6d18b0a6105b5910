package com.dorrevio.zhongyuzhongyi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.fragment.FinishActivityManager;
import com.dorrevio.zhongyuzhongyi.http.ServerApi;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * App-wide locator: the server API, preferences, login state, activity stack, fonts, WeChat API.
 */
public class AppManager {
    /**
     * Created on first use in getInstance and kept for the life of the process.
     */
    private static AppManager instance;
    /**
     * Callers that reached the session-expired path; only the first one (tryEnter) acts.
     */
    private static final AtomicInteger counter = new AtomicInteger();
    /**
     * The decoded splash picture, handed from the splash screen to the ad screen.
     */
    public static Bitmap cachedBitmap;

    private final ServerApi httpHelper = new ServerApi();

    private AppManager() {
    }

    /**
     * Synchronized, so two threads asking at once still share one instance.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * Only the caller that moves the counter from 0 to 1 gets true. With two callers, the first
     * sees 1 (true) and the second sees 2 (false). Later callers keep getting false until
     * decrementCounter brings the count back to 0.
     */
    public static boolean tryEnter() {
        return counter.incrementAndGet() == 1;
    }

    public static void decrementCounter() {
        counter.decrementAndGet();
    }

    public static int getCounter() {
        return counter.get();
    }

    public ServerApi getHttpHelper() {
        return httpHelper;
    }

    public Context getAppContext() {
        return Zhongyi.getInstance();
    }

    public SharedPrefsHelper getPreferences() {
        return SharedPrefsHelper.getInstance();
    }

    public UserInfo getUserInfo() {
        return (UserInfo) getPreferences().readObject2(getAppContext(), SharedPrefsHelper.USER_INFO_KEY);
    }

    /**
     * {username, udid} when logged in, else empty.
     */
    public String[] getLoginInfo() {
        // The stored user is read only while the login flag equals FLAG_TRUE. A missing stored
        // user also gives the empty array.
        UserInfo user = SharedPrefsHelper.FLAG_TRUE.equals(getPreferences().getStringValue(SharedPrefsHelper.LOGIN_ID_KEY))
                ? getUserInfo() : null;
        if (user == null) {
            return new String[0];
        }
        return new String[]{user.getUsername(), DeviceHelper.getUdid(getAppContext())};
    }

    public String getLoginUsername() {
        String[] info = getLoginInfo();
        // A guest gets "", never null.
        return info.length == 0 ? "" : info[0];
    }

    public String getDefaultPreference() {
        return getPreferences().getStringValue("oaid");
    }

    public FinishActivityManager getActivityManager() {
        return FinishActivityManager.getInstance();
    }

    /**
     * "2" is the bold face (a selected tab), other keys the regular one.
     */
    public Typeface getTypeface(String key) {
        // The literal comes first, so a null key gives the regular face.
        return "2".equals(key) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
    }

    /**
     * Each call creates the API and registers the app ID again.
     */
    public IWXAPI createWxApi(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constant.APP_ID, true);
        api.registerApp(Constant.APP_ID);
        return api;
    }

    /**
     * Reports a page or console error of the app's web views to the server.
     */
    public void sendAuthorizedRequest(String message, Response.ErrorListener errorListener) {
        // A success is ignored; a guest reports with an empty username.
        httpHelper.reportAppError(getLoginUsername(), message, response -> {
        }, errorListener);
    }
}
