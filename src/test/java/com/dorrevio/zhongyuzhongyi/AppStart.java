package com.dorrevio.zhongyuzhongyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.activity.SplashActivity;
import com.dorrevio.zhongyuzhongyi.fragment.GuideFragment;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README) and the first-run test: launches the launcher against the backend
 * stand-in, agrees to the terms, skips the guide, lands on MainActivity, waits for Home's feed
 * and walks its tabs, printing each screen's name and saving it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void firstRunGoesThroughConsentAndGuideToMain() {
        // setup() runs the activity through resume, so the terms dialog is already showing.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.shot("splash: terms", splash);
        Dialog terms = ShadowDialog.getLatestDialog();
        // Clicking button2 agrees to the terms; the next line checks that FIRST was stored as "1".
        terms.getWindow().getDecorView().findViewById(R.id.button2).performClick();
        assertEquals("1", SharedPrefsHelper.getInstance().getStringValue("FIRST"));

        // Fails here if the click did not lead the splash to start the guide.
        Activity guide = Screens.next(splash);
        assertTrue(Screens.shown(guide) instanceof GuideFragment);
        Screens.shot("guide", guide);
        Screens.click(guide, R.id.btn_pass);
        // Skipping must have stored COME = "1" before MainActivity is expected.
        assertEquals("1", SharedPrefsHelper.getInstance().getStringValue("COME"));

        MainActivity main = (MainActivity) Screens.next(guide);
        RecyclerView hot = main.findViewById(R.id.rv_hot_recommend);
        View banner = main.findViewById(R.id.banner_homepage);
        // The list and the banner both fill from backend replies; idleUntil pumps the looper until
        // both have arrived, for about 10 s at most.
        BackendRule.idleUntil(() -> hot.getAdapter().getItemCount() > 0 && showsImage(banner));
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Tabs are clicked in child order; a child that is not a TextView fails the cast in
            // the screenshot name.
            tabs.getChildAt(i).performClick();
            Screens.shot("main: " + ((TextView) tabs.getChildAt(i)).getText(), main);
            // The latest dialog may belong to an earlier tab; isShowing keeps an already closed
            // one from being dismissed again.
            Dialog popup = ShadowDialog.getLatestDialog();
            if (popup != null && popup.isShowing()) {
                popup.dismiss(); // a tab's pop-up (the news ad), closed as a user would
            }
        }
    }

    /** True once the view or a view inside it is an ImageView with a picture loaded. */
    private static boolean showsImage(View view) {
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null;
        }
        // The loop condition doubles as the ViewGroup check, so a leaf that is not an ImageView
        // returns false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsImage(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
