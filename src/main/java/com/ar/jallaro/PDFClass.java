package com.ar.jallaro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import sweetedge.extra.PLog;
import sweetedge.popup.PDialog;
import sweetedge.preference.PSharedPreference;

public class PDFClass {
    static Bitmap bmp, scaledbmp;
    static int chartWidth = 380;
    static int pageWidth = 800;
    static int pageHeight = 1200;

    public static void Generate(Context context,
                                Bitmap bitmap, ArrayList<GraphPojo> graphPojos, ImageView imageView) {
        generatePDF(context, bitmap, graphPojos, imageView);
    }


    static void generatePDF(final Context context, Bitmap bitmap, ArrayList<GraphPojo> graphPojos, final ImageView imageView) {
        PLog.print("Generating....");
        // creating bitmap object
        // using BitmapFactory class.
        bmp = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);
        // scaledbmp variable can be used
        // to resize the original image
        // file into custom size bitmap object.
        scaledbmp = Bitmap.createScaledBitmap(bmp, 100, 100, false);
        Paint paint = new Paint();
        Paint title = new Paint();
        Bitmap bg = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bg);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(scaledbmp, 20, 20, paint);


        // setting type face to title variable.
        title.setTypeface(Typeface
                .create(Typeface.DEFAULT, Typeface.NORMAL));

        // setting text size
        title.setTextSize(25);

        // setting color to title variable which
        // we have declared at the top of the code.
        title.setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));

        // Drawing title on the canvas using
        // the canvas.drawText in which we have
        // passed title variable.
        canvas.drawText("E Mala - Android App", 130, 60, title);

        title.setTextSize(20);

        // changing paint color.
        title.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        canvas.drawText("Statistics with Graph View", 130, 90, title);

        // Drawing the logo
        Bitmap logo = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher), 170, 170, true);
        canvas.drawBitmap(logo, 620, 10, paint);

        title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        // Adding subtitle to the canvas
        // using same process as we have
        // used for title.
        title.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        title.setTextSize(15);

        // centering the subtitle text.
        title.setTextAlign(Paint.Align.CENTER);
        // Chart is drawn 1.2 × chartWidth wide but with height chartWidth × h / w, so it is
        // stretched horizontally. Example: a 1000×500 bitmap becomes 456×190 at (10, 180).
        canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, (int) (chartWidth * 1.2), (int) (chartWidth / ((double) bitmap.getWidth() / bitmap.getHeight())), true), 10, 180, paint);

        String name = PSharedPreference.getString(context, "UNM", "NAME");
        String mobile = PSharedPreference.getString(context, "UMO", "MOB");
        // y is half the chart height plus 10, so the 1000×500 example puts the name at y = 105.
        // Text is centred on x = 620 because of the CENTER alignment set above.
        canvas.drawText("Name : " + name, 620, (int) (chartWidth / ((double) bitmap.getWidth() / bitmap.getHeight())) / 2 + 10, title);
        // 20 px below the name line, using the same chart height.
        canvas.drawText("Mo.: " + mobile, 620, (int) (chartWidth / ((double) bitmap.getWidth() / bitmap.getHeight())) / 2 + 30, title);

        // separator line above the table
        canvas.drawLine(0, 550, pageWidth, 550, paint);

        Paint table1Title = new Paint();
        table1Title.setTextSize(38);

        // The row paint reuses the one that drew the bitmaps. This only changes its size and
        // colour for the table text.
        paint.setTextSize(28);
        table1Title.setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));

        // Each row is a date, counters and total triple. Entry 0 holds the column titles and uses
        // the larger title paint.
        for (int i = 0; i < graphPojos.size(); i++) {
            String date = graphPojos.get(i).date;
            String counters = graphPojos.get(i).counters;
            String total = graphPojos.get(i).total;

            // first row is the table header
            if (i == 0) {

                canvas.drawText(date, 50, 600, table1Title);
                canvas.drawText(counters, 310, 600, table1Title);
                canvas.drawText(total, 620, 600, table1Title);

            } else {
                // Alternates the row colours: even rows are grey and odd rows are black.
                if (i % 2 == 0) {
                    paint.setColor(Color.GRAY);
                } else {
                    paint.setColor(Color.BLACK);
                }
                // Rows are 45 px apart starting at y = 600, so row 13 sits at 1185. Row 14 and
                // later fall below the 1200 px page.
                canvas.drawText(date, 50, 600 + (i * 45), paint);
                canvas.drawText(counters, 310, 600 + (i * 45), paint);
                canvas.drawText(total, 620, 600 + (i * 45), paint);

            }

        }
        // The millisecond timestamp keeps each saved file name distinct. The page is written as a
        // JPEG image, not a PDF.
        String fileName = "Graph_" + System.currentTimeMillis() + ".jpg";


        final File newfile;

        File dirPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/Mantra Mandir Graphs");
        // Creates the folder tree if it is missing. The result is ignored, and the write below
        // reports any failure.
        dirPath.mkdirs();
        newfile = new File(dirPath, fileName);


        try {
            FileOutputStream fo = new FileOutputStream(newfile);
            // Quality 100 keeps the least JPEG loss. A failed write is logged, and no share
            // dialog appears.
            bg.compress(Bitmap.CompressFormat.JPEG, 100, fo);
        } catch (Exception e) {
            PLog.print("Exception = " + e.getMessage());
            return;
        }
        PDialog.showSimple(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button shares. Any other button just closes the dialog.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", newfile);
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT,
                            "E Mala Statistics");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.setType("image/jpeg");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(Intent.createChooser(share, "Share Via"));
                }
            }
        }, "Share", "Graph Saved ! Would you like to Share ?", "Yes", "No");

    }
}
