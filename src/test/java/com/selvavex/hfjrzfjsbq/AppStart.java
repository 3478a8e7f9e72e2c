package com.selvavex.hfjrzfjsbq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selvavex.hfjrzfjsbq.ui.activity.GuideNewActivity;
import com.selvavex.hfjrzfjsbq.ui.activity.MainActivity;
import com.selvavex.hfjrzfjsbq.ui.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Test helper: plays the user and the host through the start, as the launcher runs it.
 */
public class AppStart {
    /** The io scheduler's threads, and its tasks from their hand-over to their end, watched by settle(). */
    private static final ExecutorService IO = Executors.newCachedThreadPool();
    private static final AtomicInteger IO_TASKS = new AtomicInteger();
    private static final Scheduler IO_SCHEDULER = Schedulers.from(task -> {
        IO_TASKS.incrementAndGet();
        IO.execute(() -> {
            try {
                task.run();
            } finally {
                IO_TASKS.decrementAndGet();
            }
        });
    });

    static {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> IO_SCHEDULER);
    }

    /**
     * Runs the main looper, with its clock, until the database and network work on the io
     * scheduler is done and its results are handed over: 600 ms of the clock in a row with no
     * such work (animations end on the way).
     */
    public static void settle() {
        for (int tries = 0, quiet = 0; quiet < 12; tries++) {
            if (tries == 2000) {
                throw new AssertionError("still busy after 10 s");
            }
            idle(Duration.ofMillis(50));
            boolean busy = IO_TASKS.get() > 0;
            quiet = busy ? 0 : quiet + 1;
            if (busy) {
                LockSupport.parkNanos(5_000_000); // 5 ms of real time for the io threads
            }
        }
    }

    /**
     * First start against the stand-in server: agree to the privacy dialog, tap through the
     * guide pages, and return the main screen, set up and resumed.
     */
    public static ActivityController<MainActivity> firstStart() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.btn_agree).performClick();
        Intent next = runUntilStarted(splash.get());
        splash.pause().stop().destroy();
        if (next.getComponent().getClassName().equals(GuideNewActivity.class.getName())) {
            ActivityController<GuideNewActivity> guide = Robolectric.buildActivity(GuideNewActivity.class, next).setup();
            ViewPager pager = guide.get().findViewById(R.id.view_pager);
            for (int page = 0; (next = shadowOf(guide.get()).getNextStartedActivity()) == null; page++) {
                if (page == 10) {
                    throw new AssertionError("the guide does not end");
                }
                ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView()
                        .findViewById(R.id.guide_iv).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            guide.pause().stop().destroy();
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle(Duration.ofSeconds(1));
        settle();
        return main;
    }

    /**
     * Runs the main looper, with its clock, until the activity starts another one.
     */
    public static Intent runUntilStarted(Activity activity) {
        for (int i = 0; i < 600; i++) {
            idle(Duration.ofMillis(50));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("nothing was started");
    }

    /**
     * Runs the main looper for this much of its clock, letting background threads (database,
     * HTTP) hand their results to it on the way.
     */
    public static void idle(Duration duration) {
        for (long ms = 0; ms < duration.toMillis(); ms += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
