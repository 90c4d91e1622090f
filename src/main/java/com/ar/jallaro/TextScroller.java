/*
 * A settings screen for scrolling text. It keeps the text size, the text color and the background
 * color in shared preferences under "TXTSize", "TXTColor" and "BGColor". Each change is applied at
 * once to the local Preview and to static views of MainActivity, so those views must already exist
 * when a button or color is chosen. When created, the screen resets the static MyTxtData list and
 * calls fetchData. fetchData posts to the server, appends each returned text to that list and
 * binds it to the list view through a TextScrollAdapter.
 */
package com.ar.jallaro;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ar.jallaro.graphics.Const;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sweetedge.extra.PLog;
import sweetedge.preference.PSharedPreference;

public class TextScroller extends AppCompatActivity {

    LinearLayout colorpickerLayoutClick;
    /**
     * Static so the static fetchData can reach it without an activity instance; it holds the view
     * from the most recent onCreate, so fetchData must not run before that assignment.
     */
    static RecyclerView TxtDataView;
    static TextScrollAdapter adapter;
    /**
     * Shared by every fetch. onResponse only appends to it and the adapter is built over it, so it
     * must be emptied before each new fetch or entries repeat.
     */
    static ArrayList<String> MyTxtData = new ArrayList<>();
    TextView small, med, large,ColorTxt,TextColorPreview;
    View BgColor;
    static TextView Preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_scroller);

        Preview = findViewById(R.id.preview);
        TxtDataView = findViewById(R.id.txt_recycle);
        small = findViewById(R.id.txt_small);
        med = findViewById(R.id.txt_medium);
        large = findViewById(R.id.txt_large);
        ColorTxt = findViewById(R.id.txt_color);
        BgColor = findViewById(R.id.bg_color);
        // Found by the same id as ColorTxt, so both fields name the one view that shows the
        // current text color.
        TextColorPreview = findViewById(R.id.txt_color);
        colorpickerLayoutClick = findViewById(R.id.colorpickerLayout);

        // Each size button saves a value under "TXTSize" (16, 20 or 24) and applies it to the
        // preview and the main scroller; setTextSize(float) takes the value in scaled pixels.
        small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PSharedPreference.setInteger(TextScroller.this,"TXTSize",16);
                Preview.setTextSize(16f);
                MainActivity.textScroll.setTextSize(16f);
            }
        });
        med.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PSharedPreference.setInteger(TextScroller.this,"TXTSize",20);
                Preview.setTextSize(20f);
                MainActivity.textScroll.setTextSize(20f);
            }
        });

        large.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PSharedPreference.setInteger(TextScroller.this,"TXTSize",24);
                Preview.setTextSize(24f);
                MainActivity.textScroll.setTextSize(24f);
            }
        });

        // With no saved color both views start red; the same saved value drives the swatch and the
        // preview.
        TextColorPreview.setTextColor(PSharedPreference.getInteger(this,"TXTColor",Color.RED));
        Preview.setTextColor(PSharedPreference.getInteger(this,"TXTColor",Color.RED));
        colorpickerLayoutClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The color is saved and applied as soon as it is selected on the wheel, so the ok
                // and cancel buttons only close the dialog.
                ColorPickerDialogBuilder.with(TextScroller.this)
                        .setTitle("Choose Text Color")
                        .initialColor(PSharedPreference.getInteger(TextScroller.this,"TXTColor",Color.RED))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                                PSharedPreference.setInteger(TextScroller.this,"TXTColor",selectedColor);
                                TextColorPreview.setTextColor(selectedColor);
                                PLog.print("Color = " + selectedColor);
                                Preview.setTextColor(selectedColor);
                                MainActivity.textScroll.setTextColor(selectedColor);
                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();
            }
        });

        // The background defaults to white when nothing is saved under "BGColor".
        BgColor.setBackgroundColor(PSharedPreference.getInteger(this,"BGColor",Color.WHITE));
        Preview.setBackgroundColor(PSharedPreference.getInteger(this,"BGColor",Color.WHITE));
        BgColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialogBuilder
                        .with(TextScroller.this)
                        .setTitle("Choose Background Color")
                        .initialColor(PSharedPreference.getInteger(TextScroller.this,"BGColor",Color.WHITE))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                                PSharedPreference.setInteger(TextScroller.this,"BGColor",selectedColor);
                                BgColor.setBackgroundColor(selectedColor);
                                PLog.print("Color = " + selectedColor);
                                Preview.setBackgroundColor(selectedColor);
                                // The background goes to MainActivity.TextViewLayout, while the
                                // text color goes to MainActivity.textScroll.
                                MainActivity.TextViewLayout.setBackgroundColor(selectedColor);
                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();

            }
        });

        // fetchData appends to the static list, which outlives the activity, so without this reset
        // reopening the screen would show every text twice.
        MyTxtData.clear();
        fetchData(this);



    }

    /**
     * Loads the list of texts from the server and binds it to TxtDataView. It works from a Context
     * rather than an instance, and the reply arrives later on the main thread.
     */
    public static void fetchData(Context c) {
        // A new Volley request queue is created on each call, and the request is a POST to
        // Const.URLFOR_TXTdata.
        Volley.newRequestQueue(c).add(new StringRequest(Request.Method.POST, Const.URLFOR_TXTdata, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("Response", "" + response);
                    // The reply is expected to look like {"txtData":[{"Txt":"..."}, ...]}, and
                    // each "Txt" string becomes one list entry in reply order.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray array = jsonObject.getJSONArray("txtData");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject1 = array.getJSONObject(i);
                        String Txt = jsonObject1.getString("Txt");
                        MyTxtData.add(Txt);

                    }
                } catch (Exception e) {
                    PLog.print("Exception = " + e.getMessage());
                }
                // A grid with a span of 1 lays the items out as a single column. A fresh adapter
                // over MyTxtData is set on every successful reply.
                GridLayoutManager layoutManager = new GridLayoutManager(c,1);
                TxtDataView.setLayoutManager(layoutManager);
                adapter = new TextScrollAdapter(MyTxtData,c);
                TxtDataView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // These pairs are sent as the form body of the POST, with the single field WHAT
                // set to GET.
                Map<String, String> params = new HashMap<String, String>();
                params.put("WHAT", "GET");
                return params;
            }
        });
    }



}
