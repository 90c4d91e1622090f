/*
 * Shows eight categories of videos as three-column grids. It fills them from a server response
 * plus files on external storage or, when offline, with placeholder entries only. onCreate binds
 * the views into static fields, then either starts fetchVideo or builds the adapters at once. The
 * network path finishes later in FilterValue, which splits the response, refills the shared static
 * lists and rebuilds the adapters. The lists, grids and adapters are static so that this static
 * callback can reach the views of the current activity. onResume orders the category sections by
 * MainActivity.Menu each time the screen is shown, and the Routine flag decides whether each list
 * starts with a "none_" entry.
 */
package com.ar.jallaro.graphics;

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

public class GodVideo extends AppCompatActivity {

    /**
     * One adapter per category. All of them are replaced each time the lists are filled, either
     * offline in onCreate or when a response reaches FilterValue.
     */
    public static GodVideoAdapter adapter_god,adapter_aff,adapter_visu,adapter_breathing;
    public static GodVideoAdapter adapter_word,adapter_goal,adapter_positive,adapter_gratitude;
    /**
     * Static so that the static FilterValue can set layout managers and adapters on them. They are
     * reassigned in every onCreate, so they point at the views of the most recently created
     * instance.
     */
    static RecyclerView God_video_list;
    static RecyclerView Breathing_video_list;
    static RecyclerView Aff_video_list;
    static RecyclerView Visu_video_list;
    static RecyclerView Word_video_list;
    static RecyclerView Goal_video_list;
    static RecyclerView Positive_video_list;
    static RecyclerView Gratitude_video_list;
    /**
     * Backing data for the grids. Each entry is a "none_" placeholder, the string form of a server
     * JSON array element, or a full path to a file under external storage. The offline branch of
     * onCreate and FilterValue clear all eight before refilling them, so entries do not pile up
     * across loads.
     */
    static ArrayList<String> LinkListGod =  new ArrayList<>();
    static ArrayList<String> LinkListAff =  new ArrayList<>();
    static ArrayList<String> LinkListVisu =  new ArrayList<>();
    static ArrayList<String> LinkListWord =  new ArrayList<>();
    static ArrayList<String> LinkListGoal =  new ArrayList<>();
    static ArrayList<String> LinkListPositive =  new ArrayList<>();
    static ArrayList<String> LinkListGratitude =  new ArrayList<>();
    static ArrayList<String> LinkListBreathing =  new ArrayList<>();
    /**
     * Section containers that onResume detaches and re-adds under linearLayoutVideoMain in an
     * order that depends on the menu.
     */
    LinearLayout GodLayoutV,AffLayoutV,VisuLayoutV,WordLayoutV,linearLayoutVideoMain;
    LinearLayout BreathingV,GoalLayoutV,PostiveLayoutV,GratitudeLayoutV;
    /**
     * When true, neither loading path adds the leading "none_" placeholder. The lists then hold
     * only server entries and local files, or nothing at all when offline.
     */
    public static boolean Routine = false;



   @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns false when getActiveNetworkInfo yields null, which means no active network. A
     * network that is still connecting counts as online, so onCreate may take the fetch path
     * before the link is usable.
     */
    public boolean isNetwork()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first detaches the sections added on an earlier resume. Android throws
        // IllegalStateException when addView is given a view that still has a parent.
        linearLayoutVideoMain.removeAllViews();

        // The chosen category goes first and the rest follow in the fixed order God, Affirmation,
        // Visualisation, Word, Goal, Positive, Gratitude. For example, Menu 4 puts Word first,
        // then God, Aff, Visu, Goal, Positive and Gratitude. Menu 5 shows only the breathing
        // section, and any value outside 1 to 8 leaves the container empty.
        switch (MainActivity.Menu)
        {
            case 1: {
                linearLayoutVideoMain.addView(GodLayoutV);
                linearLayoutVideoMain.addView(AffLayoutV);
                linearLayoutVideoMain.addView(VisuLayoutV);
                linearLayoutVideoMain.addView(WordLayoutV);
                linearLayoutVideoMain.addView(GoalLayoutV);
                linearLayoutVideoMain.addView(PostiveLayoutV);
                linearLayoutVideoMain.addView(GratitudeLayoutV);
            }
            break;
            case 2: {
                linearLayoutVideoMain.addView(AffLayoutV);
                linearLayoutVideoMain.addView(GodLayoutV);
                linearLayoutVideoMain.addView(VisuLayoutV);
                linearLayoutVideoMain.addView(WordLayoutV);
                linearLayoutVideoMain.addView(GoalLayoutV);
                linearLayoutVideoMain.addView(PostiveLayoutV);
                linearLayoutVideoMain.addView(GratitudeLayoutV);
            }
            break;
            case 3: {
                linearLayoutVideoMain.addView(VisuLayoutV);
                linearLayoutVideoMain.addView(GodLayoutV);
                linearLayoutVideoMain.addView(AffLayoutV);
                linearLayoutVideoMain.addView(WordLayoutV);
                linearLayoutVideoMain.addView(GoalLayoutV);
                linearLayoutVideoMain.addView(PostiveLayoutV);
                linearLayoutVideoMain.addView(GratitudeLayoutV);
            }
            break;
            case 4: {
                linearLayoutVideoMain.addView(WordLayoutV);
                linearLayoutVideoMain.addView(GodLayoutV);
                linearLayoutVideoMain.addView(AffLayoutV);
                linearLayoutVideoMain.addView(VisuLayoutV);
                linearLayoutVideoMain.addView(GoalLayoutV);
                linearLayoutVideoMain.addView(PostiveLayoutV);
                linearLayoutVideoMain.addView(GratitudeLayoutV);
            }
            break;
            case 5: {
                linearLayoutVideoMain.addView(BreathingV);
            }
            break;
            case 6: {
                linearLayoutVideoMain.addView(GoalLayoutV);
                linearLayoutVideoMain.addView(GodLayoutV);
                linearLayoutVideoMain.addView(AffLayoutV);
                linearLayoutVideoMain.addView(VisuLayoutV);
                linearLayoutVideoMain.addView(WordLayoutV);
                linearLayoutVideoMain.addView(PostiveLayoutV);
                linearLayoutVideoMain.addView(GratitudeLayoutV);
            }
            break;
            case 7: {
                linearLayoutVideoMain.addView(PostiveLayoutV);
                linearLayoutVideoMain.addView(GodLayoutV);
                linearLayoutVideoMain.addView(AffLayoutV);
                linearLayoutVideoMain.addView(VisuLayoutV);
                linearLayoutVideoMain.addView(WordLayoutV);
                linearLayoutVideoMain.addView(GoalLayoutV);
                linearLayoutVideoMain.addView(GratitudeLayoutV);
            }
            break;
            case 8: {
                linearLayoutVideoMain.addView(GratitudeLayoutV);
                linearLayoutVideoMain.addView(GodLayoutV);
                linearLayoutVideoMain.addView(AffLayoutV);
                linearLayoutVideoMain.addView(VisuLayoutV);
                linearLayoutVideoMain.addView(WordLayoutV);
                linearLayoutVideoMain.addView(GoalLayoutV);
                linearLayoutVideoMain.addView(PostiveLayoutV);
            }
            break;
        }
    }

    /**
     * Looks up every view before branching. Both paths use these static references, and so does
     * FilterValue once the response arrives.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_god_video);

        God_video_list = findViewById(R.id.god_video_list);
        Breathing_video_list = findViewById(R.id.breathing_video_list);
        Aff_video_list = findViewById(R.id.aff_video_list);
        Visu_video_list  = findViewById(R.id.visu_video_list);
        Word_video_list  = findViewById(R.id.word_video_list);
        Goal_video_list  = findViewById(R.id.goal_video_list);
        Positive_video_list  = findViewById(R.id.positive_video_list);
        Gratitude_video_list  = findViewById(R.id.gratitude_video_list);
        linearLayoutVideoMain = findViewById(R.id.linearLayoutMainVideo);
        BreathingV = findViewById(R.id.BrethingVideoL);
        GodLayoutV = findViewById(R.id.GodVideoL);
        AffLayoutV = findViewById(R.id.AffVideoL);
        VisuLayoutV = findViewById(R.id.VisuVideoL);
        WordLayoutV = findViewById(R.id.WordVideoL);
        GoalLayoutV = findViewById(R.id.GoalVideoL);
        PostiveLayoutV = findViewById(R.id.PositiveVideoL);
        GratitudeLayoutV = findViewById(R.id.GratitudeVideoL);
        // Online, the grids stay without adapters until FilterValue builds them from the response.
        // Offline, the adapters are built right here from placeholders only.
        if(isNetwork())
        {
            fetchVideo(GodVideo.this);
            // The listener returns false from onInterceptTouchEvent and does nothing with touch
            // events, so touches reach the grid's items as usual.
            God_video_list.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv,MotionEvent e) {
                    return false; // return true if you are using the touch event otherwise false
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                }

            });
        }
        else
        {
            // The lists are static and may still hold entries from an earlier load in this
            // process. Without clearing, the placeholders would be appended behind the old data.
            LinkListGod.clear();
            LinkListBreathing.clear();
            LinkListAff.clear();
            LinkListVisu.clear();
            LinkListWord.clear();
            LinkListGoal.clear();
            LinkListPositive.clear();
            LinkListGratitude.clear();
            // Outside routine mode each list gets only its placeholder, so each grid shows one
            // cell. In routine mode every list stays empty and the grids show nothing.
            if(!Routine)
            {
                LinkListGod.add("none_god");
                LinkListAff.add("none_affirmation");
                LinkListVisu.add("none_visulisation");
                LinkListWord.add("none_word");
                LinkListGoal.add("none_goal");
                LinkListPositive.add("none_positive");
                LinkListGratitude.add("none_gratitude");
                LinkListBreathing.add("none_breathing");
            }


            // Each RecyclerView gets its own three-column GridLayoutManager, because one
            // LayoutManager instance can be attached to only one RecyclerView at a time.
            GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 3);
            Breathing_video_list.setLayoutManager(gridLayoutManager2);

            // Offline, the breathing grid gets its adapter together with the other seven whatever
            // the menu. FilterValue, by contrast, picks between them by MainActivity.Menu.
            adapter_breathing = new GodVideoAdapter(LinkListBreathing,this);

            Breathing_video_list.setAdapter(adapter_breathing);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            God_video_list.setLayoutManager(gridLayoutManager);

            adapter_god = new GodVideoAdapter(LinkListGod,this);

            God_video_list.setAdapter(adapter_god);

            GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 3);
            Aff_video_list.setLayoutManager(gridLayoutManager1);

            adapter_aff = new GodVideoAdapter(LinkListAff,this);

            Aff_video_list.setAdapter(adapter_aff);

            GridLayoutManager gridLayoutManager2a = new GridLayoutManager(this, 3);
            Visu_video_list.setLayoutManager(gridLayoutManager2a);

            adapter_visu = new GodVideoAdapter(LinkListVisu,this);

            Visu_video_list.setAdapter(adapter_visu);

            GridLayoutManager gridLayoutManager2b = new GridLayoutManager(this, 3);
            Word_video_list.setLayoutManager(gridLayoutManager2b);

            adapter_word = new GodVideoAdapter(LinkListWord,this);

            Word_video_list.setAdapter(adapter_word);

            GridLayoutManager gridLayoutManager2c = new GridLayoutManager(this, 3);
            Goal_video_list.setLayoutManager(gridLayoutManager2c);

            adapter_goal = new GodVideoAdapter(LinkListGoal,this);

            Goal_video_list.setAdapter(adapter_goal);

            GridLayoutManager gridLayoutManager2d = new GridLayoutManager(this, 3);
            Positive_video_list.setLayoutManager(gridLayoutManager2d);

            adapter_positive = new GodVideoAdapter(LinkListPositive,this);

            Positive_video_list.setAdapter(adapter_positive);

            GridLayoutManager gridLayoutManager2e = new GridLayoutManager(this, 3);
            Gratitude_video_list.setLayoutManager(gridLayoutManager2e);

            adapter_gratitude = new GodVideoAdapter(LinkListGratitude,this);

            Gratitude_video_list.setAdapter(adapter_gratitude);
        }
    }

    /**
     * Posts to Const.URLFOR_GOD_VIDEO and hands the response body to FilterValue. Volley delivers
     * the listener on the main thread, so FilterValue can change views directly. The error
     * listener is empty, so a failed request leaves the lists and grids untouched.
     */
    public static void fetchVideo(final Context context)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Const.URLFOR_GOD_VIDEO,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response",""+response);
                        // The same context is passed on and used for every layout manager and
                        // adapter that FilterValue creates.
                        FilterValue(response,context);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }){
            @Override
            protected Map<String, String> getParams() {
                // The returned map is empty, so the POST carries no form fields.
                Map<String,String> params = new HashMap<>();

                return params;


            }

        };
        // A new request queue is created on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    // The response holds eight JSON objects separated by % * # > < = $
    private static void FilterValue(String response,Context context)
    {
        // Any failure in the body, from a missing separator to malformed JSON or an absent key,
        // ends in the catch below.
        try
        {
            // Each slice runs from just after one separator to the first occurrence of the next.
            // The first occurrence of each separator character in the whole response must
            // therefore be the real separator. Example: "{A}%{B}*{C}#{D}>{E}<{F}={G}${H}" gives
            // Res1 "{A}" through Res8 "{H}". A missing separator makes indexOf return -1, and
            // substring then throws before any list is cleared.
            String Res1 = response.substring(0,response.indexOf("%"));
            String Res2 = response.substring(response.indexOf("%") +1, response.indexOf("*"));
            String Res3 = response.substring(response.indexOf("*") +1, response.indexOf("#"));
            String Res4 = response.substring(response.indexOf("#") +1, response.indexOf(">"));
            String Res5 = response.substring(response.indexOf(">") +1, response.indexOf("<"));
            String Res6 = response.substring(response.indexOf("<") +1, response.indexOf("="));
            String Res7 = response.substring(response.indexOf("=") +1,response.indexOf("$"));
            // The last slice takes everything after the first "$" up to the end of the string.
            String Res8 = response.substring(response.indexOf("$") +1,response.length());

            PLog.print("Res1 ="+Res1);
            PLog.print("Res2 ="+Res2);
            PLog.print("Res3 ="+Res3);
            PLog.print("Res4 ="+Res4);
            PLog.print("Res5 ="+Res5);
            PLog.print("Res6 ="+Res6);
            PLog.print("Res7 ="+Res7);
            PLog.print("Res8 ="+Res8);

            // Clearing happens after all eight slices are cut but before any JSON is parsed. If a
            // slice then fails to parse, the lists stay empty and no adapters are rebuilt.
            LinkListBreathing.clear();
            LinkListGod.clear();
            LinkListAff.clear();
            LinkListVisu.clear();
            LinkListWord.clear();
            LinkListGoal.clear();
            LinkListPositive.clear();
            LinkListGratitude.clear();

            JSONObject jsonObject = new JSONObject(Res1);
            JSONObject jsonObject2 = new JSONObject(Res2);
            JSONObject jsonObject3 = new JSONObject(Res3);
            JSONObject jsonObject4 = new JSONObject(Res4);
            JSONObject jsonObject5 = new JSONObject(Res5);
            JSONObject jsonObject6 = new JSONObject(Res6);
            JSONObject jsonObject7 = new JSONObject(Res7);
            JSONObject jsonObject8 = new JSONObject(Res8);

            // Each object carries its array under its own key. The order here ties slice one to
            // God, two to Affirmation, three to Visualisation, four to Word, five to Goal, six to
            // Positive, seven to Gratitude and eight to Breathing. getJSONArray throws
            // JSONException if a key is absent.
            JSONArray jsonArray = jsonObject.getJSONArray("json");
            JSONArray jsonArray2 = jsonObject2.getJSONArray("json1");
            JSONArray jsonArray3 = jsonObject3.getJSONArray("json_visu");
            JSONArray jsonArray4 = jsonObject4.getJSONArray("json_word");
            JSONArray jsonArray5 = jsonObject5.getJSONArray("json_goal");
            JSONArray jsonArray6 = jsonObject6.getJSONArray("json_positive");
            JSONArray jsonArray7 = jsonObject7.getJSONArray("json_gratitude");
            JSONArray jsonArray8 = jsonObject8.getJSONArray("json_breathing");



            // Outside routine mode each list starts with its "none_" entry at index 0, followed by
            // the server entries and then local files.
            if(!Routine)
            {
                LinkListGod.add("none_god");
                LinkListAff.add("none_affirmation");
                LinkListVisu.add("none_visulisation");
                LinkListWord.add("none_word");
                LinkListGoal.add("none_goal");
                LinkListPositive.add("none_positive");
                LinkListGratitude.add("none_gratitude");
                LinkListBreathing.add("none_breathing");
            }

            // Server entries are appended after the placeholder, each stored as the toString form
            // of its array element. For example, with Routine false and a God array of two
            // strings, LinkListGod becomes the placeholder followed by those two, which fills one
            // three-cell grid row.
            for (int i = 0 ; i<jsonArray.length();i++)
            {
                PLog.print("God = "+jsonArray.get(i).toString());
                LinkListGod.add(jsonArray.get(i).toString());
            }

            for (int i = 0 ; i<jsonArray2.length();i++)
            {
                PLog.print("Aff = "+jsonArray2.get(i).toString());
                LinkListAff.add(jsonArray2.get(i).toString());
            }

            for (int i = 0 ; i<jsonArray3.length();i++)
            {
                PLog.print("Visu = "+jsonArray3.get(i).toString());
                LinkListVisu.add(jsonArray3.get(i).toString());
            }

            for (int i = 0 ; i<jsonArray4.length();i++)
            {
                PLog.print("Word = "+jsonArray4.get(i).toString());
                LinkListWord.add(jsonArray4.get(i).toString());
            }

            for (int i = 0 ; i<jsonArray5.length();i++)
            {
                PLog.print("Goal = "+jsonArray5.get(i).toString());
                LinkListGoal.add(jsonArray5.get(i).toString());
            }

            for (int i = 0 ; i<jsonArray6.length();i++)
            {
                PLog.print("Positive = "+jsonArray6.get(i).toString());
                LinkListPositive.add(jsonArray6.get(i).toString());
            }

            for (int i = 0 ; i<jsonArray7.length();i++)
            {
                PLog.print("Gratitude = "+jsonArray7.get(i).toString());
                LinkListGratitude.add(jsonArray7.get(i).toString());
            }

            for (int i = 0 ; i<jsonArray8.length();i++)
            {
                PLog.print("Breathing = "+jsonArray8.get(i).toString());
                LinkListBreathing.add(jsonArray8.get(i).toString());
            }

            // Locally saved files are appended after the server entries. Each is stored as a full
            // path built from the external storage root, the category folder from Const and a
            // "_v/" suffix. Seven such folders are scanned; the God list has none and holds only
            // server entries.
            File dir = new File(Environment.getExternalStorageDirectory()+Const.Breathing+"_v/");
            PLog.print("dir = "+dir.getPath());
            // A missing folder adds nothing, and so does one for which listFiles returns null,
            // such as an unreadable folder.
            if (dir.exists())
            {
                PLog.print("Dir exist");
                File[] files = dir.listFiles();
                PLog.print("Lenght = "+(files != null ? files.length : 0));
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].getName() != null)
                            PLog.print("Adding: in Breathing");
                    LinkListBreathing.add(Environment.getExternalStorageDirectory()+Const.Breathing+"_v/"+files[i].getName());
                    }
                }
            }

            // Same pattern for affirmation files: only a folder that exists and lists successfully
            // contributes entries, in the order listFiles returns them.
            File dir1 = new File(Environment.getExternalStorageDirectory()+Const.Affirmation+"_v/");
            if (dir1.exists())
            {
                File[] files = dir1.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].getName() != null)
                            LinkListAff.add(Environment.getExternalStorageDirectory()+Const.Affirmation+"_v/"+files[i].getName());
                    }
                }
            }

            File dir2 = new File(Environment.getExternalStorageDirectory()+Const.Visulisation+"_v/");
            if (dir2.exists())
            {
                File[] files = dir2.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].getName() != null)
                            LinkListVisu.add(Environment.getExternalStorageDirectory()+Const.Visulisation+"_v/"+files[i].getName());
                    }
                }
            }

            File dir3 = new File(Environment.getExternalStorageDirectory()+Const.SwitchWordChanting+"_v/");
            if (dir3.exists())
            {
                File[] files = dir3.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].getName() != null)
                            LinkListWord.add(Environment.getExternalStorageDirectory()+Const.SwitchWordChanting+"_v/"+files[i].getName());
                    }
                }
            }

            File dir4 = new File(Environment.getExternalStorageDirectory()+Const.Goal+"_v/");
            if (dir4.exists())
            {
                File[] files = dir4.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].getName() != null)
                            LinkListGoal.add(Environment.getExternalStorageDirectory()+Const.Goal+"_v/"+files[i].getName());
                    }
                }
            }

            File dir5 = new File(Environment.getExternalStorageDirectory()+Const.Positive+"_v/");
            if (dir5.exists())
            {
                File[] files = dir5.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].getName() != null)
                            LinkListPositive.add(Environment.getExternalStorageDirectory()+Const.Positive+"_v/"+files[i].getName());
                    }
                }
            }

            File dir6 = new File(Environment.getExternalStorageDirectory()+Const.Gratitude+"_v/");
            if (dir6.exists())
            {
                File[] files = dir6.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].getName() != null)
                            LinkListGratitude.add(Environment.getExternalStorageDirectory()+Const.Gratitude+"_v/"+files[i].getName());
                    }
                }
            }

            // Again one separate three-column manager per grid. All eight grids get layout
            // managers even though only some of them receive adapters below.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            GridLayoutManager gridLayoutManager1 = new GridLayoutManager(context, 3);
            GridLayoutManager gridLayoutManager2 = new GridLayoutManager(context, 3);
            GridLayoutManager gridLayoutManager3 = new GridLayoutManager(context, 3);
            GridLayoutManager gridLayoutManager4 = new GridLayoutManager(context, 3);
            GridLayoutManager gridLayoutManager5 = new GridLayoutManager(context, 3);
            GridLayoutManager gridLayoutManager6 = new GridLayoutManager(context, 3);
            GridLayoutManager gridLayoutManager7 = new GridLayoutManager(context, 3);

            God_video_list.setLayoutManager(gridLayoutManager);
            Aff_video_list.setLayoutManager(gridLayoutManager1);
            Visu_video_list.setLayoutManager(gridLayoutManager2);
            Word_video_list.setLayoutManager(gridLayoutManager3);
            Goal_video_list.setLayoutManager(gridLayoutManager4);
            Positive_video_list.setLayoutManager(gridLayoutManager5);
            Gratitude_video_list.setLayoutManager(gridLayoutManager6);
            Breathing_video_list.setLayoutManager(gridLayoutManager7);

            // All eight adapters are rebuilt over the refilled static lists. After a successful
            // load, the public static adapter fields therefore refer to the latest set.
            adapter_god = new GodVideoAdapter(LinkListGod,context);
            adapter_aff = new GodVideoAdapter(LinkListAff,context);
            adapter_visu = new GodVideoAdapter(LinkListVisu,context);
            adapter_word = new GodVideoAdapter(LinkListWord,context);
            adapter_goal = new GodVideoAdapter(LinkListGoal,context);
            adapter_positive = new GodVideoAdapter(LinkListPositive,context);
            adapter_gratitude = new GodVideoAdapter(LinkListGratitude,context);
            adapter_breathing = new GodVideoAdapter(LinkListBreathing,context);
            // Menu 5 is the breathing-only screen built in onResume, so only the breathing grid
            // gets its adapter. For any other menu value the seven category grids get theirs and
            // the breathing grid is left without one.
            if (MainActivity.Menu == 5)
                Breathing_video_list.setAdapter(adapter_breathing);
            else  {
                God_video_list.setAdapter(adapter_god);
                Aff_video_list.setAdapter(adapter_aff);
                Visu_video_list.setAdapter(adapter_visu);
                Word_video_list.setAdapter(adapter_word);
                Goal_video_list.setAdapter(adapter_goal);
                Positive_video_list.setAdapter(adapter_positive);
                Gratitude_video_list.setAdapter(adapter_gratitude);
            }

        } catch (Exception e) {
            // Only the message is logged. The method then returns normally, and the lists keep
            // whatever state they had reached before the failure.
            PLog.print("Exception ="+e.getMessage());
        }

    }
}
