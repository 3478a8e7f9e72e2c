/*
 * Reports whether the active network has the internet capability, using a context that init must
 * store first. Until init runs, every check returns false.
 */
package com.selvavex.hfjrzfjsbq.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public class NetworkCheckUtil {
    private static Context sContext;

    /**
     * A null argument is ignored, so any context stored earlier stays in place.
     */
    public static void init(Context context){
        if(context != null){
            sContext = context;
        }
    }

    public static boolean isNetUsable() {
        if(sContext != null){
            ConnectivityManager manager = (ConnectivityManager)sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network the capabilities come back null, which counts as unusable.
            // The check is only the internet capability, not a validated connection.
            NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
            if(networkCapabilities != null){
                return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }else{
                return false;
            }
        }else{
            return false;
        }
    }
}
