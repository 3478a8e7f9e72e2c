package com.selvavex.hfjrzfjsbq.leon.event;

/**
 * The outcome of a server call that a screen shows: whether it worked, and the text to show.
 */
public class ResultEvent {
    private boolean success;
    private String message;

    public ResultEvent(boolean success, String message) {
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
