/*
 * Shows the user's images in seven sections, each a three-column grid, and lets the user pick some
 * of them for the counter screen or upload new ones. fetchImage posts the phone number from pref
 * "PH" to the server. FilterValue splits the reply into seven JSON parts, refills the static
 * LinkLists and TemplePooja's god strip, and binds a GodAdapter to each grid in ImgLists. The OK
 * button collects the selected https images and stores them in pref "PHOTO"+Menu or in
 * PhotoListDB2. New images come from the gallery: permission, then pick, then a square crop, then
 * ImageUpload. Grids and lists are static, so onCreate must assign ImgLists before any reply
 * arrives.
 */
package com.ar.jallaro.graphics;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ar.jallaro.GodCatagoryPojo;
import com.ar.jallaro.ImageUpload.ImageUpload;
import com.ar.jallaro.MainActivity;
import com.ar.jallaro.PhotoListDB2;
import com.ar.jallaro.R;
import com.ar.jallaro.TemplePooja;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sweetedge.extra.PLog;
import sweetedge.popup.PToast;
import sweetedge.preference.PSharedPreference;
import sweetedge.screen.PIntent;

/**
 * Seven image sections (God, Aff, Visu, Word, Goal, Positive, Gratitude), each a three-column
 * GodAdapter grid, as in GodVideo2. Views and lists are static so the static fetch can fill them.
 */
public class GodImage extends AppCompatActivity {
    /**
     * Set by other screens. Routine makes OK skip saving, and when isTemple, isGroup and Routine
     * are all false FilterValue adds an add tile to the top of each section.
     */
    public static boolean isUpload = false, Routine = false, isTemple = false, isGroup = false;
    /**
     * Rebuilt from scratch on each OK press outside routine mode; holds trimmed https URLs only.
     */
    public static ArrayList<String> photoSliderList2 = new ArrayList<>();
    public static View ok;

    /**
     * Index 0..6 is a section, and the same index is used in KEYS, NONE, LIST_IDS, LAYOUT_IDS and
     * FIRST's values.
     */
    static RecyclerView[] ImgLists = new RecyclerView[7];
    static ArrayList<GodImagePojo>[] LinkLists = new ArrayList[7];
    /**
     * Key of the JSON array inside each reply part, in the order the parts arrive.
     */
    static final String[] KEYS = {"json", "json1", "json_visu", "json_word", "json_goal", "json_positive", "json_gratitude"};
    /**
     * Img values of the add tiles; none of them starts with "https", so the OK handler never
     * collects them.
     */
    static final String[] NONE = {"none_god", "none_affirmation", "none_visulisation", "none_word", "none_goal", "none_positive", "none_gratitude"};
    static final int[] LIST_IDS = {R.id.god_img_list, R.id.aff_img_list, R.id.visu_img_list, R.id.word_img_list, R.id.goal_img_list, R.id.positive_img_list, R.id.gratitude_img_list};
    static final int[] LAYOUT_IDS = {R.id.GodLayout, R.id.AffLayout, R.id.VisuLayout, R.id.WordLayout, R.id.GoalLayout, R.id.PositiveLayout, R.id.GratitudeLayout};
    // Section shown first for each MainActivity.Menu (breathing and others keep God first).
    static final int[] FIRST = {0, 0, 1, 2, 3, 0, 4, 5, 6};

    LinearLayout linearLayoutMain;
    LinearLayout[] Layouts = new LinearLayout[7];

    static {
        // An array of generic lists is created with null slots, so each slot is filled once here.
        // OK and FilterValue can then iterate every section without null checks.
        for (int i = 0; i < 7; i++) LinkLists[i] = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_god_image);
        linearLayoutMain = findViewById(R.id.linearLayoutMain);
        for (int i = 0; i < 7; i++) {
            // These are static and get overwritten by each new instance, so replies bind to the
            // grids of the most recently created screen.
            ImgLists[i] = findViewById(LIST_IDS[i]);
            Layouts[i] = findViewById(LAYOUT_IDS[i]);
        }
        ok = findViewById(R.id.ok_img);
        ok.setVisibility(View.GONE);
        // Every opening of the screen starts with selection turned off.
        GodAdapter.isSelectable = false;
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In routine mode the taps already filled CreateRoutine's list.
                if (!Routine) {
                    photoSliderList2.clear();
                    for (ArrayList<GodImagePojo> list : LinkLists) {
                        for (GodImagePojo p : list) {
                            // An item counts only if IsSel is "1" and its URL starts with https,
                            // so items made by pojo (IsSel "") and the add tiles are left out.
                            if (p.IsSel.equals("1") && p.Img.startsWith("https")) photoSliderList2.add(p.Img.trim());
                        }
                    }
                    PLog.print("Selected = " + photoSliderList2);
                    // MainActivity.id1 chooses the storage. For example, with Menu 3 the list is
                    // saved under key "PHOTO3" as {"images":[...]}.
                    if (MainActivity.id1) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("images", new JSONArray(photoSliderList2));
                            MainActivity.isGodSelectedfromGodScreen = true;
                            PSharedPreference.setString(GodImage.this, "PHOTO" + MainActivity.Menu, jsonObject.toString());
                        } catch (JSONException e) {
                            // A JSONException is rethrown unchecked, so it is not swallowed here.
                            throw new RuntimeException(e);
                        }
                    } else {
                        PhotoListDB2 db = new PhotoListDB2(GodImage.this);
                        db.open();
                        // The table is emptied first so that it holds exactly the new selection,
                        // in order.
                        db.deleteAll();
                        for (String s : photoSliderList2) db.insert_data(s);
                        db.close();
                    }
                }
                finish();
            }
        });
        fetchImage(this);
    }

    /**
     * Puts the practice's section first, the rest in the fixed order; reloads after an upload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume so the order follows the current MainActivity.Menu.
        linearLayoutMain.removeAllViews();
        // A Menu outside 0..8 falls back to God first. Example: Menu 4 gives FIRST[4] = 3, so Word
        // comes first and the others follow as 0, 1, 2, 4, 5, 6.
        int first = MainActivity.Menu >= 0 && MainActivity.Menu < FIRST.length ? FIRST[MainActivity.Menu] : 0;
        linearLayoutMain.addView(Layouts[first]);
        for (int i = 0; i < 7; i++) {
            if (i != first) linearLayoutMain.addView(Layouts[i]);
        }
        // The flag is cleared before fetching, so one upload causes one reload.
        if (isUpload) {
            isUpload = false;
            fetchImage(this);
        }
    }

    /**
     * A pick from the gallery is cropped square into the folder of pref FOLDER; the crop is then
     * sent by ImageUpload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            // The FOLDER pref is appended to the storage path with no separator added. The file is
            // named after the current time in milliseconds.
            File dest = new File(Environment.getExternalStorageDirectory() + PSharedPreference.getString(this, "FOLDER", Const.God), System.currentTimeMillis() + ".png");
            Crop.of(data.getData(), Uri.fromFile(dest)).asSquare().start(this);
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            // The crop path is handed over through a static field and must be set before
            // ImageUpload starts.
            ImageUpload.imageFile = Crop.getOutput(data).getPath();
            PLog.print("Cropped = " + ImageUpload.imageFile);
            PIntent.goNewScreen(this, ImageUpload.class);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is read, and the request code is not compared with the 11
        // used in checkPermissionImage.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Crop.pickImage(this);
        }
    }

    /**
     * Context must be an Activity because of the casts. On SDK 33 and later READ_MEDIA_IMAGES is
     * checked, below that READ_EXTERNAL_STORAGE.
     */
    public static void checkPermissionImage(Context context) {
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            Crop.pickImage((Activity) context);
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 11);
        }
    }

    /**
     * Posts the phone number and the image URL. Only a reply containing "success" triggers a
     * refetch; error replies and network errors leave the grids as they are.
     */
    public static void deleteImage(Context context, String url) {
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ImageUpload.ImageUploadURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        PToast.showT(context, response);
                        PLog.print("Delete image =" + response);
                        if (response.contains("success"))
                            fetchImage(context);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // "123" is sent when no phone number has been saved.
                params.put("mob", PSharedPreference.getString(context, "PH", "123"));
                params.put("image", url);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Builds a new RequestQueue on each call. The reply is handled on the main thread by
     * FilterValue.
     */
    public static void fetchImage(final Context c) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, Const.URLFOR_GOD_IMAGE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        PLog.print("Response " + response);
                        FilterValue(response, c);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mob", PSharedPreference.getString(c, "PH", "123"));
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(c);
        requestQueue.add(postRequest);
    }

    /**
     * Splits the seven parts (separated by %, *, #, >, < and =) into the section lists, fills
     * TemplePooja's god strip from the God section and rebinds every grid.
     */
    private static void FilterValue(String jsonData, Context context) {
        // Part s ends at the first seps[s] after the previous split, and the seventh part runs to
        // the end. Example: "{A}%{B}*..." gives start 0, end at "%", then start = end + 1 for
        // "{B}". If a separator is missing, indexOf returns -1 and substring throws.
        String[] seps = {"%", "*", "#", ">", "<", "="};
        String Mob = PSharedPreference.getString(context, "PH", "123");
        boolean plain = !isTemple && !isGroup && !Routine;
        try {
            JSONArray[] parts = new JSONArray[7];
            int start = 0;
            for (int s = 0; s < 7; s++) {
                // Every part is parsed before any list is cleared, so a malformed reply leaves the
                // previous lists and grids untouched.
                int end = s < 6 ? jsonData.indexOf(seps[s], start) : jsonData.length();
                parts[s] = new JSONObject(jsonData.substring(start, end)).getJSONArray(KEYS[s]);
                start = end + 1;
            }
            // Strip entries: "Add", the user's own images as one local card, server bases without ".png".
            TemplePooja.godThumbs.clear();
            TemplePooja.localImgFile.clear();
            TemplePooja.godImages.clear();
            TemplePooja.godThumbs.add("Add");
            for (int s = 0; s < 7; s++) {
                ArrayList<GodImagePojo> list = LinkLists[s];
                list.clear();
                // The add tile comes first, and only when picking for the counter.
                if (plain) list.add(pojo(NONE[s]));
                for (int i = 0; i < parts[s].length(); i++) {
                    String url = parts[s].get(i).toString();
                    list.add(pojo(url));
                    if (s == 0) {
                        GodCatagoryPojo g = new GodCatagoryPojo();
                        g.image = url;
                        TemplePooja.godImages.add(g);
                        // Images whose URL contains the phone number are the user's own. Only the
                        // first one becomes a thumb, but all of them go to localImgFile.
                        if (url.contains(Mob)) {
                            if (TemplePooja.localImgFile.isEmpty()) TemplePooja.godThumbs.add(url);
                            TemplePooja.localImgFile.add(url);
                        } else if (url.endsWith(".png")) {
                            // Example: ".../ganesh2.png" gives base ".../ganesh2", and the check
                            // looks for ".../ganesh". Order matters: if ".../ganesh.png" came
                            // earlier, base ".../ganesh" is already a thumb and ganesh2 is
                            // skipped.
                            String base = url.substring(0, url.length() - 4);
                            // base1, base2 ... are variants of base, cycled by TemplePooja.
                            if (!TemplePooja.godThumbs.contains(base.replaceAll("\\d+$", ""))) TemplePooja.godThumbs.add(base);
                        }
                    }
                }
                // A new layout manager and adapter are created on every fetch, so old adapters are
                // dropped.
                ImgLists[s].setLayoutManager(new GridLayoutManager(context, 3));
                ImgLists[s].setAdapter(new GodAdapter(list, context));
            }
        } catch (Exception e) {
            PLog.print("Exce =" + e.getMessage());
        }
    }

    /**
     * Builds an unselected item: IsSel is "", not "1".
     */
    static GodImagePojo pojo(String img) {
        GodImagePojo p = new GodImagePojo();
        p.Img = img;
        p.IsSel = "";
        return p;
    }
}
