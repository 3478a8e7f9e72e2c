/*
 * Part of the plain stand-in for the CSJ (Pangle) ad SDK com.bytedance.sdk.openadsdk, which no
 * registry here serves and which is not rebuilt: no network and no ad content. A splash ad:
 * getSplashView() is a plain view; once it is on screen the ad shows, and it closes itself after
 * AdPlayer.SHOW_MILLIS (a tap on it is a click).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class CSJSplashAd {

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    /** The closeType of an ad whose time ran out. */
    private static final int COUNT_DOWN_OVER = 2;

    private final Context context;
    private View splashView;
    private SplashAdListener listener;
    private final AdPlayer player = new AdPlayer() {
        @Override
        void onShow() {
            if (listener != null) {
                listener.onSplashAdShow(CSJSplashAd.this);
            }
        }

        @Override
        void onClose() {
            if (listener != null) {
                listener.onSplashAdClose(CSJSplashAd.this, COUNT_DOWN_OVER);
            }
        }
    };
    private final MediationManager mediationManager = new MediationManager(player);

    CSJSplashAd(Context context) {
        this.context = context;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        if (splashView == null) {
            splashView = new View(context);
            splashView.setBackgroundColor(Color.WHITE);
            splashView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSplashAdClick(this);
                }
            });
            splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    player.play();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    player.destroy();
                }
            });
        }
        return splashView;
    }

    public MediationManager getMediationManager() {
        return mediationManager;
    }
}
