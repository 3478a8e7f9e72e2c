/*
 * Callback receiving a String login tag through its single onMineFragmentLogin method.
 */
package com.selvavex.hfjrzfjsbq.listener;

public interface OnMineFragmentLoginListener {
    void onMineFragmentLogin(String loginTag);
}
