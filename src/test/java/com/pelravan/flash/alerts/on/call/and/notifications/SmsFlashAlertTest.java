/*
 * Runs the SMS flash path end to end. An SMS_RECEIVED broadcast sets "smsflashrpt" and schedules
 * an alarm. Each firing of that alarm, sent by hand here, reaches Alarms_SMS_Receiver, which
 * starts Sms_flashalert and stops it after DelayInMilliSeconds until RepeatFlashSMSCount flashes
 * are done, then clears the flag and cancels the alarm. Other tests cover torch mode, a camera
 * held elsewhere, and the ringer-mode, Power and SMSMode gates.
 */
package com.pelravan.flash.alerts.on.call.and.notifications;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.HexFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsFlashAlertTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("FlashOnCall", Context.MODE_PRIVATE);
    /**
     * The shadows record started and stopped services and scheduled alarms as queues that the
     * tests pop one entry at a time.
     */
    private final ShadowApplication shadowApp = shadowOf(app);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void smsFlashesTheTorchRepeatFlashSMSCountTimesThenEndsTheAlert() {
        prefs.edit().putBoolean("SMSMode", true).putInt("RepeatFlashSMSCount", 3).putInt("DelayInMilliSeconds", 20).commit();
        receiveSms();
        assertTrue(prefs.getBoolean("smsflashrpt", false));
        // Receiving the SMS already stops the flash service once. That stop is popped here so
        // later checks see only the stops the alarm receiver makes.
        assertNotNull(shadowApp.getNextStoppedService());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();

        // With a count of 3, the receiver flashes while its shared counter is below 3, so exactly
        // these three firings each start the service.
        for (int flash = 1; flash <= 3; flash++) {
            fire(alarm);
            assertEquals(Sms_flashalert.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
            // The stop is posted with a DelayInMilliSeconds delay, so nothing is stopped until the
            // looper advances by 20 ms.
            assertNull(shadowApp.getNextStoppedService());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            assertNotNull(shadowApp.getNextStoppedService());
        }
        // A fourth firing fails the count check, so no service starts, the alarm is cancelled and
        // the flag is cleared.
        fire(alarm);
        assertNull(shadowApp.getNextStartedService());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(prefs.getBoolean("smsflashrpt", true));
    }

    @Test
    public void flashServiceHoldsTheCameraInTorchMode() {
        prefs.edit().putBoolean("smsflashrpt", true).commit();
        // With the flag set, creating the service opens the camera and sets torch flash mode. The
        // test reads cam directly.
        Camera cam = Robolectric.buildService(Sms_flashalert.class).create().get().cam;
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, cam.getParameters().getFlashMode());
    }

    /**
     * Replaces Camera.open with a version that throws, which is what happens when the camera
     * cannot be connected.
     */
    @Implements(Camera.class)
    public static class ShadowHeldCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowHeldCamera.class)
    public void flashServiceStartsAndStopsWhenTheCameraIsHeldElsewhere() {
        prefs.edit().putBoolean("smsflashrpt", true).commit();
        ServiceController<Sms_flashalert> service = Robolectric.buildService(Sms_flashalert.class).create();
        // The service must catch the failed open, leave cam null and still be destroyed without
        // throwing.
        assertNull(service.get().cam);
        service.destroy();
    }

    @Test
    public void silentRingerWithSilentModeOffEndsTheAlertWithoutFlash() {
        // A silent ringer with SilentMode off makes the receiver's mode check false on the first
        // firing, so it goes straight to the ending branch.
        prefs.edit().putBoolean("SMSMode", true).putInt("RepeatFlashSMSCount", 3).putBoolean("SilentMode", false).commit();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        receiveSms();
        fire(alarms.peekNextScheduledAlarm());
        assertNull(shadowApp.getNextStartedService());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(prefs.getBoolean("smsflashrpt", true));
    }

    @Test
    public void noAlarmWithPowerOffOrSmsModeOff() {
        // Turning off either Power or SMSMode means no alarm is scheduled at all.
        prefs.edit().putBoolean("Power", false).putBoolean("SMSMode", true).commit();
        receiveSms();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        prefs.edit().putBoolean("Power", true).putBoolean("SMSMode", false).commit();
        receiveSms();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    private void receiveSms() {
        // GSM SMS-DELIVER from +15551234567 with the body "hello".
        byte[] pdu = HexFormat.of().parseHex("00040B915155214365F700005221112143650005E8329BFD06");
        // The PDU goes in the "pdus" extra as an Object array, the form the SMS broadcast carries.
        // The looper is then idled so the app's receiver runs before the caller checks.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{pdu});
        app.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends the alarm's PendingIntent as AlarmManager would, then idles the looper so the receiver
     * and any zero-delay posts run. Delayed stops still need idleFor.
     */
    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        try {
            alarm.operation.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
