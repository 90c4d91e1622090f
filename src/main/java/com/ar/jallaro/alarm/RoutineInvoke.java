/*
 * A confirmation screen shown when a routine alarm fires. It reads every routine setting from the
 * public static fields, which must be filled before the activity starts. onCreate shows the time,
 * title and category and re-arms the alarm for tomorrow when Repeat is set. It picks the menu and
 * icon for the category, posts a notification and parses the media list. Yes copies the settings
 * into shared preferences and MainActivity's static fields, then opens MainActivity; No just
 * closes. When DIRECT is "true", Yes is clicked at once, so the prompt is skipped.
 */
package com.ar.jallaro.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ar.jallaro.AlarmManagerProvider;
import com.ar.jallaro.MainActivity;
import com.ar.jallaro.Notifier;
import com.ar.jallaro.R;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import sweetedge.extra.PLog;
import sweetedge.popup.PToast;
import sweetedge.preference.PSharedPreference;
import sweetedge.screen.PIntent;

public class RoutineInvoke extends AppCompatActivity {
    /**
     * Hour and minute of the routine, shown zero-padded and passed back to repeatAlarm when the
     * alarm is re-armed.
     */
    public static int H, M;
    /**
     * All settings are held as strings. None may be null, because onCreate calls methods on CATA,
     * MED, AUTO, DIRECT and the numeric ones. TGT and ROUND are parsed as long, WALL, THEME, FRAME
     * and CUR as int, and ID as long in the repeat path. AUTO and DIRECT only count as set when
     * they equal "true".
     */
    public static String
            T, BG, MANTRA,
            THEME,
            WALL,
            FRAME,
            DIRECT,
            TGT,
            ROUND,
            CUR,
            MODE,
            NOTIR,
            MED,
            ID, CATA, AUTO, REQ;

    /**
     * When true, onCreate schedules the same routine again, because repeatAlarm arms a single
     * one-shot alarm.
     */
    public static boolean Repeat = false;
    ImageView CatagoryImg;
    ArrayList<String> MediaArray;
    TextView Tx_Title, Txtime, catagorywithText, Yes, No, multiImageText;
    ImageView MediaImage, autoIcon;
    /**
     * Pads to two digits, so H=7 and M=5 display as "07 : 05".
     */
    DecimalFormat df = new DecimalFormat("00");
    /**
     * Set only when MED holds more than one item; it decides whether the Yes click writes
     * COUNTERMODE.
     */
    boolean isPhotoMode = false;

    /**
     * Arms one exact wake-up broadcast to ReminderAlarmRoutineReceiver carrying every routine
     * field as a string extra. The receiver can then rebuild the routine when it fires. req must
     * parse as an int or Integer.parseInt throws. The Repeat parameter here shadows the static
     * field of the same name.
     */
    public static void repeatAlarm(Context context, int hour, int minit, String catagary, long id, String mediauri, String rt
            , String title, String bg, String mantra, String Repeat, String THEME, String WALL, String FRAME, String Direct_i, String tgt
            , String round, String cur, String mode, String auto, String req) {

        // Takes today's date and replaces only the hour, minute and second, so the target is today
        // at hour:minute:00.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minit);
        calendar.set(Calendar.SECOND, 0);

        String alarmTitle = title;
        // An empty title is stored as "My Routine", so the receiver always gets some title.
        if (alarmTitle.length() == 0) {

            alarmTitle = "My Routine";
        }
        // The numbers are sent as text, so the receiver gets id 42 as "42" and hour 9 as "9".
        Intent alarmIntent = new Intent(context, ReminderAlarmRoutineReceiver.class);
        alarmIntent.putExtra("CATA", catagary);
        alarmIntent.putExtra("ID", "" + id);
        alarmIntent.putExtra("HOUR", "" + hour);
        alarmIntent.putExtra("MIN", "" + minit);
        alarmIntent.putExtra("MULTI", mediauri);
        alarmIntent.putExtra("NOTIR", rt);
        alarmIntent.putExtra("TITLE", alarmTitle);
        alarmIntent.putExtra("BGM", bg);
        alarmIntent.putExtra("MANTRA", mantra);
        alarmIntent.putExtra("R", Repeat);

        alarmIntent.putExtra("THEME", THEME);
        alarmIntent.putExtra("WALL", WALL);
        alarmIntent.putExtra("FRAME", FRAME);

        alarmIntent.putExtra("DIRECT_I", Direct_i);
        alarmIntent.putExtra("Target", tgt);
        alarmIntent.putExtra("Round", round);
        alarmIntent.putExtra("Cur", cur);
        alarmIntent.putExtra("Mode", mode);
        alarmIntent.putExtra("AUTO", auto);
        alarmIntent.putExtra("REQ", req);

        // The routine's own request code (Req), with CreateRoutine's flag, so an edit or a delete
        // cancels this alarm too.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(req), alarmIntent, PendingIntent.FLAG_MUTABLE);
        long NewAlarmTime = calendar.getTimeInMillis();
        // A time already behind the clock moves one day (86,400,000 ms) ahead. Now 10:00 and a
        // routine at 09:30 gives 09:30 tomorrow. When onCreate re-arms at the routine's own
        // minute, H:M:00 today is normally already past, so the alarm lands on tomorrow.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            NewAlarmTime = calendar.getTimeInMillis() + (1000 * 60 * 60 * 24);
        } else {
            NewAlarmTime = calendar.getTimeInMillis();
        }
        AlarmManager alarmManager = AlarmManagerProvider.getAlarmManager(context);

        // Fires once, even in idle mode, and does not repeat by itself; that is why onCreate
        // re-arms it when Repeat is set.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, NewAlarmTime, pendingIntent);


        // Shown on every call, so the repeat path shows this toast and then its own "Repeat Alarm
        // set for Tomorrow".
        PToast.showT(context, "Alarm Set");


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routine_invoke);

        Tx_Title = findViewById(R.id.tx_title);
        Txtime = findViewById(R.id.time);
        MediaImage = findViewById(R.id.mediaImage);
        catagorywithText = findViewById(R.id.catagorywithtext);
        Yes = findViewById(R.id.btnYes);
        No = findViewById(R.id.btnNo);
        CatagoryImg = findViewById(R.id.catagory_img);
        multiImageText = findViewById(R.id.multiImageText);
        autoIcon = findViewById(R.id.autoIcon);


         /*
         THis thing is for repeat alarm. So today alarm will get triggered.
         and next day tomorrow it will again fire

         So this function check is it repeatable or not?

          */


        Txtime.setText(df.format(H) + " : " + df.format(M));
        Tx_Title.setText(T);
        catagorywithText.setText(CATA + "  routine ?");


        // ID must be numeric or Long.parseLong throws before the alarm is set;
        // String.valueOf(Repeat) is "true" on this path.
        if (Repeat) {
            repeatAlarm(this, H, M, CATA, Long.parseLong(ID), MED, NOTIR, T, BG, MANTRA,
                    String.valueOf(Repeat), THEME, WALL, FRAME, DIRECT, TGT, ROUND, CUR, MODE, AUTO, REQ);
            PToast.showT(this, "Repeat Alarm set for Tomorrow");
        }

        // The category must match one of these exact strings, spelling included. Any other value
        // leaves MainActivity.Menu unchanged and CatagoryImg on its layout image. Menu is set here
        // whether the user later taps Yes or No.
        if (CATA.equals("Mantra Chanting")) {
            MainActivity.Menu = 1;
            CatagoryImg.setImageResource(R.drawable.mantra_chanting);
        } else if (CATA.equals("Affirmation")) {
            MainActivity.Menu = 2;
            CatagoryImg.setImageResource(R.drawable.affirmation);
        } else if (CATA.equals("Visulisation")) {
            MainActivity.Menu = 3;
            CatagoryImg.setImageResource(R.drawable.visu);
        } else if (CATA.equals("Switch Word Chanting")) {
            MainActivity.Menu = 4;
            CatagoryImg.setImageResource(R.drawable.word);
        } else if (CATA.equals("Breathing Excercise")) {
            MainActivity.Menu = 5;
            CatagoryImg.setImageResource(R.drawable.breathing);
        } else if (CATA.equals("Goal")) {
            MainActivity.Menu = 6;
            CatagoryImg.setImageResource(R.drawable.goal);
        } else if (CATA.equals("Positive Self Talk")) {
            MainActivity.Menu = 7;
            CatagoryImg.setImageResource(R.drawable.self);
        } else if (CATA.equals("Gratitude")) {
            MainActivity.Menu = 8;
            CatagoryImg.setImageResource(R.drawable.gratitude);
        }
        // Tapping the notification opens MainActivity; T is passed as its text and the category
        // plus " Routine" as a second string.
        Notifier.createNotificationSimple(this, new Intent(this, MainActivity.class), R.mipmap.ic_launcher, false
                , "Mantra", T, CATA + " Routine", 55);

        PLog.print("AUto Invoke =" + AUTO);
        // Compared as the string "true", so "True" or an empty value hides the icon.
        if (AUTO.equals(String.valueOf(true))) {

            autoIcon.setVisibility(View.VISIBLE);
        } else {
            autoIcon.setVisibility(View.GONE);
        }


        PLog.print("MED_before = " + MED);
        // MED holds a list in the form "[u1, u2]". After the brackets are stripped, it is split on
        // "," and the spaces after it.
        MED = MED.replace("[", "");
        MED = MED.replace("]", "");
        PLog.print("MED_after = " + MED);

        if (MED.contains(",")) {
            isPhotoMode = true;
            MediaArray = new ArrayList<>(Arrays.asList(MED.split(",\\s*")));
            PLog.print("Media Array  = " + MediaArray);
        } else {
            //Need To Add Array List Manually
            MediaArray = new ArrayList<>();
            MediaArray.clear();
            MediaArray.add(MED);

        }
        PLog.print("1st = " + MediaArray.get(0));
        // Only the first item is displayed, trimmed of spaces before it is parsed as a Uri.
        Glide.with(this).load(Uri.parse(MediaArray.get(0).trim())).into(MediaImage);


        if (MediaArray.size() == 0) {
            multiImageText.setVisibility(View.GONE);
        } else {
            multiImageText.setVisibility(View.VISIBLE);
            // Shows how many items follow the displayed one: three items show "2", and a single
            // item hides the label.
            multiImageText.setText("" + (MediaArray.size() - 1));
            if (MediaArray.size() == 1) {
                multiImageText.setVisibility(View.GONE);
            }
        }


        // Only non-empty fields are written, so an empty field keeps whatever preference an
        // earlier routine left. A non-numeric value throws NumberFormatException here. WALL is
        // saved under "BG" and THEME under "Counter".
        Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TGT.length() > 0) {
                    PSharedPreference.setLong(RoutineInvoke.this, "TGT", Long.parseLong(TGT));
                }
                if (WALL.length() > 0) {
                    PSharedPreference.setInteger(RoutineInvoke.this, "BG", Integer.parseInt(WALL));//BACKGROUND
                }
                if (THEME.length() > 0) {
                    PSharedPreference.setInteger(RoutineInvoke.this, "Counter", Integer.parseInt(THEME));//THEME
                }

                if (FRAME.length() > 0) {

                    PSharedPreference.setInteger(RoutineInvoke.this, "Frame", Integer.parseInt(FRAME));
                }

                if (ROUND.length() > 0) {

                    PSharedPreference.setLong(RoutineInvoke.this, "ROUND", Long.parseLong(ROUND.trim()));
                }
                if (CUR.length() > 0) {

                    PSharedPreference.setInteger(RoutineInvoke.this, "CUR_SEL", Integer.parseInt(CUR.trim()));
                }

                // COUNTERMODE is written only for multi-item routines; MODE must be exactly
                // "counter" for counter mode, and anything else means timer.
                if (isPhotoMode) {

                    if (MODE.equals("counter")) {
                        PLog.print("Counter");
                        PSharedPreference.setBoolean(RoutineInvoke.this, "COUNTERMODE", true);

                    } else {
                        PLog.print("Timer");
                        PSharedPreference.setBoolean(RoutineInvoke.this, "COUNTERMODE", false);
                    }
                }

                // AutoPlay is always written, so an earlier routine's setting never carries over.
                if (AUTO.equals(String.valueOf(true))) {
                    PLog.print("Settting AUto Count to True on Yes Click");
                    PSharedPreference.setBoolean(RoutineInvoke.this, "AutoPlay", true);

                } else {
                    PLog.print("Settting AUto Count to false on Yes Click");
                    PSharedPreference.setBoolean(RoutineInvoke.this, "AutoPlay", false);

                }


                PLog.print("BG = " + BG + " MANTRA = " + MANTRA);
                // These static fields must be set before MainActivity starts, because it is
                // launched right after. This activity is finished, so Back does not return to the
                // prompt.
                MainActivity.isRoutine = true;
                MainActivity.RoutineImage = MediaArray;
                MainActivity.BG = BG;
                MainActivity.MANTRA = MANTRA;
                PIntent.goNewScreenwithFinishedThis(RoutineInvoke.this, MainActivity.class);
            }
        });

        No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only closes the screen: no preference or MainActivity field is changed here.
                finish();
            }
        });


        PLog.print("THEME = " + THEME);
        PLog.print("Wa = " + WALL);
        PLog.print("Frae = " + FRAME);
        PLog.print("Direct = " + DIRECT);
        // performClick runs the Yes listener immediately inside onCreate, so a direct routine
        // opens MainActivity without waiting for the user.
        if (DIRECT.equals(String.valueOf(true))) {

            Yes.performClick();
        }


    }
}
