/*
 * Lets the user pick Alipay, WeChat Pay or, when the pay_type argument is "d", a voucher, then
 * starts the chosen payment and reacts to its result. initViews reads the OrderInfo and pay type
 * from the arguments, initData wires every option and the pay button to one click listener, and
 * that listener keeps payMethod, orderInfo's pay type and the checked icons in step. Alipay runs
 * PayTask on a worker thread and hands its result map to paymentHandler; WeChat sends a PayReq and
 * its outcome is read in onResume from the shared Constant.payTage. Both paths drive the
 * MdStyleProgress animation and, on success, open PayResultFragment and finish the hosting
 * activity.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.model.ErrorResult;
import com.dorrevio.zhongyuzhongyi.model.OrderInfo;
import com.dorrevio.zhongyuzhongyi.model.PayResult;
import com.dorrevio.zhongyuzhongyi.model.WxPayInfoResponse;
import com.dorrevio.zhongyuzhongyi.model.WxPayInfoResult;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.MdStyleProgress;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 支付方式的选择界面
 */

public class PaySelectFragment extends BaseFragment {
    /**
     * Argument key for the serialized OrderInfo; newInstance writes it, initViews reads it, and
     * the success paths reuse it when passing the order to PayResultFragment.
     */
    public static final String ORDER_INFO_KEY = "orderinfo";
    private FontTextView goPayButton;
    private LinearLayout alipayLayout;
    private LinearLayout wechatLayout;
    private ImageView aliCheckImage;
    private ImageView weChatCheckImage;
    private MdStyleProgress progress;
    private IWXAPI wxApi;

    /**
     * Changed only by the click listener and selectVoucherPayment; the pay button starts a request
     * only for 1 and -1, and onResume acts only when it is -1.
     */
    private int payMethod = 1;                  //  支付方式（默认支付宝） -1 微信；  1 支付宝；  10 入会券

    private OrderInfo orderInfo;
    private LinearLayout voucherLayout;                 //  入会券布局
    private ImageView separatorImage;                   //  分隔线图片
    private FontTextView voucherBalanceText;            //  入会券余额
    private FontTextView voucherDeductionText;      //  入会券抵扣金额文本
    private ImageView voucherCheckImage;                //  入会券选择图片
    private static final int VOUCHER_PAY_TYPE = 10;      //  入会券支付类型
    /**
     * Raw pay_type argument; only "d" shows the voucher row. newInstance puts no pay_type into the
     * bundle, so fragments built through it get null here and keep the voucher row hidden.
     */
    private String payType;

    @Override
    protected String getTitleText() {
        return getString(R.string.pay_select);
    }

    @Override
    protected void initViews() {
        // Created first so startWxPay can later ask the installed WeChat for its supported API
        // level.
        wxApi = AppManager.getInstance().createWxApi(getActivity());
        // The arguments must carry the order; if they don't, orderInfo is null and the voucher
        // setup and every pay click throw.
        orderInfo = (OrderInfo) getArguments().getSerializable(ORDER_INFO_KEY);     //  获取订单实体类数据
        payType = getArguments().getString("pay_type");     //  获取支付类型
        if (TextUtils.equals(payType, "d")) {
            voucherLayout.setVisibility(View.VISIBLE);
            separatorImage.setVisibility(View.VISIBLE);
            String balanceDesc = getResources().getString(R.string.voucher_balance, orderInfo.getScore());
            voucherBalanceText.setText(balanceDesc);        //  设置入会券余额文本
            String total = orderInfo.getTotalmoney();
            // new BigDecimal throws NumberFormatException when the total is not a plain decimal
            // string, and NullPointerException when it is null.
            BigDecimal totalDecimal = new BigDecimal(total);
            BigDecimal scaleDecimal = new BigDecimal("0.9");
            // Example: "100.00" times "0.9" gives 90.000, because a BigDecimal product's scale is
            // the sum of both scales (2 + 1), and toString below keeps all three decimals.
            totalDecimal = totalDecimal.multiply(scaleDecimal); //  计算入会券抵扣金额

            String deductionDesc = getResources().getString(R.string.voucher_deduction_with_discount, totalDecimal.toString());    //  给文本赋值
            voucherDeductionText.setText(deductionDesc);
            // Preselects the voucher, so for "d" orders payMethod starts at 10 instead of the
            // default 1.
            selectVoucherPayment();
        } else {
            voucherLayout.setVisibility(View.GONE);
            separatorImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // The four listener instances hold no state of their own; each dispatches on the clicked
        // view id and works on the fragment's fields.
        goPayButton.setOnClickListener(new PayOptionClickListener());
        alipayLayout.setOnClickListener(new PayOptionClickListener());
        wechatLayout.setOnClickListener(new PayOptionClickListener());
        voucherLayout.setOnClickListener(new PayOptionClickListener());
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        // initViews dereferences these fields, including voucherLayout and separatorImage, so this
        // binding has to happen before it.
        progress = (MdStyleProgress) view.findViewById(R.id.progress);
        goPayButton = (FontTextView) view.findViewById(R.id.go_pay);         //  去支付
        aliCheckImage = (ImageView) view.findViewById(R.id.aliImg);           //  点击选择支付宝支付
        weChatCheckImage = (ImageView) view.findViewById(R.id.weImg);           //  点击选择微信支付
        alipayLayout = (LinearLayout) view.findViewById(R.id.alipay);
        wechatLayout = (LinearLayout) view.findViewById(R.id.wechat);
        voucherLayout = (LinearLayout) view.findViewById(R.id.ll_voucher);          //  入会券布局
        voucherBalanceText = (FontTextView) view.findViewById(R.id.tv_voucher_balance);
        voucherDeductionText = (FontTextView) view.findViewById(R.id.tv_voucher_deduction); //  入会券抵扣金额文本控件
        voucherCheckImage = (ImageView) view.findViewById(R.id.voucherImg);
        separatorImage = (ImageView) view.findViewById(R.id.line2);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pay_select;
    }

    /**
     * Choosing a row updates the three check icons, orderInfo's pay type and payMethod together,
     * so the pay button always starts the method whose icon is checked.
     */
    private class PayOptionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.go_pay:
                    // The progress view is shown before any request; the result handlers later
                    // animate it to success or failure and then hide it.
                    progress.setVisibility(View.VISIBLE);
                    if (payMethod == 1) { // 阿里支付
                        requestAlipayOrder(orderInfo.getClassname(), orderInfo.getOrderid(), orderInfo.getTotalmoney());
                    } else if (payMethod == -1) { // 微信支付
                        requestWxPayInfo(orderInfo.getClassname(), orderInfo.getOrderid(), orderInfo.getTotalmoney());
                    }
                    break;
                case R.id.alipay:
                    aliCheckImage.setImageResource(R.drawable.select);
                    weChatCheckImage.setImageResource(R.drawable.unselect);
                    voucherCheckImage.setImageResource(R.drawable.unselect);
                    // The choice is written into the shared OrderInfo, the same object later
                    // handed on to PayResultFragment.
                    orderInfo.setPaytype("ali");
                    payMethod = 1;
                    break;
                case R.id.wechat:
                    aliCheckImage.setImageResource(R.drawable.unselect);
                    weChatCheckImage.setImageResource(R.drawable.select);
                    voucherCheckImage.setImageResource(R.drawable.unselect);
                    orderInfo.setPaytype("wx");
                    payMethod = -1;
                    break;
                case R.id.ll_voucher:       //  选择入会券支付
                    selectVoucherPayment();     //  调用选择入会券支付方法
                    break;
            }

        }
    }

    /**
     * 选择入会券支付
     */
    private void selectVoucherPayment() {
        // Also called from initViews; it clears both other icons so exactly one option appears
        // checked.
        aliCheckImage.setImageResource(R.drawable.unselect);
        weChatCheckImage.setImageResource(R.drawable.unselect);
        voucherCheckImage.setImageResource(R.drawable.select);
        orderInfo.setPaytype("d");
        payMethod = VOUCHER_PAY_TYPE;        //  设置支付方式为入会券支付
    }

    @SuppressLint("HandlerLeak")
    private Handler paymentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The unchecked cast holds because startAlipay is the only sender here of what ==
                // 1, and it always sends the Map from payV2.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // The status check keeps a repeated success result from restarting the
                    // animation or registering a second callback.
                    if (progress.getStatus() != MdStyleProgress.Status.LoadSuccess) {
                        ToastUtil.showToast(getActivity(), getString(R.string.jump_myclass));
                        progress.setStatus(MdStyleProgress.Status.LoadSuccess);
                        // 等待加载动画结束后，跳转到支付结果界面
                        progress.setLoadSuccessCallback(new MdStyleProgress.ProgressCallback() {
                            @Override
                            public void onComplete() {
                                // Waits one second after the animation ends, then resets payTage,
                                // opens PayResultFragment with the order and pay_type "disciple",
                                // and finishes this activity if it is still attached.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        progress.setVisibility(View.GONE);
                                        Constant.payTage = 0;
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable(PaySelectFragment.ORDER_INFO_KEY, orderInfo);
                                        bundle.putString("pay_type", "disciple");
                                        CreateFragmentActivity.start(getActivity(), PayResultFragment.class, bundle);
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    }
                                }, 1000);
                            }
                        });
                    }
                } else {
                    // Any status other than "9000", including null or empty, is handled as a
                    // failure.
                    if (progress.getStatus() != MdStyleProgress.Status.LoadFail) {
                        ToastUtil.showToast(getActivity(), getString(R.string.pay_fail_repay));
                        progress.setStatus(MdStyleProgress.Status.LoadFail);
                        progress.setLoadFailCallback(new MdStyleProgress.ProgressCallback() {
                            @Override
                            public void onComplete() {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        progress.setVisibility(View.GONE);
                                        Constant.payTage = 0;
                                        // Returning to Loading lets the next attempt show the
                                        // spinner and run the success or failure animation again.
                                        progress.setStatus(MdStyleProgress.Status.Loading);
                                    }
                                }, 1000);
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * 请求创建支付宝订单
     */
    private void requestAlipayOrder(String classActivityName, String orderId, String totalMoney) {
        // 请求创建支付宝订单成功回调
        Response.Listener<ErrorResult> createAlipayOrderSucListener = new Response.Listener<ErrorResult>() {
            @Override
            public void onResponse(ErrorResult errorResult) {
                // Drops late responses once the fragment is no longer usable, so they cannot touch
                // detached views.
                if (isInvalid()) { // 判断Fragment是否被活动杀死
                    return;
                }
                // The server's result string is passed unchanged as the order string that
                // PayTask.payV2 consumes.
                startAlipay(errorResult.getResult());
            }
        };

        // Success is handled by the listener above; request errors go to errorListener.
        AppManager.getInstance().getHttpHelper().payAlipayForClass(classActivityName, orderId, totalMoney, createAlipayOrderSucListener, errorListener);
    }

    /**
     * 请求创建微信信息，并且调起微信支付
     */
    private void requestWxPayInfo(String classActivityName, String orderId, String totalMoney) {
        // 请求微信支付成功回调
        Response.Listener<WxPayInfoResponse> getWxPayInfoSucListener = new Response.Listener<WxPayInfoResponse>() {
            @Override
            public void onResponse(WxPayInfoResponse wxPayInfoResponse) {
                if (isInvalid()) { // 判断Fragment是否被活动杀死
                    return;
                }
                // Only resultcode 200 launches WeChat; this listener does nothing for any other
                // code.
                if (wxPayInfoResponse.getResultcode() == 200) {
                    wxPayInfoResponse.getResult().toString(wxPayInfoResponse.getResult());
                    startWxPay(wxPayInfoResponse.getResult());
                }
            }
        };

        AppManager.getInstance().getHttpHelper().payByWeChatClass(classActivityName, orderId, totalMoney, getWxPayInfoSucListener, errorListener);
    }


    /**
     * 调起微信支付
     */
    private void startWxPay(WxPayInfoResult wxPayInfoResult) {
        // Copies each field of the server's prepay result into the SDK request; the numeric
        // timestamp is converted because PayReq.timeStamp is a String.
        PayReq payReq = new PayReq();
        payReq.appId = wxPayInfoResult.getAppid();
        payReq.partnerId = wxPayInfoResult.getPartnerid();
        payReq.prepayId = wxPayInfoResult.getPrepayid();
        payReq.nonceStr = wxPayInfoResult.getNoncestr();
        payReq.timeStamp = String.valueOf(wxPayInfoResult.getTimestamp());
        payReq.packageValue = wxPayInfoResult.getMpackage();
        payReq.sign = wxPayInfoResult.getSign();
        // Compares the installed WeChat's supported API level with a fixed minimum; below it the
        // request is never sent and the failure animation runs instead.
        boolean isSupport = wxApi.getWXAppSupportAPI() >= 570425345;
        if (isSupport) {
            wxApi.sendReq(payReq);
        } else {
            ToastUtil.showToast(getActivity(), "微信未安装或微信版本较低");
            // Same failure animation and one-second reset as a failed Alipay result.
            progress.setStatus(MdStyleProgress.Status.LoadFail);
            progress.setLoadFailCallback(new MdStyleProgress.ProgressCallback() {
                @Override
                public void onComplete() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progress.setVisibility(View.GONE);
                            Constant.payTage = 0;
                            progress.setStatus(MdStyleProgress.Status.Loading);
                        }
                    }, 1000);
                }
            });
        }
    }

    /**
     * 调用支付宝客户端支付
     */
    public void startAlipay(final String payInfo) {
        if (TextUtils.isEmpty("YOUR_ALIPAY_APP_ID") || TextUtils.isEmpty("YOUR_ALIPAY_RSA_PRIVATE_KEY")) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.warning)
                    .setMessage(R.string.configure_appid)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialoginterface, int i) {
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }
                            }).show();
            return;
        }
        // payV2 blocks until the Alipay flow returns, so it runs on a new thread and its result
        // reaches the views only through paymentHandler.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(getActivity());
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(payInfo, true);
                result.toString();

                Message msg = new Message();
                // 1 is the only what value paymentHandler acts on.
                msg.what = 1;
                msg.obj = result;
                paymentHandler.sendMessage(msg);
            }
        };
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Puts only the order into the arguments; without pay_type the voucher option stays hidden.
     */
    public static PaySelectFragment newInstance(OrderInfo orderInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ORDER_INFO_KEY, orderInfo);
        PaySelectFragment paySelectFragment = new PaySelectFragment();
        paySelectFragment.setArguments(bundle);
        return paySelectFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        String str = Constant.payTage + "";
        //        支付0 未操作 1 成功 2失败
        if (Constant.payTage == 0 && payMethod == -1) {
            // payTage 0 with WeChat selected means no result was recorded, so the spinner is
            // simply hidden for another try.
            progress.setVisibility(View.GONE);
        } else if (Constant.payTage == 2 && payMethod == -1) {
            // A WeChat failure runs the same guarded failure animation and reset as a failed
            // Alipay result.
            if (progress.getStatus() != MdStyleProgress.Status.LoadFail) {
                ToastUtil.showToast(getActivity(), getString(R.string.pay_fail_repay));
                progress.setStatus(MdStyleProgress.Status.LoadFail);
                progress.setLoadFailCallback(new MdStyleProgress.ProgressCallback() {
                    @Override
                    public void onComplete() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progress.setVisibility(View.GONE);
                                Constant.payTage = 0;
                                progress.setStatus(MdStyleProgress.Status.Loading);
                            }
                        }, 1000);
                    }
                });
            }
        } else if (Constant.payTage == 1 && payMethod == -1) {
            // A WeChat success animates first and shows the toast only after it completes, unlike
            // the Alipay path, then navigates one second later.
            if (progress.getStatus() != MdStyleProgress.Status.LoadSuccess) {
                progress.setStatus(MdStyleProgress.Status.LoadSuccess);
                progress.setLoadSuccessCallback(new MdStyleProgress.ProgressCallback() {
                    @Override
                    public void onComplete() {
                        ToastUtil.showToast(getActivity(), getString(R.string.jump_myclass));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progress.setVisibility(View.GONE);
                                Constant.payTage = 0;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(PaySelectFragment.ORDER_INFO_KEY, orderInfo);
                                bundle.putString("pay_type", "disciple");
                                CreateFragmentActivity.start(getActivity(), PayResultFragment.class, bundle);
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        }, 1000);
                    }
                });
            }
        }
        // Cleared on every resume whatever the branch, so one stored WeChat result is acted on
        // once; the delayed runnables also reset it.
        Constant.payTage = 0;
    }
}
