package com.selvavex.hfjrzfjsbq;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.selvavex.hfjrzfjsbq.Class.Manager.TTAdSdkManager;
import com.selvavex.hfjrzfjsbq.leon.event.GromoreInitEvent;

import com.selvavex.hfjrzfjsbq.leon.event.MediationForegroundAdUnShowEditAtyEvent;
import com.selvavex.hfjrzfjsbq.leon.event.MediationForegroundAdUnShowEvent;
import com.selvavex.hfjrzfjsbq.leon.event.MediationForegroundCloseEvent;
import com.selvavex.hfjrzfjsbq.leon.utils.NetworkChangeReceiver;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.utils.NetworkCheckUtil;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

/**
 * The app: sets up the HTTP client and the network checks, and tells the screens when the app
 * comes back from the background. The background ad (server position 3) is due when it is on and
 * the app was away at least its time: then the home screen (or the editor, while it asks for it)
 * comes to the front; otherwise the screens only get the close event.
 */
public class BaseApplication extends Application {
    public static BaseApplication application;

    private boolean unShowBackAd;
    private boolean editBackgroundAd;
    private int startedActivities;
    private long backgroundSince;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        x.Ext.init(this);
        com.blankj.utilcode.util.Utils.init(this);
        NetworkCheckUtil.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (startedActivities++ == 0 && backgroundSince > 0) {
                    onForeground((SystemClock.elapsedRealtime() - backgroundSince) / 1000);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--startedActivities == 0) {
                    backgroundSince = SystemClock.elapsedRealtime();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void onForeground(long secondsAway) {
        SPUtils sp = SPUtils.getInstance(this);
        if (!sp.getBackgroundAdShow() || secondsAway < sp.getBackgroundAdTime()) {
            EventBus.getDefault().post(new MediationForegroundCloseEvent());
        } else if (editBackgroundAd) {
            EventBus.getDefault().post(new MediationForegroundAdUnShowEditAtyEvent());
        } else {
            EventBus.getDefault().post(new MediationForegroundAdUnShowEvent());
        }
    }

    public static Context getContext() {
        return application;
    }

    public void registerNetworkReceiver() {
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Starts the ad SDK with the app id the server gave (gromore_app_id); GromoreInitEvent tells
     * the splash screen whether it started.
     */
    public void initGromore() {
        TTAdSdkManager.Inst(this).init(SPUtils.getInstance(this).getGromoreAppId(), TTAdSdkManager.APP_NAME);
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                EventBus.getDefault().post(new GromoreInitEvent(true));
            }

            @Override
            public void fail(int code, String msg) {
                Log.e("gromore", "init fail " + code + " " + msg);
                EventBus.getDefault().post(new GromoreInitEvent(false));
            }
        });
    }

    public boolean getUnShowBackAd() {
        return unShowBackAd;
    }

    public void setUnShowBackAd(boolean unShowBackAd) {
        this.unShowBackAd = unShowBackAd;
    }

    /**
     * Rewarded ads unlock the locked features while the server's ad config has them on.
     */
    public boolean getShowJiLiAd() {
        return SPUtils.getInstance(this).getJiLiAdShow();
    }

    public void setEditBackgroundAd(boolean editBackgroundAd) {
        this.editBackgroundAd = editBackgroundAd;
    }
}
