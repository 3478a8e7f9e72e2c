/*
 * Stand-in for OnItemChildFilterClickListener (me.jingbin.library.view), which no registry here
 * serves: a child click listener that lets through one click a second.
 */
package me.jingbin.library.view;

import android.os.SystemClock;
import android.view.View;

import me.jingbin.library.ByRecyclerView;

public abstract class OnItemChildFilterClickListener implements ByRecyclerView.OnItemChildClickListener {

    static final long FILTER_MILLIS = 1000;

    private long lastClickTime = -FILTER_MILLIS;

    protected abstract void onSingleClick(View v, int position);

    @Override
    public void onItemChildClick(View v, int position) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= FILTER_MILLIS) {
            lastClickTime = now;
            onSingleClick(v, position);
        }
    }
}
