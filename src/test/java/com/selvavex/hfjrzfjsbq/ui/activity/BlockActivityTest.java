/*
 * Drives the lock-password flow end to end: a category and one note in it are seeded, the Mine
 * tab's lock entry is tried signed out and then as a member, BlockActivity sets the password by
 * having it typed twice, ClassifyActivity locks the category, and tapping the note on the home
 * list then asks for that password before the editor opens. Each screen is built from the intent
 * the screen before it started, and the one underneath is paused and stopped so only one is
 * resumed. Server answers reach the test through the shared reply field, which Reply fills and the
 * test polls and clears.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.longer.verifyedittext.PhoneCode;
import com.selvavex.hfjrzfjsbq.AppStart;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Entity.Note;
import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;
import com.selvavex.hfjrzfjsbq.db.room.database.MyDatabase;
import com.selvavex.hfjrzfjsbq.db.sp.GuideSP;
import com.selvavex.hfjrzfjsbq.leon.event.LoginResultEvent;
import com.selvavex.hfjrzfjsbq.leon.event.VipEvent;
import com.selvavex.hfjrzfjsbq.leon.listener.OnHttpListener;
import com.selvavex.hfjrzfjsbq.leon.result.WxPayInfoEntity;
import com.selvavex.hfjrzfjsbq.leon.utils.GsonUtil;
import com.selvavex.hfjrzfjsbq.leon.utils.HttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class BlockActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Holds the last answer handed to a Reply, either a success body or the error's toString. Null
     * means no answer yet, so it is set back to null before each request whose answer the test
     * waits on.
     */
    private String reply;

    @Test
    public void setTwiceFromTheMineTabThenALockedCategorysNoteAsksForIt() {
        ActivityController<MainActivity> main = AppStart.firstStart();
        MyDatabase db = MyDatabase.getInstance(main.get());
        // The category is inserted first so that the note's categoryId can take the id Room gave
        // it, read back as the last inserted category.
        db.TabClassifyDao().insert(new TabClassify("私人", 1, 0, "2024-03-07 10:00:00", 0)).blockingAwait();
        Note note = new Note();
        note.categoryId = db.TabClassifyDao().getLastInsertClassify().blockingGet().id;
        note.title = "diary";
        // The content's first line holds the font index, 0 here, and the body follows it, the same
        // layout the editor saves.
        note.content = "0\ndiary";
        note.text = "diary";
        note.createdTime = "2024-03-07 10:00:00";
        db.NoteDao().insert(note).blockingAwait();
        // Pausing and resuming lets the home screen run its resume work again after rows were
        // inserted directly into the database.
        main.pause().resume();

        main.get().findViewById(R.id.mine_layout).performClick();
        AppStart.idle(Duration.ofMillis(500));
        main.get().findViewById(R.id.view_lock).performClick();
        // getNextStartedActivity also removes the intent it returns, so the later call sees only
        // what the second tap started.
        assertNull(shadowOf(main.get()).getNextStartedActivity()); // signed out
        // a member: signed in, and an order that the billing stand-in's test hook marks paid
        HttpUtils.getInstance().wechatLogin(main.get(), "erin", null);
        server.await(LoginResultEvent.class);
        HttpUtils.getInstance().vipList(main.get());
        // The first plan in vipList's answer is ordered, and Reply keeps the order JSON so its
        // prepay id can be read out below.
        HttpUtils.getInstance().wechatOrder(server.await(VipEvent.class).getList().get(0).getId(), new Reply());
        server.idleUntil(() -> reply != null);
        ServerRule.markPaid(GsonUtil.stringToObject(reply, WxPayInfoEntity.class).getData().getPrepayid());
        // Cleared so that the wait below ends on vipInfo's own answer and not at once on the
        // order's.
        reply = null;
        HttpUtils.getInstance().vipInfo(main.get(), new Reply());
        server.idleUntil(() -> reply != null);

        main.get().findViewById(R.id.view_lock).performClick();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        // The home screen is stopped while BlockActivity is on top, as the system would do.
        main.pause().stop();
        ActivityController<BlockActivity> controller = Robolectric.buildActivity(BlockActivity.class, started).setup();
        BlockActivity block = controller.get();
        // A warning dialog opens with the screen and has to be confirmed before the code field is
        // used.
        confirm("请注意进行加密后将无法修改密码，请牢记密码！");
        PhoneCode code = block.findViewById(R.id.password_card);
        code.editText.setText("1234");
        // The idle lets the screen switch to its second-entry step before the prompt text is read.
        AppStart.idle(Duration.ofMillis(400));
        assertEquals("请再次输入密码", ((TextView) block.findViewById(R.id.tv)).getText().toString());
        // A second entry that differs from the first brings up the error dialog; the third entry
        // then matches the first and succeeds.
        code.editText.setText("4321");
        confirm("密码出错，请重新输入！");
        code.editText.setText("1234");
        confirm("已成功加密，请牢记密码！");
        assertEquals("1234", new GuideSP(block).getBlockPassword());
        assertTrue(block.isFinishing());
        controller.pause().stop().destroy();

        // the category screen of the editor and the move sheet: lock the category
        ActivityController<ClassifyActivity> classify = Robolectric.buildActivity(ClassifyActivity.class).setup();
        AppStart.idle(Duration.ofMillis(500));
        RecyclerView rows = classify.get().findViewById(R.id.brc);
        // Position 1 is taken to be the seeded category, the row after the first one, and its lock
        // button marks it private.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ibtn_unblock).performClick();
        AppStart.idle(Duration.ofMillis(500));
        classify.pause().stop().destroy();

        // The home screen comes back on its home tab, where the seeded note is the only row, at
        // position 0.
        main.start().resume();
        main.get().findViewById(R.id.home_layout).performClick();
        AppStart.idle(Duration.ofMillis(500));
        RecyclerView notes = main.get().findViewById(R.id.brc_untopping);
        notes.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A tap on a note in a locked category starts nothing and opens a password dialog instead.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        Dialog ask = ShadowDialog.getLatestDialog();
        ((PhoneCode) ask.findViewById(R.id.password_card)).editText.setText("1234");
        ask.findViewById(R.id.btn_confirm).performClick();
        Intent edit = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor's noteId extra leads back to a note in the locked category.
        assertEquals(note.categoryId, db.NoteDao().getNoteById(edit.getIntExtra("noteId", 0)).blockingGet().categoryId);
    }

    /**
     * Checks the message of the most recent dialog and closes it with its confirm button, so each
     * call checks the dialog that the step just before it opened.
     */
    private static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.message_tv)).getText().toString());
        dialog.findViewById(R.id.confirm_tv).performClick();
    }

    /**
     * Sends both outcomes into reply, so a wait on reply != null also ends when a request fails.
     */
    private class Reply implements OnHttpListener {
        @Override
        public void onSuccess(String result) {
            reply = result;
        }

        @Override
        public void onError(Throwable ex) {
            reply = ex.toString();
        }
    }
}
