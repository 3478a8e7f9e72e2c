package com.selvavex.hfjrzfjsbq.leon.ad;

import android.app.Activity;
import android.widget.FrameLayout;

import com.selvavex.hfjrzfjsbq.leon.listener.OnAdKaiPingExitAppListener;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;

/**
 * The splash-type ad shown when the user leaves the app; its listener hears when it is over or
 * can't be shown.
 */
public class AdKaiPingExitAppUtils {

    private final OnAdKaiPingExitAppListener listener;

    private AdKaiPingExitAppUtils(OnAdKaiPingExitAppListener listener) {
        this.listener = listener;
    }

    public static AdKaiPingExitAppUtils getInstance(OnAdKaiPingExitAppListener listener) {
        return new AdKaiPingExitAppUtils(listener);
    }

    public void showAd(Activity activity, String adId, FrameLayout container) {
        AdKaiPingUtils.showSplashAd(activity, adId, container, SPUtils.getInstance(activity).getExitAppAdShow(), new Runnable() {
            @Override
            public void run() {
                listener.onAdClose();
            }
        });
    }
}
