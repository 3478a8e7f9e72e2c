package com.selvavex.hfjrzfjsbq.leon.listener;

/**
 * Told when the ad is over: closed, or never shown.
 */
public interface OnAdKaiPingSecondListener {
    void onAdClose();
}
