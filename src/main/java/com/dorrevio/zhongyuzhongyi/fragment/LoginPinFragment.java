/*
 * Logs a user in with a phone number and an SMS code. requestCode checks the phone number and asks
 * the server to send a code; a 200 answer starts a 60-second countdown on the code button. login
 * checks both fields, calls the login request and passes a successful result to checkStudent.
 * checkStudent makes a second request, sets the student flag, saves the user info and then calls
 * onLoginSuccess, which decides where to go next. The loading view stays up across both requests,
 * and the countdown timer is cancelled in onDestroy.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.model.LoginResult;
import com.dorrevio.zhongyuzhongyi.model.Result;
import com.dorrevio.zhongyuzhongyi.model.SmsResult;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.DeleteEditText;
import com.dorrevio.zhongyuzhongyi.widget.FontButton;
import com.dorrevio.zhongyuzhongyi.widget.FontEditText;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.LoadingView;
import com.dorrevio.zhongyuzhongyi.widget.PhoneUtils;

// 通过手机号、短信验证码登录
public class LoginPinFragment extends NewBaseFragment implements View.OnClickListener {
    private RelativeLayout rootLayout;
    private ImageView closeButton;
    private DeleteEditText phoneEdit;
    private FontEditText codeEdit;
    private FontButton codeButton;
    private FontButton loginButton;
    private FontTextView passwordLoginText;
    /**
     * Kept so that onDestroy can cancel it. A new timer is created each time a code is sent, but
     * the button stays unclickable while a countdown runs.
     */
    private CountDownTimer countDownTimer;

    private void requestCode() {
        String phone = phoneEdit.getText().toString();
        // The checks run in order: an empty phone gets one toast and a malformed phone gets
        // another. The request is sent only when PhoneUtils accepts the number.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), getString(R.string.no_phone));
        } else if (!PhoneUtils.isPhoneNumber(phone)) {
            ToastUtil.showToast(getActivity(), getString(R.string.right_phone));
        } else {
            Response.Listener<SmsResult> listener = new Response.Listener<SmsResult>() {
                @Override
                public void onResponse(SmsResult response) {
                    if (isNotAttached()) {
                        return;
                    }
                    // Only code 200 starts the countdown. On any other code the button stays
                    // clickable, so the user can ask again right away.
                    if (response.getCode() == 200) {
                        ToastUtil.showToast(getActivity(), getString(R.string.code_send));
                        startCountDown();
                    } else {
                        ToastUtil.showToast(getActivity(), getString(R.string.get_verifycode_fail));
                    }
                }
            };
            AppManager.getInstance().getHttpHelper().sendSms(phone, listener, errorListener);
        }
    }

    private void startCountDown() {
        // Blocks further SMS requests until onFinish re-enables the button.
        codeButton.setClickable(false);
        // The timer runs 60000 ms in 1000 ms ticks. Each tick shows the whole seconds left, so
        // 45500 ms remaining shows "45".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeButton.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                codeButton.setText(R.string.get_yanzheng);
                codeButton.setClickable(true);
            }
        }.start();
    }

    private void login() {
        final String phone = phoneEdit.getText().toString();
        final String pin = codeEdit.getText().toString();
        // Checks the phone first, then the code. A later check runs only when the earlier ones
        // pass.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), getString(R.string.no_phone));
        } else if (!PhoneUtils.isPhoneNumber(phone)) {
            ToastUtil.showToast(getActivity(), getString(R.string.right_phone));
        } else if (TextUtils.isEmpty(pin)) {
            ToastUtil.showToast(getActivity(), getString(R.string.no_vericode));
        } else {
            // With both set, the shared error handler opens RegisterFragment when the server
            // answers 5 (phone not registered).
            username = phone;
            code = pin;
            // Shown for the whole login. It is hidden here on a non-200 result, or after
            // checkStudent finishes on success.
            loadingView.show();
            Response.Listener<LoginResult> listener = new Response.Listener<LoginResult>() {
                @Override
                public void onResponse(LoginResult response) {
                    if (isNotAttached()) {
                        return;
                    }
                    if (response.getResultCode() == 200) {
                        UserInfo info = response.getResult();
                        // The server result is completed with the typed phone number and code, so
                        // the saved UserInfo holds the credentials that were just used.
                        info.setUsername(phone);
                        // A 4-character pwd marks a code login: the splash logs such a user in
                        // again through login_yz.php.
                        info.setPwd(pin);
                        // The loading view is not hidden here, because checkStudent makes another
                        // request before login completes.
                        checkStudent(info);
                    } else {
                        loadingView.hide();
                    }
                }
            };
            AppManager.getInstance().getHttpHelper().login(phone, pin, listener, errorListener);
        }
    }

    private void checkStudent(final UserInfo info) {
        Response.Listener<Result> listener = new Response.Listener<Result>() {
            @Override
            public void onResponse(Result result) {
                if (isNotAttached()) {
                    return;
                }
                // The student flag is true only when fetchZczqOne answers 200. Any other code
                // stores false, but login still goes ahead.
                info.setStuden(result.getResultCode() == 200);
                // The user info is saved under "userinfos" and login_id is set to "1" before
                // onLoginSuccess leaves this screen.
                userInfo.writeObject2(getActivity(), "userinfos", info);
                userInfo.putString("login_id", "1");
                loadingView.hide();
                onLoginSuccess();
            }
        };
        AppManager.getInstance().getHttpHelper().fetchZczqOne(info.getUsername(), listener, errorListener);
    }

    private void onLoginSuccess() {
        ToastUtil.showToast(getActivity(), getString(R.string.login_suc));
        // With "isneedback" set to 1, finishing returns to the screen that asked for login.
        // Otherwise MainActivity starts with NEW_TASK and CLEAR_TASK, which empties the back stack
        // so the back button cannot return to login.
        if (getActivity().getIntent().getIntExtra("isneedback", 0) == 1) {
            getActivity().finish();
        } else {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_pin_close:
                getActivity().finish();
                break;
            case R.id.login_pin_getcode:
                requestCode();
                break;
            case R.id.login_pin_login:
                login();
                break;
            case R.id.login_pin_password:
                // Passes the same arguments on and then finishes. The two login screens therefore
                // replace each other instead of stacking, and the "isneedback" choice is kept.
                CreateFragmentActivity.start(getActivity(), LoginPasswordFragment.class, getArguments());
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews(LayoutInflater inflater, View parentView) {
        setToolbarVisibility(ToolbarType.BOTTOM, View.GONE);
        rootLayout = (RelativeLayout) parentView.findViewById(R.id.login_pin_root);
        closeButton = (ImageView) parentView.findViewById(R.id.login_pin_close);
        phoneEdit = (DeleteEditText) parentView.findViewById(R.id.login_pin_phone);
        codeEdit = (FontEditText) parentView.findViewById(R.id.login_pin_code);
        codeButton = (FontButton) parentView.findViewById(R.id.login_pin_getcode);
        loginButton = (FontButton) parentView.findViewById(R.id.login_pin_login);
        passwordLoginText = (FontTextView) parentView.findViewById(R.id.login_pin_password);
        // Built over the root layout and hidden at once, until a login request shows it.
        loadingView = new LoadingView(rootLayout, getActivity(), getString(R.string.dialog_wait), Boolean.TRUE);
        loadingView.hide();
    }

    @Override
    protected void setListeners() {
        closeButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        passwordLoginText.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is null when no code was ever sent. Cancelling it stops ticks that would
        // otherwise update codeButton after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void afterCreate() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_pin;
    }

    @Override
    protected String getTitleString() {
        // An empty title, because this screen uses no toolbar title.
        return "";
    }
}
