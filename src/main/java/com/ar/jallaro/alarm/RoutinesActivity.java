/*
 * Lists all stored routines and lets the user delete or edit one. The list is rebuilt from
 * RoutineDatabase in every onResume, so changes made in CreateRoutine show on return. Tapping a
 * row opens a dialog. Delete removes the row, cancels its alarm and reloads. Edit copies the row's
 * fields into CreateRoutine's static fields and opens that screen. The menu item opens
 * CreateRoutine with its edit flags cleared.
 */
package com.ar.jallaro.alarm;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ar.jallaro.AlarmManagerProvider;
import com.ar.jallaro.R;
import com.ar.jallaro.RoutineAdapter;
import com.ar.jallaro.RoutinePojo;

import java.util.ArrayList;

import sweetedge.extra.PLog;
import sweetedge.popup.PDialog;
import sweetedge.screen.PIntent;

public class RoutinesActivity extends AppCompatActivity {
    ListView routineList;
    /**
     * Backs the adapter; click positions index straight into it, so its order must stay the same
     * as the rows shown.
     */
    ArrayList<RoutinePojo> routineDetails = new ArrayList<>();
    RoutinePojo[] routines;
    /**
     * Next free slot in routines while a load runs; reset to 0 at the start of each load.
     */
    int index = 0;

    /**
     * Runs after onCreate, so routineList already exists on the first load, and again whenever the
     * user returns from CreateRoutine.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LoadDailyRoutine();
    }

    /**
     * Builds one RoutinePojo per row by column position, from 0 for the category to 20 for the
     * request code. Every value is read as a string. The mapping depends on the column order that
     * getall returns.
     */
    private void LoadDailyRoutine() {
        Cursor cursor = null;
        RoutineDatabase db = new RoutineDatabase(this);
        db.open();
        cursor = db.getall();
        // A null cursor skips the rebuild, so the adapter is set again with the list from the last
        // load.
        if (cursor != null) {
            index = 0;
            // Cleared first so a reload does not append the same routines a second time.
            routineDetails.clear();
            PLog.print("Cursor size = " + cursor.getCount());
            // The array is sized to the row count, so index never exceeds it while the loop
            // runs.
            routines = new RoutinePojo[cursor.getCount()];

            // An empty table makes moveToFirst return false, leaving a zero-length array and an
            // empty list.
            if (cursor.moveToFirst()) {

                do {
                    routines[index] = new RoutinePojo();
                    routines[index].Catagory = cursor.getString(0);
                    routines[index].idA = cursor.getString(1);
                    routines[index].mediaA = cursor.getString(2);
                    routines[index].hourA = cursor.getString(3);
                    routines[index].minA = cursor.getString(4);

                    routines[index].NotifRing = cursor.getString(5);

                    routines[index].Title = cursor.getString(6);

                    routines[index].Status = cursor.getString(7);

                    routines[index].EVERYDAY = cursor.getString(8);
                    routines[index].BG = cursor.getString(9);
                    routines[index].Mantra = cursor.getString(10);


                    routines[index].Theme = cursor.getString(11);

                    //Wallpaper Background
                    routines[index].Wall = cursor.getString(12);


                    //Frame
                    routines[index].Frame = cursor.getString(13);


                    //Direct
                    routines[index].DIRECT = cursor.getString(14);


                    //TARGET
                    routines[index].TARGET= cursor.getString(15);


                    //Rounds
                    routines[index].Rounds = cursor.getString(16);


                    //CURTAIN
                    routines[index].Curtain = cursor.getString(17);


                    //MODE
                    routines[index].Mode = cursor.getString(18);


                    //AUTO
                    routines[index].Auto = cursor.getString(19);


                    routines[index].Req= cursor.getString(20);


                    // The list and the array hold the same objects.
                    routineDetails.add(routines[index]);
                    PLog.print("Index = " + index + " . " + routines[index].BG);
                    index++;

                }
                while (cursor.moveToNext());


            }
            cursor.close();
        }
        db.close();
        // A fresh adapter is set on each load.
        routineList.setAdapter(new RoutineAdapter(routineDetails, this));


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        getMenuInflater().inflate(R.menu.create_routine_menu, menu);

        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // These flags are static and still hold true after an edit, so they are cleared here to
        // make CreateRoutine open a blank routine.
        if (item.getItemId() == R.id.create_r) {
            CreateRoutine.isEdit = false;
            CreateRoutine.isEditResume = false;
            PIntent.goNewScreen(RoutinesActivity.this, CreateRoutine.class);

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_routines);


        routineList = findViewById(R.id.routine_list_recycler);
        // pos is kept for the dialog callback, which reads routineDetails later, so the list must
        // not reload between the tap and the choice.
        routineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only BUTTON_POSITIVE deletes; every other button value, including the
                        // one labelled Edit, goes to the default branch.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Delete clicked
                                RoutineDatabase db = new RoutineDatabase(RoutinesActivity.this);
                                db.open();
                                // Removes the database row by its idA; the alarm is cancelled
                                // separately below.
                                db.deletebyId(routineDetails.get(pos).idA);
                                db.close();
                                // Its alarm goes too: same receiver, request code Req and flag as SetAlaram.
                                AlarmManagerProvider.getAlarmManager(RoutinesActivity.this).cancel(PendingIntent.getBroadcast(RoutinesActivity.this,
                                        Integer.parseInt(routineDetails.get(pos).Req), new Intent(RoutinesActivity.this, ReminderAlarmRoutineReceiver.class), PendingIntent.FLAG_MUTABLE));
                                // Reloads so the deleted routine leaves the list at once.
                                LoadDailyRoutine();
                                break;

                            default:
                                // Edit clicked
                                CreateRoutine.isEdit = true;
                                CreateRoutine.isEditResume = true;
                                CreateRoutine.edtTitle = routineDetails.get(pos).Title;
                                CreateRoutine.edtCata = routineDetails.get(pos).Catagory;
                                CreateRoutine.edtTarget = routineDetails.get(pos).TARGET;
                                CreateRoutine.edtRount = routineDetails.get(pos).Rounds;
                                CreateRoutine.tH = Integer.parseInt(routineDetails.get(pos).hourA);
                                CreateRoutine.tM = Integer.parseInt(routineDetails.get(pos).minA);
                                CreateRoutine.BgMusic = routineDetails.get(pos).BG;
                                CreateRoutine.NotificationRing = routineDetails.get(pos).NotifRing;

                                CreateRoutine.Mantra = routineDetails.get(pos).Mantra;
                                CreateRoutine.Media = routineDetails.get(pos).mediaA;
                                CreateRoutine.EditID = routineDetails.get(pos).idA;

                                // Keeps the routine's request code, so the edited alarm uses the
                                // same code as the one it replaces.
                                CreateRoutine.edtReq = Integer.parseInt(routineDetails.get(pos).Req);
                                // Stored flags only count as true when they equal "true"; anything
                                // else, including "True", becomes false.
                                if (routineDetails.get(pos).EVERYDAY.equals(String.valueOf(true))) {
                                    CreateRoutine.everyDay = true;
                                } else {
                                    CreateRoutine.everyDay = false;
                                }


                                if (routineDetails.get(pos).DIRECT.equals(String.valueOf(true))) {
                                    CreateRoutine.Direct = true;
                                } else {
                                    CreateRoutine.Direct = false;
                                }
                                if (routineDetails.get(pos).Auto.equals(String.valueOf(true))) {
                                    CreateRoutine.Auto = true;
                                } else {
                                    CreateRoutine.Auto = false;
                                }


                                // Empty values are skipped, so CreateRoutine keeps whatever THEME,
                                // BG, edtFrame or edtCurtain held before, possibly from an earlier
                                // edit.
                                if (routineDetails.get(pos).Theme.length() > 0) {

                                    CreateRoutine.THEME = Integer.parseInt(routineDetails.get(pos).Theme);
                                }
                                if (routineDetails.get(pos).Wall.length() > 0) {
                                    CreateRoutine.BG = Integer.parseInt(routineDetails.get(pos).Wall);
                                }
                                if (routineDetails.get(pos).Frame.length() > 0) {
                                    CreateRoutine.edtFrame = Integer.parseInt(routineDetails.get(pos).Frame);
                                }


                                if (routineDetails.get(pos).Curtain.length() > 0) {
                                    CreateRoutine.edtCurtain = Integer.parseInt(routineDetails.get(pos).Curtain);
                                }
                                CreateRoutine.edtMode = routineDetails.get(pos).Mode;
                                PIntent.goNewScreen(RoutinesActivity.this, CreateRoutine.class);
                                break;
                        }
                    }
                };


                // The two button labels are passed after the title and message; the chosen button
                // arrives as which in the listener above.
                PDialog.showSimple(RoutinesActivity.this, dialogClickListener, "Choose option", "Pick Action for  " + routineDetails.get(pos).Title + " Routine ?", "Delete", "Edit");


            }
        });

    }
}
