/*
 * Checks the note and category queries that the notes screens use, run through CustomDisposable as
 * the app runs them. The database comes from MyDatabase.getInstance. Before each test, the
 * catch-all category with id 1 and two more categories are inserted. get() subscribes, then spins
 * the main looper until the callback has run on the main thread, which makes every query
 * synchronous for the test. counts() first runs the two update queries that recompute each
 * category's number, then returns the numbers in getAllClassify order: the catch-all first, then
 * the categories the tests call 2 and 3.
 */
package com.selvavex.hfjrzfjsbq.db.room;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.selvavex.hfjrzfjsbq.db.room.Dao.NoteDao;
import com.selvavex.hfjrzfjsbq.db.room.Dao.TabClassifyDao;
import com.selvavex.hfjrzfjsbq.db.room.Entity.Note;
import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;
import com.selvavex.hfjrzfjsbq.db.room.Manager.CustomDisposable;
import com.selvavex.hfjrzfjsbq.db.room.database.MyDatabase;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The rules the notes screens rest on, through the database as the app opens it and CustomDisposable. */
@RunWith(RobolectricTestRunner.class)
public class MyDatabaseTest {
    /**
     * Both DAOs are taken from the same database in setUp and shared by every helper and test.
     */
    private NoteDao notes;
    private TabClassifyDao classifies;

    @Before
    public void openWithAllAndTwoCategories() {
        MyDatabase db = MyDatabase.getInstance(RuntimeEnvironment.getApplication());
        notes = db.NoteDao();
        classifies = db.TabClassifyDao();
        // andThen runs the inserts one after another, so the two named categories go in in this
        // order. The tests refer to them as category 2 and category 3.
        run(classifies.insert(new TabClassify(1, "全部", 0, 0, "2024-01-01 10:00:00", 0, null))
                .andThen(classifies.insert(new TabClassify("工作", 1, 0, "2024-01-01 10:00:00", 0)))
                .andThen(classifies.insert(new TabClassify("生活", 2, 0, "2024-01-01 10:00:00", 0))));
    }

    /** Runs the work as the app does and idles the main looper until the callback has run there. */
    private <T> T get(Single<T> single) {
        AtomicReference<T> result = new AtomicReference<>();
        // The assert inside the callback fails the test if CustomDisposable delivers a result
        // anywhere but on the main looper.
        CustomDisposable.addDisposable(single, value -> {
            assertSame(getMainLooper(), Looper.myLooper());
            result.set(value);
        });
        // The 5-second limit is wall-clock time. Each pass idles the main looper and then parks
        // for 5 ms so the background work can finish and post its callback.
        long end = System.currentTimeMillis() + 5000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            LockSupport.parkNanos(5_000_000);
        }
        // A null result after the limit means the callback never ran, for example because the
        // Single failed and CustomDisposable logged the error.
        assertTrue("no result on the main thread", result.get() != null);
        return result.get();
    }

    /**
     * get() waits for a non-null value, so the Completable is followed by a Single of true to give
     * it one.
     */
    private void run(Completable completable) {
        get(completable.andThen(Single.just(true)));
    }

    private Note note(int categoryId, String title) {
        Note note = new Note();
        note.categoryId = categoryId;
        note.title = title;
        // The content is a line holding 0 followed by the title wrapped in a paragraph tag.
        note.content = "0\n<p>" + title + "</p>";
        return note;
    }

    private List<Integer> counts() {
        // The non-catch-all numbers are recomputed before the catch-all's. Running the two updates
        // in the other order would give a different count, and the test asserts the resulting
        // numbers.
        run(classifies.updateTabClassifyNumbersExceptId1().andThen(classifies.updateTabClassifyNumbersId1()));
        List<Integer> numbers = new ArrayList<>();
        for (TabClassify classify : get(classifies.getAllClassify())) {
            numbers.add(classify.number);
        }
        return numbers;
    }

    @Test
    public void allCountsEveryNoteNotInTheBinAndEachCategoryItsOwn() {
        // Inserting id 1 again, with another time and a number of 5, leaves the first row as it
        // was, as the asserts on all.get(0) show. An insert that clashes on the id therefore keeps
        // the old row.
        run(classifies.insert(new TabClassify(1, "全部", 0, 0, "2024-02-02 10:00:00", 5, null)));
        Note binned = note(3, "旧");
        binned.isDelete = 1;
        for (Note note : Arrays.asList(note(1, "a"), note(2, "b"), note(2, "c"), binned)) {
            run(notes.insert(note));
        }
        List<TabClassify> all = get(classifies.getAllClassify());
        assertEquals("全部", all.get(0).name);
        assertEquals("2024-01-01 10:00:00", all.get(0).createdTime);
        // The catch-all counts a, b and c but not the binned note, giving 3. Category 2 holds b
        // and c, giving 2. Category 3's only note is in the bin, giving 0.
        assertEquals(Arrays.asList(3, 2, 0), counts());
        // The last inserted note is the binned one, so its categoryId of 3 shows that
        // getLastInsertNote also returns notes in the bin.
        assertEquals(3, (int) get(notes.getLastInsertNote().map(note -> note.categoryId)));
    }

    @Test
    public void deletedNoteStaysForTheBinUntilRecoveredOrDeletedForGood() {
        run(notes.insert(note(2, "a")).andThen(notes.insert(note(2, "b"))));
        Note note = get(notes.getLastInsertNote());
        note.isDelete = 1;
        run(notes.update(note));
        // Binning one of the two notes drops both counts from 2 to 1. getAllNotes still returns
        // both, so the bin hides a note from the counts, not from that query.
        assertEquals(Arrays.asList(1, 1, 0), counts());
        assertEquals(2, get(notes.getAllNotes()).size());

        note.isDelete = 0;
        run(notes.update(note));
        assertEquals(Arrays.asList(2, 2, 0), counts());

        // Every note of category 2 is put in the bin, so all counts fall to 0. Only the note
        // deleted for good afterwards leaves getAllNotes.
        run(notes.updateNotesToDeleteStateByCategoryId(2));
        assertEquals(Arrays.asList(0, 0, 0), counts());
        run(notes.deleteNoteCompleteById(note.id));
        assertEquals(1, get(notes.getAllNotes()).size());
    }

    @Test
    public void notesByCategoryAndByTitle() {
        run(notes.insert(note(2, "周报 三月")).andThen(notes.insert(note(3, "买菜")))
                .andThen(notes.insert(note(2, "会议"))));
        assertEquals(2, get(notes.getNotesByCategoryId(2)).size());
        // The title search matches by part of the title. Only one of the three titles contains the
        // character searched for.
        List<Note> found = get(notes.getNotesByName("报"));
        assertEquals(1, found.size());
        assertEquals("周报 三月", get(notes.getNoteById(found.get(0).id)).title);
    }

    @Test
    public void movedAndPinnedNotesAreWrittenTogether() {
        run(notes.insert(note(2, "a")).andThen(notes.insert(note(2, "b"))));
        List<Note> moved = get(notes.getNotesByCategoryId(2));
        for (Note note : moved) {
            note.categoryId = 3;
        }
        moved.get(1).isTop = 1;
        // One upDateAll call writes both the move to category 3 and the pin on the second note.
        // The counts become 2, 0, 2.
        run(notes.upDateAll(moved));
        assertEquals(Arrays.asList(2, 0, 2), counts());
        List<Note> inLife = get(notes.getNotesByCategoryId(3));
        // Notes come back in the order inserted, so the pin appears on the second one only.
        assertEquals(Arrays.asList(0, 1), Arrays.asList(inLife.get(0).isTop, inLife.get(1).isTop));
    }

    @Test
    public void failuresAreLoggedAndOneScreensClearLeavesTheOthersWorkRunning() {
        // Asking for a missing id makes the Single fail instead of calling back. The loop below
        // waits for CustomDisposable to log that failure at ERROR level.
        CustomDisposable.addDisposable(notes.getNoteById(99), note -> fail("no such note"));
        long end = System.currentTimeMillis() + 5000;
        while (ShadowLog.getLogsForTag("CustomDisposable").isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            LockSupport.parkNanos(5_000_000);
        }
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("CustomDisposable").get(0).type);
        CountDownLatch slow = new CountDownLatch(1);
        AtomicReference<String> other = new AtomicReference<>();
        // This Single blocks on the latch, so it is still running when the clear below happens.
        CustomDisposable.addDisposable(Single.fromCallable(() -> {
            slow.await();
            return "other screen";
        }), other::set);
        // clear runs once the rename is done, while the other work is still blocked. The rest of
        // the test checks that this work still delivers its value afterwards.
        run(classifies.updateClassifyName(2, "学习").doOnComplete(CustomDisposable::clear));
        slow.countDown();
        end = System.currentTimeMillis() + 5000;
        while (other.get() == null && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            LockSupport.parkNanos(5_000_000);
        }
        assertEquals("other screen", other.get());
        assertEquals("学习", get(classifies.getClassifyById(2)).name);
        assertFalse(get(classifies.getLastInsertClassify()).isShowMenu());
    }
}
