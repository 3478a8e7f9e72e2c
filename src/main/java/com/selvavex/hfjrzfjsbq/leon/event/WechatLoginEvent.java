/*
 * Holds one code string, fixed when built and read back through getCode.
 */
package com.selvavex.hfjrzfjsbq.leon.event;

public class WechatLoginEvent {
    private String code;

    public WechatLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
