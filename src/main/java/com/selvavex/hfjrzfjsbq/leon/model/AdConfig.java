/*
 * A plain data holder for one ad position, with getters only. The class never assigns its own
 * fields, so any field left unfilled reads as 0, false or null.
 */
package com.selvavex.hfjrzfjsbq.leon.model;

/**
 * One ad position of the server's ad config.
 */
public class AdConfig {
    private int position;
    private String adSpaceId;
    private boolean adShow;
    private int adOpenTimeSeconds;
    private int showTime;

    public int getPosition() {
        return position;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public boolean isAdShow() {
        return adShow;
    }

    public int getAdOpenTimeSeconds() {
        return adOpenTimeSeconds;
    }

    public int getShowTime() {
        return showTime;
    }
}
