/*
 * isPortrait reads the orientation from the given context's current configuration. getScreenHeight
 * only forwards to the leon singleton.
 */
package com.selvavex.hfjrzfjsbq.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Static screen helpers for KeyBoardUtil; the sizes come from leon.utils.ScreenUtils.
 */
public class ScreenUtils {

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getScreenHeight(Context context) {
        return com.selvavex.hfjrzfjsbq.leon.utils.ScreenUtils.getInstance().getScreenHeight(context);
    }
}
