package com.selvavex.hfjrzfjsbq.leon.ad;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.selvavex.hfjrzfjsbq.leon.event.SplashAdEvent;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.utils.TTAdUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * The splash ad (开屏). When it is over, or can't be shown, SplashAdEvent lets the splash screen go
 * on.
 */
public class AdKaiPingUtils {

    private static AdKaiPingUtils instance;

    public static AdKaiPingUtils getInstance() {
        if (instance == null) {
            synchronized (AdKaiPingUtils.class) {
                if (instance == null) {
                    instance = new AdKaiPingUtils();
                }
            }
        }
        return instance;
    }

    public void showAd(Activity activity, String adId, FrameLayout container) {
        showSplashAd(activity, adId, container, SPUtils.getInstance(activity).getSplashAdShow(), new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new SplashAdEvent());
            }
        });
    }

    /**
     * Shows a splash-type ad in the container when its placement is on and the user is not VIP,
     * then runs done once it closes. done runs at once when the ad can't be shown: placement off,
     * VIP, or no ad loaded (the ad SDK not started, no ad id).
     */
    static void showSplashAd(Activity activity, String adId, FrameLayout container, boolean placementOn, Runnable done) {
        if (!placementOn || SPUtils.getInstance(activity).getVip()) {
            done.run();
            return;
        }
        TTAdUtil.getScreenOpenAd(activity, adId, new TTAdUtil.OnAdLoadInfoListener<CSJSplashAd>() {
            @Override
            public void loadSuccess(CSJSplashAd ad) {
                TTAdUtil.showScreenOpenAd(ad, container, new TTAdUtil.OnAdOperateListener<CSJSplashAd>() {
                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad) {
                        container.removeAllViews();
                        ad.getMediationManager().destroy();
                        done.run();
                    }
                });
            }

            @Override
            public void loadFailed() {
                done.run();
            }
        });
    }
}
