/*
 * Callback handed the position of a clicked edit-background adapter item.
 */
package com.selvavex.hfjrzfjsbq.listener;

public interface OnEditBgAdapterListener {
    void onEditBgItemClick(int position);
}
