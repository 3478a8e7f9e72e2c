/*
 * Bundles a success flag, a message and a WxPay data object, all set when the event is
 * constructed, with no accessors for them.
 */
package com.selvavex.hfjrzfjsbq.leon.event;

import com.selvavex.hfjrzfjsbq.leon.model.WxPay;

public class WechatPayOrderEvent {
    private boolean success;
    private String message;
    private WxPay data;

    public WechatPayOrderEvent(boolean success, String message, WxPay data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }
}
