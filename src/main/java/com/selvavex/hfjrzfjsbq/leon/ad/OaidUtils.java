package com.selvavex.hfjrzfjsbq.leon.ad;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.DeviceUtils;
import com.selvavex.hfjrzfjsbq.leon.event.SplashOaidEvent;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Gives the device its advertising id (oaid), which the server calls send as fileId, then lets
 * the start go on. No OAID SDK is in this build: the device's unique id stands in for the oaid,
 * and the SDK's config address from the server is only logged.
 */
public class OaidUtils {
    private static OaidUtils instance;

    public static OaidUtils getInstance() {
        if (instance == null) {
            synchronized (OaidUtils.class) {
                if (instance == null) {
                    instance = new OaidUtils();
                }
            }
        }
        return instance;
    }

    public void initOaid(Context context, String url) {
        Log.d("oaid_utils", "oaid config " + url);
        SPUtils.getInstance(context).setOaid(DeviceUtils.getUniqueDeviceId());
        EventBus.getDefault().post(new SplashOaidEvent());
    }
}
