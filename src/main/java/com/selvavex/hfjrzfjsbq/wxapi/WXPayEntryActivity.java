/*
 * Turns a WeChat Pay result into an app-wide event. onCreate takes the API instance from
 * WeChatApiUtil and has it dispatch the launching intent to onResp. onResp posts a
 * WxPayResultEvent on the default EventBus and then closes the activity.
 */
package com.selvavex.hfjrzfjsbq.wxapi;

import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.selvavex.hfjrzfjsbq.event.WxPayResultEvent;
import com.selvavex.hfjrzfjsbq.ui.activity.BaseActivity;
import com.selvavex.hfjrzfjsbq.utils.WeChatApiUtil;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI mIWXAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIWXAPI = WeChatApiUtil.getApi(context);
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("wx_pay", "微信支付回来, errCode = " + baseResp.errCode);
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 is the SDK's success code. For example, errCode -2 gives (false, "支付失败").
            EventBus.getDefault().post(new WxPayResultEvent(baseResp.errCode == 0, baseResp.errCode == 0 ? "支付成功" : "支付失败"));
        }
        // Runs for every response type, so non-pay responses close the activity without posting an
        // event.
        finish();
    }
}
