/*
 * Reads the rows returned by Database.getAll, turns them into a line chart and a list with running
 * totals, and lets the user export the rows from a chosen date range. onCreate reads the cursor
 * once, fills rows, listviewArrayList and the chart points, and wires the savePdf icon. A tap on
 * that icon calls checkPermission, and only when it returns true does showDownload open the range
 * dialog, whose pickers set fromMilli and toMilli. Its download button then runs
 * GetListReadyforDownload, which rereads the database into downloadArrayList, takes a snapshot of
 * the chart and hands both to PDFClass.Generate when IsFound is set.
 */
package com.ar.jallaro;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import sweetedge.extra.PLog;
import sweetedge.popup.PToast;

/**
 * Activity that plots every row from Database.getAll() as a line chart with a running-total list
 * beneath it. It also exports a chosen date range as a JPEG page through the savePdf icon.
 */
public class Graph extends AppCompatActivity {


    /**
     * Filled once in onCreate from all rows, and captured as a bitmap by the download button in
     * showDownload.
     */
    LineChartView chart1;


    ListView listview;

    /**
     * Both arrays reserve index 0 for a header row built from string resources. rows backs the
     * startup chart and list, and downloadRows backs the export list.
     */
    GraphPojo[] rows,downloadRows;

    /**
     * Axis labels for the chart. Index 0 holds a "0" placeholder so that index i lines up with the
     * point at x = i, and the label loop skips it by starting at 1.
     */
    ArrayList<String> arrayList1 = new ArrayList<>();

    ArrayList<String> arrayList2 = new ArrayList<>();

    /**
     * The on-screen list's data: the header row followed by one GraphPojo per cursor row, in
     * cursor order.
     */
    ArrayList<GraphPojo> listviewArrayList = new ArrayList<>();

    /**
     * The export's rows. The on-screen list keeps listviewArrayList, which its adapter holds.
     */
    ArrayList<GraphPojo> downloadArrayList = new ArrayList<>();

    AlertDialog alertDialog;
    ImageView savePdf;

    LinearLayout Graph_bg;

    /**
     * Range bounds in epoch millis, set only by the date pickers in showDownload. Both start at 0
     * and keep their last values from one dialog to the next. If no from date is picked, any
     * positive timestamp passes the lower bound; if no to date is picked, no row passes.
     */
    long fromMilli,toMilli;


    /**
     * Set by GetListReadyforDownload when at least one row falls in range. The download button
     * reads it right after that call to choose between exporting and showing a toast.
     */
    boolean IsFound = false;

    /**
     * Refills downloadArrayList with the header plus only the rows whose column 2, read as millis,
     * lies strictly between fromMilli and toMilli. Column 0 must look like "year-month" with an
     * integer after the first dash, and column 1 must parse as a long, or the parse throws.
     */
    public void GetListReadyforDownload(){
        IsFound = false;
        downloadArrayList.clear();
        Database database = new Database(Graph.this);
        database.open();
        Cursor cursor = database.getAll();
        // Sums only the rows that match, so it starts from the first row in range and carries
        // nothing from earlier records.
        long total = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {

                int i = 0;
                // Sized for the header plus every cursor row, but only matched rows fill it. Slots
                // after the last match stay null, and only downloadArrayList is passed on.
                downloadRows = new GraphPojo[cursor.getCount() + 1];
                downloadRows[i] = new GraphPojo();
                downloadRows[i].total = getResources().getString(R.string.total);
                downloadRows[i].counters = getResources().getString(R.string.app_name);
                downloadRows[i].date = getResources().getString(R.string.dt);
                downloadArrayList.add(downloadRows[i]);
                // i counts matched rows, not cursor positions. It both indexes downloadRows and
                // selects the first-match branch below.
                i = 1;
                do {

                    if (Long.parseLong(cursor.getString(2)) > fromMilli && Long.parseLong(cursor.getString(2)) < toMilli) {
                        IsFound = true;
                        String date = cursor.getString(0);
                        String mon = date;
                        // Keeps the text after the first dash. For a column 0 value such as ab-4
                        // this gives 4, which getMonthName turns into Apr, so the stored date
                        // becomes "ab - Apr".
                        mon = mon.substring(mon.indexOf("-") + 1);


                        int month = Integer.parseInt(mon);
                        downloadRows[i] = new GraphPojo();
                        downloadRows[i].counters = cursor.getString(1);

                        PLog.print(cursor.getString(1) + " = " + cursor.getString(2));

                        // The first match seeds total instead of adding to it. For example,
                        // matched counters 5, 3 and 7 give totals 5, 8 and 15.
                        if (i > 1) {
                            total = total + Long.parseLong(downloadRows[i].counters);
                            downloadRows[i].total = "" + total;
                        } else if (i == 1) {
                            downloadRows[i].total = downloadRows[i].counters;
                            total = Long.parseLong(downloadRows[i].counters);
                        }

                        downloadRows[i].date = date.substring(0, date.indexOf("-")) + " - " + getMonthName(month);
                        downloadArrayList.add(downloadRows[i]);

                        i++;

                    }
                } while (cursor.moveToNext());

            }
        }
        database.close();
        cursor.close();

    }
    private void showDownload(){
        IsFound = false;
        View view = LayoutInflater.from(Graph.this).inflate(R.layout.graph_download,null,false);
        AlertDialog.Builder builder = new AlertDialog.Builder(Graph.this);
        builder.setView(view);

        TextView downloadButton = view.findViewById(R.id.download);
        TextView from = view.findViewById(R.id.fromdate);
        TextView to = view.findViewById(R.id.todate);

        from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(Graph.this);
                datePickerDialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so the label adds 1 while
                        // Calendar.MONTH below takes the raw value.
                        from.setText(dayOfMonth + "/" + (month+1) + "/" + year);
                        PLog.print("Date = "+dayOfMonth + "/" + (month + 1) + "/" + year);
                        // The calendar starts from the current time and only day, month, year,
                        // hour and minute are replaced. Seconds and milliseconds keep their values
                        // from the moment the date is set, so the lower bound is 00:00 of the
                        // picked day plus those leftover seconds.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.DATE, dayOfMonth);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);

                        PLog.print("Milli From "+calendar.getTimeInMillis());
                        fromMilli = calendar.getTimeInMillis();
                    }
                });
                datePickerDialog.show();
            }
        });

        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(Graph.this);
                datePickerDialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        PLog.print("Date = "+dayOfMonth + "/" + (month + 1) + "/" + year);
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.DATE, dayOfMonth);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.YEAR, year);
                        // The upper bound is 23:59 of the picked day, so a record stamped earlier
                        // on that day falls below toMilli and passes the strict comparison.
                        calendar.set(Calendar.HOUR_OF_DAY, 23);
                        calendar.set(Calendar.MINUTE, 59);
                        PLog.print("Milli From "+calendar.getTimeInMillis());
                        toMilli = calendar.getTimeInMillis();

                        if(toMilli > fromMilli){
                            to.setText(dayOfMonth + "/" + (month+1) + "/" + year);
                        } else {
                            IsFound = false;
                            PToast.showT(Graph.this,"To Date Must be Greater than From Date");
                        }


                    }
                });
                datePickerDialog.show();
            }
        });


        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The list is filtered again on every tap, so IsFound and downloadArrayList
                // reflect the current fromMilli and toMilli.
                GetListReadyforDownload();

                chart1.setDrawingCacheEnabled(true);
                chart1.buildDrawingCache();
                // The snapshot shows the chart built in onCreate from all rows; only the list that
                // is passed along is limited to the range.
                Bitmap bitmap = Bitmap.createBitmap(chart1.getDrawingCache());

                if(IsFound){
                    PDFClass.Generate(Graph.this,bitmap,downloadArrayList,savePdf);
                    // The dialog closes once the export has run. When no records are found it
                    // stays open so the dates can be changed.
                    alertDialog.dismiss();
                } else {
                    PToast.showT(Graph.this,"No Record Found for Given Dates");
                }

            }
        });


        // Assigned before show, so the download click that dismisses alertDialog reaches this
        // dialog. Each call to showDownload replaces the field.
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Registered as a field initializer, so it exists before the activity starts, as the Activity
     * Result API requires. The callback only logs a grant, so after granting, the user taps
     * savePdf again to reach showDownload.
     */
    ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean result) {
            if(result){
                PLog.print("Got it");
            }
        }
    });

    /**
     * Returns true when showDownload may open. On API 33 and above a missing READ_MEDIA_IMAGES
     * blocks the dialog, while a missing POST_NOTIFICATIONS is requested but does not block it.
     * Below 33 only WRITE_EXTERNAL_STORAGE is checked; when it is missing, the request goes out
     * with code 101, after a rationale dialog if the system asks for one.
     */
    private boolean checkPermission() {

        if (Build.VERSION.SDK_INT >= 33) {
            // Check if the READ_MEDIA_IMAGES permission is not granted
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES);

                return false;
            }

            // Check if the POST_NOTIFICATIONS permission is not granted
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                // Returning true here lets the range dialog open while the notification prompt is
                // still pending.
                return true;
            }
            return true;
        } else {
            // For SDK versions less than 33
            PLog.print("Comes Here");
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this);
                    alert.setCancelable(true);
                    alert.setTitle("Allow Permission");
                    alert.setMessage("Allow Permission to move further");
                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Manifest.permission.WRITE_EXTERNAL_STORAGE wasn't granted, request it.
                            ActivityCompat.requestPermissions(Graph.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                        }
                    });

                    androidx.appcompat.app.AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);

                }
                // Both branches return false because any grant arrives later, in
                // onRequestPermissionsResult.
                return false;
            } else {
                // Permission is granted, proceed
                return true;
            }
        }
    }


    /**
     * Requests write and read storage with code 1, which onRequestPermissionsResult acts on like
     * checkPermission's code 101. The click handler does not call it: when checkPermission returns
     * false it has already asked.
     */
    public static void requestPermission(Activity activity){
        ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Codes 101 and 1 are handled alike and only the first result is checked, so for code 1 the
     * read permission's result is never looked at. A denial, or an empty result array, shows the
     * settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(Graph.this);
                    builder.setMessage(getResources().getString(R.string.permission_msg));
                    builder.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Opens this app's details page in system settings, where the
                            // permission can be granted by hand. The No button only closes the
                            // dialog.
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {


                        }
                    });

// Create the AlertDialog
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        }


    }



    /**
     * Maps 1 to 12 to three-letter English names. Any other number matches no case and returns the
     * empty string, so a column 0 value of ab-13 is shown as "ab - ".
     */
    public static String getMonthName(int month) {

        String monthName = "";
        switch (month) {
            case 1:
                monthName = "Jan";
                break;
            case 2:
                monthName = "Feb";
                break;
            case 3:
                monthName = "Mar";
                break;
            case 4:
                monthName = "Apr";
                break;
            case 5:
                monthName = "May";
                break;
            case 6:
                monthName = "Jun";
                break;
            case 7:
                monthName = "Jul";
                break;
            case 8:
                monthName = "Aug";
                break;
            case 9:
                monthName = "Sep";
                break;
            case 10:
                monthName = "Oct";
                break;
            case 11:
                monthName = "Nov";
                break;
            case 12:
                monthName = "Dec";
                break;
        }
        return monthName;

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph);
        Graph_bg=findViewById(R.id.graph_bg);

        chart1 = findViewById(R.id.linechart);

        listview = findViewById(R.id.listviewofGraph);

        savePdf = findViewById(R.id.savePdf);

        // checkPermission runs again on every tap, so after a permission is granted a second tap
        // opens the dialog.
        savePdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                boolean check = checkPermission();
                if (check) {
                    showDownload();

                }
                else {
                    // checkPermission has already asked or shown why it asks.
                }



            }
        });

        listviewArrayList.clear();

        List<PointValue> values1 = new ArrayList<PointValue>();


        // These placeholders pair with the (0, 0) point, so the first record sits at x = 1 in both
        // the labels and the points.
        arrayList1.add("0");

        arrayList2.add("0");

        values1.add(new PointValue(0, 0));

        Database database = new Database(Graph.this);
        database.open();
        Cursor cursor = database.getAll();
        long total = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int i = 0;
                rows = new GraphPojo[cursor.getCount() + 1];
                rows[i] = new GraphPojo();
                rows[i].total = getResources().getString(R.string.total);
                rows[i].counters = getResources().getString(R.string.app_name);
                rows[i].date = getResources().getString(R.string.dt);
                listviewArrayList.add(rows[i]);
                i = 1;
                do {

                    String date = cursor.getString(0);
                    String mon = date;
                    mon = mon.substring(mon.indexOf("-") + 1);


                    // Unlike the export, this loop keeps no range check, so every cursor row must
                    // parse here for onCreate to finish.
                    int month = Integer.parseInt(mon);

                    rows[i] = new GraphPojo();
                    rows[i].counters = cursor.getString(1);

                    PLog.print(cursor.getString(1) + " = " + cursor.getString(2));

                    // The same running total as in GetListReadyforDownload, but over every row:
                    // counters 5, 3 and 7 give 5, 8 and 15.
                    if (i > 1) {
                        total = total + Long.parseLong(rows[i].counters);
                        rows[i].total = "" + total;
                    } else if (i == 1) {
                        rows[i].total = rows[i].counters;
                        total = Long.parseLong(rows[i].counters);
                    }

                    rows[i].date = date.substring(0, date.indexOf("-")) + " - " + getMonthName(month);


                    arrayList1.add(cursor.getString(0));
                    arrayList2.add(cursor.getString(0));

                    // Column 1 is parsed as an int here, so a value outside int range throws even
                    // though the running total reads it as a long.
                    values1.add(new PointValue(i, Integer.parseInt(cursor.getString(1))));
                    listviewArrayList.add(rows[i]);

                    i++;
                } while (cursor.moveToNext());

            }
        }
        database.close();
        cursor.close();

        Line line1 = new Line(values1).setColor(Color.parseColor("#dd4b48")).setCubic(false);


        List<Line> lines = new ArrayList<Line>();
        lines.add(line1);

        line1.setFilled(true);
        line1.setHasLabels(true);

        List<AxisValue> axisValues1 = new ArrayList<AxisValue>();
        float x = 1.0f;

        // Label k goes at x = k, the same x as record k's point, because both lists share the
        // placeholder at index 0.
        for (int i = 1; i < arrayList1.size(); i++) {

            axisValues1.add(new AxisValue(x).setLabel(arrayList1.get(i)));

            x = x + 1.0f;

        }

        Axis axisx1 = new Axis(axisValues1);
        Axis axisy1 = new Axis().setHasLines(true);

        axisx1.setName(getResources().getString(R.string.dt));
        axisy1.setName(getResources().getString(R.string.app_name));

        axisx1.setTextColor(Color.parseColor("#616196"));
        axisx1.setTextSize(15);
        axisy1.setTextColor(Color.parseColor("#dd4b48"));
        axisy1.setTextSize(15);
        axisx1.setInside(false);
        LineChartData data1 = new LineChartData();
        data1.setLines(lines);
        data1.setAxisXBottom(axisx1);

        data1.setAxisYLeft(axisy1);
        data1.setBaseValue(Integer.MIN_VALUE);
        chart1.setLineChartData(data1);
        GraphAdapter graphAdapter = new GraphAdapter(listviewArrayList, Graph.this);
        listview.setAdapter(graphAdapter);
        listview.setSelector(android.R.color.darker_gray);

        listview.setVisibility(View.VISIBLE);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }

        });

    }

}
