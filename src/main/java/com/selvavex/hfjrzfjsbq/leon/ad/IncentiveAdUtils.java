/*
 * Loads a reward video through TTAdUtil, shows it over the activity and, when it closes, reports
 * whether the reward was earned. showRewardAd does the work and is shared with
 * IncentiveAdEditBgUtils; incentiveAd sends its result to the single listener held by the shared
 * instance. RewardListener records the reward flag when it arrives and passes it on only when the
 * ad closes.
 */
package com.selvavex.hfjrzfjsbq.leon.ad;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.selvavex.hfjrzfjsbq.leon.listener.OnIncentiveAdListener;
import com.selvavex.hfjrzfjsbq.utils.TTAdUtil;

/**
 * Reward ads (激励) that unlock the editor's and the drawing screen's VIP tools. The listener
 * hears, when the ad closes, whether its reward was earned; false at once when no ad loads.
 */
public class IncentiveAdUtils {

    private static IncentiveAdUtils instance;

    /**
     * Read at close time, so replacing it while an ad is showing sends that ad's result to the new
     * listener.
     */
    private OnIncentiveAdListener onIncentiveAdListener;

    public static IncentiveAdUtils getInstance() {
        if (instance == null) {
            synchronized (IncentiveAdUtils.class) {
                if (instance == null) {
                    instance = new IncentiveAdUtils();
                }
            }
        }
        return instance;
    }

    public void setOnIncentiveAdListener(OnIncentiveAdListener onIncentiveAdListener) {
        this.onIncentiveAdListener = onIncentiveAdListener;
    }

    public void incentiveAd(Activity activity, String adId) {
        showRewardAd(activity, adId, new OnIncentiveAdListener() {
            @Override
            public void onIncentiveAdClose(boolean isRewardValid) {
                if (onIncentiveAdListener != null) {
                    onIncentiveAdListener.onIncentiveAdClose(isRewardValid);
                }
            }
        });
    }

    static void showRewardAd(Activity activity, String adId, OnIncentiveAdListener onClose) {
        TTAdUtil.getRewardVideoAd(activity, adId, new TTAdUtil.OnAdLoadInfoListener<TTRewardVideoAd>() {
            @Override
            public void loadSuccess(TTRewardVideoAd ad) {
                // Each loaded ad gets its own RewardListener, so reward state never carries over
                // from an earlier ad.
                ad.setRewardAdInteractionListener(new RewardListener(onClose));
                ad.showRewardVideoAd(activity);
            }

            @Override
            public void loadFailed() {
                // On a failed load the user sees a toast and the caller hears false at once, so
                // nothing waits for a close that will never come.
                Toast.makeText(activity, "广告加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                onClose.onIncentiveAdClose(false);
            }
        });
    }

    /**
     * Keeps whether the reward arrived, and tells it on close.
     */
    private static class RewardListener implements TTRewardVideoAd.RewardAdInteractionListener {

        private final OnIncentiveAdListener onClose;
        /**
         * Starts false, so closing or skipping before onRewardArrived reports no reward.
         */
        private boolean isRewardValid;

        RewardListener(OnIncentiveAdListener onClose) {
            this.onClose = onClose;
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            // Overwritten on each arrival, so the last value seen before the close is the one
            // reported.
            this.isRewardValid = isRewardValid;
        }

        @Override
        public void onAdClose() {
            onClose.onIncentiveAdClose(isRewardValid);
        }

        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdVideoBarClick() {
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onVideoError() {
        }

        /**
         * Left empty: the reward outcome comes only from onRewardArrived.
         */
        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        }

        @Override
        public void onSkippedVideo() {
        }
    }
}
