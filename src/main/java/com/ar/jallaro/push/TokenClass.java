/*
 * Obtains this device's Firebase Cloud Messaging token and registers it with the app server.
 * generateandstoreinserverandRedirect requests the token asynchronously. When that task succeeds,
 * it saves the token locally under "TOKEN_ID" and passes it to storeinServer, which posts it to
 * Const.ADD_TOKEN with Volley. A failed token task ends the chain, so nothing is stored or sent.
 */
package com.ar.jallaro.push;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ar.jallaro.graphics.Const;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

import sweetedge.extra.PLog;
import sweetedge.preference.PSharedPreference;

public class TokenClass {
    /**
     * Returns at once; the work happens in the completion callback after Firebase delivers the
     * token.
     */
    public static void generateandstoreinserverandRedirect(Context context) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                String token = task.getResult();
                PSharedPreference.setString(context, "TOKEN_ID", token);
                storeinServer(context, token);
            }
        });
    }

    private static void storeinServer(Context context, final String tokenid) {
        // The logged label is the "CNTY" preference, falling back to "Language" and then to "EN".
        // It is only logged, never sent.
        PLog.print("Inserting Token " + PSharedPreference.getString(context, "CNTY", PSharedPreference.getString(context, "Language", "EN")) + " - " + tokenid);
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST,
                Const.ADD_TOKEN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                response = response.trim();
                // Replies of zero or one character after trimming are left out of the log.
                if (response.length() > 1) {
                    PLog.print(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Response Error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> p = new HashMap<>();
                // The "null" default lets the mob key be omitted entirely when no "PH" value has
                // been stored, instead of sending a placeholder.
                String ph = PSharedPreference.getString(context, "PH", "null");
                if (!ph.equals("null"))
                    p.put("mob", ph);
                // Every request carries what=ADD and the token; both are read when Volley builds
                // the body.
                p.put("what", "ADD");
                p.put("token", tokenid);
                return p;
            }
        };
        requestQueue.add(stringRequest);
    }
}
