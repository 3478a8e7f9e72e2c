/*
 * Loads and shows a full-screen interstitial over the given activity through TTAdUtil, with one
 * shared instance serving every caller. showAD returns at once for a VIP; otherwise it requests an
 * ad by id and shows it after the load, but only if the activity is not finishing by then.
 */
package com.selvavex.hfjrzfjsbq.leon.ad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.utils.TTAdUtil;

/**
 * Interstitials (插屏): a full-screen ad over the activity. Each caller checks its placement's
 * switch; a VIP is shown none.
 */
public class AdChaPingUtils {

    private static AdChaPingUtils instance;

    /**
     * Created lazily; the second null check inside the lock stops two threads that both saw null
     * from each building an instance.
     */
    public static AdChaPingUtils getInstance() {
        if (instance == null) {
            synchronized (AdChaPingUtils.class) {
                if (instance == null) {
                    instance = new AdChaPingUtils();
                }
            }
        }
        return instance;
    }

    public void showAD(Activity activity, String adId) {
        // VIP status is read from SPUtils on every call, so a change applies from the next ad on.
        if (SPUtils.getInstance(activity).getVip()) {
            return;
        }
        TTAdUtil.getNewlyFullInsertScreenAd(activity, adId, new TTAdUtil.OnAdLoadInfoListener<TTFullScreenVideoAd>() {
            @Override
            public void loadSuccess(TTFullScreenVideoAd ad) {
                // The screen may have closed while the ad loaded.
                if (!activity.isFinishing()) {
                    TTAdUtil.showNewlyFullInsertScreenAd(activity, ad, new TTAdUtil.OnAdOperateListener<TTFullScreenVideoAd>() {
                        @Override
                        public void onSplashAdClick(TTFullScreenVideoAd ad) {
                        }

                        @Override
                        public void onSplashAdClose(TTFullScreenVideoAd ad) {
                        }
                    });
                }
            }

            // A failed load is dropped silently: there is no retry and no callback to the caller.
            @Override
            public void loadFailed() {
            }
        });
    }
}
