/*
 * Logs info-level messages under a single shared tag that other helpers reuse.
 */
package com.selvavex.hfjrzfjsbq.utils;

import android.util.Log;

public class LogUtil {
    public static final String TEMP = "TAGG";

    public static void tempTag(String msg) {
        Log.i(TEMP, msg);
    }
}
