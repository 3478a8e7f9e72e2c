package com.selvavex.hfjrzfjsbq.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.selvavex.hfjrzfjsbq.leon.utils.ScreenUtils;

/**
 * Screen sizes (from leon.utils.ScreenUtils) and view helpers for the ad code.
 */
public class UIUtils {

    public static int getScreenWidthInPx(Activity activity) {
        return ScreenUtils.getInstance().getScreenWidth(activity);
    }

    public static int getScreenHeightInPx(Activity activity) {
        return ScreenUtils.getScreenHeightFromMetrics(activity);
    }

    /**
     * Takes the view out of its parent, if it has one, so it can be added elsewhere.
     */
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
