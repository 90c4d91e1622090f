package com.ar.jallaro;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import sweetedge.preference.PSharedPreference;

/**
 * Fires on each reminder alarm, schedules the next day's alarm, then posts the reminder
 * notification that opens MainActivity.
 */
public class ReminderAlarmService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        RepeatAlarm(context);
        Intent i = new Intent(context, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notifier.createNotificationSimple(context, i, R.mipmap.ic_launcher, false, "channel",context.getResources().getString(R.string.app_name),"E Mala Reminder",108);

    }
    private void RepeatAlarm(Context context){
        Calendar refCal = Calendar.getInstance();
        refCal.set(Calendar.HOUR_OF_DAY, PSharedPreference.getInteger(context, "ALHOUR", 19));
        refCal.set(Calendar.MINUTE, PSharedPreference.getInteger(context, "ALMIN", 00));
        refCal.set(Calendar.SECOND, 00);
        // The stored hour and minute are set on today's date and then one day is added. For
        // example, if it fires at 19:00 on the 5th, the next alarm is 19:00 on the 6th.
        refCal.setTimeInMillis(refCal.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
        AlarmActivity.setAlaram(context, refCal);

    }
}
