package com.selvavex.hfjrzfjsbq.leon.listener;

/**
 * Gets the raw reply of a server call, or the transport error.
 */
public interface OnHttpListener {
    void onSuccess(String result);

    void onError(Throwable ex);
}
