/*
 * Callback handed the MyDatabase instance once its initialization has completed.
 */
package com.selvavex.hfjrzfjsbq.listener;

import com.selvavex.hfjrzfjsbq.db.room.database.MyDatabase;

public interface OnMyDataBaseListener {
    void onMyDataBaseInitCompleted(MyDatabase myDatabase);
}
