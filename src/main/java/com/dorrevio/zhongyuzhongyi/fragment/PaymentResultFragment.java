/*
 * Shows a fixed payment-success tip with the bottom toolbar hidden, and a back button that starts
 * MainActivity in a fresh task. initViews must bind the views first, since loadData and
 * setListeners dereference them.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.widget.FontButton;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

/**
 * 支付结果
 */

public class PaymentResultFragment extends NewBaseFragment {
    private ImageView resultIcon;           //  结果图标
    private FontTextView paySuccessText;    //  支付成功
    private FontTextView tipText;           //  提示文本
    private FontButton backButton;          //  返回按钮

    @Override
    protected void loadData() {
        tipText.setText(getString(R.string.payment_success_tips));
    }

    @Override
    protected void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {     //  返回首页
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task before
                // MainActivity starts, so Back cannot return to the payment screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // getActivity() is dereferenced without a check, so the fragment must still be
                // attached when the button is clicked.
                getActivity().finish();
            }
        });
    }

    @Override
    protected void initViews(LayoutInflater inflater, View root) {
        // Hides the bottom toolbar before the views are looked up.
        setToolbarVisibility(ToolbarType.BOTTOM, View.GONE);
        resultIcon = (ImageView) root.findViewById(R.id.payment_result_icon);
        paySuccessText = (FontTextView) root.findViewById(R.id.payment_result_pay_success);
        tipText = (FontTextView) root.findViewById(R.id.payment_result_tip);
        backButton = (FontButton) root.findViewById(R.id.payment_result_back);
    }

    @Override
    protected void afterCreate() {

    }

    @Override
    protected String getTitleString() {
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_payment_result;
    }
}
