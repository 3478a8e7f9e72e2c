/*
 * Wraps WeChat Open SDK and Alipay SDK calls: WeChat payment built from server-supplied order
 * fields, Alipay payment on the shared four-thread pool with the result posted to a main-thread
 * listener, WeChat login authorization, webpage sharing to a chat or the timeline, and a QQ
 * install check. The WeChat app id is read from SPUtils on each call. getWx_api caches one IWXAPI
 * made with the app id current at its first call, while both payment methods create a fresh IWXAPI
 * each time. Exceptions are caught and only logged, so callers get no failure signal.
 */
package com.selvavex.hfjrzfjsbq.leon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.leon.model.Share;
import com.selvavex.hfjrzfjsbq.leon.model.WxPay;
import com.selvavex.hfjrzfjsbq.leon.result.WxPayInfoEntity;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class WxAliUtils {
    private String TAG = "wx_ali_utils";
    private static WxAliUtils instance;
    /**
     * Created on first use by getWx_api on the application context; the app id it holds is fixed
     * at that moment.
     */
    private IWXAPI wx_api = null;
    private LoginSuccessListener loginSuccessListener;

    private WxAliUtils() {
    }

    /**
     * Copies the WxPay fields one to one into a PayReq, with extData set to a fixed string, after
     * registering the app id with the new API object.
     */
    public void payWx(Context context, WxPay data) {
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(context, SPUtils.getInstance(context).getWechatAppId(), true);
            api.registerApp(SPUtils.getInstance(context).getWechatAppId());
            String appid = data.getAppid();
            String partnerid = data.getPartnerid();
            String prepayid = data.getPrepayid();
            String aPackage = data.getPackageX();
            String noncestr = data.getNoncestr();
            String timestamp = data.getTimestamp();
            String sign = data.getSign();
            PayReq req = new PayReq();
            req.appId = appid;
            req.partnerId = partnerid;
            req.prepayId = prepayid;
            req.packageValue = aPackage;
            req.nonceStr = noncestr;
            req.timeStamp = timestamp;
            req.extData = "同传声译";
            req.sign = sign;
            // The sendReq result only says whether the request was handed to WeChat; it is logged
            // and not returned to the caller.
            boolean bll = api.sendReq(req);
            Log.e(TAG, "微信支付结果:" + bll);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as payWx, but the fields come from data.getData() and extData is the app_name
     * string; a null getData() throws inside the try and is only logged.
     */
    public void wxPay(Context context, WxPayInfoEntity data) {

        Log.d(TAG, "wxPay -> wechat_app_id " + SPUtils.getInstance(context).getWechatAppId());
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(context, SPUtils.getInstance(context).getWechatAppId(), true);
            api.registerApp(SPUtils.getInstance(context).getWechatAppId());
            String appid = data.getData().getAppid();
            String partnerid = data.getData().getPartnerid();
            String prepayid = data.getData().getPrepayid();
            String aPackage = data.getData().getPackageX();
            String noncestr = data.getData().getNoncestr();
            String timestamp = data.getData().getTimestamp();
            String appName = context.getString(R.string.app_name);
            String sign = data.getData().getSign();
            PayReq req = new PayReq();
            req.appId = appid;
            req.partnerId = partnerid;
            req.prepayId = prepayid;
            req.packageValue = aPackage;
            req.nonceStr = noncestr;
            req.timeStamp = timestamp;
            req.extData = appName;
            req.sign = sign;
            Log.d(TAG, "翻译微信支付参数 " + GsonUtil.objectToString(req));
            boolean bll = api.sendReq(req);
            Log.d(TAG, "是否拉起微信进行支付:" + bll);
        } catch (Exception e) {
            Log.e(TAG,e.toString());
            e.printStackTrace();
        }
    }

    public interface OnAlipayResultListener {
        void onAlipaySuccess();

        void onAlipaying();

        void onAlipayError();

        void onChongFuPay();
    }

    /**
     * purchaseOrderNo is the order string given to payV2, and the call returns before payment
     * finishes.
     */
    public void aliPay(Activity activity, String purchaseOrderNo, OnAlipayResultListener listener) {
        try {
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(activity);
                    // payV2 waits for the Alipay flow to end, which is why this runs on a pool
                    // thread rather than the caller's.
                    Map<String, String> result = alipay.payV2(purchaseOrderNo, true);
                    Log.e(TAG, "aliPayresult " + GsonUtil.objectToString(result));

                    String resultStatus = result.get("resultStatus");
                    // A missing or empty status, or a null listener, means no callback is made at
                    // all.
                    if (!TextUtils.isEmpty(resultStatus) && listener != null) {
                        // The listener is called on the main thread, so it may update UI directly.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                switch (resultStatus) {
                                    // resultStatus 为“9000”代表支付成功
                                    case "9000": {
                                        {
                                            listener.onAlipaySuccess();
                                            Log.d("alipay_pay","支付成功");
                                            break;
                                        }

                                    }
                                    // Status "8000" maps to onAlipaying.
                                    case "8000": {
                                        listener.onAlipaying();
                                        Log.d("alipay_pay","支付结果确认中");
                                        break;
                                    }

                                    // Status "50000" is handled the same way as the default
                                    // branch, through onAlipayError.
                                    case "50000": {
                                        listener.onAlipayError();
                                        Log.d("alipay_pay","重复请求");
                                        break;
                                    }

                                    // Any other non-empty status is reported as onAlipayError.
                                    default: {
                                        listener.onAlipayError();
                                        Log.d("alipay_pay","支付失败");
                                        break;
                                    }
                                }
                            }
                        });
                    }
                }
            };
            // 在线程池中执行支付，结果回到主线程
            ThreadPoolUtils.getInstance().getExecutor().execute(payRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * synchronized keeps concurrent first callers from building two instances.
     */
    public static synchronized WxAliUtils getInstance() {
        if (instance == null) {
            instance = new WxAliUtils();
        }
        return instance;
    }

    /**
     * Registers the app id, returns silently when WeChat is not installed, and otherwise sends an
     * authorization request with scope snsapi_userinfo and a fixed state string.
     */
    public void wxSendReq(Context context) {
        try {
            boolean bll = getWx_api(context).registerApp(SPUtils.getInstance(context).getWechatAppId());
            Log.d("leon_log", "wechat_id " + SPUtils.getInstance(context).getWechatAppId());
            Log.d("leon_log", "wx register:" + bll);
            if (!getWx_api(context).isWXAppInstalled()) {
                return;
            }
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            getWx_api(context).sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The app id is read only when wx_api is first built; a later change in SPUtils does not
     * affect the cached object.
     */
    public IWXAPI getWx_api(Context context) {
        if (wx_api == null) {
            wx_api = WXAPIFactory.createWXAPI(context.getApplicationContext(), SPUtils.getInstance(context).getWechatAppId(), false);
        }
        return wx_api;
    }

    public void setLoginSuccessListener(LoginSuccessListener loginSuccessListener) {
        this.loginSuccessListener = loginSuccessListener;
    }

    public interface LoginSuccessListener {
        void onLoginSuccess(Object o);
    }

    /**
     * 分享网页到微信
     * <p>
     * wxSceneTag 0为朋友,1为朋友圈
     */
    public void share(Context context, Share share, int wxSceneTag, int logo_id) {

        // A null context returns quietly without touching the WeChat API.
        if (context == null) {
            return;
        }
        try {
            shareWX(context, share, wxSceneTag, logo_id);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //分享网页到微信
    private void shareWX(Context context, Share share, int wxSceneTag, int logo_id) {
        try {
            getWx_api(context).registerApp(SPUtils.getInstance(context).getWechatAppId());
            if (!getWx_api(context).isWXAppInstalled()) {
                // When WeChat is missing, the user sees a toast and nothing is sent.
                Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
                return;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            TypedValue typedValue = new TypedValue();
            // The stream is opened here only to fill typedValue with the resource's density.
            InputStream inputStream = context.getResources().openRawResource(logo_id,
                    typedValue);
            // Setting the target density to the resource's own density, with scaling off, decodes
            // the logo at its stored pixel size.
            options.inTargetDensity = typedValue.density;
            options.inScaled = false;
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), logo_id, options);
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = share.getTsInvitationLink();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = share.getTsInvitationTitle();
            msg.description = share.getTsInvitationContext();
            msg.setThumbImage(bmp);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage";
            req.message = msg;
            // A wxSceneTag other than 0 or 1 leaves scene unset, so the SDK's default for the
            // request applies.
            if (wxSceneTag == 0) { //分享到微信好朋友
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (wxSceneTag == 1) {//分享微信朋友圈
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            getWx_api(context).sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断QQ是否可用
     *
     * @param context
     * @return
     */
    public static boolean isQQClientAvailable(Context context) {
        // Walks every installed package, logging each name, and returns true on the first
        // case-insensitive match of either QQ package name; a null list gives false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                Log.d("wechat_pay", "判断是否安装WX,QQ: " + pn);
                if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        } else {
            Log.d("wechat_pay", "判断是否安装WX,QQ: pinfo is null .");
        }
        return false;
    }
}
