/*
 * Shows the signed-in user's profile and plan screen: it fills the profile fields, masks the
 * stored phone number for display, and lets the user pick a date of birth, edit the city, save,
 * open the referral or payment screens, and log out. For the Diamond and Golden plans it also
 * shows a member list. fetchPlanUsers posts a GET to Const.CHECK_for_User and locks up to three
 * number fields with the members it returns. Each Add button posts a CHECK for the typed number,
 * asks for confirmation for each match, and then posts an ADD that carries the stored phone as
 * admin. All three requests read the number saved under the "PH" preference key. The fields N1 to
 * N3 are always filled in order, so the first returned member lands in N1.
 */
package com.ar.jallaro;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ar.jallaro.graphics.Const;
import com.hbb20.CountryCodePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sweetedge.extra.PLog;
import sweetedge.popup.PDialog;
import sweetedge.popup.PToast;
import sweetedge.preference.PSharedPreference;
import sweetedge.screen.PIntent;

/**
 * An activity whose work happens in onCreate and in the callbacks of three network helpers; the
 * views are kept in fields so those callbacks can update them after the screen is drawn.
 */
public class UserScreen extends AppCompatActivity {
    ImageView PlanImg,Refresh,Add1,Add2,Add3;
    TextView seeplan,planName;
    LinearLayout ReferralLayout,planUserList;
    /**
     * Static, so one copy is shared by all instances and visible to other classes; each onCreate
     * overwrites these with the views of the newest UserScreen.
     */
    public static TextView UPhone,totaltxt,WorldTotal,ReferralCode;
    public static EditText Uname,UDOB,UCity,UEmail;
    Button logout;
    public static String REFERRAL_CODE = "";
    /**
     * The three member-number fields; fetchPlanUsers fills and locks them in the order N1, N2, N3,
     * and a successful ADD locks the one whose Add button was used.
     */
    public static EditText N1,N2,N3;
    CountryCodePicker countryPicker1,countryPicker2,countryPicker3;
    Button save;
    /**
     * Wait dialog shown while UserWebService.fetchData runs; it is public and static, and this
     * class never dismisses it itself.
     */
    public static ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_screen);
        Refresh = findViewById(R.id.refresh);
        Uname = findViewById(R.id.name);
        UDOB = findViewById(R.id.dob);
        UCity = findViewById(R.id.city);
        UEmail = findViewById(R.id.email);
        UPhone = findViewById(R.id.phonenumber);
        totaltxt = findViewById(R.id.totalTxt);
        WorldTotal = findViewById(R.id.worldTxt);
        ReferralCode = findViewById(R.id.referralCode);
        ReferralLayout = findViewById(R.id.referralLayout);
        // Hidden at start; the layout is handed to UserWebService.getReferralCode together with
        // the code view further down.
        ReferralLayout.setVisibility(View.INVISIBLE);
        //For Plan
        seeplan = findViewById(R.id.seeplan);
        PlanImg = findViewById(R.id.planImg);
        planUserList = findViewById(R.id.planUserList);
        planName = findViewById(R.id.planName);
        N1 = findViewById(R.id.no1);
        N2 = findViewById(R.id.no2);
        N3 = findViewById(R.id.no3);
        Add1 = findViewById(R.id.add1);
        Add2 = findViewById(R.id.add2);
        Add3 = findViewById(R.id.add3);
        countryPicker1 = findViewById(R.id.ccp1);
        countryPicker2 = findViewById(R.id.ccp2);
        countryPicker3 = findViewById(R.id.ccp3);
        PlanImg.setVisibility(View.VISIBLE);
        Refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-runs the member lookup; fields already locked stay locked, since
                // fetchPlanUsers only disables fields and hides Add buttons, never the reverse.
                fetchPlanUsers(UserScreen.this);
            }
        });
        Add1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full number is the picker's code with a plus sign followed by the trimmed
                // digits, e.g. +91 and 1234567890 give +911234567890; an empty field still sends
                // just the code.
                String phoneNumber1 = countryPicker1.getSelectedCountryCodeWithPlus()+N1.getText().toString().trim();
                checkforUser(UserScreen.this,phoneNumber1,N1,Add1);
            }
        });

        Add2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber2 = countryPicker2.getSelectedCountryCodeWithPlus()+N2.getText().toString().trim();
                checkforUser(UserScreen.this,phoneNumber2,N2,Add2);
            }
        });
        Add3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber3 = countryPicker3.getSelectedCountryCodeWithPlus()+N3.getText().toString().trim();
                checkforUser(UserScreen.this,phoneNumber3,N3,Add3);
            }
        });
        // Requested before the plan check, so the lookup runs whatever plan is stored; for plans
        // that hide planUserList the filled fields are simply not visible.
        fetchPlanUsers(this);
        // The stored plan is upper-cased before comparing, so its casing does not matter, but
        // planName shows it as stored; an empty or unknown value hides the image, the list and the
        // name.
        if (PSharedPreference.getString(UserScreen.this,"PLAN","").toUpperCase().equals(PaymentPlan.Diamond)){
            PlanImg.setImageResource(R.drawable.diamond);
            planUserList.setVisibility(View.VISIBLE);
            planName.setText(PSharedPreference.getString(UserScreen.this,"PLAN",""));
        } else if (PSharedPreference.getString(UserScreen.this,"PLAN","").toUpperCase().equals(PaymentPlan.Silver)) {
            PlanImg.setImageResource(R.drawable.silver);
            planUserList.setVisibility(View.GONE);
            planName.setText(PSharedPreference.getString(UserScreen.this,"PLAN",""));
        } else if (PSharedPreference.getString(UserScreen.this,"PLAN","").toUpperCase().equals(PaymentPlan.Golden)) {
            PlanImg.setImageResource(R.drawable.gold);
            planUserList.setVisibility(View.VISIBLE);
            planName.setText(PSharedPreference.getString(UserScreen.this,"PLAN",""));
        }else {
            PlanImg.setVisibility(View.GONE);
            planUserList.setVisibility(View.GONE);
            planName.setVisibility(View.GONE);
        }
        // Defaults to "123" when no number is stored; that value is too short to mask and is shown
        // and sent as is.
        String PhoneNum = PSharedPreference.getString(this,"PH","123");
        String hidephone = PhoneNum;
        // Only numbers longer than nine characters are masked, with the characters at indexes 6
        // and 7 turned into x, e.g. +911234567890 is shown as +91123xx67890; fetchData and update
        // still receive the unmasked PhoneNum.
        if (PhoneNum.length()>9){
            hidephone = PhoneNum.substring(0, 6) + 'x' + PhoneNum.substring(7);
            hidephone = hidephone.substring(0, 7) + 'x' + hidephone.substring(8);
        }
        UPhone.setText(hidephone);
        // Name and email are read-only here, yet their current text is still sent on save.
        Uname.setEnabled(false);
        UEmail.setEnabled(false);
        save = findViewById(R.id.save);
        logout = findViewById(R.id.logout);
        PLog.print("UPhone = "+UPhone.getText().toString());
        // Indeterminate wait dialog; fetchData is passed the real, unmasked number.
        dialog = ProgressDialog.show(UserScreen.this,"","Please wait...",true);
       UserWebService.fetchData(UserScreen.this,PhoneNum,"",false);
        //Here for world total
        WorldTotal.setText("Total Mantra Counted in World by Mantra Mandir : "+PSharedPreference.getString(UserScreen.this,"W_TOTAL","Failed !"));
        UserWebService.getReferralCode(UserScreen.this,ReferralCode,ReferralLayout);
        ReferralLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PIntent.goNewScreen(UserScreen.this, ReferralDataActivity.class);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PLog.print("Save");
                // Sends the trimmed field values plus the unmasked phone number captured when the
                // screen was created.
                UserWebService.update(UserScreen.this,Uname.getText().toString().trim(),
                        UEmail.getText().toString().trim(),
                        UDOB.getText().toString().trim(),UCity.getText().toString().trim(),PhoneNum);
            }
        });
        seeplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PIntent.goNewScreen(UserScreen.this, MakePayment.class);
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout overwrites the stored number with "NO" instead of removing it and sets
                // Setting_screen.isFin; finishAffinity then closes this activity and those below
                // it in the task.
                PSharedPreference.setString(UserScreen.this,"PH","NO");
                Setting_screen.isFin = true;
                finishAffinity();
            }
        });
        UDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, not on the date already in the field.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                DatePickerDialog picker = new DatePickerDialog(UserScreen.this,new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar cl = Calendar.getInstance();
                        cl.set(year,month,dayOfMonth);
                        // DatePicker months are zero-based, hence month+1: choosing 5 March 1990
                        // gives dayOfMonth 5 and month 2, so the text is 5-3-1990, without zero
                        // padding.
                        UDOB.setText(dayOfMonth+"-"+(month+1)+"-"+year);
                    }
                }, year, month, day);
                PLog.print("CLicked");
                picker.show();
            }
        });
    }
    /**
     * Looks up a typed number on the server and offers to add each match; N and adder are the
     * field and button of the slot being filled, passed on so a successful add locks exactly that
     * slot.
     */
    private void checkforUser(Context c, String PhoneNumber, TextView N, ImageView adder){
        ProgressDialog pd = new ProgressDialog(c);
        PLog.print("Phone No = "+PhoneNumber);
        pd.setMessage("Please wait while fetching data");
        pd.show();
        RequestQueue queue = Const.queue(c);
        // below is the string request class
        // in this we are passing our post method
        StringRequest request = new StringRequest(Request.Method.POST, Const.CHECK_for_User, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                PLog.print(response);
                // The wait dialog is closed before parsing, so a reply that cannot be parsed, or
                // one without a check array, just ends silently.
                pd.dismiss();
                JSONArray jr;
                // An empty reply shows nothing at all.
                if (response.length()>0) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        jr = obj.getJSONArray("check");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    if (jr.length() != 0) {
                        // One confirmation dialog is opened per entry in the array, so several
                        // matches produce several dialogs.
                        for (int i = 0; i < jr.length(); i++) {
                            try {
                                String mobile = jr.getJSONObject(i).get("Mobile").toString();
                                String name = jr.getJSONObject(i).get("Name").toString();
                                PLog.print(name+" - "+mobile);
                                //Here show dialog
                                DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // -1 is DialogInterface.BUTTON_POSITIVE, and any other
                                        // button does nothing; this i is the button id and shadows
                                        // the loop index.
                                        if (i == -1){
                                            //Add User
                                            AddthisUserwithSilverPlan(UserScreen.this,mobile,N,adder);
                                        }
                                    }
                                };
                                PDialog.showSimple(c,o,"Add "+mobile,
                                        "Confirm User Name: "+name+" Adding to plan","Yes","Cancel");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // method to handle errors.
                pd.dismiss();
                PLog.print("Response");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // creating a map for post parameters.
                Map<String, String> params = new HashMap<String, String>();
                // WHAT selects the server action on this shared endpoint: CHECK here, and ADD and
                // GET in the other two requests.
                params.put("WHAT", "CHECK");
                params.put("mob", PhoneNumber);
                return params;
            }
        };
        // add the request to the queue
        queue.add(request);
    }
    /**
     * Posts the ADD action for a confirmed number, sending the stored phone as admin; no wait
     * dialog is shown while it runs.
     */
    private void AddthisUserwithSilverPlan(Context c, String Mobile,TextView T,ImageView adder){
        String AdminMobile = PSharedPreference.getString(c,"PH",null);
        RequestQueue queue = Const.queue(c);
        // below is the string request class
        // in this we are passing our post method
        StringRequest request = new StringRequest(Request.Method.POST, Const.CHECK_for_User, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                PLog.print("Add User response - "+response);
                String final_trim = response.trim();
                // "Plan" is tested before "Done", so a reply containing both is reported as an
                // existing plan; any other reply changes nothing.
                if (final_trim.contains("Plan")){
                    PToast.showT(c,"User "+Mobile+" is already having Plan");
                } else if (response.trim().contains("Done")){
                    // Locks the slot: the field is disabled, a lock icon appears at its end and
                    // its Add button is hidden, the same look fetchPlanUsers gives to saved
                    // members.
                    T.setEnabled(false);
                    T.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.lock, 0);
                    adder.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // method to handle errors.
                Log.e("Response Error",error+"");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // creating a map for post parameters.
                Map<String, String> params = new HashMap<String, String>();
                params.put("WHAT", "ADD");
                params.put("mob", Mobile);
                // AdminMobile is read from the PH preference with a null default.
                params.put("admin",AdminMobile);
                return params;
            }
        };
        // add the request to the queue
        queue.add(request);
    }
    /**
     * Loads the members already on the stored user's plan and shows them in the number fields; it
     * does nothing when no number is stored under PH.
     */
    private void fetchPlanUsers(Context context){
        // Lists created fresh for each call, holding the numbers and their display labels at
        // matching indexes.
        ArrayList<String> userswithPlan = new ArrayList<>();
        ArrayList<String> userswithPlanName = new ArrayList<>();
        String Mobile = PSharedPreference.getString(context,"PH",null);
        PLog.print("Mobile = "+Mobile);
        if (Mobile != null) {
            RequestQueue queue = Const.queue(context);
            // below is the string request class
            // in this we are passing our post method
            StringRequest request = new StringRequest(Request.Method.POST, Const.CHECK_for_User, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    PLog.print(response);
                    JSONArray jr;
                    if (response.length() > 0) {
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        try {
                            jr = obj.getJSONArray("user");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        userswithPlanName.clear();
                        userswithPlan.clear();
                        if (jr.length() != 0) {
                            for (int i = 0; i < jr.length(); i++) {
                                try {
                                    // Both values are read before either list is added to, so a
                                    // bad entry is skipped whole and the two lists keep matching
                                    // indexes.
                                    String mobileNo = jr.getJSONObject(i).getString("Mobile").trim();
                                    String name = jr.getJSONObject(i).getString("Name").trim();
                                    // The requesting user's own number is left out, so it never
                                    // takes a slot.
                                    if (!mobileNo.equals(Mobile)) {
                                        userswithPlan.add(mobileNo);
                                        // A name of zero or one character gets the label (user),
                                        // so member 1234567890 with a one-letter name shows as
                                        // 1234567890(user).
                                        if (name.length() > 1) {
                                            userswithPlanName.add("(" + name + ")");
                                        } else {
                                            userswithPlanName.add("(user)");
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Exactly one, two or three members fill that many fields in order and
                        // hide their Add buttons; zero members, or more than three, leaves every
                        // field as it was.
                        if (userswithPlan.size() == 3) {
                            N1.setText(userswithPlan.get(0) + userswithPlanName.get(0));
                            N1.setEnabled(false);
                            N1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.lock, 0);
                            N2.setText(userswithPlan.get(1) + userswithPlanName.get(1));
                            N2.setEnabled(false);
                            N2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.lock, 0);
                            N3.setText(userswithPlan.get(2) + userswithPlanName.get(2));
                            N3.setEnabled(false);
                            N3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.lock, 0);
                            Add1.setVisibility(View.GONE);
                            Add2.setVisibility(View.GONE);
                            Add3.setVisibility(View.GONE);
                        } else if (userswithPlan.size() == 2) {
                            N1.setText(userswithPlan.get(0) + userswithPlanName.get(0));
                            N1.setEnabled(false);
                            N1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.lock, 0);
                            N2.setText(userswithPlan.get(1) + userswithPlanName.get(1));
                            N2.setEnabled(false);
                            N2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.lock, 0);
                            Add1.setVisibility(View.GONE);
                            Add2.setVisibility(View.GONE);
                        } else if (userswithPlan.size() == 1) {
                            N1.setText(userswithPlan.get(0) + userswithPlanName.get(0));
                            N1.setEnabled(false);
                            N1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.lock, 0);
                            Add1.setVisibility(View.GONE);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // method to handle errors.
                    PLog.print("Response");
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // creating a map for post parameters.
                    Map<String, String> params = new HashMap<String, String>();
                    // GET with the stored number asks for the members on that user's plan.
                    params.put("WHAT", "GET");
                    params.put("mob", Mobile);
                    return params;
                }
            };
            // add the request to the queue
            queue.add(request);
        }
    }

}
