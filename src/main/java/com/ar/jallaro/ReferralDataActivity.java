/*
 * Shows the user's referral code and lists the users who signed up with it. onCreate puts
 * UserScreen.REFERRAL_CODE on screen and passes the same code to getUserDataForReferralCode. That
 * method sends a Volley POST only when a mobile number is stored under the "PH" preference key.
 * The response listener parses the "user" array into ReferralPojo rows, collects them in
 * listviewArrayList and hands that list to a new ReferralAdapter on Rlistview. The array and list
 * fields persist between responses.
 */
package com.ar.jallaro;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ar.jallaro.graphics.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import referral.ReferralAdapter;
import referral.ReferralPojo;

import sweetedge.extra.PLog;
import sweetedge.popup.PToast;
import sweetedge.preference.PSharedPreference;

public class ReferralDataActivity extends AppCompatActivity {
    TextView My_referral_code;
    ListView Rlistview;
    /**
     * Holds the rows of the latest non-empty response and is reallocated for each one.
     */
    ReferralPojo[] referrablPojo;
    /**
     * The list handed to the adapter; it is cleared before each non-empty response is parsed, so a
     * repeated request does not duplicate rows.
     */
    ArrayList<ReferralPojo> listviewArrayList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_data);
        My_referral_code=findViewById(R.id.my_referral_code);
        // The value shown here is also sent as the request's "referral" parameter.
        My_referral_code.setText(UserScreen.REFERRAL_CODE);
        Rlistview=findViewById(R.id.r_listview);
        // Runs after the list view is bound, because the response callback writes to Rlistview.
        getUserDataForReferralCode(ReferralDataActivity.this,UserScreen.REFERRAL_CODE);
    }
    /**
     * If no "PH" number is stored, nothing is sent and nothing is shown. The number is only
     * logged; the request body carries just WHAT and referral.
     */
    private void getUserDataForReferralCode(Context contexts,String refCode) {
        String mobile= PSharedPreference.getString(contexts,"PH",null);
        PLog.print("Mobile = "+mobile);
        if(mobile!=null){

            // Each call builds its own request queue.
            RequestQueue requestQueue = Volley.newRequestQueue(contexts);
            // Volley delivers both listeners on the main thread, which lets onResponse set the
            // adapter directly.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Const.GET_REFERRAL,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            PLog.print(response);
                            // A body of two characters or fewer (such as "{}" or "[]") counts as
                            // no referrals and only shows a toast. A longer body must be an object
                            // with a "user" array; any other body is logged and leaves the list as
                            // it was.
                            if (response.length() > 2) {
                                JSONObject parent = null;
                                try {
                                    parent = new JSONObject(response);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                JSONArray jsonArray;
                                try {
                                    jsonArray = parent.getJSONArray("user");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                // An empty "user" array shows no toast and adds no rows, and the
                                // previous adapter stays in place.
                                if (jsonArray.length()!=0) {
                                    referrablPojo=new ReferralPojo[jsonArray.length()+1];
                                    listviewArrayList.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        try {
                                            // A fresh object is made for each index. If a key is
                                            // missing, the partly filled object stays in the array
                                            // but never reaches the list.
                                            referrablPojo[i]=new ReferralPojo();
                                            // Every key is required and trimmed; a row missing a
                                            // key is logged and left out of the list.
                                            referrablPojo[i].Rmobile=jsonArray.getJSONObject(i).getString("Mobile").trim();
                                            referrablPojo[i].Rname=jsonArray.getJSONObject(i).getString("Name").trim();
                                            referrablPojo[i].RCity=jsonArray.getJSONObject(i).getString("City").trim();
                                            referrablPojo[i].Rdob=jsonArray.getJSONObject(i).getString("DOB").trim();
                                            referrablPojo[i].Rtotal=jsonArray.getJSONObject(i).getString("Total").trim();
                                            referrablPojo[i].RPrime=jsonArray.getJSONObject(i).getString("PRIME").trim();
                                            referrablPojo[i].RInit=jsonArray.getJSONObject(i).getString("INIT").trim();
                                            referrablPojo[i].Trial=jsonArray.getJSONObject(i).getString("Trial").trim();
                                            referrablPojo[i].Rplan=jsonArray.getJSONObject(i).getString("PLAN").trim();
                                            PLog.print(jsonArray.getJSONObject(i).getString("Mobile").trim());
                                            //Create a list Array
                                            listviewArrayList.add(referrablPojo[i]);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    //Pass to adapter for create UI with Array List
                                    Rlistview.setAdapter(new ReferralAdapter(listviewArrayList, ReferralDataActivity.this));
                                }
                            }
                            else {
                                // Only bodies of two characters or fewer reach this toast.
                                PToast.showT(ReferralDataActivity.this,"No Users Available with Your Referral Code!");
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and HTTP failures are only logged, so the screen keeps
                            // whatever it showed before.
                            PLog.print("Response");
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();


                    params.put("WHAT", "GET_USER_DATA");
                    params.put("referral", refCode);
                    return params;
                }
            };
            requestQueue.add(stringRequest);
        }
    }
}
