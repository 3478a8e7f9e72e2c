/*
 * Broadcasts note add, change, delete and category-move events to every registered
 * onNoteChangeListener from a lazily created singleton. Each public method forwards the Note it
 * receives to the matching callback, in registration order. The manager stores nothing but the
 * listener list, so a listener registered after an event never sees it.
 */
package com.selvavex.hfjrzfjsbq.Class.Manager;

import com.selvavex.hfjrzfjsbq.db.room.Entity.Note;

import java.util.ArrayList;
import java.util.List;

public class NoteChangeManager {
    private static NoteChangeManager instance;
    private NoteChangeManager() {}
    public static NoteChangeManager getInstance() {
        if (instance == null) {
            synchronized (NoteChangeManager.class) {
                if (instance == null) {
                    instance = new NoteChangeManager();
                }
            }
        }
        return instance;
    }

    private List<onNoteChangeListener> mOnNoteChangeListeners = new ArrayList<onNoteChangeListener>();
    public void changeNote(Note note) {
        for (onNoteChangeListener listener : mOnNoteChangeListeners) {
            listener.onNoteChange(note);
        }
    }

    public void addNote(Note note) {
        for (onNoteChangeListener listener : mOnNoteChangeListeners) {
            listener.onNoteAdd(note);
        }
    }

    public void deleteNote(Note note) {
        for (onNoteChangeListener listener : mOnNoteChangeListeners) {
            listener.onNoteDelete(note);
        }
    }

    /**
     * classifyId reaches onNoteClassifyChange as its categoryId argument, together with the note.
     */
    public void changeNoteClassify(int classifyId, Note note) {
        for (onNoteChangeListener listener : mOnNoteChangeListeners) {
            listener.onNoteClassifyChange(classifyId,note);
        }
    }

    public void setOnNoteChangeListener(onNoteChangeListener listener) {
        mOnNoteChangeListeners.add(listener);
    }

    /**
     * Removal matches by equals and drops only the first matching entry; removing a listener that
     * was never added does nothing.
     */
    public void removeOnNoteChangeListener(onNoteChangeListener listener) {
        mOnNoteChangeListeners.remove(listener);
    }

    public interface onNoteChangeListener {
        void onNoteAdd(Note note);
        void onNoteChange(Note note);
        void onNoteDelete(Note note);
        void onNoteClassifyChange(int categoryId, Note note);
    }

}
