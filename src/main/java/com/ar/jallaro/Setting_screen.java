/*
 * Settings screen that loads stored preferences into switches, mode tiles and a five-way choice,
 * and writes each change straight back through PSharedPreference under the same keys it read.
 * onCreate binds the views, shows the stored values, and only then attaches the change listeners,
 * so the initial setChecked calls write nothing. The choice tiles, counter/timer mode and reminder
 * change only when MainActivity.checkforPrime returns true. onResume refreshes the user name and
 * the routine count from RoutineDatabase each time the screen returns, and finishes the activity
 * when the static isFin flag is set.
 */
package com.ar.jallaro;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ar.jallaro.alarm.RoutineDatabase;
import com.ar.jallaro.alarm.RoutinesActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import sweetedge.default_package.PRateShareETC;
import sweetedge.popup.PToast;
import sweetedge.preference.PSharedPreference;
import sweetedge.screen.PIntent;

public class Setting_screen extends AppCompatActivity {
    /**
     * These view fields are static, so any class can reach them; they refer to the views of
     * whichever instance ran onCreate last.
     */
    public static TextView Version;
    public static Switch Reminder;
    public static TextView ReminderText;
    public static TextView editTxt;
    Switch sShankh, sVibrate, sBellDisplay, sBell;
    TextView UserName;
    Button rate, share, about;
    /**
     * Starts false; when it is true at the next onResume, this screen clears it, sets
     * MainActivity.isFini and closes itself.
     */
    public static boolean isFin = false;
    TextView CounterMode;
    TextView TimerMode;
    ImageView ImageMode,VideoMode;
    LinearLayout PhotoModeChooser,dailyRoutines;
    TextView noofRoutine;
    /**
     * Five choice tiles and their checkmark images, matched by number to the CUR_SEL values 1 to
     * 5.
     */
    RelativeLayout c1,c2,c3,c4,c5;
    ImageView c1s,c2s,c3s,c4s,c5s;
    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreate, so a name stored while this screen
        // was in the background appears on return; "User !" is shown when none is stored.
        UserName.setText(PSharedPreference.getString(Setting_screen.this,"U_name","User !"));
        // The flag is reset before finishing so it does not fire on a later resume;
        // MainActivity.isFini carries the signal on.
        if (isFin){
            isFin=false;
            MainActivity.isFini=true;
            finish();
        }
       // The database is opened and closed again within each resume, and the cursor is closed
       // before the database. For example, three rows give "(3)", while a null cursor clears the
       // label.
       RoutineDatabase db=new RoutineDatabase(Setting_screen.this);
       db.open();
        Cursor cursor=db.getall();
        if (cursor!=null) {
            noofRoutine.setText("("+cursor.getCount()+")");
            cursor.close();
        }else{
            noofRoutine.setText("");
        }
       db.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_screen);
        sShankh = findViewById(R.id.switch_shakh);
        sVibrate = findViewById(R.id.switch_vib);
        UserName = findViewById(R.id.username);
        sBell = findViewById(R.id.switch_bellatstart);
        sBellDisplay = findViewById(R.id.switch_bell);
        rate = findViewById(R.id.rate);
        share = findViewById(R.id.share);
        about = findViewById(R.id.about);
        Reminder = findViewById(R.id.reminderSwitch);
        ReminderText = findViewById(R.id.reminderText);
        editTxt= findViewById(R.id.edit);
        Version = findViewById(R.id.version);
        CounterMode = findViewById(R.id.countermode);
        TimerMode = findViewById(R.id.timermode);
        ImageMode = findViewById(R.id.imageMode);
        VideoMode = findViewById(R.id.videoMode);
        PhotoModeChooser = findViewById(R.id.photoModeChooser);
        dailyRoutines = findViewById(R.id.daily_routines);
        noofRoutine = findViewById(R.id.noof_routines);

        c1=findViewById(R.id.c1);
        c2=findViewById(R.id.c2);
        c3=findViewById(R.id.c3);
        c4=findViewById(R.id.c4);
        c5=findViewById(R.id.c5);
        c1s=findViewById(R.id.c1s);
        c2s=findViewById(R.id.c2s);
        c3s=findViewById(R.id.c3s);
        c4s=findViewById(R.id.c4s);
        c5s=findViewById(R.id.c5s);

         // On API levels above S, routines need exact alarms. If AlarmManager reports that they
         // cannot be scheduled, the system settings page for granting this to this package opens
         // instead of RoutinesActivity, and the user must tap again afterwards to reach the
         // routines.
         dailyRoutines.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
                     AlarmManager alarmManager = ContextCompat.getSystemService(Setting_screen.this, AlarmManager.class);
                     if (alarmManager.canScheduleExactAlarms()) {
                         PIntent.goNewScreen(Setting_screen.this,RoutinesActivity.class);
                     } else {
                         Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                         intent.setData(Uri.fromParts("package", getPackageName(), null));
                         startActivity(intent);
                     }
                 } else {
                     PIntent.goNewScreen(Setting_screen.this,RoutinesActivity.class);
                 }
             }
         });

        // Restores the checkmark for the stored choice, which defaults to 1. A stored value
        // outside 1 to 5 matches no case and leaves the checkmarks as the layout set them.
        int x=PSharedPreference.getInteger(Setting_screen.this,"CUR_SEL",1);
        switch (x){
            case 1: setSelected(c1s);
                break;
            case 2: setSelected(c2s);
                break;
            case 3: setSelected(c3s);
                break;
            case 4: setSelected(c4s);
                break;
            case 5: setSelected(c5s);
                break;
        }

        // Each tile changes its checkmark and stores its number only when checkforPrime passes;
        // otherwise both stay as they were.
        c1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.checkforPrime(Setting_screen.this)) {
                    setSelected(c1s);
                    PSharedPreference.setInteger(Setting_screen.this, "CUR_SEL", 1);
                }
            }
        });
        c2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.checkforPrime(Setting_screen.this)) {
                    setSelected(c2s);
                    PSharedPreference.setInteger(Setting_screen.this, "CUR_SEL", 2);
                }
            }
        });
        c3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.checkforPrime(Setting_screen.this)) {
                    setSelected(c3s);
                    PSharedPreference.setInteger(Setting_screen.this, "CUR_SEL", 3);
                }
            }
        });
        c4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.checkforPrime(Setting_screen.this)) {
                    setSelected(c4s);
                    PSharedPreference.setInteger(Setting_screen.this, "CUR_SEL", 4);
                }
            }
        });
        c5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.checkforPrime(Setting_screen.this)) {
                    setSelected(c5s);
                    PSharedPreference.setInteger(Setting_screen.this, "CUR_SEL", 5);
                }
            }
        });

        // The counter and timer tiles are mutually exclusive: only the selected one gets
        // tip_frame_selected. COUNTERMODE defaults to true, so counter mode is highlighted first.
        if (PSharedPreference.getBoolean(Setting_screen.this,"COUNTERMODE",true)) {
            TimerMode.setBackgroundResource(R.drawable.tip_frame);
            CounterMode.setBackgroundResource(R.drawable.tip_frame_selected);
        }else{
            CounterMode.setBackgroundResource(R.drawable.tip_frame);
            TimerMode.setBackgroundResource(R.drawable.tip_frame_selected);
        }

        // BELL_Display defaults to true; this is set before the switch's listener is attached
        // below, so nothing is written back.
        if (PSharedPreference.getBoolean(Setting_screen.this,"BELL_Display",true)) {
            sBellDisplay.setChecked(true);
        } else {
            sBellDisplay.setChecked(false);
        }

        // Image and video modes are shown by opacity, 1 for the active one and 0.2 for the other,
        // and the photo chooser is visible only in image mode. IMAGEMODE defaults to true, and the
        // two click handlers below repeat the same view changes after storing the flag.
        if (PSharedPreference.getBoolean(Setting_screen.this,"IMAGEMODE",true)) {
            ImageMode.setAlpha(1f);
            VideoMode.setAlpha(0.2f);
            PhotoModeChooser.setVisibility(View.VISIBLE);
        } else {
            VideoMode.setAlpha(1f);
            ImageMode.setAlpha(0.2f);
            PhotoModeChooser.setVisibility(View.GONE);
        }

        ImageMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PSharedPreference.setBoolean(Setting_screen.this,"IMAGEMODE",true);
                ImageMode.setAlpha(1f);
                VideoMode.setAlpha(0.2f);
                PhotoModeChooser.setVisibility(View.VISIBLE);
            }
        });
        VideoMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PSharedPreference.setBoolean(Setting_screen.this,"IMAGEMODE",false);
                VideoMode.setAlpha(1f);
                ImageMode.setAlpha(0.2f);
                PhotoModeChooser.setVisibility(View.GONE);
            }
        });

        // Unlike the image/video choice, switching between counter and timer is gated by
        // checkforPrime.
        TimerMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.checkforPrime(Setting_screen.this)) {
                    PSharedPreference.setBoolean(Setting_screen.this, "COUNTERMODE", false);
                    CounterMode.setBackgroundResource(R.drawable.tip_frame);
                    TimerMode.setBackgroundResource(R.drawable.tip_frame_selected);
                }
            }
        });
        CounterMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.checkforPrime(Setting_screen.this)) {
                    PSharedPreference.setBoolean(Setting_screen.this, "COUNTERMODE", true);
                    TimerMode.setBackgroundResource(R.drawable.tip_frame);
                    CounterMode.setBackgroundResource(R.drawable.tip_frame_selected);
                }
            }
        });


        // Looks up this app's own package. A NameNotFoundException is rethrown as a
        // RuntimeException, ending onCreate, rather than reading versionName from a null pInfo.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        String version = pInfo.versionName;
        Version.setText("Version :" + version);

        // Defaults are SHANKH and VIBRATE on, BELL and REMINDER off. These run before the
        // listeners are attached below, so loading neither rewrites a preference nor triggers the
        // reminder's permission request.
        sShankh.setChecked(PSharedPreference.getBoolean(Setting_screen.this, "SHANKH", true));
        sVibrate.setChecked(PSharedPreference.getBoolean(Setting_screen.this, "VIBRATE", true));
        sBell.setChecked(PSharedPreference.getBoolean(Setting_screen.this, "BELL", false));
        Reminder.setChecked(PSharedPreference.getBoolean(Setting_screen.this, "REMINDER", false));
        editTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PIntent.goNewScreen(Setting_screen.this,UserScreen.class);
            }
        });



        // Shows the stored reminder time only while the reminder is on. Hour and minute are joined
        // unpadded: the defaults 19 and 0 give "19:0", which the HH:mm parse accepts and df
        // renders as 07:00 PM in an English locale. On a parse failure the label keeps its layout
        // text.
        if (Reminder.isChecked()) {
            String str_date =PSharedPreference.getInteger(Setting_screen.this,"ALHOUR",19)+":"+PSharedPreference.getInteger(Setting_screen.this,"ALMIN",0);
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            SimpleDateFormat df = new SimpleDateFormat("hh:mm a");
            Date date = null;
            try {
                date = formatter.parse(str_date);
                ReminderText.setText("E Mala Reminder " + df.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The order of checks matters: checkforPrime first, then notification permission, then the
        // new state. If checkforPrime fails, nothing is stored. Turning the switch on stores
        // REMINDER and opens ReminderDialog; turning it off stores false, cancels the alarm
        // through AlarmActivity and shows a toast.
        Reminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (MainActivity.checkforPrime(Setting_screen.this)) {
                    if (notificationPermission()) {
                    if (b) {
                        PSharedPreference.setBoolean(Setting_screen.this, "REMINDER", true);
                        PIntent.goNewScreen(Setting_screen.this,ReminderDialog.class);
                    } else {
                        PSharedPreference.setBoolean(Setting_screen.this, "REMINDER", false);
                        AlarmActivity.cancelAlarm(Setting_screen.this);
                        PToast.showT(Setting_screen.this, "E Mala Reminder : " + getResources().getString(R.string.No));
                    }
                }else{
                        // The permission was missing and a request is now pending, so the switch
                        // is put back to off. Calling setChecked here fires this listener again
                        // with false.
                        Reminder.setChecked(false);
                    }}
            }
        });

        // BELL_Display mirrors the switch state; both branches store b.
        sBellDisplay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    PSharedPreference.setBoolean(Setting_screen.this, "BELL_Display", true);
                } else {
                    PSharedPreference.setBoolean(Setting_screen.this, "BELL_Display", false);
                }
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PRateShareETC.rate(Setting_screen.this);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PRateShareETC.share(Setting_screen.this,"Download E Mala App ");
            }
        });
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PIntent.goNewScreen(Setting_screen.this,Developer_About.class);
            }
        });

        // The vibrate, bell and shankh switches store their state as it is, with no checkforPrime
        // gate.
        sVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PSharedPreference.setBoolean(Setting_screen.this, "VIBRATE", b);
            }
        });

        sBell.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PSharedPreference.setBoolean(Setting_screen.this, "BELL", b);
            }
        });

        sShankh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PSharedPreference.setBoolean(Setting_screen.this, "SHANKH", b);

            }
        });
    }
    /**
     * Hides all five checkmarks, then shows x, so with x one of c1s to c5s exactly one checkmark
     * is visible after each call.
     */
    private void setSelected(ImageView x){
        c1s.setVisibility(View.GONE);
        c2s.setVisibility(View.GONE);
        c3s.setVisibility(View.GONE);
        c4s.setVisibility(View.GONE);
        c5s.setVisibility(View.GONE);
        x.setVisibility(View.VISIBLE);
    }
    // Below Android 13 no runtime notification permission is needed.
    private boolean notificationPermission() {
        boolean returnThis=true;
        // On Android 13 and up, an already granted POST_NOTIFICATIONS permission keeps the result
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(Setting_screen.this, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
              returnThis= true;
            }else {
                // The request, with code 1, is asynchronous, so false is returned at once whatever
                // the user later chooses.
                requestPermissions(new String[]{ Manifest.permission.POST_NOTIFICATIONS}, 1);
              returnThis=false;
            }
        }
   return returnThis;
    }


}
