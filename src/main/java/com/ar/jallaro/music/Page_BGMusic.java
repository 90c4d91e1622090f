/*
 * Fragment listing background-music sounds, with an "Add from Storage" row at the top. Its
 * RecyclerView, list and adapter are static, so other classes can call LoadBGMusicFiles with only
 * a Context once onViewCreated has stored the RecyclerView. Loading resets the list, and when a
 * network is present fetchMusic posts to Const.URLFOR_MUSIC. Its response then goes to
 * FilterValue, which appends the entries and installs a new MusicListAdapter.
 */
package com.ar.jallaro.music;

import android.content.Context;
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
import com.ar.jallaro.R;
import com.ar.jallaro.graphics.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sweetedge.extra.PLog;
import sweetedge.preference.PSharedPreference;

public class Page_BGMusic extends Fragment {

    /**
     * Assigned in onViewCreated and required non-null by LoadBGMusicFiles and FilterValue.
     */
    static RecyclerView Music_list;
    /**
     * Shared with the adapter. A load leaves "none" at index 0, with server entries after it.
     */
    static ArrayList<String> LinkListMusic = new ArrayList<>();
    static MusicListAdapter adapter_music;

    /**
     * Returns false when no network is active (getActiveNetworkInfo gives null), and true while
     * connected or connecting.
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
        // Must be stored before LoadBGMusicFiles runs, since the response handler sets this view's
        // layout and adapter.
        Music_list = view.findViewById(R.id.music_list_music_gallery);
        LoadBGMusicFiles(getContext());
    }

    public static void LoadBGMusicFiles(Context c) {
        // Resetting to just "none" puts the add row first on every reload, including after a
        // delete.
        LinkListMusic.clear();
        LinkListMusic.add("none");

        // Offline, no request is made and the adapter is not rebuilt.
        if (isNetwork(c)) {
            fetchMusic(c);
            // The listener returns false and does nothing else, so row taps pass through.
            Music_list.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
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
        View view = inflater.inflate(R.layout.activity_music_gallery, container, false);
        return view;
    }


    public static void fetchMusic(Context c) {
        // The queue comes from Const.queue rather than a fresh Volley queue per call.
        RequestQueue r = Const.queue(c);
        r.add(new StringRequest(Request.Method.POST, Const.URLFOR_MUSIC, new Response.Listener<String>() {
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
                // "mob" carries the "PH" preference, or "123" if it is unset.
                params.put("mob", PSharedPreference.getString(c, "PH", "123"));
                return params;
            }

        });
    }

    /**
     * Reads the "json" array from the response object and appends each element as a string. For
     * example, {"json":["m/a.mp3"]} gives "none", "m/a.mp3". If parsing fails, the error is logged
     * and the list keeps only "none".
     */
    static void FilterValue(String s, Context c) {
        try {
            JSONObject obj = new JSONObject(s);
            JSONArray jsonArray = obj.getJSONArray("json");
            for (int i = 0; i < jsonArray.length(); i++) {
                PLog.print("God = " + jsonArray.get(i).toString());
                LinkListMusic.add(jsonArray.get(i).toString());
            }
            // A single-column grid behaves as a vertical list, and the divider uses that
            // orientation.
            GridLayoutManager llm = new GridLayoutManager(c, 1);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(Music_list.getContext(), llm.getOrientation());
            Music_list.addItemDecoration(dividerItemDecoration);
            Music_list.setLayoutManager(llm);
            // Each response creates a fresh adapter over the same static list.
            adapter_music = new MusicListAdapter(LinkListMusic, c);
            Music_list.setAdapter(adapter_music);
        } catch (Exception e) {
            PLog.print("Exce =" + e.getMessage());
        }

    }
}
