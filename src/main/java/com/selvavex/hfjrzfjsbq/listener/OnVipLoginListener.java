/*
 * Callback receiving a String login tag through its single onVipLogin method.
 */
package com.selvavex.hfjrzfjsbq.listener;

public interface OnVipLoginListener {
    void onVipLogin(String loginTag);
}
