/*
 * Opens the About screen through the Mine tab's about row, using the intent MainActivity starts,
 * and checks what the screen shows: the version in two places and the ICP number from the server.
 * It checks the intents the review row and the ICP number start. It also checks that the
 * personalised-ads switch is saved to GuideSP when the screen is destroyed and is shown that way
 * when the screen is built again.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.sp.GuideSP;
import com.selvavex.hfjrzfjsbq.ui.fragment.PersonFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.ServerRule;

/** About, from the Mine tab: version, the server's ICP number, the personalised-ads switch, links. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    private static String text(AboutUsActivity about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and returns the next activity intent Robolectric recorded, or null if the
     * click started nothing.
     */
    private static Intent tap(AboutUsActivity about, int id) {
        about.findViewById(id).performClick();
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void versionIcpNumberAdsSwitchAndLinks() {
        MainActivity main = PersonFragmentTest.mineTab().get();
        main.findViewById(R.id.view_about).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The controller is kept so the screen can be paused, stopped and destroyed later in the
        // test.
        ActivityController<AboutUsActivity> controller = Robolectric.buildActivity(AboutUsActivity.class, open).setup();
        AboutUsActivity about = controller.get();
        assertEquals("1.0.0", text(about, R.id.tv_app_version));
        assertEquals("1.0.0", text(about, R.id.version_tv));
        assertEquals("京ICP备00000000号-1A", text(about, R.id.bah_tv));

        // The review row opens the app's store page with ACTION_VIEW and a market URI built from
        // the package name.
        Intent store = tap(about, R.id.view_give_a_positive_review);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + about.getPackageName(), store.getDataString());
        assertEquals("https://beian.miit.gov.cn/", tap(about, R.id.bah_tv).getDataString());

        // the switch is kept when the screen goes, and shown so the next time
        Switch ads = about.findViewById(R.id.switch_about_us);
        assertTrue(ads.isChecked());
        ads.performClick();
        // The value is read back only after destroy, so the test holds as long as the switch is
        // saved by the time the screen is gone.
        controller.pause().stop().destroy();
        assertFalse(new GuideSP(main).isPersonalizedAdvertisingRecommendations());
        // A new activity built from the same intent reads the saved value, so its switch starts
        // off.
        AboutUsActivity again = Robolectric.buildActivity(AboutUsActivity.class, open).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.switch_about_us)).isChecked());
    }
}
