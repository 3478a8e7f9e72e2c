/*
 * Drives the search screen under Robolectric. Each screen test fills the notes database through
 * the DAO, opens the screen from the main screen's search icon, and submits queries with the
 * keyboard's search action. It then reads back the result list and the history chips. Every view
 * helper reads the shared `search` field, which only open() sets, so open() must come first. Rows
 * are read from the last adapter position down, which gives the top row first, because the list is
 * drawn from its end. The last test works on the history store alone, with no screen.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.longer.verifyedittext.PhoneCode;
import com.selvavex.hfjrzfjsbq.AppStart;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Dao.NoteDao;
import com.selvavex.hfjrzfjsbq.db.room.Entity.Note;
import com.selvavex.hfjrzfjsbq.db.room.database.MyDatabase;
import com.selvavex.hfjrzfjsbq.db.sp.GuideSP;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.ui.widget.FlowLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import stubserver.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Null until open() runs. row(), chip(), rows(), chips() and search() all call findViewById on
     * it, so using them before open() throws a NullPointerException.
     */
    private SearchActivity search;

    @Test
    public void byTitleWithHistoryChipsAndALockedResultOpensAfterItsPassword() {
        MainActivity main = open();
        NoteDao dao = MyDatabase.getInstance(main).NoteDao();
        // The block password is saved before any note exists, so the locked note's dialog below
        // has "1234" to compare against.
        new GuideSP(main).saveBlockPassword("1234");
        // The binned note (isDelete 1) must never be found, as the "shop" search shows. The
        // blocked note (isBlock 1) is still listed, but it asks for the password before it opens;
        // its id is kept for the intent check.
        insert(dao, "shopping list", 0, 0);
        insert(dao, "shopping binned", 1, 0);
        insert(dao, "trip two", 0, 0);
        int locked = insert(dao, "trip plan", 0, 1);

        // Neither title contains " trip " with its spaces, yet both notes come back, and the chip
        // later reads "trip". The spaces therefore play no part in the match or in the stored
        // history.
        search(" trip ");
        assertEquals("trip plan,trip two,", rows());
        search("shop");
        assertEquals("shopping list,", rows());
        // Newest first: "shop" was searched after "trip".
        assertEquals("shop,trip,", chips());
        // Chip 1 is "trip". Tapping it runs that search again, and the order stays "shop,trip,",
        // so a chip tap does not move its entry to the front.
        chip(1).performClick();
        AppStart.idle(Duration.ofMillis(500));
        assertEquals("trip plan,trip two,", rows());
        assertEquals("shop,trip,", chips());

        // the top row (the list is drawn from its end) is the locked note: its password first
        row(1).performClick();
        // No screen has started yet: the tap on a locked row shows the password dialog first.
        assertNull(shadowOf(search).getNextStartedActivity());
        // The latest dialog is the password prompt. Its PhoneCode field gets the saved password,
        // then confirm is pressed.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((PhoneCode) ask.findViewById(R.id.password_card)).editText.setText("1234");
        ask.findViewById(R.id.btn_confirm).performClick();
        Intent edit = shadowOf(search).getNextStartedActivity();
        // The editor intent carries option 2 and the id that insert() returned for the locked
        // note.
        assertEquals(2, edit.getIntExtra("option", 0));
        assertEquals(locked, edit.getIntExtra("noteId", 0));

        // The clear icon empties both the chips on screen and the stored list. The stored list
        // then reads as null rather than as an empty list.
        search.findViewById(R.id.search_clear_iv).performClick();
        assertEquals("", chips());
        assertNull(SPUtils.getInstance(search).getSearchHistoryList());
    }

    @Test
    public void aScrollWhileTheNextSearchRunsFindsNoRowThatIsGone() {
        // Twenty notes, "trip 0" to "trip 19", so the first search lists all twenty.
        NoteDao dao = MyDatabase.getInstance(open()).NoteDao();
        for (int i = 0; i < 20; i++) {
            insert(dao, "trip " + i, 0, 0);
        }
        search("trip");
        ((EditText) search.findViewById(R.id.edt_title)).setText("trip 1");
        ((EditText) search.findViewById(R.id.edt_title)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ((RecyclerView) search.findViewById(R.id.brc)).scrollBy(0, -3000);
        // The second query is submitted and the list scrolled up by 3000 pixels before the clock
        // moves on, so the scroll runs against the twenty rows it still shows. The test needs that
        // scroll to throw nothing.
        AppStart.idle(Duration.ofMillis(500));
        // 11 is "trip 1" plus "trip 10" to "trip 19". Every other title lacks the substring "trip
        // 1".
        assertEquals(11, ((RecyclerView) search.findViewById(R.id.brc)).getAdapter().getItemCount());
    }

    @Test
    public void historyKeepsTheNewestFirstOnceEachAndClears() {
        // The history store needs only a context, so the application serves here and no screen is
        // opened.
        SPUtils sp = SPUtils.getInstance(RuntimeEnvironment.getApplication());
        for (String text : new String[]{"a", "b", "c", "a"}) {
            sp.addSearchHistory(text);
        }
        // Adding "a" again moves it to the front instead of adding a second entry: a, b, c, a
        // gives a, c, b.
        assertEquals(Arrays.asList("a", "c", "b"), sp.getSearchHistoryList());
        sp.clearSearchHistory();
        // Cleared history reads as null, the same as after the screen's clear icon.
        assertNull(sp.getSearchHistoryList());
    }

    /**
     * Opens the search screen the way a user would. The main screen's started intent is fed to a
     * new SearchActivity, and setup() takes it through create to resume. The main screen is
     * returned because the tests use it as the database context.
     */
    private MainActivity open() {
        MainActivity main = AppStart.firstStart().get();
        main.findViewById(R.id.search_iv).performClick();
        search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        return main;
    }

    private void search(String text) {
        ((EditText) search.findViewById(R.id.edt_title)).setText(text);
        ((EditText) search.findViewById(R.id.edt_title)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The text is set first and then the search action is sent, which submits it as the
        // keyboard's search key would. Idling half a second lets the rows and the history chip
        // appear before the callers read them.
        AppStart.idle(Duration.ofMillis(500));
    }

    private android.view.View row(int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
        // only reaches rows that are on screen.
        return ((RecyclerView) search.findViewById(R.id.brc)).findViewHolderForAdapterPosition(position).itemView;
    }

    private TextView chip(int index) {
        // Index counts the FlowLayout's children in order, which is newest first, as chips()
        // shows.
        return ((FlowLayout) search.findViewById(R.id.flow_layout)).getChildAt(index).findViewById(R.id.name_tv);
    }

    /** The rows' texts, top row first. */
    private String rows() {
        RecyclerView brc = search.findViewById(R.id.brc);
        StringBuilder rows = new StringBuilder();
        // Counts down from the last adapter position, so the string starts with the top row. Each
        // text is followed by a comma, so an empty list gives "".
        for (int i = brc.getAdapter().getItemCount() - 1; i >= 0; i--) {
            rows.append(((TextView) brc.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.content_tv)).getText()).append(',');
        }
        return rows.toString();
    }

    /**
     * Same format as rows(): each chip's text in child order, each followed by a comma, and ""
     * when there are no chips.
     */
    private String chips() {
        StringBuilder chips = new StringBuilder();
        for (int i = 0; i < ((FlowLayout) search.findViewById(R.id.flow_layout)).getChildCount(); i++) {
            chips.append(chip(i).getText()).append(',');
        }
        return chips.toString();
    }

    /**
     * Writes one note in category 1. The content is "0\n" followed by the title, and the plain
     * text is the title itself.
     */
    private static int insert(NoteDao dao, String title, int isDelete, int isBlock) {
        Note note = new Note();
        note.categoryId = 1;
        note.isDelete = isDelete;
        note.isBlock = isBlock;
        note.title = title;
        note.content = "0\n" + title;
        note.text = title;
        note.createdTime = "2024-03-07 10:00:00";
        // blockingAwait makes the row exist before the next query reads it.
        dao.insert(note).blockingAwait();
        // The insert only reports completion, so the new id comes from a second query that fetches
        // the last inserted note.
        return dao.getLastInsertNote().blockingGet().id;
    }
}
