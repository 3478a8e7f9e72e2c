/*
 * Callback with one no-argument method reporting that creating a classify succeeded.
 */
package com.selvavex.hfjrzfjsbq.listener;

public interface OnCreateClassifyListener {
    void onCreateClassifySuccess();
}
