/*
 * Shows the static activity_doctor_info layout and loads nothing; its back view simply finishes
 * the activity.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import android.os.Bundle;
import android.view.View;

import com.dorrevio.zhongyuzhongyi.R;

/**
 * A doctor's page of the online inquiry screen.
 */
public class DoctorInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_info);
        // Back only closes this screen; no result is returned.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
