/*
 * Bundles a success flag, a message and a url from construction; getUrl is the only accessor and
 * returns the url as given.
 */
package com.selvavex.hfjrzfjsbq.leon.event;

public class UploadResultEvent {
    private boolean success;
    private String message;
    private String url;

    public UploadResultEvent(boolean success, String message, String url) {
        this.success = success;
        this.message = message;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
