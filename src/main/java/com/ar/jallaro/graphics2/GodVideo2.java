/*
 * Builds a screen of seven three-column video grids whose lists come from one remote response plus
 * files found in local storage, with the sections reordered by a menu choice made elsewhere.
 * onCreate binds the views and, when a network is up, calls fetchVideo, whose Volley POST hands
 * the reply to FilterValue; offline it fills each grid at once with a single marker entry.
 * FilterValue splits the reply into seven JSON segments, rebuilds the shared static lists, appends
 * matching local file paths and installs fresh layout managers and adapters. onResume decides the
 * order in which the seven section layouts appear.
 */
package com.ar.jallaro.graphics2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ar.jallaro.MainActivity;
import com.ar.jallaro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sweetedge.extra.PLog;

/**
 * The grids, adapters and lists are static so that the static fetchVideo and FilterValue can reach
 * them, which means they are shared by every instance and keep their contents across activity
 * recreation.
 */
public class GodVideo2 extends AppCompatActivity {
    /**
     * Set in onCreate; FilterValue writes to these directly, so a response that arrives before
     * onCreate has bound them would fail inside FilterValue's catch.
     */
    static RecyclerView God_video_list;
    static RecyclerView Aff_video_list;
    static RecyclerView Visu_video_list;
    static RecyclerView Word_video_list;
    static RecyclerView Goal_video_list;
    static RecyclerView Positive_video_list;
    static RecyclerView Gratitude_video_list;

    /**
     * Rebuilt on every offline onCreate and on every successful FilterValue, each wrapping the
     * matching static link list.
     */
    public static GodVideoAdapter2 adapter_god;
    public static GodVideoAdapter2 adapter_aff;
    public static GodVideoAdapter2 adapter_visu;
    public static GodVideoAdapter2 adapter_word;
    public static GodVideoAdapter2 adapter_goal;
    public static GodVideoAdapter2 adapter_positive;
    public static GodVideoAdapter2 adapter_gratitude;

    /**
     * Each list holds, in order, a fixed marker string at index 0, then the entries from the
     * remote reply, then absolute paths of files found in the matching local folder.
     */
    static ArrayList<String> LinkListGod = new ArrayList<String>();
    static ArrayList<String> LinkListAff = new ArrayList<String>();
    static ArrayList<String> LinkListVisu = new ArrayList<String>();
    static ArrayList<String> LinkListWord = new ArrayList<String>();
    static ArrayList<String> LinkListGoal = new ArrayList<String>();
    static ArrayList<String> LinkListPositive = new ArrayList<String>();
    static ArrayList<String> LinkListGratitude = new ArrayList<String>();


    /**
     * The container and the seven section layouts it reorders in onResume.
     */
    LinearLayout linearLayoutVideoMain, GodLayoutV, AffLayoutV, VisuLayoutV, WordLayoutV, GoalLayoutV, PostiveLayoutV, GratitudeLayoutV;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * getActiveNetworkInfo returns null when no network is active, so the null check comes first
     * and null yields false.
     */
    public boolean isNetwork() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Removing first detaches the section layouts if they are children of this container,
        // since a view that already has a parent cannot be added again and addView would throw.
        linearLayoutVideoMain.removeAllViews();
        // Each case puts one section first and keeps the rest in the default order; for example 3
        // gives Visu, God, Aff, Word, Goal, Positive, Gratitude. Cases 1 and 5 both give the
        // default order, and any value outside 1 to 8 leaves the container empty.
        switch (MainActivity.Menu) {
            case 1:
                linearLayoutVideoMain.addView(GodLayoutV);
                linearLayoutVideoMain.addView(AffLayoutV);
                linearLayoutVideoMain.addView(VisuLayoutV);
                linearLayoutVideoMain.addView(WordLayoutV);
                linearLayoutVideoMain.addView(GoalLayoutV);
                linearLayoutVideoMain.addView(PostiveLayoutV);
                linearLayoutVideoMain.addView(GratitudeLayoutV);

                break;

            case 2:
                linearLayoutVideoMain.addView(AffLayoutV);
                linearLayoutVideoMain.addView(GodLayoutV);
                linearLayoutVideoMain.addView(VisuLayoutV);
                linearLayoutVideoMain.addView(WordLayoutV);
                linearLayoutVideoMain.addView(GoalLayoutV);
                linearLayoutVideoMain.addView(PostiveLayoutV);
                linearLayoutVideoMain.addView(GratitudeLayoutV);
                break;

            case 3:
                linearLayoutVideoMain.addView(VisuLayoutV);
                linearLayoutVideoMain.addView(GodLayoutV);
                linearLayoutVideoMain.addView(AffLayoutV);
                linearLayoutVideoMain.addView(WordLayoutV);
                linearLayoutVideoMain.addView(GoalLayoutV);
                linearLayoutVideoMain.addView(PostiveLayoutV);
                linearLayoutVideoMain.addView(GratitudeLayoutV);

                break;

            case 4:
                linearLayoutVideoMain.addView(WordLayoutV);
                linearLayoutVideoMain.addView(GodLayoutV);
                linearLayoutVideoMain.addView(AffLayoutV);
                linearLayoutVideoMain.addView(VisuLayoutV);
                linearLayoutVideoMain.addView(GoalLayoutV);
                linearLayoutVideoMain.addView(PostiveLayoutV);
                linearLayoutVideoMain.addView(GratitudeLayoutV);

                break;
            case 5:
                linearLayoutVideoMain.addView(GodLayoutV);
                linearLayoutVideoMain.addView(AffLayoutV);
                linearLayoutVideoMain.addView(VisuLayoutV);
                linearLayoutVideoMain.addView(WordLayoutV);
                linearLayoutVideoMain.addView(GoalLayoutV);
                linearLayoutVideoMain.addView(PostiveLayoutV);
                linearLayoutVideoMain.addView(GratitudeLayoutV);

                break;

            case 6:
                linearLayoutVideoMain.addView(GoalLayoutV);
                linearLayoutVideoMain.addView(GodLayoutV);
                linearLayoutVideoMain.addView(AffLayoutV);
                linearLayoutVideoMain.addView(VisuLayoutV);
                linearLayoutVideoMain.addView(WordLayoutV);
                linearLayoutVideoMain.addView(PostiveLayoutV);
                linearLayoutVideoMain.addView(GratitudeLayoutV);

                break;

            case 7:
                linearLayoutVideoMain.addView(PostiveLayoutV);
                linearLayoutVideoMain.addView(GodLayoutV);
                linearLayoutVideoMain.addView(AffLayoutV);
                linearLayoutVideoMain.addView(VisuLayoutV);
                linearLayoutVideoMain.addView(WordLayoutV);
                linearLayoutVideoMain.addView(GoalLayoutV);
                linearLayoutVideoMain.addView(GratitudeLayoutV);

                break;
            case 8:
                linearLayoutVideoMain.addView(GratitudeLayoutV);
                linearLayoutVideoMain.addView(GodLayoutV);
                linearLayoutVideoMain.addView(AffLayoutV);
                linearLayoutVideoMain.addView(VisuLayoutV);
                linearLayoutVideoMain.addView(WordLayoutV);
                linearLayoutVideoMain.addView(GoalLayoutV);
                linearLayoutVideoMain.addView(PostiveLayoutV);

                break;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_god_video);
        God_video_list = findViewById(R.id.god_video_list);
        Aff_video_list = findViewById(R.id.aff_video_list);
        Visu_video_list = findViewById(R.id.visu_video_list);
        Word_video_list = findViewById(R.id.word_video_list);
        Goal_video_list = findViewById(R.id.goal_video_list);
        Positive_video_list = findViewById(R.id.positive_video_list);
        Gratitude_video_list = findViewById(R.id.gratitude_video_list);
        linearLayoutVideoMain = findViewById(R.id.linearLayoutMainVideo);
        GodLayoutV = findViewById(R.id.GodVideoL);
        AffLayoutV = findViewById(R.id.AffVideoL);
        VisuLayoutV = findViewById(R.id.VisuVideoL);
        WordLayoutV = findViewById(R.id.WordVideoL);
        GoalLayoutV = findViewById(R.id.GoalVideoL);
        PostiveLayoutV = findViewById(R.id.PositiveVideoL);
        GratitudeLayoutV = findViewById(R.id.GratitudeVideoL);

        // The online path gives the grids no adapter here; they stay empty until the response
        // reaches FilterValue, and a failed request leaves them that way.
        if(isNetwork()) {
            fetchVideo(this);
            // The listener returns false from onInterceptTouchEvent, so it never claims a gesture
            // and touches still reach the grid's items.
            God_video_list.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }
            });
        }
        else{
            // Offline, each list is reset to just its marker entry; local folders are not scanned
            // here, because only FilterValue looks at stored files.
            LinkListGod.clear();
            LinkListGod.add("none_god");
            LinkListAff.clear();
            LinkListAff.add("none_affirmation");
            LinkListVisu.clear();
            LinkListVisu.add("none_visulisation");
            LinkListWord.clear();
            LinkListWord.add("none_word");
            LinkListGoal.clear();
            LinkListGoal.add("none_goal");
            LinkListPositive.clear();
            LinkListPositive.add("none_positive");
            LinkListGratitude.clear();
            LinkListGratitude.add("none_gratitude");
            // Every grid gets its own layout manager because a LayoutManager can belong to only
            // one RecyclerView at a time; each uses three columns.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(GodVideo2.this, 3);
            God_video_list.setLayoutManager(gridLayoutManager);
            adapter_god = new GodVideoAdapter2( LinkListGod, GodVideo2.this);
            God_video_list.setAdapter(adapter_god);


            GridLayoutManager gridLayoutManager1 = new GridLayoutManager(GodVideo2.this, 3);
            Aff_video_list.setLayoutManager(gridLayoutManager1);
            adapter_aff = new GodVideoAdapter2( LinkListAff, GodVideo2.this);
            Aff_video_list.setAdapter(adapter_aff);

            GridLayoutManager gridLayoutManager2 = new GridLayoutManager(GodVideo2.this, 3);
            Visu_video_list.setLayoutManager(gridLayoutManager2);
            adapter_visu = new GodVideoAdapter2( LinkListVisu, GodVideo2.this);
            Visu_video_list.setAdapter(adapter_visu);

            GridLayoutManager gridLayoutManager3 = new GridLayoutManager(GodVideo2.this, 3);
            Word_video_list.setLayoutManager(gridLayoutManager3);
            adapter_word = new GodVideoAdapter2( LinkListWord, GodVideo2.this);
            Word_video_list.setAdapter(adapter_word);

            GridLayoutManager gridLayoutManager4 = new GridLayoutManager(GodVideo2.this, 3);
            Goal_video_list.setLayoutManager(gridLayoutManager4);
            adapter_goal = new GodVideoAdapter2( LinkListGoal, GodVideo2.this);
            Goal_video_list.setAdapter(adapter_goal);

            GridLayoutManager gridLayoutManager5 = new GridLayoutManager(GodVideo2.this, 3);
            Positive_video_list.setLayoutManager(gridLayoutManager5);
            adapter_positive = new GodVideoAdapter2( LinkListPositive, GodVideo2.this);
            Positive_video_list.setAdapter(adapter_positive);


            GridLayoutManager gridLayoutManager6 = new GridLayoutManager(GodVideo2.this, 3);
            Gratitude_video_list.setLayoutManager(gridLayoutManager6);
            adapter_gratitude = new GodVideoAdapter2( LinkListGratitude, GodVideo2.this);
            Gratitude_video_list.setAdapter(adapter_gratitude);        }

    }

    /**
     * Sends a POST to Const2.URLFOR_GOD_VIDEO and passes the body to FilterValue; Volley delivers
     * both callbacks on the main thread, which lets FilterValue touch the views. Each call creates
     * a new request queue.
     */
    public static void fetchVideo(final Context c) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, Const2.URLFOR_GOD_VIDEO,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw reply is logged in full before parsing.
                        Log.e("Response", "" + response);
                        FilterValue(response, c);

                    }
                },
                new Response.ErrorListener() {

                    // A failed request is ignored, so lists and adapters keep whatever they held
                    // before.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            // Returns an empty map, so the POST carries no form fields.
            @Override
            protected Map<String, String> getParams() {


                Map<String, String> params = new HashMap<>();

                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(c);
        requestQueue.add(postRequest);
    }

    /**
     * Turns one reply string into the seven grids. Steps run in a fixed order: split, clear lists,
     * parse, add marker entries, add remote entries, add local files, then rebuild layout managers
     * and adapters. Any exception stops the rest and is only logged, so the grids keep their
     * earlier adapters.
     */
    private static void FilterValue(String jsonData, Context context) {
        String Res1, Res2, Res3, Res4, Res5, Res6, Res7;

        try {
            // The response holds seven JSON objects separated by %, *, #, >, < and =
            Res1 = jsonData.substring(0, jsonData.indexOf("%"));
            // indexOf finds the first occurrence, so each delimiter must appear first at its
            // boundary and no earlier segment may contain a later delimiter's character. Example:
            // "{A}%{B}*{C}#{D}>{E}<{F}={G}" gives Res2 = "{B}" (from after % up to *) and Res7 =
            // "{G}". If a delimiter is missing, indexOf returns -1 and substring throws.
            Res2 = jsonData.substring(jsonData.indexOf("%") + 1, jsonData.indexOf("*"));
            Res3 = jsonData.substring(jsonData.indexOf("*") + 1, jsonData.indexOf("#"));
            Res4 = jsonData.substring(jsonData.indexOf("#") + 1, jsonData.indexOf(">"));
            Res5 = jsonData.substring(jsonData.indexOf(">") + 1, jsonData.indexOf("<"));
            Res6 = jsonData.substring(jsonData.indexOf("<") + 1, jsonData.indexOf("="));
            Res7 = jsonData.substring(jsonData.indexOf("=") + 1, jsonData.length());

            PLog.print("Res1 =" + Res1);
            PLog.print("Res2 =" + Res2);
            PLog.print("Res3 =" + Res3);
            PLog.print("Res4 =" + Res4);
            PLog.print("Res5 =" + Res5);
            PLog.print("Res6 =" + Res6);
            PLog.print("Res7 =" + Res7);

            // Clearing comes after splitting but before parsing, so a missing delimiter leaves the
            // lists untouched, while a segment that is not valid JSON leaves them empty with the
            // old adapters still set.
            LinkListGod.clear();
            LinkListAff.clear();
            LinkListVisu.clear();
            LinkListWord.clear();
            LinkListGoal.clear();
            LinkListPositive.clear();
            LinkListGratitude.clear();
            
            JSONObject json_1 = new JSONObject(Res1);
            JSONObject json_2 = new JSONObject(Res2);
            JSONObject json_3 = new JSONObject(Res3);
            JSONObject json_4 = new JSONObject(Res4);
            JSONObject json_5 = new JSONObject(Res5);
            JSONObject json_6 = new JSONObject(Res6);
            JSONObject json_7 = new JSONObject(Res7);
            
            // Each segment is read under its own key, from "json" for the first to
            // "json_gratitude" for the last; a missing key makes getJSONArray throw and skips
            // everything below.
            JSONArray jsonTxt1 = json_1.getJSONArray("json");
            JSONArray jsonTxt2 = json_2.getJSONArray("json1");
            JSONArray jsonTxt3 = json_3.getJSONArray("json_visu");
            JSONArray jsonTxt4 = json_4.getJSONArray("json_word");
            JSONArray jsonTxt5 = json_5.getJSONArray("json_goal");
            JSONArray jsonTxt6 = json_6.getJSONArray("json_positive");
            JSONArray jsonTxt7 = json_7.getJSONArray("json_gratitude");
            // The marker strings are added after all seven arrays parse, so each list's marker
            // stays at index 0 ahead of the remote and local entries.
            LinkListGod.add("none_god");
            LinkListAff.add("none_affirmation");
            LinkListVisu.add("none_visulisation");
            LinkListWord.add("none_word");
            LinkListGoal.add("none_goal");
            LinkListPositive.add("none_positive");
            LinkListGratitude.add("none_gratitude");

            // Each array element is stored as its toString form, so a nested object or number
            // becomes its text.
            for (int i = 0; i < jsonTxt1.length(); i++) {
                PLog.print("God = " + jsonTxt1.get(i).toString());
                LinkListGod.add(jsonTxt1.get(i).toString());
            }
            for (int i = 0; i < jsonTxt2.length(); i++) {
                PLog.print("Aff = " + jsonTxt2.get(i).toString());
                LinkListAff.add(jsonTxt2.get(i).toString());
            }
            for (int i = 0; i < jsonTxt3.length(); i++) {
                PLog.print("Visu = " + jsonTxt3.get(i).toString());
                LinkListVisu.add(jsonTxt3.get(i).toString());
            }
            for (int i = 0; i < jsonTxt4.length(); i++) {
                PLog.print("Word = " + jsonTxt4.get(i).toString());
                LinkListWord.add(jsonTxt4.get(i).toString());
            }

            for (int i = 0; i < jsonTxt5.length(); i++) {
                PLog.print("Goal = " + jsonTxt5.get(i).toString());
                LinkListGoal.add(jsonTxt5.get(i).toString());
            }

            for (int i = 0; i < jsonTxt6.length(); i++) {
                PLog.print("Positive = " + jsonTxt6.get(i).toString());
                LinkListPositive.add(jsonTxt6.get(i).toString());
            }

            for (int i = 0; i < jsonTxt7.length(); i++) {
                PLog.print("Gratitude = " + jsonTxt7.get(i).toString());
                LinkListGratitude.add(jsonTxt7.get(i).toString());
            }



            // Local files are looked up under the external storage root plus the section's Const2
            // name plus "_v/"; a missing folder adds nothing.
            File dir = new File(Environment.getExternalStorageDirectory() + Const2.God + "_v/");
            PLog.print("dir = " + dir.getPath());

            if (dir.exists()) {
                PLog.print("Dir exist");
                File[] allFiles = dir.listFiles();
                // listFiles returns null if the path is not a directory or cannot be read, so the
                // count falls back to 0.
                PLog.print("Lenght = " + (allFiles != null ? allFiles.length : 0));

                if (allFiles != null) {
                    for (int i = 0; i < allFiles.length; i++) {
                        if (allFiles[i].getName() != null) {
                            PLog.print("Adding: in GOd");
                        }
                        // Each entry is stored as a full path built from the same prefix, not as
                        // the File object. listFiles gives no order guarantee, so local entries
                        // may appear in any order after the remote ones.
                        LinkListGod.add(Environment.getExternalStorageDirectory() + Const2.God + "_v/" + allFiles[i].getName());

                    }
                }
            }


            // The other six sections repeat the God folder scan with their own Const2 name and
            // list, adding a path only when getName is non-null.
            dir = new File(Environment.getExternalStorageDirectory() + Const2.Affirmation + "_v/");
            if (dir.exists()) {
                File[] allFiles = dir.listFiles();
                if (allFiles != null) {
                    for (int i = 0; i < allFiles.length; i++) {
                        if (allFiles[i].getName() != null) {
                            LinkListAff.add(Environment.getExternalStorageDirectory() + Const2.Affirmation + "_v/" + allFiles[i].getName());
                        }
                    }
                }
            }

            dir = new File(Environment.getExternalStorageDirectory() + Const2.Visulisation + "_v/");
            if (dir.exists()) {
                File[] allFiles = dir.listFiles();
                if (allFiles != null) {
                    for (int i = 0; i < allFiles.length; i++) {
                        if (allFiles[i].getName() != null) {
                            LinkListVisu.add(Environment.getExternalStorageDirectory() + Const2.Visulisation + "_v/" + allFiles[i].getName());
                        }
                    }
                }
            }

            dir = new File(Environment.getExternalStorageDirectory() + Const2.SwitchWordChanting + "_v/");
            if (dir.exists()) {
                File[] allFiles = dir.listFiles();
                if (allFiles != null) {
                    for (int i = 0; i < allFiles.length; i++) {
                        if (allFiles[i].getName() != null) {
                            LinkListWord.add(Environment.getExternalStorageDirectory() + Const2.SwitchWordChanting + "_v/" + allFiles[i].getName());
                        }
                    }
                }
            }
            dir = new File(Environment.getExternalStorageDirectory() + Const2.Goal + "_v/");
            if (dir.exists()) {
                File[] allFiles = dir.listFiles();
                if (allFiles != null) {
                    for (int i = 0; i < allFiles.length; i++) {
                        if (allFiles[i].getName() != null) {
                            LinkListGoal.add(Environment.getExternalStorageDirectory() + Const2.Goal + "_v/" + allFiles[i].getName());
                        }
                    }
                }
            }

            dir = new File(Environment.getExternalStorageDirectory() + Const2.Positive + "_v/");
            if (dir.exists()) {
                File[] allFiles = dir.listFiles();
                if (allFiles != null) {
                    for (int i = 0; i < allFiles.length; i++) {
                        if (allFiles[i].getName() != null) {
                            LinkListPositive.add(Environment.getExternalStorageDirectory() + Const2.Positive + "_v/" + allFiles[i].getName());
                        }
                    }
                }
            }

            dir = new File(Environment.getExternalStorageDirectory() + Const2.Gratitude + "_v/");
            if (dir.exists()) {
                File[] allFiles = dir.listFiles();
                if (allFiles != null) {
                    for (int i = 0; i < allFiles.length; i++) {
                        if (allFiles[i].getName() != null) {
                            LinkListGratitude.add(Environment.getExternalStorageDirectory() + Const2.Gratitude + "_v/" + allFiles[i].getName());
                        }
                    }
                }
            }
            // Fresh managers are needed because the grids already own the ones from earlier calls,
            // and one manager cannot be shared between two RecyclerViews.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            GridLayoutManager gridLayoutManager1 = new GridLayoutManager(context, 3);
            GridLayoutManager gridLayoutManager2 = new GridLayoutManager(context, 3);
            GridLayoutManager gridLayoutManager3 = new GridLayoutManager(context, 3);
            GridLayoutManager gridLayoutManager4 = new GridLayoutManager(context, 3);
            GridLayoutManager gridLayoutManager5 = new GridLayoutManager(context, 3);
            GridLayoutManager gridLayoutManager6 = new GridLayoutManager(context, 3);
            God_video_list.setLayoutManager(gridLayoutManager);
            Aff_video_list.setLayoutManager(gridLayoutManager1);
            Visu_video_list.setLayoutManager(gridLayoutManager2);
            Word_video_list.setLayoutManager(gridLayoutManager3);
            Goal_video_list.setLayoutManager(gridLayoutManager4);
            Positive_video_list.setLayoutManager(gridLayoutManager5);
            Gratitude_video_list.setLayoutManager(gridLayoutManager6);
            // New adapters are built over the same static lists, so each one sees every marker,
            // remote and local entry added above.
            adapter_god = new GodVideoAdapter2( LinkListGod, context);
            adapter_aff = new GodVideoAdapter2( LinkListAff, context);
            adapter_visu = new GodVideoAdapter2( LinkListVisu, context);
            adapter_word = new GodVideoAdapter2( LinkListWord, context);
            adapter_goal = new GodVideoAdapter2( LinkListGoal, context);
            adapter_positive = new GodVideoAdapter2( LinkListPositive, context);
            adapter_gratitude = new GodVideoAdapter2( LinkListGratitude, context);
            God_video_list.setAdapter(adapter_god);
            Aff_video_list.setAdapter(adapter_aff);
            Visu_video_list.setAdapter(adapter_visu);
            Word_video_list.setAdapter(adapter_word);
            Goal_video_list.setAdapter(adapter_goal);
            Positive_video_list.setAdapter(adapter_positive);
            Gratitude_video_list.setAdapter(adapter_gratitude);

        } catch (Exception e) {
            // Only the exception message is logged; nothing is shown to the user, and the grids
            // keep their earlier adapters or stay empty.
            PLog.print("Exce =" + e.getMessage());
        }
    }
}
