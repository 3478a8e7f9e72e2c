/*
 * Tests EditActivity as the user sees it: a new note from the home page, reopening and changing
 * it, text styles, fonts, lists, colour and background locks, adds and edits from the calendar, a
 * gallery picture, sharing, the repeating ad and recreation. The note body is a WebView page, so
 * EditorPage shadows WebView and records every script the activity sends into sent, while type and
 * pageLoaded call the page's client from outside, as a loaded page would. Saves finish on other
 * threads, so until and runUntilFinished run the main looper and its clock until a condition
 * holds. The static helpers are also called by the drawing test, and because sent is static, tests
 * clear it before the calls they compare.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.luck.picture.lib.utils.DoubleUtils;
import com.selvavex.hfjrzfjsbq.AppStart;
import com.selvavex.hfjrzfjsbq.Class.MyRichEditor;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Entity.Note;
import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;
import com.selvavex.hfjrzfjsbq.db.room.database.MyDatabase;
import com.selvavex.hfjrzfjsbq.event.PaySuccessEvent;
import com.selvavex.hfjrzfjsbq.leon.event.EditPageSecondAdEvent;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.utils.EasyDate;
import com.selvavex.hfjrzfjsbq.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubserver.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditActivityTest.EditorPage.class)
public class EditActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * The editor's WebView as a host runs it: its javascript calls in order (Robolectric keeps only
     * the last), and it takes the frame its parent lays it out in (Robolectric's keeps none).
     */
    @Implements(WebView.class)
    public static class EditorPage extends ShadowWebView {
        /**
         * The shadow never clears this list itself; callers clear it before the scripts they
         * compare.
         */
        static final List<String> sent = new ArrayList<>();
        @RealObject
        WebView real;

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // The four edges are written straight into View's fields so that getLeft, getTop and
            // the rest report the frame the parent chose; true is returned as if the frame had
            // changed.
            ReflectionHelpers.setField(View.class, real, "mLeft", left);
            ReflectionHelpers.setField(View.class, real, "mTop", top);
            ReflectionHelpers.setField(View.class, real, "mRight", right);
            ReflectionHelpers.setField(View.class, real, "mBottom", bottom);
            return true;
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // The script is recorded and then passed to ShadowWebView, so its own handling of the
            // latest script still happens.
            sent.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /** What the page does when the user types: it navigates to re-callback://<html>. */
    static void type(MyRichEditor editor, String html) {
        shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "re-callback://" + Uri.encode(html));
    }

    /** The page has loaded: calls queued until then are sent, later ones go at once. */
    static MyRichEditor pageLoaded(Activity activity) {
        MyRichEditor editor = activity.findViewById(R.id.rich_editor);
        // The editor's asset page is reported as finished, and 200 ms of idling lets the queued
        // calls go out.
        shadowOf(editor).getWebViewClient().onPageFinished(editor, "file:///android_asset/editor.html");
        AppStart.idle(Duration.ofMillis(200));
        return editor;
    }

    static View row(RecyclerView list, int position) {
        // A view holder exists only for a position that is laid out, so the list scrolls first and
        // idles so the layout can run.
        list.scrollToPosition(position);
        AppStart.idle(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tapRow(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    /** Runs the main looper with its clock until done, letting database and file threads finish. */
    static void until(BooleanSupplier done) {
        // The limit is 10 s of wall time while each round moves the looper on by 50 ms, so a
        // condition that never holds fails with an AssertionError instead of hanging.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not done in 10 s");
            }
            AppStart.idle(Duration.ofMillis(50));
        }
    }

    /** Runs the screen the way the system does while it is on top, until it finishes. */
    static <T extends Activity> T runUntilFinished(ActivityController<T> screen) {
        // Returns the activity after it is destroyed, so tests can still read the intents it
        // started and use it as a context.
        until(screen.get()::isFinishing);
        screen.pause().stop().destroy();
        return screen.get();
    }

    /** The first start, then the bottom menu's new-note button: the editor as it opens. */
    static ActivityController<EditActivity> newNoteFromTheHomePage(ActivityController<MainActivity> home) {
        // Waits until the home list exists, meaning the home page has inflated, before the
        // new-note button is tapped; runUntilStarted gives back the intent it started.
        until(() -> home.get().findViewById(R.id.brc_untopping) != null);
        home.get().findViewById(R.id.home_note_iv).performClick();
        Intent intent = AppStart.runUntilStarted(home.get());
        home.pause().stop();
        return Robolectric.buildActivity(EditActivity.class, intent).setup();
    }

    static Note onlyNote(Context activity) {
        // Fails unless the table holds exactly one note, then returns that note.
        List<Note> notes = MyDatabase.getInstance(activity).NoteDao().getAllNotes().blockingGet();
        assertEquals(1, notes.size());
        return notes.get(0);
    }

    @Test
    public void newNoteFromTheHomePageThenOpenedFromTheListChangedAndUndone() {
        ActivityController<MainActivity> home = AppStart.firstStart();
        MainActivity main = home.get();
        ActivityController<EditActivity> edit = newNoteFromTheHomePage(home);
        EditActivity activity = edit.get();
        // dark status bar text needs a bar that the window draws, not a translucent one
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        activity.findViewById(R.id.tv_finish).performClick();
        // With an empty title a toast appears and the editor stays open.
        assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.edt_title)).setText("Shopping");
        String body = "<b>milk</b> and eggs<img src=\"/data/pic.png\" alt=\"1\">";
        type(activity.findViewById(R.id.rich_editor), body);
        // "13字" is the length of the body's plain text "milk and eggs", 13 characters with spaces;
        // the tags and the image do not count.
        assertEquals("13字", ((TextView) activity.findViewById(R.id.tv_text_number)).getText().toString());
        activity.findViewById(R.id.tv_finish).performClick();
        runUntilFinished(edit);
        MyDatabase db = MyDatabase.getInstance(main);
        Note saved = onlyNote(main);
        assertEquals("0\n" + body, saved.content);
        assertEquals("milk and eggs", saved.text);
        assertEquals("/data/pic.png", saved.pic1);
        assertEquals(1, db.TabClassifyDao().getAllClassify().blockingGet().get(0).number);

        // back on the home page: the note's row; open it
        home.restart().resume();
        // A second of idling lets the home list reload and show the saved note.
        AppStart.idle(Duration.ofSeconds(1));
        tapRow(main.findViewById(R.id.brc_untopping), 0);
        Intent intent = AppStart.runUntilStarted(main);
        home.pause().stop();
        edit = Robolectric.buildActivity(EditActivity.class, intent).setup();
        activity = edit.get();
        EditText title = activity.findViewById(R.id.edt_title);
        // The title is loaded from the database in the background, so the test waits for it before
        // the page is reported loaded.
        until(() -> title.getText().toString().equals("Shopping"));
        MyRichEditor editor = pageLoaded(activity);
        assertEquals(body, editor.getHtml());
        EditorPage.sent.clear();

        activity.findViewById(R.id.ibtn_revoke).performClick();
        activity.findViewById(R.id.ibtn_restore).performClick();
        // Undo and redo reach the page as scripts, in the order of the clicks.
        assertEquals(List.of("javascript:RE.undo();", "javascript:RE.redo();"), EditorPage.sent);

        // only the title changes: the body and its cover picture stay
        title.setText("Shopping list");
        activity.findViewById(R.id.tv_finish).performClick();
        runUntilFinished(edit);
        saved = onlyNote(main);
        assertEquals("Shopping list", saved.title);
        assertEquals("0\n" + body, saved.content);
        assertEquals("/data/pic.png", saved.pic1);
    }

    @Test
    public void stylingFontsListsLockedColoursAndBackgrounds() {
        ActivityController<MainActivity> home = AppStart.firstStart();
        ActivityController<EditActivity> edit = newNoteFromTheHomePage(home);
        EditActivity activity = edit.get();
        pageLoaded(activity);
        EditorPage.sent.clear();
        activity.findViewById(R.id.btn_edit_typeface).performClick();
        View sheet = activity.findViewById(R.id.view_typeface);
        AppStart.idle(Duration.ofMillis(500));
        // The style button opens its bottom sheet fully expanded.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        activity.findViewById(R.id.btn_bold).performClick();
        activity.findViewById(R.id.btn_font_size_add).performClick();
        tapRow(activity.findViewById(R.id.brc_color), 4);
        activity.findViewById(R.id.include_back_typeface).findViewById(R.id.btn_save).performClick();
        activity.findViewById(R.id.btn_edit_typeface).performClick();
        activity.findViewById(R.id.btn_italic).performClick();
        activity.findViewById(R.id.btn_font_size_add).performClick();
        tapRow(activity.findViewById(R.id.brc_color), 5);
        // Cleared so that only the cancel's scripts are compared: italic is toggled off again, and
        // the saved size and colour are sent anew.
        EditorPage.sent.clear();
        activity.findViewById(R.id.include_back_typeface).findViewById(R.id.btn_cancel).performClick();
        // cancel goes back to the saved style: bold, size 6, the fifth colour
        assertEquals(List.of("javascript:RE.setItalic();", "javascript:RE.setFontSize('6');",
                "javascript:RE.prepareInsert();", "javascript:RE.setTextColor('#FF6161');"), EditorPage.sent);
        assertEquals("6", ((TextView) activity.findViewById(R.id.tv_font_size)).getText().toString());

        // a font of assets/font, on the body and the title
        EditText title = activity.findViewById(R.id.edt_title);
        Typeface before = title.getTypeface();
        // Font row 5 sends its asset file name to the page and also sets a typeface on the title,
        // so the title's Typeface object changes.
        tapRow(activity.findViewById(R.id.brc_font_family), 5);
        assertTrue(last().contains("'ding_talk_jin_bu_ti.ttf'"));
        assertTrue(title.getTypeface() != before);

        // lists: bullets and numbers; the icon lists ask a non-VIP user to unlock them
        activity.findViewById(R.id.btn_edit_point_list).performClick();
        tapRow(activity.findViewById(R.id.brc_list), 0);
        // Bullets and numbers are applied at once; row 2, an icon list, sends nothing and opens
        // the unlock dialog.
        assertEquals("javascript:RE.setBullets();", last());
        tapRow(activity.findViewById(R.id.brc_list), 1);
        assertEquals("javascript:RE.setNumbers();", last());
        EditorPage.sent.clear();
        tapRow(activity.findViewById(R.id.brc_list), 2);
        assertTrue(EditorPage.sent.isEmpty());
        assertUnlockOffered();

        // backgrounds by kind: on the 卡通 page each is locked until a reward ad was watched there
        activity.findViewById(R.id.btn_edit_change_skin).performClick();
        AppStart.idle(Duration.ofMillis(500));
        ViewPager2 kinds = activity.findViewById(R.id.vp_edit_background);
        assertEquals(6, kinds.getAdapter().getItemCount());
        for (int page : new int[]{2, 3, 2}) { // 卡通, a look at 清新, back
            kinds.setCurrentItem(page);
            AppStart.idle(Duration.ofMillis(500));
        }
        // ViewPager2 keeps its pages in an inner RecyclerView, its child 0, so the tile list of
        // page 2 is reached through that list's row 2.
        RecyclerView backgrounds = row((RecyclerView) kinds.getChildAt(0), 2).findViewById(R.id.brc_bg);
        // Tile 5 is locked: the first tap opens the unlock dialog, play runs the reward ad, and
        // after four seconds the same tap picks the tile and save keeps it.
        row(backgrounds, 5).findViewById(R.id.img).performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        unlock.findViewById(R.id.btn_play).performClick();
        AppStart.idle(Duration.ofSeconds(4));
        row(backgrounds, 5).findViewById(R.id.img).performClick();
        activity.findViewById(R.id.include_back_background).findViewById(R.id.btn_save).performClick();
        // reset drops the dialogs opened so far, so the next getLatestDialog finds only a new one.
        ShadowDialog.reset();

        // colours from the tenth on: logged-in VIP users only
        tapRow(activity.findViewById(R.id.brc_color), 9);
        assertEquals("还未登录！", ShadowToast.getTextOfLatestToast());
        SPUtils.getInstance(activity).setLoginSuccess(true);
        tapRow(activity.findViewById(R.id.brc_color), 9);
        assertTrue(EditorPage.sent.isEmpty());
        assertUnlockOffered();
        SPUtils.getInstance(activity).setVip(true);
        EventBus.getDefault().post(new PaySuccessEvent());
        tapRow(activity.findViewById(R.id.brc_color), 9);
        assertEquals("javascript:RE.setTextColor('#28C0E2');", last());
        tapRow(activity.findViewById(R.id.brc_list), 2);
        // With VIP, icon list row 2 sends a script naming its leaf image.
        assertTrue(last().contains("edit_list_leaf.png"));

        // saved: the font's place on the content's first line, the background; reopened with both
        title.setText("Styled");
        activity.findViewById(R.id.tv_finish).performClick();
        runUntilFinished(edit);
        Note saved = onlyNote(activity);
        // Font row 5 becomes the content's first line "5", and tile 5 of the 卡通 page is saved as
        // bg_cartoon_6.
        assertTrue(saved.content.startsWith("5\n"));
        assertEquals(R.drawable.bg_cartoon_6, saved.skinId);
        // option 1 with noteId opens an existing note.
        Intent open = new Intent(activity, EditActivity.class).putExtra("option", 1).putExtra("noteId", saved.id);
        edit = Robolectric.buildActivity(EditActivity.class, open).setup();
        EditActivity reopened = edit.get();
        until(() -> ((TextView) reopened.findViewById(R.id.edt_title)).getText().length() > 0);
        EditorPage.sent.clear();
        pageLoaded(reopened);
        // The reloaded page gets the saved font again among the scripts sent on load.
        assertTrue(String.join("", EditorPage.sent).contains("'ding_talk_jin_bu_ti.ttf'"));
        // other backgrounds tried and cancelled, the sheet saved in between with none chosen:
        // the note keeps its own
        View backgroundSheet = reopened.findViewById(R.id.include_back_background);
        // -1 saves the sheet with no tile chosen; 1 and 2 pick that tile and cancel. After all
        // four rounds the note must still have bg_cartoon_6.
        for (int tile : new int[]{-1, 1, -1, 2}) {
            reopened.findViewById(R.id.btn_edit_change_skin).performClick();
            AppStart.idle(Duration.ofMillis(500));
            if (tile < 0) {
                backgroundSheet.findViewById(R.id.btn_save).performClick();
            } else {
                row(reopened.findViewById(R.id.brc_bg), tile).findViewById(R.id.img).performClick();
                backgroundSheet.findViewById(R.id.btn_cancel).performClick();
            }
            AppStart.idle(Duration.ofMillis(500));
        }
        // Back saves the note, as the finish button does.
        reopened.onBackPressed();
        runUntilFinished(edit);
        AppStart.idle(Duration.ofMillis(500));
        assertEquals(R.drawable.bg_cartoon_6, onlyNote(reopened).skinId);
    }

    @Test
    public void calendarEntriesAddOnTheChosenDayAndChangeThenGoBackToTheCalendar() {
        Context app = RuntimeEnvironment.getApplication();
        MyDatabase db = MyDatabase.getInstance(app);
        // The category is inserted directly, since this test never runs the first start that would
        // create it.
        db.TabClassifyDao().insert(new TabClassify(1, "全部", 0, 0, EasyDate.getDateTime(), 0, null)).blockingAwait();
        // CalendarActivity's add button: option 3 with the chosen day
        Intent add = new Intent(app, EditActivity.class).putExtra("option", 3).putExtra("tab_selected", 1)
                .putExtra("isBlock", 0).putExtra("create_time", "2026-03-07 09:30:00").putExtra("from_calendar_aty", 1);
        ActivityController<EditActivity> edit = Robolectric.buildActivity(EditActivity.class, add).setup();
        ((EditText) edit.get().findViewById(R.id.edt_title)).setText("Dentist");
        edit.get().findViewById(R.id.tv_finish).performClick();
        // The save started the calendar again, kept the given create_time unchanged and raised the
        // category's number to 1.
        EditActivity done = runUntilFinished(edit);
        assertEquals(CalendarActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        Note saved = onlyNote(done);
        assertEquals("2026-03-07 09:30:00", saved.createdTime);
        assertEquals(1, db.TabClassifyDao().getAllClassify().blockingGet().get(0).number);

        // a row of the calendar's list: option 4; back saves the change
        Intent change = new Intent(app, EditActivity.class).putExtra("option", 4).putExtra("noteId", saved.id)
                .putExtra("from_calendar_aty", 1);
        edit = Robolectric.buildActivity(EditActivity.class, change).setup();
        EditText title = edit.get().findViewById(R.id.edt_title);
        until(() -> title.getText().toString().equals("Dentist"));
        title.setText("Dentist at ten");
        // Back saves the changed title.
        edit.get().onBackPressed();
        done = runUntilFinished(edit);
        // The save after back may complete after the screen finishes, so the test waits for the
        // new title.
        until(() -> onlyNote(app).title.equals("Dentist at ten"));
        AppStart.idle(Duration.ofMillis(100));
        assertEquals(CalendarActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        // A change made from the calendar keeps the note's created time.
        assertEquals("2026-03-07 09:30:00", onlyNote(app).createdTime);
    }

    @Test
    public void pictureFromTheGalleryGoesIntoTheNote() throws Exception {
        ActivityController<MainActivity> home = AppStart.firstStart();
        EditActivity activity = newNoteFromTheHomePage(home).get();
        pageLoaded(activity);
        activity.findViewById(R.id.btn_edit_camera).performClick();
        AppStart.idle(Duration.ofMillis(500));
        // DoubleUtils keeps a static last-click time. Setting it to 0 and moving the clock on a
        // second keeps the picture tap from being dropped as a double click.
        Field lastClick = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.view_picture).performClick();
        AppStart.idle(Duration.ofMillis(200));
        // Exactly one permission request was started, and it is granted before the picker opens.
        assertEquals(1, allowPermissionRequests(activity));
        AppStart.idle(Duration.ofMillis(200));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A 40×30 JPEG, all black, is written into the media store, so the picker's result points
        // at real image bytes.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        EditorPage.sent.clear();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The copy is made off the main thread, so the test waits until an insertImage script
        // appears.
        until(() -> String.join("", EditorPage.sent).contains("RE.insertImage"));
        // The picture is copied as a .jpeg into the drawFiles directory under the app's files, and
        // the page gets that copy's path rather than the content URI.
        File copied = new File(activity.getFilesDir(), "drawFiles").listFiles()[0];
        assertTrue(copied.getName().endsWith(".jpeg") && copied.length() > 0);
        assertTrue(last().startsWith("javascript:RE.insertImageW('" + copied.getPath() + "'"));
    }

    /** "Allow" for every runtime-permission request the activity opened; returns how many. */
    static int allowPermissionRequests(Activity activity) {
        // Takes every started-for-result intent, which discards any that are not permission
        // requests, and keeps only the requests.
        List<ShadowActivity.IntentForResult> pending = new ArrayList<>();
        for (ShadowActivity.IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(r.intent.getAction())) {
                pending.add(r);
            }
        }
        for (ShadowActivity.IntentForResult r : pending) {
            String[] names = r.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            // new int[names.length] is all zeros, which is PERMISSION_GRANTED, so every name is
            // reported as allowed.
            activity.onRequestPermissionsResult(r.requestCode, names, new int[names.length]);
        }
        return pending.size();
    }

    @Test
    public void shareSaysThatWeChatIsAbsentAndItsAnswerIsTakenQuietly() {
        ActivityController<MainActivity> home = AppStart.firstStart();
        EditActivity activity = newNoteFromTheHomePage(home).get();
        ((EditText) activity.findViewById(R.id.edt_title)).setText("To share");
        type(pageLoaded(activity), "some <i>text</i>");
        activity.findViewById(R.id.btn_edit_share).performClick();
        AppStart.idle(Duration.ofMillis(500));
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.view_wechat_friends).performClick();
        // No WeChat app is installed here, so the friends button shows a toast and closes the
        // sheet.
        assertEquals("您还未安装微信客户端！", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());

        // what WeChat would hand back after a share: taken without a crash, the screen closes
        for (int errCode : new int[] {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL}) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = errCode;
            resp.transaction = "img";
            // Each answer gets a fresh WXEntryActivity, and onResp finishes it in both cases.
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
            entry.onResp(resp);
            assertTrue(entry.isFinishing());
        }
        // The cancel answer is handled last, yet the latest toast is still the success text.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEditPagesRepeatingAdEndsWithTheScreen() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.getInstance(app).setEditPageSecondAdShow(true);
        // With the setting on and its time set to 1, an EditPageSecondAdEvent must arrive within
        // 1.5 s of real sleep.
        SPUtils.getInstance(app).setEditPageSecondAdTime(1);
        Intent intent = new Intent(app, EditActivity.class).putExtra("option", 0);
        ActivityController<EditActivity> edit = Robolectric.buildActivity(EditActivity.class, intent).setup();
        // The test sleeps in real time without running the main looper, and the event still
        // arrives in server.events.
        Thread.sleep(1500);
        assertTrue(server.events.stream().anyMatch(EditPageSecondAdEvent.class::isInstance));
        edit.pause().stop().destroy();
        Thread.sleep(100);
        // Events that arrived around destroy are cleared, so another 1.5 s must bring none if the
        // repeat stopped with the screen.
        server.events.clear();
        Thread.sleep(1500);
        assertFalse(server.events.stream().anyMatch(EditPageSecondAdEvent.class::isInstance));
    }

    @Test
    public void theCameraAndShareSheetsCloseWhenTheEditorIsRecreated() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("option", 0);
        ActivityController<EditActivity> edit = Robolectric.buildActivity(EditActivity.class, intent).setup();
        ((EditText) edit.get().findViewById(R.id.edt_title)).setText("Sheets");
        pageLoaded(edit.get());
        for (int button : new int[]{R.id.btn_edit_camera, R.id.btn_edit_share}) {
            edit.get().findViewById(button).performClick();
            AppStart.idle(Duration.ofMillis(500));
            // Exactly one DialogFragment is shown after the tap, and none remains after recreate,
            // so the new activity does not bring it back.
            assertEquals(1, edit.get().getSupportFragmentManager().getFragments().stream()
                    .filter(DialogFragment.class::isInstance).count());
            edit.recreate();
            AppStart.idle(Duration.ofMillis(500));
            assertTrue(edit.get().getSupportFragmentManager().getFragments().stream()
                    .noneMatch(DialogFragment.class::isInstance));
        }
    }

    static String last() {
        // The most recent script sent; throws IndexOutOfBoundsException when none has been sent
        // since the last clear.
        return EditorPage.sent.get(EditorPage.sent.size() - 1);
    }

    /** The unlock dialog is up (watch an ad or become VIP); it is closed again. */
    static void assertUnlockOffered() {
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(unlock.isShowing());
        unlock.findViewById(R.id.btn_close).performClick();
        // reset drops the closed dialog so the next getLatestDialog finds only one opened after
        // this.
        ShadowDialog.reset();
    }
}
