/*
 * Lets the user pick a notification ring from a server list and preview it. fetchNotifData posts a
 * request when the device is online. FilterList turns the JSON reply into two index-aligned lists,
 * full URLs and file names, preselects the first and shows the names. A tap stores the chosen URL
 * in CreateRoutine.NotificationRing and streams it through the single mediaPlayer field, which
 * onDestroy releases.
 */
package com.ar.jallaro;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ar.jallaro.alarm.CreateRoutine;
import com.ar.jallaro.graphics.Const;
import com.ar.jallaro.music.Page_BGMusic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sweetedge.extra.PLog;

public class NotificationRing extends AppCompatActivity {


    ListView RingList;
    MediaPlayer mediaPlayer;
    /**
     * Holds the full ring URLs. LinkListNotifView holds the file name at the same index, and item
     * taps depend on that alignment.
     */
    ArrayList<String> LinkListNotif=new ArrayList<>();
    ArrayList<String> LinkListNotifView=new ArrayList<>();
    TextView SelectedRing;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_ring);


        RingList=findViewById(R.id.ringList);
        SelectedRing=findViewById(R.id.selectedRing);

        fetchNotifData();

        RingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                PLog.print(LinkListNotifView.get(i));
                SelectedRing.setText(LinkListNotifView.get(i));
                // The choice is kept in a static field on CreateRoutine, so it outlives this
                // screen.
                CreateRoutine.NotificationRing=LinkListNotif.get(i);

                if (mediaPlayer!=null && mediaPlayer.isPlaying())
                {
                    mediaPlayer.stop();
                }
                if (mediaPlayer!=null)
                {
                    mediaPlayer.release();
                }

                // Each tap stops any ring already playing, releases the earlier player and streams
                // the tapped URL in a new one. create gives null when the URL cannot be prepared,
                // and then nothing plays.
                mediaPlayer= MediaPlayer.create(NotificationRing.this, Uri.parse(LinkListNotif.get(i)));
                if (mediaPlayer==null)
                {
                    return;
                }
                mediaPlayer.start();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the last preview player, which also stops its audio when the screen goes away.
        if (mediaPlayer!=null)
        {
            mediaPlayer.release();
        }
    }

    private void fetchNotifData() {

        // Without a network nothing is requested, and the list stays empty.
        if (Page_BGMusic.isNetwork(this)) {
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Const.URLFOR_Notification,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.e("Response", "" + response);

                            FilterList(response);




                        }

                    },
                    new Response.ErrorListener() {
                        // Errors are dropped, so the list and the selected label stay as they
                        // were.
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    return params;
                }

            };

            requestQueue.add(stringRequest);
        }

    }

    private void FilterList(String s)
    {

        s=s.trim();
        // Replies of two characters or fewer after trimming, such as {} or an empty string, are
        // skipped without touching the current lists.
        if (s.length()>2) {
            try {

                LinkListNotif.clear();
                LinkListNotifView.clear();
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = jsonObject.getJSONArray("json");
                for(int i=0;i<jsonArray.length();i++)
                {
                    PLog.print("God = " + jsonArray.get(i).toString());
                    String URL=jsonArray.get(i).toString();
                    LinkListNotif.add(jsonArray.get(i).toString());
                    // Example: a URL ending in rings/bell.mp3 is stored whole and shown as
                    // bell.mp3.
                    LinkListNotifView.add(URL.substring(URL.lastIndexOf("/")+1));
                }

                // The first ring is preselected. An empty array makes get(0) throw, and the catch
                // below logs it before any adapter is set.
                SelectedRing.setText(LinkListNotifView.get(0));
                CreateRoutine.NotificationRing=LinkListNotif.get(0);

                ArrayAdapter<String>arrayAdapter=new ArrayAdapter<>(this,R.layout.notification_ring_item,LinkListNotifView);
                RingList.setAdapter(arrayAdapter);
            }catch (Exception e)
            {

                PLog.print("Exce ="+e.getMessage());
            }
        }
    }
}
