/*
 * Stand-in for OnItemFilterClickListener (me.jingbin.library.view), which no registry here serves:
 * an item click listener that lets through one click a second, so a double tap opens one screen.
 */
package me.jingbin.library.view;

import android.os.SystemClock;
import android.view.View;

import me.jingbin.library.ByRecyclerView;

public abstract class OnItemFilterClickListener implements ByRecyclerView.OnItemClickListener {

    private long lastClickTime = -OnItemChildFilterClickListener.FILTER_MILLIS;

    protected abstract void onSingleClick(View v, int position);

    @Override
    public void onClick(View v, int position) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= OnItemChildFilterClickListener.FILTER_MILLIS) {
            lastClickTime = now;
            onSingleClick(v, position);
        }
    }
}
