/*
 * Carries one code string, set at construction and returned unchanged by getCode.
 */
package com.selvavex.hfjrzfjsbq.leon.event;

public class VipWechatLoginEvent {
    private String code;

    public VipWechatLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
