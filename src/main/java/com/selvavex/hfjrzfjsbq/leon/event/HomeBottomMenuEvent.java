/*
 * Carries one int position, set at construction; the class places no bounds on it.
 */
package com.selvavex.hfjrzfjsbq.leon.event;

public class HomeBottomMenuEvent {
    private int position;

    public HomeBottomMenuEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
