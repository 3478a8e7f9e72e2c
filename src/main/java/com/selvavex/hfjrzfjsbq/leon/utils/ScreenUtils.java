/*
 * Measures the device display: width and height of the default display, the status bar height from
 * the system dimen resource, px-to-dp conversion, and the real screen size including system bars.
 * getScreenRealHeight keeps one measured Point per orientation in a static two-slot array, indexed
 * 0 for portrait and 1 otherwise. It falls back to getScreenHeightFromMetrics when no
 * WindowManager is returned. isAllScreenDevice works out its answer once and then serves the
 * cached flag.
 */
package com.selvavex.hfjrzfjsbq.leon.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

/**
 * 获取屏幕宽度高度
 */
public class ScreenUtils {
    /**
     * Created lazily by getInstance; the instance methods keep no state of their own, so any
     * instance behaves the same.
     */
    private static ScreenUtils utils;

    /**
     * PORTRAIT and LANDSCAPE are the slot indexes into mRealSizes.
     */
    private static final int PORTRAIT = 0;
    private static final int LANDSCAPE = 1;
    /**
     * Set before the display is queried, so every later call returns mIsAllScreenDevice without
     * measuring again.
     */
    private static volatile boolean mHasCheckAllScreen;
    private static volatile boolean mIsAllScreenDevice;
    /**
     * One slot per orientation; a slot stays null until that orientation is first measured and is
     * never cleared by this class.
     */
    private static volatile Point[] mRealSizes = new Point[2];

    public static ScreenUtils getInstance() {
        if (utils == null) {
            synchronized (ScreenUtils.class) {
                utils = new ScreenUtils();
            }
        }
        return utils;
    }

    /**
     * 获取屏幕宽度
     */
    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        return width;
    }

    /**
     * 获取屏幕高度
     */
    public int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        return height;
    }

    //获取Android通知栏高度（状态栏的高度）
    public int getStatusBarHeight(Context context) {
        int result = 0;
//获取状态栏高度的资源id
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, so the height then stays 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        Log.d("status_height", "result " + result + " , status_bar_height " + px2dp(result, context));
        return result;
    }
    //px转换dp方法

    public int px2dp(int px, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Rounds to the nearest dp by adding 0.5 before truncating; 75 px at density 2.0 gives
        // 37.5 + 0.5 = 38.
        return (int) ((px / metrics.density) + 0.5f);
    }

    /**
     * 获取包含virtual bar高度在内的屏幕真实高度，按横竖屏分别缓存
     *
     * @return
     */
    public static int getScreenRealHeight(Context context) {
        int orientation;
        if (context != null) {
            orientation = context.getResources().getConfiguration().orientation;
        } else {
            orientation = context.getResources().getConfiguration().orientation;
        }
        // Any orientation other than portrait, including an undefined one, uses the LANDSCAPE
        // slot.
        final int position = orientation == Configuration.ORIENTATION_PORTRAIT ? PORTRAIT : LANDSCAPE;
        // Only the first call per orientation queries the display; later calls return the cached
        // height even if the display changes.
        if (mRealSizes[position] == null) {
            WindowManager windowManager;
            if (context != null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            } else {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
            if (windowManager == null) {
                // 取不到WindowManager时退化到不含virtual bar的高度
                return getScreenHeightFromMetrics(context);
            }
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            // getRealSize reports the full display, including the areas used by the status and
            // navigation bars.
            display.getRealSize(point);
            mRealSizes[position] = point;
        }
        return mRealSizes[position].y;
    }

    /**
     * 通过DisplayMetrics获取屏幕高度，context为null时返回0
     *
     * @param context
     * @return
     */
    public static int getScreenHeightFromMetrics(Context context) {
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return metrics.heightPixels;
        } else {
            return 0;
        }
    }

    /**
     * 是否是全面屏
     *
     * @param context
     * @return
     */
    public static boolean isAllScreenDevice(Context context) {
        if (mHasCheckAllScreen) {
            return mIsAllScreenDevice;
        }
        mHasCheckAllScreen = true;
        mIsAllScreenDevice = false;
        // If no WindowManager is returned, the flag stays false and is still cached as checked.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float width, height;
            // Orders the sides so height is the longer one, whatever the current rotation.
            if (point.x < point.y) {
                width = point.x;
                height = point.y;
            } else {
                width = point.y;
                height = point.x;
            }
            // For 1080x2340 the ratio is 2340/1080 ≈ 2.17, which counts as all-screen; 1080x1920
            // gives about 1.78, which does not.
            if (height / width >= 1.97f) {
                mIsAllScreenDevice = true;
            }
        }
        return mIsAllScreenDevice;
    }
}
