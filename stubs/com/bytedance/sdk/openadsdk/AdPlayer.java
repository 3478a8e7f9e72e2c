/*
 * Part of the plain stand-in for the CSJ (Pangle) ad SDK com.bytedance.sdk.openadsdk, which no
 * registry here serves and which is not rebuilt: no network and no ad content. What a shown
 * ad does: onShow on the main looper, then after SHOW_MILLIS onClose; a full-screen ad covers
 * its activity with a plain view meanwhile. destroy() stops it.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

abstract class AdPlayer {

    static final long SHOW_MILLIS = 3000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private View cover;

    abstract void onShow();

    abstract void onClose();

    void play() {
        main.post(this::onShow);
        main.postDelayed(() -> {
            destroy();
            onClose();
        }, SHOW_MILLIS);
    }

    void playOver(Activity activity) {
        cover = new View(activity);
        cover.setBackgroundColor(Color.BLACK);
        // takes the touches meant for the screen below, as a full-screen ad does
        cover.setClickable(true);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(cover, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        play();
    }

    void destroy() {
        main.removeCallbacksAndMessages(null);
        if (cover != null && cover.getParent() != null) {
            ((ViewGroup) cover.getParent()).removeView(cover);
        }
        cover = null;
    }
}
