/*
 * Drives the home page inside MainActivity: a tab row with a count, a page per category, a
 * category panel for create, rename and delete, and a bottom select bar for pin, move and delete.
 * Notes are written straight to the database with Notes.add, and resume() makes the screen read
 * them again. settle() follows each tap so the screen catches up before anything is checked.
 * startWith sets the shared fields home, main and screen, and every test calls it first. Category
 * ids follow creation order: the default category has 1, and the names given to startWith get 2, 3
 * and so on.
 */
package com.selvavex.hfjrzfjsbq.ui.fragment;

import static com.selvavex.hfjrzfjsbq.AppStart.settle;
import static com.selvavex.hfjrzfjsbq.Notes.add;
import static com.selvavex.hfjrzfjsbq.Notes.classifies;
import static com.selvavex.hfjrzfjsbq.Notes.count;
import static com.selvavex.hfjrzfjsbq.Notes.moveSheet;
import static com.selvavex.hfjrzfjsbq.Notes.note;
import static com.selvavex.hfjrzfjsbq.Notes.page;
import static com.selvavex.hfjrzfjsbq.Notes.row;
import static com.selvavex.hfjrzfjsbq.Notes.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.selvavex.hfjrzfjsbq.AppStart;
import com.selvavex.hfjrzfjsbq.Notes;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Entity.Note;
import com.selvavex.hfjrzfjsbq.ui.activity.CalendarActivity;
import com.selvavex.hfjrzfjsbq.ui.activity.MainActivity;
import com.selvavex.hfjrzfjsbq.ui.activity.SearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


import stubserver.ServerRule;

/** The home page: category tabs and pages, the category panel, the select bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HomePageFragmentTest {
    @Rule
    public final ServerRule server = new ServerRule();

    private ActivityController<MainActivity> home;
    private MainActivity main;
    private View screen;

    /** The first start, then categories made through the panel's 新建分类. */
    private void startWith(String... names) {
        home = AppStart.firstStart();
        main = home.get();
        screen = main.getWindow().getDecorView();
        for (String name : names) {
            main.findViewById(R.id.home_page_tab_menu).performClick();
            main.findViewById(R.id.create_type_tv).performClick();
            Dialog create = ShadowDialog.getLatestDialog();
            ((EditText) create.findViewById(R.id.name_et)).setText(name);
            create.findViewById(R.id.save_tv).performClick();
            settle();
            main.findViewById(R.id.close_type_layout_iv).performClick();
        }
    }

    /** Back to the home page (from the editor, say): it reads the database again. */
    private void resume() {
        // A pause followed by resume is enough to make the page read the database again.
        home.pause().resume();
        settle();
    }

    private void openPanel() {
        main.findViewById(R.id.home_page_tab_menu).performClick();
        settle();
    }

    private void tab(int i) {
        // Taps tab row item i. Tab i shows page i + 1, as the page checks below show.
        row(screen, R.id.tab_home_page, i).performClick();
        settle();
    }

    @Test
    public void tabsWithCountsSwitchFoldPinnedOnTopAndTheTopButtons() {
        startWith("工作", "空");
        add("a", 2, 0, 0);
        add("b", 2, 1, 0);
        add("c", 1, 0, 0);
        resume();
        // The 2 counts the categories made by startWith, not the three notes. The default category
        // is left out, as "全部(0)" after a delete and "全部(6)" with six made show.
        assertEquals("全部(2)", text(screen, R.id.tv_home_page_top_all));
        // Three tabs: the default category and the two made.
        assertEquals(3, count(screen, R.id.tab_home_page));
        openPanel();
        // The default's panel row counts all three notes, category 1's c included. Row 1 counts
        // the two in category 2.
        assertEquals("3", text(row(screen, R.id.type_rv, 0), R.id.type_count_tv));
        assertEquals("2", text(row(screen, R.id.type_rv, 1), R.id.type_count_tv));
        main.findViewById(R.id.close_type_layout_iv).performClick();
        View all = page(main, 1).getView();
        // The all page holds every note: b is pinned, while a and c are not.
        assertEquals(1, count(all, R.id.brc_topping));
        assertEquals(2, count(all, R.id.brc_untopping));

        tab(1);
        assertTrue(page(main, 2).isResumed());
        View work = page(main, 2).getView();
        // On category 2's page the pinned card shows b; a's row shows its body text.
        assertEquals(View.VISIBLE, work.findViewById(R.id.cv_topping).getVisibility());
        assertEquals("b", text(row(work, R.id.brc_topping, 0), R.id.tv_title));
        assertEquals("a text", text(row(work, R.id.brc_untopping, 0), R.id.content_tv));
        tab(2);
        // The empty category's page shows the no-message view.
        assertEquals(View.VISIBLE, page(main, 3).getView().findViewById(R.id.view_no_message).getVisibility());

        View tabRow = main.findViewById(R.id.view_home_page_tab);
        // Heights are real because the class runs at the w411dp-h891dp screen. Tapping the all tab
        // folds the tab row to zero height, and a second tap restores the first height.
        int unfolded = tabRow.getHeight();
        main.findViewById(R.id.view_home_page_top_all).performClick();
        settle();
        assertEquals(0, tabRow.getHeight());
        main.findViewById(R.id.view_home_page_top_all).performClick();
        settle();
        assertEquals(unfolded, tabRow.getHeight());

        main.findViewById(R.id.search_iv).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.home_page_calendar_iv).performClick();
        assertEquals(CalendarActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void panelCreatesRenamesAndDeletesCategoriesWhoseNotesGoToTheBin() {
        startWith("工作");
        // Runs before any note is added, so the count of 2 it checks is the default plus 工作.
        refuseADuplicateName();
        Note a = add("a", 2, 0, 0);
        add("b", 1, 0, 0);
        resume();

        openPanel();
        // Row 1 is 工作. Its menu has to be opened and settled before its edit and delete icons can
        // be tapped.
        row(screen, R.id.type_rv, 1).findViewById(R.id.type_menu_iv).performClick();
        settle();
        row(screen, R.id.type_rv, 1).findViewById(R.id.type_edit_iv).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.name_et)).setText("生活");
        edit.findViewById(R.id.save_tv).performClick();
        settle();
        assertEquals("生活", classifies().get(1).name);
        // The tab row takes the new name as well as the database.
        assertEquals("生活", text(row(screen, R.id.tab_home_page, 1), R.id.tv));

        row(screen, R.id.type_rv, 1).findViewById(R.id.type_menu_iv).performClick();
        settle();
        row(screen, R.id.type_rv, 1).findViewById(R.id.type_delete_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        settle();
        // Only the default is left. Note a is in the bin, and the default's count drops to 1,
        // which is b alone. The zero tab count and the closed panel follow.
        assertEquals(1, classifies().size());
        assertEquals(1, note(a.id).isDelete);
        assertEquals(1, classifies().get(0).number);
        assertEquals("全部(0)", text(screen, R.id.tv_home_page_top_all));
        assertEquals(View.GONE, main.findViewById(R.id.type_layout).getVisibility());
    }

    /** A second category of the same name is refused. */
    private void refuseADuplicateName() {
        main.findViewById(R.id.home_page_tab_menu).performClick();
        main.findViewById(R.id.create_type_tv).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.name_et)).setText("工作");
        create.findViewById(R.id.save_tv).performClick();
        settle();
        assertEquals("已经存在相同分类了！", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isShowing());
        assertEquals(2, classifies().size());
        create.findViewById(R.id.cancel_tv).performClick();
        main.findViewById(R.id.close_type_layout_iv).performClick();
    }

    @Test
    public void selectBarPinsMovesAndDeletesToTheBin() {
        startWith("工作", "生活");
        Note a = add("a", 2, 0, 0);
        Note b = add("b", 2, 0, 0);
        Note c = add("c", 2, 0, 0);
        resume();
        tab(1);
        View work = page(main, 2).getView();
        View sheet = work.findViewById(R.id.view_homepage_bottom_sheet);

        // long press selects the row and opens the select bar; pin it
        row(work, R.id.brc_untopping, 0).performLongClick();
        settle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        assertTrue(((CheckBox) row(work, R.id.brc_untopping, 0).findViewById(R.id.ckb)).isChecked());
        work.findViewById(R.id.ibtn_to_up_bottom).performClick();
        settle();
        assertEquals("置顶成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, note(a.id).isTop);
        // Pinning moves a into the pinned list, so one row is pinned and two are not.
        assertEquals(1, count(work, R.id.brc_topping));
        assertEquals(2, count(work, R.id.brc_untopping));

        // the move sheet shows row 0 (全部) checked: that is where a confirm without a tap moves to
        Dialog move = moveSheet(work);
        assertTrue(((CheckBox) row(move.findViewById(android.R.id.content), R.id.brc, 0).findViewById(R.id.ckb)).isChecked());
        move.findViewById(R.id.btn_confirm).performClick();
        settle();
        assertEquals(1, note(b.id).categoryId);

        // select all, move to 生活
        row(work, R.id.brc_untopping, 0).performLongClick();
        settle();
        // Select all covers both lists, so pinned a and unpinned c both go to 生活.
        work.findViewById(R.id.ckb_bottom).performClick();
        work.findViewById(R.id.ibtn_move_bottom).performClick();
        settle();
        move = ShadowDialog.getLatestDialog();
        // Row 2 of the move list is 生活, which has id 3 because it was the second name made.
        row(move.findViewById(android.R.id.content), R.id.brc, 2).findViewById(R.id.ckb).performClick();
        move.findViewById(R.id.btn_confirm).performClick();
        settle();
        assertEquals(3, note(a.id).categoryId);
        assertEquals(3, note(c.id).categoryId);
        // 工作 counts 0 and 生活 counts 2, and the emptied page shows the no-message view.
        assertEquals(0, classifies().get(1).number);
        assertEquals(2, classifies().get(2).number);
        assertEquals(View.VISIBLE, work.findViewById(R.id.view_no_message).getVisibility());

        // on 生活: select all, delete to the recycle bin after the confirm
        tab(2);
        View life = page(main, 3).getView();
        row(life, R.id.brc_untopping, 0).performLongClick();
        settle();
        life.findViewById(R.id.ckb_bottom).performClick();
        life.findViewById(R.id.ibtn_delete_bottom).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("确认要删除选中的备忘录吗？", text(tips.findViewById(android.R.id.content), R.id.message_tv));
        tips.findViewById(R.id.confirm_tv).performClick();
        settle();
        assertEquals(1, note(a.id).isDelete);
        assertEquals(1, note(c.id).isDelete);
        // Binned notes leave every count: 生活 drops to 0, and the default counts 1, which is b,
        // already moved there.
        assertEquals(0, classifies().get(2).number);
        assertEquals(1, classifies().get(0).number);
        assertEquals(View.VISIBLE, life.findViewById(R.id.view_no_message).getVisibility());
    }

    /** Taps a row's box (one tap a second gets through). */
    private static void tick(View page, int position) {
        // The one-second wait keeps each tick more than a second after the tap before it, so the
        // tick is not dropped.
        AppStart.idle(Duration.ofSeconds(1));
        row(page, R.id.brc_untopping, position).findViewById(R.id.ckb).performClick();
    }

    /**
     * Taps delete, confirms the dialog and settles, so the notes are binned before any check.
     */
    private static void deleteSelected(View page) {
        page.findViewById(R.id.ibtn_delete_bottom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        settle();
    }

    @Test
    public void selectModeCancelsLongPressesAgainAndUnticksOneAfterSelectAll() {
        startWith("工作");
        Note a = add("a", 2, 0, 0);
        Note b = add("b", 2, 0, 0);
        Note c = add("c", 2, 0, 0);
        Note d = add("d", 2, 0, 0);
        resume();
        tab(1);
        View work = page(main, 2).getView();
        View sheet = work.findViewById(R.id.view_homepage_bottom_sheet);

        // a and b selected, then cancelled: they are no longer selected
        row(work, R.id.brc_untopping, 0).performLongClick();
        settle();
        // Rows 0 and 1, a and b, are selected, then cancel closes the bar. The deletes below show
        // neither stayed selected.
        tick(work, 1);
        work.findViewById(R.id.cancel_tv).performClick();
        settle();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(sheet).getState());
        // c long-pressed, then d long-pressed in select mode: it joins, the bar stays
        row(work, R.id.brc_untopping, 2).performLongClick();
        settle();
        // A long press while select mode is on adds d to c and keeps the bar open.
        row(work, R.id.brc_untopping, 3).performLongClick();
        settle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        deleteSelected(work);
        assertEquals(0, note(a.id).isDelete);
        assertEquals(0, note(b.id).isDelete);
        assertEquals(1, note(c.id).isDelete);
        assertEquals(1, note(d.id).isDelete);

        // select all, then b unticked: a alone is deleted (the pages are made again after a delete)
        tab(1);
        work = page(main, 2).getView();
        row(work, R.id.brc_untopping, 0).performLongClick();
        settle();
        work.findViewById(R.id.ckb_bottom).performClick();
        // After select all, ticking row 1 unticks b and leaves a checked, so only a is deleted.
        tick(work, 1);
        assertTrue(((CheckBox) row(work, R.id.brc_untopping, 0).findViewById(R.id.ckb)).isChecked());
        deleteSelected(work);
        assertEquals(1, note(a.id).isDelete);
        assertEquals(0, note(b.id).isDelete);
    }

    @Test
    public void panelRowsAfterAReloadTheFoldEndAndAViewMadeAgain() {
        // Six categories give the panel seven rows, enough for row 3's holder to be reused for row
        // 0 after the reload.
        startWith("一", "二", "三", "四", "五", "六");
        // row 3's menu open, then the list is loaded again (row 3's holder is row 0's now): row 0
        // shows no menu
        openPanel();
        row(screen, R.id.type_rv, 3).findViewById(R.id.type_menu_iv).performClick();
        settle();
        resume();
        // The reused holder must not carry row 3's open menu over to row 0.
        assertEquals(View.GONE, row(screen, R.id.type_rv, 0).findViewById(R.id.type_menu_layout).getVisibility());
        main.findViewById(R.id.close_type_layout_iv).performClick();

        // the fold's end refreshes nothing, the unfold's end refreshes the tabs
        int[] refreshed = {0};
        ((RecyclerView) main.findViewById(R.id.tab_home_page)).getAdapter().registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        // onChanged counts whole-list change notices only; range notices reach
                        // other methods of the observer.
                        refreshed[0]++;
                    }
                });
        main.findViewById(R.id.view_home_page_top_all).performClick();
        settle();
        // The fold's end causes no full change to the tabs, and the unfold's end causes exactly
        // one.
        assertEquals(0, refreshed[0]);
        main.findViewById(R.id.view_home_page_top_all).performClick();
        settle();
        assertEquals(1, refreshed[0]);

        // the home page's view made again (the fragment kept): it registers again without a throw
        Fragment homePage = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomePageFragment).findFirst().get();
        // Detach and attach destroy and make again only the fragment's view. The count of six then
        // shows the new view registered and loaded without a throw.
        main.getSupportFragmentManager().beginTransaction().detach(homePage).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(homePage).commitNow();
        settle();
        assertEquals("全部(6)", text(homePage.getView(), R.id.tv_home_page_top_all));
    }
}
