/*
 * Relays category (TabClassify) add, change and delete events to every registered listener. The
 * position argument is passed through unchanged, so each listener can update its own list at that
 * index. getInstance creates the single shared instance lazily, under double-checked locking.
 * Nothing is stored besides the listeners, and each call simply loops over them in registration
 * order.
 */
package com.selvavex.hfjrzfjsbq.Class.Manager;

import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;

import java.util.ArrayList;
import java.util.List;

public class ClassifyManager {
    private volatile static ClassifyManager instance;
    private ClassifyManager() {
    }
    public static ClassifyManager getInstance() {
        if (instance == null) {
            synchronized (ClassifyManager.class) {
                if (instance == null) {
                    instance = new ClassifyManager();
                }
            }
        }
        return instance;
    }
    private List<onClassifyChangeListener> mOnClassifyChangeListeners = new ArrayList<>();

    public void setOnClassifyChangeListener(onClassifyChangeListener listener) {
        mOnClassifyChangeListeners.add(listener);
    }

    public void removeOnClassifyChangeListener(onClassifyChangeListener listener) {
        mOnClassifyChangeListeners.remove(listener);
    }

    /**
     * Listeners must not register or unregister from inside a callback, because the for-each loop
     * over the ArrayList would then throw ConcurrentModificationException.
     */
    public void addClassify(int position,TabClassify classify) {
        for (onClassifyChangeListener listener : mOnClassifyChangeListeners) {
            listener.onClassifyAdd(position,classify);
        }
    }

    public void changeClassify(int position,TabClassify category) {
        for (onClassifyChangeListener listener : mOnClassifyChangeListeners  ) {
            listener.onClassifyChange(position,category);
        }
    }

    public void deleteClassify(int position) {
        for (onClassifyChangeListener listener : mOnClassifyChangeListeners) {
            listener.onClassifyDelete(position);
        }
    }

    public interface  onClassifyChangeListener {
        void onClassifyDelete(int position);
        void onClassifyChange(int position, TabClassify category);
        void onClassifyAdd(int position,TabClassify category);
    }
}
