/*
 * Collects the settings of a timed routine on one form, saves them as a row in RoutineDatabase and
 * schedules an exact wake-up broadcast to ReminderAlarmRoutineReceiver carrying the same values as
 * string extras. Most form state lives in public static fields, so it outlives the activity and
 * can be read or written from outside it. onResume copies those statics back into the views every
 * time the screen returns to the front. For editing, isEdit, isEditResume and the edt*, Media,
 * EditID and edtReq fields must be set before the screen opens. onResume loads them into the form
 * once, and Create then updates the row and re-arms the existing alarm instead of inserting a new
 * one.
 */
package com.ar.jallaro.alarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ar.jallaro.AlarmManagerProvider;
import com.ar.jallaro.MainActivity;
import com.ar.jallaro.NotificationRing;
import com.ar.jallaro.R;
import com.ar.jallaro.Theme;
import com.ar.jallaro.graphics.Const;
import com.ar.jallaro.graphics.GodImage;
import com.ar.jallaro.graphics.GodVideo;
import com.ar.jallaro.music.AllinOneMusic;
import com.ar.jallaro.music.Page_BGMusic;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import sweetedge.extra.PLog;
import sweetedge.popup.PDialog;
import sweetedge.popup.PToast;
import sweetedge.preference.PSharedPreference;
import sweetedge.screen.PIntent;
import sweetedge.screen.PScreen;

public class CreateRoutine extends AppCompatActivity {

    /**
     * Static view references point at the views of the instance created most recently, so static
     * methods such as setThisCatagory can reach them without an instance.
     */
    public static EditText RoutineTitle;
    public static TextView RoutineTarget;
    public static TextView routineRound;
    ImageView RoutineBG;
    TextView multiple;
    ImageView AddTitle;
    /**
     * Alarm hour and minute in 24-hour form. They stay at 16:00 until the time picker or the edit
     * data in onResume replaces them.
     */
    int Selhour = 16;
    int Selmin = 0;
    /**
     * Pads to two digits, so hour 9 and minute 5 show as "09:05".
     */
    DecimalFormat df = new DecimalFormat("00");
    static TextView DateTime;

    /**
     * The eight category rows. A tap on one sets MainActivity.Menu to a number from 1 to 8 and
     * puts its category name in the label.
     */
    LinearLayout RMantra, RAff, RVisu, Rswitch, Rbreath, RGoal, Rself, RGratitude;
    CheckBox chk_Everyday, chk_Direct, chk_AutoC;
    static TextView SelectedCatagoryTxt, NotifSoundText;
    static ImageView SelectedCatagoryImg;
    /**
     * Chosen media paths or URIs. Their count decides the stored format: one entry is saved as the
     * plain string, and any other count as List.toString(), such as "[a, b]". The image and video
     * pickers clear it before opening, so a new pick replaces the old set.
     */
    public static ArrayList<String> SelectedPhotosforRoutine = new ArrayList<>();
    static LinearLayout SelectedLayout;
    ImageView multiMediaAddP, multiMediaAddV;
    LinearLayout videoLayout, photoLayout;
    /**
     * Mirrors of the three checkboxes. Create reads these, not the views, and onResume pushes them
     * back into the checkboxes.
     */
    public static boolean everyDay = false, Direct = false, Auto = false;
    /**
     * NotificationRing must be longer than two characters before Create accepts the form. EditID
     * is the id of the routine being edited and is parsed as a long when the alarm is updated.
     * Media holds that routine's stored media string until onResume parses it.
     */
    public static String NotificationRing = "", BgMusic = "", Mantra = "", EditID = "", Media = "";
    TextView bg_music, mantra_sound;

    /**
     * BG picks one of six wallpapers (1 to 6) and THEME one of three counter ring sets (1 to 3).
     * Any other value leaves the current images in place.
     */
    public static int BG = 1, THEME = 1;
    RelativeLayout theme_chosser, cl1, cl2, cl3, cl4, cl5;
    ImageView c1, c2, c3, cur1, cur2, cur3, cur4, cur5, routineFrame;
    TextView counterMode, timerMode;
    Button Create;
    /**
     * Curtain choice kept as the text "1" to "5". It is parsed back to an int for setSelected and
     * stored as text.
     */
    String Cur = "1";
    /**
     * Either "counter" or "timer". Only the two mode views change it.
     */
    String Mode = "counter";
    /**
     * Frame number from 0 to 4, as set by the frame chooser or the edit data.
     */
    int RoutineFrameNo = 1;
    View devider;

    /**
     * Assigned only after the title dialog is built, which is why item clicks check it for null
     * before dismissing.
     */
    AlertDialog alertDialogTitle = null;
    /**
     * Titles holds the display texts, with stored local titles first and then server titles.
     * TitlesFull holds only the raw stored strings of the local titles, so an index below
     * TitlesFull.size() refers to the same local title in both lists.
     */
    ArrayList<String> Titles = new ArrayList<>();
    ArrayList<String> TitlesFull = new ArrayList<>();
    /**
     * isEdit sends Create down the update path. isEditResume asks onResume to load the edt* values
     * once, and onCreate skips its reset while it is set.
     */
    public static boolean isEdit = false,isEditResume=false;

    public static String edtTitle = "", edtCata = "", edtTarget = "", edtRount = "", edtMode = "counter";
    /**
     * tH and tM are the edited routine's hour and minute. edtReq is the request code of that
     * routine's existing alarm and is reused so the same PendingIntent slot is replaced.
     */
    public static int edtFrame = 0, tH, tM, edtCurtain = 1, edtReq = 1;

    /**
     * Rebuilds the form from the static fields each time the screen comes back, for example after
     * a picker screen closes, so values changed while away show up.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(isEditResume){
            // Cleared before loading so that later resumes, such as returning from a picker, do
            // not overwrite the user's edits with the original values.
            isEditResume = false;
            RoutineTitle.setText(edtTitle);
            RoutineTarget.setText(edtTarget);
            routineRound.setText(edtRount);
            Selhour = tH;
            Selmin = tM;
            DateTime.setText(df.format(Selhour) + ":" + df.format(Selmin));
            // Category text is matched by setThisCatagory to choose the icon, so the stored
            // category name must contain one of its known names.
            setThisCatagory(edtCata, CreateRoutine.this);
            setFrame(edtFrame);
            RoutineFrameNo = edtFrame;
            setSelected(edtCurtain);
            // Cur keeps the curtain as text, as the click listeners do. The mode is then restored
            // by clicking its view, which runs the listener so Mode and both backgrounds change
            // together; any value except "timer" selects counter.
            Cur = "" + edtCurtain;
            (edtMode.equals("timer") ? timerMode : counterMode).performClick();
            SelectedPhotosforRoutine.clear();

            PLog.print("MED_before = " + Media);
            // This reverses the storage format. The list form loses its brackets and is split on
            // commas and the spaces after them, while a plain path becomes a one-element list.
            Media = Media.replace("[", "");
            Media = Media.replace("]", "");
            PLog.print("MED_after = " + Media);

            // For example "[/a.jpg, /b.jpg]" becomes "/a.jpg, /b.jpg" and then the two-element
            // list. Media with no comma becomes a list of one element.
            if (Media.contains(",")) {
                SelectedPhotosforRoutine = new ArrayList<>(Arrays.asList(Media.split(",\\s*")));
                PLog.print("Media Array  = " + SelectedPhotosforRoutine);
            } else {
                SelectedPhotosforRoutine = new ArrayList<>();
                SelectedPhotosforRoutine.clear();
                SelectedPhotosforRoutine.add(Media);
            }
            // Writes the edited routine's counter theme and wallpaper to shared preferences under
            // the keys "Counter" and "BG".
            PSharedPreference.setInteger(CreateRoutine.this, "Counter", THEME);
            PSharedPreference.setInteger(CreateRoutine.this, "BG", BG);
        }



        // Runs on every resume, not only when editing, so the wallpaper, ring theme, sound labels
        // and media preview always follow the current static values.
        setBackgroundWallpaper(BG);
        setThemeofCounter(THEME);


        setNotificationRing(NotificationRing);
        setBackgroundMusic(BgMusic);
        setMantraFile(Mantra);
        setMediaFiles(SelectedPhotosforRoutine);

        // setChecked fires the change listeners, which only write the same value back into the
        // static flags.
        chk_Everyday.setChecked(everyDay);
        chk_Direct.setChecked(Direct);

        chk_AutoC.setChecked(Auto);
    }


    /**
     * Shows the media preview in one of three ways based on list size. One item hides the mode
     * toggles, the extra-count label and the divider, and chooses the view by file ending. More
     * than one item shows the first item and a count of the rest. An empty list resets both add
     * buttons.
     */
    private void setMediaFiles(ArrayList<String> selectedPhotosforRoutine) {
        PLog.print("Mlti media " + selectedPhotosforRoutine.size());
        if (selectedPhotosforRoutine.size() == 1) {
            timerMode.setVisibility(View.GONE);
            counterMode.setVisibility(View.GONE);
            multiple.setVisibility(View.GONE);
            devider.setVisibility(View.GONE);

            // The ending checks are case-sensitive, so a name ending ".JPG" takes the last branch
            // and is loaded as a File path instead of a URI.
            if (selectedPhotosforRoutine.get(0).endsWith(".png") || selectedPhotosforRoutine.get(0).endsWith(".jpg")) {

                Glide.with(this)
                        .load(Uri.parse(selectedPhotosforRoutine.get(0)))
                        .into(multiMediaAddP);

                videoLayout.setVisibility(View.GONE);
            } else if (selectedPhotosforRoutine.get(0).endsWith(".mp4")) {
                // The main request and the thumbnail request load the same URI, so a still of the
                // video appears in the video button. The photo button is hidden.
                RequestOptions requestOptions = new RequestOptions();
                photoLayout.setVisibility(View.GONE);
                Glide.with(this)
                        .load(Uri.parse(selectedPhotosforRoutine.get(0))).apply(requestOptions)
                        .thumbnail(Glide.with(this).load(Uri.parse(selectedPhotosforRoutine.get(0))))
                        .into(multiMediaAddV);

            } else {

                Glide.with(this)
                        .load(new File(selectedPhotosforRoutine.get(0)))
                        .into(multiMediaAddP);
                videoLayout.setVisibility(View.GONE);
            }
        } else if (selectedPhotosforRoutine.size() > 1) {
            // Counter and timer mode are only offered when there are several items. With a single
            // item the toggles stay hidden and Mode keeps its last value.
            timerMode.setVisibility(View.VISIBLE);
            counterMode.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(Uri.parse(selectedPhotosforRoutine.get(0)))
                    .into(multiMediaAddP);

            videoLayout.setVisibility(View.GONE);
            // Shows how many items lie beyond the first: three items give "+ 2".
            multiple.setText("+ " + (selectedPhotosforRoutine.size() - 1));
            multiple.setVisibility(View.VISIBLE);
            devider.setVisibility(View.GONE);
            PLog.print(selectedPhotosforRoutine.toString());
        } else {
            // With nothing chosen, both add buttons reappear with the add icon and the divider
            // between them.
            multiple.setVisibility(View.GONE);
            devider.setVisibility(View.VISIBLE);
            multiMediaAddP.setImageResource(R.drawable.add);
            multiMediaAddV.setImageResource(R.drawable.add);
            videoLayout.setVisibility(View.VISIBLE);
            photoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows only the part after the last "/", so "/storage/Music/om.mp3" shows "om.mp3". A value
     * of two characters or fewer, or one without "/", leaves the label as it was.
     */
    private void setMantraFile(String mantra) {
        PLog.print("Mantra " + mantra);
        if (mantra.length() > 2) {
            if (mantra.contains("/")) {
                PLog.print("Set");
                mantra_sound.setText(mantra.substring(mantra.lastIndexOf("/") + 1, mantra.length()));
            }

        }
    }

    /**
     * Same rule as the mantra label: the text after the last "/" is shown only when the value is
     * longer than two characters and contains "/".
     */
    private void setBackgroundMusic(String bgm) {
        PLog.print("Bg music = " + bgm);
        if (bgm.length() > 2) {
            if (bgm.contains("/")) {
                PLog.print("Set");
                bg_music.setText(bgm.substring(bgm.lastIndexOf("/") + 1, bgm.length()));
            }

        }
    }

    /**
     * Same name-after-last-slash rule, applied to the chosen notification sound.
     */
    private void setNotificationRing(String notificationRing) {
        PLog.print("Notification = " + notificationRing);
        if (notificationRing.length() > 2) {
            if (notificationRing.contains("/")) {
                PLog.print("Set");
                NotifSoundText.setText(notificationRing.substring(notificationRing.lastIndexOf("/") + 1, notificationRing.length()));
            }

        }
    }

    /**
     * Each theme swaps all three preview rings together. A value other than 1, 2 or 3 leaves the
     * rings unchanged.
     */
    private void setThemeofCounter(int t) {
        PLog.print("Theme = " + t);
        switch (t) {
            case 1:
                c1.setImageResource(R.drawable.ring1);
                c2.setImageResource(R.drawable.ring2);
                c3.setImageResource(R.drawable.ring3);
                break;
            case 2:
                c1.setImageResource(R.drawable.ring11);
                c2.setImageResource(R.drawable.ring22);
                c3.setImageResource(R.drawable.ring33);
                break;
            case 3:
                c1.setImageResource(R.drawable.ring111);
                c2.setImageResource(R.drawable.ring222);
                c3.setImageResource(R.drawable.ring333);
                break;
        }
    }

    /**
     * Maps wallpaper numbers 1 to 6 onto the six background drawables, in order.
     */
    private void setBackgroundWallpaper(int bg) {
        PLog.print("Background = " + bg);
        switch (bg) {
            case 1:
                RoutineBG.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.bg));
                break;
            case 2:
                RoutineBG.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.bg1));
                break;
            case 3:
                RoutineBG.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.bg2));
                break;
            case 4:
                RoutineBG.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.bg3));
                break;
            case 5:
                RoutineBG.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.bg4));
                break;
            case 6:
                RoutineBG.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.bg5));
                break;
        }
    }


    /**
     * Hides all five curtain markers first, so exactly one is shown for 1 to 5 and none for any
     * other value.
     */
    private void setSelected(int i) {
        cur1.setVisibility(View.GONE);
        cur2.setVisibility(View.GONE);
        cur3.setVisibility(View.GONE);
        cur4.setVisibility(View.GONE);
        cur5.setVisibility(View.GONE);
        switch (i) {
            case 1:
                cur1.setVisibility(View.VISIBLE);
                break;
            case 2:
                cur2.setVisibility(View.VISIBLE);
                break;
            case 3:
                cur3.setVisibility(View.VISIBLE);
                break;
            case 4:
                cur4.setVisibility(View.VISIBLE);
                break;
            case 5:
                cur5.setVisibility(View.VISIBLE);
                break;
        }

    }

    // Six digit pickers (units up to lakhs); the two highest digits are hidden when fourDigits is set
    public static void showNumberPicker(final Context context, final TextView text,
                                        String header, boolean fourDigits) {
        // The digit pickers are named from the ones digit (picker1) up to the hundred-thousands
        // digit (picker6). They are added to the row in reverse so the highest digit sits on the
        // left.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(header);
        final LinearLayout linearLayout = new LinearLayout(context);
        final LinearLayout linearLayout1 = new LinearLayout(context);
        final LinearLayout linearLayout2 = new LinearLayout(context);
        final LinearLayout linearLayout3_Hour = new LinearLayout(context);
        final LinearLayout linearLayout4 = new LinearLayout(context);
        final LinearLayout linearLayout5 = new LinearLayout(context);
        final LinearLayout linearLayout6 = new LinearLayout(context);
        final LinearLayout linearLayout7 = new LinearLayout(context);

        final NumberPicker picker1 = new NumberPicker(context);
        final NumberPicker picker2 = new NumberPicker(context);
        final NumberPicker picker3_Hour = new NumberPicker(context);
        final NumberPicker picker4 = new NumberPicker(context);
        final NumberPicker picker5 = new NumberPicker(context);
        final NumberPicker picker6 = new NumberPicker(context);
        picker1.setMaxValue(9);
        picker1.setMinValue(0);
        picker2.setMaxValue(9);
        picker2.setMinValue(0);
        picker3_Hour.setMaxValue(9);
        picker3_Hour.setMinValue(0);
        picker4.setMaxValue(9);
        picker4.setMinValue(0);
        picker5.setMaxValue(9);
        picker5.setMinValue(0);
        picker6.setMaxValue(9);
        picker6.setMinValue(0);

        picker1.setBackgroundResource(R.drawable.frame_number_picker);
        picker2.setBackgroundResource(R.drawable.frame_number_picker);
        picker3_Hour.setBackgroundResource(R.drawable.frame_number_picker);
        picker4.setBackgroundResource(R.drawable.frame_number_picker);
        picker5.setBackgroundResource(R.drawable.frame_number_picker);
        picker6.setBackgroundResource(R.drawable.frame_number_picker);
        // Each column is a tenth of the screen width. The cast means the context passed in must be
        // an Activity, or a ClassCastException is thrown.
        LinearLayout.LayoutParams paramsNumber = new LinearLayout.LayoutParams(PScreen.getWidth((Activity) context) / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsNumber.setMargins(2, 2, 2, 2);
        LinearLayout.LayoutParams paramsLinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        linearLayout1.setOrientation(LinearLayout.VERTICAL);
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        linearLayout3_Hour.setOrientation(LinearLayout.VERTICAL);
        linearLayout4.setOrientation(LinearLayout.VERTICAL);
        linearLayout5.setOrientation(LinearLayout.VERTICAL);
        linearLayout6.setOrientation(LinearLayout.VERTICAL);

        linearLayout1.setLayoutParams(paramsNumber);
        linearLayout2.setLayoutParams(paramsNumber);
        linearLayout3_Hour.setLayoutParams(paramsNumber);
        linearLayout4.setLayoutParams(paramsNumber);
        linearLayout5.setLayoutParams(paramsNumber);
        linearLayout6.setLayoutParams(paramsNumber);

        linearLayout1.setGravity(Gravity.CENTER);
        linearLayout2.setGravity(Gravity.CENTER);
        linearLayout3_Hour.setGravity(Gravity.CENTER);
        linearLayout4.setGravity(Gravity.CENTER);
        linearLayout5.setGravity(Gravity.CENTER);
        linearLayout6.setGravity(Gravity.CENTER);

        linearLayout1.addView(picker1);
        linearLayout2.addView(picker2);
        linearLayout3_Hour.addView(picker3_Hour);
        linearLayout4.addView(picker4);
        linearLayout5.addView(picker5);
        linearLayout6.addView(picker6);

        linearLayout.addView(linearLayout6);
        linearLayout.addView(linearLayout5);
        linearLayout.addView(linearLayout4);
        linearLayout.addView(linearLayout3_Hour);
        linearLayout.addView(linearLayout2);
        linearLayout.addView(linearLayout1);

        linearLayout.setGravity(Gravity.CENTER);

        linearLayout7.setLayoutParams(paramsLinear);
        linearLayout7.setOrientation(LinearLayout.VERTICAL);
        linearLayout7.addView(linearLayout);
        linearLayout7.setGravity(Gravity.CENTER);
        builder.setView(linearLayout7);

        // One-element arrays let the anonymous listeners store a value in a final local. Each
        // starts at 0, which matches the pickers' minimum, so an untouched digit counts as zero.
        final int select1[] = new int[1];
        final int select2[] = new int[1];
        final int select3[] = new int[1];
        final int select4[] = new int[1];
        final int select5[] = new int[1];
        final int select6[] = new int[1];

        // Hidden pickers are never changed and stay at 0, so the largest value in four-digit mode
        // is 9999.
        if (fourDigits) {
            linearLayout6.setVisibility(View.GONE);
            linearLayout5.setVisibility(View.GONE);
        }

        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker,
                                      int oldVal, int newVal) {
                select1[0] = newVal;
            }
        });
        picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker,
                                      int oldVal, int newVal) {
                select2[0] = newVal;
            }
        });
        picker3_Hour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker,
                                      int oldVal, int newVal) {
                select3[0] = newVal;
            }
        });
        picker4.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker,
                                      int oldVal, int newVal) {
                select4[0] = newVal;
            }
        });
        picker5.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker,
                                      int oldVal, int newVal) {
                select5[0] = newVal;
            }
        });
        picker6.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker,
                                      int oldVal, int newVal) {
                select6[0] = newVal;
            }
        });
        builder.setPositiveButton(context.getResources().getString(R.string.Yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Weighted sum of the digits. For example digits 0,0,1,2,5,0 from high to
                        // low give 1250, shown without leading zeros. The largest value, 999999,
                        // fits in int before being widened to long. The pickers always start at 0,
                        // whatever the text currently shows.
                        long number = (select6[0] * 100000) + (select5[0] * 10000) + (select4[0] * 1000) + (select3[0] * 100) + (select2[0] * 10) + select1[0];
                        PLog.print("Selected Number = " + number);
                        text.setText("" + number);
                    }
                });
        builder.setNegativeButton(context.getResources().getString(R.string.No),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Binds every view and installs all click handlers. The static statics are filled into the
     * views later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_routine);
        // Static fields outlive this activity. For a new routine the form's choices are reset so a
        // previous run's choice does not carry in. When the screen is opened for editing, they
        // keep the routine's values.
        if(!isEditResume) {
            BgMusic = "";
            SelectedPhotosforRoutine.clear();
            Auto = false;
            NotificationRing = "";
            Mantra = "";
            THEME = 1;
            BG = 1;
            everyDay = false;
            Direct = false;
        }
        // Views are looked up before any listener uses them. The static view fields are
        // overwritten here, so they always refer to this instance.
        Create = findViewById(R.id.create);
        devider = findViewById(R.id.devider);
        AddTitle = findViewById(R.id.add_title);
        RoutineTitle = findViewById(R.id.routineTitle);
        RoutineTarget = findViewById(R.id.routineTarget);
        routineRound = findViewById(R.id.routineRound);

        RMantra = findViewById(R.id.r_mantra);
        RAff = findViewById(R.id.r_affirmation);
        RVisu = findViewById(R.id.r_visu);
        Rswitch = findViewById(R.id.r_switch);
        Rbreath = findViewById(R.id.r_breath);
        RGoal = findViewById(R.id.r_goal);
        Rself = findViewById(R.id.r_positive);
        RGratitude = findViewById(R.id.r_gratitude);
        NotifSoundText = findViewById(R.id.notifSoundText);
        bg_music = findViewById(R.id.bg_music);
        mantra_sound = findViewById(R.id.bg_mantra);
        multiple = findViewById(R.id.multiple);
        routineFrame = findViewById(R.id.routineFrame);
        theme_chosser = findViewById(R.id.theme_chosser);
        RoutineBG = findViewById(R.id.Routine_bg);

        DateTime = findViewById(R.id.datetime);

        chk_Everyday = findViewById(R.id.chk_everyday);
        chk_Direct = findViewById(R.id.chk_direct);

        chk_AutoC = findViewById(R.id.chk_auto_count);

        SelectedLayout = findViewById(R.id.selected_layout);
        SelectedCatagoryImg = findViewById(R.id.selected_cata_img);
        SelectedCatagoryTxt = findViewById(R.id.selected_cata_txt);

        multiMediaAddP = findViewById(R.id.multimediaP);
        multiMediaAddV = findViewById(R.id.multimediaV);

        videoLayout = findViewById(R.id.videoLayout);
        photoLayout = findViewById(R.id.photoLayout);

        c1 = findViewById(R.id.cc1);
        c2 = findViewById(R.id.cc2);
        c3 = findViewById(R.id.cc3);

        cur1 = findViewById(R.id.c1s);
        cur2 = findViewById(R.id.c2s);
        cur3 = findViewById(R.id.c3s);
        cur4 = findViewById(R.id.c4s);
        cur5 = findViewById(R.id.c5s);

        cl1 = findViewById(R.id.c1);
        cl2 = findViewById(R.id.c2);
        cl3 = findViewById(R.id.c3);
        cl4 = findViewById(R.id.c4);
        cl5 = findViewById(R.id.c5);

        counterMode = findViewById(R.id.countermode);
        timerMode = findViewById(R.id.timermode);

        // Target and rounds both use the four-digit picker, so each is limited to the range 0 to
        // 9999.
        RoutineTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNumberPicker(CreateRoutine.this, RoutineTarget, "Target", true);
            }
        });
        routineRound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNumberPicker(CreateRoutine.this, routineRound, "Rounds",true);
            }
        });
        // An empty title, or one already in Titles, opens the chooser instead of saving. Titles
        // holds only what the chooser last loaded plus titles added here, so it starts empty until
        // the chooser has opened once.
        AddTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RoutineTitle.getText().toString().length() == 0 || Titles.contains(RoutineTitle.getText().toString().trim())) {
                    ShowTitleChooser();
                } else {
                    PToast.showT(CreateRoutine.this, "Added !");
                    TitleDatabase database = new TitleDatabase(CreateRoutine.this);
                    database.open();
                    // The trailing "#" marks a user-saved title. The chooser strips it for display
                    // and offers delete only for entries that contain it.
                    database.insert_data(RoutineTitle.getText().toString().trim() + "#");
                    database.close();
                    Titles.add(RoutineTitle.getText().toString().trim());
                }
            }
        });

        // The two mode views act as a pair: each sets Mode and swaps both backgrounds, so only one
        // ever shows as selected.
        counterMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mode = "counter";
                counterMode.setBackgroundResource(R.drawable.tip_frame_selected);
                timerMode.setBackgroundResource(R.drawable.tip_frame);
            }
        });
        timerMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mode = "timer";
                counterMode.setBackgroundResource(R.drawable.tip_frame);
                timerMode.setBackgroundResource(R.drawable.tip_frame_selected);
            }
        });
        // The five curtain tiles each store their number as text in Cur and move the marker to
        // that tile.
        cl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cur = "1";
                setSelected(Integer.parseInt(Cur));
            }
        });
        cl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cur = "2";
                setSelected(Integer.parseInt(Cur));
            }
        });
        cl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cur = "3";
                setSelected(Integer.parseInt(Cur));
            }
        });
        cl4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cur = "4";
                setSelected(Integer.parseInt(Cur));
            }
        });
        cl5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cur = "5";
                setSelected(Integer.parseInt(Cur));
            }
        });

        // Sets static flags on Theme before opening it. Any changes to THEME or BG show when this
        // screen resumes.
        theme_chosser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Theme.Routine = true;
                Theme.isGroup = false;
                Theme.isEditGroup = false;
                PIntent.goNewScreen(CreateRoutine.this, Theme.class);
            }
        });

        routineFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowFrameChooser();
            }
        });
        // AllinOneMusic.which is set to 3 when opened from the background-music label and to 5
        // from the mantra label. The chosen file reaches this form through the static fields when
        // it resumes.
        bg_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllinOneMusic.which = 3;
                PIntent.goNewScreen(CreateRoutine.this, AllinOneMusic.class);
            }
        });
        mantra_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllinOneMusic.which = 5;
                PIntent.goNewScreen(CreateRoutine.this, AllinOneMusic.class);
            }
        });
        // Checkbox changes are copied at once into the static flags that Create and onResume use.
        chk_Everyday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                everyDay = isChecked;
            }
        });
        chk_Direct.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Direct = isChecked;
            }
        });
        chk_AutoC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PLog.print("AUto = " + isChecked);
                Auto = isChecked;
            }
        });
        NotifSoundText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PIntent.goNewScreen(CreateRoutine.this, NotificationRing.class);
            }
        });

        // Clears the current selection before opening the image screen, so returning with nothing
        // picked leaves the preview in its empty state.
        multiMediaAddP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GodImage.Routine = true;
                GodImage.isTemple = false;
                GodImage.isGroup = false;
                SelectedPhotosforRoutine.clear();
                PIntent.goNewScreen(CreateRoutine.this, GodImage.class);
            }
        });
        multiMediaAddV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GodVideo.Routine = true;
                SelectedPhotosforRoutine.clear();
                PIntent.goNewScreen(CreateRoutine.this, GodVideo.class);
            }
        });

        // The picker always opens at the current clock time, not at the previously chosen time.
        // Only a confirmed choice updates Selhour, Selmin and the label.
        DateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(CreateRoutine.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        Selhour = selectedHour;
                        Selmin = selectedMinute;
                        DateTime.setText(df.format(Selhour) + ":" + df.format(Selmin));
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });

        // The label text set here is what gets stored as the category and later matched again by
        // setThisCatagory.
        RMantra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.Menu = 1;
                setThisCatagory("Mantra Chanting", CreateRoutine.this);
            }
        });
        RAff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.Menu = 2;
                setThisCatagory("Affirmation", CreateRoutine.this);
            }
        });
        RVisu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.Menu = 3;
                setThisCatagory("Visulisation", CreateRoutine.this);
            }
        });
        Rswitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.Menu = 4;
                setThisCatagory("Switch Word Chanting", CreateRoutine.this);
            }
        });
        Rbreath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.Menu = 5;
                setThisCatagory("Breathing Excercise", CreateRoutine.this);
            }
        });
        RGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.Menu = 6;
                setThisCatagory("Goal", CreateRoutine.this);
            }
        });
        Rself.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.Menu = 7;
                setThisCatagory("Positive Self Talk", CreateRoutine.this);
            }
        });
        RGratitude.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.Menu = 8;
                setThisCatagory("Gratitude", CreateRoutine.this);
            }
        });

        // Creating needs permission to draw over other apps. Without it the system settings page
        // for this package opens, and nothing is saved.
        Create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Settings.canDrawOverlays(getApplicationContext())) {
                    // The form counts as complete when a category is chosen, the time label no
                    // longer contains "HH", and a notification sound longer than two characters is
                    // set. Title, target, rounds and media are not checked.
                    if (SelectedCatagoryTxt.getText().length() > 0 && !DateTime.getText().toString().contains("HH") && NotificationRing.length() > 2) {
                        if (!isEdit) {
                            // The current time in milliseconds becomes the routine id, used both
                            // as the row key text and as the alarm's "ID" extra. randId, from 0 to
                            // 65534, is the PendingIntent request code and is stored with the row
                            // so the alarm can be replaced later.
                            long timeMillis = System.currentTimeMillis();
                            Random random = new Random();
                            int randId = random.nextInt(65535);
                            // One item is saved as its plain path. Every other count takes the
                            // else branch and is saved as List.toString(), so an empty list is
                            // stored as "[]". Row and alarm always receive the same string.
                            if (SelectedPhotosforRoutine.size() == 1) {
                                PLog.print("Set Single");
                                RoutineDatabase data = new RoutineDatabase(CreateRoutine.this);
                                data.open();
                                data.insert(SelectedCatagoryTxt.getText().toString(), "" + timeMillis, SelectedPhotosforRoutine.get(0), Selhour, Selmin, NotificationRing, RoutineTitle.getText().toString().trim(), "O", String.valueOf(everyDay), BgMusic, Mantra, THEME + "", BG + ""
                                        , RoutineFrameNo + "", String.valueOf(Direct), RoutineTarget.getText().toString().trim(), routineRound.getText().toString().trim(), Cur, Mode, String.valueOf(Auto), "" + randId);
                                data.close();
                                SetAlaram(CreateRoutine.this, Selhour, Selmin, SelectedCatagoryTxt.getText().toString().trim(), timeMillis, SelectedPhotosforRoutine.get(0), NotificationRing, RoutineTitle.getText().toString().trim(), BgMusic, Mantra, String.valueOf(everyDay), THEME + "", BG + "", RoutineFrameNo + "", String.valueOf(Direct)
                                        , RoutineTarget.getText().toString().trim(), routineRound.getText().toString().trim(), Cur, Mode, String.valueOf(Auto), randId);
                            } else {
                                PLog.print("Set Multi");
                                RoutineDatabase data = new RoutineDatabase(CreateRoutine.this);
                                data.open();
                                data.insert(SelectedCatagoryTxt.getText().toString(), "" + timeMillis, SelectedPhotosforRoutine.toString(), Selhour, Selmin, NotificationRing, RoutineTitle.getText().toString().trim(), "O", String.valueOf(everyDay), BgMusic, Mantra, THEME + "", BG + "",
                                        RoutineFrameNo + "", String.valueOf(Direct), RoutineTarget.getText().toString().trim(), routineRound.getText().toString().trim(), Cur, Mode, String.valueOf(Auto), "" + randId);
                                data.close();
                                SetAlaram(CreateRoutine.this, Selhour, Selmin, SelectedCatagoryTxt.getText().toString().trim(), timeMillis, SelectedPhotosforRoutine.toString(), NotificationRing, RoutineTitle.getText().toString().trim(), BgMusic, Mantra, String.valueOf(everyDay), THEME + "", BG + "", RoutineFrameNo + "", String.valueOf(Direct)
                                        , RoutineTarget.getText().toString().trim(), routineRound.getText().toString().trim(), Cur, Mode, String.valueOf(Auto), randId);
                            }
                            PLog.print("Created with " + System.currentTimeMillis());
                            // Closes only after both the database write and the alarm scheduling
                            // have finished.
                            finish();
                        } else {
                            // Editing keeps the routine's id and its original request code edtReq,
                            // so the row is updated in place. EditID must be a numeric string for
                            // the Long.parseLong call.
                            PLog.print("Edit & Update");
                            if (SelectedPhotosforRoutine.size() == 1) {
                                PLog.print("Set Single");
                                RoutineDatabase data = new RoutineDatabase(CreateRoutine.this);
                                data.open();
                                data.update(EditID, SelectedCatagoryTxt.getText().toString(), SelectedPhotosforRoutine.get(0), Selhour, Selmin, NotificationRing, RoutineTitle.getText().toString().trim(), "O", String.valueOf(everyDay), BgMusic, Mantra, THEME + "", BG + ""
                                        , RoutineFrameNo + "", String.valueOf(Direct), RoutineTarget.getText().toString().trim(), routineRound.getText().toString().trim(), Cur, Mode, String.valueOf(Auto));
                                data.close();
                                UpdateAlarm(CreateRoutine.this, Selhour, Selmin, SelectedCatagoryTxt.getText().toString().trim(), Long.parseLong(EditID), SelectedPhotosforRoutine.get(0), NotificationRing, RoutineTitle.getText().toString().trim(), BgMusic, Mantra, String.valueOf(everyDay), THEME + "", BG + "", RoutineFrameNo + "", String.valueOf(Direct)
                                        , RoutineTarget.getText().toString().trim(), routineRound.getText().toString().trim(), Cur, Mode, String.valueOf(Auto), edtReq);
                            } else {
                                PLog.print("Set Multi");
                                RoutineDatabase data = new RoutineDatabase(CreateRoutine.this);
                                data.open();
                                data.update(EditID, SelectedCatagoryTxt.getText().toString(), SelectedPhotosforRoutine.toString(), Selhour, Selmin, NotificationRing, RoutineTitle.getText().toString().trim(), "O", String.valueOf(everyDay), BgMusic, Mantra, THEME + "", BG + "",
                                        RoutineFrameNo + "", String.valueOf(Direct), RoutineTarget.getText().toString().trim(), routineRound.getText().toString().trim(), Cur, Mode, String.valueOf(Auto));
                                data.close();
                                UpdateAlarm(CreateRoutine.this, Selhour, Selmin, SelectedCatagoryTxt.getText().toString().trim(), Long.parseLong(EditID), SelectedPhotosforRoutine.toString(), NotificationRing, RoutineTitle.getText().toString().trim(), BgMusic, Mantra, String.valueOf(everyDay), THEME + "", BG + "", RoutineFrameNo + "", String.valueOf(Direct)
                                        , RoutineTarget.getText().toString().trim(), routineRound.getText().toString().trim(), Cur, Mode, String.valueOf(Auto), edtReq);
                            }
                            PToast.showT(CreateRoutine.this, "Updated");
                            finish();
                        }
                    } else {
                        PToast.showT(CreateRoutine.this, "Complete Data to Create Routine !");
                    }
                } else {
                    PLog.print("Not Overlay");
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    /**
     * Opens a dialog with five frame thumbnails. Each tap sets RoutineFrameNo and updates the
     * preview at once, and the dialog stays open until it is closed.
     */
    private void ShowFrameChooser() {
        View v = LayoutInflater.from(this).inflate(R.layout.frame_chooser, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(v);

        ImageView f0, f1, f2, f3, f4;
        f0 = v.findViewById(R.id.f0);
        f1 = v.findViewById(R.id.f1);
        f2 = v.findViewById(R.id.f2);
        f3 = v.findViewById(R.id.f3);
        f4 = v.findViewById(R.id.f4);

        f0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoutineFrameNo = 0;
                setFrame(RoutineFrameNo);
            }
        });
        f1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoutineFrameNo = 1;
                setFrame(RoutineFrameNo);
            }
        });
        f2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoutineFrameNo = 2;
                setFrame(RoutineFrameNo);
            }
        });
        f3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoutineFrameNo = 3;
                setFrame(RoutineFrameNo);
            }
        });
        f4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoutineFrameNo = 4;
                setFrame(RoutineFrameNo);
            }
        });

        AlertDialog frameDialog = alertDialogBuilder.create();
        frameDialog.show();
    }

    /**
     * Maps frame numbers 0 to 4 onto their drawables. Any other number leaves the preview
     * unchanged.
     */
    private void setFrame(int x) {
        switch (x) {
            case 0:
                routineFrame.setImageResource(R.drawable.frame0);
                break;
            case 1:
                routineFrame.setImageResource(R.drawable.frame1);
                break;
            case 2:
                routineFrame.setImageResource(R.drawable.frame2);
                break;
            case 3:
                routineFrame.setImageResource(R.drawable.frame3);
                break;
            case 4:
                routineFrame.setImageResource(R.drawable.frame4);
                break;
        }
    }


    /**
     * Reloads the stored titles every time it opens, so deletions and additions from earlier
     * visits are reflected. Removing "#" turns "Peace#" into "Peace" for display, while TitlesFull
     * keeps the exact stored text needed to delete the row.
     */
    private void ShowTitleChooser() {
        View v = LayoutInflater.from(this).inflate(R.layout.title_chooser, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(v);
        ListView titleList = v.findViewById(R.id.listview_titles);
        Titles.clear();
        TitlesFull.clear();
        TitleDatabase dbHelper = new TitleDatabase(this);
        dbHelper.open();
        Cursor data = dbHelper.getAllS();
        if (data != null) {
            if (data.getCount() > 0) {
                if (data.moveToFirst()) {
                    do {
                        Titles.add(data.getString(0).replace("#", ""));
                        TitlesFull.add(data.getString(0));
                    } while (data.moveToNext());
                }
            }
        }
        dbHelper.close();

        // Stored titles show and can be picked at once, with or without a network; server
        // titles are added to the same list when they arrive.
        ArrayAdapter ad = new ArrayAdapter(CreateRoutine.this, android.R.layout.simple_list_item_1, Titles);
        titleList.setAdapter(ad);
        titleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                if (alertDialogTitle != null) {


                    // A position at or beyond TitlesFull.size() belongs to a server title appended
                    // after the local ones, so it can only be set, never deleted.
                    if (TitlesFull.size() > position) {
                        if (TitlesFull.get(position).contains("#")) {
                            PLog.print("Delete = " + TitlesFull.get(position));
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Only the positive button ("Set this") sets the title. Any
                                    // other answer takes the delete path.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        PLog.print(Titles.get(position).trim());
                                        alertDialogTitle.dismiss();
                                        RoutineTitle.setText(Titles.get(position).trim());
                                    } else {
                                        TitleDatabase dbHelper = new TitleDatabase(CreateRoutine.this);
                                        dbHelper.open();
                                        PLog.print("Delete = " + TitlesFull.get(position).trim());
                                        // Deletes by the exact stored string, with its "#". Titles
                                        // then loses the first equal display text, and TitlesFull
                                        // loses the same index, which keeps the two lists aligned.
                                        dbHelper.deletethis(TitlesFull.get(position));
                                        dbHelper.close();
                                        PLog.print("Deleting = " + TitlesFull.get(position));
                                        PToast.showT(CreateRoutine.this, "Deleted");
                                        Titles.remove((Titles.get(position)).trim());
                                        TitlesFull.remove(position);
                                        ad.notifyDataSetChanged();
                                    }
                                }
                            };
                            PDialog.showSimple(CreateRoutine.this, dialogClickListener, "Select Option", "Select option of " + Titles.get(position).trim(), "Set this", "Delete");
                        } else {
                            PLog.print(Titles.get(position).trim());
                            alertDialogTitle.dismiss();
                            RoutineTitle.setText(Titles.get(position).trim());
                        }
                    } else {
                        PLog.print(Titles.get(position).trim());
                        alertDialogTitle.dismiss();
                        RoutineTitle.setText(Titles.get(position).trim());
                    }


                }

            }
        });

        // Fetched only when a network is reported. The POST sends no parameters, and a failed
        // request is ignored, which leaves the local titles alone in the list.
        if (Page_BGMusic.isNetwork(this)) {
            StringRequest stringRequestForTitles = new StringRequest(Request.Method.POST, Const.URLFOR_TITLES,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("Response", "" + response);
                            // The server reply is a "#"-separated list: "Peace#Focus#" splits into
                            // "Peace" and "Focus", because split drops trailing empty pieces. Each
                            // item is trimmed and appended to Titles only.
                            String[] titles = response.split("#");
                            for (int i = 0; i < titles.length; i++) {
                                PLog.print(titles[i].trim());
                                Titles.add(titles[i].trim());
                            }
                            ad.notifyDataSetChanged();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> myData = new HashMap<String, String>();
                    return myData;
                }
            };
            // A new request queue is created each time the chooser opens.
            RequestQueue queue = Volley.newRequestQueue(CreateRoutine.this);
            queue.add(stringRequestForTitles);
        }

        // The reference is replaced with each new dialog, so item clicks always dismiss the dialog
        // that is showing.
        alertDialogTitle = alertDialogBuilder.create();
        alertDialogTitle.show();
    }

    /**
     * Schedules one exact alarm at the next occurrence of Hours:Mins. If today's time has already
     * passed it moves a day ahead: at 18:30 a choice of 16:00 fires tomorrow at 16:00, while at
     * 15:00 it fires today. Only seconds are zeroed; milliseconds keep the current value. All
     * values travel as string extras, and an empty title becomes "My Routine".
     */
    public static void SetAlaram(Context context, int Hours, int Mins, String CATAGORY, long ID, String media, String notifRing, String routineTitle, String bgm, String mantra, String everyDay, String theme, String bg, String frame, String direct, String target, String Round, String Cur, String mode, String auto, int requestCode) {
        Calendar offset_calendar = Calendar.getInstance();
        offset_calendar.set(Calendar.HOUR_OF_DAY, Hours);
        offset_calendar.set(Calendar.MINUTE, Mins);
        offset_calendar.set(Calendar.SECOND, 0);
        String d_title = "My Routine";
        if (routineTitle.length() == 0) {
            d_title = "My Routine";
        } else {
            d_title = routineTitle;
        }
        Intent myIntent = new Intent(context, ReminderAlarmRoutineReceiver.class);
        myIntent.putExtra("CATA", CATAGORY);
        myIntent.putExtra("ID", ID + "");
        myIntent.putExtra("HOUR", Hours + "");
        myIntent.putExtra("MIN", Mins + "");
        myIntent.putExtra("MULTI", media);
        myIntent.putExtra("NOTIR", notifRing);
        myIntent.putExtra("TITLE", d_title);
        myIntent.putExtra("BGM", bgm);
        myIntent.putExtra("MANTRA", mantra);
        myIntent.putExtra("R", everyDay);
        myIntent.putExtra("THEME", theme);
        myIntent.putExtra("WALL", bg);
        myIntent.putExtra("FRAME", frame);
        myIntent.putExtra("DIRECT_I", direct);
        myIntent.putExtra("Target", target);
        myIntent.putExtra("Round", Round);
        myIntent.putExtra("Cur", Cur);
        myIntent.putExtra("Mode", mode);
        myIntent.putExtra("AUTO", auto);
        myIntent.putExtra("REQ", requestCode + "");
        PLog.print("AUTo ="+ auto);
        PLog.print("Send " + CATAGORY + ":" + ID + ":" + media + ":" + notifRing + ":" + d_title + ":" + bgm + ":" + mantra + ":" + theme + ":" + bg + ":" + frame + ":" + target + ":" + Round + ":" + Cur);
        PLog.print("Random = " + requestCode);

        // The request code, not the extras, identifies this alarm's PendingIntent. Passing the
        // same code later reaches the same alarm slot.
        @SuppressLint("WrongConstant") PendingIntent pending_intent = PendingIntent.getBroadcast(context, requestCode, myIntent, PendingIntent.FLAG_MUTABLE);
        long setTime = 0L;
        // schedule the alarm!
        if (offset_calendar.getTimeInMillis() < System.currentTimeMillis()) {
            offset_calendar.setTimeInMillis(offset_calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
            setTime = offset_calendar.getTimeInMillis();
        } else {
            setTime = offset_calendar.getTimeInMillis();
        }
        AlarmManager alarmManager = AlarmManagerProvider.getAlarmManager(context);
        // cancel old alarm
        alarmManager.cancel(pending_intent);
        PLog.print("Set Alarm at :" + setTime);
        // RTC_WAKEUP with setExactAndAllowWhileIdle fires at wall-clock time even while the device
        // is idle. Only this single firing is scheduled here; the every-day choice is passed on as
        // the "R" extra.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, setTime, pending_intent);
        PToast.showT(context, "Alarm Set");
    }

    /**
     * Re-arms an existing routine's alarm with new values under its original request code. The
     * time is computed as in SetAlaram.
     */
    public static void UpdateAlarm(Context context, int Hours, int Mins, String CATAGORY, long ID, String media, String notifRing, String routineTitle, String bgm, String mantra, String everyDay, String theme, String bg, String frame, String direct, String target, String Round, String Cur, String mode, String auto, int requestCode) {
        Calendar offset_calendar = Calendar.getInstance();
        offset_calendar.set(Calendar.HOUR_OF_DAY, Hours);
        offset_calendar.set(Calendar.MINUTE, Mins);
        offset_calendar.set(Calendar.SECOND, 0);

        String d_title = "My Routine";
        if (routineTitle.length() == 0) {
            d_title = "My Routine";
        } else {
            d_title = routineTitle;
        }

        Intent myIntent = new Intent(context, ReminderAlarmRoutineReceiver.class);
        @SuppressLint("WrongConstant") PendingIntent pending_intent = PendingIntent.getBroadcast(context, requestCode, myIntent, PendingIntent.FLAG_MUTABLE);
        // A PendingIntent matching an existing one is returned with its old extras unless it is
        // cancelled or updated. Cancelling the one matched through the bare intent makes the next
        // getBroadcast create a fresh one carrying the new extras.
        pending_intent.cancel();

        myIntent.putExtra("CATA", CATAGORY);
        myIntent.putExtra("ID", ID + "");
        myIntent.putExtra("HOUR", Hours + "");
        myIntent.putExtra("MIN", Mins + "");
        myIntent.putExtra("MULTI", media);
        myIntent.putExtra("NOTIR", notifRing);
        myIntent.putExtra("TITLE", d_title);
        myIntent.putExtra("BGM", bgm);
        myIntent.putExtra("MANTRA", mantra);
        myIntent.putExtra("R", everyDay);
        myIntent.putExtra("THEME", theme);
        myIntent.putExtra("WALL", bg);
        myIntent.putExtra("FRAME", frame);
        myIntent.putExtra("DIRECT_I", direct);
        myIntent.putExtra("Target", target);
        myIntent.putExtra("Round", Round);
        myIntent.putExtra("Cur", Cur);
        myIntent.putExtra("Mode", mode);
        myIntent.putExtra("AUTO", auto);
        myIntent.putExtra("REQ", requestCode + "");
        PLog.print("Update " + CATAGORY + ":" + ID + ":" + media + ":" + notifRing + ":" + d_title + ":" + bgm + ":" + mantra + ":" + theme + ":" + bg + ":" + frame + ":" + target + ":" + Round + ":" + Cur);
        @SuppressLint("WrongConstant") PendingIntent pending_intent1 = PendingIntent.getBroadcast(context, requestCode, myIntent, PendingIntent.FLAG_MUTABLE);
        long setTime = 0L;
        // schedule the alarm!
        if (offset_calendar.getTimeInMillis() < System.currentTimeMillis()) {
            offset_calendar.setTimeInMillis(offset_calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
            setTime = offset_calendar.getTimeInMillis();
        } else {
            setTime = offset_calendar.getTimeInMillis();
        }
        AlarmManager alarmManager = AlarmManagerProvider.getAlarmManager(context);
        // cancel old alarm
        alarmManager.cancel(pending_intent1);
        PLog.print("Update Alarm at :" + setTime);
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, setTime, pending_intent1);
        PToast.showT(context, "Alarm Set");
    }

    /**
     * Static so it can be called with any context while this screen's views exist. The label is
     * always set. The icon comes from the first known name the text contains, checked in a fixed
     * order, so text matching none leaves the previous icon. The selected block then fades in.
     */
    public static void setThisCatagory(String catagory, Context context) {
        SelectedCatagoryTxt.setText(catagory);
        if (catagory.contains("Mantra Chanting")) {
            SelectedCatagoryImg.setImageResource(R.drawable.mantra_chanting);
        } else if (catagory.contains("Affirmation")) {
            SelectedCatagoryImg.setImageResource(R.drawable.affirmation);
        } else if (catagory.contains("Visulisation")) {
            SelectedCatagoryImg.setImageResource(R.drawable.visu);
        } else if (catagory.contains("Switch Word Chanting")) {
            SelectedCatagoryImg.setImageResource(R.drawable.word);
        } else if (catagory.contains("Breathing Excercise")) {
            SelectedCatagoryImg.setImageResource(R.drawable.breathing);
        } else if (catagory.contains("Goal")) {
            SelectedCatagoryImg.setImageResource(R.drawable.goal);
        } else if (catagory.contains("Positive Self Talk")) {
            SelectedCatagoryImg.setImageResource(R.drawable.self);
        } else if (catagory.contains("Gratitude")) {
            SelectedCatagoryImg.setImageResource(R.drawable.gratitude);
        }
        SelectedLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.alphe_in));
    }

}
