/*
 * Reuses ResultEvent's flag and message; its type alone marks it.
 */
package com.selvavex.hfjrzfjsbq.leon.event;

public class LogoutResultEvent extends ResultEvent {
    public LogoutResultEvent(boolean success, String message) {
        super(success, message);
    }
}
