package com.selvavex.hfjrzfjsbq.leon.event;

/**
 * Posted by BaseApplication.initGromore with the result of the ad SDK's start.
 */
public class GromoreInitEvent {

    private final boolean initSuccess;

    public GromoreInitEvent(boolean initSuccess) {
        this.initSuccess = initSuccess;
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }
}
