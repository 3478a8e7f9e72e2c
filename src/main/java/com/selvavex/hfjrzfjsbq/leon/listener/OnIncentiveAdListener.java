package com.selvavex.hfjrzfjsbq.leon.listener;

/**
 * Told when a reward ad is over; isRewardValid says whether its reward was earned (false when no
 * ad could be shown).
 */
public interface OnIncentiveAdListener {
    void onIncentiveAdClose(boolean isRewardValid);
}
