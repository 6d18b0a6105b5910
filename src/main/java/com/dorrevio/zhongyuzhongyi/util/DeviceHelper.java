/*
 * Static helpers with no state of their own. They size views against the display's pixel metrics,
 * set up the status bar and WebView, report storage space and paths, read asset text and give
 * sound or vibration feedback. The sizing helpers rewrite the view's existing LayoutParams instead
 * of creating new ones. setTransparentStatusBar lets content run under the bar, and
 * setStatusBarPadding with getStatusBarHeightIfPresent can push a view back below it.
 * getHongbaoResponse reads a per-user record through SharedPrefsHelper but never writes it.
 */
package com.dorrevio.zhongyuzhongyi.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * Screen sizes, status bar, device id, storage and small device effects.
 */
public final class DeviceHelper {

    /**
     * A private constructor keeps the class from being instantiated.
     */
    private DeviceHelper() {
    }

    /**
     * 0 when there is no context (a fragment that is no longer attached).
     */
    public static int dpToPxIfActive(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 gives 27.5 +
        // 0.5, so 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeightIfPresent(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen, which maps to a height of
        // 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Lets the content draw under a transparent status bar.
     */
    public static void setTransparentStatusBar(Activity activity) {
        // A translucent status bar would override the colour set below, and setStatusBarColor only
        // takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, so both flags are set first.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Content then starts at the very top of the screen, so views that must clear the bar need
        // top padding such as getStatusBarHeightIfPresent.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Brings the status bar back after full-screen play.
     */
    public static void resetStatusBar(Activity activity) {
        // FLAG_FULLSCREEN hides the bar outright; it is cleared before the transparent setup is
        // applied again.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTransparentStatusBar(activity);
    }

    public static void setFullWidthHeight(Context context, View view, int height) {
        // Reuses the view's current LayoutParams, so the view must already have them, typically
        // from being inside a layout.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setStatusBarPadding(Activity activity, View view, int top) {
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * The view takes the screen width and the height that keeps ratioH:ratioW.
     */
    public static void setAspectRatioFullWidth(Context context, View view, int ratioH, int ratioW) {
        int width = getScreenWidth(context);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        // Multiplies before dividing to keep precision: a 1080 px screen with ratio 9:16 gives
        // 1080*9/16 = 607, with the fraction dropped.
        params.height = width * ratioH / ratioW;
        view.setLayoutParams(params);
    }

    /**
     * The view takes 1/parts of the screen width and the height that keeps ratioW:ratioH.
     */
    public static void setScaledSize(Context context, ImageView view, int ratioW, int ratioH, int parts) {
        // Integer division: a 1080 px screen in 3 parts gives 360 px wide, and a 4:3 ratio then
        // gives 360*3/4 = 270 px high.
        int width = getScreenWidth(context) / parts;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = width * ratioH / ratioW;
        view.setLayoutParams(params);
    }

    public static String getUdid(Context context) {
        return AppStorage.getInstallationId(context);
    }

    public static void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        // Wide viewport plus overview mode lays the page out at its declared width and zooms it
        // out to fit the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }

    public static long getAvailableStorageSize() {
        // Measures the shared external storage root, not app-private space; both helpers return
        // bytes.
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    public static long getTotalStorageSize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
    }

    public static String getDownloadDir(Context context) {
        File dir = new File(AppStorage.getExternalFilesDirectory(context), "download");
        // mkdirs also creates missing parents and does nothing when the directory already exists,
        // so each call can run it.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Today's red-packet record of the user (d is the day of the year), a fresh one on a new day.
     * Never null: ZiXunBackFragmentActivity reads it unconditionally on every article; the server
     * says when today's packet is taken (202).
     */
    public static ErrorRespone getHongbaoResponse(Context context, String username) {
        // The day of the year, e.g. 32 on 1 February, is compared with the saved record's d.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // The key includes the username, so each account keeps its own record.
        Object saved = SharedPrefsHelper.getInstance().readObject2(context, "hongbao_date" + username);
        // A missing entry, an entry of another type, or one from another day all yield a fresh
        // record, which is not saved here.
        if (!(saved instanceof ErrorRespone) || ((ErrorRespone) saved).getD() != today) {
            ErrorRespone fresh = new ErrorRespone();
            fresh.setD(today);
            return fresh;
        }
        return (ErrorRespone) saved;
    }

    public static void vibratePattern(Context context, long[] pattern, int repeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // A repeat of -1 plays the pattern once; any other value is the index in pattern to
            // loop from until cancelled.
            vibrator.vibrate(pattern, repeat);
        }
    }

    public static void playCoinSound(Context context) {
        Ringtone ringtone = RingtoneManager.getRingtone(context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    public static String readAssetFile(String fileName, Context context) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoding once at the end keeps multi-byte UTF-8 characters whole, even when a read
            // splits them across chunks.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing asset or a read error returns null, so callers must check before parsing.
            e.printStackTrace();
            return null;
        }
    }
}
