package com.dorrevio.zhongyuzhongyi;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/** Drives the app the way a user would: follows started activities, idles the looper, saves screenshots (target/screens, NATIVE graphics). */
public final class Screens {
    private static int shots;

    private Screens() {
    }

    /** Runs the activity the given one started last. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no activity", intent);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a screen the way the app does: CreateFragmentActivity.start from the app context. */
    public static Activity open(Class<?> fragmentClass, Bundle args) {
        Application app = RuntimeEnvironment.getApplication();
        CreateFragmentActivity.start(app, fragmentClass, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(CreateFragmentActivity.class, intent).setup().get();
    }

    /** Opens a screen as open() does and leaves it while the stand-in still holds back its replies. */
    public static void openAndLeave(BackendRule backend, Class<?> fragmentClass, Bundle args) {
        Application app = RuntimeEnvironment.getApplication();
        CreateFragmentActivity.start(app, fragmentClass, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        backend.holdingReplies(() -> Robolectric.buildActivity(CreateFragmentActivity.class, intent).setup().pause().stop().destroy());
    }

    /** Idles (and lets time pass) until the activity starts another one. */
    public static Activity awaitNext(Activity from) {
        BackendRule.idleUntil(() -> {
            advance(Duration.ofMillis(100));
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        return next(from);
    }

    /** Lets time pass on the main looper (delayed posts, count-downs). */
    public static void advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment a host activity shows in its content frame. */
    public static Fragment shown(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Prints the screen's name and saves the activity window (and an open dialog over its dim) as target/screens/NN-name.png. */
    public static void shot(String name, Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + name);
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
            if ((attrs.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(attrs.dimAmount * 255), 0, 0, 0)); // the dim a device draws behind it
            }
            View dialogView = dialog.getWindow().getDecorView();
            canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name.replaceAll("[\\s:/]+", "-")));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
