/*
 * Holds a title, url, success flag and error text from construction; only title and url have
 * getters, so subscribers can read just those two.
 */
package com.selvavex.hfjrzfjsbq.leon.event;

public class ProxyEvent {
    private String title;
    private String url;
    private boolean success;
    private String error;

    public ProxyEvent(String title, String url, boolean success, String error) {
        this.title = title;
        this.url = url;
        this.success = success;
        this.error = error;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
