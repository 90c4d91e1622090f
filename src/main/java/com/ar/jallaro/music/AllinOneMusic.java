/*
 * Hosts seven tabbed sound pages in a ViewPager and keeps the status bar colour matched to the
 * selected tab. Tapping a sound ends in setMethod, which uses the static "which" value to pick the
 * preference key or static field that receives the sound, then finishes the Activity. Adding a
 * local file goes through getBGMusicfromStorage: it checks read access to audio, asking for it if
 * needed, or opens a chooser with a category request code. onActivityResult turns that code into a
 * server folder name and a reload callback, and uploadAudio copies the picked content into a cache
 * file and posts it as multipart form data. The reload runs on the UI thread once the server
 * replies.
 */
package com.ar.jallaro.music;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.ar.jallaro.MainActivity;
import com.ar.jallaro.R;
import com.ar.jallaro.alarm.CreateRoutine;
import com.ar.jallaro.graphics.Const;
import com.ar.jallaro.groups.CreateGroup;
import com.ar.jallaro.groups.GroupInfo;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import sweetedge.extra.PLog;
import sweetedge.preference.PSharedPreference;
import sweetedge.statusbar.PStatusBar;

public class AllinOneMusic extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Static selector read by setMethod; it must hold one of 1 to 13 before a sound is chosen and
     * stays set across instances until changed.
     */
    public static int which;
    /**
     * Reloaded from the "PH" preference in onCreate, with null as the default; the adapter
     * compares entries against it to choose the cloud icon.
     */
    public static String Mob = "";
    /**
     * Endpoint shared by uploadAudio and AffirmationListAdapter.deleteSound.
     */
    public static String uploadSound = Const.at("https://sound-host.example/webservices/sound/upload_sound.php");


    /**
     * Copies the picked content into a new temporary ".mp3" file in the cache directory so OkHttp
     * can send it as a file.
     */
    private File uriToFile(Uri uri) throws IOException {
        InputStream inputStream = getContentResolver().openInputStream(uri);
        File tempFile = File.createTempFile("audio", ".mp3", getCacheDir());
        OutputStream outputStream = new FileOutputStream(tempFile);

        byte[] buffer = new byte[1024];
        int byteCount;
        // The loop stops once read returns 0 or -1, copying at most 1024 bytes per pass.
        while ((byteCount = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, byteCount);
        }

        outputStream.close();
        inputStream.close();

        return tempFile;
    }


    void uploadAudio(Uri uri, String fileName, String folder, Runnable reload) {
        // The file copy runs on the calling thread before the request is queued; any failure in
        // copying or building the request is printed and nothing is sent.
        try {


            // Convert URI to File


            File mp3File = uriToFile(uri);

            // Create OkHttp client
            OkHttpClient client = new OkHttpClient();

            // Prepare file part
            RequestBody fileRequestBody = RequestBody.create(mp3File, MediaType.parse("audio/*"));
            // The form carries the file under "audio" with its short name, the "PH" preference as
            // "Mobile", and the category folder as "Folder".
            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("audio", fileName, fileRequestBody)
                    .addFormDataPart("Mobile", PSharedPreference.getString(this, "PH", "123"))
                    .addFormDataPart("Folder", folder)
                    .build();

            // Prepare request
            Request request = new Request.Builder()
                    .url(uploadSound)
                    .post(requestBody)
                    .build();

            // Execute request
            client.newCall(request).enqueue(new Callback() {
                // A failed call only prints the stack trace, so the reload callback is not run.
                @Override
                public void onFailure(Call call, IOException e) {
                    // Handle failure
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Handle response
                    System.out.println(response.body().string());
                    // OkHttp calls back on a background thread, so the reload is posted to the UI
                    // thread to update the page lists safely.
                    runOnUiThread(reload);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker gives no data, so nothing is uploaded.
        if (data == null)
            return;
        String nm = MainActivity.getRealPathFromURI(this, data.getData());
        // Keeps only the last path segment, so "dir/song.mp3" becomes "song.mp3"; a name without a
        // slash is used whole.
        if (nm != null && nm.contains("/"))
            nm = nm.substring(nm.lastIndexOf("/") + 1);
        Uri fileUri = data.getData();
        // Also skips the literal text "null", so only a usable name leads to an upload.
        if (nm != null && !nm.equals("null")) {
            // Each request code from getBGMusicfromStorage maps to one folder and page reload: 11
            // music, 22 meditation, 33 affirmation, 44 hoponopo, 55 gratitude, 66 mantra, 77
            // prathna; a result other than RESULT_OK uploads nothing.
            if (requestCode == 11 && resultCode == Activity.RESULT_OK) {

                PLog.print("Filename = " + nm);
                uploadAudio(fileUri, nm, "music", () -> Page_BGMusic.LoadBGMusicFiles(this));

            } else if (requestCode == 22 && resultCode == Activity.RESULT_OK) {

                PLog.print("Storage = " + nm);
                uploadAudio(fileUri, nm, "meditation", () -> Page_Meditation.LoadBGMeditationFiles(this));
            } else if (requestCode == 33 && resultCode == Activity.RESULT_OK) {

                PLog.print("Storage = " + nm);
                uploadAudio(fileUri, nm, "affirmation", () -> Page_Affirmation.LoadBGAffirmationFiles(this));
            } else if (requestCode == 44 && resultCode == Activity.RESULT_OK) {

                PLog.print("Storage = " + nm);
                uploadAudio(fileUri, nm, "hoponopo", () -> Page_Hopo.LoadBGHopoFiles(this));
            } else if (requestCode == 55 && resultCode == Activity.RESULT_OK) {

                PLog.print("Storage = " + nm);
                uploadAudio(fileUri, nm, "gratitude", () -> Page_Gratitude.LoadBGGratitudeFiles(this));
            } else if (requestCode == 66 && resultCode == Activity.RESULT_OK) {

                PLog.print("Storage = " + nm);
                uploadAudio(fileUri, nm, "mantra", () -> Page_Mantras.updateListView(this));
            } else if (requestCode == 77 && resultCode == Activity.RESULT_OK) {

                PLog.print("Storage = " + nm);
                uploadAudio(fileUri, nm, "prathna", () -> Page_Prathna.updateListView(this));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allinonemusic);

        Mob = PSharedPreference.getString(this, "PH", null);
        viewPager = findViewById(R.id.viewpager);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Tabs are added in this order, so positions 0 to 6 line up with the colour cases in
        // onPageSelected.
        viewPagerAdapter.add(new Page_BGMusic(), "Music");
        viewPagerAdapter.add(new Page_Mantras(), "Mantra");
        viewPagerAdapter.add(new Page_Prathna(), "Prathna");
        viewPagerAdapter.add(new Page_Meditation(), "Meditation");
        viewPagerAdapter.add(new Page_Affirmation(), "Affirmation");
        viewPagerAdapter.add(new Page_Hopo(), "Ho'oponopono");
        viewPagerAdapter.add(new Page_Gratitude(), "Gratitude");
        viewPager.setAdapter(viewPagerAdapter);
        // Sets the colour for tab 0 at start, since onPageSelected does not fire for the first
        // page.
        PStatusBar.changeColor(getWindow(), Color.parseColor("#abc9a1"));
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                PLog.print("Sele = " + position);
                // Each position gets its own status bar colour; positions outside 0 to 6 leave the
                // colour unchanged.
                switch (position) {
                    case 0:
                        PStatusBar.changeColor(getWindow(), Color.parseColor("#abc9a1"));
                        break;
                    case 1:
                        PStatusBar.changeColor(getWindow(), Color.parseColor("#fcd9bb"));
                        break;
                    case 2:
                        PStatusBar.changeColor(getWindow(), Color.parseColor("#ffdede"));
                        break;
                    case 3:
                        PStatusBar.changeColor(getWindow(), Color.parseColor("#c2f0ee"));
                        break;
                    case 4:
                        PStatusBar.changeColor(getWindow(), Color.parseColor("#e0ccff"));
                        break;
                    case 5:
                        PStatusBar.changeColor(getWindow(), Color.parseColor("#b3d1ff"));
                        break;
                    case 6:
                        PStatusBar.changeColor(getWindow(), Color.parseColor("#ffffcc"));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // Stores the chosen sound for the screen selected by "which", then closes the picker
    public static void setMethod(Context context, String S) {

        // context must be an Activity, because it is finished at the end; a "which" value outside
        // 1 to 13 stores nothing, but the Activity still finishes.
        PLog.print("Setting with Which Method = " + which);
        if (which == 1) {
            PSharedPreference.setString(context, "Prathna", S);

        } else if (which == 2) {
            PSharedPreference.setString(context, "BG_MUSIC", S);
            MainActivity.isPlay = true;
        } else if (which == 3) {
            CreateRoutine.BgMusic = S;
        } else if (which == 4) {
            // The key includes MainActivity.Menu, so each menu value keeps its own mantra sound.
            PSharedPreference.setString(context, "Mantra" + MainActivity.Menu, S);
            MainActivity.isResetMusicDialog = true;
        } else if (which == 5) {
            CreateRoutine.Mantra = S;
        } else if (which == 6) {
            PSharedPreference.setString(context, "AartiSound", S);

        } else if (which == 7) {
            PSharedPreference.setString(context, "PrasadSound", S);

        } else if (which == 8) {
            PSharedPreference.setString(context, "DiyaSound", S);

        } else if (which == 9) {
            PSharedPreference.setString(context, "AGKSound", S);

        } else if (which == 10) {
            PSharedPreference.setString(context, "FlowerSound", S);

        } else if (which == 11) {
            PSharedPreference.setString(context, "Kirtan", S);

        } else if (which == 12) {
            CreateGroup.Mantra = S;
        } else if (which == 13) {
            GroupInfo.GodMantra = S;
        }

        ((Activity) context).finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the result for code 666 is handled; granting access does not reopen the picker, so
        // the user has to start the pick again.
        if (requestCode == 666) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted
            } else {
                // Permission denied
                Toast.makeText(this, "Permission denied to read audio files", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Android 13 (API 33) and later split audio access into READ_MEDIA_AUDIO; older versions use
     * READ_EXTERNAL_STORAGE.
     */
    static void requestMediaAudioPermission(Context context, int requestCode) {
        if (Build.VERSION.SDK_INT >= 33) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_MEDIA_AUDIO}, requestCode);
        } else {
            // For older versions, use READ_EXTERNAL_STORAGE
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        }
    }

    /**
     * requestCode reaches onActivityResult only when access is already granted; otherwise the
     * permission request goes out with code 666 and the category code is dropped.
     */
    public static void getBGMusicfromStorage(Context context, int requestCode) {
        if (isMediaAudioPermissionGranted(context)) {
            Intent intent = new Intent();
            intent.setType("audio/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            ((Activity) context).startActivityForResult(Intent.createChooser(intent, "Select Audio"), requestCode);
        } else {
            requestMediaAudioPermission(context, 666);
        }
    }

    /**
     * Uses the same version split as requestMediaAudioPermission, so the check and the request
     * always concern the same permission.
     */
    private static boolean isMediaAudioPermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT >= 33) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }
}
