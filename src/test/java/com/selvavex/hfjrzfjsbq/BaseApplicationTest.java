/*
 * Robolectric tests of what the app does when a screen comes back from the background. awayFor
 * stops a screen, moves the shadow clock forward and restarts it. The first test checks, through
 * the stub server rule, which foreground event follows for each setting of the background-ad flag,
 * the ad delay and the edit-screen flag. The second test checks that a BaseShouldLoadAdActivity,
 * once ActivityShowAdManager asks it, starts OpenAdShowActivity once.
 */
package com.selvavex.hfjrzfjsbq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selvavex.hfjrzfjsbq.Class.Manager.ActivityShowAdManager;
import com.selvavex.hfjrzfjsbq.leon.event.MediationForegroundAdUnShowEditAtyEvent;
import com.selvavex.hfjrzfjsbq.leon.event.MediationForegroundAdUnShowEvent;
import com.selvavex.hfjrzfjsbq.leon.event.MediationForegroundCloseEvent;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.ui.activity.BaseShouldLoadAdActivity;
import com.selvavex.hfjrzfjsbq.ui.activity.OpenAdShowActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import stubserver.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {
    @Rule
    public final ServerRule events = new ServerRule();

    @Test
    public void backFromTheBackgroundTellsTheScreensWhetherTheBackgroundAdIsDue() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // The background ad is not enabled yet, so coming back brings the close event.
        awayFor(screen, 0);
        events.await(MediationForegroundCloseEvent.class);

        SPUtils.getInstance(BaseApplication.application).setBackgroundAdShow(true);
        SPUtils.getInstance(BaseApplication.application).setBackgroundAdTime(30);
        // 10 s is below the 30 s delay, so this is still the close event; the next 30 s absence
        // reaches the delay and brings the un-show event.
        awayFor(screen, 10);
        events.await(MediationForegroundCloseEvent.class);
        awayFor(screen, 30);
        events.await(MediationForegroundAdUnShowEvent.class);

        // With the edit flag set, the same 30 s absence brings the edit-screen event instead.
        BaseApplication.application.setEditBackgroundAd(true);
        awayFor(screen, 30);
        events.await(MediationForegroundAdUnShowEditAtyEvent.class);
        // No MediationForeground event may be left in the rule's list once the awaited ones are
        // taken.
        assertTrue(events.events.stream().noneMatch(e -> e.getClass().getSimpleName().startsWith("MediationForeground")));
    }

    @Test
    public void aScreenBackFromTheBackgroundStillOpensTheAdScreenWhenAsked() {
        ActivityController<BaseShouldLoadAdActivity> screen = Robolectric.buildActivity(BaseShouldLoadAdActivity.class).setup();
        awayFor(screen, 0);
        ActivityShowAdManager.getInstance().activityShouldShowAd();
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(OpenAdShowActivity.class.getName(), next.getComponent().getClassName());
        // A null second read shows that only one activity was started.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        screen.pause().stop().destroy();
    }

    private static void awayFor(ActivityController<? extends Activity> screen, int seconds) {
        screen.pause().stop();
        // Only the shadow clock moves, so the time away is exact and the test does not wait in
        // real time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        screen.restart().resume();
    }
}
