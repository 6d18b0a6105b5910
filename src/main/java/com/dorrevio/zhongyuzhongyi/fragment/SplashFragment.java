/*
 * Runs the app's startup sequence on the splash screen. On first launch it shows a consent dialog,
 * and agreeing starts crash reporting and push and then routes the user; later launches route
 * straight away. Routing sends new users to the guide; otherwise it re-logs in a stored user (PIN
 * or password), marks the user logged in and saves them. The sequence then asks logged-in users
 * once for READ_PHONE_STATE. It finally fetches startup info and either shows a startup ad image
 * through PassFragment or opens MainActivity after a 2-second delay. Any login or request failure
 * resets "login_id" to "0" and continues down the same path as a logged-out user.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.PushAgent;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.model.Banners;
import com.dorrevio.zhongyuzhongyi.model.BeginResponse;
import com.dorrevio.zhongyuzhongyi.model.LoginResult;
import com.dorrevio.zhongyuzhongyi.model.Result;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.util.ClickThrottle;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.PushManager;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;
import com.dorrevio.zhongyuzhongyi.widget.BitmapCache;

public class SplashFragment extends BaseFragment {

    public static final String TAG = Zhongyi.class.getSimpleName();

    private ImageView splashImage;
    private BitmapCache imageManager;
    private UserInfo userInfo;

    /**
     * Final step of the chain, reached after the permission decision or when no request is needed.
     * A 200 result whose banner status is nonzero shows the ad; a zero status or any other result
     * code goes to MainActivity after the delay.
     */
    private void fetchStartupInfo() {
        // We are starting!
        PushAgent.getInstance(getContext()).onAppStart();

        DeviceHelper.getUdid(getActivity());
        Response.Listener<BeginResponse> beginListener = new Response.Listener<BeginResponse>() {
            @Override
            public void onResponse(BeginResponse response) {
                if (response.getResultCode() == 200) {
                    // 判断第一个图片的状态
                    if (response.getW().getStatus() == 0)
                        enterMainDelayed();
                    else
                        showStartupAd(response.getW());
                } else {
                    enterMainDelayed();
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchBegin(beginListener, errorListener);

    }

    /**
     * Checks in order: the "COME" flag, then the login flag, then the stored user, then the
     * password type. Each early return still ends in checkPhonePermission, except the guide
     * branch, which finishes this activity.
     */
    private void routeByLoginState() {
        // Show the guide until the "COME" flag is set
        if (!prefs.getStringValue("COME").equals("1")) {
            CreateFragmentActivity.start(getActivity(), GuideFragment.class, null);
            getActivity().finish();
            return;
        }
        boolean isLogin = prefs.getStringValue("login_id").equals("1");
        if (!isLogin) {
            checkPhonePermission();
            return;
        }

        // Load user info from preferences
        userInfo = (UserInfo) prefs.readObject2(getActivity(), "userinfos");
        // A login flag of "1" with no stored user object is treated as logged out. The flag is
        // reset first so that checkPhonePermission sees the user as logged out and skips the
        // permission request.
        if (userInfo == null) {
            // No stored user: mark as logged out
            prefs.putStringApply("login_id", "0");

            checkPhonePermission();
            return;
        }
        // Login by PIN
        if (userInfo.getPwd().length() == 4) {
            loginWithPin();
        } else {
            Response.Listener<LoginResult> listener = new Response.Listener<LoginResult>() {

                @Override
                public void onResponse(LoginResult response) {
                    if (response.getResultCode() == 200) {
                        UserInfo newInfo = response.getResult();
                        // The stored username and password are copied onto the server's result, so
                        // the object that loginWithUser saves under "userinfos" still carries the
                        // credentials for the next launch.
                        newInfo.setUsername(userInfo.getUsername());
                        newInfo.setPwd(userInfo.getPwd());
                        if (isInvalid()) {
                            return;
                        }

                        loginWithUser(newInfo);
                    } else {
                        prefs.putStringApply("login_id", "0");
                        proceed();
                    }
                }

            };
            username = userInfo.getUsername();
            AppManager.getInstance().getHttpHelper().loginWithPassword(userInfo.getUsername(), userInfo.getPwd(),
                    listener, errorListener);
        }
    }

    /**
     * Sets "login_id" to "1" whatever the result code is. The code only decides the studen flag:
     * true on 200, false otherwise. The user is saved before checkPhonePermission runs, and
     * because that method then sees a logged-in user, it may request the permission.
     */
    private void loginWithUser(final UserInfo user) {
        Response.Listener<Result> response = new Response.Listener<Result>() {
            @Override
            public void onResponse(Result result) {
                if (result.getResultCode() == 200) {
                    user.setStuden(true);
                } else {
                    user.setStuden(false);
                }
                prefs.putStringApply("login_id", "1");
                prefs.writeObject2(getActivity(), "userinfos", user);
                checkPhonePermission();
            }
        };
        AppManager.getInstance().getHttpHelper().fetchZczqOne(user.getUsername(), response, errorListener);
    }

    private void proceed() {
        checkPhonePermission();
    }

    /**
     * The banner is passed to PassFragment as "VIDEOINFO", and the loaded bitmap travels
     * separately through the static AppManager.cachedBitmap. If the image fails to load, startup
     * falls back to the delayed entry into MainActivity.
     */
    private void showStartupAd(final Banners video) {
        if (isInvalid()) {
            return;
        }

        Glide.with(getActivity()).load(video.getImageURL()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                AppManager.cachedBitmap = resource;
                Bundle bundle = new Bundle();
                bundle.putSerializable("VIDEOINFO", video);
                CreateFragmentActivity.start(getActivity(), PassFragment.class, bundle);
                getActivity().finish();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                enterMainDelayed();
            }
        });

    }

    /**
     * Requests the permission at most once per install. "KEY_REQUEST_PERMISSION" is set to true
     * before the request is made, so the next launch goes straight to fetchStartupInfo. The
     * request happens only on API 23 or higher and only for a logged-in user. The
     * onPermissionsGranted and onPermissionsDenied callbacks both continue with fetchStartupInfo.
     */
    private void checkPhonePermission() {
        // Ask logged-in users once for the phone state permission.
        boolean isAuth = prefs.getStringValue("login_id").equals("1");
        boolean isFirst = prefs.getBooleanOrDefault("KEY_REQUEST_PERMISSION", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isAuth && !isFirst) {
            // Set the phone permission into preferences so we can tell if we
            // have asked for it before or not
            prefs.putBoolean("KEY_REQUEST_PERMISSION", true);

            requestPermissionsWithRationale(new String[] { Manifest.permission.READ_PHONE_STATE },
                    getString(R.string.phone_state_permission_not_granted), true);
        } else {
            fetchStartupInfo();
        }
    }

    /**
     * Waits 2000 ms by posting to the splash image view, then opens MainActivity and finishes this
     * activity.
     */
    private void enterMainDelayed() {
        if (isInvalid()) {
            return;
        }
        splashImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable because the fragment's state can change during
                // the 2-second wait.
                if (isInvalid()) {
                    return;
                }

                Intent mainIntent = new Intent(getActivity(), MainActivity.class);
                getActivity().startActivity(mainIntent);
                getActivity().finish();
            }
        }, 2000);
    }

    /**
     * The PIN path sends only the username. Its result handling is the same as for the password
     * listener in routeByLoginState.
     */
    private void loginWithPin() {
        Response.Listener<LoginResult> listener = new Response.Listener<LoginResult>() {
            @Override
            public void onResponse(LoginResult response) {
                if (response.getResultCode() == 200) {
                    UserInfo newInfo = response.getResult();
                    newInfo.setUsername(userInfo.getUsername());
                    newInfo.setPwd(userInfo.getPwd());
                    if (isInvalid()) {
                        return;
                    }

                    loginWithUser(newInfo);
                } else {
                    prefs.putStringApply("login_id", "0");
                    proceed();
                }
            }
        };

        username = userInfo.getUsername();
        AppManager.getInstance().getHttpHelper().loginWithCode(userInfo.getUsername(), listener, errorListener);
    }

    /**
     * Builds a dialog that cannot be cancelled. Disagree closes the app screen; Agree records
     * "FIRST" as "1", starts crash reporting and push, and continues routing.
     */
    private void showProtocolDialog() {
        LayoutInflater factory = LayoutInflater.from(getActivity());
        final View viewD = factory.inflate(R.layout.dialog_protocol, null);

        TextView title = viewD.findViewById(R.id.textView);
        TextView content = viewD.findViewById(R.id.textView2);
        Button disagreeButton = viewD.findViewById(R.id.button);
        Button agreeButton = viewD.findViewById(R.id.button2);

        title.setText("请你审慎阅读、充分理解\"服务协议\"和\"隐私政策\"各条款，我们需要手机你的设备信息等个人信息。你可以在\"设置\"中查看、变更、删除个人信息并管理您的授权。");
        String message = "你可阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击\"同意\"开始接受我们的服务。";

        SpannableStringBuilder style = new SpannableStringBuilder(message);
        // Offsets 4 to 10 cover the six characters of the bracketed service-agreement title in the
        // message (indices 4 to 9). The second span's offsets, 11 to 17, cover the bracketed
        // privacy-policy title (indices 11 to 16). Editing the message text requires moving these
        // offsets. A fast second tap is ignored through ClickThrottle.
        style.setSpan(new ClickableSpan() {
                          @Override
                          public void onClick(@NonNull View view) {
                              if (!ClickThrottle.isFastClick()) {
                                  Bundle bundle = new Bundle();
                                  bundle.putSerializable("webdata", "https://api.example/down/agreements_android.html");
                                  CreateFragmentActivity.start(getActivity(), ProtocolFragment.class, bundle);
                              }
                          }

                          @Override
                          public void updateDrawState(@NonNull TextPaint ds) {
                              super.updateDrawState(ds);
                              ds.setColor(Color.RED);
                              ds.setUnderlineText(false);
                          }
                      }, 4, 10,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        style.setSpan(new ClickableSpan() {
                          @Override
                          public void onClick(@NonNull View view) {
                              if (!ClickThrottle.isFastClick()) {
                                  Bundle bundle = new Bundle();
                                  bundle.putSerializable("webdata", "https://api.example/down/privacypolicy_android.html");
                                  CreateFragmentActivity.start(getActivity(), ProtocolFragment.class, bundle);
                              }
                          }

                          @Override
                          public void updateDrawState(@NonNull TextPaint ds) {
                              super.updateDrawState(ds);
                              ds.setColor(Color.RED);
                              ds.setUnderlineText(false);
                          }
                      }, 11, 17,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what makes the ClickableSpans respond to taps. The transparent
        // highlight hides the tap background.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setHighlightColor(Color.TRANSPARENT);
        content.setText(style);

        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // The dialog is shown before the window attributes and content view are set, because
        // AlertDialog installs its own layout when first shown, which would replace a custom view
        // set earlier.
        dialog.show();
        // With cancelling turned off, the back key and outside taps cannot dismiss the dialog, so
        // only the two buttons close it.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width is the screen width minus 60 dp converted to pixels; the height wraps the
        // content.
        lp.width = DeviceHelper.getScreenWidth(getActivity()) - DeviceHelper.dpToPxIfActive(getActivity(), 60.0F);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        window.setContentView(viewD);
        // 不同意
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
        // 同意
        agreeButton.setOnClickListener(new View.OnClickListener() {
            // "FIRST" is written before routing so that initViews skips this dialog on later
            // launches.
            public void onClick(View view) {
                SharedPrefsHelper.getInstance().putStringApply("FIRST", "1");
                CrashReport.initCrashReport(getContext(), "YOUR_BUGLY_APP_ID", false);
                PushManager.initPush(getContext().getApplicationContext());
                routeByLoginState();

                dialog.dismiss();
            }
        });
    }

    /**
     * Shared failure handling: the user is marked logged out and proceed leads to
     * checkPhonePermission. Because "login_id" is now "0", no permission is requested and the
     * chain goes straight to fetchStartupInfo.
     */
    @Override
    public void onRequestFailed() {
        super.onRequestFailed();
        prefs.putStringApply("login_id", "0");
        proceed();

    }

    @Override
    public void onPermissionsDenied() {
        super.onPermissionsDenied();

        // Let it go!
        fetchStartupInfo();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableToolbar();

    }

    /**
     * imageManager is assigned only in bindViews, which also loads the splash bitmap through it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        imageManager.clear();
    }

    /**
     * "FIRST" is set to "1" only by the dialog's Agree button. Until then, every launch shows the
     * consent dialog before anything else runs.
     */
    @Override
    protected void initViews() {
        if ("1".equals(SharedPrefsHelper.getInstance().getStringValue("FIRST"))) {
            routeByLoginState();
        } else {
            showProtocolDialog();
        }
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        setToolbarColor(R.color.splash_top);

        splashImage = (ImageView) view.findViewById(R.id.iv_splash);
        imageManager = BitmapCache.getInstance();
        // The bitmap's height and width, in that order, are passed on to size the image view to
        // the full screen width.
        Bitmap bitmap = imageManager.loadBitmap(R.mipmap.startuppage, getActivity());
        splashImage.setImageBitmap(bitmap);
        splashImage.setScaleType(ImageView.ScaleType.FIT_XY);

        // Set ideal size for current device
        DeviceHelper.setAspectRatioFullWidth(getActivity(), splashImage, bitmap.getHeight(), bitmap.getWidth());
    }

    @Override
    public void onPermissionsGranted() {
        super.onPermissionsGranted();

        fetchStartupInfo();

    }

    /**
     * Handled the same way as onRequestFailed.
     */
    @Override
    public void onServerError() {
        super.onServerError();
        prefs.putStringApply("login_id", "0");
        proceed();
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_splash;
    }

    @Override
    protected String getTitleText() {

        return "";
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
    }
}
