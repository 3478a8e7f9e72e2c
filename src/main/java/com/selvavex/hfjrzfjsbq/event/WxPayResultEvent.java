package com.selvavex.hfjrzfjsbq.event;

public class WxPayResultEvent {
    private boolean success;
    private String message;

    public WxPayResultEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
