/*
 * Finishes sign-up for a user name and code passed in as arguments: the user types a password, and
 * confirming runs a chain of three requests. registerAccount sends user name, password and code;
 * on 200, requestLogin logs in with the same credentials. On a 200 login, saveUserAndRegister
 * queries fetchZczqOne, stores the user with a student flag, sets login_id to "1" and opens
 * RegisterNextFragment. Failures reach errorListener, which turns them into Message codes for
 * messageHandler. loadingView stays visible from registerAccount until a later step hides it.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.LoginResult;
import com.dorrevio.zhongyuzhongyi.model.Result;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.FontButton;
import com.dorrevio.zhongyuzhongyi.widget.FontEditText;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.LoadingView;

/**
 * 注册页面
 *
 */
public class RegisterFragment extends NewBaseFragment {

    /**
     * Read from the arguments in initViews; every request in the chain sends these values.
     */
    private String argUsername, argCode;
    private ImageView backButton;
    private FontEditText passwordInput;
    private FontTextView skipButton;
    private FontButton confirmButton;
    private RelativeLayout rootLayout;

    private class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the back and confirm buttons get this handler; other ids fall through.
            switch (v.getId()) {
                case R.id.register_back://返回按钮
                    getActivity().finish();
                    break;
                case R.id.register_confirm://确定
                    onConfirm();
                    break;
            }
        }
    }

    private void requestLogin() {
        Response.Listener<LoginResult> listener = new Response.Listener<LoginResult>() {
            @Override
            public void onResponse(LoginResult result) {
                if (isNotAttached()) {
                    return;
                }
                // A non-200 login only hides the spinner; no message is shown.
                if (result.getResultCode() == 200) {
                    loadingView.hide();
                    UserInfo userInfo = result.getResult();
                    // The user name and the typed password are put onto the returned UserInfo, so
                    // the stored record carries them.
                    userInfo.setUsername(argUsername);
                    userInfo.setPwd(passwordInput.getText().toString());
                    if (isNotAttached()) {
                        return;
                    }
                    saveUserAndRegister(userInfo);
                } else {
                    loadingView.hide();
                }
            }
        };
        AppManager.getInstance().getHttpHelper().loginWithPassword(argUsername, passwordInput.getText().toString(), listener, errorListener);

    }

    private void saveUserAndRegister(final UserInfo user) {
        Response.Listener<Result> listener = new Response.Listener<Result>() {
            @Override
            public void onResponse(Result result) {
                if (isNotAttached()) {
                    return;
                }
                // The result code only sets the student flag; the user is stored and the next page
                // opened for any result that reaches this listener.
                if (result.getResultCode() == 200) {
                    user.setStuden(true);
                } else {
                    user.setStuden(false);
                }
                // The updated user is saved under the key "userinfos", and login_id is set to "1"
                // through userInfo before the success toast.
                userInfo.writeObject2(getActivity(), "userinfos", user);
                userInfo.putString("login_id", "1");
                ToastUtil.showToast(getActivity(), getString(R.string.register_suc));
                // When the launching intent carried isneedback = 1, the flag is forwarded to
                // RegisterNextFragment and this activity is added to the activity manager;
                // otherwise no bundle is passed.
                if (getActivity().getIntent() != null && getActivity().getIntent().getIntExtra("isneedback", 0) == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("isneedback", 1);

                    AppManager.getInstance().getActivityManager().addActivity(getActivity());

                    CreateFragmentActivity.start(getActivity(), RegisterNextFragment.class, bundle);
                } else {
                    CreateFragmentActivity.start(getActivity(), RegisterNextFragment.class, null);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchZczqOne(user.getUsername(), listener, errorListener);
    }

    private void goToMain() {
        ToastUtil.showToast(getActivity(), getString(R.string.login_suc));
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * initViews reads these back under the same keys, "username" and "code".
     */
    public static RegisterFragment newInstance(String username, String code) {

        RegisterFragment registerFragment = new RegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        bundle.putString("code", code);
        registerFragment.setArguments(bundle);
        return registerFragment;
    }

    private void registerAccount() {
        // Shown here and hidden by whichever later step ends the chain.
        loadingView.show();
        Response.Listener<Result> listener = new Response.Listener<Result>() {
            @Override
            public void onResponse(Result result) {
                if (isNotAttached()) {
                    return;
                }
                if (result.getResultCode() == 200) {
                    requestLogin();
                } else {
                    loadingView.hide();
                    // On a non-200 registration, the server's result object, turned into text, is
                    // shown in a dialog.
                    showDialog(result.getResult().toString());
                }
            }
        };
        AppManager.getInstance().getHttpHelper().register(argUsername, passwordInput.getText().toString(), argCode, listener, errorListener);
    }

    private void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        // The dialog can only be closed with the OK button.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private void onConfirm() {
        // The button is disabled while the password is empty, but this check still blocks the
        // request if confirm fires anyway.
        if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            showDialog(getString(R.string.no_password));
            return;
        }
        registerAccount();
    }

    @Override
    protected void setListeners() {
        ClickHandler handler = new ClickHandler();
        backButton.setOnClickListener(handler);
        confirmButton.setOnClickListener(handler);
        // This call must come after setOnClickListener, which makes a view clickable. The
        // TextWatcher then enables the button once the password is non-empty.
        confirmButton.setClickable(false);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field greys the button and disables clicks; any text restores the
                // active background and enables it.
                if (passwordInput.getText().toString().equals("")) {
                    confirmButton.setBackgroundResource(R.drawable.shape_99e94748_22);
                    confirmButton.setClickable(false);
                } else {
                    confirmButton.setBackgroundResource(R.drawable.shape_e94748_22);
                    confirmButton.setClickable(true);
                }
            }
        });
    }

    @Override
    protected void initViews(LayoutInflater inflater, View rootView) {
        setToolbarVisibility(ToolbarType.BOTTOM, View.GONE);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl);
        backButton = (ImageView) rootView.findViewById(R.id.register_back);
        passwordInput = (FontEditText) rootView.findViewById(R.id.register_password);
        skipButton = (FontTextView) rootView.findViewById(R.id.register_skip);
        // The skip option is hidden on this screen.
        skipButton.setVisibility(View.GONE);
        confirmButton = (FontButton) rootView.findViewById(R.id.register_confirm);
        // The loading overlay is attached to rootLayout and hidden until registerAccount shows it.
        loadingView = new LoadingView(rootLayout, getActivity(), getString(R.string.dialog_wait), Boolean.FALSE);
        loadingView.hide();
        argUsername = getArguments().getString("username");
        argCode = getArguments().getString("code");
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.register);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    protected void afterCreate() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * Sorts Volley failures into messages for messageHandler. An ErrorRespone becomes message 1,
     * carrying its code and text, or the generic HTTP error text when the server text is empty.
     * Any other error fails the cast and is sent as 3 for timeouts and missing connections, or as
     * 2 otherwise.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(final VolleyError error) {

            if (isNotAttached()) {
                return;
            }
            try {
                Message msg = Message.obtain();
                Bundle bun = new Bundle();
                msg.what = 1;
                // The cast throws ClassCastException for errors that are not ErrorRespone, and the
                // catch block uses that to branch.
                ErrorRespone erroeResponse = (ErrorRespone) error;
                if (!erroeResponse.getResult().equals(""))
                    bun.putString("ERRORMESSAGE", erroeResponse.getResult());
                else
                    bun.putString("ERRORMESSAGE", getString(R.string.http_error));
                bun.putInt("ERRORCODE", erroeResponse.getResultCode());
                msg.setData(bun);
                messageHandler.sendMessage(msg);
            } catch (ClassCastException ce) {
                if (error instanceof TimeoutError) {
                    messageHandler.sendEmptyMessage(3);
                } else if (error instanceof NoConnectionError) {
                    messageHandler.sendEmptyMessage(3);
                } else {
                    messageHandler.sendEmptyMessage(2);
                }
                ce.printStackTrace();

            }

        }
    };
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * messages are handled there, and they are ignored once the fragment is detached.
     */
    protected Handler messageHandler = new Handler() {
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
                    // Error code 5 is routed by the username and code values instead of being
                    // shown. Without a username, the not-registered dialog appears. Without a
                    // code, login_id becomes "0" and MainActivity replaces this screen. With both,
                    // a new RegisterFragment is opened carrying them and any isneedback flag.
                    if (msg.getData().getInt("ERRORCODE") == 5) {
                        if (username == null) {
                            showDialog("用户尚未注册，请选择短信验证码登录");
                            return;

                        }
                        if (code == null) {
                            AppManager.getInstance().getPreferences().putString("login_id", "0");
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().finish();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("username", username);
                            bundle.putString("code", code);
                            if (getActivity().getIntent() != null && getActivity().getIntent().getIntExtra("isneedback", 0) == 1) {
                                bundle.putInt("isneedback", 1);

                                AppManager.getInstance().getActivityManager().addActivity(getActivity());
                            }
                            CreateFragmentActivity.start(getActivity(), RegisterFragment.class, bundle);
                        }


                    } else {
                        // Other codes show the message built in errorListener, then call
                        // onErrorMessageShown.
                        showDialog(msg.getData().getString("ERRORMESSAGE"));
                        onErrorMessageShown();
                    }

                    break;
                // 2 is a generic HTTP failure and 3 a timeout or missing connection; both show a
                // dialog, hide the spinner and call onNetworkError.
                case 2:
                    showDialog(getString(R.string.http_error));
                    if (loadingView != null) {
                        loadingView.hide();
                    }
                    onNetworkError();
                    break;
                case 3:
                    showDialog(getString(R.string.http_timeout));

                    if (loadingView != null) {
                        loadingView.hide();
                    }
                    onNetworkError();
                    break;
            }

        }
    };
}
