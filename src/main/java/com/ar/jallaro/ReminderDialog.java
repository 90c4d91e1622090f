/*
 * Lets the user choose a daily reminder time, stored in the preferences "ALHOUR" and "ALMIN" with
 * a default of 19:00. onCreate shows the stored time in 12-hour form. Tapping the time opens a
 * TimePickerDialog whose result is saved at once. The Set button reads those keys back, schedules
 * the alarm through AlarmActivity.setAlaram, updates the static Setting_screen.ReminderText and
 * posts a notification. ReminderAlarmService reads the same keys when it schedules the following
 * day.
 */
package com.ar.jallaro;

import android.app.AppOpsManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import sweetedge.popup.PToast;
import sweetedge.preference.PSharedPreference;

public class ReminderDialog extends AppCompatActivity {
    TextView time;
    Button set;
    DecimalFormat df=new DecimalFormat("00");


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with Back schedules nothing, so the static settings switch is turned back off to
        // match.
        Setting_screen.Reminder.setChecked(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_dialog);
        time=findViewById(R.id.time_txtview);
        set=findViewById(R.id.set);
        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");
        try {
            // Hour and minute are joined without padding: 7 and 5 give "7:5", which the "HH:mm"
            // parser accepts and "hh:mm a" shows as "07:05 AM".
            Date date = displayFormat.parse(PSharedPreference.getInteger(this,"ALHOUR",19)+":"+PSharedPreference.getInteger(this,"ALMIN",00));
            SimpleDateFormat displayFormatTime = new SimpleDateFormat("hh:mm a");
            time.setText(displayFormatTime.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the current clock time rather than the stored one, and the
                // false argument selects 12-hour mode.
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);
                TimePickerDialog timePickerDialog=new TimePickerDialog(ReminderDialog.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");

                        try {
                            Date date = displayFormat.parse(hourOfDay+":"+minute);
                            SimpleDateFormat displayFormatTime = new SimpleDateFormat("hh:mm a");
                            time.setText(displayFormatTime.format(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The chosen time is saved as soon as it is picked, even if Set is never
                        // pressed.
                        PSharedPreference.setInteger(ReminderDialog.this, "ALHOUR", hourOfDay);
                        PSharedPreference.setInteger(ReminderDialog.this, "ALMIN", minute);
                    }
                }, mHour, mMinute, false);
                timePickerDialog.show();
            }
        });
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses today's date with the stored time and adds no day, unlike
                // ReminderAlarmService. For example, at 20:00 with 19:00 stored, the calendar
                // holds 19:00 today.
                Calendar refCal = Calendar.getInstance();
                refCal.set(Calendar.HOUR_OF_DAY, PSharedPreference.getInteger(ReminderDialog.this, "ALHOUR", 19));
                refCal.set(Calendar.MINUTE, PSharedPreference.getInteger(ReminderDialog.this, "ALMIN", 00));
                refCal.set(Calendar.SECOND, 00);
                AlarmActivity.setAlaram(ReminderDialog.this, refCal);
               // finish() only asks the activity to close, so the toasts, label update and
               // notification below still run.
               ReminderDialog.this.finish();
                PToast.showT(ReminderDialog.this, "E Mala Reminder : "+getResources().getString(R.string.yes));
                SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");
                try {
                    Date date = displayFormat.parse(PSharedPreference.getInteger(ReminderDialog.this,"ALHOUR",19)+":"+PSharedPreference.getInteger(ReminderDialog.this,"ALMIN",00));
                    SimpleDateFormat displayFormatTime = new SimpleDateFormat("hh:mm a");
                    // Any failure while updating the label is ignored, so the later toast and
                    // notification still happen.
                    Setting_screen.ReminderText.setText("E Mala Reminder  "+displayFormatTime.format(date));
                }catch (Exception e){

                }
                PToast.showT(ReminderDialog.this, "Set Alram "+PSharedPreference.getInteger(ReminderDialog.this, "ALHOUR", 19)+" : "+PSharedPreference.getInteger(ReminderDialog.this, "ALMIN", 00));
                 Intent i = new Intent(ReminderDialog.this, MainActivity.class);
                // Uses the same channel, id 108 and text as ReminderAlarmService.
                Notifier.createNotificationSimple(ReminderDialog.this, i, R.mipmap.ic_launcher, false, "channel",getResources().getString(R.string.app_name),"E Mala Reminder",108);
            }
        });



    }
    /**
     * Returns true at once when overlay drawing is already granted. Otherwise it opens the system
     * overlay-permission screen for this package with request code 5439 and returns false. It also
     * returns false on any exception.
     */
    public boolean checkPermission() {
        try {


            if (Settings.canDrawOverlays(ReminderDialog.this)) {
                return true;
            }
            AppOpsManager.permissionToOp(
                    "android.permission.SYSTEM_ALERT_WINDOW");
            try {
                Settings.canDrawOverlays(getApplicationContext());
            } catch (NoSuchMethodError e) {
                canDrawOverlaysUsingReflection(getApplicationContext());
            }
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 5439);
            return false;
        } catch (Exception e) {
            return false;
        }

    }
    /**
     * Calls AppOpsManager.checkOp through reflection with the calling uid and this package. It
     * returns true only for MODE_ALLOWED, and false for any other mode or any reflection failure.
     */
    public static boolean canDrawOverlaysUsingReflection(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(APP_OPS_SERVICE);
            Class clazz = AppOpsManager.class;
            Method dispatchMethod = clazz.getMethod("checkOp", new Class[]{int.class, int.class, String.class});
            // 24 is the op code of AppOpsManager.OP_SYSTEM_ALERT_WINDOW
            int mode = (Integer) dispatchMethod.invoke(manager, new Object[]{24, Binder.getCallingUid(), context.getApplicationContext().getPackageName()});
            return (AppOpsManager.MODE_ALLOWED == mode);
        } catch (Exception e) {
            return  false;
        }

    }
}
