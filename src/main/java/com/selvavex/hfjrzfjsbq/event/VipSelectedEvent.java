/*
 * Carries one string, chaJia, set at construction and read through its getter.
 */
package com.selvavex.hfjrzfjsbq.event;

public class VipSelectedEvent {
    private String chaJia;

    public VipSelectedEvent(String chaJia) {
        this.chaJia = chaJia;
    }

    public String getChaJia() {
        return chaJia;
    }
}
