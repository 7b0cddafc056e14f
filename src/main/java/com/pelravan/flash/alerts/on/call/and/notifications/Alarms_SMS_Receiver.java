package com.pelravan.flash.alerts.on.call.and.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;

/**
 * Fired by the repeating alarm that SMSmasseges_Receiver_Activity sets. Each call is one flash:
 * Sms_flashalert turns the torch on and is stopped again after "DelayInMilliSeconds". After
 * "RepeatFlashSMSCount" flashes, or when the switch for the current ringer mode is off, the alert
 * ends and the alarm is cancelled.
 */
public class Alarms_SMS_Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        SharedPreferences sharedPref = context.getSharedPreferences("FlashOnCall", Context.MODE_PRIVATE);
        final Intent service_intent = new Intent(context, Sms_flashalert.class);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String mode;
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                mode = "SilentMode";
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                mode = "VibrateMode";
                break;
            default:
                mode = "NormalMode";
        }

        if (sharedPref.getBoolean("smsflashrpt", false) && sharedPref.getBoolean(mode, true)
                && SMSmasseges_Receiver_Activity.countRepeatFlash < sharedPref.getInt("RepeatFlashSMSCount", 0)) {
            SMSmasseges_Receiver_Activity.countRepeatFlash++;
            context.startService(service_intent);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    context.stopService(service_intent);
                }
            }, sharedPref.getInt("DelayInMilliSeconds", 0));
        } else {
            sharedPref.edit().putBoolean("smsflashrpt", false).commit();
            context.stopService(service_intent);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, Alarms_SMS_Receiver.class), 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
    }
}
