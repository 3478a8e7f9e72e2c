/*
 * Shows the second splash-type ad in a container through AdKaiPingUtils.showSplashAd, gated by its
 * own placement switch, and tells the listener once the ad is over or was skipped.
 */
package com.selvavex.hfjrzfjsbq.leon.ad;

import android.app.Activity;
import android.widget.FrameLayout;

import com.selvavex.hfjrzfjsbq.leon.listener.OnAdKaiPingSecondListener;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;

/**
 * The second splash ad, after the first; its listener hears when it is over or can't be shown.
 */
public class AdKaiPingSecondUtils {

    private final OnAdKaiPingSecondListener listener;

    private AdKaiPingSecondUtils(OnAdKaiPingSecondListener listener) {
        this.listener = listener;
    }

    public static AdKaiPingSecondUtils getInstance(OnAdKaiPingSecondListener listener) {
        // Returns a new object on each call, bound to the listener passed in.
        return new AdKaiPingSecondUtils(listener);
    }

    public void showAd(Activity activity, String adId, FrameLayout container) {
        // The switch is getSplashSecondAdShow, read fresh on each call.
        AdKaiPingUtils.showSplashAd(activity, adId, container, SPUtils.getInstance(activity).getSplashSecondAdShow(), new Runnable() {
            @Override
            public void run() {
                listener.onAdClose();
            }
        });
    }
}
