/*
 * Carries one code string, fixed at construction and returned by getCode as given.
 */
package com.selvavex.hfjrzfjsbq.leon.event;

public class MineLoginEvent {
    private String code;

    public MineLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
