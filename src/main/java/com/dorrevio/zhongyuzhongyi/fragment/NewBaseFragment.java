/*
 * Abstract base for fragments that share a toolbar header, Volley error reporting and
 * runtime-permission prompts. onCreateView inflates the subclass layout and binds the toolbar
 * views. It then sizes the top bar for a transparent status bar and calls the subclass hooks
 * initViews, setListeners, loadData and afterCreate, in that order. Network failures reach
 * errorListener, which turns them into Message codes 1, 2 or 3 and posts them to messageHandler;
 * the handler shows a toast, hides loadingView and calls the overridable callbacks. The permission
 * helpers end in onPermissionGranted, onPermissionDenied, onRationaleCancelled or
 * afterPermissionRequest, which are empty here so subclasses can override them.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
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
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.LoadingView;

public abstract class NewBaseFragment extends Fragment {
    private static final String TAG = "NewBaseFragment";

    /**
     * Bundle keys that errorListener writes into the Message and messageHandler reads back in case
     * 1.
     */
    protected static final String KEY_ERROR_MESSAGE = "ERRORMESSAGE";
    protected static final String KEY_ERROR_CODE = "ERRORCODE";

    /**
     * Request code sent by requestPermission; onRequestPermissionsResult reacts only to this
     * value.
     */
    public static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * The toolbar views below are all assigned in initToolbar, so they are null until onCreateView
     * has run.
     */
    public RelativeLayout rightContainer;
    private LinearLayout toolbar;
    protected RelativeLayout toolbarLayout;
    protected RelativeLayout mediumLayout;
    public RelativeLayout toolbarTop;
    public FontTextView titleText;
    public FontTextView rightText;
    public RelativeLayout backButton;
    public ImageView rightImage;
    /**
     * Uses titleText, so it works only after initToolbar has run.
     */
    public void setTitle3(String title){
        titleText.setText(title);
    }

    /**
     * Set through setBackKeyListener; while it is null, handleBackKey returns false for every key.
     */
    private BackKeyListener backKeyListener;

    /**
     * Bound to the looper of the thread that constructs the fragment, so the toasts and view
     * changes here run there rather than on Volley's thread. A what of 1 carries a server error in
     * its Bundle, 2 is a generic HTTP failure, and 3 is a timeout or a missing connection.
     */
    protected Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(android.os.Message message)
        {
            super.handleMessage(message);

            // Drops the message, including the onResponseFinished call, once the fragment has left
            // its activity, because every branch below needs getActivity() or getString().
            if (isNotAttached())
            {
                return;
            }

            switch (message.what)
            {
                case 1:
                {
                    if(loadingView!=null){
                        loadingView.hide();
                    }

                    // Result code 5 is handled apart from other server errors. With no username, a
                    // toast asks the user to register. With a username but no code, the stored
                    // login_id is reset to "0" and MainActivity replaces this screen. With both,
                    // RegisterFragment opens with the two values. The first two branches return
                    // and so skip onResponseFinished; the third reaches the break and still calls
                    // it.
                    if (message.getData().getInt(KEY_ERROR_CODE) == 5) {
                        if (username == null) {
                            ToastUtil.showToast(getActivity(), "用户尚未注册，请选择短信验证码登录");
                            return;
                        } else {
                            if (code == null) {
                                AppManager.getInstance().getPreferences().putStringApply("login_id", "0");
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                getActivity().startActivity(intent);
                                getActivity().finish();
                                return;
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("username", username);
                                bundle.putString("code", code);
                                // Passes an isneedback flag of 1 from the host intent on to the
                                // register screen, and adds the current activity to the app's
                                // activity manager.
                                if(getActivity().getIntent()!=null){
                                    if(getActivity().getIntent().getIntExtra("isneedback", 0)==1){
                                        bundle.putInt("isneedback", 1);
                                        AppManager.getInstance().getActivityManager().addActivity(getActivity());
                                    }
                                }
                                CreateFragmentActivity.start(getActivity(), RegisterFragment.class, bundle);

                            }
                        }
                    } else {
                        // Any other code shows the server's text, which errorListener has already
                        // replaced with the generic http_error string when it was empty.
                        ToastUtil.showToast(getActivity(), message.getData().getString(KEY_ERROR_MESSAGE));
                        onErrorMessageShown();
                    }
                    break;
                }
                case 2:
                {
                    ToastUtil.showToast(getActivity(), getString(R.string.http_error));
                    if(loadingView!=null){
                        loadingView.hide();
                    }
                    onNetworkError();
                    break;
                }
                case 3:
                {
                    // Reached for both TimeoutError and NoConnectionError, so both show the
                    // timeout text.
                    ToastUtil.showToast(getActivity(), getString(R.string.http_timeout));
                    if(loadingView!=null){
                        loadingView.hide();
                    }
                    onNetworkError();
                    break;
                }
            }

            // Runs after every case, and after unknown what values too, so a subclass can clear
            // its busy state in one place.
            onResponseFinished();
        }
    };

    /**
     * Volley calls this on failure. A server error arrives as ErrorRespone and is packed into a
     * what 1 message. Any other VolleyError fails the cast, and the catch block maps it by type to
     * message 3 or 2.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            try
            {
                android.os.Message message = android.os.Message.obtain();
                Bundle bundle = new Bundle();
                message.what = 1;
                ErrorRespone respone = (ErrorRespone) error;
                String strError = respone.getResult();
                // An empty result text is replaced by the http_error string. getString needs an
                // attached fragment, so when the fragment is detached the error is dropped and no
                // message is sent.
                if (!strError.equals(""))
                {
                    bundle.putString(KEY_ERROR_MESSAGE, strError);
                }
                else
                {
                    if (isNotAttached())
                    {
                        return;
                    }
                    bundle.putString(KEY_ERROR_MESSAGE, getString(R.string.http_error));
                }
                // The code travels with the text so that the handler can single out code 5.
                bundle.putInt(KEY_ERROR_CODE, respone.getResultCode());
                message.setData(bundle);
                messageHandler.sendMessage(message);
            }
            catch (ClassCastException e)
            {
                if (error instanceof TimeoutError)
                {
                    messageHandler.sendEmptyMessage(3);
                }
                else if (error instanceof NoConnectionError)
                {
                    messageHandler.sendEmptyMessage(3);
                }
                else
                {
                    messageHandler.sendEmptyMessage(2);
                }
                e.printStackTrace();
            }
        }
    };

    protected LoadingView loadingView;
    protected SharedPrefsHelper userInfo;
    private String[] pendingPermissions;
    /**
     * Null unless a subclass assigns them; whether each is null picks the branch messageHandler
     * takes for code 5.
     */
    protected String username, code;

    /**
     * Supplies the text that initToolbar puts in titleText.
     */
    protected abstract String getTitleString();

    /**
     * Layout inflated by onCreateView. It must contain the ids initToolbar looks up, because
     * initToolbar calls methods on titleText and backButton straight away.
     */
    protected abstract int getLayoutId();

    /**
     * Called once the toolbar and userInfo are ready; setListeners, loadData and afterCreate
     * follow in that order.
     */
    protected abstract void initViews(LayoutInflater inflater, View view);

    protected abstract void setListeners();

    protected abstract void afterCreate();

    protected abstract void loadData();

    /**
     * metodo para pedir permisos por codigo java
     *
     * @param permissions los permisos que se piden
     */
    private void requestPermission(String[] permissions)
    {
        requestPermissions(permissions, PERMISSION_REQUEST_CODE);
    }

    /**
     * Lets the host activity forward key presses. Only KEYCODE_BACK reaches backKeyListener, and
     * its return value is passed back unchanged.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (backKeyListener != null)
            {
                return backKeyListener.onBackKey(keyCode, event);
            }
        }
        return false;
    }

    /**
     * On Android 11 and later, storage access means the all-files-access setting. If that setting
     * is off, the system settings page for this package opens and nothing more happens here; if it
     * is on, onPermissionGranted runs at once. On older versions, WRITE_EXTERNAL_STORAGE is
     * requested through the activity with the caller's code, so the answer goes to the activity's
     * onRequestPermissionsResult rather than to this fragment's handling of
     * PERMISSION_REQUEST_CODE.
     */
    public void requestStoragePermission(int code) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()){
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.parse("package:" + getContext().getPackageName());
                intent.setData(uri);
                getContext().startActivity(intent);
            }else {
                onPermissionGranted();
            }
        } else {
            // 申请单个权限
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
        }

    }

    public void setBackKeyListener(BackKeyListener backKeyListener)
    {
        this.backKeyListener = backKeyListener;
    }
    /**
     * id is a color resource id, resolved through getResources().
     */
    public void setTitleColor(int id){
        titleText.setTextColor(getResources().getColor(id));
    }
    public void setToolbarColor(int id){
        toolbar.setBackgroundColor(getResources().getColor(id));
    }
    /**
     * Shows the text button in place of rightContainer and returns it, so the caller can style it
     * further.
     */
    public FontTextView showRightText(String str, View.OnClickListener onClickListener){
        rightText.setVisibility(View.VISIBLE);
        rightContainer.setVisibility(View.GONE);
        rightText.setText(str);
        rightText.setOnClickListener(onClickListener);
        return rightText;
    }
    public void showBackButton(){
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up every toolbar view in the inflated layout and shows the title and back button;
     * callers hide them afterwards with hideBackButton or setToolbarVisibility.
     */
    public void initToolbar(View view, String title)
    {
        toolbar = (LinearLayout) view.findViewById(R.id.toolbar);
        toolbarLayout = (RelativeLayout) view.findViewById(R.id.rl_toolbar);
        toolbarTop = (RelativeLayout) view.findViewById(R.id.toolbar_top);
        mediumLayout = (RelativeLayout) view.findViewById(R.id.rl_medium);
        rightText = (FontTextView) view.findViewById(R.id.tv_right);
        rightContainer = (RelativeLayout) view.findViewById(R.id.rl_right);
        titleText = (FontTextView) view.findViewById(R.id.tv_title);
        rightImage = (ImageView) view.findViewById(R.id.img_right);

        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
        backButton = (RelativeLayout) view.findViewById(R.id.rl_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //返回的时候隐藏软键盘
                ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(titleText.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                // Back finishes the whole host activity instead of popping this fragment.
                getActivity().finish();
            }
        });
    }

    /**
     * TOP and BOTTOM toggle the two inner bars; ALL toggles the outer toolbar layout.
     */
    public void setToolbarVisibility(ToolbarType type, int visibility)
    {
        switch (type)
        {
            case TOP:
            {
                toolbarTop.setVisibility(visibility);
                break;
            }
            case BOTTOM:
            {
                toolbarLayout.setVisibility(visibility);
                break;
            }
            case ALL:
            {
                toolbar.setVisibility(visibility);
            }
        }
    }

    /**
     * Only permissions[0] is checked, so a grant of the first entry counts as all granted, and an
     * empty array throws ArrayIndexOutOfBoundsException. When that permission is missing, the
     * whole array is requested and the answer arrives in onRequestPermissionsResult.
     */
    public void checkAndRequestPermissions(String[] permissions)
    {
        pendingPermissions = permissions;
        if (ContextCompat.checkSelfPermission(getActivity(), permissions[0]) != PackageManager.PERMISSION_GRANTED)
        {
            requestPermission(permissions);
        }
        else
        {
            onPermissionGranted();
        }
    }

    /**
     * Works like checkAndRequestPermissions, but when the system says an explanation is due it
     * first shows the rationale in a dialog: OK requests the permissions and Cancel calls
     * onRationaleCancelled. When no dialog is needed, the request is sent and
     * afterPermissionRequest runs right away, before the user answers.
     */
    public void requestPermissionsWithRationale(final String[] permissions, String rationale)
    {
        pendingPermissions = permissions;

        // 判断手机是否已经存在该权限
        if (ContextCompat.checkSelfPermission(getActivity(), permissions[0]) != PackageManager.PERMISSION_GRANTED)
        {
            // 判断是否需要向用户解释用户为什么需要此权限
            if (shouldShowRequestPermissionRationale(permissions[0]))
            {
                // 对该权限向用户解释原因，确认后再次申请
                new AlertDialog.Builder(getActivity()).setMessage(rationale)
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                requestPermission(permissions);
                            }
                        }).setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        onRationaleCancelled();
                    }
                }).show();
            }
            // 直接进行权限申请
            else
            {
                requestPermission(permissions);
                afterPermissionRequest();
            }
        }
        else   //  如果已经有权限了，可以直接使用这里申请的权限
        {
            onPermissionGranted();
        }
    }

    /**
     * Does no granted check: it either shows the rationale dialog or requests straight away, so
     * calling it for a permission already granted still sends a request.
     */
    public void showRationaleThenRequest(final String[] permissions, String rationale)
    {
        if (shouldShowRequestPermissionRationale(permissions[0]))
        {
            new AlertDialog.Builder(getActivity()).setMessage(rationale)
                    .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            requestPermission(permissions);
                        }
                    }).setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    onRationaleCancelled();
                }
            }).show();
        }
        else
        {
            requestPermission(permissions);
            afterPermissionRequest();
        }
    }

    /**
     * Makes the right image visible every time a listener is set.
     */
    public void setRightImageListener(View.OnClickListener onClickListener )
    {
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(onClickListener);
    }

    public RelativeLayout getBackButton()
    {
        return backButton;
    }


    /**
     * The toolbar must be bound first, because the status bar sizing and setToolbarColor use
     * toolbarTop and toolbar.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {


        View view = inflater.inflate(getLayoutId(), container,false);

        initToolbar(view, getTitleString());

        DeviceHelper.setTransparentStatusBar(getActivity());

        // statusBarHeight is filled only on API 19 and later; on older versions it keeps its
        // default of 0.
        if (Build.VERSION.SDK_INT >= 19)
        {
            statusBarHeight =
                    DeviceHelper.getStatusBarHeightIfPresent(getActivity());
            DeviceHelper.setFullWidthHeight(getActivity(), toolbarTop, statusBarHeight);
        }
        setToolbarColor(R.color.white);
        // Assigned before initViews so that the subclass hooks can read preferences through
        // userInfo.
        userInfo = AppManager.getInstance().getPreferences();
        initViews(inflater, view);

        setListeners();

        loadData();

        afterCreate();

        return view;
    }

    /**
     * Handles only PERMISSION_REQUEST_CODE, and only grantResults[0] decides the outcome; an empty
     * array goes to onPermissionDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode)
        {
            case PERMISSION_REQUEST_CODE:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    onPermissionGranted();
                }
                else
                {
                    onPermissionDenied();
                }
            }
        }
    }

    protected int statusBarHeight;

    /**
     * Returns 0 until layout has measured toolbarLayout.
     */
    public int getToolbarHeight()
    {
        return toolbarLayout.getHeight();
    }

    public LinearLayout getToolbar()
    {
        return toolbar;
    }

    public void hideBackButton()
    {
        backButton.setVisibility(View.GONE);
    }

    public void hideRightContainer()
    {
        rightContainer.setVisibility(View.GONE);
    }


    /**
     * Shows the please-login toast, opens LoginPinFragment in a new host activity and closes the
     * current one; it does nothing when the fragment is detached.
     */
    public void redirectToLogin()
    {
        if (isNotAttached())
        {
            return;
        }
        ToastUtil.showToast(getActivity(), getString(R.string.pleaselogin));
        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
        getActivity().finish();
    }

    /**
     * True when there is no activity or the fragment is not added; it is checked before calls that
     * need a context.
     */
    public boolean isNotAttached()
    {
        return getActivity() == null || !NewBaseFragment.this.isAdded();
    }


    /**
     * Empty hooks; a subclass overrides the ones for the events it handles.
     */
    public void onPermissionDenied(){}
    public void onRationaleCancelled(){}
    public void afterPermissionRequest(){}
    public void onPermissionGranted()
    {

    }

    public void onErrorMessageShown(){}
    public void onNetworkError(){}
    public void onResponseFinished(){}

    /**
     * Selects which part of the toolbar setToolbarVisibility changes.
     */
    enum ToolbarType
    {
        TOP, BOTTOM, ALL
    }

    /**
     * Installed with setBackKeyListener and consulted only for the back key.
     */
    public interface BackKeyListener
    {
        boolean onBackKey(int keyCode, KeyEvent event);
    }
}
