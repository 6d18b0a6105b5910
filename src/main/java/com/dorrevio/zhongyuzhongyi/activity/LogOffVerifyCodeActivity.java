/*
 * Two steps share the username read once in onCreate. requestCode asks the server for an SMS and,
 * on success, locks the code button behind a 60-second countdown. deleteUser sends the typed code
 * with that username. Only a 200 result from the delete call clears the login and restarts
 * MainActivity, and onDestroy cancels any running countdown.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.model.DelUserResult;
import com.dorrevio.zhongyuzhongyi.model.SmsResult;
import com.dorrevio.zhongyuzhongyi.widget.FontButton;
import com.dorrevio.zhongyuzhongyi.widget.FontEditText;

/**
 * Account deletion: an SMS code is sent to the logged-in phone, and del_user.php removes the
 * account once the code checks out. The user is then logged out and back on the main screen.
 */
public class LogOffVerifyCodeActivity extends BaseFieldActivity {
    private FontEditText codeEdit;
    private FontButton codeButton;
    private CountDownTimer countDownTimer;
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_off_verify_code);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.log_off_account);
        findViewById(R.id.rl_back).setOnClickListener(v -> finish());
        // Read once; it is empty when no login is stored, and both requests then use that empty
        // name.
        username = AppManager.getInstance().getLoginUsername();
        ((TextView) findViewById(R.id.tv_log_off_phone)).setText(getString(R.string.log_off_code_explain, username));
        codeEdit = findViewById(R.id.et_log_off_code);
        codeButton = findViewById(R.id.btn_log_off_code);
        codeButton.setOnClickListener(v -> requestCode());
        findViewById(R.id.btn_log_off_confirm).setOnClickListener(v -> deleteUser());
    }

    private void requestCode() {
        AppManager.getInstance().getHttpHelper().sendSms(username, new Response.Listener<SmsResult>() {
            @Override
            public void onResponse(SmsResult response) {
                // On failure the timer never starts, so the button stays enabled for another try.
                if (response.getCode() != 200) {
                    showToast(getString(R.string.get_verifycode_fail));
                    return;
                }
                showToast(getString(R.string.code_send));
                // Disabled so the code cannot be requested again until the countdown ends.
                codeButton.setEnabled(false);
                // Runs 60 s with 1 s ticks; the label shows whole seconds left, so 45500 ms
                // remaining shows "45s".
                countDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        codeButton.setText(millisUntilFinished / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        // Re-enables the button and restores its original label.
                        codeButton.setEnabled(true);
                        codeButton.setText(R.string.get_yanzheng);
                    }
                }.start();
            }
        }, errorListener);
    }

    private void deleteUser() {
        String code = codeEdit.getText().toString().trim();
        // A blank or whitespace-only code is rejected here without a request.
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.no_vericode));
            return;
        }
        AppManager.getInstance().getHttpHelper().deleteUser(username, code, new Response.Listener<DelUserResult>() {
            @Override
            public void onResponse(DelUserResult response) {
                // Any non-200 result shows the server's text in a dialog and keeps the user on
                // this screen.
                if (response.getResultCode() != 200) {
                    showErrorDialog(response.getResult());
                    return;
                }
                // Logged out the same way as the Me tab's logout button.
                sendBroadcast(new Intent("ACTION_LONG_OUT"));
                // Resets the stored login_id to "0" as part of logging out.
                sessionManager.putString("login_id", "0");
                showToast(getString(R.string.log_off_success));
                Intent intent = new Intent(LogOffVerifyCodeActivity.this, MainActivity.class);
                // Clearing the task removes every open screen of the deleted account, so Back
                // cannot return to them.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }, errorListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only after a successful SMS request; cancelling it stops ticks on a
        // destroyed view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
