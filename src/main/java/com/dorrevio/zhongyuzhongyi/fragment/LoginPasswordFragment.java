/*
 * Signs a user in with a phone number and password. A login tap first offers to request the
 * phone-state permission, and every outcome of that step ends in login(). login() checks the
 * inputs and calls the password-login endpoint. On result 200 a second request decides the student
 * flag, then the UserInfo is saved and the screen moves on. Errors from either request go through
 * errorListener9 into messageHandler3, which hides the loading view and shows a dialog; for error
 * code 5 it instead routes to registration or the main screen.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.LoginResult;
import com.dorrevio.zhongyuzhongyi.model.Result;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.util.InputHelper;
import com.dorrevio.zhongyuzhongyi.widget.DeleteEditText;
import com.dorrevio.zhongyuzhongyi.widget.FontButton;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.LoadingView;
import com.dorrevio.zhongyuzhongyi.widget.PasswordEditText;
import com.dorrevio.zhongyuzhongyi.widget.PhoneUtils;

import callback.ButtonStateListener;

// 通过手机号、密码登录
public class LoginPasswordFragment extends NewBaseFragment implements View.OnClickListener {
    /**
     * View references found in initViews; setListeners uses them, so it has to run after
     * initViews.
     */
    private RelativeLayout rootLayout;
    private ImageView closeButton;
    private FontTextView pinLoginText;
    private DeleteEditText phoneEdit;
    private PasswordEditText passwordEdit;
    private FontTextView forgetText;
    private FontButton loginButton;

    /**
     * Second step of login: asks fetchZczqOne about the username, and sets the student flag to
     * true only for result code 200. The completed UserInfo is then written under "userinfos",
     * login_id is set to "1", the loading view is hidden, and onLoginSuccess moves on.
     */
    private void fetchUserInfo(final UserInfo info) {
        Response.Listener<Result> listener = new Response.Listener<Result>() {

            @Override
            public void onResponse(Result arg0) {
                if (arg0.getResultCode() == 200) {
                    info.setStuden(true);
                } else {
                    info.setStuden(false);
                }
                userInfo.writeObject2(getActivity(), "userinfos", info);
                userInfo.putString("login_id", "1");
                loginButton.setFocusable(true);
                loadingView.hide();
                onLoginSuccess();
            }
        };
        AppManager.getInstance().getHttpHelper().fetchZczqOne(info.getUsername(), listener, errorListener9);
    }

    /**
     * Checks the inputs in order (empty phone, then phone format, then empty password), stopping
     * with a dialog at the first failure. Only valid input shows the loading view and sends the
     * request. The entered phone and password are copied onto the returned UserInfo so that
     * fetchUserInfo saves them with it.
     */
    private void login() {
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            showErrorDialog(getString(R.string.no_phone));
        } else if (!PhoneUtils.isPhoneNumber(phoneEdit.getText().toString())) {
            showErrorDialog(getString(R.string.right_phone));
        } else if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
            showErrorDialog(getString(R.string.no_password));
        } else {
            loadingView.show();
            Response.Listener<LoginResult> listener = new Response.Listener<LoginResult>() {

                @Override
                public void onResponse(LoginResult arg0) {
                    if (isNotAttached()) {
                        return;
                    }

                    // A result code other than 200 leaves this listener without further action;
                    // request failures arrive through errorListener9 instead.
                    if (arg0.getResultCode() == 200) {
                        UserInfo info = arg0.getResult();
                        info.setUsername(phoneEdit.getText().toString());
                        info.setPwd(passwordEdit.getText().toString());
                        if (isNotAttached()) {
                            return;
                        }
                        fetchUserInfo(info);
                    }
                }
            };
            AppManager.getInstance().getHttpHelper().loginWithPassword(phoneEdit.getText().toString(), passwordEdit.getText().toString(),
                    listener, errorListener9);
        }


    }

    /**
     * If the caller set isneedback to 1, finishing returns to it. Otherwise MainActivity starts in
     * a new, cleared task, so back does not lead to the login screens.
     */
    private void onLoginSuccess() {
        if (isNotAttached())
            return;
        ToastUtil.showToast(getActivity(), getString(R.string.login_suc));
        if (null != getActivity().getIntent() && getActivity().getIntent().getIntExtra("isneedback", 0) == 1) {
            getActivity().finish();
        } else {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }

    }

    private void showErrorDialog(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * Without READ_PHONE_STATE, an explanation dialog comes first: agreeing starts the permission
     * request, whose callbacks each go on to login(), and refusing or cancelling logs in at once.
     * If the permission is already granted, login runs directly.
     */
    private void checkPhonePermission() {
        if (ContextCompat.checkSelfPermission(
                getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.permission_explain_title)
                    .setMessage(R.string.permission_phone_state_explain)
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkAndRequestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE});
                        }
                    })
                    .setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            login();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            login();
                        }
                    })
                    .show();
        } else {
            login();
        }
    }

    /**
     * Denial still continues with login; the permission is not required to sign in.
     */
    @Override
    public void onPermissionDenied() {
        super.onPermissionDenied();
        login();
    }

    @Override
    public void onRationaleCancelled() {
        login();
    }

    @Override
    public void afterPermissionRequest() {
        login();
    }

    /**
     * The four clickable views share this handler and are told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_password_close:
                // Closing finishes the activity and hides the soft keyboard using the login
                // button's window token.
                getActivity().finish();
                InputMethodManager im = (InputMethodManager) getActivity()
                        .getSystemService(
                                getActivity().INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(loginButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.login_password_pinLogin:
                // Switches to PIN login and finishes this screen, while the forgot-password screen
                // below opens on top and keeps this one.
                CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                getActivity().finish();
                break;
            case R.id.login_password_forget:
                CreateFragmentActivity.start(getActivity(), ChangePwdFragment.class, null);
                break;
            case R.id.login_password_login:
                checkPhonePermission();
                break;
            default:
                break;
        }
    }

    /**
     * Turns a Volley error into a message for messageHandler3. An ErrorRespone becomes what=1
     * carrying its result text and code, with an empty text replaced by the generic http_error
     * string. Any other error fails the cast and is sent as 3 for a timeout or no connection, and
     * as 2 otherwise.
     */
    protected Response.ErrorListener errorListener9 = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                Message msg = Message.obtain();
                Bundle data = new Bundle();
                msg.what = 1;
                ErrorRespone errorMessage = (ErrorRespone) error;
                if (!errorMessage.getResult().equals("")) {
                    data.putString("ERRORMESSAGE", errorMessage.getResult());
                } else {
                    // getString needs an attached fragment, so when detached the error is dropped.
                    if (isNotAttached()) {
                        return;
                    }
                    data.putString("ERRORMESSAGE", getString(R.string.http_error));
                }
                data.putInt("ERRORCODE", errorMessage.getResultCode());
                msg.setData(data);
                messageHandler3.sendMessage(msg);
            } catch (ClassCastException e) {
                if (error instanceof TimeoutError) {
                    messageHandler3.sendEmptyMessage(3);
                } else if (error instanceof NoConnectionError) {
                    messageHandler3.sendEmptyMessage(3);
                } else {
                    messageHandler3.sendEmptyMessage(2);
                }
                e.printStackTrace();
            }

        }

    };

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that creates the
     * fragment. Messages are handled later, which is why attachment is checked again first.
     */
    protected Handler messageHandler3 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isNotAttached()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (loadingView != null) {
                        loadingView.hide();
                    }
                    // Error code 5 is routed by username and code: with no username a fixed
                    // not-registered dialog appears, and with no code login_id is set to "0" and
                    // MainActivity opens. With both present, RegisterFragment opens with them;
                    // when isneedback is 1 it also gets isneedback=1, and this activity is added
                    // to the activity manager.
                    if (msg.getData().getInt("ERRORCODE") == 5) {
                        if (username == null) {// 用户还没注册
                            showErrorDialog("用户尚未注册，请选择短信验证码登录");
                        } else if (code == null) {
                            AppManager.getInstance().getPreferences().putString("login_id", "0");
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().finish();
                        } else {// 已验证，直接注册后登录
                            Bundle args = new Bundle();
                            args.putString("username", username);
                            args.putString("code", code);
                            if (null != getActivity().getIntent() && getActivity().getIntent().getIntExtra("isneedback", 0) == 1) {
                                args.putInt("isneedback", 1);
                                AppManager.getInstance().getActivityManager().addActivity(getActivity());
                            }
                            CreateFragmentActivity.start(getActivity(), RegisterFragment.class, args);


                        }
                    } else {
                        // An empty message shows no dialog, but onErrorMessageShown still runs.
                        if (!"".equals(msg.getData().getString("ERRORMESSAGE")))
                            showErrorDialog(msg.getData().getString("ERRORMESSAGE"));
                        onErrorMessageShown();
                    }

                    break;
                // Code 2 covers every non-ErrorRespone error except a timeout or no connection,
                // which arrive as 3; both show a dialog, hide the loading view and call
                // onNetworkError.
                case 2:
                    showErrorDialog(getString(R.string.http_error));
                    if (loadingView != null) {
                        loadingView.hide();
                    }
                    onNetworkError();
                    break;
                case 3:
                    showErrorDialog(getString(R.string.http_timeout));
                    if (loadingView != null) {
                        loadingView.hide();
                    }
                    onNetworkError();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void setListeners() {
        closeButton.setOnClickListener(this);
        pinLoginText.setOnClickListener(this);
        forgetText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // The button starts unclickable; the state listener below switches its background and
        // clickability whenever it is told the state changed.
        loginButton.setClickable(false);
        new InputHelper.TextWatcherBinder(loginButton).bindInputs(phoneEdit, passwordEdit);
        InputHelper.setButtonStateListener(new ButtonStateListener() {

            @Override
            public void onStateChanged(boolean isClickable) {
                if (isClickable) {
                    loginButton.setBackgroundResource(R.drawable.shape_e94748_22);
                    loginButton.setClickable(true);
                } else {
                    loginButton.setBackgroundResource(R.drawable.shape_99e94748_22);
                    loginButton.setClickable(false);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_password;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View parentView) {
        setToolbarVisibility(ToolbarType.BOTTOM, View.GONE);
        rootLayout = (RelativeLayout) parentView.findViewById(R.id.login_password_root);
        closeButton = (ImageView) parentView.findViewById(R.id.login_password_close);
        pinLoginText = (FontTextView) parentView.findViewById(R.id.login_password_pinLogin);
        phoneEdit = (DeleteEditText) parentView.findViewById(R.id.login_password_phone);
        passwordEdit = (PasswordEditText) parentView.findViewById(R.id.login_password_password);
        forgetText = (FontTextView) parentView.findViewById(R.id.login_password_forget);
        loginButton = (FontButton) parentView.findViewById(R.id.login_password_login);
        // The loading view is created over the root layout and stays hidden until login() shows
        // it.
        loadingView = new LoadingView(rootLayout, getActivity(), getString(R.string.dialog_wait),
                Boolean.TRUE);
        loadingView.hide();
    }

    /**
     * Granting the phone-state permission also continues with login.
     */
    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        login();
    }

    @Override
    protected void afterCreate() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected String getTitleString() {
        return "";
    }
}
