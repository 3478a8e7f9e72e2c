/*
 * Pairs a success flag with a list of Guide pages, both fixed at construction; getList returns the
 * same list reference it was given.
 */
package com.selvavex.hfjrzfjsbq.leon.event;

import com.selvavex.hfjrzfjsbq.leon.model.Guide;

import java.util.List;

public class GuideEvent {
    private boolean success;
    private List<Guide> list;

    public GuideEvent(boolean success, List<Guide> list) {
        this.success = success;
        this.list = list;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<Guide> getList() {
        return list;
    }
}
