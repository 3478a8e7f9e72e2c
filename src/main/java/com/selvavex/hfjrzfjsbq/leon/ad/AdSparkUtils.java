package com.selvavex.hfjrzfjsbq.leon.ad;

import android.app.Activity;
import android.util.Log;

import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;

/**
 * Would start AdSpark, ByteDance's install-attribution SDK, with the id the server gives
 * (adspark_id). That SDK is not in this build, so there is nothing to start: the splash's call
 * only logs.
 */
public class AdSparkUtils {

    private static AdSparkUtils instance;

    public static AdSparkUtils getInstance() {
        if (instance == null) {
            synchronized (AdSparkUtils.class) {
                if (instance == null) {
                    instance = new AdSparkUtils();
                }
            }
        }
        return instance;
    }

    public void initAdSpark(Activity activity) {
        Log.d("ad_spark", "adspark id " + SPUtils.getInstance(activity).getAdsparkId() + ": no attribution SDK here");
    }
}
