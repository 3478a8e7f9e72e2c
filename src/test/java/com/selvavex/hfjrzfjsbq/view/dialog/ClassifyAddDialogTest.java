/*
 * Runs ClassifyActivity, EditActivity, MainActivity and RecycleBinActivity under Robolectric
 * against ServerRule's test server, and checks what each category and note action leaves on the
 * server. The Notes and AppStart helpers read the database and look up rows by position, settle
 * runs pending work between steps, and synced waits for the toast that ends a sync. The main test
 * is one sequence that builds on its own state: categories are added at indices 1 to 3 in that
 * order, and the lookups by index and row position depend on it.
 */
package com.selvavex.hfjrzfjsbq.view.dialog;

import static com.selvavex.hfjrzfjsbq.AppStart.settle;
import static com.selvavex.hfjrzfjsbq.Notes.classifies;
import static com.selvavex.hfjrzfjsbq.Notes.db;
import static com.selvavex.hfjrzfjsbq.Notes.moveSheet;
import static com.selvavex.hfjrzfjsbq.Notes.page;
import static com.selvavex.hfjrzfjsbq.Notes.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.selvavex.hfjrzfjsbq.AppStart;
import com.selvavex.hfjrzfjsbq.Notes;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Entity.Note;
import com.selvavex.hfjrzfjsbq.leon.event.LoginResultEvent;
import com.selvavex.hfjrzfjsbq.leon.utils.HttpUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.ui.activity.ClassifyActivity;
import com.selvavex.hfjrzfjsbq.ui.activity.EditActivity;
import com.selvavex.hfjrzfjsbq.ui.activity.MainActivity;
import com.selvavex.hfjrzfjsbq.ui.activity.RecycleBinActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.util.ArrayList;

import stubserver.ServerRule;

/** Category and note sync with the server: only when logged in, with the login's token. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ClassifyAddDialogTest {
    /**
     * Each test gets a new ServerRule with fresh statics and an empty server.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /** Taps a button whose work ends in a sync, and waits for the sync's toast. */
    private void synced(View button, String toast) {
        // The toast record is cleared first, so an older toast with the same text cannot end the
        // wait early.
        ShadowToast.reset();
        button.performClick();
        server.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        settle();
    }

    /**
     * Opens the name dialog with the given button and fills its field, and the caller then
     * confirms or cancels it.
     */
    private Dialog named(View button, String name) {
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt)).setText(name);
        return dialog;
    }

    /** A new note written in the editor, opened from this category's page, and saved. */
    private static Note write(String title, int categoryId) {
        // The category is passed by its local id, not by the id the server gave it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("option", 0).putExtra("tab_selected", categoryId);
        ActivityController<EditActivity> edit = Robolectric.buildActivity(EditActivity.class, intent).setup();
        ((EditText) edit.get().findViewById(R.id.edt_title)).setText(title);
        edit.get().findViewById(R.id.tv_finish).performClick();
        settle();
        edit.pause().stop().destroy();
        // The note is read back as the last inserted row, which is only right after settle has let
        // the save finish.
        return db().NoteDao().getLastInsertNote().blockingGet();
    }

    @Test
    public void categoriesAndNotesReachTheServerWhenLoggedIn() {
        ActivityController<MainActivity> home = AppStart.firstStart();
        MainActivity main = home.get();
        Notes.networkOn();

        ActivityController<ClassifyActivity> classify = Robolectric.buildActivity(ClassifyActivity.class).setup();
        View screen = classify.get().getWindow().getDecorView();
        View add = screen.findViewById(R.id.btn_classify_add);
        // logged out: saved here only
        named(add, "离线").findViewById(R.id.btn_confirm).performClick();
        settle();
        // The category made while logged out has no saveId, and the server holds nothing under id
        // 1.
        assertNull(classifies().get(1).saveId);
        assertNull(ServerRule.category(1));

        // Logs in straight through HttpUtils, and await waits for the LoginResultEvent on the
        // fresh EventBus and takes it off the list.
        HttpUtils.getInstance().wechatLogin(main, "code-1", null);
        server.await(LoginResultEvent.class);
        synced(named(add, "工作").findViewById(R.id.btn_confirm), "同步成功");
        // saveId is the id the server gave the category, and it is read from the local row, which
        // stores it.
        int saveId = classifies().get(2).saveId;
        assertEquals("工作", ServerRule.category(saveId).get("name").getAsString());
        // The more button shows the rename button in the same row, so that button is looked up
        // only after settle.
        row(screen, R.id.brc, 2).findViewById(R.id.ibtn_more).performClick();
        settle();
        View rename = row(screen, R.id.brc, 2).findViewById(R.id.ibtn_rename);
        synced(named(rename, "生活").findViewById(R.id.btn_confirm), "同步成功");
        assertEquals("生活", ServerRule.category(saveId).get("name").getAsString());
        synced(named(add, "家").findViewById(R.id.btn_confirm), "同步成功");
        // The server id of "家" is kept for the move check further down.
        int homeSaveId = classifies().get(3).saveId;
        classify.pause().stop().destroy();

        // a note saved in 生活 goes to the server, and keeps the id that it answers
        Integer contentId = write("a", classifies().get(2).id).contentId;
        // A contentId is set only when the server took the note.
        assertNotNull(contentId);
        String user = SPUtils.getInstance(main).getUserId();
        assertEquals("a", ServerRule.note(user, contentId).get("title").getAsString());
        // The server's note points to the category's server id, not to its local id.
        assertEquals(saveId, ServerRule.note(user, contentId).get("categoryId").getAsInt());

        // moved to 家
        home.pause().resume();
        settle();
        Dialog sheet = moveSheet(page(main, 1).getView());
        // Row 3 in the move sheet is "家", in the same order as classifies().
        row(sheet.findViewById(android.R.id.content), R.id.brc, 3).findViewById(R.id.ckb).performClick();
        synced(sheet.findViewById(R.id.btn_confirm), "同步成功");
        assertEquals(homeSaveId, ServerRule.note(user, contentId).get("categoryId").getAsInt());

        // to the recycle bin, then deleted for good there
        row(main.getWindow().getDecorView(), R.id.tab_home_page, 3).performClick();
        settle();
        View homePage = page(main, 4).getView();
        // A long press selects the first row of the unpinned list, and the bottom delete with its
        // confirmation removes the note from the page.
        row(homePage, R.id.brc_untopping, 0).performLongClick();
        settle();
        homePage.findViewById(R.id.ibtn_delete_bottom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        settle();
        main.findViewById(R.id.home_page_tab_menu).performClick();
        main.findViewById(R.id.recycle_bin_tv).performClick();
        // The shadow only records the start of the bin, so the activity is built here from the
        // recorded intent after the main screen has stopped.
        Intent started = shadowOf(main).getNextStartedActivity();
        home.pause().stop();
        RecycleBinActivity bin = Robolectric.buildActivity(RecycleBinActivity.class, started).setup().get();
        settle();
        row(bin.getWindow().getDecorView(), R.id.brc, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_delete).performClick();
        // Deleting for good ends with a toast of its own, with a final "!", and removes the
        // server's copy.
        synced(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv), "同步成功！");
        assertNull(ServerRule.note(user, contentId));

        // a note saved in a category that is not synced stays here
        assertNull(write("b", classifies().get(1).id).contentId);
        assertEquals(0, ServerRule.noteCount());
    }

    @Test
    public void theSameDialogOpensAgainAfterItWasClosed() {
        ActivityController<ClassifyActivity> classify = Robolectric.buildActivity(ClassifyActivity.class).setup();
        // The dialog needs only an empty category list here.
        ClassifyAddDialog dialog = new ClassifyAddDialog(classify.get(), new ArrayList<>());
        dialog.showDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        dialog.showDialog();
        // The second showDialog on the same object shows the dialog again after the cancel closed
        // it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        classify.pause().stop().destroy();
    }
}
