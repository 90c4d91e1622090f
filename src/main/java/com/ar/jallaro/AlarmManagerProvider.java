/*
 * Fetches the system AlarmManager from a Context; AlarmActivity sets and cancels the daily
 * reminder through it.
 */
package com.ar.jallaro;

import android.app.AlarmManager;
import android.content.Context;

public class AlarmManagerProvider {
    public static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
