package com.dorrevio.zhongyuzhongyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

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
 * stand-in, agrees to the terms, skips the guide, lands on MainActivity and walks its tabs,
 * printing each screen's name and saving it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void firstRunGoesThroughConsentAndGuideToMain() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.shot("splash: terms", splash);
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.getWindow().getDecorView().findViewById(R.id.button2).performClick();
        assertEquals("1", SharedPrefsHelper.getInstance().getStringValue("FIRST"));

        Activity guide = Screens.next(splash);
        assertTrue(Screens.shown(guide) instanceof GuideFragment);
        Screens.shot("guide", guide);
        Screens.click(guide, R.id.btn_pass);
        assertEquals("1", SharedPrefsHelper.getInstance().getStringValue("COME"));

        MainActivity main = (MainActivity) Screens.next(guide);
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            Screens.shot("main: " + ((TextView) tabs.getChildAt(i)).getText(), main);
        }
    }
}
