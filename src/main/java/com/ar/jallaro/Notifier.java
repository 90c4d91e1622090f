/*
 * Posts a simple notification, creating its channel first on every call.
 */
package com.ar.jallaro;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

public class Notifier {

    static StatusBarNotification[] notif;


    public static void createNotificationSimple(Context context, Intent in, int icon, boolean isOnGoing, String channel, String title, String message, int mesageID)
    {
        // Request code 0 with an equal intent gives back the same PendingIntent. Without
        // FLAG_UPDATE_CURRENT, that PendingIntent keeps the extras of its first creation.
        PendingIntent pendingIntent=PendingIntent.getActivity(context, 0, in , PendingIntent.FLAG_IMMUTABLE);
            // title is shown as the content text and message as the sub text.
            Notification notification =
                    new NotificationCompat.Builder(context, channel)
                            .setSmallIcon(icon)
                            .setOngoing(isOnGoing)
                            .setContentIntent(pendingIntent)
                            .setContentText(title)
                            .setSubText(message)
                            .setAutoCancel(true)
                            .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels need API 26 or later. Creating one whose id already exists only updates its
        // name and description, so repeating it on each call keeps a single channel.
        NotificationChannel notificationChannel =new NotificationChannel(channel,title,NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription(message);
        notificationManager.createNotificationChannel(notificationChannel);
        // Posting with an id that is already shown replaces that notification.
        notificationManager.notify(mesageID,notification);

    }
}
