/*
 * Part of the plain stand-in for the CSJ (Pangle) ad SDK com.bytedance.sdk.openadsdk, which no
 * registry here serves and which is not rebuilt: no network and no ad content. Init succeeds
 * once init was given an app id: start then reports success on the main looper, and from then
 * on loads return ads (see TTAdNative). A start with no app id fails and stops them.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig config;
    private static volatile boolean ready;

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = config != null && !TextUtils.isEmpty(config.appId);
            if (ready) {
                callback.success();
            } else {
                callback.fail(4000, config == null ? "init was not called" : "app id is empty");
            }
        });
    }

    public static boolean isSdkReady() {
        return ready;
    }
}
