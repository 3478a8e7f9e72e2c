/*
 * Adds nothing to ResultEvent's success flag and message; only its type sets it apart.
 */
package com.selvavex.hfjrzfjsbq.event;

import com.selvavex.hfjrzfjsbq.leon.event.ResultEvent;

public class WxPayResultEvent extends ResultEvent {

    public WxPayResultEvent(boolean success, String message) {
        super(success, message);
    }
}
