package com.ar.jallaro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import sweetedge.extra.PLog;

/**
 * The daily reminder alarm: one exact alarm that broadcasts to ReminderAlarmService, which sets
 * the next day's.
 */
public class AlarmActivity {

    static PendingIntent reminderIntent(Context context) {
        return PendingIntent.getBroadcast(context, 108, new Intent(context, ReminderAlarmService.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void setAlaram(Context context, Calendar calendar) {
        // A time already passed today goes to the same time tomorrow.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.setTimeInMillis(calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
        }
        PLog.print("Reminder at :" + calendar.getTimeInMillis());
        AlarmManagerProvider.getAlarmManager(context).setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), reminderIntent(context));
    }

    public static void cancelAlarm(Context context) {
        AlarmManagerProvider.getAlarmManager(context).cancel(reminderIntent(context));
    }
}
