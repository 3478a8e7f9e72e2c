/*
 * Tests the first start of the app. The splash screen shows a privacy dialog; declining closes the
 * screen, and agreeing leads on to the main screen with one default category. A second start skips
 * the dialog, and the back key on the guide screen leaves exactly one main screen started.
 * Agreeing and reaching the main screen go through AppStart.firstStart(), except in the guide
 * test, which presses agree itself so that it can catch the guide intent.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.selvavex.hfjrzfjsbq.AppStart;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;
import com.selvavex.hfjrzfjsbq.db.room.database.MyDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void declineClosesAgreeStartsToMainAndASecondStartAsksNoMore() {
        // setup() runs create, start and resume, and the dialog is shown by then.
        ActivityController<SplashActivity> declined = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) privacy.findViewById(R.id.tv)).getText().toString().contains("《隐私政策》"));
        privacy.findViewById(R.id.btn_disagree).performClick();
        // Declining finishes the splash screen. Its controller is then taken down, so no live
        // splash remains while the app starts again below.
        assertTrue(declined.get().isFinishing());
        declined.pause().stop().destroy();

        // agree: config, ad SDK, splash ad, the server's guide pages, then the main screen
        MainActivity main = AppStart.firstStart().get();
        TextView allTab = main.findViewById(R.id.tv_home_page_top_all);
        // The count in brackets appears only once the home page has loaded, so the test waits for
        // the bracket before it reads the tab.
        server.idleUntil(() -> allTab.getText().toString().contains("("));
        assertEquals("全部(0)", allTab.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_menu).getVisibility());
        List<TabClassify> classifies = MyDatabase.getInstance(main).TabClassifyDao().getAllClassify().blockingGet();
        assertEquals("全部", classifies.get(0).name);
        // A fresh start leaves exactly one category, and it carries the name shown on the all tab.
        assertEquals(1, classifies.size());

        // Reset so that a null result below proves the second start showed no dialog, rather than
        // finding the first start's dialog again.
        ShadowDialog.reset();
        ActivityController<SplashActivity> second = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(null, ShadowDialog.getLatestDialog());
        // Returns the intent the second splash screen starts, once it starts one.
        Intent next = AppStart.runUntilStarted(second.get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        second.pause().stop().destroy();
    }

    @Test
    public void backOnTheGuideSkipsItToOneMainScreen() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Agree is pressed directly on the dialog here, so the guide intent can be read from the
        // splash screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        Intent next = AppStart.runUntilStarted(splash.get());
        assertEquals(GuideNewActivity.class.getName(), next.getComponent().getClassName());
        GuideNewActivity guide = Robolectric.buildActivity(GuideNewActivity.class, next).setup().get();

        // one press of back: its key-down and its key-up
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back finishes the guide and starts the main screen. The second getNextStartedActivity
        // returning null shows that only one was started.
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }
}
