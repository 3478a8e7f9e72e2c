/*
 * A mutable holder for one int progress, which reads 0 until setProgress runs.
 */
package com.selvavex.hfjrzfjsbq.leon.event;

public class SplashProgressEvent {
    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
