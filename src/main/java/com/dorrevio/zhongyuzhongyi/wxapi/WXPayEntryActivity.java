package com.dorrevio.zhongyuzhongyi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.constant.Constant;

/**
 * WeChat's pay callback: the SDK opens it with the outcome of a payment, which is left in
 * Constant.payTage (1 paid, 2 failed) for the paying screen to read when it resumes. Opened with
 * no payment result, it just closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = AppManager.getInstance().createWxApi(this);
        // A false return means no callback will follow, so the screen closes itself.
        if (!api.handleIntent(getIntent(), this)) finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the latest callback for this reused instance.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Any code other than ERR_OK, a user cancel included, counts as failed.
            Constant.payTage = resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 2;
        }
        // Finishes for every response type, so this screen never stays open.
        finish();
    }
}
