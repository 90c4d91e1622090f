/*
 * A tab that lists the server's mantras for the user's phone number, one per row with dividers,
 * and offers adding a track from local storage. updateListView clears both lists and calls
 * fetchMantra. For each URL in the reply, the handler appends the full URL to mantraServerList and
 * the part after the last "/" to mantraServerListShort, so both lists keep the same index, then
 * binds a MantraAdapter. The static player mp is stopped when the fragment stops.
 */
package com.ar.jallaro.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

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
import sweetedge.popup.PToast;
import sweetedge.preference.PSharedPreference;

/**
 * Mantra tab: the server's mantras and the user's own uploads. mp and blinking are shared with
 * the Prathna tab's previews.
 */
public class Page_Mantras extends Fragment {

    /**
     * Shared, and it may be null before any playback. onStop checks for null before stopping it.
     */
    public static MediaPlayer mp;
    public static Animation blinking;
    /**
     * Full URLs. Index i here pairs with index i in mantraServerListShort.
     */
    static ArrayList<String> mantraServerList = new ArrayList<String>();
    static ArrayList<String> mantraServerListShort = new ArrayList<String>();
    static RecyclerView MantraServer;
    TextView AddfromStorage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_mantra_gallery, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MantraServer = view.findViewById(R.id.mantra_list_item);
        AddfromStorage = view.findViewById(R.id.add_fromStorage);
        // Loaded again with each new view before the list is fetched.
        blinking = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
        updateListView(getContext());

        AddfromStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PToast.showT(getContext(), "Add from Local Storage");
                // Passes 66 to AllinOneMusic.getBGMusicfromStorage.
                AllinOneMusic.getBGMusicfromStorage(getContext(), 66);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops only a player that exists and is playing; the player is not released here.
        if (mp != null && mp.isPlaying()) {
            mp.stop();
        }
    }

    /**
     * Both lists are cleared together, so the parallel indexes stay aligned.
     */
    public static void updateListView(Context context) {
        mantraServerList.clear();
        mantraServerListShort.clear();
        fetchMantra(context);
    }

    static void fetchMantra(Context context) {
        // A new RequestQueue per call. Network errors are ignored and the list stays empty.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest request = new StringRequest(Request.Method.POST, Const.URLFOR_MANTRA, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Log.e("Response", "" + result);
                String ar = "";
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONArray arr = obj.getJSONArray("json");
                    for (int i = 0; i < arr.length(); i++) {
                        ar = arr.get(i).toString();
                        PLog.print("Mantra = " + ar);
                        mantraServerList.add(ar);
                        // Example: "a/b/om" gives "om". With no "/", lastIndexOf gives -1, so +1
                        // keeps the whole string.
                        mantraServerListShort.add(ar.substring(ar.lastIndexOf("/") + 1));
                    }

                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                            MantraServer.getContext(), gridLayoutManager.getOrientation());
                    // Adds a divider to the same view on each fetch.
                    MantraServer.addItemDecoration(dividerItemDecoration);
                    MantraServer.setLayoutManager(gridLayoutManager);
                    MantraAdapter adapter = new MantraAdapter(mantraServerList, mantraServerListShort, context);
                    MantraServer.setAdapter(adapter);

                } catch (Exception e) {
                    PLog.print("Exce =" + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sends pref "PH", or "123" if it is unset.
                params.put("mob", PSharedPreference.getString(context, "PH", "123"));
                return params;
            }
        };
        requestQueue.add(request);
    }
}
