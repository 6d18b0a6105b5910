/*
 * Runs the sign-in screen: it loads whether the user may sign, lets them sign, and links to the
 * ranking and task screens. loadSignStatus fills in the bean total, stores the per-sign reward in
 * score, and sets the button to signable or signed. sign then adds that score to the shown total
 * on the client and broadcasts an update. The two requests share score and the bean text, so sign
 * depends on the status having loaded first. After an error message or a network error the sign
 * button is disabled.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.model.Result;
import com.dorrevio.zhongyuzhongyi.model.SignResponse;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.FontButton;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

public class SignedFragment extends NewBaseFragment {
    private LinearLayout rootLayout;
    private ImageView backButton11;
    private ImageView backgroundView;
    private ImageView rankButton;
    private ImageView taskButton;
    private FontTextView beanCountView;
    private FontButton signButton;
    private FontTextView exchangeView;
    /**
     * Beans awarded for one sign-in, taken from the status response; it stays 0 until that
     * response arrives.
     */
    private int score = 0;

    private void loadSignStatus() {
        String[] result = AppManager.getInstance().getLoginInfo();
        // Without a session the status is silently left unloaded; only sign() sends the user to
        // login.
        if (result.length == 0) return;
        Response.Listener<SignResponse> listener = new Response.Listener<SignResponse>() {
            @Override
            public void onResponse(SignResponse response) {
                if (isNotAttached()) return;
                if (response.getResultCode() == 200) {
                    // getScores gives the running total to display, and getScore gives the reward
                    // that a sign-in adds.
                    beanCountView.setText(String.valueOf(response.getScores()));
                    score = response.getScore();
                    // Type 0 keeps the button active. Type 1 shows the signed state and disables
                    // the button. Any other value leaves the views as they are.
                    if (response.getType() == 0) {
                        backgroundView.setImageResource(R.mipmap.sign_background);
                        signButton.setText(R.string.sign);
                        signButton.setTextColor(getResources().getColor(R.color.title));
                        signButton.setClickable(true);
                    } else if (response.getType() == 1) {
                        backgroundView.setImageResource(R.mipmap.signed_background);
                        signButton.setText(R.string.signed);
                        signButton.setTextColor(getResources().getColor(R.color.colorTextG1));
                        signButton.setClickable(false);
                    }
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchKeepOne(result[0], DeviceHelper.getUdid(getActivity()), listener, errorListener);
    }

    private void sign() {
        String[] result = AppManager.getInstance().getLoginInfo();
        if (result.length == 0) {
            ToastUtil.showToast(getActivity(), getString(R.string.loginedsign));
            redirectToLogin();
            return;
        }
        Response.Listener<Result> listener = new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                if (isNotAttached()) return;
                if (response.getResultCode() == 200) {
                    // The new total is computed from the displayed text; for example, 120 shown
                    // with score 5 becomes 125. parseInt needs that text to be a number, which
                    // loadSignStatus provides once it has filled the view.
                    int result = Integer.parseInt(beanCountView.getText().toString()) + score;
                    beanCountView.setText(String.valueOf(result));
                    backgroundView.setImageResource(R.mipmap.signed_background);
                    signButton.setText(R.string.signed);
                    signButton.setTextColor(getResources().getColor(R.color.colorTextG1));
                    signButton.setClickable(false);

                    // Broadcasts action_update_sign so that any receiver registered for that
                    // action can refresh its own sign state.
                    Intent intent = new Intent("action_update_sign");
                    getActivity().sendBroadcast(intent);
                }
            }
        };
        // Uses the same login field and device id as the status request.
        AppManager.getInstance().getHttpHelper().fetchKeepTwo(result[0], DeviceHelper.getUdid(getActivity()), listener, errorListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_signed;
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.sign_in);
    }

    @Override
    protected void loadData() {
        loadSignStatus();
    }

    @Override
    protected void setListeners() {
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sign();
            }
        });
        rankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the ranking in a new host activity and closes this one, so pressing back
                // does not return here.
                CreateFragmentActivity.start(getActivity(), SignRankFragment.class, null);
                getActivity().finish();
            }
        });
        taskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateFragmentActivity.start(getActivity(), TaskCenterFragment.class, null);
                getActivity().finish();
            }
        });
        backButton11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The exchange link opens the task center, the same screen as the task button.
        exchangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateFragmentActivity.start(getActivity(), TaskCenterFragment.class, null);
                getActivity().finish();
            }
        });
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        setToolbarVisibility(ToolbarType.ALL, View.GONE);
        rootLayout = v.findViewById(R.id.ll);
        // From API 19 on, the root is padded by the status bar height so the content clears the
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = DeviceHelper.getStatusBarHeightIfPresent(getActivity());
            DeviceHelper.setStatusBarPadding(getActivity(), rootLayout, statusBarHeight);
        }
        backButton11 = v.findViewById(R.id.sign_back);
        backgroundView = v.findViewById(R.id.background);
        rankButton = v.findViewById(R.id.sign_rank);
        taskButton = v.findViewById(R.id.sign_task);
        beanCountView = v.findViewById(R.id.bean);
        signButton = v.findViewById(R.id.sign);
        exchangeView = v.findViewById(R.id.ftv_exchange_fragment_signed);
        int width = DeviceHelper.getScreenWidth(getActivity());
        ViewGroup.LayoutParams backgroundParams = backgroundView.getLayoutParams();
        int imageWidth = width;
        // The background height is the width times 33/15 in integer math; a width of 1080 px gives
        // 2376 px.
        int imageHeight = width * 33 / 15;
        backgroundParams.width = imageWidth;
        backgroundParams.height = imageHeight;
        backgroundView.setLayoutParams(backgroundParams);
        ViewGroup.LayoutParams taskParams = taskButton.getLayoutParams();
        // The division runs first, so the remainder is dropped: 1080/75 is 14, times 13 gives 182
        // px wide, and the height 182*11/13 is 154 px.
        int taskWidth = width / 75 * 13;
        int taskHeight = taskWidth * 11 / 13;
        taskParams.width = taskWidth;
        taskParams.height = taskHeight;
        taskButton.setLayoutParams(taskParams);
    }

    @Override
    protected void afterCreate() {
    }

    @Override
    public void onErrorMessageShown() {
        super.onErrorMessageShown();
        signButton.setClickable(false);
    }

    @Override
    public void onNetworkError() {
        super.onNetworkError();
        signButton.setClickable(false);
    }
}
