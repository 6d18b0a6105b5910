/*
 * Runs a password-reset screen. A shared click listener serves both buttons. The code button
 * checks the phone number and asks for an SMS code. On success a Timer posts a message every
 * second to countdownHandler, which counts the button label down from 60 and then restores it. The
 * change button checks every field in turn and then submits phone, new password and code. Network
 * failures from either request pass through errorListener5 into messageHandler2, which sorts them
 * by message code. onDestroy stops any countdown still running.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.Result;
import com.dorrevio.zhongyuzhongyi.model.SmsResult;
import com.dorrevio.zhongyuzhongyi.widget.PhoneUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码Fragment
 */
public class ChangePwdFragment extends BaseFragment {
    
    /**
     * The same phone field feeds both the SMS request and the password change.
     */
    private EditText phoneInput;;
    private Button codeButton;
    
    private EditText passwordInput;
    
    private EditText rePasswordInput;
    private EditText veriCodeInput;
    private Button changeButton;
    
    /**
     * These are non-null only while a countdown runs. The handler clears them when the count ends,
     * and onDestroy clears them when the screen goes away.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Seconds left before a new code can be requested. It is decremented once per tick and reset
     * to 60 when it reaches 0.
     */
    private int countdownSeconds = 60;
    
    /**
     * The handler is built as a field, so it is bound to the thread that creates the fragment.
     * Timer ticks come from a background thread and post here instead of touching codeButton
     * directly, since Android views may only be changed on their own thread.
     */
    Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Trace: the first tick turns 60 into 59, and each later tick shows one less down
                // to 0. The next tick finds 0, so it stops the timer and restores the label, about
                // 60 seconds after the start.
                if (countdownSeconds > 0) {
                    countdownSeconds--;
                    String countdownSecondsString = String.valueOf(countdownSeconds);
                    codeButton.setText(String.valueOf(countdownSeconds));
                    codeButton.setClickable(false);
                } else {
                    // Cancelling stops further ticks, and setting the field to null lets a later
                    // success start a new Timer.
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer.purge();
                        countdownTimer = null;
                    }

                    countdownSeconds = 60;
                    codeButton.setText(R.string.get_yanzheng);
                    codeButton.setClickable(true);
                }
            }
        }

    };
    
    /**
     * One class handles both buttons and tells them apart by view id.
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.change:
                    validateAndSubmit();
                    break;
                case R.id.code:
                    // An empty number and a malformed number each get their own dialog, and the
                    // SMS request is sent only when both checks pass.
                    if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
                        if (PhoneUtils.isPhoneNumber(phoneInput.getText().toString())) {
                            requestSmsCode();
                        } else {
                            showDialog(getString(R.string.right_phone));
                        }
                    } else {
                        showDialog(getString(R.string.input_phone));
                    }
                    
                default:
                    break;
            }
        }
    }
    
    /**
     * Reads all three inputs at the moment of the call; the input checks are done beforehand in
     * validateAndSubmit.
     */
    private void submitPasswordChange() {
        Response.Listener<Result> listener = new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                // Success here is result code 0, unlike the SMS response, which uses 200.
                if (response.getResultCode() == 0) {
                    // Only the success path checks for an attached activity; the failure dialog
                    // calls getActivity() directly.
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    showDialog(getString(R.string.change_password));
                    // Stores login_id as "0" before closing the host activity, so the saved login
                    // entry no longer holds its earlier value.
                    prefs.putString("login_id", "0");
                    getActivity().finish();
                } else {
                    showDialog(String.valueOf(response.getResult()));
                }
            }
        };
        AppManager.getInstance().getHttpHelper().changePassword(phoneInput.getText().toString(), passwordInput.getText().toString(), veriCodeInput.getText().toString(), listener, errorListener5);
    }
    
    /**
     * The countdown starts only after the server confirms the code was sent, not when the button
     * is pressed.
     */
    private void requestSmsCode() {
        Response.Listener<SmsResult> listener = new Response.Listener<SmsResult>() {
            @Override
            public void onResponse(SmsResult response) {
                if (isInvalid())
                    return;
                if (response.getCode() == 200) {
                    showDialog(getString(R.string.code_send));
                    // 按钮显示“获取验证码”时才开始倒计时
                    if (codeButton.getText().equals(getString(R.string.get_yanzheng))) {
                        // While counting, the label holds a number, so a second success reaches
                        // the else branch and shows the wait message instead.
                        countdownTimer = new Timer();
                        countdownTask = new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = 1;
                                countdownHandler.sendMessage(message);
                            }
                        };
                        // The delay of 0 makes the first tick immediate, so the label drops to 59
                        // at once; later ticks follow every 1000 ms.
                        countdownTimer.schedule(countdownTask, 0, 1000);
                    } else {
                        showDialog(getString(R.string.code_send_wait));
                    }
                } else {
                    showDialog(getString(R.string.get_verifycode_fail));
                }
            }
        };
        AppManager.getInstance().getHttpHelper().sendSms(phoneInput.getText().toString(), listener, errorListener5);
    }
    
    /**
     * This handler is shared by both requests. It turns every failure into a message for
     * messageHandler2 instead of showing the dialog here.
     */
    protected Response.ErrorListener errorListener5 = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isInvalid())
                return;
            try {
                Message msg = Message.obtain();
                Bundle b = new Bundle();
                msg.what = 1;
                // Only server-side errors are ErrorRespone; any other VolleyError makes this cast
                // throw and lands in the catch block.
                ErrorRespone errorRespone = (ErrorRespone) error;
                // An empty server text is replaced by the generic HTTP error string, so code 1
                // always carries a message.
                if (!errorRespone.getResult().equals("")) {
                    b.putString("ERRORMESSAGE", errorRespone.getResult());
                } else {
                    b.putString("ERRORMESSAGE", getString(R.string.http_error));
                }
                b.putInt("ERRORCODE", errorRespone.getResultCode());
                msg.setData(b);
                messageHandler2.sendMessage(msg);
            } catch (ClassCastException e) {
                // Timeouts and missing connections both map to code 3, which shows the timeout
                // text; every other failure maps to code 2.
                if (error instanceof TimeoutError) {
                    messageHandler2.sendEmptyMessage(3);
                } else if (error instanceof NoConnectionError) {
                    messageHandler2.sendEmptyMessage(3);
                } else {
                    messageHandler2.sendEmptyMessage(2);
                }
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Code 1 carries the server's code and text in its data bundle, while codes 2 and 3 carry no
     * data. All three hide the loading view when there is one.
     */
    protected Handler messageHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isInvalid())
                return;
            switch (msg.what) {
            case 1:
                if (loadingView != null) {
                    loadingView.hide();
                }
                // Server code 5 picks one of three routes. With no username it shows a dialog.
                // With a username but no code it stores login_id "0" and returns to MainActivity.
                // With both it opens registration.
                if (msg.getData().getInt("ERRORCODE") == 5) {
                    if (username == null) {
                        showDialog("用户尚未注册，请选择短信验证码登录");
                    } else if (code == null) {
                        AppManager.getInstance().getPreferences().putString("login_id", "0");
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }else {
                        Bundle b = new Bundle();
                        b.putString("username", username);
                        b.putString("code", code);
                        // The isneedback flag is passed on only when the host intent carried 1. In
                        // that case the activity is also handed to the activity manager.
                        if (getActivity().getIntent() != null && getActivity().getIntent().getIntExtra("isneedback", 0) == 1) {
                            b.putInt("isneedback", 1);
                            AppManager.getInstance().getActivityManager().addActivity(getActivity());
                        }
                        CreateFragmentActivity.start(getActivity(), RegisterFragment.class, b);
                    }
                } else {


                    // An empty message is not shown, but onServerError still runs.
                    if (!"".equals(msg.getData().getString("ERRORMESSAGE"))) {
                        showDialog(msg.getData().getString("ERRORMESSAGE"));
                    }
                
                    onServerError();
                }
                break;
            case 2:
                showDialog(getString(R.string.http_error));
                if (loadingView != null) {
                    loadingView.hide();
                }
                onRequestFailed();
                break;

            case 3:
                showDialog(getString(R.string.http_timeout));
                if (loadingView != null) {
                    loadingView.hide();
                }
                onRequestFailed();
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * The dialog cannot be cancelled, so only the OK button closes it. It needs an attached
     * activity, because the builder uses getActivity().
     */
    private void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }
    
    /**
     * Checks run in order: phone present, phone format, code, password, repeat, and match. The
     * first failure shows its dialog and stops. For example, "abc" against "abd" passes every
     * earlier check, stops at the match and sends nothing.
     */
    private void validateAndSubmit() {
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            showDialog(getString(R.string.no_phone));
            return;
        }
        if (!PhoneUtils.isPhoneNumber(phoneInput.getText().toString())) {
            showDialog(getString(R.string.right_phone));
            return;
        }
        if (TextUtils.isEmpty(veriCodeInput.getText().toString())) {
            showDialog(getString(R.string.no_vericode));
            return;
        }
        if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            showDialog(getString(R.string.no_password));
            return;
        }
        if (TextUtils.isEmpty(rePasswordInput.getText().toString())) {
            showDialog(getString(R.string.reInput_password));
            return;
        }
        if (!passwordInput.getText().toString().equals(rePasswordInput.getText().toString())) {
            showDialog(getString(R.string.diff_password));
            return;
        }
        submitPasswordChange();
    }
    
    @Override
    protected String getTitleText() {
        return getString(R.string.change_password);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_pwd;
    }
    
    @Override
    protected void initViews() {
    
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void initToolbar(View view, String title, int rightDrawableId) {
        super.initToolbar(view, title, rightDrawableId);
    }
    
    /**
     * All inputs and buttons are looked up here. They must exist in fragment_change_pwd, or the
     * later calls on them will throw.
     */
    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        phoneInput = (EditText) view.findViewById(R.id.phone);
        codeButton = (Button) view.findViewById(R.id.code);
        passwordInput = (EditText) view.findViewById(R.id.password);
        rePasswordInput = (EditText) view.findViewById(R.id.rePassword);
        veriCodeInput = (EditText) view.findViewById(R.id.veriCode);
        changeButton = (Button) view.findViewById(R.id.change);
    }
    
    @Override
    protected void initData() {
        // A separate listener instance for each button is enough, because the listener keeps no
        // state of its own.
        codeButton.setOnClickListener(new ButtonClickListener());
        changeButton.setOnClickListener(new ButtonClickListener());
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from being posted once the fragment is gone. A tick already
        // queued may still reach the handler.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }
    }
}
