/*
 * Checks the flash alerts screen through what it stores and shows. Each test builds the activity
 * with Robolectric, clicks views or feeds permission results, and then reads the "FlashOnCall"
 * preferences, button text and colour, toasts and dialogs. Robolectric resets application state
 * between tests, so each test starts from the defaults the screen writes on a fresh install.
 */
package com.pelravan.flash.alerts.on.call.and.notifications;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Main_Flashalerts_ActivityTest {

    /**
     * Uses the same file name and mode that the app's code reads, so the values the activity
     * writes are visible here.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("FlashOnCall", Context.MODE_PRIVATE);

    @Test
    public void powerButtonTurnsFlashAlertsOffAndOn() {
        Button power = Robolectric.buildActivity(Main_Flashalerts_Activity.class).setup().get().findViewById(R.id.buttonPower);
        // On a fresh install Power is stored as true, so the first label is ON.
        assertEquals("Flash alerts: ON", power.getText().toString());

        power.performClick();
        assertFalse(prefs.getBoolean("Power", true));
        assertEquals("Flash alerts: OFF", power.getText().toString());
        // The background must be a plain ColorDrawable, or the cast throws. Its colour differs
        // between off and on.
        assertEquals(0xFFFF4D4D, ((ColorDrawable) power.getBackground()).getColor());

        power.performClick();
        assertTrue(prefs.getBoolean("Power", false));
        assertEquals("Flash alerts: ON", power.getText().toString());
        assertEquals(0xFF228B22, ((ColorDrawable) power.getBackground()).getColor());
    }

    @Test
    public void modeSwitchesAndLabelsStoreTheirModes() {
        Activity activity = Robolectric.buildActivity(Main_Flashalerts_Activity.class).setup().get();
        // The arrays are parallel: index i pairs a switch with its preference key. Only the first
        // three modes have a label, so the SMS switch is turned off but is never turned back on
        // through a label.
        int[] switches = {R.id.checkBox_Normal_Mode, R.id.checkBox_Vibrate_Mode, R.id.checkBox_Slient_Mode, R.id.checkBoxSMS};
        int[] labels = {R.id.textViewNor, R.id.textViewVib, R.id.textViewSilent};
        String[] keys = {"NormalMode", "VibrateMode", "SilentMode", "SMSMode"};
        for (int i = 0; i < keys.length; i++) {
            Switch mode = activity.findViewById(switches[i]);
            // Every mode starts checked on a fresh install, and one click stores false for its
            // key.
            assertTrue(mode.isChecked());
            mode.performClick();
            assertFalse(keys[i], prefs.getBoolean(keys[i], true));
            if (i < labels.length) {
                // Clicking the label after the switch went off stores true again and re-checks the
                // switch.
                activity.findViewById(labels[i]).performClick();
                assertTrue(keys[i], prefs.getBoolean(keys[i], false));
                assertTrue(keys[i], mode.isChecked());
            }
        }
    }

    @Test
    public void permissionAnswerShowsToastAndDenialDialog() {
        Main_Flashalerts_Activity activity = Robolectric.buildActivity(Main_Flashalerts_Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        String[] asked = {READ_PHONE_STATE, READ_CONTACTS, CAMERA};
        // The screen asks for all three permissions in one request while it is built. That request
        // is kept so the re-request can be told apart from it later.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(asked, request.requestedPermissions);

        // The results are passed with request code 200. Here 0 is PERMISSION_GRANTED and -1 is
        // PERMISSION_DENIED, so granting all three gives the granted toast and no dialog.
        activity.onRequestPermissionsResult(200, asked, new int[]{0, 0, 0});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission Granted"));
        assertNull(ShadowDialog.getLatestDialog());

        // With rationale allowed for phone state, one denied entry is enough for the denied toast
        // and a dialog. Its positive button makes a new request for all three permissions and
        // leaves the screen open.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        activity.onRequestPermissionsResult(200, asked, new int[]{0, -1, 0});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission Denied"));
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertNotSame(request, shadow.getLastRequestedPermission());
        assertArrayEquals(asked, shadow.getLastRequestedPermission().requestedPermissions);
        assertFalse(activity.isFinishing());

        // When all three are denied, the dialog's negative button finishes the activity.
        activity.onRequestPermissionsResult(200, asked, new int[]{-1, -1, -1});
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstRunStoresDefaultsOnceOnEitherScreen() {
        SharedPreferences flags = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Both preference files are cleared on each pass, so the pass starts as a fresh install no
        // matter which screen opens first.
        for (Class<? extends Activity> screen : Arrays.asList(Main_Flashalerts_Activity.class, Settingsinterval_Activity.class)) {
            prefs.edit().clear().commit();
            flags.edit().clear().commit();
            Robolectric.buildActivity(screen).setup();
            // Either screen on its own writes the same five defaults.
            assertEquals(5, prefs.getInt("RepeatFlashCallCount", 0));
            assertEquals(20, prefs.getInt("DelayInMilliSeconds", 0));
            assertEquals(3, prefs.getInt("RepeatFlashSMSCount", 0));
            assertTrue(prefs.getBoolean("Power", false));
            assertTrue(prefs.getBoolean("SMSMode", false));

            // The changed values must survive opening both screens again. This shows the defaults
            // are written once, not on every create.
            prefs.edit().putInt("RepeatFlashSMSCount", 7).putBoolean("Power", false).commit();
            Robolectric.buildActivity(Main_Flashalerts_Activity.class).setup();
            Robolectric.buildActivity(Settingsinterval_Activity.class).setup();
            assertEquals(7, prefs.getInt("RepeatFlashSMSCount", 0));
            assertFalse(prefs.getBoolean("Power", true));
        }
    }

    /**
     * Clicks one button of the newest dialog and then runs the main looper, so work posted by the
     * click, such as the re-request or finish, is done before the caller asserts.
     */
    private static void clickLatestDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
