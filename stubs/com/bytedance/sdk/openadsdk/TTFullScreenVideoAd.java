/*
 * Part of the plain stand-in for the CSJ (Pangle) ad SDK com.bytedance.sdk.openadsdk, which no
 * registry here serves and which is not rebuilt: no network and no ad content. A full-screen
 * (interstitial) ad: shown, it covers the activity, and when its time is up it completes and
 * closes.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;
    private final AdPlayer player = new AdPlayer() {
        @Override
        void onShow() {
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        void onClose() {
            if (listener != null) {
                listener.onVideoComplete();
                listener.onAdClose();
            }
        }
    };

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        player.playOver(activity);
    }
}
