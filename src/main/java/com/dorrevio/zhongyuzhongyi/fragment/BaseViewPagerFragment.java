/*
 * Base class for ViewPager page fragments: it inflates the subclass layout once, sets up a shared
 * toolbar whose back button hides the keyboard and finishes the activity, and delays data loading
 * until the page is both created and visible. Subclasses supply the layout, the title and the
 * setup hooks, which onCreateView calls in the order setupViews, initViews, setupListeners. They
 * also supply initData2, which tryInitData runs once unless a subclass sets needInitData back to
 * true. Volley failures reach errorListener, which posts a message to messageHandler; the handler
 * shows a toast and routes to registration, login or the onServerError/onNetworkError hooks.
 * Permission requests report back through onPermissionGranted and onPermissionDenied.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.LoadingView;

public abstract class BaseViewPagerFragment extends Fragment {

    /**
     * Request code used for every permission request from this fragment;
     * onRequestPermissionsResult ignores results that carry any other code.
     */
    public static final int PERMISSION_REQUEST_CODE = 0;
    /**
     * Bundle keys under which errorListener stores the server message and result code for
     * messageHandler to read.
     */
    protected static final String KEY_ERROR_MESSAGE = "ERRORMESSAGE";
    protected static final String KEY_ERROR_CODE = "ERRORCODE";

    public Context context;
    protected RelativeLayout bottomToolbar;
    protected RelativeLayout middleToolbar;
    public RelativeLayout topToolbar;
    public LinearLayout toolbar;

    protected View rootView;
    public FontTextView titleView;
    public RelativeLayout backLayout;
    public RelativeLayout rightLayout;
    public FontTextView rightText;
    public RelativeLayout rightContainer;
    public FontTextView actionView;

    /**
     * Flags for the delayed load, read by tryInitData: viewCreated is set in onActivityCreated,
     * userVisible follows setUserVisibleHint, and needInitData is cleared after initData2 runs.
     * skipNextInit makes onActivityCreated skip its load attempt once.
     */
    protected boolean viewCreated;
    protected boolean userVisible;
    protected boolean needInitData = true;
    protected boolean skipNextInit = false;

    protected SharedPrefsHelper prefs;

    /**
     * Message from the last requestPermissionWithRationale call, passed to the grant and deny
     * hooks, including when the answer arrives later in onRequestPermissionsResult.
     */
    private String pendingMessage;

    private void requestRuntimePermissions(final String[] permissions) {
        requestPermissions(permissions, PERMISSION_REQUEST_CODE);
    }

    /**
     * Only permissions[0] is checked for grant status and rationale, though the whole array is
     * requested. If it is already granted, onPermissionGranted runs at once and nothing is
     * requested. Otherwise a rationale dialog comes first when the system asks for one, and the
     * request goes straight out when it does not.
     */
    public void requestPermissionWithRationale(final String[] permissions, String message) {
        pendingMessage = message;

        boolean needToRequestPermission;

        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(getActivity(), permissions[0])) {
            onPermissionGranted(pendingMessage);
            needToRequestPermission = false;
        } else {
            needToRequestPermission = true;
        }

        if (!needToRequestPermission) {
            return;
        }

        //request via dialog
        if (shouldShowRequestPermissionRationale(permissions[0])) {
            // OK starts the system request; both Cancel and dismissing the dialog count as a
            // denial.
            new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            requestRuntimePermissions(permissions);
                        }
                    })
                    .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            onPermissionDenied(pendingMessage);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            onPermissionDenied(pendingMessage);
                        }
                    })
                    .show();
        } else {
            requestRuntimePermissions(permissions);
        }
    }

    /**
     * Empty hooks for subclasses; both receive pendingMessage.
     */
    public void onPermissionGranted(String message) {
    }

    public void onPermissionDenied(String message) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] decides the outcome; an empty array, as when the request is
        // interrupted, is treated as a denial.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(pendingMessage);
            } else {
                onPermissionDenied(pendingMessage);
            }
        }
    }

    //initialize fields and headings
    public void initToolbar(View fragmentLayout, String title) {
        // Looks up the shared toolbar views by id, so the layout from getLayoutId must contain
        // tv_title and rl_back, which are used right away. The back handler hides the soft
        // keyboard using the title view's window token before it finishes the host activity.
        toolbar = (LinearLayout) fragmentLayout.findViewById(R.id.toolbar);
        bottomToolbar = (RelativeLayout) fragmentLayout.findViewById(R.id.rl_toolbar);
        topToolbar = (RelativeLayout) fragmentLayout.findViewById(R.id.toolbar_top);
        middleToolbar = (RelativeLayout) fragmentLayout.findViewById(R.id.rl_medium);
        titleView = (FontTextView) fragmentLayout.findViewById(R.id.tv_title);
        rightLayout = (RelativeLayout) fragmentLayout.findViewById(R.id.rl_right);
        rightText = (FontTextView) fragmentLayout.findViewById(R.id.tv_right);

        rightContainer = (RelativeLayout) fragmentLayout.findViewById(R.id.rl_right);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        backLayout = (RelativeLayout) fragmentLayout.findViewById(R.id.rl_back);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(titleView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                getActivity().finish();
            }
        });
    }

    /**
     * ALL toggles the outer toolbar LinearLayout rather than setting the top and bottom parts one
     * by one.
     */
    public void setToolbarVisibility(NewBaseFragment.ToolbarType toolbarType, int visibility) {
        switch (toolbarType) {
            case TOP:
                topToolbar.setVisibility(visibility);
                break;
            case BOTTOM:
                bottomToolbar.setVisibility(visibility);
                break;
            case ALL:
                toolbar.setVisibility(visibility);
                break;
        }
    }

    public void setTitle4(String title) {
        titleView.setText(title);
    }

    /**
     * These take a color resource id, not a color value, and resolve it through getResources().
     */
    public void setTitleColor(int titleColor) {
        titleView.setTextColor(getResources().getColor(titleColor));
    }

    public void setToolbarBackground(int colorRes) {
        toolbar.setBackgroundColor(getResources().getColor(colorRes));
    }

    public void setRightButton(String text, View.OnClickListener onClickListener) {
        rightText.setVisibility(View.VISIBLE);
        rightContainer.setVisibility(View.GONE);
        rightText.setText(text);
        rightText.setOnClickListener(onClickListener);
    }

    public TextView setActionButton(String text, View.OnClickListener onClickListener) {
        actionView.setVisibility(View.VISIBLE);
        actionView.setText(text);
        actionView.setOnClickListener(onClickListener);
        return actionView;
    }

    public void hideBackArrow() {
        backLayout.setVisibility(View.GONE);
    }

    public void showBackButton() {
        backLayout.setVisibility(View.VISIBLE);
    }

    public void hideBackButton() {
        backLayout.setVisibility(View.GONE);
    }


    /**
     * Returns 0 until the toolbar has been laid out.
     */
    public int getToolbarHeight() {
        return toolbar.getHeight();
    }

    /**
     * Sent to RegisterFragment as "username" and "code" when a server error carries result code 5.
     */
    protected String userName;
    protected String verifyCode;
    /**
     * If set, it is hidden by messageHandler on either error message; null is allowed.
     */
    protected LoadingView loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built only on the first call and kept in rootView. Later calls, such as when
        // a ViewPager recreates the page's view, return the same instance without repeating the
        // toolbar setup or the subclass hooks.
        if (rootView == null) {
            new StringBuilder().append(this.getClass().getName()).append(" fragment->onCreateView");

            rootView = inflater.inflate(getLayoutId(), container, false);
            initToolbar(rootView, getTitleText());
            DeviceHelper.setTransparentStatusBar(getActivity());
            // statusBarHeight is kept for subclasses and applied to topToolbar; it is only read on
            // KitKat and newer, so on older versions it stays 0.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                statusBarHeight = DeviceHelper.getStatusBarHeightIfPresent(getActivity());
                DeviceHelper.setFullWidthHeight(getActivity(), topToolbar, statusBarHeight);
            }
            setToolbarBackground(R.color.white);
            // prefs is assigned before the subclass hooks run, so they can use it; messageHandler
            // also writes login_id through it.
            prefs = AppManager.getInstance().getPreferences();
            setupViews(inflater, container, rootView);
            initViews();
            setupListeners();
        }
        return rootView;
    }

    protected int statusBarHeight;
    protected abstract int getLayoutId();

    protected abstract String getTitleText();


    protected abstract void setupViews(LayoutInflater inflater, @Nullable ViewGroup container,
                                       View rootView);

    protected abstract void initViews();

    protected abstract void setupListeners();

    /**
     * Receives the messages posted by errorListener: what 1 carries a server error's message and
     * code in its data bundle, and what 2 means no server result could be read. The no-argument
     * Handler binds to the Looper of the thread that constructs the fragment.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 防止Fragment已经销毁，还去更新UI
            if (isDetachedOrNoActivity()) {
                return;
            }


            switch (msg.what) {
                case 1:
                    if (loadingView != null) {
                        loadingView.hide();
                    }
                    ToastUtil.showToast(BaseViewPagerFragment.this.getActivity(), msg.getData().getString(KEY_ERROR_MESSAGE));


                    // Code 5 opens registration with the stored userName and verifyCode, codes 1
                    // and 3 log the user out, and any other code only calls onServerError.
                    // Example: code 3 with AppManager.tryEnter() returning true resets login_id to
                    // "0", opens LoginPinFragment and finishes this activity.
                    if (msg.getData().getInt(KEY_ERROR_CODE) == 5) {

                        //向注册页面提交
                        Bundle b = new Bundle();
                        b.putString("username", userName);
                        b.putString("code", verifyCode);
                        CreateFragmentActivity.start(getActivity(), RegisterFragment.class, b);
                    } else if (msg.getData().getInt(KEY_ERROR_CODE) == 3 || msg.getData().getInt(KEY_ERROR_CODE) == 1) {
                        //错误码1或3时回到登录页
                        if (AppManager.tryEnter()) {
                            onServerError();
                            prefs.putStringApply("login_id", "0");
                            CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                            getActivity().finish();
                        } else {
                            AppManager.decrementCounter();
                        }

                        break;
                    } else {
                        onServerError();

                    }

                    break;
                // In the network case the toast text is always the generic http_error string.
                case 2:
                    if (loadingView != null) {
                        loadingView.hide();
                    }
                    ToastUtil.showToast(BaseViewPagerFragment.this.getActivity(), getString(R.string.http_error));

                    onNetworkError();
                    break;
            }

        }
    };

    public void onServerError() {
    }

    public void onNetworkError() {
    }

    /**
     * An error of type ErrorRespone becomes message 1 with its result code and the server text, or
     * the generic http_error text when that text is empty. Any other VolleyError fails the cast
     * and becomes message 2.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // 防止Fragment已经销毁，还去更新UI
            if (isDetachedOrNoActivity()) {
                return;
            }
            try {
                Message msg = Message.obtain();
                Bundle data = new Bundle();
                msg.what = 1;
                ErrorRespone e = (ErrorRespone) error;
                if (!e.getResult().equals("")) {
                    data.putString(KEY_ERROR_MESSAGE, e.getResult());
                } else {
                    data.putString(KEY_ERROR_MESSAGE, getString(R.string.http_error));
                }
                data.putInt(KEY_ERROR_CODE, e.getResultCode());
                msg.setData(data);
                messageHandler.sendMessage(msg);
            } catch (ClassCastException exception) {
                getString(R.string.http_error);
                messageHandler.sendEmptyMessage(2);
                exception.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context holds the host activity as it is at onCreate; setHasOptionsMenu lets the
        // fragment receive options menu callbacks.
        context = getActivity();
        setHasOptionsMenu(true);
        new StringBuilder().append(this.getClass().getName()).append(" fragment->onCreate");

    }


    public void onRefresh2() {
    }


    /**
     * Unlike the logout for error codes 1 and 3 in messageHandler, this does not reset login_id.
     */
    public void redirectToLogin() {
        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
        getActivity().finish();
    }

    //判断该Fragment的Activity是否已经销毁
    public boolean isDetachedOrNoActivity() {
        // Used as the guard at the top of messageHandler and errorListener.
        return getActivity() == null || !isAdded();
    }

    protected void onFragmentHidden() {
    }

    protected abstract void initData2();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible tries the load, which does nothing until onActivityCreated has set
        // viewCreated. Becoming hidden calls onFragmentHidden every time, even before the view
        // exists.
        super.setUserVisibleHint(isVisibleToUser);
        new StringBuilder().append(this.getClass().getName()).append(" fragment->setUserVisibleHint");

        if (getUserVisibleHint()) {
            userVisible = true;
            tryInitData();
        } else {
            userVisible = false;
            onFragmentHidden();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new StringBuilder().append(this.getClass().getName()).append(" fragment->onActivityCreated");

        // Example: if the page became visible before its view existed, tryInitData did nothing
        // then, and the load runs here. If skipNextInit is true, this attempt is skipped and the
        // flag is reset to false, so loading waits for the next time the page becomes visible.
        viewCreated = true;
        if (skipNextInit) {
            skipNextInit = !skipNextInit;
        } else {
            tryInitData();
        }

    }

    /**
     * initData2 runs only when all three flags are true, and needInitData is then cleared. So
     * whichever of onActivityCreated and setUserVisibleHint comes last triggers the load, and only
     * once.
     */
    protected void tryInitData() {
        if (viewCreated && userVisible && needInitData) {
            new StringBuilder().append(this.getClass().getName()).append("->initData()");
            initData2();
            needInitData = false;
        }
    }
}
