/*
 * Tells every registered listener to load or show an ad. getInstance lazily creates one shared
 * instance, using double-checked locking on a volatile field. activityShouldLoadAd and
 * activityShouldShowAd call the listeners in the order they were registered.
 */
package com.selvavex.hfjrzfjsbq.Class.Manager;

import java.util.ArrayList;
import java.util.List;

public class ActivityShowAdManager {
    private volatile static ActivityShowAdManager instance;
    private ActivityShowAdManager() {
    }
    public static ActivityShowAdManager getInstance() {
        if (instance == null) {
            synchronized (ActivityShowAdManager.class) {
                if (instance == null) {
                    instance = new ActivityShowAdManager();
                }
            }
        }
        return instance;
    }
    private List<onActivityShowAdListener> mOnActivityShowAdListeners = new ArrayList<>();

    public void activityShouldLoadAd() {
        for (onActivityShowAdListener listener : mOnActivityShowAdListeners) {
            listener.onActivityShouldLoadAd();
        }
    }

    public void activityShouldShowAd() {
        for (onActivityShowAdListener listener : mOnActivityShowAdListeners) {
            listener.onActivityShouldShowAd();
        }
    }

    public void setOnActivityShowAdListener(onActivityShowAdListener listener) {
        // Adding the same listener twice makes it run twice per broadcast; remove drops only one
        // of the copies.
        mOnActivityShowAdListeners.add(listener);
    }

    public void deleteOnActivityShowAdListener(onActivityShowAdListener listener) {
        mOnActivityShowAdListeners.remove(listener);
    }

    public interface onActivityShowAdListener {
        void onActivityShouldShowAd();

        void onActivityShouldLoadAd();
    }
}
