package com.selvavex.hfjrzfjsbq.leon.listener;

/**
 * OnIncentiveAdListener of the editor's background pages.
 */
public interface OnIncentiveAdEditBgListener {
    void onIncentiveAdEditBgClose(boolean isRewardValid);
}
