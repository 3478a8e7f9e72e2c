/*
 * Pairs a list of Vip items with a success flag, both set at construction; getList returns the
 * same list reference it was given.
 */
package com.selvavex.hfjrzfjsbq.leon.event;

import com.selvavex.hfjrzfjsbq.leon.model.Vip;

import java.util.List;

public class VipEvent {
    private List<Vip> list;
    private boolean success;

    public VipEvent(List<Vip> list, boolean success) {
        this.list = list;
        this.success = success;
    }

    public List<Vip> getList() {
        return list;
    }

    public boolean isSuccess() {
        return success;
    }
}
