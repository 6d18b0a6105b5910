/*
 * Binds one switch to the boolean preference personal_recommend. It opens showing the stored
 * value, or on when none is stored, and writes back on each toggle.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import android.os.Bundle;
import android.widget.Switch;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;

/**
 * The personalised-recommendation setting from About: one switch, kept in the preferences
 * (on unless the user turned it off).
 */
public class PersonalRecommendActivity extends BaseActivity {
    /**
     * A missing entry reads as on here, via the default passed to getBooleanOrDefault.
     */
    public static final String PERSONAL_RECOMMEND_KEY = "personal_recommend";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_recommend);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.personal_recommend);
        findViewById(R.id.rl_back).setOnClickListener(v -> finish());
        final SharedPrefsHelper prefs = AppManager.getInstance().getPreferences();
        Switch recommendSwitch = findViewById(R.id.switch_personal_recommend);
        recommendSwitch.setChecked(prefs.getBooleanOrDefault(PERSONAL_RECOMMEND_KEY, true));
        // Each change is saved at once; there is no separate save or cancel.
        recommendSwitch.setOnCheckedChangeListener((button, checked) -> prefs.putBoolean(PERSONAL_RECOMMEND_KEY, checked));
    }
}
