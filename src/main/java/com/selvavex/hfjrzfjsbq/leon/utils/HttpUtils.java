/*
 * A singleton client for the app's backend: each public method builds a request to Const.BASE_URL
 * plus an endpoint, posts it, and turns the reply into SPUtils settings, EventBus events or an
 * OnHttpListener callback. Most bodies are JSON maps serialized with GsonUtil and filled from the
 * package name, the channel name from Utils, device ids from DeviceUtils and the stored OAID from
 * SPUtils. logout, logoff, vipOverTime and vipInfo send only a "token" header, while vipList and
 * the order calls send that header alongside a body. Replies are parsed into result classes: code
 * 0 means success (200 for the two event-based order calls), and codes 10020 or 10021 start
 * refreshToken, which stores a new token pair for later requests. Several calls chain into one
 * another: vpn and appShield call adConfig on success, and adConfig reads the ad app id that
 * appInterface stored.
 */
package com.selvavex.hfjrzfjsbq.leon.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.DeviceUtils;
import com.selvavex.hfjrzfjsbq.BaseApplication;
import com.selvavex.hfjrzfjsbq.Class.Manager.LoginManager;
import com.selvavex.hfjrzfjsbq.leon.ad.OaidUtils;
import com.selvavex.hfjrzfjsbq.leon.event.AdConfigEvent;
import com.selvavex.hfjrzfjsbq.leon.event.AliPayOrderEvent;
import com.selvavex.hfjrzfjsbq.leon.event.FeedbackResultEvent;
import com.selvavex.hfjrzfjsbq.leon.event.GuideEvent;
import com.selvavex.hfjrzfjsbq.leon.event.LoginResultEvent;
import com.selvavex.hfjrzfjsbq.leon.event.LogoffResultEvent;
import com.selvavex.hfjrzfjsbq.leon.event.LogoutResultEvent;
import com.selvavex.hfjrzfjsbq.leon.event.ProxyEvent;
import com.selvavex.hfjrzfjsbq.leon.event.SplashAppInterfaceEvent;
import com.selvavex.hfjrzfjsbq.leon.event.SplashOaidEvent;
import com.selvavex.hfjrzfjsbq.leon.event.SplashVpnEvent;
import com.selvavex.hfjrzfjsbq.leon.event.VipEvent;
import com.selvavex.hfjrzfjsbq.leon.event.WechatPayOrderEvent;
import com.selvavex.hfjrzfjsbq.leon.listener.OnHttpListener;
import com.selvavex.hfjrzfjsbq.leon.model.AdConfig;
import com.selvavex.hfjrzfjsbq.leon.model.Feature;
import com.selvavex.hfjrzfjsbq.leon.model.Vip;
import com.selvavex.hfjrzfjsbq.leon.result.AdConfigResult;
import com.selvavex.hfjrzfjsbq.leon.result.AliPayResult;
import com.selvavex.hfjrzfjsbq.leon.result.AppInfoResult;
import com.selvavex.hfjrzfjsbq.leon.result.AppInterfaceResult;
import com.selvavex.hfjrzfjsbq.leon.result.BaseResult;
import com.selvavex.hfjrzfjsbq.leon.result.FeatureResult;
import com.selvavex.hfjrzfjsbq.leon.result.GuideConfigResult;
import com.selvavex.hfjrzfjsbq.leon.result.OaidConfigResult;
import com.selvavex.hfjrzfjsbq.leon.result.ProxyConfigResult;
import com.selvavex.hfjrzfjsbq.leon.result.RefreshTokenResult;
import com.selvavex.hfjrzfjsbq.leon.result.VipInfoResult;
import com.selvavex.hfjrzfjsbq.leon.result.VipResult;
import com.selvavex.hfjrzfjsbq.leon.result.WechatConfigResult;
import com.selvavex.hfjrzfjsbq.leon.result.WechatLoginResult;
import com.selvavex.hfjrzfjsbq.leon.result.WxPayInfoResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Holds no state besides the shared instance and the isWechatLogin flag, so every request is built
 * fresh from SPUtils, Utils, DeviceUtils and the Context it is given, or from
 * BaseApplication.application for the listener-based order calls.
 */
public class HttpUtils {
    /**
     * Stays null until the first getInstance call.
     */
    private static HttpUtils instance = null;

    /**
     * Returns the shared instance and creates it on the first call; callers reach the request
     * methods only through this accessor.
     */
    public static HttpUtils getInstance() {
        if (instance == null) {
            synchronized (HttpUtils.class) {
                instance = new HttpUtils();
            }
        }
        return instance;
    }

    //微信配置
    public void wechatConfig(Context context) {
        // Posts the package name and the stored OAID as JSON; a code-0 reply carries the WeChat
        // app id, secret and product id.
        RequestParams params = new RequestParams(Const.BASE_URL + Const.WECHAT_CONFIG);
        Map<String, Object> map = new HashMap<>();
        map.put("packageName", context.getPackageName());
        // fileId is the OAID read from SPUtils; most request bodies in this class send it under
        // this key.
        map.put("fileId", SPUtils.getInstance(context).getOaid());
        params.setBodyContent(GsonUtil.objectToString(map));
        params.addHeader("Content-Type", "application/json");
        // onCancelled and onFinished are empty in every callback of this class, so a cancelled
        // request produces no event, no listener call and no SPUtils write.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("leon_log", "wechat_config " + result);
                // A null parse and any code other than 0, 10020 and 10021 are ignored. This call
                // posts no event, so callers read its values from SPUtils afterwards.
                WechatConfigResult wechatConfigResult = GsonUtil.stringToObject(result, WechatConfigResult.class);
                if (wechatConfigResult != null) {
                    if (wechatConfigResult.getCode() == 0) {
                        // On code 0 the three values overwrite the stored ones. appInterface also
                        // writes the WeChat app id and secret, so whichever reply arrives last
                        // decides the stored pair.
                        SPUtils.getInstance(context).setWechatAppId(wechatConfigResult.getData().getAppId());
                        SPUtils.getInstance(context).setWechatSecret(wechatConfigResult.getData().getAppSecret());
                        SPUtils.getInstance(context).setProductId(wechatConfigResult.getData().getProductId());
                    } else if (10020 == wechatConfigResult.getCode() || 10021 == wechatConfigResult.getCode()) {
                        // Codes 10020 and 10021 start refreshToken; the config itself is not
                        // requested again from here.
                        refreshToken(context);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport errors are only logged, and the earlier stored values stay as they
                // were.
                Log.e("leon_log", "wechat_config " + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //获取协议信息
    public void proxyConfig(Context context, int type) {
        // Fetches agreement text for the given type and reports it as a ProxyEvent. The type
        // selects the document on the server and also the title attached to the event.
        RequestParams params = new RequestParams(Const.BASE_URL + "/renren-api/api/getAppProductBase");
        Map<String, Object> map = new HashMap<>();
        // The package name is sent under both "packAgeName" and "packageName"; map keys become the
        // JSON field names verbatim.
        map.put("packAgeName", context.getPackageName());
        map.put("packageName", context.getPackageName());
        map.put("type", type);
        // agentId is the channel name from Utils, the same value the other calls send.
        map.put("agentId", Utils.getInstance().getChannelName(context));
        map.put("fileId", SPUtils.getInstance(context).getOaid());
        Log.d("proxy_config", "proxy 入参: " + GsonUtil.objectToString(map));
        params.setBodyContent(GsonUtil.objectToString(map));
        params.addHeader("Content-Type", "application/json");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("proxy_config", "proxy_config " + result);
                ProxyConfigResult config = GsonUtil.stringToObject(result, ProxyConfigResult.class);
                // The title comes from type: 1 user agreement, 2 privacy policy, 5
                // personal-information collection list, 6 third-party SDKs. Any other type leaves
                // it null, so type 3 posts a ProxyEvent with a null title.
                String title = null;
                switch (type) {
                    case 1:
                        title = "用户协议";
                        break;
                    case 2:
                        title = "隐私政策";
                        break;
                    case 5:
                        title = "个人信息收集清单";
                        break;
                    case 6:
                        title = "第三方SDK";
                        break;
                }
                if (config != null) {
                    if (config.getCode() == 0) {
                        // The success event carries the title, the reply data, flag true and no
                        // message.
                        EventBus.getDefault().post(new ProxyEvent(title, config.getData(), true, null));
                    } else if (10020 == config.getCode() || 10021 == config.getCode()) {
                        // Codes 10020 and 10021 refresh the token and post no ProxyEvent, so a
                        // screen waiting on this event hears nothing for that request.
                        refreshToken(context);
                    } else {
                        // Other codes post a failure event with the server's msg; a null parse, in
                        // the else below, posts one with a null message.
                        EventBus.getDefault().post(new ProxyEvent(title, null, false, config.getMsg()));
                    }
                } else {
                    EventBus.getDefault().post(new ProxyEvent(title, null, false, null));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The type-to-title mapping is repeated because onSuccess's local title is out of
                // scope here; keep both switches in step when adding a type.
                String title = null;
                switch (type) {
                    case 1:
                        title = "用户协议";
                        break;
                    case 2:
                        title = "隐私政策";
                        break;
                    case 5:
                        title = "个人信息收集清单";
                        break;
                    case 6:
                        title = "第三方SDK";
                        break;
                }
                // Transport errors post a failure event whose message is the exception text, then
                // log it.
                EventBus.getDefault().post(new ProxyEvent(title, null, false, ex.toString()));
                Log.e("proxy_config", "proxy_config " + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //获取协议信息 OnHttpListener 类型
    public void proxyConfig(Context context, int type, OnHttpListener listener) {
        // Sends the same request as the event-based proxyConfig, but the raw reply string goes to
        // the listener unparsed. There is no title mapping and no token refresh for any code.
        RequestParams params = new RequestParams(Const.BASE_URL + "/renren-api/api/getAppProductBase");
        Map<String, Object> map = new HashMap<>();
        map.put("packAgeName", context.getPackageName());
        map.put("packageName", context.getPackageName());
        map.put("type", type);
        map.put("agentId", Utils.getInstance().getChannelName(context));
        map.put("fileId", SPUtils.getInstance(context).getOaid());
        Log.d("proxy_config", "");
        params.setBodyContent(GsonUtil.objectToString(map));
        params.addHeader("Content-Type", "application/json");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // listener may be null, in which case the reply and any error are dropped.
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (listener != null) {
                    listener.onError(ex);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 是否正在进行微信登录请求
     */
    private boolean isWechatLogin;

    /**
     * Logs in with a WeChat auth code. isWechatLogin blocks overlapping calls: a second call while
     * one is pending returns at once, and its listener is never called. The flag clears when
     * onSuccess or onError runs.
     */
    public void wechatLogin(Context context, String code, OnHttpListener onHttpListener) {
        if (isWechatLogin) {
            return;
        }
        // Set before the request is built, so it stays true until one of the callbacks clears it.
        isWechatLogin = true;
        Log.e("wechat_login", "wechatLogin code " + code);
        RequestParams params = new RequestParams(Const.BASE_URL + "/renren-api/api/weChatLogin");
        Map<String, Object> map = new HashMap<>();
        map.put("agentId", Utils.getInstance().getChannelName(context));
        map.put("code", code);
        // productId is read from SPUtils as stored by wechatConfig or appInterface, so the login
        // body depends on one of them having stored a value.
        map.put("productId", SPUtils.getInstance(context).getProductId());
        // The device id and SDK version name come from DeviceUtils, as in the other
        // device-reporting calls.
        map.put("deviceId", DeviceUtils.getUniqueDeviceId());
        map.put("deviceVersion", DeviceUtils.getSDKVersionName());
        map.put("packageName", context.getPackageName());
        map.put("versionNumber", Utils.getInstance().getVersion(context));
        map.put("fileId", SPUtils.getInstance(context).getOaid());
        Log.d("wechat_login", "微信登录入参 " + GsonUtil.objectToString(map));
        params.setBodyContent(GsonUtil.objectToString(map));
        params.addHeader("Content-Type", "application/json");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("wechat_login", "微信登录onSuccess " + result);
                WechatLoginResult wechatLoginResult = GsonUtil.stringToObject(result, WechatLoginResult.class);
                if (wechatLoginResult != null) {
                    if (wechatLoginResult.getCode() == 0) {
                        // On code 0 the login flag, user id, nickname, avatar, token and refresh
                        // token are stored before LoginManager and subscribers are told, so both
                        // already see the new session in SPUtils.
                        SPUtils.getInstance(context).setLoginSuccess(true);
                        SPUtils.getInstance(context).setUserId(wechatLoginResult.getData().getId());
                        SPUtils.getInstance(context).setUserName(wechatLoginResult.getData().getNickname());
                        SPUtils.getInstance(context).setUserAvatar(wechatLoginResult.getData().getHeadImgUrl());
                        SPUtils.getInstance(context).setUserToken(wechatLoginResult.getData().getToken());
                        SPUtils.getInstance(context).setUserRefreshToken(wechatLoginResult.getData().getRefreshToken());
                        LoginManager.getInstance().successLogin();
                        EventBus.getDefault().post(new LoginResultEvent(true, "登录成功"));
                    } else if (10020 == wechatLoginResult.getCode() || 10021 == wechatLoginResult.getCode()) {
                        // Codes 10020 and 10021 refresh the token and post no LoginResultEvent,
                        // though the listener below still gets the raw reply.
                        refreshToken(context);
                    } else {
                        // Other codes post a failure event whose text is the fixed failure prefix
                        // followed by the server msg.
                        EventBus.getDefault().post(new LoginResultEvent(false, "登录失败" + wechatLoginResult.getMsg()));
                    }
                } else {
                    EventBus.getDefault().post(new LoginResultEvent(false, "登录失败"));
                }
                // Runs for every success reply, including failed logins and null parses, so the
                // listener must inspect the raw string itself.
                if (onHttpListener != null) {
                    onHttpListener.onSuccess(result);
                }
                // Cleared last, after events and the listener, so a login started from inside the
                // listener is still refused.
                isWechatLogin = false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Cleared first here, unlike in onSuccess, so the listener and event handlers
                // below may start a new login.
                isWechatLogin = false;
                Log.e("wechat_login", "微信登录onError " + ex.toString());
                if (onHttpListener != null) {
                    onHttpListener.onError(ex);
                }
                EventBus.getDefault().post(new LoginResultEvent(false, "登录失败"));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //退出登录
    public void logout(Context context) {
        // Ends the session on the server. Only the stored token is sent, as a header, with no
        // body.
        RequestParams params = new RequestParams(Const.BASE_URL + "/renren-api/api/logout");
        params.addHeader("token", SPUtils.getInstance(context).getUserToken());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("leon_log", "logout " + result);
                BaseResult logoutResult = GsonUtil.stringToObject(result, BaseResult.class);
                if (logoutResult != null) {
                    if (logoutResult.getCode() == 0) {
                        // On code 0 every stored user field, including the remark and the VIP
                        // flag, is cleared before LogoutResultEvent is posted, so subscribers read
                        // a logged-out state.
                        SPUtils.getInstance(context).setLoginSuccess(false);
                        SPUtils.getInstance(context).setUserToken(null);
                        SPUtils.getInstance(context).setUserId(null);
                        SPUtils.getInstance(context).setUserAvatar(null);
                        SPUtils.getInstance(context).setUserName(null);
                        SPUtils.getInstance(context).setUserRefreshToken(null);
                        SPUtils.getInstance(context).setUserRemark(null);
                        SPUtils.getInstance(context).setVip(false);
                        EventBus.getDefault().post(new LogoutResultEvent(true, "退出登录成功"));
                    } else if (10020 == logoutResult.getCode() || 10021 == logoutResult.getCode()) {
                        // Codes 10020 and 10021 only refresh the token; no LogoutResultEvent is
                        // posted, and the local user data stays.
                        refreshToken(context);
                    } else {
                        // Other codes, a null parse and transport errors all post the same failure
                        // event.
                        EventBus.getDefault().post(new LogoutResultEvent(false, "退出登录失败"));
                    }
                } else {
                    EventBus.getDefault().post(new LogoutResultEvent(false, "退出登录失败"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("leon_log", "logout " + ex.toString());
                EventBus.getDefault().post(new LogoutResultEvent(false, "退出登录失败"));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //注销账号
    public void logoff(Context context) {
        // Deletes the account on the server and, on code 0, clears the same stored user fields as
        // logout before posting LogoffResultEvent.
        RequestParams params = new RequestParams(Const.BASE_URL + "/renren-api/api/logoff");
        params.addHeader("token", SPUtils.getInstance(context).getUserToken());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("leon_log", "logoff " + result);
                BaseResult logoffResult = GsonUtil.stringToObject(result, BaseResult.class);
                if (logoffResult != null) {
                    if (logoffResult.getCode() == 0) {
                        SPUtils.getInstance(context).setLoginSuccess(false);
                        SPUtils.getInstance(context).setUserToken(null);
                        SPUtils.getInstance(context).setUserId(null);
                        SPUtils.getInstance(context).setUserAvatar(null);
                        SPUtils.getInstance(context).setUserName(null);
                        SPUtils.getInstance(context).setUserRefreshToken(null);
                        SPUtils.getInstance(context).setUserRemark(null);
                        SPUtils.getInstance(context).setVip(false);
                        EventBus.getDefault().post(new LogoffResultEvent(true, "注销账号成功"));
                    } else if (10020 == logoffResult.getCode() || 10021 == logoffResult.getCode()) {
                        // Codes 10020 and 10021 refresh the token. Codes other than 0, 10020 and
                        // 10021 post no LogoffResultEvent, so a failure event comes only from a
                        // null parse or a transport error.
                        refreshToken(context);
                    }
                } else {
                    EventBus.getDefault().post(new LogoffResultEvent(false, "注销账户失败"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("leon_log", "logoff " + ex.toString());
                EventBus.getDefault().post(new LogoffResultEvent(false, "注销账户失败"));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //问题反馈
    public void feedback(Context context, String content, String feedbackType, String email) {
        // Submits feedback text, type and contact to the save endpoint along with product, channel
        // and device data, reporting the outcome as a FeedbackResultEvent.
        RequestParams params = new RequestParams(Const.BASE_URL + "/renren-api/api/appUser/feedback/save");
        Map<String, Object> map = new HashMap<>();
        map.put("contactInformation", email);
        // The map keys are sent verbatim as JSON field names, so renaming any of them changes the
        // request the server sees.
        map.put("feedbackContennt", content);
        map.put("type", feedbackType);
        map.put("productId", SPUtils.getInstance(context).getProductId());
        map.put("packageName", context.getPackageName());
        map.put("agentId", Utils.getInstance().getChannelName(context));
        map.put("deviceId", DeviceUtils.getUniqueDeviceId());
        map.put("deviceVesrion", DeviceUtils.getSDKVersionName());
        map.put("fileId", SPUtils.getInstance(context).getOaid());
        params.setBodyContent(GsonUtil.objectToString(map));
        params.addHeader("Content-Type", "application/json");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("leon_log", "feedback " + result);
                BaseResult feedbackResult = GsonUtil.stringToObject(result, BaseResult.class);
                if (feedbackResult != null) {
                    if (feedbackResult.getCode() == 0) {
                        EventBus.getDefault().post(new FeedbackResultEvent(true, "提交反馈成功"));
                    } else if (10020 == feedbackResult.getCode() || 10021 == feedbackResult.getCode()) {
                        // Code 0 posts success and codes 10020 and 10021 refresh the token. Other
                        // codes post nothing, so only a null parse or a transport error posts the
                        // failure event.
                        refreshToken(context);
                    }
                } else {
                    EventBus.getDefault().post(new FeedbackResultEvent(false, "提交反馈失败"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("leon_log", "feedback " + ex.toString());
                EventBus.getDefault().post(new FeedbackResultEvent(false, "提交反馈失败"));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //问题反馈 带图片
    public void feedback(Context context, String content, String feedbackType, String email, String urls) {
        // Sends the same request as the other feedback overload plus picUrl, which holds the urls
        // string exactly as the caller built it.
        RequestParams params = new RequestParams(Const.BASE_URL + "/renren-api/api/appUser/feedback/save");
        Map<String, Object> map = new HashMap<>();
        map.put("contactInformation", email);
        map.put("feedbackContennt", content);
        map.put("type", feedbackType);
        map.put("productId", SPUtils.getInstance(context).getProductId());
        map.put("packageName", context.getPackageName());
        map.put("agentId", Utils.getInstance().getChannelName(context));
        map.put("deviceId", DeviceUtils.getUniqueDeviceId());
        map.put("deviceVesrion", DeviceUtils.getSDKVersionName());
        map.put("fileId", SPUtils.getInstance(context).getOaid());
        map.put("picUrl", urls);
        // Logs the whole body, contact information included.
        Log.d("feed_back", GsonUtil.objectToString(map));
        params.setBodyContent(GsonUtil.objectToString(map));
        params.addHeader("Content-Type", "application/json");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("leon_log", "feed_back " + result);
                // Outcome handling matches the other feedback overload: success only on code 0,
                // refresh on codes 10020 and 10021, and a failure event only on a null parse or an
                // error.
                BaseResult feedbackResult = GsonUtil.stringToObject(result, BaseResult.class);
                if (feedbackResult != null) {
                    if (feedbackResult.getCode() == 0) {
                        EventBus.getDefault().post(new FeedbackResultEvent(true, "提交反馈成功"));
                    } else if (10020 == feedbackResult.getCode() || 10021 == feedbackResult.getCode()) {
                        refreshToken(context);
                    }
                } else {
                    EventBus.getDefault().post(new FeedbackResultEvent(false, "提交反馈失败"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("leon_log", "feed_back " + ex.toString());
                EventBus.getDefault().post(new FeedbackResultEvent(false, "提交反馈失败"));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //引导页配置
    public void guideConfig(Context context) {
        // Fetches guide-page entries for this package and channel; neither a token nor the OAID is
        // sent.
        RequestParams params = new RequestParams(Const.BASE_URL + "/renren-api/api/getBootPageLink");
        Map<String, Object> map = new HashMap<>();
        map.put("packageName", context.getPackageName());
        map.put("agentId", Utils.getInstance().getChannelName(context));
        params.setBodyContent(GsonUtil.objectToString(map));
        Log.d("guide_config", "引导页配置参数: " + GsonUtil.objectToString(map));
        params.addHeader("Content-Type", "application/json");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("guide_config", result);
                GuideConfigResult guideConfigResult = GsonUtil.stringToObject(result, GuideConfigResult.class);
                // Success needs all four checks: a parsed reply, code 0, non-null data and at
                // least one entry. An empty list therefore posts GuideEvent(false, null), the same
                // as an error, and codes 10020 and 10021 start no refresh here.
                if (guideConfigResult != null && guideConfigResult.getCode() == 0 && guideConfigResult.getData() != null && guideConfigResult.getData().size() > 0) {
                    EventBus.getDefault().post(new GuideEvent(true, guideConfigResult.getData()));
                } else {
                    EventBus.getDefault().post(new GuideEvent(false, null));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("guide_config", ex.toString());
                EventBus.getDefault().post(new GuideEvent(false, null));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //会员列表
    public void vipList(Context context) {
        // Loads the membership price packages with the token header and marks which one starts
        // selected before posting the list in a VipEvent.
        RequestParams params = new RequestParams(Const.BASE_URL + "/renren-api/api/getAppConfigMembersPricePackage");
        params.addHeader("token", SPUtils.getInstance(context).getUserToken());
        Map<String, Object> map = new HashMap<>();
        map.put("packageName", context.getPackageName());
        map.put("agentId", Utils.getInstance().getChannelName(context));
        params.setBodyContent(GsonUtil.objectToString(map));
        params.addHeader("Content-Type", "application/json");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("vip_list", result);
                VipResult vipResult = GsonUtil.stringToObject(result, VipResult.class);
                if (vipResult != null) {
                    if (vipResult.getCode() == 0) {
                        // Every package whose isRecommend is "1" is selected. If none is, the
                        // first package is selected instead: for flags "0","1","0" only the second
                        // is selected, and for "0","0" the first is.
                        boolean isRecommend = false;
                        for (Vip vip : vipResult.getData()) {
                            // isRecommend is compared as a string by calling equals on it, so each
                            // package needs a non-null value.
                            if (vip.getIsRecommend().equals("1")) {
                                vip.setSelected(true);
                                isRecommend = true;
                            }
                        }
                        if (!isRecommend) {
                            // Reached only when no package is recommended; get(0) requires the
                            // list to hold at least one package.
                            vipResult.getData().get(0).setSelected(true);
                        }
                        EventBus.getDefault().post(new VipEvent(vipResult.getData(), true));
                    } else if (10020 == vipResult.getCode() || 10021 == vipResult.getCode()) {
                        // Codes 10020 and 10021 refresh the token; other non-zero codes post no
                        // VipEvent, while a null parse or an error posts VipEvent(null, false).
                        refreshToken(context);
                    }
                } else {
                    EventBus.getDefault().post(new VipEvent(null, false));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("vip_list", ex.toString());
                EventBus.getDefault().post(new VipEvent(null, false));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //微信下单
    public void wechatPayOrder(Context context, long vip_id) {
        // Creates a WeChat Pay order for the package id vip_id, using the token header, and posts
        // the returned pay info as a WechatPayOrderEvent.
        RequestParams params = new RequestParams(Const.BASE_URL + "/renren-api/api/wx/pay/createOrderByConfig");
        params.addHeader("token", SPUtils.getInstance(context).getUserToken());
        Map<String, Object> map = new HashMap<>();
        map.put("packageName", context.getPackageName());
        map.put("id", vip_id);
        map.put("androidId", DeviceUtils.getAndroidID());
        map.put("deviceId", DeviceUtils.getUniqueDeviceId());
        map.put("agentId", Utils.getInstance().getChannelName(context));
        // The OAID and bdDid are read through BaseApplication.application rather than through the
        // passed context; the token, package and channel still come from context.
        map.put("fileId", SPUtils.getInstance(BaseApplication.application).getOaid());
        map.put("bdDid", SPUtils.getInstance(BaseApplication.application).getAdSparkBdDid());
        // apiKey and siteId are fixed literals in this method, whereas wechatOrder takes siteId
        // from getGromoreAppId.
        map.put("apiKey", "YOUR_API_KEY");
        map.put("siteId", "YOUR_SITE_ID");
        String json = GsonUtil.objectToString(map);
        // Logs only whether a token is present, not the token itself.
        Log.d("wechat_pay_order", "token set " + !TextUtils.isEmpty(SPUtils.getInstance(context).getUserToken()));
        Log.d("wechat_pay_order", json);
        params.setBodyContent(json);
        params.addHeader("Content-Type", "application/json");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("wechat_pay_order", result);
                WxPayInfoResult wxPayInfoResult = GsonUtil.stringToObject(result, WxPayInfoResult.class);
                if (wxPayInfoResult != null) {
                    // Success here is code 200, not 0 as in most calls of this class; the event
                    // then carries the parsed pay data with the message "success".
                    if (200 == wxPayInfoResult.getCode()) {
                        EventBus.getDefault().post(new WechatPayOrderEvent(true, "成功", wxPayInfoResult.getData()));
                    } else if (10020 == wxPayInfoResult.getCode() || 10021 == wxPayInfoResult.getCode()) {
                        // Codes 10020 and 10021 refresh the token and other codes post no event; a
                        // null parse posts a failure with a null message and null data.
                        refreshToken(context);
                    }
                } else {
                    EventBus.getDefault().post(new WechatPayOrderEvent(false, null, null));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("wechat_pay_order", ex.toString());
                // Transport errors post a failure whose message is the exception text.
                EventBus.getDefault().post(new WechatPayOrderEvent(false, ex.toString(), null));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //支付宝下单
    public void aliPayOrder(Context context, long id) {
        // Follows the same flow as wechatPayOrder against the Alipay endpoint, with the same body
        // fields, fixed literals and success code 200, reporting through AliPayOrderEvent.
        RequestParams params = new RequestParams(Const.BASE_URL + "/renren-api/api/alipay/appAilPay");
        params.addHeader("token", SPUtils.getInstance(context).getUserToken());
        Map<String, Object> map = new HashMap<>();
        map.put("packageName", context.getPackageName());
        map.put("id", id);
        map.put("androidId", DeviceUtils.getAndroidID());
        map.put("deviceId", DeviceUtils.getUniqueDeviceId());
        map.put("agentId", Utils.getInstance().getChannelName(context));
        map.put("fileId", SPUtils.getInstance(BaseApplication.application).getOaid());
        map.put("bdDid", SPUtils.getInstance(BaseApplication.application).getAdSparkBdDid());
        map.put("apiKey", "YOUR_API_KEY");
        map.put("siteId", "YOUR_SITE_ID");
        String json = GsonUtil.objectToString(map);
        Log.d("alipay_order", "token set " + !TextUtils.isEmpty(SPUtils.getInstance(context).getUserToken()));
        Log.d("alipay_order", json);
        params.setBodyContent(json);
        params.addHeader("Content-Type", "application/json");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("alipay_order", result);
                // Outcomes map to events as in wechatPayOrder: 200 posts the data, 10020 and 10021
                // refresh the token, a null parse or an error posts a failure, and other codes
                // post nothing.
                AliPayResult aliPayResult = GsonUtil.stringToObject(result, AliPayResult.class);
                if (aliPayResult != null) {
                    if (200 == aliPayResult.getCode()) {
                        EventBus.getDefault().post(new AliPayOrderEvent(true, "成功", aliPayResult.getData()));
                    } else if (10020 == aliPayResult.getCode() || 10021 == aliPayResult.getCode()) {
                        refreshToken(context);
                    }
                } else {
                    EventBus.getDefault().post(new AliPayOrderEvent(false, null, null));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("alipay_order", ex.toString());
                EventBus.getDefault().post(new AliPayOrderEvent(false, ex.toString(), null));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //获取oaid配置
    public void oaidConfig(Context context) {
        // Asks the server for this package's OAID configuration; only the package name is sent.
        RequestParams params = new RequestParams(Const.BASE_URL + "/renren-api/api/getOaIdContent");
        Map<String, Object> map = new HashMap<>();
        map.put("packageName", context.getPackageName());
        params.setBodyContent(GsonUtil.objectToString(map));
        params.addHeader("Content-Type", "application/json");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("oaid_config", result);
                OaidConfigResult oaidConfigResult = GsonUtil.stringToObject(result, OaidConfigResult.class);
                if (oaidConfigResult != null) {
                    // On code 0 the returned url goes to OaidUtils.initOaid, and no
                    // SplashOaidEvent is posted from here. Every other outcome, including the
                    // refresh codes, a null parse and transport errors, posts SplashOaidEvent.
                    if (oaidConfigResult.getCode() == 0) {
                        //初始化oaid
                        OaidUtils.getInstance().initOaid(context, oaidConfigResult.getData().getUrl());
                    } else if (10020 == oaidConfigResult.getCode() || 10021 == oaidConfigResult.getCode()) {
                        // The token refresh is started and the event is still posted, unlike most
                        // calls, where the refresh codes post nothing.
                        refreshToken(context);
                        EventBus.getDefault().post(new SplashOaidEvent());
                    } else {
                        EventBus.getDefault().post(new SplashOaidEvent());
                    }
                } else {
                    EventBus.getDefault().post(new SplashOaidEvent());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("oaid_config", ex.toString());
                EventBus.getDefault().post(new SplashOaidEvent());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    //获取广告信息
    public void adConfig(Context context) {
        // Loads per-position ad settings and writes each to SPUtils. AdConfigEvent follows every
        // reply and every error, and listeners then read the stored values.
        RequestParams params = new RequestParams(Const.BASE_URL + "/renren-api/api/getAdLocationConfigurationInformation");
        Map<String, Object> map = new HashMap<>();
        // The OAID is sent twice, as personnel and as fileId.
        map.put("personnel", SPUtils.getInstance(context).getOaid());
        map.put("agentId", Utils.getInstance().getChannelName(context));
        // appId is the value appInterface stored through setGromoreAppId, so this body sends
        // whatever that call last wrote.
        map.put("appId", SPUtils.getInstance(context).getGromoreAppId());
        map.put("version", Utils.getInstance().getVersion(context));
        map.put("deviceId", DeviceUtils.getUniqueDeviceId());
        map.put("deviceVersion", DeviceUtils.getSDKVersionName());
        map.put("fileId", SPUtils.getInstance(context).getOaid());
        // userId is added only when one is stored, so logged-out requests omit the key instead of
        // sending an empty value.
        if (!TextUtils.isEmpty(SPUtils.getInstance(context).getUserId())) {
            map.put("userId", SPUtils.getInstance(context).getUserId());
        }
        Log.d("ad_config", "入参" + GsonUtil.objectToString(map));
        params.setBodyContent(GsonUtil.objectToString(map));
        params.addHeader("Content-Type", "application/json");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("ad_config", result);
                AdConfigResult adConfigResult = GsonUtil.stringToObject(result, AdConfigResult.class);
                if (adConfigResult != null) {
                    if (adConfigResult.getCode() == 0) {
                        List<AdConfig> data = adConfigResult.getData();
                        // A null or empty list overwrites nothing, so every previously stored ad
                        // setting is kept.
                        if (data != null && data.size() > 0) {
                            for (AdConfig adConfig : data) {
                                Log.d("ad_config", GsonUtil.objectToString(adConfig));
                                // Each entry's position picks the SPUtils slots to write, and
                                // unlisted positions such as 2, 9 or 11 are skipped. If two
                                // entries share a position, the later one in the list wins.
                                switch (adConfig.getPosition()) {
                                    case 1:
                                        SPUtils.getInstance(context).setSplashAdId(adConfig.getAdSpaceId());
                                        SPUtils.getInstance(context).setSplashAdShow(adConfig.isAdShow());
                                        break;
                                    case 3:
                                        SPUtils.getInstance(context).setBackgroundAd(adConfig.getAdSpaceId());
                                        SPUtils.getInstance(context).setBackgroundAdShow(adConfig.isAdShow());
                                        // Position 3 also stores the open time in seconds from
                                        // getAdOpenTimeSeconds.
                                        SPUtils.getInstance(context).setBackgroundAdTime(adConfig.getAdOpenTimeSeconds());
                                        break;
                                    case 4:
                                        SPUtils.getInstance(context).setTabChangeAdId(adConfig.getAdSpaceId());
                                        SPUtils.getInstance(context).setTabChangeAdShow(adConfig.isAdShow());
                                        break;
                                    case 5:
                                        SPUtils.getInstance(context).setEditPageAdId(adConfig.getAdSpaceId());
                                        SPUtils.getInstance(context).setEditPageAdShow(adConfig.isAdShow());
                                        break;
                                    case 6:
                                        SPUtils.getInstance(context).setMineBannerAdId(adConfig.getAdSpaceId());
                                        SPUtils.getInstance(context).setMineBannerAdShow(adConfig.isAdShow());
                                        break;
                                    case 7:
                                        SPUtils.getInstance(context).setEditPageSecondAdId(adConfig.getAdSpaceId());
                                        SPUtils.getInstance(context).setEditPageSecondAdShow(adConfig.isAdShow());
                                        // Position 7 also stores getShowTime as its display time.
                                        SPUtils.getInstance(context).setEditPageSecondAdTime(adConfig.getShowTime());
                                        break;
                                    case 10:
                                        SPUtils.getInstance(context).setBackgroundFlashAdId(adConfig.getAdSpaceId());
                                        // Position 10 has no break, so it also runs case 8. An
                                        // entry with position 10 and space id S writes S and its
                                        // show flag to both the background-flash slots and the
                                        // JiLi slots.
                                        SPUtils.getInstance(context).setBackgroundFlashAdShow(adConfig.isAdShow());
                                        //继续写入激励广告配置
                                    case 8:
                                        SPUtils.getInstance(context).setJiLiAdId(adConfig.getAdSpaceId());
                                        SPUtils.getInstance(context).setJiLiAdShow(adConfig.isAdShow());
                                        break;
                                    case 12:
                                        SPUtils.getInstance(context).setHomeFlashAdId(adConfig.getAdSpaceId());
                                        SPUtils.getInstance(context).setHomeFlashAdShow(adConfig.isAdShow());
                                        break;
                                    case 15:
                                        SPUtils.getInstance(context).setSplashSecondAdShow(adConfig.isAdShow());
                                        SPUtils.getInstance(context).setSplashSecondAdId(adConfig.getAdSpaceId());
                                        break;
                                    case 16:
                                        SPUtils.getInstance(context).setExitAppAdId(adConfig.getAdSpaceId());
                                        SPUtils.getInstance(context).setExitAppAdShow(adConfig.isAdShow());
                                        break;
                                    case 17:
                                        SPUtils.getInstance(context).setAppLooperAdId(adConfig.getAdSpaceId());
                                        SPUtils.getInstance(context).setAppLooperAdShow(adConfig.isAdShow());
                                        // Position 17 falls into the empty default, which ends the
                                        // switch without further writes.
                                        SPUtils.getInstance(context).setAppLooperAdTime(adConfig.getShowTime());
                                    default:
                                }
                            }
                        }
                    } else if (10020 == adConfigResult.getCode() || 10021 == adConfigResult.getCode()) {
                        // Codes 10020 and 10021 refresh the token, and AdConfigEvent is still
                        // posted below.
                        refreshToken(context);
                    }
                }
                // Posted for every success reply, whatever its code or parse result.
                EventBus.getDefault().post(new AdConfigEvent());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors post the event too, before logging, and leave the stored settings
                // unchanged.
                EventBus.getDefault().post(new AdConfigEvent());
                Log.e("ad_config", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //saveAppInfo
    public void saveAppInfo(Context context) {
        // Reports product, package, device, version, channel and OAID to the server. The reply is
        // used only to start refreshToken on codes 10020 or 10021, and nothing is posted or
        // stored.
        RequestParams params = new RequestParams(Const.BASE_URL + "/renren-api/api/saveAppUserInfo");
        Map<String, Object> map = new HashMap<>();
        map.put("productId", SPUtils.getInstance(context).getProductId());
        map.put("packageName", context.getPackageName());
        map.put("deviceId", DeviceUtils.getUniqueDeviceId());
        map.put("deviceVersion", DeviceUtils.getSDKVersionName());
        map.put("versionNumber", Utils.getInstance().getVersion(context));
        map.put("agentId", Utils.getInstance().getChannelName(context));
        map.put("fileId", SPUtils.getInstance(context).getOaid());
        String json = GsonUtil.objectToString(map);
        Log.d("save_app_info", json);
        params.setBodyContent(json);
        params.addHeader("Content-Type", "application/json");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("save_app_info", result);
                BaseResult baseResult = GsonUtil.stringToObject(result, BaseResult.class);
                if (baseResult != null && (10020 == baseResult.getCode() || 10021 == baseResult.getCode())) {
                    refreshToken(context);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("save_app_info", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //刷新token
    public void refreshToken(Context context) {
        // Reads the stored user id; with none stored, the method returns before any request, so
        // logged-out users never refresh.
        String userId = SPUtils.getInstance(context).getUserId();
        Log.d("refresh_token", "userId " + userId);
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // The request carries only the package name and the user id, with no token header and no
        // stored refresh token.
        RequestParams params = new RequestParams(Const.BASE_URL + "/renren-api/api/refreshToken");
        Map<String, Object> map = new HashMap<>();
        map.put("packageName", context.getPackageName());
        map.put("userId", SPUtils.getInstance(context).getUserId());
        params.setBodyContent(GsonUtil.objectToString(map));
        params.addHeader("Content-Type", "application/json");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("refresh_token", result);
                RefreshTokenResult refreshTokenResult = GsonUtil.stringToObject(result, RefreshTokenResult.class);
                // On code 0 both the token and the refresh token are replaced, and the next
                // request that reads the token picks up the new one. Failures and other codes keep
                // the old pair and post nothing. refreshToken never checks for codes 10020 or
                // 10021 itself, so a failed refresh starts no further refresh.
                if (refreshTokenResult != null && refreshTokenResult.getCode() == 0) {
                    SPUtils.getInstance(context).setUserToken(refreshTokenResult.getData().getToken());
                    SPUtils.getInstance(context).setUserRefreshToken(refreshTokenResult.getData().getRefreshToken());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("refresh_token", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //vip_over_time

    public void vipOverTime(Context context) {
        // Sends only the token header. The reply is logged and checked for the refresh codes, and
        // nothing else is read from it.
        RequestParams params = new RequestParams(Const.BASE_URL + "/renren-api/api/getOverTime");
        params.addHeader("token", SPUtils.getInstance(context).getUserToken());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("vip_over_time", result);
                BaseResult vipOverTimeResult = GsonUtil.stringToObject(result, BaseResult.class);
                if (vipOverTimeResult != null && (10020 == vipOverTimeResult.getCode() || 10021 == vipOverTimeResult.getCode())) {
                    refreshToken(context);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("vip_over_time", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fetches membership status with the token header, stores it, then hands the raw reply to the
     * listener.
     */
    public void vipInfo(Context context, OnHttpListener listener) {
        RequestParams params = new RequestParams(Const.BASE_URL + "/renren-api/api/vipInfo");
        params.addHeader("token", SPUtils.getInstance(context).getUserToken());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("vip_info", result);
                VipInfoResult vipInfoResult = GsonUtil.stringToObject(result, VipInfoResult.class);
                // On code 0 the member flag and the end time are stored before the listener runs,
                // so the listener can read them from SPUtils.
                if (vipInfoResult != null && vipInfoResult.getCode() == 0) {
                    //是否是会员
                    SPUtils.getInstance(context).setVip(vipInfoResult.getData().isMember());
                    SPUtils.getInstance(context).setVipEndTime(vipInfoResult.getData().getTime());
                }
                // The refresh codes start refreshToken; the listener below is still called for
                // every success reply, whatever its code.
                if (vipInfoResult != null && (10020 == vipInfoResult.getCode() || 10021 == vipInfoResult.getCode())) {
                    refreshToken(context);
                }
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("vip_info", ex.toString());
                if (listener != null) {
                    listener.onError(ex);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //app_info
    public void appInfo(Context context) {
        // Fetches app information for this package and stores its registerCode through
        // setBeiAnHao; appInterface stores a getRegisterCode value through setRegisterCode
        // instead.
        RequestParams params = new RequestParams(Const.BASE_URL + "/renren-api/api/getAppInfo");
        Map<String, Object> map = new HashMap<>();
        map.put("packageName", context.getPackageName());
        params.setBodyContent(GsonUtil.objectToString(map));
        params.addHeader("Content-Type", "application/json");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("app_info", result);
                AppInfoResult appInfoResult = GsonUtil.stringToObject(result, AppInfoResult.class);
                if (appInfoResult != null && appInfoResult.getCode() == 0) {
                    SPUtils.getInstance(context).setBeiAnHao(appInfoResult.getData().getRegisterCode());
                }
                // Codes 10020 and 10021 start refreshToken. Nothing is posted for any outcome, so
                // readers check SPUtils later.
                if (appInfoResult != null && (10020 == appInfoResult.getCode() || 10021 == appInfoResult.getCode())) {
                    refreshToken(context);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("app_info", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Listener-based form of wechatPayOrder that takes no Context: it reads SPUtils and the
     * package name through BaseApplication.application and returns the raw reply to the listener.
     */
    public void wechatOrder(long vipId, OnHttpListener listener) {
        RequestParams params = new RequestParams(Const.BASE_URL + "/renren-api/api/wx/pay/createOrderByConfig");
        params.addHeader("token", SPUtils.getInstance(BaseApplication.application).getUserToken());
        Map<String, Object> map = new HashMap<>();
        map.put("packageName", BaseApplication.application.getPackageName());
        map.put("agentId", Utils.getInstance().getChannelName(BaseApplication.application));
        map.put("deviceId", DeviceUtils.getUniqueDeviceId());
        map.put("id", vipId);
        map.put("androidId", DeviceUtils.getAndroidID());
        map.put("fileId", SPUtils.getInstance(BaseApplication.application).getOaid());
        // Here bdDid comes from getBDDID and siteId from getGromoreAppId, whereas wechatPayOrder
        // uses getAdSparkBdDid and a fixed siteId.
        map.put("bdDid", SPUtils.getInstance(BaseApplication.getContext()).getBDDID());
        map.put("apiKey", "YOUR_API_KEY");
        map.put("siteId", SPUtils.getInstance(BaseApplication.getContext()).getGromoreAppId());
        params.setBodyContent(GsonUtil.objectToString(map));
        Log.d("wechat_order", "入参 " + GsonUtil.objectToString(map));
        params.addHeader("Content-Type", "application/json");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("wechat_order", "onSuccess " + result);
                // Parsed only as BaseResult to detect the refresh codes; the listener gets the raw
                // string for every success reply.
                BaseResult baseResult = GsonUtil.stringToObject(result, BaseResult.class);
                if (baseResult != null) {
                    if (10020 == baseResult.getCode() || 10021 == baseResult.getCode()) {
                        refreshToken(BaseApplication.getContext());
                    }
                }
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("wechat_order", "onError " + ex.toString());
                if (listener != null) {
                    listener.onError(ex);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Listener-based Alipay order like wechatOrder, with the same body sources, but the reply is
     * passed on unparsed, so no refresh codes are acted on.
     */
    public void alipayOrder(long id, OnHttpListener listener) {
        RequestParams params = new RequestParams(Const.BASE_URL + "/renren-api/api/alipay/appAilPay");
        Log.d("alipay_pay", "token set " + !TextUtils.isEmpty(SPUtils.getInstance(BaseApplication.application).getUserToken()));
        params.addHeader("token", SPUtils.getInstance(BaseApplication.application).getUserToken());
        Map<String, Object> map = new HashMap<>();
        map.put("packageName", BaseApplication.application.getPackageName());
        map.put("id", id);
        map.put("androidId", DeviceUtils.getAndroidID());
        map.put("agentId", Utils.getInstance().getChannelName(BaseApplication.application));
        map.put("deviceId", DeviceUtils.getUniqueDeviceId());
        map.put("fileId", SPUtils.getInstance(BaseApplication.application).getOaid());
        map.put("bdDid", SPUtils.getInstance(BaseApplication.getContext()).getBDDID());
        map.put("apiKey", "YOUR_API_KEY");
        map.put("siteId", SPUtils.getInstance(BaseApplication.application).getGromoreAppId());
        String json = GsonUtil.objectToString(map);
        Log.d("alipay_pay", "入参: " + json);
        params.setBodyContent(json);
        params.addHeader("Content-Type", "application/json");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("alipay_pay", "onSuccess " + result);
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("alipay_pay", "onError " + ex.toString());
                if (listener != null) {
                    listener.onError(ex);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fetches feature switches and stores those the app handles. It posts no event and sends no
     * OAID, so readers check SPUtils afterwards.
     */
    public void getFeatureList(Context context) {
        RequestParams params = new RequestParams(Const.BASE_URL + "/renren-api/api/getfeatureList");
        Map<String, Object> map = new HashMap<>();
        map.put("productId", SPUtils.getInstance(context).getProductId());
        map.put("packageName", context.getPackageName());
        map.put("deviceId", DeviceUtils.getUniqueDeviceId());
        map.put("deviceVersion", DeviceUtils.getSDKVersionName());
        map.put("versionNumber", Utils.getInstance().getVersion(context));
        map.put("agentId", Utils.getInstance().getChannelName(context));
        String json = GsonUtil.objectToString(map);
        Log.d("feature_list", "参数 " + json);
        params.setBodyContent(json);
        params.addHeader("Content-Type", "application/json");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("feature_list", result);
                FeatureResult featureResult = GsonUtil.stringToObject(result, FeatureResult.class);
                // getData() is sized without a null check, so a code-0 reply has to carry a list.
                if (featureResult != null && featureResult.getCode() == 0 && featureResult.getData().size() > 0) {
                    for (Feature feature : featureResult.getData()) {
                        // Scene 1 sets the guide VIP flag and scene 5 the AdSDK init flag; other
                        // scenes are ignored, and a later entry with the same scene overwrites an
                        // earlier one.
                        switch (feature.getScene()) {
                            case 1:
                                SPUtils.getInstance(context).setGuideVipShow(feature.isShow());
                                break;
                            case 5:
                                Log.e("feature_list", "是否初始化AdSDK " + feature.isShow());
                                SPUtils.getInstance(context).setAdSDKInit(feature.isShow());
                                break;
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("feature_list", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //vpn
    public void vpn(Context context, boolean isVpn, boolean isTwoDot) {
        // Reports VPN or TwoDot state together with product, device, version, channel and OAID.
        RequestParams params = new RequestParams(Const.BASE_URL + "/renren-api/api/upDate/vpnAndTwoDot");
        Map<String, Object> map = new HashMap<>();
        map.put("productId", SPUtils.getInstance(context).getProductId());
        map.put("packageName", context.getPackageName());
        map.put("deviceId", DeviceUtils.getUniqueDeviceId());
        map.put("deviceVersion", DeviceUtils.getSDKVersionName());
        map.put("versionNumber", Utils.getInstance().getVersion(context));
        map.put("agentId", Utils.getInstance().getChannelName(context));
        map.put("fileId", SPUtils.getInstance(context).getOaid());
        // Each flag is sent as "1" only when true, and a false flag omits its key rather than
        // sending "0". For vpn(ctx, true, false) the body gets isVpn "1" and no isTwoDot.
        if (isVpn) {
            map.put("isVpn", "1");
        }
        if (isTwoDot) {
            map.put("isTwoDot", "1");
        }
        params.setBodyContent(GsonUtil.objectToString(map));
        params.addHeader("Content-Type", "application/json");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("app_vpn", "当前网络请求结果类型 " + (isVpn ? "VPN" : "双点"));
                Log.d("app_vpn", "vpn " + result);
                BaseResult baseResult = GsonUtil.stringToObject(result, BaseResult.class);
                // With isVpn set, code 0 calls adConfig and stores VpnHttpUp as true. With isVpn
                // false the reply changes no stored value.
                if (baseResult != null && baseResult.getCode() == 0) {
                    if (isVpn) {
                        //获取广告配置
                        adConfig(context);
                        SPUtils.getInstance(context).setVpnHttpUp(true);
                    }
                }
                // SplashVpnEvent goes out only for calls with isVpn false, on success or error.
                // Calls with isVpn true post nothing, even when isTwoDot is also true.
                if (!isVpn) {
                    EventBus.getDefault().post(new SplashVpnEvent());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("app_vpn", "vpn " + ex.toString());
                if (!isVpn) {
                    EventBus.getDefault().post(new SplashVpnEvent());
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //app_interface
    public void appInterface(Context context) {
        // Loads this package's interface configuration: product id, ad and analytics ids, WeChat
        // credentials, register code, contact mailbox and a per-channel app shield list, all
        // written to SPUtils.
        RequestParams params = new RequestParams(Const.BASE_URL + "/renren-api/api/getAppInteface");
        Map<String, Object> map = new HashMap<>();
        map.put("packageName", context.getPackageName());
        params.setBodyContent(GsonUtil.objectToString(map));
        params.addHeader("Content-Type", "application/json");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("app_interface", result);
                AppInterfaceResult appInterfaceResult = GsonUtil.stringToObject(result, AppInterfaceResult.class);
                if (appInterfaceResult != null && appInterfaceResult.getCode() == 0) {
                    // These writes overwrite values other calls also store: wechatConfig writes
                    // the product id and the WeChat app id and secret, so the last reply to arrive
                    // decides them.
                    SPUtils.getInstance(context).setProductId(appInterfaceResult.getData().getProductId());
                    SPUtils.getInstance(context).setGromoreAppId(appInterfaceResult.getData().getAppId());
                    SPUtils.getInstance(context).setAdsparkId(appInterfaceResult.getData().getAdSparkId());
                    SPUtils.getInstance(context).setUmengAppId(appInterfaceResult.getData().getUmAppId());
                    SPUtils.getInstance(context).setVivoAppId(appInterfaceResult.getData().getVivoAppId());
                    SPUtils.getInstance(context).setWechatAppId(appInterfaceResult.getData().getWxAppID());
                    SPUtils.getInstance(context).setWechatSecret(appInterfaceResult.getData().getWxAppSecret());
                    SPUtils.getInstance(context).setRegisterCode(appInterfaceResult.getData().getRegisterCode());
                    SPUtils.getInstance(context).setEmail(appInterfaceResult.getData().getMailbox());
                    if (appInterfaceResult.getData().getAppShieldEntity() != null) {
                        List appShieldList = null;
                        // The channel name picks one list from getAppShieldEntity. A channel
                        // outside the six cases leaves appShieldList null, which takes the logging
                        // branch and stores nothing.
                        switch (Utils.getInstance().getChannelName(context)) {
                            case "xiaomi":
                                appShieldList = appInterfaceResult.getData().getAppShieldEntity().getXiaomi();
                                break;
                            case "oppo":
                                appShieldList = appInterfaceResult.getData().getAppShieldEntity().getOppo();
                                break;
                            case "huawei":
                                appShieldList = appInterfaceResult.getData().getAppShieldEntity().getHuawei();
                                break;
                            case "vivo":
                                appShieldList = appInterfaceResult.getData().getAppShieldEntity().getVivo();
                                break;
                            case "qq":
                                appShieldList = appInterfaceResult.getData().getAppShieldEntity().getQq();
                                break;
                            case "rongyao":
                                appShieldList = appInterfaceResult.getData().getAppShieldEntity().getRongyao();
                                break;
                        }
                        // A null or empty list leaves any previously stored shield list as it was.
                        if (appShieldList != null && appShieldList.size() > 0) {
                            Log.d("app_shield", "appInterface appShieldList size " + appShieldList.size());
                            //屏蔽app
                            SPUtils.getInstance(context).setAppShield(appShieldList);
                        } else {
                            Log.e("app_shield", "appInterface appShieldList is null");
                        }
                    }
                }
                // SplashAppInterfaceEvent is posted after every success reply, including null
                // parses and non-zero codes, and on every error.
                EventBus.getDefault().post(new SplashAppInterfaceEvent());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("app_interface", ex.toString());
                EventBus.getDefault().post(new SplashAppInterfaceEvent());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Reports a list of package names with the channel and OAID. On code 0 it calls adConfig, so
     * ad settings are fetched again and AdConfigEvent follows.
     */
    public void appShield(Context context, List<String> pkgList) {
        RequestParams params = new RequestParams(Const.BASE_URL + "/renren-api/api/saveShieldUser");
        Map<String, Object> map = new HashMap<>();
        map.put("agentId", Utils.getInstance().getChannelName(context));
        map.put("fileId", SPUtils.getInstance(context).getOaid());
        // pkgList is serialized as a JSON array under packageNames, in the order given.
        map.put("packageNames", pkgList);
        String json = GsonUtil.objectToString(map);
        params.setBodyContent(json);
        params.addHeader("Content-Type", "application/json");
        Log.d("app_shield", "入参 " + json);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("app_shield", result);
                BaseResult appShieldResult = GsonUtil.stringToObject(result, BaseResult.class);
                // Only code 0 triggers the ad reload; other codes and errors are logged or
                // ignored, with no refresh and no event.
                if (appShieldResult != null && appShieldResult.getCode() == 0) {
                    adConfig(context);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("app_shield", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
