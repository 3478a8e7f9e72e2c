package com.selvavex.hfjrzfjsbq.leon.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;

/**
 * The looping ad: while its placement is on (app_looper_ad_show), an interstitial of
 * app_looper_ad_id every app_looper_ad_time seconds over the screen that started it, when that
 * screen is in front. It stops when the screen is destroyed or the placement goes off.
 */
public class AdAppLooperUtils {

    private static AdAppLooperUtils instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private boolean looping;

    public static AdAppLooperUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (AdAppLooperUtils.class) {
                if (instance == null) {
                    instance = new AdAppLooperUtils();
                }
            }
        }
        instance.context = context;
        return instance;
    }

    public void appLooperAd() {
        if (!looping && SPUtils.getInstance(context).getAppLooperAdShow()) {
            looping = true;
            handler.postDelayed(tick, period());
        }
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            SPUtils sp = SPUtils.getInstance(context);
            if (!(context instanceof FragmentActivity) || ((FragmentActivity) context).isDestroyed() || !sp.getAppLooperAdShow()) {
                looping = false;
                return;
            }
            FragmentActivity activity = (FragmentActivity) context;
            if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                AdChaPingUtils.getInstance().showAD(activity, sp.getAppLooperAdId());
            }
            handler.postDelayed(this, period());
        }
    };

    /** A time of 0 or less would loop without a pause: it counts as one second. */
    private long period() {
        return Math.max(1, SPUtils.getInstance(context).getAppLooperAdTime()) * 1000L;
    }
}
