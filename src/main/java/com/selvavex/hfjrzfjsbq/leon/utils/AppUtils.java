package com.selvavex.hfjrzfjsbq.leon.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.selvavex.hfjrzfjsbq.leon.listener.OnHttpListener;
import com.selvavex.hfjrzfjsbq.utils.AdSparkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens' entry to the server calls of HttpUtils: the start-up steps, the session and VIP
 * calls, feedback, and the documents (proxyConfig types: 1 user agreement, 2 privacy policy,
 * 3 membership agreement, 5 personal-info list, 6 third-party SDK list).
 */
public class AppUtils {
    private static AppUtils instance;

    public static AppUtils getInstance() {
        if (instance == null) {
            synchronized (AppUtils.class) {
                if (instance == null) {
                    instance = new AppUtils();
                }
            }
        }
        return instance;
    }

    /**
     * After the app config: WeChat config, feature switches, install report, the shield report
     * for the listed apps that are installed, then the oaid config, which leads to SplashOaidEvent.
     */
    public void splashInit(Context context) {
        HttpUtils.getInstance().wechatConfig(context);
        HttpUtils.getInstance().getFeatureList(context);
        HttpUtils.getInstance().saveAppInfo(context);
        List<String> shield = SPUtils.getInstance(context).getAppShield();
        if (shield != null) {
            List<String> installed = new ArrayList<>();
            for (String packageName : shield) {
                try {
                    context.getPackageManager().getPackageInfo(packageName, 0);
                    installed.add(packageName);
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
            if (installed.size() > 0) {
                HttpUtils.getInstance().appShield(context, installed);
            }
        }
        HttpUtils.getInstance().oaidConfig(context);
    }

    /**
     * Reports a VPN in use once, and the policy links' double tap once; the second report always
     * runs and leads to SplashVpnEvent.
     */
    public void shuangDianVpn(Context context) {
        SPUtils sp = SPUtils.getInstance(context);
        if (sp.getVpnHttp() && !sp.getVpnHttpUp()) {
            HttpUtils.getInstance().vpn(context, true, false);
        }
        boolean twoDot = sp.getShuangDianHttp() && !sp.getShuangDianHttpUp();
        HttpUtils.getInstance().vpn(context, false, twoDot);
        if (twoDot) {
            sp.setShuangDianHttpUp(true);
        }
    }

    public void vipOverTime(Context context) {
        HttpUtils.getInstance().vipOverTime(context);
    }

    public void vipInfo(Context context, OnHttpListener listener) {
        HttpUtils.getInstance().vipInfo(context, listener);
    }

    public void adConfig(Context context) {
        HttpUtils.getInstance().adConfig(context);
    }

    public void wechatLogin(Context context, String code, OnHttpListener listener) {
        HttpUtils.getInstance().wechatLogin(context, code, listener);
    }

    public void feedback(Context context, String content, String type, String contact, String urls) {
        HttpUtils.getInstance().feedback(context, content, type, contact, urls);
    }

    public void yongHuXieYi(Context context) {
        HttpUtils.getInstance().proxyConfig(context, 1);
    }

    public void yongHuXieYi(Context context, OnHttpListener listener) {
        HttpUtils.getInstance().proxyConfig(context, 1, listener);
    }

    public void yinSiZhengCe(Context context) {
        HttpUtils.getInstance().proxyConfig(context, 2);
    }

    public void yinSiZhengCe(Context context, OnHttpListener listener) {
        HttpUtils.getInstance().proxyConfig(context, 2, listener);
    }

    public void huiYuanFuWuXieYi(Context context) {
        HttpUtils.getInstance().proxyConfig(context, 3);
    }

    public void huiYuanFuWuXieYi(Context context, OnHttpListener listener) {
        HttpUtils.getInstance().proxyConfig(context, 3, listener);
    }

    public void gongXiangQingDan(Context context, OnHttpListener listener) {
        HttpUtils.getInstance().proxyConfig(context, 5, listener);
    }

    public void sdkList(Context context, OnHttpListener listener) {
        HttpUtils.getInstance().proxyConfig(context, 6, listener);
    }

    /**
     * The purchase event for ad attribution. No attribution SDK is in this build: it is logged.
     */
    public void vipPayEventAdSpark(Context context) {
        Log.d("ad_spark", AdSparkUtil.PURCHASE + " " + SPUtils.getInstance(context).getAdsparkId());
    }
}
