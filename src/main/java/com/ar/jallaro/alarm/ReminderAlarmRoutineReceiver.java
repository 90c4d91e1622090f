/*
 * Handles a routine alarm broadcast. It copies the intent's extras into static fields of
 * RoutineInvoke and SoundService, which those classes read once they start. It then starts
 * SoundService and posts an ongoing high-priority notification. Tapping the notification opens
 * RoutineInvoke, and its Stop Alarm action sends a broadcast to StopSoundReceiver. Finally it
 * opens RoutineInvoke directly. The static fields are filled before any service or activity
 * starts, because the second intent that opens RoutineInvoke carries no extras.
 */
package com.ar.jallaro.alarm;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.ar.jallaro.R;

import sweetedge.extra.PLog;

public class ReminderAlarmRoutineReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "MReminder";
    private static final String CHANNEL_DESC = "Reminder for a Mantra Mandir";
    private static final String CHANNEL_NAME = "Mantra Mandir Reminder";
    /**
     * Serves as both the notification id and the permission request code.
     */
    private static final int REQUEST_CODE = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
// Handle the alarm event
        String CATA = "";
        String ID = "";
        int H = 0;
        int M = 0;
        String T = "";
        String MULTI = "";
        String NOTIR = "";
        boolean Repeat = false;
        CATA = intent.getStringExtra("CATA");
        ID = intent.getStringExtra("ID");
        MULTI = intent.getStringExtra("MULTI");
        PLog.print("");
        // parseInt throws NumberFormatException if the HOUR or MIN extra is missing or not a whole
        // number, and then nothing below runs.
        H =  Integer.parseInt(intent.getStringExtra("HOUR"));
        M = Integer.parseInt(intent.getStringExtra("MIN"));
        NOTIR = intent.getStringExtra("NOTIR");
        T = intent.getStringExtra("TITLE");
        // parseBoolean gives true only for "true", ignoring case. A missing "R" extra gives
        // false.
        Repeat = Boolean.parseBoolean(intent.getStringExtra("R"));
        // RoutineInvoke fields are static and shared, so each alarm overwrites the values the
        // previous alarm left.
        RoutineInvoke.ID = ID;

        RoutineInvoke.BG = intent.getStringExtra("BGM");
        RoutineInvoke.MANTRA = intent.getStringExtra("MANTRA");
        RoutineInvoke.THEME = intent.getStringExtra("THEME");
        RoutineInvoke.WALL = intent.getStringExtra("WALL");
        RoutineInvoke.FRAME = intent.getStringExtra("FRAME");
        RoutineInvoke.DIRECT = intent.getStringExtra("DIRECT_I");
        RoutineInvoke.TGT = intent.getStringExtra("Target");
        RoutineInvoke.ROUND = intent.getStringExtra("Round");
        RoutineInvoke.CUR = intent.getStringExtra("Cur");
        RoutineInvoke.MODE = intent.getStringExtra("Mode");
        RoutineInvoke.AUTO = intent.getStringExtra("AUTO");
        RoutineInvoke.REQ = intent.getStringExtra("REQ");
        RoutineInvoke.NOTIR = NOTIR;

        PLog.print("Received " + CATA + ":" + ID + ":" + MULTI + ":" + NOTIR +":"+ T+ ":"+RoutineInvoke.BG +":"+ RoutineInvoke.MANTRA +":" + RoutineInvoke.THEME +":" + RoutineInvoke.WALL +":" +RoutineInvoke.FRAME + ":" + RoutineInvoke.TGT+":"+ RoutineInvoke.ROUND +":"+ RoutineInvoke.CUR);
        // Both branches assign Repeat, so a true value from an earlier alarm is cleared when this
        // alarm does not repeat.
        if(Repeat) {
            RoutineInvoke.Repeat = true;
            PLog.print("Repeat for Tomorrow");
        }
        else
            RoutineInvoke.Repeat = false;

        // Update the data for next noti
        PLog.print("Media = " + MULTI);
        RoutineInvoke.T = T;
        RoutineInvoke.H = H;
        RoutineInvoke.M = M;

        // SoundService reads NOTIR from its static field, so this must be set before startService
        // below.
        SoundService.NOTIR = NOTIR;
        RoutineInvoke.MED = MULTI;
        RoutineInvoke.CATA = CATA;

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Create a PendingIntent for the notification's content: a tap opens the routine screen
        intent.setClass(context, RoutineInvoke.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent openRoutinePendingIntent;
        // From API 31 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used there.
        // Older versions use FLAG_UPDATE_CURRENT, which replaces the extras of a matching
        // PendingIntent that already exists.
        if (Build.VERSION.SDK_INT >= 31) {
            openRoutinePendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
            );
        }
        else {
            openRoutinePendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
        }

        Intent stopSoundIntent = new Intent(context, StopSoundReceiver.class);
        PendingIntent stopSoundPendingIntent;
        if (Build.VERSION.SDK_INT >= 31) {
            // Request code 2 keeps this broadcast PendingIntent apart from the activity
            // PendingIntent, which uses request code 0.
            stopSoundPendingIntent = PendingIntent.getBroadcast(
                    context,
                    2,
                    stopSoundIntent,
                    PendingIntent.FLAG_IMMUTABLE
            );
        }
        else {
            stopSoundPendingIntent = PendingIntent.getBroadcast(
                    context,
                    2,
                    stopSoundIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
        }

        Intent sIntent = new Intent(context, SoundService.class);
        // Started before the notification is posted, so the sound begins whether or not the
        // notification shows.
        context.startService(sIntent);

        // Create the notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_call)
                .setContentTitle("Mantra Mandir Routine")
                .setContentText("Routine Invoked")
                .setContentIntent(openRoutinePendingIntent)
                .setSound(soundUri)
                .addAction(R.drawable.daily_routine, "Stop Alarm", stopSoundPendingIntent)
                .setOngoing(true)
                .setAutoCancel(false)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // Get the NotificationManager
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // Create the notification channel (for Android 8.0+ devices)
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        // Creating a channel whose id already exists does not create a second one; the existing
        // channel keeps its importance.
        channel.setDescription(CHANNEL_DESC);
        notificationManager.createNotificationChannel(channel);

        builder.setChannelId(CHANNEL_ID);
        // Posted under id REQUEST_CODE (1), the id StopSoundReceiver clears.
        notificationManager.notify(REQUEST_CODE, builder.build());

        // Open the routine screen
        Intent openAppIntent = new Intent(context, RoutineInvoke.class);
        // A receiver's context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        openAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(openAppIntent);

        // Each permission is requested on its own with the same REQUEST_CODE, so a result cannot
        // be traced to a permission by its code. Only an Activity can ask, and a receiver's
        // context is none, so here nothing is asked.
        if (context instanceof Activity && ContextCompat.checkSelfPermission(context, Manifest.permission.SET_ALARM) != PackageManager.PERMISSION_GRANTED) {
            // Permission not granted, request it
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.SET_ALARM},
                    REQUEST_CODE);
        }
        if (context instanceof Activity && ContextCompat.checkSelfPermission(context, Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
            // Permission not granted, request it
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.VIBRATE},
                    REQUEST_CODE);
        }

        if (context instanceof Activity && ContextCompat.checkSelfPermission(context, Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED) {
            // Permission not granted, request it
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WAKE_LOCK},
                    REQUEST_CODE);
        }
        if (context instanceof Activity && ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_BOOT_COMPLETED) != PackageManager.PERMISSION_GRANTED) {
            // Permission not granted, request it
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.RECEIVE_BOOT_COMPLETED},
                    REQUEST_CODE);
        }
        if (context instanceof Activity && ContextCompat.checkSelfPermission(context, Manifest.permission.FOREGROUND_SERVICE) != PackageManager.PERMISSION_GRANTED) {
            // Permission not granted, request it
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.FOREGROUND_SERVICE},
                    REQUEST_CODE);
        }

    }

}
