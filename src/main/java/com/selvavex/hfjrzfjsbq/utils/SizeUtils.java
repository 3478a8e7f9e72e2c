package com.selvavex.hfjrzfjsbq.utils;

import android.content.Context;

public class SizeUtils {

    /**
     * dp to pixels for the context's screen density, rounded.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5F);
    }
}
