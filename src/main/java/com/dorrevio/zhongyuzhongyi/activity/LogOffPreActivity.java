/*
 * Shows a confirmation step before account log-off: the confirm button counts down from 5 seconds,
 * then gets a new background and label and is enabled, and tapping it opens
 * LogOffVerifyCodeActivity and closes this screen. The timer starts while the listeners are set up
 * and is cancelled in onDestroy.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.widget.FontButton;

public class LogOffPreActivity extends BaseFieldActivity {
    private RelativeLayout backLayout;
    private TextView titleView;
    private FontButton confirmButton;

    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_off_pre);

        bindViews();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls, so they cannot touch the button
        // after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }

    private void bindViews() {
        titleView = findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.log_off_account));
        backLayout = findViewById(R.id.rl_back);
        confirmButton = findViewById(R.id.confirm_count_down);
    }

    private void setupListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LogOffPreActivity.this, LogOffVerifyCodeActivity.class));
                finish();
            }
        });

        // The extra 100 ms makes the first tick read 5: about 5100 / 1000 gives "5s", then 4s down
        // to 1s at about 1100 ms, after which onFinish enables the button.
        countDownTimer = new CountDownTimer(5100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                confirmButton.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                confirmButton.setEnabled(true);
                confirmButton.setBackgroundResource(R.drawable.shape_e94748_22);
                confirmButton.setText("确定");
            }
        }.start();
    }
}
