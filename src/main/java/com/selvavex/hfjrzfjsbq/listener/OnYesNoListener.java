/*
 * Callback with only a confirm hook and no method for declining.
 */
package com.selvavex.hfjrzfjsbq.listener;

public interface OnYesNoListener {
    void onConfirm();
}
