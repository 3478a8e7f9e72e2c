/*
 * Exercises CalendarActivity against notes inserted directly into Room: month paging with the
 * previous and next buttons, the day's list and its count, opening a note, adding one on the
 * chosen day through EditActivity, and whether a note added there takes on the lock of the first
 * category. open always starts the calendar from the home page's button and stores it in the
 * calendar field. tap, text, row and assertDay all read views from that field, so open has to run
 * before any of them.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavex.hfjrzfjsbq.AppStart;
import com.selvavex.hfjrzfjsbq.Notes;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Dao.NoteDao;
import com.selvavex.hfjrzfjsbq.db.room.Entity.Note;
import com.selvavex.hfjrzfjsbq.db.room.database.MyDatabase;
import com.selvavex.hfjrzfjsbq.db.sp.GuideSP;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.LocalDate;

import stubserver.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    private CalendarActivity calendar;

    @Test
    public void monthDaysNotesOpenOneAndAddOneOnTheChosenDay() {
        ActivityController<MainActivity> main = AppStart.firstStart();
        NoteDao dao = MyDatabase.getInstance(main.get()).NoteDao();
        LocalDate today = LocalDate.now();
        // This is the first day of last month; paging back once from today is expected to select
        // it, so its note is the one listed.
        LocalDate first = today.minusMonths(1).withDayOfMonth(1);
        int todays = insert(dao, "today's", today, 0);
        insert(dao, "binned", today, 1);
        insert(dao, "first's", first, 0);

        ActivityController<CalendarActivity> controller = open(main);
        // today: its note only, not the binned one nor another day's
        assertDay(today, "today's");

        tap(R.id.ibtn_last_one);
        assertDay(first, "first's");
        // Two steps forward reach next month, which has no notes: the empty text shows and the
        // count badge is hidden.
        tap(R.id.ibtn_next_one);
        tap(R.id.ibtn_next_one);
        LocalDate next = today.plusMonths(1);
        assertEquals(next.getYear() + "年" + next.getMonthValue() + "月", text(R.id.tv_selected_time));
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.tv_no_note).getVisibility());
        assertEquals(View.GONE, calendar.findViewById(R.id.view_note_number).getVisibility());
        // One step back returns to this month with today selected again.
        tap(R.id.ibtn_last_one);
        assertDay(today, "today's");

        row(0).performClick();
        Intent open = shadowOf(calendar).getNextStartedActivity();
        assertEquals(4, open.getIntExtra("option", 0));
        // todays is the id that insert read back as the last inserted note, so it matches the row
        // Room assigned.
        assertEquals(todays, open.getIntExtra("noteId", 0));
        ActivityController<EditActivity> edit = Robolectric.buildActivity(EditActivity.class, open).setup();
        // The idle gives the editor time to load the note before its title is read.
        AppStart.idle(Duration.ofMillis(500));
        assertEquals("today's", ((EditText) edit.get().findViewById(R.id.edt_title)).getText().toString());
        edit.pause().stop().destroy();

        // a new note on the first of last month, from the editor back to the calendar
        tap(R.id.ibtn_last_one);
        // From this month, one step back selects the first again, so the add intent carries that
        // day; option 3 marks an add made from the calendar.
        calendar.findViewById(R.id.add_note_menu_layout).performClick();
        Intent add = shadowOf(calendar).getNextStartedActivity();
        assertEquals(3, add.getIntExtra("option", 0));
        edit = Robolectric.buildActivity(EditActivity.class, add).setup();
        AppStart.idle(Duration.ofMillis(500));
        ((EditText) edit.get().findViewById(R.id.edt_title)).setText("added");
        edit.get().findViewById(R.id.tv_finish).performClick();
        // A save from a calendar add starts the calendar again before the editor finishes.
        Intent back = AppStart.runUntilStarted(edit.get());
        assertEquals(CalendarActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(edit.get().isFinishing());
        edit.pause().stop().destroy();
        // The calendar, still on the first, now counts two notes: the seeded one and the added
        // one.
        assertEquals("2", text(R.id.tv_note_number));
        Note added = dao.getLastInsertNote().blockingGet();
        assertEquals("added", added.title);
        // The created time keeps the chosen date, followed by a time after a space; on failure the
        // message shows the actual value.
        assertTrue(added.createdTime, added.createdTime.startsWith(first + " "));
        controller.pause().stop().destroy();
    }

    /**
     * Every day checked here holds exactly one note that is not binned, so the count must be "1",
     * the empty text hidden, and the first row's content equal to that note.
     */
    private void assertDay(LocalDate day, String note) {
        assertEquals(day.getYear() + "年" + day.getMonthValue() + "月", text(R.id.tv_selected_time));
        assertEquals("1", text(R.id.tv_note_number));
        assertEquals(View.GONE, calendar.findViewById(R.id.tv_no_note).getVisibility());
        assertEquals(note, ((TextView) row(0).findViewById(R.id.content_tv)).getText().toString());
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition gives null for a position that has not been laid out,
        // so only rows already on screen can be used.
        return ((RecyclerView) calendar.findViewById(R.id.brc)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the calendar from the home page's button, as the user does. */
    private ActivityController<CalendarActivity> open(ActivityController<MainActivity> main) {
        main.get().findViewById(R.id.home_page_calendar_iv).performClick();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        // The home screen is stopped so that the calendar is the only resumed screen.
        main.pause().stop();
        ActivityController<CalendarActivity> controller = Robolectric.buildActivity(CalendarActivity.class, started).setup();
        calendar = controller.get();
        AppStart.idle(Duration.ofMillis(500));
        return controller;
    }

    private void tap(int id) {
        calendar.findViewById(id).performClick();
        // Each tap is followed by half a second of idling so the month change and the list reload
        // finish before anything is read.
        AppStart.idle(Duration.ofMillis(500));
    }

    private String text(int id) {
        return ((TextView) calendar.findViewById(id)).getText().toString();
    }

    static int insert(NoteDao dao, String title, LocalDate day, int isDelete) {
        Note note = new Note();
        note.categoryId = 1;
        note.isDelete = isDelete;
        note.title = title;
        note.content = "0\n" + title;
        note.text = title;
        note.createdTime = day + " 10:00:00";
        dao.insert(note).blockingAwait();
        return dao.getLastInsertNote().blockingGet().id;
    }

    /** 全部 locked on the category screen while the chosen day has no notes: a note added here is locked. */
    @Test
    public void aNoteAddedAfterTheCategoryIsLockedIsLockedOnADayWithoutNotes() {
        ActivityController<MainActivity> main = AppStart.firstStart();
        ActivityController<CalendarActivity> controller = open(main);
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.tv_no_note).getVisibility());

        // The password is saved straight into GuideSP rather than set through BlockActivity, so
        // the lock button has a password to go with.
        new GuideSP(calendar).saveBlockPassword("1234");
        ActivityController<ClassifyActivity> classify = Robolectric.buildActivity(ClassifyActivity.class).setup();
        AppStart.settle();
        View all = Notes.row(classify.get().getWindow().getDecorView(), R.id.brc, 0);
        all.findViewById(R.id.ibtn_more).performClick();
        AppStart.settle();
        // The row is looked up again after settle, since the list may bind it to another view once
        // it is expanded.
        Notes.row(classify.get().getWindow().getDecorView(), R.id.brc, 0).findViewById(R.id.ibtn_unblock).performClick();
        AppStart.settle();
        classify.pause().stop().destroy();

        // The calendar was not reopened, yet its add intent carries isBlock 1, so the lock is read
        // at the time of the click.
        calendar.findViewById(R.id.add_note_menu_layout).performClick();
        assertEquals(1, shadowOf(calendar).getNextStartedActivity().getIntExtra("isBlock", 0));
        controller.pause().stop().destroy();
    }
}
