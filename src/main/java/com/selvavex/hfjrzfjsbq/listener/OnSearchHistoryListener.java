/*
 * Callback receiving a search-history key string through its single method.
 */
package com.selvavex.hfjrzfjsbq.listener;

public interface OnSearchHistoryListener {
    void onSearchHistory(String key);
}
