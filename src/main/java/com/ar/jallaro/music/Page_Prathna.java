/*
 * Records a prayer clip and keeps a list of the clips the server holds. onViewCreated builds the
 * recording folder under the app's external files directory, binds the views and fetches the list.
 * While idle, tapping record checks permissions, prepares a MediaRecorder for a timestamped .3gp
 * file, shows a countdown and then starts recording. Tapping again stops and releases the
 * recorder, uploads the file as a multipart form through OkHttp, and refreshes the list from the
 * upload callback. updateListView clears the two static lists, and fetchPrathna refills them and
 * installs a new PrathnaAdapter; the isRec flag decides which branch a tap takes.
 */
package com.ar.jallaro.music;

import static android.Manifest.permission.RECORD_AUDIO;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ar.jallaro.R;
import com.ar.jallaro.graphics.Const;
import com.ar.jallaro.iUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import sweetedge.extra.PLog;
import sweetedge.popup.PToast;
import sweetedge.preference.PSharedPreference;

public class Page_Prathna extends Fragment {

    RelativeLayout splashLayout;
    TextView AddfromStorage,Numbers;
    Animation blinking;
    /**
     * Set in onViewCreated and null until then. Recording paths are built from it.
     */
    public static String PrathnaPath;
    static ArrayList<String> prathnaServerList = new ArrayList<String>();
    /**
     * Parallel to prathnaServerList: index i in both lists is the same entry. This list holds only
     * the text after the last "/", so "x/y/abc.3gp" becomes "abc.3gp".
     */
    static ArrayList<String> prathnaServerListShort = new ArrayList<String>();
    static RecyclerView PrathnaServer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Registered in a field initializer, which is early enough for the AndroidX rule that
     * launchers be registered before the fragment is created. The result is only logged, because
     * checkforAudioFile has already returned false and the user must tap record again.
     */
    ActivityResultLauncher<String> StorageLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean aBoolean) {
            if (aBoolean) {
                PLog.print("Got it");
            } else {
                PLog.print("Not Got");
            }
        }
    });

    public static boolean isNetwork(Context context) {
        ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
        return networkInfo!=null && networkInfo.isConnectedOrConnecting();

    }
    MediaRecorder mediaRecorder;
    String AudioSavePathInDevice = null;
    /**
     * Becomes true only when the countdown finishes, so a tap during the countdown still takes the
     * start branch.
     */
    boolean isRec = false;
    ImageView button_Rec;
    MediaPlayer mp;
    CountDownTimer countDown;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 1;

    /**
     * Sends the file under the form field "audio" with the given name, plus "Mobile" from the "PH"
     * preference and "Folder". The call is queued and its callbacks run on an OkHttp background
     * thread. The context is captured up front because getContext can return null once the
     * fragment is detached.
     */
    void uploadAudio(File file, String name, String Folder) {
        Context context = getContext();
        try {

            OkHttpClient client = new OkHttpClient();
            // The file is read when the request body is written, so the file must still exist at
            // that moment, not only when this line runs.
            RequestBody fileBody = RequestBody.create(file, MediaType.parse("audio/*"));

            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("audio",
                            name,
                            fileBody)
                    .addFormDataPart("Mobile", PSharedPreference.getString(getContext(),"PH","123"))
                    .addFormDataPart("Folder", Folder)
                    .build();
            Request request = new Request.Builder()
                    .url(Const.at("https://audio-host.example/webservices/sound/upload_sound.php"))
                    .post(body)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // On failure the list is not refreshed and the local file stays.
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    // An OkHttp response body can be read only once; it is consumed here for
                    // logging.
                    System.out.println(response.body().string());
                    // Deletes the uploaded file, and only once the server answered with success;
                    // a failed upload keeps the local file.
                    if (response.isSuccessful() && file.exists()) {
                        file.delete();
                    }
                    // Volley delivers the fetch result on the main thread, so the list is rebuilt
                    // there even though this call runs on OkHttp's thread. The context is taken
                    // at upload time: the page may have been left since.
                    updateListView(context);
                }
            });
        } catch (Exception e) {
            // An exception while building the request means no upload and no list refresh.
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Checking for null and for isPlaying first limits stop() to a player that exists and is
        // actually playing.
        if(mp!=null) {
            if (mp.isPlaying()) {
                mp.stop();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving during the countdown or a recording ends both.
        if (countDown != null) countDown.cancel();
        if (mediaRecorder != null) mediaRecorder.release();
    }

    /**
     * Returns true only if the permission is already granted. On API 33 and later it checks
     * READ_MEDIA_AUDIO and launches the given launcher when it is missing. Below API 33 it checks
     * WRITE_EXTERNAL_STORAGE and either shows a rationale dialog whose Yes button requests it with
     * code 101, or requests it directly. A false result means a request is now pending and the
     * caller has to try again. The context is cast to Activity.
     */
    public static boolean checkforAudioFile(ActivityResultLauncher<String> activityResultLauncher,Context context) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
            PLog.print("Here ");
            if(ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_AUDIO")== PackageManager.PERMISSION_GRANTED){
                return true;
            }else {
                activityResultLauncher.launch("android.permission.READ_MEDIA_AUDIO");
                return false;
            }

        }else {
            PLog.print("Comes Audio here");
            if(ContextCompat.checkSelfPermission(context,"android.permission.WRITE_EXTERNAL_STORAGE")== PackageManager.PERMISSION_GRANTED){
                return true;
            }else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(((Activity)context), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    AlertDialog.Builder builder=new AlertDialog.Builder(context);
                    builder.setCancelable(true);
                    builder.setTitle("Allow Permission");
                    builder.setMessage("Allow Permission to move further");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 101);
                        }
                    });
                    builder.create().show();
                } else {
                    ActivityCompat.requestPermissions(((Activity)context), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 101);
                }
                return false;
            }

        }
    }

           @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds something like "<external files dir>/Recordings/Prathna/", with the trailing
        // slash so file names can be appended directly.
        PrathnaPath = getContext().getExternalFilesDir(null) + "/Recordings/Prathna/";
        PLog.print("Prathna Path : " + PrathnaPath);

        iUtils.checkFolderwithPath(PrathnaPath);

        button_Rec = view.findViewById(R.id.rec);
        PrathnaServer = view.findViewById(R.id.prathna_server_list);
        AddfromStorage = view.findViewById(R.id.add_fromStorage);
        Numbers = view.findViewById(R.id.numbers);
        splashLayout = view.findViewById(R.id.splash);
        blinking = AnimationUtils.loadAnimation(getContext(),R.anim.blink);
        // The countdown overlay stays hidden until the first tick.
        splashLayout.setVisibility(View.INVISIBLE);
        updateListView(getContext());

        AddfromStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PToast.showT(getContext(), "Add from Local Storage");
                AllinOneMusic.getBGMusicfromStorage(getContext(), 77);
            }
        });

        button_Rec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read again on every tap, so the start branch and the stop branch each use the
                // time of their own tap.
                long TSCurrent = System.currentTimeMillis();
                if (!isRec) {

                    // Because of &&, the storage check, which may itself launch a request, runs
                    // only once RECORD_AUDIO is granted. If either check fails, RECORD_AUDIO is
                    // requested again, even when only the storage permission is missing.
                    if (checkRecordAudioPermission() && checkforAudioFile(StorageLauncher, getContext())) {

                        // Must be set before MediaRecorderReady, which passes this path to
                        // setOutputFile.
                        AudioSavePathInDevice = PrathnaPath + "Prathna_ "+ TSCurrent + ".3gp ";
                        MediaRecorderReady();
                        // Reset so each new countdown displays from 3, and onTick decrements it.
                        counter = 3;
                        // 3-second countdown before recording starts
                        countDown = new CountDownTimer(3000L, 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                splashLayout.setVisibility(View.VISIBLE);
                                Numbers.setText(counter+"");
                                counter--;
                            }

                            @Override
                            public void onFinish() {
                                // isRec is set before prepare. If prepare or start throws, the
                                // error is only printed and the next tap still takes the stop
                                // branch, where the failing stop is caught and shown as a toast.
                                button_Rec.setImageResource(R.drawable.stop_img);
                                isRec = true;
                                Toast.makeText(getContext(), "Recording started", Toast.LENGTH_LONG).show();
                                splashLayout.setVisibility(View.INVISIBLE);

                                try {
                                    PLog.print("Rec Started " + AudioSavePathInDevice);
                                    mediaRecorder.prepare();
                                    mediaRecorder.start();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();

                } else {
                        requestPermission();
                    }

            } else {

                try {
                    // MediaRecorder.stop throws when no valid audio was captured. The catch shows
                    // that message, and the button reset and the upload below still run.
                    mediaRecorder.stop();
                    mediaRecorder.release();
                } catch (Exception e) {
                    PToast.showT(getContext(), e.getMessage() + "");
                }
                String AudioSaveFilePath = "Prathna_" + TSCurrent + ".3gp ";
                Toast.makeText(getContext(), AudioSaveFilePath + "", Toast.LENGTH_LONG).show();
                button_Rec.setImageResource(R.drawable.rec_img);
                isRec = false;
                PLog.print("Filename = " + AudioSavePathInDevice);
                // Uploads the file at the path chosen on the start tap, named "<ms>.3gp" with the
                // stop tap's time, into the folder "prathna".
                uploadAudio(new File(AudioSavePathInDevice), TSCurrent + ".3gp", "prathna");

            }
        }
    });

}

    /**
     * Static so that the upload callback can refresh the list without a fragment instance. The
     * lists are cleared at once, but they fill again only when the asynchronous fetch answers.
     */
    public static void updateListView(Context context) {
        prathnaServerList.clear();
        prathnaServerListShort.clear();
        fetchPrathna(context);
    }

    /**
     * Works like the meditation fetch but reads the "json_prathna" array. A network error is
     * ignored and leaves both lists empty.
     */
    static void fetchPrathna(Context context) {
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, Const.URLFOR_Prathna, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Log.e("Response", "" + result);
                String ar = "";
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONArray arr = obj.getJSONArray("json_prathna");
                    for (int i = 0; i < arr.length(); i++) {
                        ar = arr.get(i).toString();
                        PLog.print("God = " + ar);
                        prathnaServerList.add(ar);
                        // lastIndexOf returns -1 when there is no "/", so the +1 keeps the whole
                        // string. For example, "abc.3gp" stays "abc.3gp".
                        prathnaServerListShort.add(ar.substring(ar.lastIndexOf("/") + 1));
                    }

                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);

                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                            PrathnaServer.getContext(), gridLayoutManager.getOrientation());
                    PrathnaServer.addItemDecoration(dividerItemDecoration);

                    PrathnaServer.setLayoutManager(gridLayoutManager);
                    PrathnaAdapter adapter = new PrathnaAdapter(prathnaServerList, prathnaServerListShort, context);
                    PrathnaServer.setAdapter(adapter);

                } catch (Exception e) {
                    PLog.print("Exce =" + e.getMessage());
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mob", PSharedPreference.getString(context, "PH", "123"));

                return params;
            }
        };

        requestQueue.add(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_prathna_list, container, false);
    }

    /**
     * The setters follow MediaRecorder's required order: the audio source before the output
     * format, then the encoder and its settings, which are 128000 bps at a 16000 Hz sample rate.
     * prepare and start are left to the end of the countdown.
     */
    public void MediaRecorderReady() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        mediaRecorder.setAudioEncodingBitRate(128000);
        mediaRecorder.setAudioSamplingRate(16000);
        mediaRecorder.setOutputFile(AudioSavePathInDevice);
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions((Activity) getContext(), new
                String[]{RECORD_AUDIO}, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RequestPermissionCode: {
                // An empty grantResults array, which a cancelled request gives, shows no toast at
                // all.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getContext(), "Permission Granted", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), "PermissionDenied", Toast.LENGTH_LONG).show();
                    }
                }

                break;
            }
        }
    }

    /**
     * Shared with the countdown's onTick, which shows it and then counts it down.
     */
    int counter = 3;

    /**
     * Only checks RECORD_AUDIO; the request itself is made by requestPermission.
     */
    public boolean checkRecordAudioPermission() {
        int result = ContextCompat.checkSelfPermission(getContext(), RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED;

    }
}
