/*
 * Builds a WeChat API handle and registers it with the app id returned by SPUtils, not with the
 * APPID field.
 */
package com.selvavex.hfjrzfjsbq.utils;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;

public class WeChatApiUtil {
    public static String APPID = "YOUR_WECHAT_APP_ID";
    public static String APPSECRET = "YOUR_WECHAT_APP_SECRET";

    /**
     * Creates and registers a new handle on every call. The third createWXAPI argument turns on
     * signature checking.
     */
    public static IWXAPI getApi(Context context){
        IWXAPI api = WXAPIFactory.createWXAPI(context, SPUtils.getInstance(context).getWechatAppId(), true);
        api.registerApp(SPUtils.getInstance(context).getWechatAppId());
        return api;
    }
}
