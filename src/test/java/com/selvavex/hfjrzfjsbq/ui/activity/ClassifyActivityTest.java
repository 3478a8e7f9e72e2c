/*
 * Drives the category screen through adding (including a name that already exists), renaming,
 * locking, reordering by drag and deleting. Each change is checked both in the database, as
 * Notes.classifies returns it, and in the list rows. The screen is reached as the user reaches it,
 * from the move sheet of a home-page row, and that sheet stays open underneath; once the screen
 * closes, the test checks that the sheet's own list shows the final categories. screen holds the
 * category activity's decor view so that the Notes helpers can find rows in it.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import static com.selvavex.hfjrzfjsbq.AppStart.settle;
import static com.selvavex.hfjrzfjsbq.Notes.add;
import static com.selvavex.hfjrzfjsbq.Notes.classifies;
import static com.selvavex.hfjrzfjsbq.Notes.count;
import static com.selvavex.hfjrzfjsbq.Notes.moveSheet;
import static com.selvavex.hfjrzfjsbq.Notes.page;
import static com.selvavex.hfjrzfjsbq.Notes.row;
import static com.selvavex.hfjrzfjsbq.Notes.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavex.hfjrzfjsbq.AppStart;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.sp.GuideSP;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.ServerRule;

/** The category screen, opened from the move sheet's 管理分类; the open sheet follows its changes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ClassifyActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    private View screen;

    /**
     * Opens the name dialog from button, types name and confirms. The dialog is taken as the
     * latest one, so button has to open exactly one; settle lets the change reach the list and the
     * database.
     */
    private void addOrRename(View button, String name) {
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt)).setText(name);
        dialog.findViewById(R.id.btn_confirm).performClick();
        settle();
    }

    /** "更多" opens the row's actions. */
    private View more(int position) {
        // The row is looked up again after settle, since the expanded row may be bound to a new
        // view.
        row(screen, R.id.brc, position).findViewById(R.id.ibtn_more).performClick();
        settle();
        return row(screen, R.id.brc, position);
    }

    @Test
    public void addsRenamesLocksReordersAndDeletesWhileTheMoveSheetFollows() {
        ActivityController<MainActivity> home = AppStart.firstStart();
        MainActivity main = home.get();
        // One note is seeded so that the home page has a row whose move sheet can be opened.
        add("a", 1, 0, 0);
        home.pause().resume();
        settle();
        Dialog sheet = moveSheet(page(main, 1).getView());
        sheet.findViewById(R.id.ibtn_new).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ClassifyActivity.class.getName(), started.getComponent().getClassName());
        home.pause().stop();
        // The password is saved before the screen is built, so the lock button works without
        // BlockActivity.
        new GuideSP(main).saveBlockPassword("1234");
        ActivityController<ClassifyActivity> classify = Robolectric.buildActivity(ClassifyActivity.class, started).setup();
        settle();
        screen = classify.get().getWindow().getDecorView();
        View add = screen.findViewById(R.id.btn_classify_add);

        addOrRename(add, "全部");
        // 全部 already exists, so a duplicate toast appears and the dialog stays open until its
        // cancel button is pressed.
        assertEquals("已经存在相同分类了！", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        addOrRename(add, "工作");
        addOrRename(add, "学习");
        // There are three categories: 全部 and the two added here. A row's text adds the note count
        // in brackets, (0) for an empty category.
        assertEquals(3, classifies().size());
        assertEquals("工作(0)", text(row(screen, R.id.brc, 1), R.id.tv_classify));

        addOrRename(more(1).findViewById(R.id.ibtn_rename), "生活");
        assertEquals("生活", classifies().get(1).name);
        // The rename collapsed the row, so it is opened again before its lock button sets
        // isPrivate to 1 and shows the lock icon.
        more(1).findViewById(R.id.ibtn_unblock).performClick();
        settle();
        assertEquals(1, classifies().get(1).isPrivate);
        assertEquals(View.VISIBLE, row(screen, R.id.brc, 1).findViewById(R.id.img_block).getVisibility());

        // drag 学习 above 生活: the order is saved in sorted
        RecyclerView list = screen.findViewById(R.id.brc);
        View from = row(screen, R.id.brc, 2);
        // The finger starts 20 px inside row 2's left edge, at its middle. step is a fifth of the
        // distance between rows, so seven moves carry it 1.4 rows up, past row 1: with rows 100 px
        // apart, step is 20 and the finger ends 140 px higher.
        float x = from.getLeft() + 20, y = from.getTop() + from.getHeight() / 2f;
        float step = (from.getTop() - row(screen, R.id.brc, 1).getTop()) / 5f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The 800 ms hold after the down event lets the long-press wait pass before any move, so
        // the drag is already active.
        AppStart.idle(Duration.ofMillis(800));
        for (int i = 1; i <= 7; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - i * step, 0));
            AppStart.idle(Duration.ofMillis(50));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - 7 * step, 0));
        settle();
        assertEquals("学习", classifies().get(1).name);
        assertEquals("生活", classifies().get(2).name);

        more(2).findViewById(R.id.ibtn_delete).performClick();
        // Deleting asks for confirmation; after it, two categories remain both in the table and in
        // the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        settle();
        assertEquals(2, classifies().size());
        assertEquals(2, count(screen, R.id.brc));

        screen.findViewById(R.id.ibtn_back).performClick();
        assertTrue(classify.get().isFinishing());
        classify.pause().stop().destroy();
        // restart then resume brings the stopped home screen back; the sheet opened earlier was
        // never dismissed.
        home.restart().resume();
        settle();
        // ClassifyManager told the open move sheet: it lists 全部 and 学习
        View rows = sheet.findViewById(android.R.id.content);
        assertEquals(2, count(rows, R.id.brc));
        assertEquals("学习(0)", text(row(rows, R.id.brc, 1), R.id.tv));
    }
}
