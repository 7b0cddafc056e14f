/*
 * Handles an incoming SMS broadcast when Power is on, counting an absent key as on. It stops the
 * running Sms_flashalert service, resets the repeat counter and the smsflashrpt flag, and reads
 * the sender and body from each PDU. When a sender is found and SMSMode is on, it schedules a
 * repeating RTC_WAKEUP alarm that broadcasts to Alarms_SMS_Receiver. The static fields keep the
 * last sender, body and counter across receiver instances.
 */
package com.pelravan.flash.alerts.on.call.and.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

public class SMSmasseges_Receiver_Activity extends BroadcastReceiver {

    /**
     * Static, so the values outlast a single broadcast; only msg_contents is given an initial
     * value.
     */
    static String sender_number,msg_contents="";
    final SmsManager sms = SmsManager.getDefault();
    static int countRepeatFlash;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor prefEditor;
    Intent alarmIntent;
    PendingIntent pendingIntent;
    AlarmManager manager;
    Intent service_intent ;
    int interval;
    @Override
    public void onReceive(Context context, Intent intent) {
        service_intent = new Intent(context, Sms_flashalert.class);
        Bundle bundle = intent.getExtras();
        sharedPref = context.getSharedPreferences("FlashOnCall", Context.MODE_PRIVATE);

        // Unlike the settings screen, this treats an absent Power key as true.
        if(sharedPref.getBoolean("Power",true)) {
            countRepeatFlash = 0;
            prefEditor = sharedPref.edit();
            prefEditor.putBoolean("smsflashrpt", false);
            prefEditor.commit();
            // Stops any flash service left running from an earlier message before this one is
            // handled.
            context.stopService(service_intent);
            try {
                if (bundle != null) {
                    Object[] pdusObj = (Object[]) bundle.get("pdus");
                    // A long message arrives as several PDUs; each pass overwrites sender_number
                    // and msg_contents, so the values from the last PDU remain.
                    for (int i = 0; i < pdusObj.length; i++) {
                        SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                        sender_number = currentMessage.getDisplayOriginatingAddress();
                        msg_contents = currentMessage.getDisplayMessageBody();

                        prefEditor = sharedPref.edit();
                        prefEditor.putBoolean("smsflashrpt", true);
                        prefEditor.commit();


                    }

                    // SMSMode defaults to false here, while the settings screen treats an absent
                    // key as true.
                    if (!"".equals(sender_number) && sharedPref.getBoolean("SMSMode",false)) {
                        prefEditor = sharedPref.edit();
                        prefEditor.putBoolean("smsflashrpt", true);
                        prefEditor.commit();

                        // Request code 0 and the same target intent yield the same PendingIntent
                        // each time, so the new alarm replaces any previous one.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, Alarms_SMS_Receiver.class), 0);
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        // Starts now with an interval argument of 10 milliseconds;
                        // setInexactRepeating lets the system shift the actual delivery times.
                        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 10, pendingIntent);

                    }
                }
            } catch (Exception ignored) {
            }
        }
    }
}
