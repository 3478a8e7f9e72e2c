/*
 * Bundles a success flag, a message and payInfo, all fixed when the event is built.
 */
package com.selvavex.hfjrzfjsbq.leon.event;

public class AliPayOrderEvent {
    private boolean success;
    private String message;
    private String payInfo;

    public AliPayOrderEvent(boolean success, String message, String payInfo) {
        this.success = success;
        this.message = message;
        this.payInfo = payInfo;
    }
}
