/*
 * Handles a broadcast by stopping SoundService, which halts playback in its onDestroy, and then
 * removes the alarm notification with id 1.
 */
package com.ar.jallaro.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

public class StopSoundReceiver extends BroadcastReceiver {
    /**
     * The id ReminderAlarmRoutineReceiver posts its notification under; only that one is cleared.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        context.stopService(new Intent(context, SoundService.class));
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
