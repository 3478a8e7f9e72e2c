/*
 * Runs the recycle bin screen under Robolectric on a fixed screen size. The database is seeded
 * through the Notes helpers after AppStart.firstStart(), and the bin is opened from the home
 * page's menu. The single test walks the bin's actions in order: a tap opens the editor, and a
 * long press offers 恢复 or 彻底删除. After each action it checks the category counts and the list size,
 * with settle() letting database work and the list catch up.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import static com.selvavex.hfjrzfjsbq.AppStart.settle;
import static com.selvavex.hfjrzfjsbq.Notes.add;
import static com.selvavex.hfjrzfjsbq.Notes.classifies;
import static com.selvavex.hfjrzfjsbq.Notes.count;
import static com.selvavex.hfjrzfjsbq.Notes.db;
import static com.selvavex.hfjrzfjsbq.Notes.note;
import static com.selvavex.hfjrzfjsbq.Notes.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.selvavex.hfjrzfjsbq.AppStart;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Entity.Note;
import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import stubserver.ServerRule;

/** The recycle bin, opened from the home page's category panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RecycleBinActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void listsOpensRecoversAndDeletesForGood() {
        ActivityController<MainActivity> home = AppStart.firstStart();
        MainActivity main = home.get();
        db().TabClassifyDao().insert(new TabClassify("工作", 1, 0, "2024-05-01 10:00:00", 0)).blockingAwait();
        // The last argument decides which notes land in the bin. The two added with 1 are the two
        // rows the bin lists; kept stays out.
        Note kept = add("a", 2, 0, 0);
        Note recovered = add("b", 2, 0, 1);
        Note deleted = add("c", 2, 0, 1);
        // Three notes exist but the first category counts 1, so binned notes are not counted.
        assertEquals(1, classifies().get(0).number);

        main.findViewById(R.id.home_page_tab_menu).performClick();
        main.findViewById(R.id.recycle_bin_tv).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(RecycleBinActivity.class.getName(), started.getComponent().getClassName());
        // Pauses and stops the home screen as leaving it would, then builds the bin from the
        // intent it started.
        home.pause().stop();
        ActivityController<RecycleBinActivity> binScreen = Robolectric.buildActivity(RecycleBinActivity.class, started).setup();
        settle();
        RecycleBinActivity bin = binScreen.get();
        View screen = bin.getWindow().getDecorView();
        assertEquals(2, count(screen, R.id.brc));

        // a tap opens the note in the editor (option 5: from the recycle bin)
        row(screen, R.id.brc, 0).performClick();
        Intent open = shadowOf(bin).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(5, open.getIntExtra("option", 0));
        // Row 0 is note b, so the editor receives its id.
        assertEquals(recovered.id, open.getIntExtra("noteId", 0));

        // long press: 恢复 gives it back to its category, and the counts follow
        row(screen, R.id.brc, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_recover).performClick();
        settle();
        assertEquals(0, note(recovered.id).isDelete);
        // Kept plus recovered make 2 in each category, so a restored note counts again.
        assertEquals(2, classifies().get(0).number);
        assertEquals(2, classifies().get(1).number);
        assertEquals(1, count(screen, R.id.brc));

        // 彻底删除 asks once more, then the note is gone
        row(screen, R.id.brc, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        settle();
        // Three notes minus c leaves two rows, so deleting for good removes the row rather than
        // setting a flag.
        assertEquals(2, db().NoteDao().getAllNotes().blockingGet().size());
        assertTrue(db().NoteDao().getAllNotes().blockingGet().stream().noneMatch(n -> n.id == deleted.id));
        assertEquals(0, count(screen, R.id.brc));
        // With the bin empty, the no-message view is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_no_message).getVisibility());
        assertEquals(0, note(kept.id).isDelete);

        // The toolbar's home item closes the bin.
        shadowOf(bin).clickMenuItem(android.R.id.home);
        assertTrue(bin.isFinishing());
    }
}
