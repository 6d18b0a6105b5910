/*
 * Abstract base fragment for pages with a coloured navigation bar, a title row, a TabLayout and a
 * ViewPager. onCreateView inflates the subclass layout, binds the shared header views and then
 * calls the subclass hooks in a fixed order: initViews, initData, setListeners, loadContent.
 * Volley failures reach errorListener, which packs them into a Message for messageHandler on the
 * thread that created the fragment. The handler hides loadingView, then opens RegisterFragment for
 * result code 5, or shows a toast and calls onLoadFailed or onNetworkError. Permission requests
 * start in requestPermissionWithRationale and end in onPermissionGranted or onPermissionDenied.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有标题栏、TabLayout和ViewPager的Fragment基类
 */
public abstract class BaseCoordinatorFragment extends Fragment implements View.OnClickListener {
    /**
     * Private, so subclasses recolour these two bars only through setBarColor.
     */
    private RelativeLayout toolbarLayout;
    private RelativeLayout navBar;

    protected ImageView rightImage;
    protected ImageView backImage;
    protected TextView titleText;
    protected LinearLayout topLayout;
    protected LinearLayout bottomLayout;
    protected TextView rightText;
    protected LoadingView loadingView;
    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    /**
     * Read from AppManager inside onCreateView, so it is null until the view has been created.
     */
    protected SharedPrefsHelper userInfo;
    /**
     * Not assigned in this class. messageHandler copies username and authCode into the
     * RegisterFragment arguments on result code 5, so a subclass must set them before such a
     * failure, or the extras are null.
     */
    protected String username;
    protected String authCode;
    /**
     * Bundle keys shared by errorListener, which writes the failure data, and messageHandler,
     * which reads it back.
     */
    protected static final String KEY_ERROR_MESSAGE = "ERRORMESSAGE";
    protected static final String KEY_ERROR_CODE = "ERRORCODE";

    public interface KeyEventListener {
        boolean onKey(int keyCode, KeyEvent event);
    }

    /**
     * Stays null until setKeyListener is called, and onBackKeyPressed then returns false.
     */
    private BaseFragment.BackKeyListener keyListener;
    protected List<String> titles = new ArrayList<>();
    protected List<Fragment> fragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);

        DeviceHelper.setTransparentStatusBar(getActivity());

        navBar = (RelativeLayout)view.findViewById(R.id.rl_navbar);
        toolbarLayout = (RelativeLayout)view.findViewById(R.id.mtoolbars);//标题栏
        backImage = (ImageView) view.findViewById(R.id.img_back);//返回按钮
        titleText = (TextView) view.findViewById(R.id.tv_toolbar);//页面title文字
        topLayout = (LinearLayout)view.findViewById(R.id.ll_top);//用于显示标题和返回按钮的容器
        bottomLayout = (LinearLayout)view.findViewById(R.id.ll_bottom);//用户需要真实显示区域的容器

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//API 19及以上按状态栏高度调整导航栏
            int statusBarHeight = DeviceHelper.getStatusBarHeightIfPresent(getActivity());
            DeviceHelper.setFullWidthHeight(getActivity(), navBar, statusBarHeight);
        }

        rightText = (TextView)view.findViewById(R.id.tv_right);
        rightImage = (ImageView) view.findViewById(R.id.img_right);

        userInfo = AppManager.getInstance().getPreferences();

        tabLayout = view.findViewById(R.id.tab);
        // getTitleText runs before initViews, so the subclass must be able to return its title
        // before its own views are bound.
        titleText.setText(getTitleText());
        titleText.setTextColor(getResources().getColor(R.color.black));

        viewPager = view.findViewById(R.id.viewpager);

        // The click can arrive after the fragment has been detached, so the guard avoids calling
        // finish on a null activity.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFragmentInvalid()) {
                    return;
                }
                getActivity().finish();
            }
        });

        // initViews runs first so the later hooks can use the bound views. All four hooks run
        // before the view is returned, so loadContent can start requests while the view is not yet
        // attached.
        initViews(inflater, view);//初始化控件
        initData();//初始化数据
        setListeners();//绑定事件
        loadContent();

        return view;
    }

    /**
     * This getter also makes the right icon visible, so calling it only to read the reference
     * still shows the icon.
     */
    public ImageView getRightImage(){
        rightImage.setVisibility(View.VISIBLE);
        return rightImage;
    }

    /**
     * Like getRightImage, this reveals the right text as a side effect of fetching it.
     */
    public TextView getRightText(){
        rightText.setVisibility(View.VISIBLE);
        return rightText;
    }

    /**
     * Finishing the current activity after starting the login screen means Back from login does
     * not return to this page.
     */
    public void redirectToLogin() {
        if (isFragmentInvalid()) {
            return;
        }
        ToastUtil.showToast(getActivity(), getString(R.string.pleaselogin));
        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
        getActivity().finish();
    }
    /**
     * True when the fragment has no host activity or is no longer added. Callbacks that use
     * getActivity check this first because they can fire after detachment.
     */
    public boolean isFragmentInvalid() {
        return getActivity() == null || !isAdded();
    }

    protected abstract int getLayoutId();//获取页面布局文件资源ID
    protected abstract void setListeners();//设置绑定事件，如点击事件等
    protected abstract void initData();//初始化数据
    protected abstract void initViews(LayoutInflater inflater, View mRootView);//在此方法里获取各个控件对象
    protected abstract void loadContent();//加载页面内容
    protected abstract String getTitleText();

    /**
     * Holds the last array passed to requestPermissionWithRationale.
     */
    private String[] pendingPermissions;

    /**
     * The code that onRequestPermissionsResult matches. Results that arrive with any other code
     * are ignored.
     */
    public static final int REQUEST_PERMISSION_CODE = 0;

    private void requestPermission(String[] permission) {
        requestPermissions(permission, REQUEST_PERMISSION_CODE);
    }

    /**
     * Only permission[0] decides whether a grant is already held and whether to show a rationale,
     * but the whole array is requested. An empty array throws ArrayIndexOutOfBoundsException. If
     * the permission is already granted, onPermissionGranted runs at once. Cancel in the rationale
     * dialog fires neither callback.
     */
    public void requestPermissionWithRationale(String[] permission, String rationale) {
        boolean granted;
        pendingPermissions = permission;
        granted = ContextCompat.checkSelfPermission(getActivity(), permission[0]) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            if (shouldShowRequestPermissionRationale(permission[0])) {
                new AlertDialog.Builder(getActivity()).setMessage(rationale).setPositiveButton(getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermission(permission);
                            }
                        }).setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                }).show();
            } else {
                requestPermission(permission);
            }
        } else onPermissionGranted();
    }

    /**
     * Only grantResults[0] is checked. An empty result array, as for an interrupted request,
     * counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted();
                } else {
                    onPermissionDenied();
                }
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it uses the Looper of the thread that
     * built the fragment. what 1 carries server error data in the bundle. what 2 means the error
     * was not an ErrorRespone.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFragmentInvalid()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (loadingView != null) {
                        loadingView.hide();
                    }
                    int code = msg.getData().getInt(KEY_ERROR_CODE);
                    // Result code 5 opens RegisterFragment instead of showing an error. When the
                    // host intent has isneedback set to 1, the flag is forwarded and the activity
                    // is registered with the activity manager.
                    if (code == 5) {
                        Bundle b = new Bundle();
                        b.putString("username", username);
                        b.putString("code", authCode);
                        if (getActivity().getIntent() != null && getActivity().getIntent().getIntExtra("isneedback", 0) == 1) {
                            b.putInt("isneedback", 1);
                            AppManager.getInstance().getActivityManager().addActivity(getActivity());
                        }
                        CreateFragmentActivity.start(getActivity(), RegisterFragment.class, b);
                    } else {
                        ToastUtil.showToast(getActivity(), msg.getData().getString(KEY_ERROR_MESSAGE));
                        onLoadFailed();
                    }
                    break;
                case 2:
                    ToastUtil.showToast(getActivity(), getString(R.string.http_error));
                    if (loadingView != null) {
                        loadingView.hide();
                    }
                    onNetworkError();
                    break;
            }

        }
    };

    //服务器返回错误信息（错误代码不为5）时，会执行该方法
    public void onLoadFailed() {

    }

    //网络请求出错且不是服务器返回的错误时，会执行该方法
    public void onNetworkError() {

    }

    //需要权限且权限被允许时，会执行该方法
    public void onPermissionGranted() {

    }

    //需要权限但权限被拒绝时，会执行该方法
    public void onPermissionDenied() {

    }

    /**
     * Passed to Volley requests by subclasses. For example, an ErrorRespone with result "" and
     * code 3 becomes message 1 carrying the app's http_error text and code 3, which leads to a
     * toast and onLoadFailed. Any other VolleyError type makes the cast throw, and the catch sends
     * message 2.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isFragmentInvalid()) {
                return;
            }
            try {
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                message.what = 1;
                ErrorRespone errorRespone = (ErrorRespone) error;//把VolleyError强制转换成自定义的ErrorRespone
                if (!errorRespone.getResult().equals("")) {//服务器返回了错误提示
                    bundle.putString(KEY_ERROR_MESSAGE, errorRespone.getResult());//获取服务器返回的错误提示
                } else {
                    bundle.putString(KEY_ERROR_MESSAGE, getString(R.string.http_error));//这是APP统一的错误提示
                }
                bundle.putInt(KEY_ERROR_CODE, errorRespone.getResultCode());//获取服务器返回的错误代码
                message.setData(bundle);
                messageHandler.sendMessage(message);
            } catch (ClassCastException e) {
                messageHandler.sendEmptyMessage(2);
                e.printStackTrace();
            }
        }
    };

    /**
     * 用于处理返回事件
     */
    public boolean onBackKeyPressed(int keyCode, KeyEvent event) {
        //在有监听器的情况下调用方法的回调
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the Back key is handed to the listener, and its return value says whether the
            // press was consumed. Other keys, or no listener, return false.
            if (null != keyListener) {
                return keyListener.onKey(keyCode, event);
            }
        }

        return false;
    }

    public void setKeyListener(BaseFragment.BackKeyListener keyListener) {
        this.keyListener = keyListener;
    }


    /**
     * colorId is a colour resource id, not a colour value. The bars are bound in onCreateView, so
     * calling this earlier throws NullPointerException.
     */
    protected void setBarColor(int colorId) {
        toolbarLayout.setBackgroundColor(getResources().getColor(colorId));
        navBar.setBackgroundColor(getResources().getColor(colorId));
    }

}
