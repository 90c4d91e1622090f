package com.ar.jallaro.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

public class StopSoundReceiver extends BroadcastReceiver {
    /**
     * This is used as a notification id. Only the notification posted under id 1 is cleared.
     */
    private static final int REQUEST_CODE = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        context.stopService(new Intent(context, SoundService.class));
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.cancel(REQUEST_CODE);
    }
}
