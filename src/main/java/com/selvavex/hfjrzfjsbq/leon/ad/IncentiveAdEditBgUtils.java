/*
 * Shows a reward ad through IncentiveAdUtils.showRewardAd and passes its outcome to one registered
 * OnIncentiveAdEditBgListener, held by the single shared instance.
 */
package com.selvavex.hfjrzfjsbq.leon.ad;

import androidx.fragment.app.FragmentActivity;

import com.selvavex.hfjrzfjsbq.leon.listener.OnIncentiveAdEditBgListener;
import com.selvavex.hfjrzfjsbq.leon.listener.OnIncentiveAdListener;

/**
 * The reward ad that unlocks one of the editor's VIP backgrounds; as IncentiveAdUtils, with its
 * own listener.
 */
public class IncentiveAdEditBgUtils {

    private static IncentiveAdEditBgUtils instance;

    /**
     * Holds one listener at a time: setting a new one replaces the old, and it stays set after the
     * ad ends.
     */
    private OnIncentiveAdEditBgListener onIncentiveAdEditBgListener;

    public static IncentiveAdEditBgUtils getInstance() {
        if (instance == null) {
            synchronized (IncentiveAdEditBgUtils.class) {
                if (instance == null) {
                    instance = new IncentiveAdEditBgUtils();
                }
            }
        }
        return instance;
    }

    public void setOnIncentiveAdEditBgListener(OnIncentiveAdEditBgListener onIncentiveAdEditBgListener) {
        this.onIncentiveAdEditBgListener = onIncentiveAdEditBgListener;
    }

    public void incentiveAd(FragmentActivity activity, String adId) {
        IncentiveAdUtils.showRewardAd(activity, adId, new OnIncentiveAdListener() {
            @Override
            public void onIncentiveAdClose(boolean isRewardValid) {
                // The field is read when the ad closes, not when it starts, so whichever listener
                // is set at that moment gets the result; with none set, the result is dropped.
                if (onIncentiveAdEditBgListener != null) {
                    onIncentiveAdEditBgListener.onIncentiveAdEditBgClose(isRewardValid);
                }
            }
        });
    }
}
