/*
 * Fragment that lists affirmation sounds fetched from the server, with an "Add from Storage" row
 * first. Its list, RecyclerView and adapter are static, so the loaders can be called from
 * elsewhere with just a Context, but only after onViewCreated has stored the RecyclerView.
 * LoadBGAffirmationFiles resets the list and, when online, starts fetchAffirmation. The response
 * goes to FilterValue, which appends the entries and installs a new AffirmationListAdapter.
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

public class Page_Affirmation extends Fragment {

    /**
     * Set in onViewCreated; the loader and FilterValue both need it non-null.
     */
    static RecyclerView Affirmation_list;
    /**
     * Shared by the loaders and the adapter. After a load, index 0 is "none", followed by any
     * server entries.
     */
    static ArrayList<String> LinkListAffirmation = new ArrayList<>();


    static AffirmationListAdapter adapter_Affirmation;

    /**
     * Opens the system document picker limited to audio. The pick comes back to the activity's
     * onActivityResult under request code 11, so the Context must be an Activity.
     */
    public static void getBGAffirmationfromStorage(Context context) {
        Intent intent = new Intent();
        intent.setType("audio/*");
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        ((Activity) context).startActivityForResult(Intent.createChooser(intent, "Select Audio"), 11);
    }

    /**
     * getActiveNetworkInfo returns null with no active network, giving false; otherwise the result
     * is true while connected or connecting.
     */
    public static boolean isNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The RecyclerView is stored before loading because the response handler configures it.
        Affirmation_list = view.findViewById(R.id.aff_list_music_gallery);
        LoadBGAffirmationFiles(getContext());
    }

    public static void LoadBGAffirmationFiles(Context context) {
        // Clearing and then adding "none" keeps the add row at position 0, ahead of fetched
        // entries.
        LinkListAffirmation.clear();
        LinkListAffirmation.add("none");

        // When offline, nothing is fetched and no new adapter is installed, so the list holds only
        // "none".
        if (isNetwork(context)) {
            fetchAffirmation(context);
            // This listener never intercepts (it returns false) and ignores all events, so touches
            // reach the rows unchanged.
            Affirmation_list.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {

                    return false;
                }

                @Override
                public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean b) {

                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_affirmation_gallery, container, false);
        return view;
    }


    public static void fetchAffirmation(Context c) {
        // Volley runs the request in the background and delivers responses on the main thread,
        // which lets FilterValue touch views.
        RequestQueue r = Volley.newRequestQueue(c);
        r.add(new StringRequest(Request.Method.POST, Const.URLFOR_Affirmation, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", "" + response);
                FilterValue(response, c);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The stored "PH" value, defaulting to "123", is sent as "mob".
                params.put("mob", PSharedPreference.getString(c, "PH", "123"));
                return params;
            }

        });
    }

    /**
     * Expects a JSON object whose "json" array holds one entry per sound. For example,
     * {"json":["a/x.mp3","a/y.mp3"]} yields "none", "a/x.mp3", "a/y.mp3". Unparsable text or a
     * missing "json" key throws before the loop, is logged, and leaves the list holding only
     * "none".
     */
    static void FilterValue(String s, Context c) {
        try {
            JSONObject obj = new JSONObject(s);
            JSONArray jsonArray = obj.getJSONArray("json");
            for (int i = 0; i < jsonArray.length(); i++) {
                PLog.print("God = " + jsonArray.get(i).toString());
                LinkListAffirmation.add(jsonArray.get(i).toString());
            }
            // A one-column grid stacks rows vertically, and the divider follows that vertical
            // orientation.
            GridLayoutManager llm = new GridLayoutManager(c, 1);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(Affirmation_list.getContext(), llm.getOrientation());
            Affirmation_list.addItemDecoration(dividerItemDecoration);
            Affirmation_list.setLayoutManager(llm);
            // A new adapter is built on every response, over the same shared list.
            adapter_Affirmation = new AffirmationListAdapter(LinkListAffirmation, c);
            Affirmation_list.setAdapter(adapter_Affirmation);
        } catch (Exception e) {
            PLog.print("Exce =" + e.getMessage());
        }

    }
}
