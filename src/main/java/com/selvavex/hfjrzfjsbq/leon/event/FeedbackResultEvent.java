/*
 * Adds nothing to ResultEvent; only its type tells subscribers which result this is.
 */
package com.selvavex.hfjrzfjsbq.leon.event;

public class FeedbackResultEvent extends ResultEvent {
    public FeedbackResultEvent(boolean success, String message) {
        super(success, message);
    }
}
