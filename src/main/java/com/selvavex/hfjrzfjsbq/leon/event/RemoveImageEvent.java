/*
 * Carries one int position, set at construction, with no range check.
 */
package com.selvavex.hfjrzfjsbq.leon.event;

public class RemoveImageEvent {
    private int position;

    public RemoveImageEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
