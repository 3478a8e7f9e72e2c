/*
 * Part of the plain stand-in for the CSJ (Pangle) ad SDK com.bytedance.sdk.openadsdk, which no
 * registry here serves and which is not rebuilt: no network and no ad content. A reward ad:
 * shown, it covers the activity, and when its time is up it completes, reports the reward of its
 * slot as valid and closes. It is never played again.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    private final String rewardName;
    private final int rewardAmount;
    private RewardAdInteractionListener listener;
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
                listener.onRewardVerify(true, rewardAmount, rewardName, 0, "");
                listener.onRewardArrived(true, 0, new Bundle());
                listener.onAdClose();
            }
        }
    };
    private final MediationManager mediationManager = new MediationManager(player);

    TTRewardVideoAd(MediationAdSlot slot) {
        rewardName = slot == null ? "" : slot.getRewardName();
        rewardAmount = slot == null ? 0 : slot.getRewardAmount();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Kept for the app's call: this ad offers no second play. */
    public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        player.playOver(activity);
    }

    public MediationManager getMediationManager() {
        return mediationManager;
    }
}
