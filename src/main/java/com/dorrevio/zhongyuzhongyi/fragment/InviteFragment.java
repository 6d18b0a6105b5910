/*
 * Shows the user's invite code and invite count, lets them copy the code, share an invite link to
 * four social platforms, and submit someone else's invite code. The NewBaseFragment hooks split
 * the work: initViews finds views and styles the toolbar, setListeners wires the clicks and adds a
 * right-side "bind" toolbar text, and loadData fetches the invite info. Both network calls read
 * the stored login info, send its first element with the request, and redirect to login instead
 * when the array is empty. Every response and share callback returns early if the fragment is no
 * longer attached, so it never touches a detached activity. The bound flag decides whether the
 * bind action opens the code-entry dialog or an already-bound notice.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.FontButton;
import com.dorrevio.zhongyuzhongyi.widget.FontEditText;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

public class InviteFragment extends NewBaseFragment implements View.OnClickListener {

    /**
     * Read by the bind action: true opens the already-bound notice, false opens the code-entry
     * dialog. It is set to false when invite info loads with result code 200.
     */
    private Boolean bound = false;
    private FontTextView inviteCodeText;
    private FontTextView inviteCountText;
    private FontButton copyButton;
    private ImageView divider;
    private FontTextView bindText;
    private LinearLayout wechatLayout;
    private LinearLayout circleLayout;
    private LinearLayout qqLayout;
    private LinearLayout zoneLayout;

    @Override
    protected String getTitleString() {
        return getString(R.string.invite_friend);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View root) {
        setToolbarColor(R.color.title);
        setTitleColor(R.color.white);

        // Assumes the base class's back button is a ViewGroup whose first child is an ImageView.
        // The icon is swapped to the white one to match the coloured toolbar set just above.
        ImageView ivBack = (ImageView) getBackButton().getChildAt(0);
        ivBack.setImageResource(R.mipmap.back_white);


        inviteCodeText = root.findViewById(R.id.inviteCode);
        inviteCountText = root.findViewById(R.id.inviteCount);
        copyButton = root.findViewById(R.id.copy);
        divider = root.findViewById(R.id.divider);
        wechatLayout = root.findViewById(R.id.wechat);
        circleLayout = root.findViewById(R.id.circle);
        qqLayout = root.findViewById(R.id.qq);
        zoneLayout = root.findViewById(R.id.zone);
    }

    @Override
    protected void setListeners() {
        copyButton.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        zoneLayout.setOnClickListener(this);


        // showRightText returns the text view it adds to the toolbar; the reference is kept so its
        // colour can be set to white right after.
        bindText = showRightText(getString(R.string.bind), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bound) {
                    showBoundDialog();
                } else {
                    showInputDialog();
                }
            }
        });
        bindText.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void afterCreate() {

    }

    @Override
    protected void loadData() {
        loadInviteInfo();
    }

    private void loadInviteInfo() {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        // An empty login array means there is no user to ask about, so no request is sent.
        if (loginInfo.length == 0) {
            redirectToLogin();
            return;
        }

        Response.Listener<ErrorRespone> responeListener = new Response.Listener<ErrorRespone>() {
            @Override
            public void onResponse(ErrorRespone response) {
                if (isNotAttached()) {
                    return;
                }
                // On 200, getResult() holds the invite code and getCount() the count. For example,
                // a count of 3 becomes "3" and is placed into the invite_count format string. Any
                // other code shows the result text as a toast and leaves the views unchanged.
                if (response.getResultCode() == 200) {
                    bound = false;
                    inviteCodeText.setText(response.getResult());
                    inviteCountText.setText(String.format(getString(R.string.invite_count), String.valueOf(response.getCount())));
                } else {
                    ToastUtil.showToast(getActivity(), response.getResult());
                }
            }
        };
        // Failures at the transport level go to errorListener rather than to the listener built
        // above.
        AppManager.getInstance().getHttpHelper().fetchInviteCode(loginInfo[0], responeListener, errorListener);
    }

    private void showInputDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input, null);
        final FontEditText editText =  view.findViewById(R.id.editText);
        final FontTextView cancelButton = view.findViewById(R.id.no);
        final FontTextView okButton = view.findViewById(R.id.yes);

        // The dialog is shown before its window is configured. setContentView on the window then
        // replaces the alert's own layout with the inflated dialog_input view.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();

        dialog.show();
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM, which an AlertDialog window otherwise carries, and
        // asking for SOFT_INPUT_STATE_VISIBLE lets the soft keyboard open for the edit text.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // A transparent window background leaves only the custom layout's own background visible.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is the screen width minus twice the converted 36dp margin. For example, if 36dp
        // converts to 108px on a 1080px-wide screen, the dialog is 1080 - 216 = 864px wide.
        lp.width = DeviceHelper.getScreenWidth(getActivity()) - 2* DeviceHelper.dpToPxIfActive(getActivity(), 36);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setContentView(view);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before dismissing, so it does not stay on screen after
                // the dialog window goes away.
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

                // Only input of exactly 8 characters is sent; its content is not otherwise
                // checked. With 7 characters, for example, a toast asks for the code again and the
                // dialog stays open. On success the dialog closes as soon as the request is
                // issued, before any reply.
                if (editText.getText().toString().length() == 8) {
                    bindInviteCode(editText.getText().toString());
                    dialog.dismiss();
                } else {
                    ToastUtil.showToast(getActivity(), getString(R.string.input_invitecode));
                }
            }
        });
    }

    /**
     * Not cancelable, so it closes only through its single OK button.
     */
    private void showBoundDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.tips))
                .setMessage(getString(R.string.binded_invite_code))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Uses the same login check as loadInviteInfo. The reply's result text is toasted whatever the
     * result code, and bound is not changed here.
     */
    private void bindInviteCode(String inviteCode) {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            redirectToLogin();
            return;
        }

        Response.Listener<ErrorRespone> responeListener = new Response.Listener<ErrorRespone>() {
            @Override
            public void onResponse(ErrorRespone response) {
                if (isNotAttached()) {
                    return;
                }
                ToastUtil.showToast(getActivity(), response.getResult());
            }
        };
        AppManager.getInstance().getHttpHelper().useCode(loginInfo[0], inviteCode, responeListener, errorListener);
    }

    /**
     * The link carries the currently displayed invite code as its query value. Title, thumbnail
     * and description come from resources, and the outcome is reported through shareListener.
     */
    public void share2(SHARE_MEDIA platform) {
        UMImage image = new UMImage(getActivity(), R.drawable.share_invite);

        UMWeb web = new UMWeb("https://invite.example/share.html?a=" + inviteCodeText.getText());
        web.setTitle(getString(R.string.share_title));//标题
        web.setThumb(image);  //缩略图
        web.setDescription(getString(R.string.share_des));//描述

        new ShareAction(getActivity()).withMedia(web)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Every callback except onStart checks attachment first and then toasts the platform's
     * outcome; onStart shows nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            String platform = share_media.getName();
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            if (isNotAttached()) {
                return;
            }
            ToastUtil.showToast(getActivity(), share_media.getName() + getString(R.string.share_success));
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (isNotAttached()) {
                return;
            }
            ToastUtil.showToast(getActivity(), share_media.getName() + getString(R.string.share_fail));
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            if (isNotAttached()) {
                return;
            }
            ToastUtil.showToast(getActivity(), getString(R.string.share_cancel));
        }
    };

    /**
     * Copy goes to the clipboard; each of the four share layouts maps to its platform: WeChat
     * chat, WeChat moments, QQ and QZone.
     */
    @Override
    public void onClick(View view) {
        if (isNotAttached()) {
            return;
        }
        switch (view.getId()) {
            case R.id.copy:
                // Nothing is copied while the code has not loaded yet.
                if (TextUtils.isEmpty(inviteCodeText.getText())) {
                    return;
                }
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // "InviteCode" is only the clip's label; the copied text is the displayed code.
                cm.setPrimaryClip(ClipData.newPlainText("InviteCode", inviteCodeText.getText().toString()));
                ToastUtil.showToast(getActivity(), getString(R.string.copytoclipboard));
                break;
            case R.id.wechat:
                share2(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.circle:
                share2(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.qq:
                share2(SHARE_MEDIA.QQ);
                break;
            case R.id.zone:
                share2(SHARE_MEDIA.QZONE);
                break;
        }
    }
}
