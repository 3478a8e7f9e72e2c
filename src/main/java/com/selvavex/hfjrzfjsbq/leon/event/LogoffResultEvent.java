/*
 * Only its type separates it from any other ResultEvent.
 */
package com.selvavex.hfjrzfjsbq.leon.event;

public class LogoffResultEvent extends ResultEvent {
    public LogoffResultEvent(boolean success, String message) {
        super(success, message);
    }
}
