/*
 * Each method builds a StringRequest whose getParams supplies the form fields and whose listener
 * checks the prefix of the trimmed reply ("Deleted", "Completed", "Created") to decide what to do
 * next. Depending on the method, that means finishing the calling activity, opening a group
 * screen, or clearing the stored group through GroupConst.resetGroup. Endpoints and status words
 * come from GroupConst and the sender's mobile from Authentication.getMo. The calls are
 * asynchronous, so each method returns as soon as the request is queued.
 */
package com.ar.jallaro.groups;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ar.jallaro.graphics.Const;
import com.ar.jallaro.Authentication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import sweetedge.extra.PLog;
import sweetedge.popup.PToast;
import sweetedge.screen.PIntent;

/**
 * Static helpers that post group actions to the web service. Every call uses the app's one Volley
 * queue (Const.queue) and sends form parameters by POST. Errors are only logged.
 */
public class GroupWebService {
    /**
     * Asks the server to delete group GID for the signed-in mobile. Only a reply starting with
     * "Deleted" closes the calling activity; an empty or different reply leaves it open.
     */
    public static  void DeleteGroup(Activity c,String GID)
    {


        RequestQueue queue = Const.queue(c);
        StringRequest request = new StringRequest(Request.Method.POST,GroupConst.delete_group, new Response.Listener<String>() {
            @Override
            public void onResponse(String response1) {
                // Trimmed so surrounding whitespace or newlines from the server do not defeat the
                // prefix check.
                response1=response1.trim();

                if(response1.length()!=0)
                {if(response1.startsWith("Deleted"))
                {

                        c.finish();

                }}}}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                PLog.print("Response Error" + error);
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("WHAT",GroupConst.DeleteGroup);
                map.put("GID",GID);
                map.put("Mobile", Authentication.getMo(c));
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * Posts the count CNT for group GID. When the reply starts with "Completed" it shows a toast,
     * fills GroupInfo's static GID and CATA, opens that screen and then clears the stored group;
     * any other reply is only logged.
     */
    public static  void UpdateRecord(Context c,String GID,long CNT,String CATA)
    {


        RequestQueue queue = Const.queue(c);
        StringRequest request = new StringRequest(Request.Method.POST,GroupConst.update_counter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response1) {
                response1=response1.trim();
                PLog.print("Reponse = "+response1);
                if(response1.startsWith("Completed"))
                {
                    PToast.showT(c,"Group Target is Completed");
                    // Assigned before PIntent.goNewScreen so both values are already set when
                    // GroupInfo opens.
                    GroupInfo.GID=GID;
                    GroupInfo.CATA=CATA;
                    PIntent.goNewScreen(c,GroupInfo.class);
                    GroupConst.resetGroup(c);
                }
            }}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                PLog.print("Response Error" + error);
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("WHAT","Update");
                map.put("GID",GID);
                // Numbers are sent as text, so a count of 1500 becomes "1500".
                map.put("CNT",""+CNT);
                map.put("Mobile", Authentication.getMo(c));
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * Sends the count for the public group. No group id is sent, only the mobile number. When
     * openGroupInfo is set, the public group screen opens even if the target is not yet complete.
     */
    public static  void UpdatePublicRecord(Context c,long CNT,boolean openGroupInfo)
    {


        RequestQueue queue = Const.queue(c);
        StringRequest request = new StringRequest(Request.Method.POST,GroupConst.updatePubliccounter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response1) {
                response1=response1.trim();
                PLog.print("UpdatePublicCounter = "+response1);
                // On completion the screen opens and the stored group is reset. Otherwise the
                // screen opens only when openGroupInfo is true, and the stored group is kept.
                if(response1.startsWith("Completed"))
                {
                    PToast.showT(c,"Group Target is Completed");

                    PIntent.goNewScreen(c, PublicGroupInfo.class);
                    GroupConst.resetGroup(c);
                }
                else if(openGroupInfo)
                {
                    PIntent.goNewScreen(c, PublicGroupInfo.class);
                }
            }}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                PLog.print("Response Error" + error);
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("WHAT","Update");
                map.put("CNT",""+CNT);
                map.put("Mobile", Authentication.getMo(c));
                return map;
            }
        };
        queue.add(request);
    }


    /**
     * Sends a new group with its settings and the friends array as JSON text.
     * CreateGroup.is_creating_group is cleared on both the response and error paths. A reply
     * starting with "Created" casts c to Activity to finish it, so c must then be an Activity or a
     * ClassCastException is thrown.
     */
    public static  void createGroup(Context c,String CATA,String GID,String ADMIN,String GName,long GTARGET
            ,int GTheme,String GodImage,String GodMantra,int Frame,int templewall,JSONArray friends)
    {


        RequestQueue queue = Const.queue(c);
        StringRequest request = new StringRequest(Request.Method.POST, GroupConst.create, new Response.Listener<String>() {
            @Override
            public void onResponse(String response1) {
                response1=response1.trim();
                CreateGroup.is_creating_group=false;
                if(response1.length()!=0)
                {
                    if(response1.startsWith("Created"))
                    {
                        ((Activity) c).finish();
                    }
                    PLog.print("Create Group Response = "+response1);}}
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CreateGroup.is_creating_group=false;
                PLog.print("Response Error" + error);
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Admin", ADMIN);
                map.put("CATA", CATA);
                map.put("GID", GID);
                map.put("GName", GName);
                map.put("GTarget", GTARGET+"");
                // GInfo is always sent empty from here.
                map.put("GInfo", "");
                map.put("GMantraSound", GodMantra);
                map.put("GTheme", GTheme+"");
                map.put("IMAGENAME", GodImage);
                map.put("Frame", Frame+"");
                map.put("Bg", templewall+"");
                // friends must be non-null; its toString gives the array as compact JSON text.
                map.put("JSON", friends.toString());

                return map;
            }
        };
        queue.add(request);
    }
}
