/*
 * Wraps one payInfo string, set at construction and returned unchanged by getPayInfo.
 */
package com.selvavex.hfjrzfjsbq.leon.event;

public class AliPayEvent {
    private String payInfo;

    public AliPayEvent(String payInfo) {
        this.payInfo = payInfo;
    }

    public String getPayInfo() {
        return payInfo;
    }
}
