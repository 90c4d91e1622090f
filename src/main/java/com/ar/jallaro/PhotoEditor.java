/*
 * A screen that shows one image file from the Recordings folder on external storage, picked by a
 * number kept in shared preferences.
 */
package com.ar.jallaro;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import sweetedge.extra.PLog;
import sweetedge.preference.PSharedPreference;

public class PhotoEditor extends AppCompatActivity {
    ImageView mainPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);
        mainPhoto = findViewById(R.id.main_photo);


        PLog.print("Welcome to PhotoEditor ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^6");
        // The file name is the long stored under "NAME". With nothing stored, the path ends in
        // "/Recordings/0".
        String mypath = Environment.getExternalStorageDirectory() + "/Recordings/"
                + PSharedPreference.getLong(this, "NAME", 0L);

        mainPhoto.setImageURI(Uri.fromFile(new File(mypath)));
        if (mainPhoto.getDrawable() != null)
            ((BitmapDrawable) mainPhoto.getDrawable()).getBitmap();
    }
}
