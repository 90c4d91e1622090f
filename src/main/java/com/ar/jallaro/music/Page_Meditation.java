/*
 * Shows a single-column list of meditation items fetched from a server. onViewCreated binds the
 * static RecyclerView and calls LoadBGMeditationFiles, which resets the shared link list to one
 * "none" entry. When a network is connected or connecting, it posts the stored phone value with
 * Volley, and FilterValue then appends each element of the response's "json" array and installs a
 * new adapter. The list, the RecyclerView and the adapter are static, so every instance and every
 * call share them. getBGMeditationfromStorage is a separate entry point that opens the system
 * audio picker.
 */
package com.ar.jallaro.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ar.jallaro.R;
import com.ar.jallaro.graphics.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sweetedge.extra.PLog;
import sweetedge.preference.PSharedPreference;

public class Page_Meditation extends Fragment  {

    /**
     * Assigned in onViewCreated. LoadBGMeditationFiles and FilterValue both dereference it, so
     * onViewCreated must have run before either is called.
     */
    static RecyclerView Meditation_list;

    /**
     * The context is cast to Activity, so it must be one. The chosen audio document comes back to
     * that Activity's onActivityResult with request code 11.
     */
    public static void getBGMeditationfromStorage(Context context) {
        Intent intent = new Intent();
        intent.setType("audio/*");
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        ((Activity) context).startActivityForResult(Intent.createChooser(intent, "Select Audio"), 11);

    }
    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then gives null.
     * It returns true while a connection is still being set up, not only once it is up.
     */
    public static boolean isNetwork(Context context) {
        ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
        return networkInfo!=null && networkInfo.isConnectedOrConnecting();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Meditation_list = view.findViewById(R.id.med_list_music_gallery);

        LoadBGMeditationFiles(getContext());

    }

    public static void LoadBGMeditationFiles(Context context) {
        // Clearing first keeps repeated loads from piling up entries. With a response of
        // ["a","b"], the list ends as ["none","a","b"], so "none" is always at index 0.
        LinkListMeditation.clear();
        LinkListMeditation.add("none");

        // When offline, no request is sent and no adapter is set, so the list holds only "none"
        // and the RecyclerView keeps whatever adapter it had.
        if (isNetwork(context)) {
            fetchMeditation(context);

            // onInterceptTouchEvent returns false, so touches pass straight to the item views and
            // this listener's other callbacks never consume anything.
            Meditation_list.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                    return false;
                }

                @Override
                public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }
            });

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_meditation_gallery, container, false);
    }

    /**
     * Backing list handed to the adapter. LoadBGMeditationFiles resets it and FilterValue appends
     * to it.
     */
    static ArrayList<String> LinkListMeditation = new ArrayList<String>();

    static MeditationListAdapter adapter_Meditation;

    /**
     * Builds a new RequestQueue on every call and sends a POST with the form field "mob", read
     * from the "PH" preference. Volley runs the listener on the main thread, so FilterValue may
     * touch views. Errors are ignored, which leaves the list at just "none".
     */
    public static void fetchMeditation(Context context){

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest request = new StringRequest(Request.Method.POST, Const.URLFOR_Meditation, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Log.e("Response", "" + result);
                FilterValue(result, context);
            }
        }, new Response.ErrorListener() {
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

    /**
     * Each array element is turned into text with toString, so a number or nested object is added
     * as its string form. Malformed JSON or a missing "json" key is caught and logged: entries
     * appended before the failure stay, and no new adapter is installed.
     */
    static void FilterValue(String result, Context context) {
        String ar = "";
        try {
            JSONObject obj = new JSONObject(result);
            JSONArray arr = obj.getJSONArray("json");
            for (int i = 0; i < arr.length(); i++) {
                ar = arr.get(i).toString();
                PLog.print("God = " + ar);
                LinkListMeditation.add(ar);
            }

            // A span count of 1 gives a vertical single-column list. The divider takes its
            // orientation from this manager so the lines run between rows.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    Meditation_list.getContext(), gridLayoutManager.getOrientation());
            Meditation_list.addItemDecoration(dividerItemDecoration);

            Meditation_list.setLayoutManager(gridLayoutManager);
            adapter_Meditation = new MeditationListAdapter(LinkListMeditation, context);
            Meditation_list.setAdapter(adapter_Meditation);

        } catch (Exception e) {
            PLog.print("Exce =" + e.getMessage());
        }

    }
}
