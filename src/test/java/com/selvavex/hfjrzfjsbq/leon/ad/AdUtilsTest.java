/*
 * Drives the app's three ad helpers (splash, rewarded and the interstitial on a timer) in a
 * FragmentActivity. Robolectric's main looper stands in for time. The test instance subscribes to
 * EventBus, so it records whether the ad SDK started and how many splash events were posted. setUp
 * stores a non-VIP user and an app id, starts the SDK, and asserts it started. The results are
 * then read from the views the helpers add to the screen and from the events and listener
 * callbacks they produce.
 */
package com.selvavex.hfjrzfjsbq.leon.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.selvavex.hfjrzfjsbq.BaseApplication;
import com.selvavex.hfjrzfjsbq.leon.event.GromoreInitEvent;
import com.selvavex.hfjrzfjsbq.leon.event.SplashAdEvent;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {

    private FragmentActivity activity;
    private FrameLayout container;
    private SPUtils sp;
    /**
     * Set from the most recent GromoreInitEvent, so a later initGromore call can turn it back to
     * false.
     */
    private boolean sdkStarted;
    /**
     * Counts every SplashAdEvent. The splash test reads it as a running total over its three
     * cases.
     */
    private int splashAdEvents;

    @Subscribe
    public void gromoreInitEvent(GromoreInitEvent event) {
        sdkStarted = event.isInitSuccess();
    }

    @Subscribe
    public void splashAdEvent(SplashAdEvent event) {
        splashAdEvents++;
    }

    @Before
    public void setUp() {
        // Registering comes before initGromore, so the init event posted during setUp is received.
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        sp = SPUtils.getInstance(activity);
        sp.setVip(false);
        sp.setGromoreAppId("5001");
        BaseApplication.application.initGromore();
        // Runs the tasks posted on the main looper without moving the clock, which lets the SDK's
        // start result arrive.
        runFor(Duration.ZERO);
        assertTrue(sdkStarted);
    }

    @After
    public void tearDown() {
        // The default EventBus outlives the test, so an instance left registered would keep
        // receiving later tests' events.
        EventBus.getDefault().unregister(this);
    }

    private static void runFor(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void splashGoesOnAfterItsAdAndWithoutOne() {
        sp.setSplashAdShow(true);
        AdKaiPingUtils.getInstance().showAd(activity, "887001", container);
        runFor(Duration.ZERO);
        // Right after showAd, the ad view is in the container and no splash event has been posted
        // yet. After five seconds the view is gone and one event has been posted.
        assertEquals(1, container.getChildCount());
        assertEquals(0, splashAdEvents);
        runFor(Duration.ofSeconds(5));
        assertEquals(0, container.getChildCount());
        assertEquals(1, splashAdEvents);

        sp.setSplashAdShow(false);
        AdKaiPingUtils.getInstance().showAd(activity, "887001", container);
        // With the splash ad turned off, the event is posted within showAd itself, since no looper
        // time passes before the assert.
        assertEquals(2, splashAdEvents);

        // no app id: the ad SDK does not start, and no ad loads
        sp.setSplashAdShow(true);
        sp.setGromoreAppId(null);
        BaseApplication.application.initGromore();
        runFor(Duration.ZERO);
        assertFalse(sdkStarted);
        AdKaiPingUtils.getInstance().showAd(activity, "887001", container);
        runFor(Duration.ZERO);
        assertEquals(0, container.getChildCount());
        // Without a started SDK, nothing is added to the container, but the splash event is still
        // posted, so the total reaches 3.
        assertEquals(3, splashAdEvents);
    }

    @Test
    public void rewardReachesItsListener() {
        List<Boolean> rewards = new ArrayList<>();
        IncentiveAdUtils.getInstance().setOnIncentiveAdListener(rewards::add);
        IncentiveAdUtils.getInstance().incentiveAd(activity, "887002");
        runFor(Duration.ofSeconds(5));
        // One reward of true after the ad has run for five seconds. A null ad id then gives false
        // with no time passing.
        assertEquals(Arrays.asList(true), rewards);

        // no ad to show: nothing is unlocked
        IncentiveAdUtils.getInstance().incentiveAd(activity, null);
        runFor(Duration.ZERO);
        assertEquals(Arrays.asList(true, false), rewards);
    }

    @Test
    public void interstitialShowsOnlyWhenItsPlacementIsOnAndUserNotVip() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        sp.setAppLooperAdId("887003");
        sp.setAppLooperAdTime(10);
        sp.setAppLooperAdShow(false);
        AdAppLooperUtils.getInstance(activity).appLooperAd();
        // The loop period is 10 seconds, so 11 seconds covers one turn. The content view still
        // holds only the container set in setUp.
        runFor(Duration.ofSeconds(11));
        assertEquals(1, content.getChildCount());

        sp.setAppLooperAdShow(true);
        sp.setVip(true);
        AdAppLooperUtils.getInstance(activity).appLooperAd();
        // With the placement on but the user VIP, a turn still adds nothing.
        runFor(Duration.ofSeconds(11));
        assertEquals(1, content.getChildCount());

        // the next turn of the loop covers the screen with the ad
        sp.setVip(false);
        runFor(Duration.ofSeconds(10));
        // The loop started by the earlier call keeps running. Once the user is no longer VIP, its
        // next turn adds the ad as a second child of content.
        assertEquals(2, content.getChildCount());
    }
}
