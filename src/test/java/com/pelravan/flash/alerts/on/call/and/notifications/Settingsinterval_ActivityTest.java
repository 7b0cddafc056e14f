/*
 * Drives the interval screen's three seek bars as a user drag would. It checks the values stored
 * in "FlashOnCall", the labels, that the values reopen unchanged, and that Save opens the flash
 * alerts screen. drag wraps setProgress in the bar's own start and stop tracking calls, because
 * the stored values are only checked once a drag has ended.
 */
package com.pelravan.flash.alerts.on.call.and.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Settingsinterval_ActivityTest {

    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("FlashOnCall", Context.MODE_PRIVATE);

    @Test
    public void seekbarDragEndsStoreValuesThatReopenAsShownAndSaveOpensFlashAlerts() {
        Settingsinterval_Activity activity = Robolectric.buildActivity(Settingsinterval_Activity.class).setup().get();
        assertEquals("5", text(activity, R.id.textView5));
        // The stored results give worked numbers: progress 30 on the first bar stores 9 calls,
        // progress 50 on the second stores 500 ms, shown as "0.5 Sec", and progress 35 on the
        // third stores 3 SMS flashes.
        drag(activity, R.id.seekBar1, 30);
        drag(activity, R.id.seekBar2, 50);
        drag(activity, R.id.seekBar3, 35);
        assertEquals(9, prefs.getInt("RepeatFlashCallCount", 0));
        assertEquals(500, prefs.getInt("DelayInMilliSeconds", 0));
        assertEquals(3, prefs.getInt("RepeatFlashSMSCount", 0));
        assertEquals("0.5 Sec", text(activity, R.id.textView6));

        // A new instance reads the stored values back, so its labels and bar position must match
        // what the first instance wrote.
        Settingsinterval_Activity reopened = Robolectric.buildActivity(Settingsinterval_Activity.class).setup().get();
        assertEquals("9", text(reopened, R.id.textView5));
        assertEquals("0.5 Sec", text(reopened, R.id.textView6));
        assertEquals(50, ((SeekBar) reopened.findViewById(R.id.seekBar2)).getProgress());
        assertEquals("3", text(reopened, R.id.textView10));

        // Save opens the flash alerts screen; assertOpened pops that intent from the reopened
        // instance.
        reopened.findViewById(R.id.savebtn).performClick();
        StartingActivityTest.assertOpened(reopened, Main_Flashalerts_Activity.class);
    }

    @Test
    public void touchWithoutMovingKeepsEachStoredValue() {
        Settingsinterval_Activity activity = Robolectric.buildActivity(Settingsinterval_Activity.class).setup().get();
        // Touching and releasing each bar at its current position must store the same defaults.
        // That holds only if converting a stored value to progress and back gives the value
        // unchanged.
        for (int id : new int[]{R.id.seekBar1, R.id.seekBar2, R.id.seekBar3}) {
            drag(activity, id, ((SeekBar) activity.findViewById(id)).getProgress());
        }
        assertEquals(5, prefs.getInt("RepeatFlashCallCount", 0));
        assertEquals(20, prefs.getInt("DelayInMilliSeconds", 0));
        assertEquals(3, prefs.getInt("RepeatFlashSMSCount", 0));
        assertEquals("5", text(activity, R.id.textView5));
    }

    /**
     * Uses the listener Robolectric recorded on the bar, so the screen's own callbacks run in the
     * same order a real drag produces.
     */
    private static void drag(Settingsinterval_Activity activity, int id, int progress) {
        SeekBar seekBar = activity.findViewById(id);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(progress);
        listener.onStopTrackingTouch(seekBar);
    }

    private static String text(Settingsinterval_Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void bannersAndInterstitialAreRequestedButNoneLoads() {
        // The ad fields are read directly. In the test environment all three report loading, and
        // the interstitial never finishes loading.
        Settingsinterval_Activity activity = Robolectric.buildActivity(Settingsinterval_Activity.class).setup().get();
        assertTrue(activity.adView.isLoading());
        assertTrue(activity.adview2.isLoading());
        assertTrue(activity.interstitialAd.isLoading());
        assertFalse(activity.interstitialAd.isLoaded());
    }
}
