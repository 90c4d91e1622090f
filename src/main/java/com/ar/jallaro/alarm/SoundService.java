/*
 * Plays the alarm sound from the static NOTIR Uri as soon as the service is created, and stops it
 * in onDestroy. StopSoundReceiver triggers that through stopService.
 */
package com.ar.jallaro.alarm;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

import java.io.IOException;

import sweetedge.extra.PLog;

/**
 * Service for playing sound while an alarm is active
 */

public class SoundService extends Service {
    private MediaPlayer mp;
    /**
     * Read only in onCreate, so it must be set before the service starts; changing it later does
     * not affect a player already running.
     */
    public static String NOTIR;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start Intent is ignored; playback is set up entirely in onCreate.
        return Service.START_STICKY; // Service will restart if killed
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // A null NOTIR leaves the service running silently, with only a log line.
            if (NOTIR != null && mp == null) {
                mp = new MediaPlayer();
                mp.setDataSource(this, Uri.parse(NOTIR.trim()));
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mp.start();
                    }
                });
                mp.prepare();
            } else {
                PLog.print("Mp is Null");
            }
        } catch (IOException e) {
            // An unreadable sound Uri surfaces as a RuntimeException, which ends the service's
            // process.
            throw new RuntimeException(e);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        PLog.print("Releasing Media Player");
        // Both steps are guarded because no player exists when NOTIR was null.
        if (mp != null) {
            mp.stop();
        }
        stopForeground(true);
        if (mp != null) {
            mp.release();
        }
        stopSelf();


    }
}
