/*
 * Builds the shared toolbar and setup sequence for the app's screens. It also turns network errors
 * into on-screen feedback and wraps runtime permission requests. onCreateView inflates the
 * subclass layout, wires the toolbar and sizes it for the status bar, then calls bindViews,
 * initData, initViews and initListeners in that order. errorListener sorts a Volley error into
 * message codes 1, 2 or 3 and posts them to handler, which hides loadingView, shows a toast and
 * calls the failure hooks. Server code 5 is routed to guest entry or registration. The permission
 * helpers look only at the first permission and report back through onPermissionsGranted and
 * onPermissionsDenied, which onRequestPermissionsResult also calls.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.LoadingView;

public abstract class BaseFragment extends Fragment {

    //传递数据时的key（当返回值失败时，放在bundle中的key）
    protected static final String KEY_ERROR_MESSAGE = "ERRORMESSAGE";

    /**
     * Bundle key for the int result code of a server error; handler treats the value 5 as a
     * special case.
     */
    protected static final String KEY_ERROR_CODE= "ERRORCODE";

    /**
     * Passed to requestPermissions and matched by case 0 in onRequestPermissionsResult, so the two
     * must stay equal.
     */
    public  static final int REQUEST_CODE_PERMISSION=0;

    /**
     * Read by initToolbar and onCreateView, so a change only takes effect if made before the view
     * is created; false hides the toolbar container and leaves out the 43dp toolbar height.
     */
    private boolean toolbarEnabled = true;

    private BackKeyListener backKeyListener;

    /**
     * Handler created with no explicit Looper, so messages run on the looper of the thread that
     * builds the fragment; it works as the UI end of errorListener.
     */
    protected Handler handler = new Handler() {
        //处理接收到的消息的方法
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //Fragment已失效时不做处理
            if (isInvalid()) {
                return;
            }
            // what 1 is a server error carrying a bundle, 2 a generic failure, 3 a timeout or
            // missing connection.
            switch (msg.what) {
                case 1: {
                    //服务器返回了错误信息
                    // 隐藏LoadingView
                    if (loadingView != null) {
                        loadingView.hide();
                    }
                    // Code 5 relies on the username and code fields a subclass has filled in
                    // before the request.
                    if (msg.getData().getInt(KEY_ERROR_CODE) == 5) {
                        // Without a username there is nothing to register, so only a toast is
                        // shown.
                        if(username==null)
                        {
                            ToastUtil.showToast(getActivity(), "用户尚未注册，请选择短信验证码登录");
                            return;
                        }
                        // Username but no code: the user enters as a guest with login_id "0",
                        // MainActivity starts and this activity finishes.
                        if(code==null)
                        {
                                    //如果未注册，就已游客方式进入
                                    AppManager.getInstance().getPreferences().putString("login_id", "0");
                                    Intent intent = new Intent(getActivity(), MainActivity.class);
                                    getActivity().startActivity(intent);
                                    getActivity().finish();
                                    return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("username", username);
                        bundle.putString("code", code);
                        // Passes the isneedback flag on to registration and registers the current
                        // activity with the activity manager when the caller asked for it.
                        if(getActivity().getIntent()!=null&&getActivity().getIntent().getIntExtra("isneedback",0)==1)
                        {
                            bundle.putInt("isneedback",1);
                            AppManager.getInstance().getActivityManager().addActivity(getActivity());
                        }

                        CreateFragmentActivity.start(getActivity(), RegisterFragment.class, bundle);
                    } else {
                        // Any other server code shows the server's text and calls onServerError;
                        // unlike cases 2 and 3, onRequestFailed is not called here.
                        ToastUtil.showToast(getActivity(), msg.getData().getString(KEY_ERROR_MESSAGE));
                        onServerError();
                    }
                    break;
                }

                //响应超时
                case 3:
                    // Timeout and no-connection errors both arrive here and show the timeout text.
                    ToastUtil.showToast(getActivity(), getString(R.string.http_timeout));
                    // 隐藏LoadingView
                    if (loadingView != null) {
                        loadingView.hide();
                    }
                    onRequestFailed();
                    break;

                    //服务器错误，请稍后重试
                case 2:
                    // Any other Volley error that is not an ErrorRespone arrives here.
                    ToastUtil.showToast(getActivity(), getString(R.string.http_error));
                    // 隐藏LoadingView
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

    protected LoadingView loadingView;
    protected SharedPrefsHelper prefs; // 用来获取、保存SharedPreference的值
    /**
     * Shared error listener for requests; it turns the error into a Message instead of touching
     * views directly, and does nothing once the fragment is detached.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isInvalid()) {
                return;
            }
            try {
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                msg.what = 1;
                // An error that is not an ErrorRespone throws ClassCastException here, and the
                // catch block then classifies it by Volley type.
                ErrorRespone errorMessage = (ErrorRespone) error;

                // An empty server message is replaced by the generic http_error text so the toast
                // is never blank.
                if (!errorMessage.getResult().equals("")) {
                    bundle.putString(KEY_ERROR_MESSAGE, errorMessage.getResult());
                } else {
                    bundle.putString(KEY_ERROR_MESSAGE, getString(R.string.http_error));
                }
                bundle.putInt(KEY_ERROR_CODE, ((ErrorRespone) error).getResultCode());
                msg.setData(bundle);
                handler.sendMessage(msg);
            } catch (ClassCastException e) {
                // TimeoutError and NoConnectionError both map to 3; everything else maps to 2.
                if (error instanceof TimeoutError) {
                    //若响应超时，则发送响应超时消息
                    handler.sendEmptyMessage(3);
                } else if (error instanceof NoConnectionError) {

                    handler.sendEmptyMessage(3);

                } else {
                    handler.sendEmptyMessage(2);
                }
                e.printStackTrace();
            } finally {

                // Runs after the message is queued, so onRequestFinished usually fires before
                // handler shows the toast; it is skipped when the early isInvalid return is taken.
                onRequestFinished();
            }
        }
    };

    /**
     * Login inputs set by subclasses and read by handler when the server returns code 5.
     */
    protected String username;
    protected String code;

    /**
     * Listener for requests whose failures should be ignored: no toast, no hooks, no
     * onRequestFinished.
     */
    protected Response.ErrorListener emptyErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };
    public RelativeLayout toolbar;
    /**
     * 标题
     */
    public FontTextView titleView;
    public FontTextView menuView, rightTitleView;
    private String[] requestedPermissions;

    public ImageView backButton, rightImage;

    private RelativeLayout toolbarContainer;


    /**
     * 绑定要初始化的View
     *
     * @param inflater Inflates an XML layout resource into View objects
     * @param view     View
     */
    protected abstract void bindViews(LayoutInflater inflater, View view);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化界面
     */
    protected abstract void initViews();

    /**
     * 初始化事件
     */
    protected abstract void initListeners();
    /**
     * 获取Fragment的标题
     *
     * @return String fragment的标题
     */
    protected abstract String getTitleText();

    /**
     * 获取Fragment的主布局文件
     *
     * @return int 布局文件id
     */
    protected abstract int getLayoutId();


    /**
     * Only key code 4 (KEYCODE_BACK) is forwarded to the listener; the return value tells the
     * caller whether the key was consumed, and it is false when no listener is set.
     */
    public  boolean handleBackKey(int keyCode, KeyEvent event)
    {
        if(keyCode==4)
        {
            if(this.backKeyListener!=null)
                return this.backKeyListener.onKey(keyCode, event);
        }
        return false;
    }

    public void setBackIcon()
    {
        backButton.setImageResource(R.drawable.ic_new_vod_back_normal);
    }

    public void setTitle2(String title)
    {
        this.titleView.setText(title);
    }

    public void setKeyListener(BackKeyListener listener)
    {
        this.backKeyListener = listener;
    }

    /**
     * Expects a color resource id, which getColor resolves, not a packed color value.
     */
    public void setTitleColor(int colorRes)
    {
        this.titleView.setTextColor(getResources().getColor(colorRes));
    }


    /**
     * 设置topBar的颜色
     * @param colorRes
     * @return void
     */
    public void setToolbarColor(int colorRes)
    {
        this.toolbar.setBackgroundColor(getResources().getColor(colorRes));
    }

    public void showBackButton()
    {
        this.backButton.setVisibility(View.VISIBLE);
    }

    /*
       与showToolbar()相关接口同时使用
     */
    public void enableToolbar()
    {
        this.toolbarEnabled = true;
    }

    public void showToolbar()
    {
        this.toolbarEnabled = true;
        this.toolbarContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化Toolbar。
     *
     * @param contentView View 从这里获取控件
     * @param title       String 标题的内容
     * @param logoImgRes  int 未使用
     */
    public void initToolbar(View contentView, String title, int logoImgRes) {


        // The layout must contain these ids; titleView and backButton are used right away, so a
        // layout without them fails here.
        toolbar = (RelativeLayout) contentView.findViewById(R.id.toolbar);
        toolbarContainer = (RelativeLayout) contentView.findViewById(R.id.rl_toolbar);
        titleView = (FontTextView) contentView.findViewById(R.id.tv_toolbar);
        rightTitleView = (FontTextView) contentView.findViewById(R.id.tv_right_title);
        menuView = (FontTextView) contentView.findViewById(R.id.mymenu);
        rightImage = (ImageView)contentView.findViewById(R.id.image);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);

        backButton = (ImageView) contentView.findViewById(R.id.img_back);
        backButton.setVisibility(View.VISIBLE);

        // Hides the soft keyboard before finishing the activity so it does not stay open over the
        // previous screen.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getActivity()
                        .getSystemService(Activity.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(
                                titleView.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                // 点击back退出
                getActivity().finish();
            }
        });
        if (!toolbarEnabled) {
            toolbarContainer.setVisibility(View.GONE);
        }
    }
    /**
     * Only permissions[0] is checked, so the array must not be empty and its first entry decides
     * the flow. If that one is granted, onPermissionsGranted runs without asking for the rest. If
     * it is denied and the system wants a rationale, a non-cancelable dialog asks first; otherwise
     * the request goes out directly.
     */
    public void requestPermissionsWithMessage(final String[] permissions , String message)
    {
        requestedPermissions = permissions;
        if(ContextCompat.checkSelfPermission(getActivity(),permissions[0])!= PackageManager.PERMISSION_GRANTED)
        {
            if(shouldShowRequestPermissionRationale(permissions[0]))
            {
                new AlertDialog.Builder(getActivity())
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissionsFor(permissions);
                            }
                        }).setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPermissionsDenied();
                    }
                }).show();
            }
            else {
                requestPermissionsFor(permissions);
            }
        }
        else
        {
            onPermissionsGranted();
        }
    }
    /**
     * Uses the fragment's requestPermissions, so the result comes back to this fragment's
     * onRequestPermissionsResult.
     */
    private void requestPermissionsFor(String[] permissions) {
        requestPermissions(permissions,REQUEST_CODE_PERMISSION);
    }
    /**
     * Same as requestPermissionsWithMessage, except that explainOnFirst true shows the dialog even
     * when the system gives no rationale. For example, on a first request
     * shouldShowRequestPermissionRationale is false, and with explainOnFirst true the message
     * still appears before the request.
     */
    public void requestPermissionsWithRationale(final String[] permissions, String message, boolean explainOnFirst)
    {
        requestedPermissions = permissions;
        if (ContextCompat.checkSelfPermission(getActivity(), permissions[0]) != PackageManager.PERMISSION_GRANTED)
        {
            if (!shouldShowRequestPermissionRationale(permissions[0]) && !explainOnFirst) {
                requestPermissionsFor(permissions);
            } else {
                new AlertDialog.Builder(getActivity())
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                requestPermissionsFor(permissions);
                            }
                        })
                        .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                onPermissionsDenied();
                            }
                        })
                        .show();
            }
        }
        else {
            onPermissionsGranted();
        }
    }

    /**
     * 网络请求出错并处理完后调用。
     */
    protected void onRequestFinished()
    {

    }
    /**
     * Hook called by handler after timeout or generic failures (what 3 and 2), not after server
     * errors.
     */
    public void onRequestFailed()
    {

    }
    public interface BackKeyListener
    {
        boolean onKey(int keyCode, KeyEvent event);
    }
    public void setRightImageClickListener(View.OnClickListener listener)
    {
        this.rightImage.setVisibility(View.VISIBLE);
        this.rightImage.setOnClickListener(listener);
    }

    public ImageView getBackButton(){
        return this.backButton;
    }
    public TextView setMenuText(String text, View.OnClickListener onClickListener)
    {
        this.menuView.setVisibility(View.VISIBLE);
        this.menuView.setText(text);
        this.menuView.setOnClickListener(onClickListener);
        return this.menuView;
    }
    /**
     * Returns 0 until the container has been laid out.
     */
    public int getToolbarHeight()
    {
        return this.toolbarContainer.getHeight();
    }

    public RelativeLayout getToolbar(){
        return this.toolbar;
    }

    public void hideBackButton()
    {
        this.backButton.setVisibility(View.GONE);
    }
    public void dismissBackButton()
    {
        this.backButton.setVisibility(View.GONE);
    }
    public void disableToolbar(){
        this.toolbarEnabled = false;
    }

    /**
     * Unlike hideToolbar, this hides the outer container and leaves toolbarEnabled unchanged.
     */
    public void hideToolbarContainer()
    {
        this.toolbarContainer.setVisibility(View.GONE);
    }
    public void hideToolbar()
    {
        this.toolbarEnabled = false;
        this.toolbar.setVisibility(View.GONE);
    }




    /**
     * True when there is no host activity or the fragment is not attached; callers check it before
     * using getActivity.
     */
    public boolean isInvalid()
    {
        return getActivity() == null || !isAdded();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Registers the host activity with the app-wide activity manager.
        AppManager.getInstance().getActivityManager().addActivity(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(getLayoutId(), container, false);
        initToolbar(view, getTitleText(), 0);
        DeviceHelper.setTransparentStatusBar(getActivity());
        // Toolbar height is the status bar height plus 43dp when the toolbar is enabled. For
        // example, if the helpers return 72px and 129px, the toolbar becomes 201px tall, and with
        // the toolbar disabled it covers only the 72px.
        if (Build.VERSION.SDK_INT >= 19)
        {
            int i1 = DeviceHelper.getStatusBarHeightIfPresent(getActivity());
            if (toolbarEnabled) {
                i1 += DeviceHelper.dpToPxIfActive(getActivity(), 43.0F);
            }
            DeviceHelper.setFullWidthHeight(getActivity(), getToolbar(), i1);
        }
        // White is the default; a subclass can set another color after this, for example in
        // initViews.
        setToolbarColor(R.color.white);
        // prefs is assigned before the subclass hooks run so they can use it.
        prefs = AppManager.getInstance().getPreferences();
        bindViews(inflater, view);
        initData();
        initViews();
        initListeners();
        return view;
    }

    public void onServerError() {}

    public void onPermissionsGranted() {}

    public void onPermissionsDenied() {}

    public void onPermissionRequestDone() {}

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 0:
                // Only the first result counts; 0 is PERMISSION_GRANTED. An empty array, which
                // comes back when the request is interrupted, is treated as denied.
                if ((grantResults.length > 0) && (grantResults[0] == 0)) {
                    onPermissionsGranted();
                } else {
                    onPermissionsDenied();
                }
                break;
        }
    }

    /**
     * Shows the login prompt, opens the PIN login screen and finishes the current activity; it
     * does nothing when detached.
     */
    public void requireLogin(){
        if(isInvalid()){
            return;
        }
        ToastUtil.showToast(getActivity(), getString(R.string.pleaselogin));
        CreateFragmentActivity.start(getActivity(),LoginPinFragment.class, null);
        getActivity().finish();

    }


}
