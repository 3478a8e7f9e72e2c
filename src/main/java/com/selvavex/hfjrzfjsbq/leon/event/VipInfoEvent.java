/*
 * Carries a single vip flag, fixed when the event is constructed.
 */
package com.selvavex.hfjrzfjsbq.leon.event;

public class VipInfoEvent {
    private boolean vip;

    public VipInfoEvent(boolean vip) {
        this.vip = vip;
    }

    public boolean isVip() {
        return vip;
    }
}
