/*
 * Receives the callback that WeChat sends back to the app and dispatches it by response kind.
 * onCreate builds an IWXAPI from the app id stored in SPUtils, and handleIntent routes the
 * incoming intent to onReq or onResp on this activity. A share result shows a toast. A login
 * result hands the authorization code to whichever of the two static listeners are registered.
 * Every onResp branch finishes the activity, so it only lives for one callback.
 */
package com.selvavex.hfjrzfjsbq.wxapi;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selvavex.hfjrzfjsbq.leon.utils.GsonUtil;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.listener.OnMineFragmentLoginListener;
import com.selvavex.hfjrzfjsbq.listener.OnVipLoginListener;
import com.selvavex.hfjrzfjsbq.utils.ToastUtil;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    /**
     * Static, so a listener registered elsewhere beforehand is still reachable from the new
     * activity instance that handles the callback; it stays set until a setter replaces it.
     */
    private static OnMineFragmentLoginListener onMineFragmentLoginListener;
    private static OnVipLoginListener onVipLoginListener;
    private IWXAPI iwxapi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 通过WXAPIFactory工厂，获取IWXAPI的实例
         *
         */
        iwxapi = WXAPIFactory.createWXAPI(this, SPUtils.getInstance(this).getWechatAppId());

        // 把收到的微信回调交给本类处理
        iwxapi.handleIntent(getIntent(), this);

    }


    @Override
    public void onReq(BaseReq req) {
        Log.e("wx_login", "onReq: " + GsonUtil.objectToString(req));
        req.getType();

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("wx_entry_aty", GsonUtil.objectToString(resp));
        // Only a successful response whose transaction is "img" counts as a share. A login
        // response takes the login branch; any other response (a failed share) just closes.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && !TextUtils.isEmpty(resp.transaction) && resp.transaction.equals("img")) {
            Log.e("wx_entry_aty", "分享回调");
            ToastUtil.shortToast("分享成功");
            finish();
        } else if (resp instanceof SendAuth.Resp) {
            Log.e("wx_entry_aty", "登录回调");
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            Log.d("wx_entry_aty", "authResp is null: " + (authResp == null));
            // The code is passed on even when empty, for example when the login was cancelled or
            // denied, so receivers must check it themselves.
            String code = authResp.code;

            Log.e("wechat_login", "WXEntryActivity code received: " + !TextUtils.isEmpty(code));
            // The two listeners are independent: when both are registered, both receive the same
            // code.
            if (onMineFragmentLoginListener != null) {
                onMineFragmentLoginListener.onMineFragmentLogin(code);
            }
            if (onVipLoginListener != null) {
                onVipLoginListener.onVipLogin(code);
            }
            finish();
        } else {
            finish();
        }

    }


    /**
     * Passing null unregisters the listener, because onResp skips null listeners.
     */
    public static void setOnMineFragmentLoginListener(OnMineFragmentLoginListener onMineFragmentLoginListener) {
        WXEntryActivity.onMineFragmentLoginListener = onMineFragmentLoginListener;
    }

    public static void setOnVipLoginListener(OnVipLoginListener onVipLoginListener) {
        WXEntryActivity.onVipLoginListener = onVipLoginListener;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
