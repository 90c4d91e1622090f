/*
 * A tab that lists Ho'oponopono items from the server, with a "none" entry in front, as a
 * one-column list with dividers. LoadBGHopoFiles empties the static list, adds "none" and calls
 * fetchHopo when Page_BGMusic.isNetwork reports a connection. The reply goes to FilterValue, which
 * appends each URL and binds a HopoListAdapter to Hopo_list, set earlier in onViewCreated.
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

public class Page_Hopo extends Fragment {

    /**
     * Static so that the static reply handler can reach it; replaced whenever a new fragment view
     * is created.
     */
    static RecyclerView Hopo_list;
    static ArrayList<String> LinkListHopo = new ArrayList<>();
    static HopoListAdapter adapter_Hopo;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Hopo_list = view.findViewById(R.id.hopo_list_music_gallery);
        LoadBGHopoFiles(getContext());
    }

    /**
     * "none" always stays at index 0. Without a network the list holds only that entry, and no
     * adapter is set.
     */
    public static void LoadBGHopoFiles(Context context) {
        LinkListHopo.clear();
        LinkListHopo.add("none");

        if (Page_BGMusic.isNetwork(context)) {
            fetchHopo(context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_hopo_gallery, container, false);
    }

    public static void fetchHopo(Context c) {
        RequestQueue r = Volley.newRequestQueue(c);
        // Each call builds its own RequestQueue. On error the callback does nothing and the list
        // stays as it was.
        r.add(new StringRequest(Request.Method.POST, Const.URLFOR_hoponopo, new Response.Listener<String>() {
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
                // "123" is sent when pref "PH" is unset.
                params.put("mob", PSharedPreference.getString(c, "PH", "123"));
                return params;
            }

        });
    }

    /**
     * New items go after whatever the list already holds, so the list must be reset before each
     * fetch to avoid repeats.
     */
    static void FilterValue(String s, Context c) {
        try {
            JSONObject obj = new JSONObject(s);
            JSONArray jsonArray = obj.getJSONArray("json");
            for (int i = 0; i < jsonArray.length(); i++) {
                PLog.print("God = " + jsonArray.get(i).toString());
                LinkListHopo.add(jsonArray.get(i).toString());
            }
            // Span count 1 gives a single vertical column, and the divider follows that
            // orientation.
            GridLayoutManager llm = new GridLayoutManager(c, 1);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(Hopo_list.getContext(), llm.getOrientation());
            Hopo_list.addItemDecoration(dividerItemDecoration);
            Hopo_list.setLayoutManager(llm);
            adapter_Hopo = new HopoListAdapter(LinkListHopo, c);
            Hopo_list.setAdapter(adapter_Hopo);
        } catch (Exception e) {
            PLog.print("Exce =" + e.getMessage());
        }

    }
}
