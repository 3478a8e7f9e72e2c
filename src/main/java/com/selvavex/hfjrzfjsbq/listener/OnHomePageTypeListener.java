/*
 * Callback with separate edit and delete hooks, each given an item position.
 */
package com.selvavex.hfjrzfjsbq.listener;

public interface OnHomePageTypeListener {
    void onEdit(int position);
    void onDelete(int position);
}
