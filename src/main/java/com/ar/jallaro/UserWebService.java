/*
 * Builds form-encoded POST requests for the app's user endpoints with Volley and handles the
 * replies in listener callbacks, so each method returns before its reply arrives. The request
 * bodies are built in anonymous getParams overrides, which Volley calls when it builds the body,
 * so preference values are read at send time rather than when the method is called. Replies mostly
 * land in PSharedPreference, and fetchData writes the same per-category keys (PHOTO1-8, Mantra1-8,
 * Counter1-8, BG1-8, Frame1-8) that updateCounter later reads back and uploads, under different
 * server field names. Network errors are only logged, and no method retries or reports failure to
 * its caller.
 */
package com.ar.jallaro;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ar.jallaro.graphics.Const;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sweetedge.extra.PLog;
import sweetedge.popup.PToast;
import sweetedge.preference.PSharedPreference;

/**
 * Static helpers that POST to the app's web endpoints through Volley. Results go into
 * PSharedPreference and into static views held by UserScreen and MenuPage. All calls share the
 * app's one RequestQueue (Const.queue).
 */
public class UserWebService {

    /**
     * Filled only by fetchData, once for each element of the mala array. After a reply with
     * several elements they hold the values last assigned. If an element fails partway through,
     * the fields keep a mix of values from that element and the one before it.
     */
    static String NAME,DOB,Email,CITY,MOBILE,Prime,IMG,THEME,FRAME,Total,Member,MANTRA;


    /**
     * Uploads the counter total together with every stored theme, frame, background, image, text
     * and count setting. The reply either names a paid plan or gives a number of trial days, and
     * it is stored under PLAN.
     */
    public static void updateCounter(Context context,final String Mobile,final String Total) {
        RequestQueue requestQueue = Const.queue(context);
        int method = Request.Method.POST;
        StringRequest stringRequest = new StringRequest(method, Const.userweburl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                PLog.print("Plan Response ="+response.trim());
                response = response.trim();
                // A reply that is empty or only whitespace leaves PLAN unchanged and shows no
                // toast.
                if (response.trim().length() != 0) {
                    // A paid plan name is stored as is; otherwise the response is the remaining trial days
                    if (response.trim().toUpperCase().contains("SILVER") || response.trim().toUpperCase().contains("GOLDEN") || response.trim().toUpperCase().contains("DIAMOND")) {
                        PSharedPreference.setString(context,"PLAN",response.trim());

                    }
                    else {
                        // Non-plan replies are stored too, so PLAN can hold either a plan name or
                        // a day count as text.
                        PSharedPreference.setString(context,"PLAN",response.trim());
                        // The reply is trimmed before parsing, so " 12\n" shows "12 Days Remaining
                        // For Free Trials".
                        PToast.showT(context,Integer.parseInt(response.trim())+" Days Remaining For Free Trials");
                    }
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
                // WHAT selects the server action. updateCounter, getWorldTotal, fetchData and
                // update all post to Const.userweburl, and fetchData is the only one of them that
                // sends no WHAT key.
                Map<String, String> params = new HashMap<String, String>();
                params.put("WHAT","UPDATE_TOTAL");
                params.put("Mobile",Mobile);
                params.put("total",Total);

                // THEME comes from the plain "Counter" key. It falls back to 1 when that key has
                // never been set, and the same fallback applies to FRAME and BG.
                params.put("THEME",""+(PSharedPreference.getInteger(context, "Counter", 1)));
                params.put("FRAME",""+(PSharedPreference.getInteger(context, "Frame", 1)));
                params.put("BG",""+(PSharedPreference.getInteger(context, "BG", 1)));

                params.put("MANTRA",PSharedPreference.getString(context, "Mantra", "Default"));

                // The eight categories use indices 1 to 8 in the same order across the PHOTO,
                // Mantra, Counter, BG and Frame keys. fetchData writes them back from the longer
                // server names, for example Affirmation for index 2.
                params.put("IMantra",PSharedPreference.getString(context, "PHOTO1", "none"));
                params.put("IAff",PSharedPreference.getString(context, "PHOTO2", "none"));
                params.put("IVisu",PSharedPreference.getString(context, "PHOTO3", "none"));
                params.put("IWord",PSharedPreference.getString(context, "PHOTO4", "none"));
                params.put("IBreth",PSharedPreference.getString(context, "PHOTO5", "none"));
                params.put("IGoal",PSharedPreference.getString(context, "PHOTO6", "none"));
                params.put("IPositive",PSharedPreference.getString(context, "PHOTO7", "none"));
                params.put("IGratitude",PSharedPreference.getString(context, "PHOTO8", "none"));

                params.put("SMantra",PSharedPreference.getString(context, "Mantra1", "Default"));
                params.put("SAff",PSharedPreference.getString(context, "Mantra2", "Default"));
                params.put("SVisu",PSharedPreference.getString(context, "Mantra3", "Default"));
                params.put("SWord",PSharedPreference.getString(context, "Mantra4", "Default"));
                params.put("SBreth",PSharedPreference.getString(context, "Mantra5", "Default"));
                params.put("SGoal",PSharedPreference.getString(context, "Mantra6", "Default"));
                params.put("SPositive",PSharedPreference.getString(context, "Mantra7", "Default"));
                params.put("SGratitude",PSharedPreference.getString(context, "Mantra8", "Default"));

                // Integer settings are sent as decimal text, so a Counter1 of 108 posts
                // CMantra=108.
                params.put("CMantra",""+PSharedPreference.getInteger(context, "Counter1",1));
                params.put("CAff",""+PSharedPreference.getInteger(context, "Counter2",1));
                params.put("CVisu",""+PSharedPreference.getInteger(context, "Counter3",1));
                params.put("CWord",""+PSharedPreference.getInteger(context, "Counter4",1));
                params.put("CBreth",""+PSharedPreference.getInteger(context, "Counter5",1));
                params.put("CGoal",""+PSharedPreference.getInteger(context, "Counter6",1));
                params.put("CPositive",""+PSharedPreference.getInteger(context, "Counter7",1));
                params.put("CGratitude",""+PSharedPreference.getInteger(context, "Counter8",1));

                params.put("BMantra",""+PSharedPreference.getInteger(context, "BG1",1));
                params.put("BAff",""+PSharedPreference.getInteger(context, "BG2",1));
                params.put("BVisu",""+PSharedPreference.getInteger(context, "BG3",1));
                params.put("BWord",""+PSharedPreference.getInteger(context, "BG4",1));
                params.put("BBreth",""+PSharedPreference.getInteger(context, "BG5",1));
                params.put("BGoal",""+PSharedPreference.getInteger(context, "BG6",1));
                params.put("BPositive",""+PSharedPreference.getInteger(context, "BG7",1));
                params.put("BGratitude",""+PSharedPreference.getInteger(context, "BG8",1));

                params.put("FMantra",""+PSharedPreference.getInteger(context, "Frame1",1));
                params.put("FAff",""+PSharedPreference.getInteger(context, "Frame2",1));
                params.put("FVisu",""+PSharedPreference.getInteger(context, "Frame3",1));
                params.put("FWord",""+PSharedPreference.getInteger(context, "Frame4",1));
                params.put("FBreth",""+PSharedPreference.getInteger(context, "Frame5",1));
                params.put("FGoal",""+PSharedPreference.getInteger(context, "Frame6",1));
                params.put("FPositive",""+PSharedPreference.getInteger(context, "Frame7",1));
                params.put("FGratitude",""+PSharedPreference.getInteger(context, "Frame8",1));
                return params;

            }
        };
        // Queuing returns at once, and the listeners above run later when the reply or error
        // arrives.
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the global count and shows it on MenuPage. The reply must look like
     * {"total":[{"total":"..."}]}; any other shape is logged and leaves the count as it was.
     */
    public static void getWorldTotal(Context context) {
        RequestQueue requestQueue = Const.queue(context);
        int method = Request.Method.POST;
        StringRequest stringRequest = new StringRequest(method, Const.userweburl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                PLog.print("Reponse world = "+response);
                JSONObject jsonObj;
                // A reply that is not a JSON object is logged with its stack trace and changes
                // nothing.
                try {
                    jsonObj = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                String temp;
                try {
                    // Only the first element of the array is read. An empty or missing array
                    // throws and is caught below, so W_TOTAL and the view keep their old values.
                    temp = jsonObj.getJSONArray("total").getJSONObject(0).getString("total");
                    // The value is cached before the view is touched, so it is stored even if
                    // updating the view fails.
                    PSharedPreference.setString(context,"W_TOTAL",temp);
                    // Writes to a static view on MenuPage, which must already exist when the reply
                    // arrives.
                    MenuPage.Totalworldcount.setText("Total Mantra Counted in World by Mantra Mandir is: "+temp);
                    // Selection is what lets a TextView configured for marquee ellipsizing start
                    // scrolling its text.
                    MenuPage.Totalworldcount.setSelected(true);

                } catch (JSONException e) {
                    e.printStackTrace();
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("WHAT", "GET_WORLD_TOTAL");
                return params;

            }

        };
       requestQueue.add(stringRequest);
    }

    /**
     * Posts mob and referral and copies every element of the reply's mala array into the static
     * fields and preferences. isLogin decides what happens next: false fills the UserScreen
     * profile views, and true records the login name, mobile and running total.
     */
    public static void fetchData(Context context, final String Mobile, final String Referral, final boolean isLogin) {
        RequestQueue requestQueue = Const.queue(context);
        int method = Request.Method.POST;
        StringRequest stringRequest = new StringRequest(method, Const.userweburl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                PLog.print("Fetch Data response = "+response);
                try {
                    PLog.print(response);
                    JSONObject jsonObj = new JSONObject(response);
                    // A reply that is not JSON, or has no mala array, is caught at the outer
                    // handler and nothing is stored.
                    JSONArray mala = jsonObj.getJSONArray("mala");
                    for (int i = 0; i < mala.length(); i++) {
                        // Any failure inside one element, such as a missing field or non-numeric
                        // text, is swallowed here. Preference writes already made for that element
                        // stay, and the loop moves on to the next element.
                        try {
                            NAME = mala.getJSONObject(i).getString("Name");
                            DOB = mala.getJSONObject(i).getString("DOB");
                            Email = mala.getJSONObject(i).getString("Email");
                            Prime = mala.getJSONObject(i).getString("PRIME");
                            IMG = mala.getJSONObject(i).getString("IMG");
                            CITY = mala.getJSONObject(i).getString("City");
                            MOBILE = mala.getJSONObject(i).getString("Mobile");
                            Total = mala.getJSONObject(i).getString("Total");
                            Member=mala.getJSONObject(i).getString("Member");

                            PSharedPreference.setString(context, "PHOTO1",mala.getJSONObject(i).getString("Mantra"));
                            PSharedPreference.setString(context, "PHOTO2",mala.getJSONObject(i).getString("Affirmation"));
                            PSharedPreference.setString(context, "PHOTO3",mala.getJSONObject(i).getString("Visulisation"));
                            PSharedPreference.setString(context, "PHOTO4",mala.getJSONObject(i).getString("SwitchWord"));
                            PSharedPreference.setString(context, "PHOTO5",mala.getJSONObject(i).getString("Breathing"));
                            PSharedPreference.setString(context, "PHOTO6",mala.getJSONObject(i).getString("Goal"));
                            PSharedPreference.setString(context, "PHOTO7",mala.getJSONObject(i).getString("Positive"));
                            PSharedPreference.setString(context, "PHOTO8",mala.getJSONObject(i).getString("Gratitude"));


                            // Counts arrive as strings and are parsed, so "CMantra":"108" stores
                            // Counter1 = 108. An empty or non-numeric value ends processing of
                            // this element at that point.
                            PSharedPreference.setInteger(context, "Counter1",Integer.parseInt(mala.getJSONObject(i).getString("CMantra")));
                            PSharedPreference.setInteger(context, "Counter2",Integer.parseInt(mala.getJSONObject(i).getString("CAffirmation")));
                            PSharedPreference.setInteger(context, "Counter3",Integer.parseInt(mala.getJSONObject(i).getString("CVisulisation")));
                            PSharedPreference.setInteger(context, "Counter4",Integer.parseInt(mala.getJSONObject(i).getString("CSwitchWord")));
                            PSharedPreference.setInteger(context, "Counter5",Integer.parseInt(mala.getJSONObject(i).getString("CBreathing")));
                            PSharedPreference.setInteger(context, "Counter6",Integer.parseInt(mala.getJSONObject(i).getString("CGoal")));
                            PSharedPreference.setInteger(context, "Counter7",Integer.parseInt(mala.getJSONObject(i).getString("CPositive")));
                            PSharedPreference.setInteger(context, "Counter8",Integer.parseInt(mala.getJSONObject(i).getString("CGratitude")));


                            PSharedPreference.setInteger(context, "BG1",Integer.parseInt(mala.getJSONObject(i).getString("BMantra")));
                            PSharedPreference.setInteger(context, "BG2",Integer.parseInt(mala.getJSONObject(i).getString("BAffirmation")));
                            PSharedPreference.setInteger(context, "BG3",Integer.parseInt(mala.getJSONObject(i).getString("BVisulisation")));
                            PSharedPreference.setInteger(context, "BG4",Integer.parseInt(mala.getJSONObject(i).getString("BSwitchWord")));
                            PSharedPreference.setInteger(context, "BG5",Integer.parseInt(mala.getJSONObject(i).getString("BBreathing")));
                            PSharedPreference.setInteger(context, "BG6",Integer.parseInt(mala.getJSONObject(i).getString("BGoal")));
                            PSharedPreference.setInteger(context, "BG7",Integer.parseInt(mala.getJSONObject(i).getString("BPositive")));
                            PSharedPreference.setInteger(context, "BG8",Integer.parseInt(mala.getJSONObject(i).getString("BGratitude")));


                            PSharedPreference.setString(context, "Mantra1",mala.getJSONObject(i).getString("SMantra"));
                            PSharedPreference.setString(context, "Mantra2",mala.getJSONObject(i).getString("SAffirmation"));
                            PSharedPreference.setString(context, "Mantra3",mala.getJSONObject(i).getString("SVisulisation"));
                            PSharedPreference.setString(context, "Mantra4",mala.getJSONObject(i).getString("SSwitchWord"));
                            PSharedPreference.setString(context, "Mantra5",mala.getJSONObject(i).getString("SBreathing"));
                            PSharedPreference.setString(context, "Mantra6",mala.getJSONObject(i).getString("SGoal"));
                            PSharedPreference.setString(context, "Mantra7",mala.getJSONObject(i).getString("SPositive"));
                            PSharedPreference.setString(context, "Mantra8",mala.getJSONObject(i).getString("SGratitude"));


                            PSharedPreference.setInteger(context, "Frame1",Integer.parseInt(mala.getJSONObject(i).getString("FMantra")));
                            PSharedPreference.setInteger(context, "Frame2",Integer.parseInt(mala.getJSONObject(i).getString("FAffirmation")));
                            PSharedPreference.setInteger(context, "Frame3",Integer.parseInt(mala.getJSONObject(i).getString("FVisulisation")));
                            PSharedPreference.setInteger(context, "Frame4",Integer.parseInt(mala.getJSONObject(i).getString("FSwitchWord")));
                            PSharedPreference.setInteger(context, "Frame5",Integer.parseInt(mala.getJSONObject(i).getString("FBreathing")));
                            PSharedPreference.setInteger(context, "Frame6",Integer.parseInt(mala.getJSONObject(i).getString("FGoal")));
                            PSharedPreference.setInteger(context, "Frame7",Integer.parseInt(mala.getJSONObject(i).getString("FPositive")));
                            PSharedPreference.setInteger(context, "Frame8",Integer.parseInt(mala.getJSONObject(i).getString("FGratitude")));

                            // When Member matches the account's own mobile, ImageAdapter.member is
                            // cleared. Otherwise it takes the Member value.
                            if(MOBILE.equals(Member)){
                                ImageAdapter.member ="";
                            }else{
                                ImageAdapter.member=Member;
                            }
                            PLog.print("Total = "+Total);
                            PLog.print("PRime ="+Prime);
                            // Only the exact text "1" marks the account as prime; any other value,
                            // including "true", stores false.
                            boolean isPrime =Prime.equals("1");
                            PSharedPreference.setBoolean(context, "PRIME",isPrime);
                            // The UserScreen views are static and must already exist. If they do
                            // not, the exception is swallowed by the per-element catch, and
                            // U_phone and U_name are not written.
                            if (!isLogin) {
                                UserScreen.Uname.setText(NAME);
                                UserScreen.UDOB.setText(DOB);
                                UserScreen.UEmail.setText(Email);
                                UserScreen.UCity.setText(CITY);
                                // U_phone is written only on this path, and update() sends nothing
                                // until it is present.
                                PSharedPreference.setString(context,"U_phone",MOBILE);
                                PSharedPreference.setString(context,"U_name",NAME);
                                UserScreen.Uname.setEnabled(true);
                                UserScreen.UEmail.setEnabled(true);
                                UserScreen.totaltxt.setText("• Your Total Mantra is " + Total);
                                // Closes the UserScreen dialog once the profile is filled, but
                                // only if it is currently showing.
                                if (UserScreen.dialog != null && UserScreen.dialog.isShowing()) {
                                    UserScreen.dialog.dismiss();
                                }
                            }
                            else{
                                // The login path stores the identity under UNM and UMO, which are
                                // separate from the U_name and U_phone keys used by the profile
                                // path.
                                PSharedPreference.setString(context,"UNM",NAME);
                                PSharedPreference.setString(context,"UMO",MOBILE);
                                // The account's total becomes the counter's running total.
                                PSharedPreference.setLong(context,"TOTAL",Long.parseLong(Total));
                            }
                        } catch (Exception e) {
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Fetch Response Error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The account is identified only by mob here; the referral value is sent as given.
                params.put("mob", Mobile);
                PLog.print("Mob = "+Mobile);
                params.put("referral", Referral);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }


    /**
     * Does nothing unless U_phone has been stored. The number actually sent is the uNumber
     * argument, not the stored U_phone.
     */
    public static void update(Context context, String uname, String uemail, String udob, String ucity, String uNumber) {
        if(PSharedPreference.getString(context,"U_phone",null)!=null) {
            RequestQueue requestQueue = Const.queue(context);
            int method = Request.Method.POST;
            StringRequest stringRequest = new StringRequest(method, Const.userweburl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // U_name is updated on any successful reply, whatever its text, and the reply
                    // itself is shown to the user as a toast.
                    PSharedPreference.setString(context, "U_name", uname);
                    PToast.showT(context, response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures are only logged, so the user sees no message and U_name keeps its
                    // old value.
                    PLog.print("Response");
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("WHAT", "UPDATE");
                    params.put("mob", uNumber);
                    params.put("name", uname);
                    params.put("dob", udob);
                    params.put("email", uemail);
                    params.put("city", ucity);
                    return params;
                }
            };

            requestQueue.add(stringRequest);
        }
    }

    /**
     * Returns true only when a connectivity manager exists, it reports an active network, and that
     * network is connected; otherwise it returns false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isAvailable = false;
        NetworkInfo networkInfo=null;
        if (cm != null) {
            networkInfo = cm.getActiveNetworkInfo();
        }
        if (networkInfo != null
                && networkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Reads the mobile number from the PH key, which is separate from U_phone and UMO. No request
     * is sent when PH is absent.
     */
    public static void getReferralCode(Context context, TextView referralCode, LinearLayout ReferralLayout) {
            final String Mobile = PSharedPreference.getString(context, "PH", null);
            PLog.print("Mobile = "+Mobile);
        if(Mobile!=null) {
            RequestQueue requestQueue = Const.queue(context);
            int method = Request.Method.POST;
            // Posts to Const.GET_REFERRAL with an empty WHAT value, not to the shared user
            // endpoint.
            StringRequest stringRequest = new StringRequest(method, Const.GET_REFERRAL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    PLog.print(response);
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONArray jsonArray;
                    try {
                        jsonArray = jsonObj.getJSONArray("referral");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // An empty referral array leaves the code view and the layout's visibility as
                    // they were.
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                // Each element overwrites the text, so the last readable code
                                // wins. REFERRAL_CODE copies the trimmed text back out of the
                                // view.
                                referralCode.setText(jsonArray.getJSONObject(i).getString("Code").trim());
                                UserScreen.REFERRAL_CODE = referralCode.getText().toString().trim();
                                // The layout is shown as soon as one code has been set.
                                ReferralLayout.setVisibility(View.VISIBLE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    PLog.print("Response");
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("WHAT", "");
                    params.put("mob", Mobile);
                    return params;
                }
            };
            requestQueue.add(stringRequest);
        }
        }
}
