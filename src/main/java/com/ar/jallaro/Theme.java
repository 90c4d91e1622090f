/*
 * A picker for a counter theme (values 1 to 4) and a background (values 1 to 6). Static flags set
 * by the caller decide where a pick goes. Routine writes to CreateRoutine, isEditGroup writes to
 * GroupInfo, and isGroup writes to CreateGroup and then closes the screen. With none of them set,
 * the pick is stored in shared preferences both globally and per MainActivity.Menu. onCreate wires
 * the taps and hides all selection markers in the routine and group modes. onResume chooses which
 * rows are shown and, in plain mode, marks the saved choices. Each tap ends by moving the marker
 * through SetCounterTheme or SetBgTheme.
 */
package com.ar.jallaro;

import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ar.jallaro.alarm.CreateRoutine;
import com.ar.jallaro.groups.CreateGroup;
import com.ar.jallaro.groups.GroupInfo;

import sweetedge.preference.PSharedPreference;

public class Theme extends AppCompatActivity {

    /**
     * Each row is shown or hidden together with its title in onResume; hori_Back is the background
     * row and hori_Theme is the counter row.
     */
    HorizontalScrollView hori_Back, hori_Theme;
    TextView txt_BackTitle, txt_ThemeTitle;
    /**
     * c1 to c4 are the counter options, with the markers c1S to c4S. t0 to t5 are the background
     * options, with the markers t0sel to t5sel. Numbering for the backgrounds starts at zero, so
     * t0 stores 1 and t5 stores 6.
     */
    ImageView c1, c1S, c2, c2S, c3, c3S, c4, c4S, t0, t1, t2, t3, t4, t5, t0sel, t1sel, t2sel, t3sel, t4sel, t5sel;
    /**
     * Callers set these flags before starting the screen. Here, isGroup is cleared only by a pick,
     * and isEditGroup only when the screen finishes. Routine and isCntThemePicker keep their
     * values until the caller changes them.
     */
    public static boolean Routine = false, isGroup = false, isEditGroup = false, isCntThemePicker = false;


    /**
     * Clearing the flag once the screen finishes means a later launch does not write into
     * GroupInfo. onStop also runs when the screen is covered or rotated; edit mode stays then.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing()) isEditGroup = false;
    }

    /**
     * onResume runs again each time the screen returns to the front, so the rows and markers are
     * brought back in line with the flags and the saved values every time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // In group mode only one row shows: the counter row when isCntThemePicker is set,
        // otherwise the background row. Every other mode, routine included, shows both rows.
        if (isGroup) {
            if (isCntThemePicker) {
                txt_BackTitle.setVisibility(View.GONE);
                hori_Back.setVisibility(View.GONE);
                txt_ThemeTitle.setVisibility(View.VISIBLE);
                hori_Theme.setVisibility(View.VISIBLE);
            } else {
                txt_BackTitle.setVisibility(View.VISIBLE);
                hori_Back.setVisibility(View.VISIBLE);
                txt_ThemeTitle.setVisibility(View.GONE);
                hori_Theme.setVisibility(View.GONE);
            }
        } else {
            txt_BackTitle.setVisibility(View.VISIBLE);
            hori_Back.setVisibility(View.VISIBLE);
            txt_ThemeTitle.setVisibility(View.VISIBLE);
            hori_Theme.setVisibility(View.VISIBLE);
        }


        // Saved choices are marked only in plain mode, because the routine and group modes store
        // their picks outside the preferences.
        if (!isGroup && !Routine) {
            // The key is "BG" followed by MainActivity.Menu; for example, a Menu of 3 reads "BG3".
            // A missing key gives 1, which marks t0sel. A saved value outside 1 to 6 matches no
            // case and leaves the markers as they are.
            switch (PSharedPreference.getInteger(this, "BG" + MainActivity.Menu, 1)) {
                case 1:
                    SetBgTheme(t0sel);
                    break;
                case 2:
                    SetBgTheme(t1sel);
                    break;
                case 3:
                    SetBgTheme(t2sel);
                    break;
                case 4:
                    SetBgTheme(t3sel);
                    break;
                case 5:
                    SetBgTheme(t4sel);
                    break;
                case 6:
                    SetBgTheme(t5sel);
                    break;
            }
            // The same rule applies to the counter with the key "Counter" plus Menu and values 1
            // to 4. A value of 2 marks c2S, for example.
            switch (PSharedPreference.getInteger(this, "Counter" + MainActivity.Menu, 1)) {
                case 1:
                    SetCounterTheme(c1S);
                    break;
                case 2:
                    SetCounterTheme(c2S);

                    break;
                case 3:
                    SetCounterTheme(c3S);
                    break;
                case 4:
                    SetCounterTheme(c4S);
                    break;

            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);

        hori_Back = findViewById(R.id.horizontalScrollView_bg);
        hori_Theme = findViewById(R.id.horizontalScrollView_counter);
        txt_BackTitle = findViewById(R.id.txt_choosebg);
        txt_ThemeTitle = findViewById(R.id.txt_choosecounter);



        c1 = findViewById(R.id.c_1);
        c2 = findViewById(R.id.c_2);
        c3 = findViewById(R.id.c_3);
        c4 = findViewById(R.id.c_4);

        c1S = findViewById(R.id.c_sel_1);
        c2S = findViewById(R.id.c_sel_2);
        c3S = findViewById(R.id.c_sel_3);
        c4S = findViewById(R.id.c_sel_4);

        t0 = findViewById(R.id.bg_0);
        t1 = findViewById(R.id.bg_1);
        t2 = findViewById(R.id.bg_2);
        t3 = findViewById(R.id.bg_3);
        t4 = findViewById(R.id.bg_4);
        t5 = findViewById(R.id.bg_5);
        t0sel = findViewById(R.id.bg0_sel);
        t1sel = findViewById(R.id.bg1_sel);
        t2sel = findViewById(R.id.bg2_sel);
        t3sel = findViewById(R.id.bg3_sel);
        t4sel = findViewById(R.id.bg4_sel);
        t5sel = findViewById(R.id.bg5_sel);
        // In the routine and group modes no saved choice applies, so every marker starts hidden.
        // The first tap then shows one marker and makes the others INVISIBLE.
        if (Routine || isGroup) {
            c1S.setVisibility(View.GONE);
            c2S.setVisibility(View.GONE);
            c3S.setVisibility(View.GONE);
            c4S.setVisibility(View.GONE);
            t0sel.setVisibility(View.GONE);
            t1sel.setVisibility(View.GONE);
            t2sel.setVisibility(View.GONE);
            t3sel.setVisibility(View.GONE);
            t4sel.setVisibility(View.GONE);
            t5sel.setVisibility(View.GONE);
        }

        // The checks run in a fixed order: Routine first, then isEditGroup, then isGroup. A pick
        // therefore goes to only one target even if several flags are set at once.
        c1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Routine) {
                    CreateRoutine.THEME = 1;
                } else if (isEditGroup) {
                    GroupInfo.CounterTHEME = "1";
                } else if (isGroup) {
                    // A group pick records the value, clears isGroup so that a later launch
                    // without it opens in plain mode, and closes the screen. The routine and edit
                    // modes stay open for more picks.
                    CreateGroup.THEME = 1;
                    isGroup = false;
                    finish();
                } else {
                    // Plain mode writes two keys: the global "Counter" and the per-menu "Counter"
                    // plus Menu, which is the one onResume reads back.
                    PSharedPreference.setInteger(Theme.this, "Counter", 1);
                    PSharedPreference.setInteger(Theme.this, "Counter" + MainActivity.Menu, 1);
                }
                // This runs in every mode, even after finish has been called in group mode; it
                // only moves the marker.
                SetCounterTheme(c1S);
            }
        });


        c2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Routine) {
                    CreateRoutine.THEME = 2;
                } else if (isEditGroup) {
                    GroupInfo.CounterTHEME = "2";
                } else if (isGroup) {
                    CreateGroup.THEME = 2;
                    isGroup = false;
                    finish();
                } else {
                    PSharedPreference.setInteger(Theme.this, "Counter", 2);
                    PSharedPreference.setInteger(Theme.this, "Counter" + MainActivity.Menu, 2);
                }
                SetCounterTheme(c2S);
            }
        });

        c3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Routine) {
                    CreateRoutine.THEME = 3;
                } else if (isEditGroup) {
                    GroupInfo.CounterTHEME = "3";
                } else if (isGroup) {
                    CreateGroup.THEME = 3;
                    isGroup = false;
                    finish();
                } else {
                    PSharedPreference.setInteger(Theme.this, "Counter", 3);
                    PSharedPreference.setInteger(Theme.this, "Counter" + MainActivity.Menu, 3);
                }
                SetCounterTheme(c3S);
            }
        });

        c4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Routine) {
                    CreateRoutine.THEME = 4;
                } else if (isEditGroup) {
                    GroupInfo.CounterTHEME = "4";
                } else if (isGroup) {
                    CreateGroup.THEME = 4;
                    isGroup = false;
                    finish();
                } else {
                    PSharedPreference.setInteger(Theme.this, "Counter", 4);
                    PSharedPreference.setInteger(Theme.this, "Counter" + MainActivity.Menu, 4);
                }
                SetCounterTheme(c4S);
            }
        });

        // The background handlers follow the counter handlers: CreateRoutine and CreateGroup get
        // int values, GroupInfo gets the same number as a string, and plain mode writes "BG" and
        // "BG" plus Menu.
        t0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Routine) {
                    CreateRoutine.BG = 1;
                } else if (isEditGroup) {
                    // GroupInfo.Wall and GroupInfo.CounterTHEME hold the number as text ("1" to
                    // "6" and "1" to "4"), unlike the int fields of CreateRoutine and CreateGroup.
                    GroupInfo.Wall = "1";
                } else if (isGroup) {
                    CreateGroup.BG = 1;
                    isGroup = false;
                    finish();
                } else {
                    PSharedPreference.setInteger(Theme.this, "BG", 1);
                    PSharedPreference.setInteger(Theme.this, "BG" + MainActivity.Menu, 1);
                }

                SetBgTheme(t0sel);
            }
        });

        t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Routine) {
                    CreateRoutine.BG = 2;
                } else if (isEditGroup) {
                    GroupInfo.Wall = "2";
                } else if (isGroup) {
                    CreateGroup.BG = 2;
                    isGroup = false;
                    finish();
                } else {
                    PSharedPreference.setInteger(Theme.this, "BG", 2);
                    PSharedPreference.setInteger(Theme.this, "BG" + MainActivity.Menu, 2);
                }

                SetBgTheme(t1sel);
            }
        });
        t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Routine) {
                    CreateRoutine.BG = 3;
                } else if (isEditGroup) {
                    GroupInfo.Wall = "3";
                } else if (isGroup) {
                    CreateGroup.BG = 3;
                    isGroup = false;
                    finish();
                } else {
                    PSharedPreference.setInteger(Theme.this, "BG", 3);
                    PSharedPreference.setInteger(Theme.this, "BG" + MainActivity.Menu, 3);
                }

                SetBgTheme(t2sel);
            }
        });
        t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Routine) {
                    CreateRoutine.BG = 4;
                } else if (isEditGroup) {
                    GroupInfo.Wall = "4";
                } else if (isGroup) {
                    CreateGroup.BG = 4;
                    isGroup = false;
                    finish();
                } else {
                    PSharedPreference.setInteger(Theme.this, "BG", 4);
                    PSharedPreference.setInteger(Theme.this, "BG" + MainActivity.Menu, 4);
                }

                SetBgTheme(t3sel);
            }
        });

        t4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Routine) {
                    CreateRoutine.BG = 5;
                } else if (isEditGroup) {
                    GroupInfo.Wall = "5";
                } else if (isGroup) {
                    CreateGroup.BG = 5;
                    isGroup = false;
                    finish();
                } else {
                    PSharedPreference.setInteger(Theme.this, "BG", 5);
                    PSharedPreference.setInteger(Theme.this, "BG" + MainActivity.Menu, 5);
                }

                SetBgTheme(t4sel);
            }
        });

        t5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Routine) {
                    CreateRoutine.BG = 6;
                } else if (isEditGroup) {
                    GroupInfo.Wall = "6";
                } else if (isGroup) {
                    CreateGroup.BG = 6;
                    isGroup = false;
                    finish();
                } else {
                    PSharedPreference.setInteger(Theme.this, "BG", 6);
                    PSharedPreference.setInteger(Theme.this, "BG" + MainActivity.Menu, 6);
                }

                // Value 6 is the last background option; it pairs with case 6 in onResume.
                SetBgTheme(t5sel);
            }
        });
    }

    /**
     * Sets all four counter markers to INVISIBLE, which keeps their space, and then shows the
     * given one, so exactly one counter marker is visible afterwards.
     */
    private void SetCounterTheme(ImageView c) {
        c1S.setVisibility(View.INVISIBLE);
        c2S.setVisibility(View.INVISIBLE);
        c3S.setVisibility(View.INVISIBLE);
        c4S.setVisibility(View.INVISIBLE);
        c.setVisibility(View.VISIBLE);
    }

    /**
     * Works like SetCounterTheme over the six background markers; the marker passed in must be one
     * of t0sel to t5sel for only one to remain visible.
     */
    private void SetBgTheme(ImageView c) {
        t0sel.setVisibility(View.INVISIBLE);
        t1sel.setVisibility(View.INVISIBLE);
        t2sel.setVisibility(View.INVISIBLE);
        t3sel.setVisibility(View.INVISIBLE);
        t4sel.setVisibility(View.INVISIBLE);
        t5sel.setVisibility(View.INVISIBLE);
        c.setVisibility(View.VISIBLE);
    }


}
