/*
 * Subclasses call bindPayViews while building their views, set orderInfo, then call pay(). pay
 * asks the subclass's request method for the chosen provider's data and hands it to the Alipay or
 * WeChat SDK. Both outcomes meet in onPayFinished, which calls onPaid or shows a repay toast.
 * Alipay is the default way, since wechatPay starts false.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.model.ErrorResult;
import com.dorrevio.zhongyuzhongyi.model.OrderInfo;
import com.dorrevio.zhongyuzhongyi.model.PayResult;
import com.dorrevio.zhongyuzhongyi.model.WxPayInfoResponse;
import com.dorrevio.zhongyuzhongyi.model.WxPayInfoResult;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;

import java.util.Map;

/**
 * A screen that builds its own order and pays it with Alipay or WeChat (the rows of
 * layout_pay_way), the way PaySelectFragment pays a course: Alipay's result comes back to the
 * handler, WeChat's through Constant.payTage (set by WXPayEntryActivity) when the screen resumes.
 */
public abstract class BasePayFragment extends NewBaseFragment {
    /**
     * Set by the subclass before pay(); the request methods are meant to pay this order.
     */
    protected OrderInfo orderInfo;
    private ImageView aliCheckImage;
    private ImageView weChatCheckImage;
    /**
     * False means Alipay; only the click listener from bindPayViews changes it.
     */
    private boolean wechatPay;
    private IWXAPI wxApi;

    @SuppressLint("HandlerLeak")
    private Handler paymentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            // Only the status "9000" counts as paid; any other status shows the repay toast.
            onPayFinished(TextUtils.equals(payResult.getResultStatus(), "9000"));
        }
    };

    /** Asks the server for the Alipay order string of orderInfo. */
    protected abstract void requestAlipay(Response.Listener<ErrorResult> listener);

    /** Asks the server for the WeChat prepay data of orderInfo. */
    protected abstract void requestWxPay(Response.Listener<WxPayInfoResponse> listener);

    /** The order is paid. */
    protected abstract void onPaid();

    /**
     * Must run before pay(), which uses the wxApi created here. Both rows share one listener and
     * the clicked row's id decides the way, so the two check images always show opposite states.
     */
    protected void bindPayViews(View rootView) {
        wxApi = AppManager.getInstance().createWxApi(getActivity());
        aliCheckImage = rootView.findViewById(R.id.aliImg);
        weChatCheckImage = rootView.findViewById(R.id.weImg);
        View.OnClickListener payWayListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wechatPay = view.getId() == R.id.wechat;
                aliCheckImage.setImageResource(wechatPay ? R.drawable.unselect : R.drawable.select);
                weChatCheckImage.setImageResource(wechatPay ? R.drawable.select : R.drawable.unselect);
            }
        };
        rootView.findViewById(R.id.alipay).setOnClickListener(payWayListener);
        rootView.findViewById(R.id.wechat).setOnClickListener(payWayListener);
    }

    protected void pay() {
        if (wechatPay) {
            requestWxPay(new Response.Listener<WxPayInfoResponse>() {
                @Override
                public void onResponse(WxPayInfoResponse response) {
                    // A resultcode other than 200 ends here without any message.
                    if (isNotAttached() || response.getResultcode() != 200) {
                        return;
                    }
                    WxPayInfoResult info = response.getResult();
                    PayReq payReq = new PayReq();
                    payReq.appId = info.getAppid();
                    payReq.partnerId = info.getPartnerid();
                    payReq.prepayId = info.getPrepayid();
                    payReq.nonceStr = info.getNoncestr();
                    payReq.timeStamp = info.getTimestamp();
                    payReq.packageValue = info.getMpackage();
                    payReq.sign = info.getSign();
                    // Only a WeChat client reporting at least this API level gets the request;
                    // otherwise a toast is shown and nothing is paid.
                    if (wxApi.getWXAppSupportAPI() >= 570425345) {
                        wxApi.sendReq(payReq);
                    } else {
                        ToastUtil.showToast(getActivity(), "微信未安装或微信版本较低");
                    }
                }
            });
        } else {
            requestAlipay(new Response.Listener<ErrorResult>() {
                @Override
                public void onResponse(final ErrorResult response) {
                    if (isNotAttached()) {
                        return;
                    }
                    final PayTask payTask = new PayTask(getActivity());
                    // payV2 blocks until Alipay is done, so it runs off the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The map returned by payV2 travels as msg.obj back to paymentHandler
                            // on the thread that created it.
                            paymentHandler.obtainMessage(1, payTask.payV2(response.getResult(), true)).sendToTarget();
                        }
                    }).start();
                }
            });
        }
    }

    private void onPayFinished(boolean paid) {
        // A result that arrives after the screen is detached is dropped.
        if (isNotAttached()) {
            return;
        }
        if (paid) {
            onPaid();
        } else {
            ToastUtil.showToast(getActivity(), getString(R.string.pay_fail_repay));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read only when WeChat was chosen: 1 counts as paid, any other non-zero value as failed.
        // Resetting it on every resume keeps a stale result from being read again.
        if (wechatPay && Constant.payTage != 0) {
            onPayFinished(Constant.payTage == 1);
        }
        Constant.payTage = 0;
    }
}
