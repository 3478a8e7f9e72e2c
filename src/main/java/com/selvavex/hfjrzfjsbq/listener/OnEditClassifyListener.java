/*
 * Callback with one no-argument method reporting a successful classify edit.
 */
package com.selvavex.hfjrzfjsbq.listener;

public interface OnEditClassifyListener {
    void onEditClassifySuccess();
}
