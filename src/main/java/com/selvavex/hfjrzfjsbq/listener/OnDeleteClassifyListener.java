/*
 * Callback with one no-argument method reporting a successful classify deletion.
 */
package com.selvavex.hfjrzfjsbq.listener;

public interface OnDeleteClassifyListener {
    void onDeleteClassifySuccess();
}
