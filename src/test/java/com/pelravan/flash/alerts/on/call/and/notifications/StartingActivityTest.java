/*
 * Checks navigation around the launcher screen. The launch intent resolves to StartingActivity,
 * its two buttons open the two settings screens, and Back or the home arrow on either settings
 * screen opens the start screen and finishes the current one. assertOpened is shared with the
 * interval screen test and pops one started intent per call.
 */
package com.pelravan.flash.alerts.on.call.and.notifications;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartingActivityTest {

    @Test
    public void launcherButtonsOpenBothScreens() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the manifest's launcher entry is this activity before the test builds it
        // with that same intent.
        assertEquals(StartingActivity.class.getName(), launch.getComponent().getClassName());
        StartingActivity activity = Robolectric.buildActivity(StartingActivity.class, launch).setup().get();

        // Each click's intent is popped before the next click, so the check matches the click that
        // started it.
        activity.findViewById(R.id.buttonFlashAlerts).performClick();
        assertOpened(activity, Main_Flashalerts_Activity.class);
        activity.findViewById(R.id.buttonInterval).performClick();
        assertOpened(activity, Settingsinterval_Activity.class);
    }

    @Test
    public void backAndHomeArrowOnSettingsScreensOpenStartScreen() {
        for (Class<? extends Activity> screen : Arrays.asList(Main_Flashalerts_Activity.class, Settingsinterval_Activity.class)) {
            Activity back = Robolectric.buildActivity(screen).setup().get();
            // Back must both start the start screen and finish this screen, so going back twice
            // does not return here.
            back.onBackPressed();
            assertOpened(back, StartingActivity.class);
            assertTrue(back.isFinishing());

            Activity home = Robolectric.buildActivity(screen).setup().get();
            // Passes the home id as the selected item, as tapping the action bar's up arrow does.
            home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertOpened(home, StartingActivity.class);
            assertTrue(home.isFinishing());
        }
    }

    /**
     * If no activity was started, getNextStartedActivity gives null and this throws instead of
     * failing the assertion cleanly.
     */
    static void assertOpened(Activity from, Class<? extends Activity> screen) {
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
