package com.selvavex.hfjrzfjsbq.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.selvavex.hfjrzfjsbq.BaseApplication;

/**
 * Toasts on the application context, so callers need no Context. Calls from another thread are
 * moved to the main thread.
 */
public class ToastUtil {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * A short toast.
     */
    public static void shortToast(String message) {
        show(message, Toast.LENGTH_SHORT, 0);
    }

    /**
     * A toast that stays for duration milliseconds (up to the long toast's own length).
     */
    public static void customTimeToast(String message, long duration) {
        show(message, Toast.LENGTH_LONG, duration);
    }

    private static void show(String message, int length, long duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HANDLER.post(() -> show(message, length, duration));
            return;
        }
        Toast toast = Toast.makeText(BaseApplication.getContext(), message, length);
        toast.show();
        if (duration > 0) {
            HANDLER.postDelayed(toast::cancel, duration);
        }
    }
}
