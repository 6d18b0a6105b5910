/*
 * A confirmation screen shown after an exchange order: it shows the exchanged item's name from the
 * arguments and fetches the user's current score total. Tapping the poster fetches an invite code,
 * builds shareUrl from it and asks for storage permissions; onPermissionsGranted then opens the
 * share panel with that URL. shareUrl is the state passed between the invite-code response and the
 * permission callback. The order button opens the order list.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.Manifest;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.ScoreResponse;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;

public class ShopOrderResultFragment extends BaseFragment implements View.OnClickListener {
    private TextView paidText;
    private String shopName;
    private TextView totalText;
    private Button orderButton;
    private ImageView posterImage;

    /**
     * With empty login info it calls requireLogin and sends nothing. On a 200 response, the invite
     * code is added as query parameter "a" on a fixed share page and storage permission is
     * requested; any other code shows the returned result as a toast.
     */
    private void requestShareLink() {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            requireLogin();
            return;
        }
        Response.Listener<ErrorRespone> listener = new Response.Listener<ErrorRespone>() {
            @Override
            public void onResponse(ErrorRespone response) {
                if (isInvalid()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    // Overwritten on each successful tap, so sharing always uses the latest invite
                    // code.
                    shareUrl = "https://share.example/share.html?a=" + response.getResult();
                    requestPermissionsWithMessage(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, ShopOrderResultFragment.this.getString(R.string.phone_state_permission_not_write));
                } else {
                    ToastUtil.showToast(getActivity(), response.getResult());
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchInviteCode(loginInfo[0], listener, errorListener);
    }

    private void loadScore() {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            requireLogin();
            return;
        }
        Response.Listener<ScoreResponse> listener = new Response.Listener<ScoreResponse>() {
            @Override
            public void onResponse(ScoreResponse response) {
                if (isInvalid()) {
                    return;
                }
                // The score is formatted into the payalltext template; a non-200 response leaves
                // the text unchanged.
                if (response.getResultCode() == 200) {
                    totalText.setText(String.format(getResources().getString(R.string.payalltext),
                            String.valueOf(response.getScore())));
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchScore(loginInfo[0], listener, errorListener);
    }

    /**
     * The poster is as wide as the screen minus 40dp, and its height is that width / w * h; note
     * that h comes before w in the parameters. With the call in bindViews (h=6, w=15), a 960px
     * width gives 960 / 15 * 6 = 384px.
     */
    private void setPosterSize(Context context, View imageView, int h, int w) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = DeviceHelper.getScreenWidth(context)
                - DeviceHelper.dpToPxIfActive(getActivity(), 40);
        layoutParams.height = (DeviceHelper.getScreenWidth(context)
                - DeviceHelper.dpToPxIfActive(getActivity(), 40)) / w * h;
        imageView.setLayoutParams(layoutParams);
    }

    @Override
    protected int getLayoutId() {
        // shopName has to be set here because initViews formats it into the header text.
        shopName = getArguments().getString(ShopDetailFragment.SHOP_NAME);
        return R.layout.fragment_shoporder_result;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.exchange_result);
    }

    /**
     * Empty until an invite-code response arrives; onPermissionsGranted shares whatever it holds.
     */
    String shareUrl = "";

    /**
     * Builds a web share from the URL, title, thumbnail drawable and description, and opens a
     * panel limited to six platforms, reporting the outcome to shareListener.
     */
    public void shareLink(String url, String title, String shareContent, String des) {
        UMImage thumb = new UMImage(getActivity(), R.drawable.share_invite);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(thumb);  //缩略图
        web.setDescription(des);//描述
        new ShareAction(getActivity()).withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.DINGTALK)
                .setCallback(shareListener).open();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.poster:
                requestShareLink();
                break;
            case R.id.order:
                CreateFragmentActivity.start(getActivity(), OrderManagerFragment.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        // The get_goods template takes the item name passed in from the order form.
        paidText.setText(String.format(getString(R.string.get_goods), shopName));
        loadScore();
    }

    @Override
    protected void initData() {
        orderButton.setOnClickListener(this);
        posterImage.setOnClickListener(this);
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        paidText = view.findViewById(R.id.paytext);
        totalText =  view.findViewById(R.id.payalltext);
        orderButton =  view.findViewById(R.id.order);
        posterImage =   view.findViewById(R.id.poster);
        // Sized at a 6:15 height-to-width ratio as soon as the view is bound.
        setPosterSize(getActivity(), posterImage, 6, 15);
    }

    @Override
    protected void initListeners() {
    }

    /**
     * Share outcomes can arrive after the fragment is gone, so each callback that shows a toast
     * first checks isInvalid.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            String _platform = platform.getName();
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (isInvalid()) {
                return;
            }
            ToastUtil.showToast(getActivity(), platform.getName() + getString(R.string.share_success));
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (isInvalid()) {
                return;
            }

            ToastUtil.showToast(getActivity(), platform.getName() + getString(R.string.share_fail));
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (isInvalid()) {
                return;
            }
            ToastUtil.showToast(getActivity(), getString(R.string.share_cancel));
        }
    };

    @Override
    public void onPermissionsGranted() {
        super.onPermissionsGranted();
        // Runs after the storage permissions are granted and shares the URL set by the invite-code
        // response, with an empty share content.
        shareLink(shareUrl, getString(R.string.share_title), "", getString(R.string.share_des));
    }
}
