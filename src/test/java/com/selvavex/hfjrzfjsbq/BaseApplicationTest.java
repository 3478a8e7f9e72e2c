package com.selvavex.hfjrzfjsbq;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selvavex.hfjrzfjsbq.leon.event.MediationForegroundAdUnShowEditAtyEvent;
import com.selvavex.hfjrzfjsbq.leon.event.MediationForegroundAdUnShowEvent;
import com.selvavex.hfjrzfjsbq.leon.event.MediationForegroundCloseEvent;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;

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
        awayFor(screen, 0);
        events.await(MediationForegroundCloseEvent.class);

        SPUtils.getInstance(BaseApplication.application).setBackgroundAdShow(true);
        SPUtils.getInstance(BaseApplication.application).setBackgroundAdTime(30);
        awayFor(screen, 10);
        events.await(MediationForegroundCloseEvent.class);
        awayFor(screen, 30);
        events.await(MediationForegroundAdUnShowEvent.class);

        BaseApplication.application.setEditBackgroundAd(true);
        awayFor(screen, 30);
        events.await(MediationForegroundAdUnShowEditAtyEvent.class);
        assertTrue(events.events.stream().noneMatch(e -> e.getClass().getSimpleName().startsWith("MediationForeground")));
    }

    private static void awayFor(ActivityController<Activity> screen, int seconds) {
        screen.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        screen.restart().resume();
    }
}
