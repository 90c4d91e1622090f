/*
 * Uploads one image file to a fixed web address and shows the upload's progress on this screen.
 * onCreate fills the static progressBar and tvProgress views, then calls uploadImage, which reads
 * the static imageFile path. uploadImage builds a multipart form that carries the phone and folder
 * values from preferences and the file itself, then sends it on OkHttp's background thread. When
 * the server returns a success status, the file is deleted, the screen is closed and
 * GodImage.isUpload is set to true.
 */
package com.ar.jallaro.ImageUpload;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ar.jallaro.R;
import com.ar.jallaro.graphics.Const;
import com.ar.jallaro.graphics.GodImage;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import sweetedge.extra.PLog;
import sweetedge.preference.PSharedPreference;

public class ImageUpload extends AppCompatActivity  {

    public static String imageFile = "";
    public static   String ImageUploadURL = Const.at("https://uploads.example/webservices/image/upload.php");
    static ProgressBar progressBar;
    static TextView tvProgress;

    /**
     * A no-argument Handler posts to the Looper of the thread that initialised this class, so
     * progress updates run there and not on OkHttp's upload thread.
     */
    static Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_upload);
        progressBar = findViewById(R.id.progressBar);
        tvProgress = findViewById(R.id.tvProgress);
        uploadImage(ImageUpload.this);
    }

    /**
     * Needs imageFile set and onCreate run first, because the progress lambda uses the static
     * views. The context is later cast to Activity, so it must be one.
     */
    public static void uploadImage(Context context) {
        ProgressRequestBody fileBody = new ProgressRequestBody(new File(imageFile), progress -> {
            // Update the progress bar
            handler.post(() -> {
                progressBar.setProgress(progress);
                tvProgress.setText(progress + "%");
            });
        });
        // The part's file name is the text after the last "/", so "/a/b/c.jpg" gives "c.jpg". A
        // path with no "/" gives -1 + 1 = 0, which keeps the whole string.
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", imageFile.substring(imageFile.lastIndexOf("/")+1), fileBody);
        // Create the multipart form data
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("Mobile", PSharedPreference.getString(context, "PH", "123"))
                .addFormDataPart("Folder", PSharedPreference.getString(context, "FOLDER_UPLOAD", "No Name"))
                .addPart(body)  // "image" is the name of the form field
                .build();

        // Create the request
        Request request = new Request.Builder()
                .url(ImageUploadURL)
                .post(multipartBody)
                .build();

        // Create an OkHttpClient
        OkHttpClient client = new OkHttpClient();

        // Enqueue the request for asynchronous execution
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Handle failure
                e.printStackTrace();
                // Only logs the error; the file stays and the screen stays open.
                PLog.print("Upload failed " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // OkHttp calls onResponse for any HTTP status it receives. An error status is
                // handled like a failure: the file is kept and the screen stays.
                if (!response.isSuccessful()) {
                    PLog.print("Upload failed " + response.code());
                    return;
                }
                PLog.print("Upload success");
                File file = new File (imageFile);
                if (file.exists())
                    file.delete();
                ((Activity) context).finish();
                GodImage.isUpload = true;
            }
        });

    }


}
