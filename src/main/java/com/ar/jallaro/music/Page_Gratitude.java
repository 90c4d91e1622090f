/*
 * A tab that lists gratitude items fetched from the server as a single-column list with dividers,
 * with a "none" entry first. LoadBGGratitudeFiles resets the static list and starts fetchGratitude
 * only when Page_BGMusic.isNetwork allows it. FilterValue appends the reply to the list and binds
 * a GratitudeListAdapter to the static RecyclerView, which onViewCreated assigns before the fetch
 * starts.
 */
package com.ar.jallaro.music;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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

public class Page_Gratitude extends Fragment {

    /**
     * Static so that the static reply handler can reach the view. Each new fragment view replaces
     * it.
     */
    static RecyclerView Gratitude_list;
    static ArrayList<String> LinkListGratitude = new ArrayList<>();
    static GratitudeListAdapter adapter_Gratitude;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Gratitude_list = view.findViewById(R.id.gratitude_list_music_gallery);
        LoadBGGratitudeFiles(getContext());
    }

    /**
     * The list is reset to just "none" before fetching. With no network nothing is fetched and no
     * adapter is bound.
     */
    public static void LoadBGGratitudeFiles(Context context) {
        LinkListGratitude.clear();
        LinkListGratitude.add("none");

        if (Page_BGMusic.isNetwork(context)) {
            fetchGratitude(context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_gratitude_gallery, container, false);
    }

    public static void fetchGratitude(Context c) {
        RequestQueue r = Volley.newRequestQueue(c);
        // A new RequestQueue is built on each call. Network errors are ignored and leave the list
        // unbound.
        r.add(new StringRequest(Request.Method.POST, Const.URLFOR_gratitude, new Response.Listener<String>() {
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
                // The phone number from pref "PH" is sent, or "123" if none is saved.
                params.put("mob", PSharedPreference.getString(c, "PH", "123"));
                return params;
            }

        });
    }

    /**
     * Appends without clearing, so it relies on LoadBGGratitudeFiles having reset the list. A
     * direct fetchGratitude call would add duplicates after the earlier items.
     */
    static void FilterValue(String s, Context c) {
        try {
            JSONObject obj = new JSONObject(s);
            JSONArray jsonArray = obj.getJSONArray("json");
            for (int i = 0; i < jsonArray.length(); i++) {
                PLog.print("God = " + jsonArray.get(i).toString());
                LinkListGratitude.add(jsonArray.get(i).toString());
            }
            // A grid with one span works as a vertical list, and the divider takes its orientation
            // from that manager.
            GridLayoutManager llm = new GridLayoutManager(c, 1);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(Gratitude_list.getContext(), llm.getOrientation());
            Gratitude_list.addItemDecoration(dividerItemDecoration);
            Gratitude_list.setLayoutManager(llm);
            adapter_Gratitude = new GratitudeListAdapter(LinkListGratitude, c);
            Gratitude_list.setAdapter(adapter_Gratitude);
        } catch (Exception e) {
            PLog.print("Exce =" + e.getMessage());
        }

    }
}
