/*
 * A ResultEvent with nothing added, told apart by its type alone.
 */
package com.selvavex.hfjrzfjsbq.leon.event;

public class LoginResultEvent extends ResultEvent {
    public LoginResultEvent(boolean success, String message) {
        super(success, message);
    }
}
