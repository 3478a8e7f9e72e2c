/*
 * Helpers for Robolectric tests of the notes screens. Database work goes through MyDatabase's DAOs
 * and blocks on the Rx results, so a test sees the data as soon as a call returns. The view
 * helpers find pages, list rows and texts in a running MainActivity. moveSheet settles the app
 * after each tap, so the sheet's dialog is open before it is returned. networkOn gives the active
 * network an internet capability.
 */
package com.selvavex.hfjrzfjsbq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavex.hfjrzfjsbq.db.room.Entity.Note;
import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;
import com.selvavex.hfjrzfjsbq.db.room.database.MyDatabase;
import com.selvavex.hfjrzfjsbq.ui.activity.MainActivity;
import com.selvavex.hfjrzfjsbq.ui.fragment.HomepageShowNoteFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.List;

/**
 * Test helper for the notes screens: notes as the editor leaves them in the database, the home
 * page's pages and rows, and the device's network.
 */
public class Notes {
    public static MyDatabase db() {
        return MyDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A saved note ("<font index>\n<html>" content), with the category counts taken again. */
    public static Note add(String title, int categoryId, int isTop, int isDelete) {
        Note note = new Note();
        note.title = title;
        note.text = title + " text";
        // Font index 0, then the note's text as the body.
        note.content = "0\n" + note.text;
        note.categoryId = categoryId;
        note.isTop = isTop;
        note.isDelete = isDelete;
        // A fixed time, so the stored day is the same on every run.
        note.createdTime = "2024-05-01 10:00:00";
        note.updatedTime = note.createdTime;
        // The counts are updated after the insert, so they include the new note; the last read
        // returns the note with the id the database gave it.
        return db().NoteDao().insert(note)
                .andThen(db().TabClassifyDao().updateTabClassifyNumbersExceptId1())
                .andThen(db().TabClassifyDao().updateTabClassifyNumbersId1())
                .andThen(db().NoteDao().getLastInsertNote()).blockingGet();
    }

    public static Note note(int id) {
        return db().NoteDao().getNoteById(id).blockingGet();
    }

    public static List<TabClassify> classifies() {
        return db().TabClassifyDao().getAllClassify().blockingGet();
    }

    /** The home page's page of this category, as the pager made it last. */
    public static HomepageShowNoteFragment page(MainActivity main, int categoryId) {
        HomepageShowNoteFragment page = null;
        // Keeps the last match in the manager's list, so a page the pager has made again wins over
        // an older one; the result is null when none matches.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomepageShowNoteFragment && f.requireArguments().getInt("id") == categoryId) {
                page = (HomepageShowNoteFragment) f;
            }
        }
        return page;
    }

    public static View row(View parent, int listId, int position) {
        RecyclerView list = parent.findViewById(listId);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // throws for an off-screen or missing position.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses a page's first unpinned note and taps its move button: the move sheet. */
    public static Dialog moveSheet(View page) {
        row(page, R.id.brc_untopping, 0).performLongClick();
        // Lets the long press's work finish before the move button is tapped.
        AppStart.settle();
        page.findViewById(R.id.ibtn_move_bottom).performClick();
        AppStart.settle();
        return ShadowDialog.getLatestDialog();
    }

    public static int count(View parent, int listId) {
        RecyclerView list = parent.findViewById(listId);
        // 0 while the list has no adapter yet.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The device is online (Robolectric's default network reports no capabilities). */
    public static void networkOn() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capabilities are tied to the network that is active at this moment.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }
}
