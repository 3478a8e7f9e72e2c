package com.selvavex.hfjrzfjsbq.leon.model;

/**
 * One feature switch of the server (scene 1 guide VIP page, 5 ad SDK init).
 */
public class Feature {
    private int scene;
    private boolean show;

    public int getScene() {
        return scene;
    }

    public boolean isShow() {
        return show;
    }
}
