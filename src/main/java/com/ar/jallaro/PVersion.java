/*
 * Posts this app's package name to a version-check web service with Volley, reads the JSON reply
 * and compares the installed version name with the server's two version numbers. Parsed fields are
 * kept in public static fields, so other code can read the last reply. An installed version below
 * LAST_VERSION gets a dialog that keeps coming back, one below VERSION gets a dialog that can be
 * declined, and both also post a notification that opens OTUPDATELINK. checkVersion sends the
 * request and hands the body to showJson on success.
 */
package com.ar.jallaro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ar.jallaro.graphics.Const;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sweetedge.extra.PLog;
import sweetedge.popup.PDialog;

public class PVersion {

    /**
     * Set to true once all five fields of an entry are read. Set to false when the outer try
     * fails, which covers malformed JSON, non-numeric version strings and a failed package lookup.
     */
    static boolean isValidJSON;
    public static String CURRENTVERSION;  //version name
    public static boolean isDialogReady;
    static String versionCheckUrl = Const.at("https://versions.example/webservices/versionchecker.php");
    /**
     * These hold the latest entry read, assigned one at a time. If the second entry lacks
     * UPDATE_DESC, the first four fields come from that entry and UPDATE_DESC still holds the
     * first entry's text.
     */
    public static String
    TARGET_PACKAGE,
    VERSION,
    LASTVERSION,
    OTUPDATELINK,
    UPDATE_DESC;

    /**
     * Builds a new request queue on each call and sends a POST. Errors are only logged, so the
     * static fields stay unchanged and nothing is shown.
     */
    public static void checkVersion(final Context context) {
        isDialogReady=false;
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, versionCheckUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("Response", "" + response);

                        showJson(response, context);


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("Response Error", "" + volleyError);
                    }
                }) {
            // Sends the package name as form field P; showJson later compares each returned
            // TARGET_PACKAGE with the same value.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> PDic = new HashMap<>();

                PDic.put("P", context.getPackageName());

                return PDic;
            }

        };
        requestQueue.add(stringRequest);
    }

    /**
     * Expects an object holding a "json" array. It walks the entries until one names this package,
     * handles that entry and returns, so entries for other packages only pass through the static
     * fields.
     */
    public static void showJson(String response,final Context context){

        try {
            JSONObject obj = new JSONObject(response);
            JSONArray jsonarray = obj.getJSONArray("json");

            for (int i = 0; i < jsonarray.length(); i ++) {


                // A missing key in one entry is swallowed here, and the check below then runs on
                // whatever the static fields already hold.
                try {
                    TARGET_PACKAGE = jsonarray.getJSONObject(i).getString("TARGET_PACKAGE");
                    VERSION = jsonarray.getJSONObject(i).getString("VERSION");
                    LASTVERSION = jsonarray.getJSONObject(i).getString("LAST_VERSION");
                    OTUPDATELINK = jsonarray.getJSONObject(i).getString("OTUPDATE");
                    UPDATE_DESC = jsonarray.getJSONObject(i).getString("UPDATE_DESC");


                    isValidJSON = true;

                } catch (Exception e) {

                }


                PLog.print("Package = " + context.getPackageName() + " / " + TARGET_PACKAGE);
                if (TARGET_PACKAGE.equals(context.getPackageName())) {
                    PLog.print("This Package is Ok");
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);


                    CURRENTVERSION = pInfo.versionName;
                    double LatestVersion = 0.0;
                    double UpdateVersion = 0.0;
                    // Versions compare as doubles, so "1.10" becomes 1.1 and counts as lower than
                    // "1.9". A name such as "1.2.3" throws, which ends in the outer catch with no
                    // prompt.
                    double NeedVersion = Double.parseDouble(pInfo.versionName);
                    // An empty server string keeps 0.0, so its branch is not taken for any
                    // non-negative installed version.
                    if (LASTVERSION.length() != 0) {
                        LatestVersion = Double.parseDouble(LASTVERSION);
                    }
                    if (VERSION.length() != 0) {
                        UpdateVersion = Double.parseDouble(VERSION);
                    }

                    PLog.print("Helad");
                    // Turns a comma-separated list into bulleted lines: "Fix a,Add b" becomes a
                    // bullet, "Fix a.", a newline, a bullet, then "Add b".
                    UPDATE_DESC = "\u2666" + UPDATE_DESC;
                    if (UPDATE_DESC.contains(",")) {
                        UPDATE_DESC = UPDATE_DESC.replace(",",".\n\u2666");
                    }


                    // LAST_VERSION is checked first. With installed 1.0, LAST_VERSION 1.5 and
                    // VERSION 2.0 the persistent dialog shows; with installed 1.6 only the
                    // declinable one does.
                    if (NeedVersion < LatestVersion) {
                        PLog.print("App Version is Lower than Latest Version");

                        final Uri uri = Uri.parse(OTUPDATELINK);
                        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // Taps are not filtered by which, because showSimplest sets only a neutral
                        // button, so each tap opens the update link.
                        showSimplest(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                context.startActivity(goToMarket);

                            }
                        }, "Update is Recommendent", "You are using older version,\nPlease update to latest version " + UPDATE_DESC, "Update", "");




                        Notifier.createNotificationSimple(context,
                                goToMarket,
                                R.mipmap.ic_launcher,
                                false,
                                "My_Channel",
                                context.getResources().getString(R.string.app_name),
                                "Update to Version " + VERSION,
                                0
                        );

                    } else if (NeedVersion < UpdateVersion) {
                        PLog.print("App Version is Lower than UPDATE Version");
                        final Uri uri = Uri.parse(OTUPDATELINK);
                        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // Only the positive "Update" button opens the link; "No, Thanks" just
                        // closes the dialog.
                        PDialog.showSimple(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    context.startActivity(goToMarket);


                                }

                            }
                        }, "New Version Available", "Update " + context.getResources().getString(R.string.app_name) + " is recommends,\nUpdate now to get latest features " + UPDATE_DESC, "Update", "No, Thanks");
                        Notifier.createNotificationSimple(context,
                                goToMarket,
                                R.mipmap.ic_launcher,
                                false,
                                "My_Channel",
                                context.getResources().getString(R.string.app_name),
                                "Update to Version " + VERSION,
                                0
                        );

                    }
                    // Stops after the first entry that names this package, whether or not an
                    // update was needed.
                    return;
                }

            }




        }catch (Exception e)
        {
            isValidJSON=false;
        }


    }

    /**
     * Each dismissal calls show again, so the dialog comes back after the back key, an outside
     * touch or its own button.
     */
    private static void showSimplest(Context context, DialogInterface.OnClickListener onClickListener, String title,String message, String positiveButtonTitle,String negativeButtonTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton(positiveButtonTitle, onClickListener);

        final AlertDialog dialog = builder.create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                /** Reshow */
                dialog.show();
            }
        });

        dialog.show();
    }
}
